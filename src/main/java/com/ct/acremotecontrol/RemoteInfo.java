package com.ct.acremotecontrol;

/**
 * Plain field holder; it has no behaviour.
 */
public final class RemoteInfo {
    String brandName;
    String category;
    String fileName;
    int id;
    String name;

    public RemoteInfo() {
    }
}
