package ke.co.interintel.adaptiveui.inlineform;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.PopUpDialogActivity;
import ke.co.interintel.adaptiveui.config.Constants;
import okhttp3.HttpUrl;

/**
 * A row action of a cart line: a button named by its service. A tap opens PopUpDialogActivity for
 * the service with the row's params, which shows the reply (the form of that action).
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
                activity.startActivity(new Intent(activity, PopUpDialogActivity.class).putExtra("params", params)
                        .putExtra("url", HttpUrl.parse(Constants.getUrl()).toString()).putExtra("service", service));
            }
        });
    }
}
