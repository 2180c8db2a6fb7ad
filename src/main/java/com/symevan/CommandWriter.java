package com.symevan;

import android.media.AudioTrack;

import com.symevan.utils.AudioUtils;
import com.symevan.utils.StringUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends commands to the reader on one output channel, in DataRecord's line coding at bitRate
 * bits per second: a start or 1 bit at oneLevel, a 0 bit at zeroLevel. writeCommand queues a
 * command (spaced hex); CommandWriterTask plays the queue while running is set.
 */
public class CommandWriter {
    /** When the last command began to play; DataRecord takes a frame soon after it as a reply. */
    static volatile long lastCommandTime = 0;

    final int bitRate;
    final int outputRate;
    final int channel;
    final short oneLevel;
    final short zeroLevel;
    volatile boolean running = false;
    volatile boolean stopped = false;
    final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    AudioTrack recorder;

    /** The high-speed flag changes nothing here: the callers don't say what it changes. */
    public CommandWriter(SwipeHandler handler, int bitRate, int outputRate, int channel,
            short oneLevel, short zeroLevel, boolean highSpeed) {
        this.bitRate = bitRate;
        this.outputRate = outputRate;
        this.channel = channel;
        this.oneLevel = oneLevel;
        this.zeroLevel = zeroLevel;
    }

    public void writeCommand(String command) {
        queue.offer(command);
    }

    /** A command's stereo PCM; a command that is not hex throws IllegalArgumentException. */
    byte[] encode(String command) {
        short[] samples = DataRecord.encode(StringUtils.convertHexToBytes(command), outputRate, bitRate,
                oneLevel, zeroLevel);
        return AudioUtils.toStereoPcm(samples, channel);
    }
}
