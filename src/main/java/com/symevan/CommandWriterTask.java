package com.symevan;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Plays a CommandWriter's queued commands, one after another, until running is cleared.
 */
public class CommandWriterTask implements Runnable {
    private static final String TAG = "CommandWriterTask";
    private final CommandWriter writer;

    public CommandWriterTask(CommandWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        try {
            int size = Math.max(AudioTrack.getMinBufferSize(writer.outputRate, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT), 4096);
            AudioTrack track = new AudioTrack(SwipeHandler.STREAM_TYPE, writer.outputRate,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
            writer.recorder = track;
            track.play();
            while (writer.running) {
                String command = writer.queue.poll(20, TimeUnit.MILLISECONDS);
                if (command == null) {
                    continue;
                }
                try {
                    byte[] pcm = writer.encode(command);
                    CommandWriter.lastCommandTime = System.currentTimeMillis();
                    track.write(pcm, 0, pcm.length);
                } catch (IllegalArgumentException ex) {
                    // A bad command is dropped; the ones after it still play.
                    Log.w(TAG, "Not a command: " + command);
                }
            }
            track.stop();
        } catch (Exception ex) {
            Log.e(TAG, "Command output fail!", ex);
        } finally {
            writer.stopped = true;
        }
    }
}
