/*
 * A view that counts down to an end time, showing days, hours, minutes and seconds in four text
 * views. Once the end time has passed, it hides them and shows a closed message. countDownStart
 * posts a Runnable that reposts itself every second, parses the end time and writes the remaining
 * difference. The handler and runnable fields are shared with the attach and detach callbacks,
 * which stop the loop off screen and restart it on return. onFinishInflate must have bound the
 * views before the first tick, because the runnable writes to them.
 */
package ke.co.interintel.adaptiveui.elements.elementcountdown;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;

public class CountDownElement extends FormElement {


    private Handler handler;
    private Runnable runnable;
    private LinearLayout linearLayout2;
    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    private TextView tvEvent;

    public CountDownElement(Context context) {
        super(context);
        initializeViews(context);
    }

    public CountDownElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.count_down, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        linearLayout2 = (LinearLayout) findViewById(R.id.ll2);
        tvDay = (TextView)findViewById(R.id.txtTimerDay);
        tvHour = (TextView)findViewById(R.id.txtTimerHour);
        tvMinute = (TextView)findViewById(R.id.txtTimerMinute);
        tvSecond = (TextView)findViewById(R.id.txtTimerSecond);
        tvEvent = (TextView)findViewById(R.id.tvevent);


    }


    public static CountDownElement newInstance(Context context) {
        return (CountDownElement) LayoutInflater.from(context).inflate(R.layout.element_count_down, null);
    }

    /**
     * Once the end time passes, a tick overwrites this label with the closed message.
     */
    public void setLabel(String label) {
        tvEvent.setText(label);

    }

    public void endTime(String endTime) {
        System.out.println("End time: "+endTime);
        countDownStart(endTime);
    }

    /**
     * Each call makes a new Handler on the calling thread's Looper and starts its own loop; an
     * earlier loop is stopped first.
     */
    public void countDownStart(final String endTime) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                String end_time = endTime;
                // Re-schedule every second until the end time has passed
                handler.postDelayed(this, 1000);

                // The repost happens before parsing, so an end time that cannot be parsed keeps
                // the loop running and prints a stack trace every second.
                try {
                    // The end time needs a four-digit year, a literal T, and a numeric offset such
                    // as +0300.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    Date currentDate = sdf.parse(end_time);
                    Date todaydate = new Date();
                    if (todaydate.after(currentDate)){
                        linearLayout2.setVisibility(View.GONE);
                        tvEvent.setText("Bid Closed");
                        // This cancels the tick already queued at the top of run, which ends the
                        // loop.
                        handler.removeCallbacks(runnable);
                        return;
                    }
                    // diff is in milliseconds. For example, 90,061,000 ms gives 1 day, 1 hour, 1
                    // minute and 1 second. %02d pads to at least two digits, so 123 days shows as
                    // "123".
                    long diff = currentDate.getTime() - todaydate.getTime();

                    long seconds = (long) Math.floor((diff%(1000*60)) / 1000);
                    long minutes = (long) Math.floor((diff%(1000*60*60))/(1000*60));
                    long hours = (long) Math.floor((diff%(1000*60*60*24))/(1000*60*60));
                    long days = (long) Math.floor(diff/(1000*60*60*24));
                    try {
                        tvDay.setText(""+ String.format("%02d", days));
                        tvHour.setText(""+String.format("%02d", hours));
                        tvMinute.setText(""+String.format("%02d", minutes));
                        tvSecond.setText(""+String.format("%02d", seconds));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop stopped while the view was off the screen starts again.
        if (handler != null) {
            // Removing first keeps a tick that is still queued from running twice alongside the
            // new post.
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the handler from reposting and writing to views while detached.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDetachedFromWindow();
    }
}
