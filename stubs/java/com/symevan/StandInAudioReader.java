// Stand-in for the audio-jack card reader, a device: it hears the phone's audio output and
// answers on the microphone line, both in DataRecord's line coding. Nothing plays or records
// under Robolectric, so a test joins it to the shadows: a ShadowAudioTrack data listener calls
// hear, and a ShadowAudioRecord source calls speak.
package com.symevan;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.symevan.utils.StringUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StandInAudioReader extends StandInReader {
    private static final short FILTER = 600;
    private static final short LEVEL = 20000;
    private final Queue<byte[]> outbox = new ConcurrentLinkedQueue<byte[]>();
    private short[] speaking = new short[0];
    private int spoken = 0;
    private AudioRecord listener;

    /**
     * Takes what the phone played (16-bit little-endian PCM, channels interleaved, as one
     * AudioTrack write) and answers each command it finds on any channel.
     */
    public void hear(byte[] pcm, AudioFormat format) {
        int channels = format.getChannelCount();
        for (int channel = 0; channel < channels; channel++) {
            DataRecord.Decoder decoder = new DataRecord.Decoder(format.getSampleRate(), DataRecord.BIT_RATE, FILTER);
            for (int i = channel * 2; i + 1 < pcm.length; i += channels * 2) {
                byte[] command = decoder.feed((short) (pcm[i] & 0xff | pcm[i + 1] << 8));
                String reply = command == null ? null : replyTo(command);
                if (reply != null) {
                    outbox.add(StringUtils.convertHexToBytes(reply));
                }
            }
        }
    }

    /** A card passes the reader: it sends the card's data (hex) unasked. */
    public void swipe(String data) {
        outbox.add(StringUtils.convertHexToBytes(data));
    }

    /**
     * Fills a read of record, at its sample rate, with what the reader says (silence when it says
     * nothing) and takes as long as the samples would last. The reader talks in real time: what it
     * said while an earlier recording was stopping is lost to the next one.
     */
    public synchronized int speak(AudioRecord record, short[] buffer, int offset, int count) {
        if (listener != null && listener != record) {
            outbox.clear();
            speaking = new short[0];
            spoken = 0;
        }
        listener = record;
        int sampleRate = record.getSampleRate();
        for (int i = 0; i < count; i++) {
            if (spoken == speaking.length && !outbox.isEmpty()) {
                speaking = DataRecord.encode(outbox.poll(), sampleRate, DataRecord.BIT_RATE, LEVEL, (short) -LEVEL);
                spoken = 0;
            }
            buffer[offset + i] = spoken < speaking.length ? speaking[spoken++] : 0;
        }
        try {
            Thread.sleep(count * 1000L / sampleRate);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return count;
    }
}
