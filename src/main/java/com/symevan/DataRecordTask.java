package com.symevan;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records the reader from the microphone line while running is set, decodes its frames and
 * hands them to the DataRecord. Sets ready once recording, and stopped when it ends.
 */
public class DataRecordTask implements Runnable {
    private static final String TAG = "DataRecordTask";
    private final DataRecord record;

    public DataRecordTask(DataRecord record) {
        this.record = record;
    }

    @Override
    public void run() {
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(record.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 4096);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, record.sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.recorder = audioRecord;
            audioRecord.startRecording();
            record.ready = true;
            DataRecord.Decoder decoder = new DataRecord.Decoder(record.sampleRate, DataRecord.BIT_RATE,
                    record.filterSignal);
            short[] buffer = new short[256];
            while (record.running) {
                int count = audioRecord.read(buffer, 0, buffer.length);
                for (int i = 0; i < count; i++) {
                    byte[] frame = decoder.feed(buffer[i]);
                    if (frame != null) {
                        record.deliver(frame);
                    }
                }
                if (count <= 0) {
                    Thread.sleep(10);
                }
            }
            audioRecord.stop();
        } catch (Exception ex) {
            Log.e(TAG, "Record fail!", ex);
        } finally {
            record.stopped = true;
        }
    }
}
