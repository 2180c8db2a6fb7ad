package com.symevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Tells its SwipeHandler when a reader is plugged into the audio jack (a headset plug with state
 * 1) or taken out (state 0, or the output becoming noisy).
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    private final SwipeHandler handler;

    public HeadsetPlugReceiver(SwipeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            if (intent.getIntExtra("state", 0) == 1) {
                SwipeHandler.handleConnected(handler);
            } else {
                SwipeHandler.handleDisconnected(handler);
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            SwipeHandler.handleDisconnected(handler);
        }
    }
}
