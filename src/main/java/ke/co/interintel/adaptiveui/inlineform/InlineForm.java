package ke.co.interintel.adaptiveui.inlineform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.http.v2.FormServiceHandler;
import ke.co.interintel.adaptiveui.utils.Utils;

/**
 * A one-tap form inside a list row: a button named after a service that posts that service with
 * the row's fixed params, the reply going to the activity as a form reply.
 */
public class InlineForm extends LinearLayout {

    private Button button;

    public InlineForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = (Button) findViewById(R.id.button);
    }

    public void load(final String service, final Hashtable<String, String> params, final BaseActivity activity) {
        button.setText(Utils.toTitleCase(service));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FormServiceHandler formServiceHandler = new FormServiceHandler(activity, 0, params);
                GetHostHandler getHostHandler = new GetHostHandler(activity, false, service, formServiceHandler, params);
                AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);
            }
        });
    }

    public static InlineForm newInstance(Context context) {
        return (InlineForm) LayoutInflater.from(context).inflate(R.layout.inline_form, null);
    }
}
