package com.symevan.emv;

import java.util.List;

/**
 * The caller's part in a chip transaction.
 */
public interface EMVListener {
    /**
     * Picks an application from the card's list (JSON strings with priorityExistFlg and
     * priority); returns its index, or -1 to cancel.
     */
    int onSelectApp(List<String> apps);

    /** Returns the PIN the cardholder entered, or null. */
    String onReadPin(int cvmType, int tryCount);

    /** Sends the transaction online and returns the issuer's response data, or null. */
    String onSubmitData();
}
