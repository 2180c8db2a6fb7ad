package com.symevan.emv;

/**
 * Status and result codes of the EMV kernel. STATUS_OK is 0, errors are negative and the
 * cardholder verification methods positive, as EMVHandler tests them; the values themselves are
 * this library's own.
 */
public final class EMVConstants {
    public static final int STATUS_OK = 0;

    public static final int EMV_USER_CANCEL = -1;
    public static final int EMV_TIME_OUT = -2;
    public static final int EMV_RESELECT_APP = -3;
    public static final int EMV_APP_BLOCK = -4;
    public static final int ICC_RSP_6985 = -5;
    public static final int EMV_DENIAL = -6;
    public static final int APP_ONLINE_ABORT = -7;
    public static final int EMV_CVM_CMD_CANCEL = -8;

    public static final int EMV_CVM_ONLINE_PIN = 1;
    public static final int EMV_CVM_OFF_PLAIN_PIN = 2;
    public static final int EMV_CVM_OFF_ENCRYPT_PIN = 3;
    public static final int EMV_CVM_CMD_FINISHED = 4;

    /** The online host approved. */
    public static final int ONLINE_APPROVE = 1;
    /** The cryptogram type of an offline approval (TC), as actionAnalyse returns it. */
    public static final int EMV_AC_TC = 0x40;

    private EMVConstants() {
    }
}
