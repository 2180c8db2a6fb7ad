package com.symevan.emv;

/**
 * The card's response APDU, handed back to the kernel: the data, its length and SW1 SW2.
 */
public class Apdu_Resp {
    private byte[] dataOut;
    private short lenOut;
    private byte swa;
    private byte swb;

    /** Keeps the array itself: the relay fills it after setting it. */
    public void setDataOut(byte[] dataOut) {
        this.dataOut = dataOut;
    }

    public byte[] getDataOut() {
        return dataOut;
    }

    public void setLenOut(short lenOut) {
        this.lenOut = lenOut;
    }

    /** SW1. */
    public void setSWA(byte swa) {
        this.swa = swa;
    }

    /** SW2. */
    public void setSWB(byte swb) {
        this.swb = swb;
    }
}
