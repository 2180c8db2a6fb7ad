package com.symevan.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.symevan.BluetoothReceiver;
import com.symevan.CommandCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothHandlerTest {
    private BluetoothHandler handler;
    private StandInBluetoothReader reader;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        handler = new BluetoothHandler(app);
        handler.connect(adapter.getRemoteDevice("00:11:22:33:AA:BB"));
        ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) ReflectionHelpers.getField(handler, "socket"));
        reader = new StandInBluetoothReader(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
    }

    @After
    public void tearDown() {
        handler.onDestroy();
    }

    @Test
    public void aFramedCommandGetsItsFramedReplyParsed() {
        reader.answer(CommandCodes.ReadTrackCommand, "3b 34 31 31 3f 90 00");

        assertEquals("3b 34 31 31 3f 90 00", handler.getDataWithCipherCode(CommandCodes.ReadTrackCommand));
        assertEquals(Collections.singletonList("01 07"), reader.heard());
    }

    @Test
    public void aByteArrivingAsTheReaderStopsEndsTheReadingThreadQuietly() throws Exception {
        CountDownLatch reading = new CountDownLatch(1), stopped = new CountDownLatch(1);
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<Throwable> died = new AtomicReference<>();
        // The first read waits until stop() has run, then gives a packet's first byte; later reads
        // find the end of the stream.
        InputStream stream = new InputStream() {
            @Override
            public int read() {
                return -1;
            }

            @Override
            public int read(byte[] buffer) throws IOException {
                if (thread.get() != null) {
                    return -1;
                }
                thread.set(Thread.currentThread());
                Thread.currentThread().setUncaughtExceptionHandler((t, e) -> died.set(e));
                reading.countDown();
                try {
                    stopped.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                buffer[0] = '%';
                return 1;
            }
        };
        BluetoothReceiver receiver = new BluetoothReceiver(handler, stream);
        receiver.start();
        reading.await(5, TimeUnit.SECONDS);

        receiver.stop();
        stopped.countDown();
        thread.get().join(5000);

        assertFalse(thread.get().isAlive());
        assertNull(died.get());
    }

    @Test
    public void aReplyOf254BytesOrMoreIsReadWithTheLongLength() {
        String reply = "ab" + " ab".repeat(299);
        reader.answer(CommandCodes.ReadChipCommand, reply);

        assertEquals(reply, handler.getDataWithCipherCode(CommandCodes.ReadChipCommand));
    }
}
