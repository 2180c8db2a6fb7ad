package ke.co.interintel.adaptiveui.inlineform;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;

/**
 * A row action of a cart line: a button named by its service. A tap calls the service with the
 * row's params, and the reply (the form of that action) goes to the activity's onServiceResponse.
 */
public class InlineForm extends LinearLayout {
    private final Button button;

    public InlineForm(Context context) {
        super(context);
        button = new Button(context);
        addView(button);
    }

    public static InlineForm newInstance(Context context) {
        return new InlineForm(context);
    }

    public void load(final String service, final Hashtable<String, String> params, final BaseActivity activity) {
        button.setText(service);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdaptiveUIApplication.getInstance().serviceCall(activity, service, new Hashtable<>(params));
            }
        });
    }
}
