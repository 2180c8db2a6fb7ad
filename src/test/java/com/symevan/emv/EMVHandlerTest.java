package com.symevan.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.symevan.ReaderBench;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowEMVHandler.class)
public class EMVHandlerTest {
    /** Eight bytes of cipher text, then the nine-byte trailer. */
    private static final String ANSWER = "00 11 22 33 44 55 66 77 90 00 00 00 00 00 00 00 00";

    @Test
    public void icResetEndsAtTheChallengeCheckWhichThePlaceholderKeyFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A reader calibrated before, so powerOn starts it without a calibration sweep.
        app.getSharedPreferences("symevan", Context.MODE_PRIVATE).edit()
                .putBoolean("readable", true).putBoolean("writable", true).commit();
        ReaderBench bench = new ReaderBench();
        bench.reader.answer("09 01", ANSWER);
        EMVHandler handler = new EMVHandler(app);
        handler.addSwipeListener(bench);
        handler.kernelInit(new EMVParam(0, true));
        bench.plugIn(app);

        assertNull(handler.icReset());

        // The reader got the challenge and its answer came back; the key check failed, so the
        // chip was never set up ("03 07 0b 00") or reset.
        assertEquals(1, bench.reader.heard().size());
        assertTrue(bench.reader.heard().get(0).matches("09 01( [0-9a-f]{2}){8}"));
        assertEquals(ANSWER, bench.data.poll(1, TimeUnit.SECONDS).getValue());
        handler.onDestroy();
        bench.close();
    }
}
