package ke.co.interintel.adaptiveui.interfaces;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.ui.Feed;

/**
 * A form element that starts its own work (a fetch, a click handler) once its card is on screen.
 */
public interface ReadyFormElement {
    void ready(Hashtable<String, String> params, BaseActivity activity, Feed feed, Hashtable<String, String> feedParams);
}
