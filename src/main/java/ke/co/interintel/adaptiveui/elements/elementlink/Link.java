/*
 * Renders one button that either closes the current activity or starts a host lookup whose result
 * goes to a form service handler. Clicks do nothing until setLinkText runs, because that is where
 * the listener is attached, and setLinkText needs the button that onFinishInflate looks up. The
 * params table set through setParams is handed to both handlers on each click. parseFrame takes
 * the same get-my-host path with a follow-link handler instead, after storing the given URL on the
 * current activity. As a value element it reports success with no entries.
 */
package ke.co.interintel.adaptiveui.elements.elementlink;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.http.FollowLinkHandler;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.http.v2.FormServiceHandler;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;

import okhttp3.HttpUrl;

public class Link extends FormElement implements ValueFormElement, View.OnClickListener {

    /**
     * Handed by reference to the handlers built in onClick; setParams replaces the reference
     * rather than copying entries.
     */
    private Hashtable<String, String> params = new Hashtable<>();
    private Button btnLink;
    /**
     * When true, a click finishes the current activity and sends no request.
     */
    private boolean top;
    private String service;
    private HttpUrl url;


    public Link(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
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
        inflater.inflate(R.layout.link_button, this);
    }

    /**
     * Look up the child views after the XML layout is inflated
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        btnLink = (Button) findViewById(R.id.link_button);


    }


    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Dereferences btnLink, so this must run after onFinishInflate has looked the button up.
     */
    public void setLinkText(String linkText) {
        btnLink.setText(linkText);
        // Because the listener is attached only here, a Link whose text was never set ignores
        // clicks.
        btnLink.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        if (isTop()) {
            AdaptiveUIApplication.getInstance().getCurrentActivity().finish();
        } else {

            // The form handler, created with request code 0, is wrapped by the host lookup
            // handler, which also gets the element's service and the same params table.
            FormServiceHandler formServiceHandler = new FormServiceHandler(AdaptiveUIApplication.getInstance().getCurrentActivity(), 0, params);
            GetHostHandler getHostHandler = new GetHostHandler(AdaptiveUIApplication.getInstance().getCurrentActivity(), false, service, formServiceHandler, params);
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);
        }
    }


    public static Link newInstance(Context context) {
        return (Link) LayoutInflater.from(context).inflate(R.layout.element_link, null);
    }

    public void setParams(Hashtable<String, String> params) {
        this.params = params;
    }

    public void parseFrame(HttpUrl url, Hashtable<String, String> params, String service, BaseActivity baseActivity) {

        // The URL is stored on the current activity, while both handlers are built on the
        // baseActivity argument, which may be a different instance.
        AdaptiveUIApplication.getInstance().getCurrentActivity().setHttpUrl(url);
        FollowLinkHandler followLinkHandler = new FollowLinkHandler(baseActivity, false, params);
        GetHostHandler getHostHandler = new GetHostHandler(baseActivity, false, service, followLinkHandler, params);
        AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);

    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {

        // Always valid with an empty table, so a link adds no fields to the form's values.
        boolean oK = true;
        Hashtable<String, String> entry = new Hashtable<>();

        return Pair.create(oK, entry);

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ignored, since a link holds no value.
     */
    @Override
    public void setValue(String val) {

    }


}
