/*
 * Clickable card form element. setElementJson fills in the title, icon and service name from the
 * element JSON and points the URL at the gateway host. A click then asks the current activity to
 * open a frame form with the stored params, URL and service. The views are looked up in
 * onFinishInflate, so inflation must finish before setElementJson is called.
 */
package ke.co.interintel.adaptiveui.elements.elementservicebutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.utils.UIUtils;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;

public class ElementCards extends FormElement implements View.OnClickListener {
    private final String TAG = ElementCards.class.getSimpleName();
    private ImageView imageViewIcon;
    private TextView textViewTitle;
    private HttpUrl url;
    private String service;
    private RelativeLayout relativeLayout, cardView;
    /**
     * Starts empty so onClick can log and pass params before setParams replaces the table.
     */
    private Hashtable<String, String> params = new Hashtable<>();

    public ElementCards(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementCards(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public HttpUrl getUrl() {
        return url;
    }

    public void setUrl(HttpUrl url) {
        this.url = url;
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.service_button2, this);
    }

    /**
     * Inflating from XML triggers onFinishInflate, which finds the views. The cast requires
     * element_service_button's root to be this class.
     */
    public static ElementCards newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ElementCards view = (ElementCards) inflater.inflate(R.layout.element_service_button, null);
        return view;
    }

    public void setParams(Hashtable<String, String> params) {
        this.params = params;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textViewTitle = (TextView) findViewById(R.id.textView);
        imageViewIcon = (ImageView) findViewById(R.id.imageView);
        cardView = (RelativeLayout) findViewById(R.id.card);
        cardView.setOnClickListener(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.icon_layout);

        // The cast requires icon_layout's background to be a GradientDrawable, or a
        // ClassCastException is thrown. Both the icon circle and the card take
        // Constants.defaultColor.
        GradientDrawable gradientDrawable = (GradientDrawable) relativeLayout.getBackground();
        gradientDrawable.setColor(Constants.defaultColor);
        cardView.setBackgroundColor(Constants.defaultColor);

        Log.d("Service PARAM", "CLICK");

    }

    @Override
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);
        try {
            // The JSON is read at index 0 for the title, 6 for the icon name and 11 for the
            // service. A failed read skips every step after it; for example, a missing index 11
            // leaves both service and URL null.
            textViewTitle.setText(Utils.toTitleCase(elementProps.getString(0)));
            imageViewIcon.setImageResource(UIUtils.getIconDrawable(getContext(), elementProps.getString(6), true));
            setService(elementProps.getString(11));
            // The URL does not depend on the JSON; it is the gateway host over https.
            setUrl(HttpUrl.parse("https://" + Constants.GATEWAY_HOST));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        Log.d("Service PARAM", params.toString());
        AdaptiveUIApplication
                .getInstance()
                .getCurrentActivity()
                .startFrameFormActivity(this.params, this.getUrl(), this.getService());
    }

}
