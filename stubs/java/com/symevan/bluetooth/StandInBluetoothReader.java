// Stand-in for the Bluetooth card reader, a device: it holds the far end of the phone's
// Bluetooth socket (under Robolectric, ShadowBluetoothSocket's output sink and input feeder),
// reads each framed command (02, the command, the XOR of its bytes) and writes its reply framed
// as BluetoothReceiver reads it ('%', the length, the data).
package com.symevan.bluetooth;

import com.symevan.StandInReader;
import com.symevan.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StandInBluetoothReader extends StandInReader implements Runnable {
    private final InputStream fromPhone;
    private final OutputStream toPhone;

    /** Listens on its own thread until the phone closes its end, then closes its own. */
    public StandInBluetoothReader(InputStream fromPhone, OutputStream toPhone) {
        this.fromPhone = fromPhone;
        this.toPhone = toPhone;
        Thread thread = new Thread(this, "StandInBluetoothReader");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try {
            int first;
            while ((first = fromPhone.read()) >= 0) {
                // A command is the bytes that arrive together.
                Thread.sleep(50);
                byte[] frame = new byte[1 + fromPhone.available()];
                frame[0] = (byte) first;
                fromPhone.read(frame, 1, frame.length - 1);
                byte[] command = new byte[Math.max(frame.length - 2, 0)];
                System.arraycopy(frame, 1, command, 0, command.length);
                int lrc = 0;
                for (byte b : command) {
                    lrc ^= b;
                }
                String reply = frame[0] == 2 && command.length > 0 && (byte) lrc == frame[frame.length - 1]
                        ? replyTo(command) : null;
                if (reply != null) {
                    send(StringUtils.convertHexToBytes(reply));
                }
            }
        } catch (Exception ex) {
            // The phone closed the socket.
        }
        try {
            toPhone.close();
        } catch (IOException ex) {
        }
    }

    private void send(byte[] data) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('%');
        // The length counts itself and the data; from 255 on it is ff and the rest past 255.
        if (data.length + 1 < 255) {
            frame.write(data.length + 1);
        } else {
            frame.write(0xff);
            frame.write(data.length + 1 - 255);
        }
        frame.write(data, 0, data.length);
        toPhone.write(frame.toByteArray());
        toPhone.flush();
    }
}
