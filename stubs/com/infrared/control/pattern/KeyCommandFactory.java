// Replacement for the IR library that can't be had: turns a pattern counted in carrier cycles
// into a signal in microseconds (cycles x 1,000,000 / frequency).
package com.infrared.control.pattern;

import com.infrared.control.transmit.IrSignal;
import com.infrared.control.transmit.IrTransmitter;

public class KeyCommandFactory {
    public KeyCommandFactory(IrTransmitter transmitter) {
    }

    public IrSignal createSignal(IrPattern irPattern) {
        int[] micros = new int[irPattern.pattern.length];
        for (int i = 0; i < micros.length; i++) {
            micros[i] = (int) ((long) irPattern.pattern[i] * 1000000 / irPattern.frequency);
        }
        return new IrSignal(irPattern.frequency, micros);
    }
}
