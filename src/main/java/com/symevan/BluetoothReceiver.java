/*
 * Reads a byte stream on its own thread, assembles frames that begin with '%', and passes each
 * frame's payload to BluetoothHandler.onParseData as a space-separated hex string. start sets the
 * running flag and launches the thread; stop clears the flag, closes the stream and discards any
 * partial frame. Frame bytes accumulate in hexTokens as two entries per byte, the hex pair and a
 * space, so byte n sits at index 2n.
 */
package com.symevan;

import com.symevan.bluetooth.BluetoothHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class BluetoothReceiver implements Runnable {
    private boolean running = false;
    private BluetoothHandler handler;
    private InputStream inputStream;
    private StringBuffer dataBuffer = new StringBuffer();
    /**
     * The list is synchronized because stop clears it from whichever thread calls stop, while run
     * fills it on the thread launched by start.
     */
    private List hexTokens = Collections.synchronizedList(new LinkedList());

    public BluetoothReceiver(BluetoothHandler handler, InputStream stream) {
        this.handler = handler;
        this.inputStream = stream;
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void stop() {
        running = false;
        
        try {
            inputStream.close();
        } catch (IOException e) {
        }

        hexTokens.clear();
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[8];
        int packetLength = -1;

        while (running) {
            try {
                // Reads up to 8 bytes at a time. A read returning 0 or -1 leaves the inner loop;
                // after a 20 ms pause the outer loop reads again while running.
                int readCount = inputStream.read(buffer);

                while (readCount > 0) {
                    for (int i = 0; i < readCount; i++) {
                        // A packet starts with '%'; the length follows, 0xFF marks an extended length
                        if (buffer[i] == '%' && hexTokens.isEmpty()) {
                            // Only a '%' seen while no frame is open starts one, stored as "25";
                            // any other byte outside a frame is discarded.
                            hexTokens.add(Integer.toHexString(buffer[i]));
                            hexTokens.add(" ");
                        } else if (!hexTokens.isEmpty()) {
                            // toHexString sign-extends negative bytes, so 0x80 gives ffffff80 and
                            // only the last two digits are kept; single digits get a leading zero.
                            String hexByte = Integer.toHexString(buffer[i]);

                            if (hexByte.length() == 1) {
                                hexTokens.add("0" + hexByte);
                            } else if (hexByte.length() == 2) {
                                hexTokens.add(hexByte);
                            } else {
                                hexTokens.add(hexByte.substring(hexByte.length() - 2, hexByte.length()));
                            }

                            hexTokens.add(" ");

                            // The length is read from byte 1 once three bytes are held (six
                            // tokens), and only while packetLength is still unset for this frame.
                            if (packetLength <= 0 && hexTokens.size() >= 6) {
                                packetLength = Integer.parseInt((String) hexTokens.get(2), 16);

                                if (packetLength == 255) {
                                    packetLength += Integer.parseInt((String) hexTokens.get(4), 16);
                                }
                            }

                            // A short frame ends when the number of bytes after '%', including the
                            // length byte, equals the length. For example, % 03 aa bb delivers "aa
                            // bb".
                            if (packetLength > 0 && packetLength < 255 && packetLength == (hexTokens.size() - 2) / 2) {
                                int payloadStart = 4;
                                dataBuffer.setLength(0);

                                for (int j = payloadStart; j < hexTokens.size(); j++) {
                                    dataBuffer.append((String) hexTokens.get(j));
                                }

                                // Exceptions from the handler are swallowed. The tokens and length
                                // are reset after each delivery, ready for the next '%'.
                                try {
                                    handler.onParseData(dataBuffer.toString().trim());
                                } catch (Exception e) {
                                }

                                hexTokens.clear();
                                packetLength = -1;
                            } else if (packetLength >= 255 && packetLength == (hexTokens.size() - 4) / 2) {
                                int payloadStart = 6;
                                dataBuffer.setLength(0);

                                for (int j = payloadStart; j < hexTokens.size(); j++) {
                                    dataBuffer.append((String) hexTokens.get(j));
                                }

                                try {
                                    handler.onParseData(dataBuffer.toString().trim());
                                } catch (Exception e) {
                                }

                                hexTokens.clear();
                                packetLength = -1;
                            }
                        }
                    }

                    readCount = inputStream.read(buffer);
                }
            } catch (IOException ioException) {
                System.out.println("Read data fail! " + ioException.getMessage());
            }

            try {
                Thread.sleep(20L);
            } catch (Exception e) {
            }
        }
    }
}
