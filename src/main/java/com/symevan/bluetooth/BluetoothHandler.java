package com.symevan.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.symevan.BluetoothReceiver;
import com.symevan.CommandCodes;
import com.symevan.HexWriter;
import com.symevan.SwipeEvent;
import com.symevan.SwipeHandler;
import com.symevan.SwipeListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BluetoothHandler extends SwipeHandler {

    private BluetoothSocket socket;
    private BluetoothReceiver reader;
    private HexWriter writer;
    private List listeners = new ArrayList();
    private boolean adapterWasEnabled = true;
    private boolean connected = false;
    private int retryCount = 0;
    private int timeout = 5;

    private String lastResponse = null;

    public BluetoothHandler(Context context) {
        super(context);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapterWasEnabled = adapter.isEnabled();
        }
    }

    public boolean enable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            return adapter.enable();
        }
        return false;
    }

    public boolean disable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return adapter.disable();
        }
        return false;
    }

    public boolean isEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    public void addSwipeListener(SwipeListener listener) {
        this.listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        this.listeners.remove(listener);
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int sec) {
        this.timeout = sec;
    }

    public synchronized void connect(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
            socket = (BluetoothSocket) m.invoke(device, new Object[]{new Integer(1)});
            socket.connect();

            reader = new BluetoothReceiver(this, socket.getInputStream());
            reader.start();
            writer = new HexWriter(socket.getOutputStream());

            if (!this.connected) {
                this.connected = true;
                Iterator iterator = listeners.iterator();
                SwipeListener listener;
                while (iterator.hasNext()) {
                    listener = (SwipeListener) iterator.next();
                    listener.onConnected(new SwipeEvent(this, SwipeEvent.TYPE_CONNECTED, "Device is connected!"));
                }
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Connection Failed!", ex);
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isPowerOn() {
        return this.isConnected();
    }

    public void onParseData(String hexString) {
        this.lastResponse = hexString;

        Iterator iterator = listeners.iterator();
        SwipeListener listener;
        while (iterator.hasNext()) {
            listener = (SwipeListener) iterator.next();
            listener.onParseData(new SwipeEvent(this, SwipeEvent.TYPE_PARSEDATA, hexString));
        }
    }

    // Frames the command with 02 and an XOR checksum over its bytes
    public void writeCipherCode(String commandHex) {
        if (!this.isConnected() || this.writer == null) {
            return;
        }
        String cipherCoder = commandHex.replaceAll(" ", "");
        int lrc = 0, len = cipherCoder.length();
        for (int i = 0; i < len; i += 2) {
            if (i == 0) {
                lrc = Integer.parseInt(cipherCoder.substring(i, i + 2), 16);
            } else {
                lrc = lrc ^ Integer.parseInt(cipherCoder.substring(i, i + 2), 16);
            }
        }
        if (Integer.toHexString(lrc).length() != 1) {
            this.writer.writeHex("02" + cipherCoder + Integer.toHexString(lrc));
        } else {
            this.writer.writeHex("02" + cipherCoder + "0" + Integer.toHexString(lrc));
        }
    }

    public String getDataWithCipherCode(String commandHex) {
        int i, k;

        i = this.retryCount + 1;
        while (i > 0) {
            if (!this.isConnected()) {
                return null;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            this.lastResponse = null;
            this.writeCipherCode(commandHex);
            k = 0;
            while (this.lastResponse == null && k < this.timeout * 1000) {
                k += 100;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                }
            }

            if (this.lastResponse != null
                    && !this.lastResponse.equalsIgnoreCase(CommandCodes.ResponseMagPrefix)
                    && !this.lastResponse.equalsIgnoreCase(CommandCodes.ResponseIcPrefix)
                    && !this.lastResponse.equalsIgnoreCase(CommandCodes.ResponseAltPrefix)
                    ) {
                return this.lastResponse;
            }
            i--;
        }

        return this.lastResponse;
    }

    public void close() {
        if (true) {
            try {
                if (reader != null) {
                    reader.stop();
                }
            } catch (Exception ex) {
            }
            reader = null;
        }

        if (true) {
            try {
                if (this.writer != null) {
                    try {
                        this.writer.outputStream.close();
                    } catch (IOException ex) {
                    }
                    this.writer.outputStream = null;
                }
            } catch (Exception ex) {
            }
            this.writer = null;
        }

        if (true) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ex) {
            }
            socket = null;
        }

        this.connected = false;
        Iterator iterator = listeners.iterator();
        SwipeListener listener;
        while (iterator.hasNext()) {
            listener = (SwipeListener) iterator.next();
            listener.onDisconnected(new SwipeEvent(this, SwipeEvent.TYPE_DISCONNECTED, "Device is disconnected!"));
        }
    }

    public void onDestroy() {
        this.close();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapterWasEnabled) {
            adapter.disable();
        }
    }
}
