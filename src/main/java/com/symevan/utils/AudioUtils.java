package com.symevan.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * The audio settings a plugged reader needs: it takes its power and its commands from the audio
 * output, so that stream plays at full volume while a reader is plugged.
 */
public final class AudioUtils {
    /** Output channels, as the index of a sample within a stereo frame. */
    public static final int CHANNEL_LEFT = 0;
    public static final int CHANNEL_RIGHT = 1;

    /** The volume to put back, and its stream; -1 while nothing is changed. */
    private static int savedVolume = -1;
    private static int savedStream;

    private AudioUtils() {
    }

    /** Nothing to prepare: the volume is read when a reader is plugged. */
    public static void init(Context context) {
    }

    /** Keeps the stream's volume and raises it to the maximum; a second call keeps the first volume. */
    public static synchronized void applyStreamSettings(Context context, int streamType) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (savedVolume < 0) {
            savedVolume = audioManager.getStreamVolume(streamType);
            savedStream = streamType;
        }
        audioManager.setStreamVolume(streamType, audioManager.getStreamMaxVolume(streamType), 0);
    }

    /** Puts back the volume kept by applyStreamSettings, if any. */
    public static synchronized void restoreStreamSettings(Context context, int streamType) {
        if (savedVolume < 0) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(streamType, savedVolume, 0);
        savedVolume = -1;
    }

    /** 16-bit little-endian stereo PCM with the samples on one channel and the other silent. */
    public static byte[] toStereoPcm(short[] samples, int channel) {
        byte[] pcm = new byte[samples.length * 4];
        for (int i = 0; i < samples.length; i++) {
            pcm[i * 4 + channel * 2] = (byte) samples[i];
            pcm[i * 4 + channel * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return pcm;
    }

    /** Puts back anything still changed. */
    public static synchronized void release(Context context) {
        restoreStreamSettings(context, savedStream);
    }
}
