/*
 * A form button that starts its Form's submission, either on a click or on its own through ready
 * when the form is set to autosubmit. setForm must be called after inflation, because it wires a
 * listener onto the button found in onFinishInflate. A click submits once, disables the button and
 * recolors it, then a Timer thread re-enables it after three seconds by posting back to the UI
 * thread. Autosubmit first resolves the host through "get-my-host/", then consumes the service for
 * the form's feed.
 */
package ke.co.interintel.adaptiveui.elements.raisedbutton;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.http.ConsumeServiceHandler;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;

public class RaisedButton extends FormElement implements ReadyFormElement {

    private AppCompatButton button;
    private Form form;
    /**
     * Guards against double submission, and is set and cleared only on the UI thread.
     */
    private boolean submitted = false;

    public RaisedButton(Context context) {
        super(context);
        initializeViews(context);
    }

    public RaisedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public RaisedButton(Context context, AttributeSet attrs, int defStyleAtr) {
        super(context, attrs, defStyleAtr);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.button = (AppCompatButton) this.findViewById(R.id.button);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.raised_button, this);
    }

    public static RaisedButton newInstance(Context context) {
        return (RaisedButton) LayoutInflater.from(context).inflate(R.layout.element_raised_button, null);
    }

    /**
     * Does nothing until setForm has supplied a form; without autosubmit it also does nothing and
     * waits for a click.
     */
    @Override
    public void ready(final Hashtable<String, String> params, final BaseActivity activity, Feed feed,
                      Hashtable<String, String> dataMap) {
        if (this.form == null) {
            return;
        }

        if (this.form.isAutosubmit()) {
            // The params are copied so the handlers keep their own table, apart from later changes
            // made by the caller.
            Hashtable<String, String> feedParams = new Hashtable<>(params);
            final URL endpoint = this.form.getGatewayHost().url();
            // The service handler is wrapped inside the host lookup handler, so the service call
            // runs only after the "get-my-host/" request answers; the progress indicator is shown
            // at once.
            ConsumeServiceHandler consumeServiceHandler = new ConsumeServiceHandler(activity,
                    false, this.form.getFeed().getIndex(), feedParams);
            GetHostHandler getHostHandler = new GetHostHandler(activity, false, endpoint, consumeServiceHandler, feedParams);
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);
            activity.showOrHideProgress(true);
        }
    }

    public void setForm(final Form form, final Activity activity) {
        this.form = form;
        this.button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive while a submission is pending are ignored;
                // setClickable(false) blocks them as well.
                if (!submitted) {
                    form.onClick(view);
                    submitted = true;
                    button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.submiting));
                    button.setClickable(false);
                    // Re-enable the button after three seconds
                    java.util.Timer timer = new java.util.Timer();
                    timer.schedule(
                            new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    // Timer callbacks run on a background thread, so the view
                                    // changes are posted to the UI thread. If activity is null,
                                    // the button stays disabled with submitted left true.
                                    if (activity != null) {
                                        activity.runOnUiThread(new java.util.TimerTask() {
                                            @Override
                                            public void run() {
                                                button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.submitted));
                                                submitted = false;
                                                button.setClickable(true);
                                            }
                                        });
                                    }
                                }
                            },
                            3000
                    );

                }
            }
        });
    }

    /**
     * Works only after onFinishInflate has found the button.
     */
    public void setText(String text) {
        this.button.setText(text);
    }
}
