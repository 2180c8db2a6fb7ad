package com.symevan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A StandInAudioReader joined to Robolectric's audio shadows (it hears every AudioTrack write and
 * answers every AudioRecord read), and a listener that keeps what a handler reports.
 */
public class ReaderBench implements SwipeListener {
    public final StandInAudioReader reader = new StandInAudioReader();
    public final BlockingQueue<SwipeEvent> data = new LinkedBlockingQueue<SwipeEvent>();
    public volatile int connected = 0;
    private final ShadowAudioTrack.OnAudioDataWrittenListener ear = (track, pcm, format) -> reader.hear(pcm, format);

    public ReaderBench() {
        ShadowAudioTrack.addAudioDataListener(ear);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int count, boolean blocking) {
                return reader.speak(record, buffer, offset, count);
            }
        });
    }

    /** Plugs the reader into the audio jack. */
    public void plugIn(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void close() {
        ShadowAudioTrack.removeAudioDataListener(ear);
        ShadowAudioRecord.clearSource();
    }

    @Override
    public void onConnected(SwipeEvent event) {
        connected++;
    }

    @Override
    public void onParseData(SwipeEvent event) {
        data.add(event);
    }

    @Override
    public void onStarted(SwipeEvent event) {
    }

    @Override
    public void onStopped(SwipeEvent event) {
    }

    @Override
    public void onDisconnected(SwipeEvent event) {
    }

    @Override
    public void onReadData(SwipeEvent event) {
    }
}
