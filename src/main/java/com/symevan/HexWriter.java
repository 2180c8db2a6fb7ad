/*
 * Converts a hex string to raw bytes, writes them to the stream and flushes; any failure is
 * printed rather than thrown.
 */
package com.symevan;

import java.io.OutputStream;

public final class HexWriter {
    public OutputStream outputStream;

    public HexWriter(OutputStream stream) {
        this.outputStream = stream;
    }

    public final void writeHex(String hexString) {
        try {
            if (hexString != null) {
                // Example: "1a2b3" becomes "1a 2b 3", which is written as the bytes 26, 43 and 3.
                // An empty string makes parseInt throw, so nothing is flushed.
                String spaced = hexString.replaceAll("..", "$0 ");
                String[] bytes = spaced.split(" ");

                for (int i = 0; i < bytes.length; i++) {
                    int value = Integer.parseInt(bytes[i], 16);
                    outputStream.write(value);
                }
            }

            outputStream.flush();
        } catch (Exception e) {
            System.out.println("Write data fail! " + e.getMessage());
        }
    }
}
