package com.symevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.symevan.utils.AudioUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeHandlerTest {
    /** Track 2 of a test card, ";4111111111111111=25121011000?", as ASCII hex. */
    private static final String TRACK = "3b 34 31 31 31 31 31 31 31 31 31 31 31 31 31 31 31"
            + " 3d 32 35 31 32 31 30 31 31 30 30 30 3f";

    private final Application app = RuntimeEnvironment.getApplication();
    private ReaderBench bench;
    private SwipeHandler handler;

    @Before
    public void setUp() {
        bench = new ReaderBench();
        handler = new SwipeHandler(app);
        handler.addSwipeListener(bench);
    }

    @After
    public void tearDown() {
        handler.onDestroy();
        bench.close();
    }

    @Test
    public void aPlugConnectsTheReaderAndACommandGetsItsReply() {
        bench.reader.answer(CommandCodes.ReadStartCommand, "90 00");
        assertFalse(handler.isConnected());

        bench.plugIn(app);
        assertTrue(handler.isConnected());
        assertEquals(1, bench.connected);
        handler.powerOn(8000, AudioUtils.CHANNEL_LEFT, (short) 32767, (short) -32768, 8000);

        assertEquals("90 00", handler.getDataWithCipherCode(CommandCodes.ReadStartCommand));
        assertEquals(Collections.singletonList("01 01"), bench.reader.heard());
        assertTrue(handler.isReadable());
        assertTrue(handler.isWritable());
    }

    @Test
    public void aRetryAfterAnErrorReplyWaitsForTheReplyToItsOwnCommand() {
        bench.plugIn(app);
        handler.powerOn(8000, AudioUtils.CHANNEL_LEFT, (short) 32767, (short) -32768, 8000);
        handler.setRetryCount(1);
        // The first read finds no card (an error reply); by the retry the card is swiped.
        bench.reader.answer(CommandCodes.ReadTrackCommand, CommandCodes.ResponseMagPrefix);
        handler.addSwipeListener((SwipeListener) Proxy.newProxyInstance(SwipeListener.class.getClassLoader(),
                new Class<?>[]{SwipeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onParseData")) {
                        bench.reader.answer(CommandCodes.ReadTrackCommand, TRACK);
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                }));

        assertEquals(TRACK, handler.getDataWithCipherCode(CommandCodes.ReadTrackCommand));
        assertEquals(2, bench.reader.heard().size());
    }

    @Test
    public void aCardReadReachesTheListener() throws Exception {
        bench.plugIn(app);
        handler.powerOn(8000, AudioUtils.CHANNEL_LEFT, (short) 32767, (short) -32768, 8000);

        bench.reader.swipe(TRACK);

        SwipeEvent event = bench.data.poll(5, TimeUnit.SECONDS);
        assertEquals(SwipeEvent.TYPE_PARSEDATA, event.getType());
        assertEquals(TRACK, event.getValue());
    }

    @Test
    public void theLineCodingReadsEitherPolarityAndNoFrameInAToneWithoutSilence() {
        byte[] data = {0x01, (byte) 0xa5, (byte) 0xff, 0x00};
        assertArrayEquals(data, decode(DataRecord.encode(data, 44100, 1320, (short) 32767, (short) -32768), 44100));
        assertArrayEquals(data, decode(DataRecord.encode(data, 8000, 1320, (short) -32768, (short) 32767), 8000));

        short[] tone = new short[8000];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = i % 6 < 3 ? Short.MAX_VALUE : Short.MIN_VALUE;
        }
        assertNull(decode(tone, 8000));
    }

    private static byte[] decode(short[] samples, int sampleRate) {
        DataRecord.Decoder decoder = new DataRecord.Decoder(sampleRate, DataRecord.BIT_RATE, (short) 600);
        for (short sample : samples) {
            byte[] frame = decoder.feed(sample);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }
}
