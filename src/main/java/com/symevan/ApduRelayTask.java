/*
 * Runs a polling loop that takes queued APDU commands from an EMVHandler, encodes each one as a
 * spaced hex string, and sends it through the handler's settings object. The parsed reply is
 * stored back on the handler. All shared state lives in the handler and is reached through its
 * static accessors. The loop ends when the loop flag clears, cancel is set, or power is off. It
 * also ends when a reply is null, rejected or shorter than two bytes; those three cases first set
 * the status to EMV_TIME_OUT and call stopProcess.
 */
package com.symevan;

import android.util.Log;

import com.symevan.emv.Apdu_Resp;
import com.symevan.emv.Apdu_Send;
import com.symevan.emv.EMVConstants;
import com.symevan.emv.EMVHandler;
import com.symevan.utils.StringUtils;

public final class ApduRelayTask implements Runnable {
    private EMVHandler handler;

    public ApduRelayTask(EMVHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        while (EMVHandler.getWhileFlag(handler)) {
            if (EMVHandler.getCancelFlag(handler) || !handler.isPowerOn()) {
                return;
            }

            // An empty queue yields null here; the loop then sleeps 10 ms and polls again.
            Apdu_Send apduSend = EMVHandler.fetchApduCommand(handler);

            if (apduSend == null) {
                try {
                    Thread.sleep(10L);
                } catch (Exception ex) {
                }
                continue;
            }

            short lc = apduSend.getLC();
            byte[] commandHeader = apduSend.getCommand();
            
            // A command whose first four bytes are all zero is dropped without being sent and
            // without the 10 ms pause.
            if (commandHeader[0] == 0 && commandHeader[1] == 0 && commandHeader[2] == 0 && commandHeader[3] == 0) {
                continue;
            }

            StringBuffer apduHex = new StringBuffer();
            apduHex.append(StringUtils.convertBytesToHex(commandHeader));

            // An lc over 255 is written as the single byte 0xFF, yet all lc data bytes are still
            // appended, and a trailing 00 follows in every case. Example: command 00 20 00 80 with
            // lc 2 and data 12 34 gives 0020008002123400.
            if (lc > 0) {
                if (lc <= 255) {
                    apduHex.append(StringUtils.convertBytesToHex(new byte[]{(byte) lc}));
                } else {
                    apduHex.append(StringUtils.convertBytesToHex(new byte[]{-1}));
                }

                byte[] dataIn = new byte[lc];
                System.arraycopy(apduSend.getDataIn(), 0, dataIn, 0, lc);
                apduHex.append(StringUtils.convertBytesToHex(dataIn));
                apduHex.append("00");
            } else {
                apduHex.append("00");
            }

            try {
                Thread.sleep(50L);
            } catch (Exception ex) {
            }

            if (handler.isShowAPDU()) {
                Log.d("EMVHandler", "Send => " + apduHex.toString());
            }

            // The send flag is set only while getDataWithAPDU runs. The regex inserts a space
            // after every two hex characters.
            EMVHandler.setSendFlag(handler, true);
            String response = EMVHandler.getSettings(handler).getDataWithAPDU(
                apduHex.toString().replaceAll("..", "$0 "));
            EMVHandler.setSendFlag(handler, false);

            if (response == null) {
                if (handler.isShowAPDU()) {
                    Log.d("EMVHandler", "Response <= null (try to send again)");
                }
                EMVHandler.setStatus(handler, EMVConstants.EMV_TIME_OUT);
                EMVHandler.stopProcess(handler);
                return;
            }

            response = response.replaceAll(" ", "");

            if (handler.isShowAPDU()) {
                Log.d("EMVHandler", "Response <= " + response);
            }

            if (!EMVHandler.isResponseOk(handler, response)) {
                EMVHandler.setStatus(handler, EMVConstants.EMV_TIME_OUT);
                EMVHandler.stopProcess(handler);
                return;
            }

            // The last 16 hex characters are cut off before decoding, so the status words read
            // below are the two bytes just before them.
            response = response.substring(0, response.length() - 16);
            byte[] responseBytes = StringUtils.convertHexToBytes(response);

            if (responseBytes == null || responseBytes.length < 2) {
                EMVHandler.setStatus(handler, EMVConstants.EMV_TIME_OUT);
                EMVHandler.stopProcess(handler);
                return;
            }

            Apdu_Resp apduResponse = new Apdu_Resp();
            apduResponse.setDataOut(new byte[512]);
            byte[] dataOut = apduResponse.getDataOut();

            // Lowercasing lets FF match in either case. In the extended form the second byte plus
            // 255 is the length, so FF 10 gives 271. Data is copied from the third byte up to, but
            // not including, the last two bytes, capped at the 512-byte buffer.
            if (response.toLowerCase().startsWith("ff")) {
                short actualLength = (short) (responseBytes[1] & 255);
                actualLength = (short) (actualLength + 255);
                apduResponse.setLenOut(actualLength);

                int copyCount = Math.min(responseBytes.length - 4, dataOut.length);

                for (int i = 0; i < copyCount; i++) {
                    dataOut[i] = responseBytes[i + 2];
                }
            } else if (!response.toLowerCase().startsWith("00")) {
                apduResponse.setLenOut((short) (responseBytes[0] & 255));

                int copyCount = Math.min(responseBytes.length - 3, dataOut.length);

                for (int i = 0; i < copyCount; i++) {
                    dataOut[i] = responseBytes[i + 1];
                }
            }

            // The last two decoded bytes always become SWA and SWB, whichever branch ran.
            apduResponse.setSWA(responseBytes[responseBytes.length - 2]);
            apduResponse.setSWB(responseBytes[responseBytes.length - 1]);
            EMVHandler.setApduResponse(handler, apduResponse);
        }
    }
}
