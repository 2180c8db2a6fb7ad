package com.symevan.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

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

import java.util.Collections;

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
    public void aReplyOf254BytesOrMoreIsReadWithTheLongLength() {
        String reply = "ab" + " ab".repeat(299);
        reader.answer(CommandCodes.ReadChipCommand, reply);

        assertEquals(reply, handler.getDataWithCipherCode(CommandCodes.ReadChipCommand));
    }
}
