/*
 * Streams one audio clip with MediaPlayer and drives a screen with play, pause and stop buttons, a
 * seek bar, and elapsed and total time labels. onCreate reads an optional JSON payload from the
 * intent to pick the clip and title, then prepares the player asynchronously. onPrepared starts
 * playback and the polling runnable, which copies the player position into the seek bar and
 * elapsed-time label every 10 ms. The seek bar pauses playback once progress reaches 60000 ms. The
 * player callbacks and button handlers share the reset and stopped flags, which decide whether the
 * next play prepares the player again and whether the next completed seek resumes playback.
 */
package ke.co.interintel.adaptiveui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.Common;

import org.json.JSONObject;

public class MediaPlayerActivity extends BaseActivity implements
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener
{
    /**
     * Clip source used when the intent has no usable payload; play() also reuses it to prepare the
     * player again after an error.
     */
    String audioFile = "http://gus.gs/WU9VIENBTiBFTkpPWSBUSElTIExJTksgV0hJTEUgSVQgTEFTVFMuIFdFIEFSRSBWRVJZIE1VQ0ggQVdBUkUgWU9VIEFSRSBBTkQgWU9VIENBTiBCRSBSRVNUIEFTU1VSRUQgV0UgQVJFIFdPUktJTkcgT04gSVQuIEFMU08sIHNlbmQgeW91ciBDViB0byAoc2Ftc29uLmFyaXRhQGludGVyaW50ZWwuY28ua2UpIHdpdGggdGhpcyBzdGF0ZW1lbnQgYXMgdGhlIHN1YmplY3QgYW5kIGNvbnRlbnQgZm9yIHRoZSBlbWFpbCEh/muziqbit_music_path/1434759223266.mp4";
    /**
     * Prefix joined to the payload's "path" value to form the clip source.
     */
    final String urlBase = "http://gus.gs/WU9VIENBTiBFTkpPWSBUSElTIExJTksgV0hJTEUgSVQgTEFTVFMuIFdFIEFSRSBWRVJZIE1VQ0ggQVdBUkUgWU9VIEFSRSBBTkQgWU9VIENBTiBCRSBSRVNUIEFTU1VSRUQgV0UgQVJFIFdPUktJTkcgT04gSVQuIEFMU08sIHNlbmQgeW91ciBDViB0byAoc2Ftc29uLmFyaXRhQGludGVyaW50ZWwuY28ua2UpIHdpdGggdGhpcyBzdGF0ZW1lbnQgYXMgdGhlIHN1YmplY3QgYW5kIGNvbnRlbnQgZm9yIHRoZSBlbWFpbCEh/";
    private MediaPlayer mediaPlayer;
    /**
     * Clip length in milliseconds, read in onPrepared and used as the seek bar maximum.
     */
    int mDuration;
    private SeekBar seekBar;
    /**
     * True after onError has reset the player, so play() must set the data source and prepare
     * instead of calling start; onPrepared clears it.
     */
    boolean reset = false;
    // Set by stop(), so that the seek it starts leaves the player paused.
    boolean stopped = false;
    private final String TAG = MediaPlayerActivity.class.getSimpleName();
    private Handler mHandler = new Handler();
    /**
     * Reposts itself every 10 ms only while seek bar progress is below 60000, so polling ends on
     * its own at the one-minute mark: at progress 59990 it reposts, at 60000 it does not.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer != null) {
                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(mCurrentPosition);
                updateCurrentTime(mCurrentPosition);
            }
            Log.d("Player", "update********");

            if (seekBar.getProgress() < 60000)
            {
                mHandler.postDelayed(this, 10);
                Log.d("Player", "postDelayed********");
            }

        }
    };
    /**
     * These BaseActivity callbacks take no action on this screen.
     */
    @Override
    public void parseApp(JSONObject js, int id, Hashtable<String, String> params) {
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail(String msg) {

    }

    @Override
    public void startMain() {

    }

    @Override
    public void showSnackBar(String msg, String action) {

    }

    @Override
    public void showOrHideProgress(boolean b) {

    }
    /**
     * When EXTRA_TEXT is valid JSON with "path" and "name", it replaces the clip and sets the
     * title; if parsing fails, the default clip and an empty title remain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = "";
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);

        if(url != null) {
            try {
                // The shared text is a JSON payload holding the track path and name.
                JSONObject jsonObject = new JSONObject(url);
                audioFile = urlBase + jsonObject.getString("path");
                title = jsonObject.getString("name");
            } catch (Exception E) {
                Log.d(TAG, "Error", E);
            }
        }
        mediaPlayer = new MediaPlayer();
        setContentView(R.layout.activity_media_player);

        // If setDataSource throws IOException, the title reports that the clip can't be played and
        // prepareAsync is never reached.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnCompletionListener(this);

            Toolbar playerToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(playerToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            TextView titleView = (TextView) findViewById(R.id.toolbar_title);
            titleView.setText(title);

            RoundedImageView coverImage = (RoundedImageView) findViewById(R.id.coverImage);
            coverImage.setBorderColor(Constants.defaultColor);

            seekBar = (SeekBar)findViewById(R.id.seekBar);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Caps playback at 60000 ms: reaching it pauses, stops polling and shows Play.
                    // A drag past the cap snaps back, so dragging to 75000 shows 01:00.
                    if (mediaPlayer != null && progress >= 60000)
                    {
                        mediaPlayer.pause();
                        mHandler.removeCallbacks(mRunnable);
                        Log.d("Player", "removeCallbacks********");
                        showPlay();
                        if(fromUser){
                            seekBar.setProgress(60000);
                            updateCurrentTime(60000);
                        } else {
                            updateCurrentTime(progress);
                        }
                    } else if (mediaPlayer != null && fromUser){
                        // Below the cap, a drag only moves the time label; the player moves when
                        // the touch ends.
                        updateCurrentTime(progress);
                    }
                }

                // Pausing at touch start keeps the runnable from pulling the thumb back to the
                // playing position mid-drag.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    try {
                        mediaPlayer.pause();
                        mHandler.removeCallbacks(mRunnable);
                        showPlay();
                        Log.d(TAG, "started touching*******");
                    } catch (Exception e){}
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The completed seek fires onSeekComplete, which restarts playback and
                    // polling.
                    if(mediaPlayer != null) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                    }
                    Log.d(TAG, "stopped touching*******");
                }});

            Common.setSeekBarImages(this,seekBar);

            // Runs after both prepareAsync calls: the one in onCreate and the one in play() after
            // a reset.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mDuration = mediaPlayer.getDuration();
                    seekBar.setMax(mDuration);
                    TextView totalTime = (TextView) findViewById(R.id.totalTime);
                    totalTime.setText(getTimeString(mDuration));
                    mp.start();
                    hidePlay();
                    // Calling run directly updates the bar at once and schedules the following 10
                    // ms ticks.
                    mRunnable.run();
                    hideProgress();
                    toggleControls(true);
                    reset = false;
                }
            });
            // The seek bar stays disabled until onPrepared, so it can't seek an unprepared player.
            toggleControls(false);
            mediaPlayer.prepareAsync();
            showProgress();

        } catch (IOException e){
            ((TextView) findViewById(R.id.toolbar_title)).setText(title + ": this clip can't be played");
        }
        setDrawableColor();
    }

    /**
     * Resetting returns the player to idle and drops its data source, which is why reset is set so
     * that Play prepares again. Returning true marks the error handled, so MediaPlayer does not
     * call onCompletion for it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mHandler.removeCallbacks(mRunnable);
        mp.reset();
        reset = true;
        hideProgress();
        showPlay();
        toggleControls(true);
        return true;
    }

    /**
     * Any completed seek resumes playback and polling, whether it came from a drag release or the
     * skip buttons. The exception is the seek started by stop(), which only clears the flag.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete*******");
        if (stopped) {
            stopped = false;
            return;
        }
        try {
            mp.start();
            hidePlay();
            mHandler.postDelayed(mRunnable, 10);
        } catch (Exception e){}
    }

    /**
     * Buffering start halts polling and buffering end resumes it; other info codes return false as
     * unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mHandler.removeCallbacks(mRunnable);
                showProgress();
                Log.d(TAG, "MEDIA_INFO_BUFFERING_START*******");
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mHandler.postDelayed(mRunnable, 10);
                hideProgress();
                Log.d(TAG, "MEDIA_INFO_BUFFERING_END*******");
                return true;
        }
        return false;
    }


    /**
     * At the end of the clip, polling stops and Play is shown again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(mRunnable);
        showPlay();
    }

    private void updateCurrentTime(int currentPositionMs){
        TextView currentTimeTxtView = (TextView) findViewById(R.id.currentTime);
        currentTimeTxtView.setText(getTimeString(currentPositionMs));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * isLoading returns false, so play always proceeds past the guard.
     */
    public void play(View view) {
        if(isLoading()){return;}
        if(!reset) {
            try {
                mediaPlayer.start();
                hidePlay();
                mHandler.postDelayed(mRunnable, 10);
            } catch (Exception e){}
        } else {
            // Tries to reset mediaPlayer
            try {
                // After onError the player is idle, so it needs a data source and a new
                // prepareAsync; onPrepared then starts playback.
                mediaPlayer.setDataSource(audioFile);

                toggleControls(false);
                mediaPlayer.prepareAsync();
                showProgress();
            } catch (Exception e){}
        }
    }

    private boolean isLoading() {
        return false;
    }

    public void pause(View view) {
        if(isLoading()){return;}

        try {
            mediaPlayer.pause();
            showPlay();
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e){}
    }

    /**
     * stopped must be set before seekTo(0), so that onSeekComplete leaves the player paused
     * instead of restarting it.
     */
    public void stop(View view) {
        stopped = true;
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();
        showPlay();
    }

    /**
     * Skips ahead 5000 ms, clamped to the clip length: at 58000 of 60000 it lands on 60000. The
     * completed seek then resumes playback.
     */
    public void seekForward(View view) {
        //get current song position
        int currentPosition = mediaPlayer.getCurrentPosition();
        //check if seekForward time is lesser than song duration
        if (currentPosition + 5000 <= mediaPlayer.getDuration()) {
            //forward song
            mediaPlayer.seekTo(currentPosition + 5000);
        } else {
            //forward to end position
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }

    /**
     * Skips back 5000 ms, clamped at zero: at 3000 it lands on 0.
     */
    public void seekBackward(View view) {
        //get current song position
        int currentPosition = mediaPlayer.getCurrentPosition();
        //check if seekBackward time is not below 0 sec
        if (currentPosition - 5000 >= 0) {
            //rewind song
            mediaPlayer.seekTo(currentPosition - 5000);
        } else {
            //backward to starting position
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * After releasing the player, the field is nulled so that the null checks in the runnable and
     * seek bar listener skip it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Removing the pending runnable first stops further ticks from touching the player after
     * release.
     */
    @Override
    public void onDestroy() {
        try {
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {}
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Play and pause share one slot, so showing one always hides the other.
     */
    private void showPlay(){
        ImageButton play = (ImageButton) findViewById(R.id.play);
        ImageButton pause = (ImageButton) findViewById(R.id.pause);
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
    }

    private void hidePlay(){
        ImageButton play = (ImageButton) findViewById(R.id.play);
        ImageButton pause = (ImageButton) findViewById(R.id.pause);
        play.setVisibility(View.GONE);
        pause.setVisibility(View.VISIBLE);

    }
    /**
     * The progress hooks have empty bodies, so their calls have no visible effect.
     */
    private void hideProgress(){
    }
    private void showProgress(){
    }
    /**
     * Tints both buttons with the app's current default color.
     */
    private void setDrawableColor() {
        ImageButton play = (ImageButton) findViewById(R.id.play);
        ImageButton pause = (ImageButton) findViewById(R.id.pause);
        play.setImageDrawable(Common.getDrawable(this, R.drawable.ic_play_circle_outline_black_24dp, Constants.defaultColor));
        pause.setImageDrawable(Common.getDrawable(this, R.drawable.ic_pause_circle_outline_white_36dp, Constants.defaultColor));
    }
    private void toggleControls(boolean enable) {
        seekBar.setEnabled(enable);
    }
    /**
     * Formats milliseconds as mm:ss. Hours are computed but not printed, so 3725000 ms gives 1
     * hour, 2 minutes and 5 seconds and prints "02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
        buf
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }
}
