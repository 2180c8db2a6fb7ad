package com.symevan;

import com.symevan.emv.EMVHandler;
import com.symevan.utils.StringUtils;

/**
 * The chip-card commands of an EMV session over the audio-jack reader.
 */
public class Settings {
    /** Hex digits of the 8-byte trailer that ends each APDU reply. */
    private static final int TRAILER_DIGITS = 16;
    private final SwipeHandler handler;

    public Settings(EMVHandler handler) {
        this.handler = handler;
    }

    /** Switches the reader to the chip and returns its answer, or null. */
    public String icReset() {
        return handler.getDataWithCipherCode(CommandCodes.ModeIcSwitchCommand);
    }

    /** Ends the chip session by powering the reader off. */
    public void icOff() {
        handler.powerOff();
    }

    /**
     * Sends an APDU (spaced hex) as CommandCodes.ProbeCommand sends GET CHALLENGE: "09 07 03 00",
     * the APDU's length (ff and the rest past 255, as replies count it), then the APDU. Returns the
     * reply (length, data, SW1 SW2, the trailer), or null on a timeout or a reply too short to
     * hold the trailer.
     */
    public String getDataWithAPDU(String apdu) {
        int length = StringUtils.convertHexToBytes(apdu).length;
        String lengthHex = length < 255 ? String.format("%02x", length) : "ff " + String.format("%02x", length - 255);
        String reply = handler.getDataWithCipherCode("09 07 03 00 " + lengthHex + " " + apdu.trim());
        if (reply == null || reply.replaceAll(" ", "").length() < TRAILER_DIGITS) {
            return null;
        }
        return reply;
    }
}
