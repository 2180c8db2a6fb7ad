/*
 * Shows a card with a title and icon taken from the element's JSON; tapping the card opens a frame
 * form activity for the service named there, against the gateway host. setElementJson fills title,
 * icon and service, and needs onFinishInflate to have found the views first. ready copies the
 * current activity's screen parameters into params, and onClick sends whatever params hold at that
 * moment, an empty table if ready never ran or found none.
 */
package ke.co.interintel.adaptiveui.elements.elementmegaservicebutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.utils.UIUtils;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;

public class ElementMegaServiceButton extends FormElement implements View.OnClickListener, ReadyFormElement {

    private final String TAG = ElementMegaServiceButton.class.getSimpleName();
    private TextView textViewTitle;
    private ImageView imageViewIcon;
    private String service;
    private CardView cardView;
    private HttpUrl url;
    private RelativeLayout relativeLayout;
    /**
     * Sent as it stands on each click; ready may swap in the activity's screen parameters.
     */
    private Hashtable<String, String> params = new Hashtable<>();

    public ElementMegaServiceButton(Context context) {
        super(context);
        initializeViews(context);
    }

    public ElementMegaServiceButton(Context context, AttributeSet attrs) {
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
        inflater.inflate(R.layout.mega_service_button2, this);
    }


    public static ElementMegaServiceButton newInstance(Context context) {

        return (ElementMegaServiceButton) LayoutInflater.from(context).inflate(R.layout.element_mega_service_button, null);
    }


    /**
     * Look up the child views after the XML layout is inflated
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textViewTitle = (TextView) findViewById(R.id.textView);
        imageViewIcon = (ImageView) findViewById(R.id.imageView);
        cardView = (CardView) findViewById(R.id.card);
        relativeLayout = (RelativeLayout) findViewById(R.id.icon_layout);


        // The whole card takes clicks, not just the icon.
        cardView.setOnClickListener(this);

        // The cast needs the icon layout's background to be a GradientDrawable; its fill is set to
        // the default colour constant.
        GradientDrawable drawable = (GradientDrawable) relativeLayout.getBackground();
        drawable.setColor(Constants.defaultColor);


    }


    @Override
    public void setElementJson(JSONArray jsonArray) {
        super.setElementJson(jsonArray);

        try {
            // JSON index 0 is the title, shown in title case; index 6 names the icon and index 11
            // the service.
            textViewTitle.setText(Utils.toTitleCase(jsonArray.getString(0)));
            imageViewIcon.setImageResource(UIUtils.getIconDrawable(getContext(), jsonArray.getString(6), true));

            setService(jsonArray.getString(11));
            HttpUrl httpUrl = HttpUrl.parse("https://" + Constants.GATEWAY_HOST);
            setUrl(httpUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onClick(View view) {
        Log.d("MegaService" + " " + "PARAM", params.toString());
        // The activity receives params, the gateway URL and the service; url and service are null
        // if setElementJson never reached them.
        AdaptiveUIApplication.getInstance().getCurrentActivity().startFrameFormActivity(params, getUrl(), getService());
    }

    @Override
    public void ready(Hashtable<String, String> params, BaseActivity baseActivity, Feed feed, Hashtable<String, String> extraParams) {
        // The params argument is not used. The activity's getScreenParams map replaces the current one
        // only when it is non-null; otherwise the previous map stays.
        Hashtable<String, String> hashTableParams = AdaptiveUIApplication.getInstance().getCurrentActivity().getScreenParams();

        if (hashTableParams != null) {
            this.params = hashTableParams;
        }


    }
}
