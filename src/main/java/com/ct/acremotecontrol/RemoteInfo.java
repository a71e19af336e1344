/*
 * Plain holder for one remote's file names, title, id and brand, with no behavior.
 */
package com.ct.acremotecontrol;

public final class RemoteInfo {
    String fileName;
    String remoteFileName;
    String title;
    int id;
    String brandName;

    public RemoteInfo() {
    }
}
