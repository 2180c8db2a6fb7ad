package com.symevan;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import com.symevan.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.Arrays;

/**
 * Line coding, shared by CommandWriter (phone to reader) and this recorder (reader to phone):
 * asynchronous serial, like a UART, at BIT_RATE bits per second. The line rests silent, that is
 * below filterSignal either way. Each byte is a start bit, eight data bits with the least
 * significant first, and a silent stop bit. A data bit at the start bit's level is 1, one at the
 * opposite level 0, so the code reads the same whichever way the line's polarity runs; both
 * levels must be louder than filterSignal. A frame (a command, a reply or a card read) is the
 * bytes before a silence of FRAME_GAP bit times.
 *
 * DataRecordTask records the reader and hands each frame to the SwipeHandler as lower-case
 * spaced hex. SwipeHandler also passes "0", 6 and its high-speed flag; the callers don't say what
 * they mean, and this coding doesn't use them.
 */
public class DataRecord {
    /** The rate SwipeHandler gives CommandWriter; the reader answers at the same rate. */
    static final int BIT_RATE = 1320;
    static final int FRAME_GAP = 6;
    /** A frame within this many milliseconds after a command began is the reader's reply. */
    static final long REPLY_WINDOW = 2000;
    private static final String TAG = "DataRecord";

    final SwipeHandler handler;
    final int sampleRate;
    final short filterSignal;
    volatile boolean running = false;
    volatile boolean stopped = false;
    volatile boolean ready = false;
    AudioRecord recorder;
    /** No monitor output or replayed input here: both stay null (SwipeHandler ends them if set). */
    AudioTrack writer;
    Closeable reader;

    public DataRecord(SwipeHandler handler, int sampleRate, short filterSignal, String option, int setting,
            boolean highSpeed) {
        this.handler = handler;
        this.sampleRate = sampleRate;
        this.filterSignal = filterSignal;
    }

    /**
     * A frame heard proves the reader readable, and writable when it answers a command; its data
     * then goes to the handler's listeners.
     */
    void deliver(byte[] frame) {
        try {
            handler.setReadable(true);
            if (System.currentTimeMillis() - CommandWriter.lastCommandTime < REPLY_WINDOW) {
                handler.setWritable(true);
            }
            handler.onParseData(StringUtils.convertBytesToHex(frame).replaceAll("..", "$0 ").trim());
        } catch (Exception ex) {
            Log.e(TAG, "A listener failed", ex);
        }
    }

    /** One frame of data as mono samples, silent after it for FRAME_GAP bits. */
    static short[] encode(byte[] data, int sampleRate, int bitRate, short oneLevel, short zeroLevel) {
        double samplesPerBit = (double) sampleRate / bitRate;
        short[] samples = new short[(int) Math.round((data.length * 10 + FRAME_GAP) * samplesPerBit)];
        for (int i = 0; i < data.length; i++) {
            // Bit 0 is the start bit, 1 to 8 the data; the stop bit, 9, stays silent.
            for (int bit = 0; bit < 9; bit++) {
                boolean one = bit == 0 || (data[i] >> (bit - 1) & 1) == 1;
                int n = i * 10 + bit;
                Arrays.fill(samples, (int) Math.round(n * samplesPerBit), (int) Math.round((n + 1) * samplesPerBit),
                        one ? oneLevel : zeroLevel);
            }
        }
        return samples;
    }

    /** Reads the line coding one sample at a time, sampling each bit at its middle. */
    static final class Decoder {
        private final double samplesPerBit;
        private final short filterSignal;
        private final int gapSamples;
        private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        /** Samples since the current byte's start bit began, or -1 between bytes. */
        private int position = -1;
        private int bit;
        private int value;
        private boolean startHigh;
        /** Set by a framing error: the frame is dropped and nothing is read until a silence. */
        private boolean skipping;
        private int silence;

        Decoder(int sampleRate, int bitRate, short filterSignal) {
            this.samplesPerBit = (double) sampleRate / bitRate;
            this.filterSignal = filterSignal;
            this.gapSamples = (int) Math.round(FRAME_GAP * samplesPerBit);
        }

        /** Takes the next sample; returns a frame when this sample ends one, else null. */
        byte[] feed(short sample) {
            boolean loud = Math.abs(sample) >= filterSignal;
            silence = loud ? 0 : silence + 1;
            if (position < 0) {
                if (skipping) {
                    skipping = loud;
                } else if (loud) {
                    position = 0;
                    bit = 0;
                    value = 0;
                    startHigh = sample > 0;
                } else if (silence >= gapSamples && frame.size() > 0) {
                    byte[] done = frame.toByteArray();
                    frame.reset();
                    return done;
                }
                return null;
            }
            position++;
            if (position < Math.round((bit + 1.5) * samplesPerBit)) {
                return null;
            }
            if (bit == 8) {
                position = -1;
                if (loud) {
                    fail();
                } else {
                    frame.write(value);
                }
            } else if (!loud) {
                fail();
            } else {
                if ((sample > 0) == startHigh) {
                    value |= 1 << bit;
                }
                bit++;
            }
            return null;
        }

        private void fail() {
            position = -1;
            skipping = true;
            frame.reset();
        }
    }
}
