/*
 * Carries I-block settings: a supplier polled once per block for its sequence bit, and ifsc, the
 * information chunk size.
 */
package ru.ralvitor.service.usb.ccid.tpdut1;

public class ParametersT1 {

    public final SequenceSupplier sequenceSupplier;
    public final int ifsc;

    public ParametersT1(SequenceSupplier sequenceSupplier, int ifsc) {
        this.sequenceSupplier = sequenceSupplier;
        this.ifsc = ifsc;
    }

    public interface SequenceSupplier {
        boolean getNextT1SequenceNumber();
    }
}
