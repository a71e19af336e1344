// Replacement for the IR library that can't be had: sends through the platform's IR emitter, or,
// where the device has none, stands in for it by logging each signal's frequency and pattern.
package com.infrared.control.transmit;

import android.hardware.ConsumerIrManager;

import com.infrared.control.log.IrLogger;

import java.util.Arrays;

public class IrTransmitter {
    private final ConsumerIrManager irService;
    private final IrLogger logger;

    public IrTransmitter(ConsumerIrManager irService, IrLogger logger) {
        this.irService = irService;
        this.logger = logger;
    }

    /** The platform emitter needs no setup, so start and stop have nothing to do. */
    public void start() {
    }

    public void stop() {
    }

    public void transmit(IrSignal signal) {
        if (irService != null) {
            irService.transmit(signal.frequency, signal.pattern);
        } else {
            logger.log("IR " + signal.frequency + " Hz " + Arrays.toString(signal.pattern));
        }
    }
}
