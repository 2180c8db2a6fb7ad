/*
 * Form element whose value is the part of the activity's current URL after the host, stored under
 * the fixed name "redirect". The URL is read from the activity each time getValue runs, and
 * setName and setValue have no effect.
 */
package ke.co.interintel.adaptiveui.elements.redirecturl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;

import okhttp3.HttpUrl;

public class RedirectUrl extends FormElement implements ReadyFormElement, ValueFormElement {

    private Hashtable<String, String> params;
    private BaseActivity baseActivity;
    private Feed feed;

    public RedirectUrl(Context context) {
        super(context);
        initializeViews(context);
    }

    public RedirectUrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public RedirectUrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.redirect, this);
    }

    /**
     * Inflates the element layout, casts its root to this class and stores the activity. getValue
     * reads the URL from that activity, so an element needs to be created here rather than through
     * the constructors.
     */
    public static RedirectUrl newInstance(BaseActivity baseActivity) {
        RedirectUrl redirectUrl = (RedirectUrl) LayoutInflater.from(baseActivity).inflate(R.layout.element_redirect, null);
        redirectUrl.baseActivity = baseActivity;
        return redirectUrl;
    }

    @Override
    public void ready(Hashtable<String, String> parameters, BaseActivity baseActivity, Feed feed, Hashtable<String, String> properties) {
        // Keeps a copy of the properties, so later changes to the caller's table do not reach this
        // element. The activity passed here is not stored.
        params = new Hashtable<>(properties);
        this.feed = feed;
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        HttpUrl httpUrl = baseActivity.getHttpUrl();
        // Splitting the URL text on the host leaves the scheme part at index 0 and everything
        // after the host at index 1. That is the path and query, starting with "/".
        String[] urlParts = httpUrl.toString().split(httpUrl.host());//take the part of the URL that follows the host
        Hashtable<String, String> values = new Hashtable<>();
        values.put(getName(), urlParts[1]);
        // The flag is always true, so this element never reports itself as invalid.
        return new Pair<>(true, values);
    }

    @Override
    public void setName(String name) {}

    @Override
    public String getName() {
        return "redirect";
    }

    @Override
    public void setValue(String value) {}
}
