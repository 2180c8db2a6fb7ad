package com.symevan.emv;

/**
 * A certification authority public key the terminal knows, named by its index and RID (hex).
 */
public class EMVCapk {
    private final byte keyID;
    private final String rid;

    public EMVCapk(byte keyID, String rid) {
        this.keyID = keyID;
        this.rid = rid;
    }

    public byte getKeyID() {
        return keyID;
    }

    public String getRID() {
        return rid;
    }
}
