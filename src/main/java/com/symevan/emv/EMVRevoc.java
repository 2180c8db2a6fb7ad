package com.symevan.emv;

/**
 * A revoked issuer certificate, named by its CA public key index and RID (hex).
 */
public class EMVRevoc {
    private final byte ucIndex;
    private final String ucRid;

    public EMVRevoc(byte ucIndex, String ucRid) {
        this.ucIndex = ucIndex;
        this.ucRid = ucRid;
    }

    public byte getUCIndex() {
        return ucIndex;
    }

    public String getUCRID() {
        return ucRid;
    }
}
