/*
 * Builds a read-only labelled text block by inflating text_view with no parent. It fills the
 * label, in a font loaded from the app's assets, and the content text, tints the inner container
 * with the default colour, and returns the layout ready to add to a vertical form.
 */
package ke.co.interintel.adaptiveui.elements.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.utils.UIUtils;

public class ElementTextView {
    @SuppressLint("ResourceAsColor")
    public static LinearLayout newInstance(Context context, String labelText,String textContent){
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.text_view, null);

        TextView label = (TextView) layout.findViewById(R.id.label);
        // The font file is loaded again on every call; each block gets its own Typeface.
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Product-Sans-Regular.ttf");

        label.setText(labelText);
        label.setTypeface(tf);
        LinearLayout linearLayout = layout.findViewById(R.id.ll_text);
        linearLayout.setBackgroundColor(Constants.defaultColor);
        TextView textContentView = layout.findViewById(R.id.text);
        textContentView.setText(textContent);
        // Because the layout was inflated without a parent, its XML root layout params are
        // dropped, so full width and content height are set here.
        layout.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = UIUtils.dip2px(context,2);
        // Only the left and right sides get UIUtils.dip2px(context, 2) of padding; top and bottom
        // stay at 0.
        layout.setPadding(padding,0,padding,0);
        return layout;
    }
}
