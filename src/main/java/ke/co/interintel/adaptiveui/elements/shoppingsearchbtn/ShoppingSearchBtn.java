/*
 * Displays a search image button inside a form. Each constructor inflates shopping_search_btn into
 * the view, and onFinishInflate then looks up the button. No click listener is attached, and ready
 * and setText leave the view unchanged.
 */
package ke.co.interintel.adaptiveui.elements.shoppingsearchbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;

public class ShoppingSearchBtn extends FormElement implements ReadyFormElement {

    private ImageView button;

    public ShoppingSearchBtn(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShoppingSearchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ShoppingSearchBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The button can be found here because the constructor already inflated the child layout;
        // the reference is kept, but no listener is bound to it.
        button = (ImageView) findViewById(R.id.button);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shopping_search_btn, this);
    }

    /**
     * Factory method to generate a new ShoppingSearchBtn from a resource layout.
     */
    public static ShoppingSearchBtn newInstance(Context context) {
        // Returns the inflated view directly; unlike ShoppingScanBtn.newInstance, it does not call
        // setActivity.
        return (ShoppingSearchBtn) LayoutInflater.from(context).inflate(R.layout.element_shopping_search_btn, null);
    }

    /**
     * Accepts the form parameters but stores none of them.
     */
    @Override
    public void ready(Hashtable<String, String> params, BaseActivity baseActivity, Feed feed, Hashtable<String, String> localParams) {
    }

    public void setText(String text){
    }
}
