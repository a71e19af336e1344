// Replacement for the IR library that can't be had: picks the transmitter and sends signals
// through it.
package com.infrared.control;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.infrared.control.log.IrLogger;
import com.infrared.control.transmit.IrSignal;
import com.infrared.control.transmit.IrTransmitter;

public class IrManager {
    public IrTransmitter device;
    private final Context context;
    private final IrLogger logger;

    public IrManager(Context context, IrLogger logger) {
        this.context = context;
        this.logger = logger;
    }

    /** The platform's IR emitter where there is one; otherwise the transmitter logs each signal. */
    public IrTransmitter detectTransmitter() {
        ConsumerIrManager irService = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        return new IrTransmitter(irService != null && irService.hasIrEmitter() ? irService : null, logger);
    }

    public void setTransmitter(IrTransmitter transmitter) {
        this.device = transmitter;
    }

    public void transmit(IrSignal signal) {
        device.transmit(signal);
    }
}
