// Replacement for the IR library that can't be had: the log tag its transmitter writes under.
package com.infrared.control.log;

import android.util.Log;

public abstract class IrLogger {
    private final String tag;

    public IrLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.i(tag, message);
    }
}
