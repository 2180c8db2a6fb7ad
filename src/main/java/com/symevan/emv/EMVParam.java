package com.symevan.emv;

import java.util.ArrayList;
import java.util.List;

/**
 * What a transaction runs with: the kernel's parameters, the card slot, and the applications,
 * CA public keys and revocations the terminal knows (lists for the caller to fill).
 */
public class EMVParam {
    private final EMV_Param emvParam = new EMV_Param();
    private final EMV_TransData emvTransData = new EMV_TransData();
    private final List<EMVApp> apps = new ArrayList<EMVApp>();
    private final List<EMVCapk> capks = new ArrayList<EMVCapk>();
    private final List<EMVRevoc> revocs = new ArrayList<EMVRevoc>();
    private final int slot;
    private final boolean readOnly;

    /** readOnly ends a transaction once the card's data is read. */
    public EMVParam(int slot, boolean readOnly) {
        this.slot = slot;
        this.readOnly = readOnly;
    }

    public EMV_Param getEmvParam() {
        return emvParam;
    }

    public EMV_TransData getEmvTransData() {
        return emvTransData;
    }

    public List<EMVApp> getApps() {
        return apps;
    }

    public List<EMVCapk> getCapks() {
        return capks;
    }

    public List<EMVRevoc> getRevocs() {
        return revocs;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
