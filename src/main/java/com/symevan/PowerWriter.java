package com.symevan;

import android.media.AudioTrack;

import com.symevan.utils.AudioUtils;

import java.math.BigInteger;

/**
 * The reader's power supply: a full-scale square wave of powerFrequency Hz on one output channel,
 * played by PowerWriterTask while running is set; the task sets stopped when it ends.
 */
public class PowerWriter {
    final int powerFrequency;
    final int outputRate;
    final int channel;
    volatile boolean running = false;
    volatile boolean stopped = false;
    AudioTrack recorder;

    public PowerWriter(int powerFrequency, int outputRate, int channel) {
        this.powerFrequency = powerFrequency;
        this.outputRate = outputRate;
        this.channel = channel;
    }

    /** One loop of the tone as stereo PCM: the fewest whole periods that fill whole samples. */
    byte[] loop() {
        int gcd = BigInteger.valueOf(outputRate).gcd(BigInteger.valueOf(powerFrequency)).intValue();
        short[] samples = new short[outputRate / gcd];
        for (int i = 0; i < samples.length; i++) {
            // The first half of each period is high, the second low.
            boolean high = (long) i * 2 * powerFrequency / outputRate % 2 == 0;
            samples[i] = high ? Short.MAX_VALUE : Short.MIN_VALUE;
        }
        return AudioUtils.toStereoPcm(samples, channel);
    }
}
