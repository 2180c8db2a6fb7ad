/*
 * Subclasses WebView without adding behaviour: the three constructors pass straight to WebView,
 * and newInstance inflates the element_markup layout with no parent, which works only when that
 * layout's root is this class.
 */
package ke.co.interintel.adaptiveui.elements.elementmarkup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;

import ke.co.interintel.adaptiveui.R;

public class ElementMarkUp extends WebView {
    public ElementMarkUp(Context context) {
        super(context);
    }

    public ElementMarkUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElementMarkUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ElementMarkUp newInstance(Context context) {
        return (ElementMarkUp) LayoutInflater.from(context).inflate(R.layout.element_markup, null);
    }
}
