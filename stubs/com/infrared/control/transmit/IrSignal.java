// Replacement for the IR library that can't be had: a carrier frequency in Hz and an on/off
// pattern in microseconds.
package com.infrared.control.transmit;

public class IrSignal {
    final int frequency;
    final int[] pattern;

    public IrSignal(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }
}
