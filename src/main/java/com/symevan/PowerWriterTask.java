package com.symevan;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Plays a PowerWriter's tone as a static track that loops on its own, until running is cleared.
 */
public class PowerWriterTask implements Runnable {
    private static final String TAG = "PowerWriterTask";
    private final PowerWriter power;

    public PowerWriterTask(PowerWriter power) {
        this.power = power;
    }

    @Override
    public void run() {
        try {
            byte[] loop = power.loop();
            AudioTrack track = new AudioTrack(SwipeHandler.STREAM_TYPE, power.outputRate,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, loop.length,
                    AudioTrack.MODE_STATIC);
            power.recorder = track;
            track.write(loop, 0, loop.length);
            track.setLoopPoints(0, loop.length / 4, -1);
            track.play();
            while (power.running) {
                Thread.sleep(20);
            }
            track.stop();
        } catch (Exception ex) {
            Log.e(TAG, "Power output fail!", ex);
        } finally {
            power.stopped = true;
        }
    }
}
