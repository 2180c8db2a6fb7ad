package com.symevan.emv;

/**
 * A command APDU the kernel wants sent to the card: the header (CLA INS P1 P2), Lc and the data.
 */
public class Apdu_Send {
    private final byte[] command;
    private final short lc;
    private final byte[] dataIn;

    public Apdu_Send(byte[] command, short lc, byte[] dataIn) {
        this.command = command;
        this.lc = lc;
        this.dataIn = dataIn;
    }

    /** At least four bytes: CLA INS P1 P2. */
    public byte[] getCommand() {
        return command;
    }

    public short getLC() {
        return lc;
    }

    /** At least Lc bytes. */
    public byte[] getDataIn() {
        return dataIn;
    }
}
