/*
 * A LinearLayout that collects key/value pairs from its hidden form children and passes them, with
 * the activity, feed and page parameters, to each child implementing ReadyFormElement. Only direct
 * children are checked, so elements inside nested layouts are skipped by both steps.
 */
package ke.co.interintel.adaptiveui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;

import org.json.JSONArray;
import org.json.JSONException;

public class ReadyLinearLayout extends LinearLayout {

    public ReadyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReadyLinearLayout(Context context) {
        super(context);
    }

    public ReadyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void ready(BaseActivity activity, Feed feed, Hashtable<String,String> viewPageParams) {
        // Collected once before the loop, so every child gets the same hidden-field map, taken
        // before any child's ready runs.
        Hashtable<String, String> linearHTML = getParams();
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ReadyFormElement){
                ReadyFormElement formElement = (ReadyFormElement)view;
                formElement.ready(linearHTML, activity, feed, viewPageParams);
            }
        }
    }

    public Hashtable<String, String> getParams(){
        Hashtable<String, String> formData = new Hashtable<>();

        for (int i = 0; i < this.getChildCount(); i++){
            View view = this.getChildAt(i);
            if (view instanceof FormElement){
                FormElement formElement = (FormElement) view;
                JSONArray elementJson = formElement.getElementJson();
                try {
                    // The element array holds the type at index 1, the key at 4 and the value at
                    // 5. A short array throws JSONException, which is logged so the other children
                    // are still read. A later hidden element with the same key overwrites an
                    // earlier one.
                    if (elementJson.getString(1).equals(ViewConstants.FORM_HIDDEN)){
                        String key = elementJson.getString(4);
                        String value = elementJson.getString(5);
                        formData.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return formData;
    }

    public View getElement(int index){
        return this.getChildAt(index);
    }
}
