/*
 * Form element with one image button whose clicks go to the owning form. When it is readied inside
 * an autosubmitting form, it also starts a host lookup paired with a service call. setForm must
 * run after inflation, because it uses the button found in onFinishInflate. It must also run
 * before ready, since ready returns at once while no form is set.
 */
package ke.co.interintel.adaptiveui.elements.removecartitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import java.net.URL;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.AdaptiveUIApplication;
import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.http.ConsumeServiceHandler;
import ke.co.interintel.adaptiveui.http.GetHostHandler;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;

public class RemoveCartItem extends FormElement implements ReadyFormElement {

    private ImageButton button;
    private Form form;

    public RemoveCartItem(Context context) {
        super(context);
        initializeViews(context);
    }

    public RemoveCartItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public RemoveCartItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = (ImageButton) this.findViewById(R.id.button);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.remove_cart_item, this);
    }

    public static RemoveCartItem newInstance(Context context) {
        // The element layout's root is this class, so the inflated view is cast directly and its
        // children are added by the constructor path.
        return (RemoveCartItem) LayoutInflater.from(context).inflate(R.layout.element_remove_cart_item, null);
    }

    @Override
    public void ready(Hashtable<String, String> parameters, BaseActivity baseActivity, Feed feed, Hashtable<String, String> properties) {
        if (form == null) {
            return;
        }

        if (form.isAutosubmit()) {
            // Copies the incoming parameters, so both handlers are given the same table, separate
            // from the caller's.
            Hashtable<String, String> values = new Hashtable<>(parameters);
            URL getHostUrl = this.form.getGatewayHost().url();
            ConsumeServiceHandler consumeServiceHandler = new ConsumeServiceHandler(baseActivity, false, form.getFeed().getIndex(), values);
            GetHostHandler getHostHandler = new GetHostHandler(baseActivity, false, getHostUrl, consumeServiceHandler, values);
            // Sends a GET to "get-my-host/" through the application singleton, with the host
            // handler as callback. That handler was given the gateway URL and a consume handler
            // built with the form's feed index. Progress is shown once the request has been
            // started.
            AdaptiveUIApplication.getInstance().get("get-my-host/", getHostHandler);
            baseActivity.showOrHideProgress(true);
        }
    }

    public void setForm(Form form) {
        this.form = form;
        // The form itself becomes the button's click listener, so presses are handled by the form.
        button.setOnClickListener(this.form);
    }

}
