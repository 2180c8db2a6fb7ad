/*
 * A form field for choosing a colour. The user picks it in a dialog or types it into a text box,
 * where it shows as a #RRGGBB string. The constructor inflates the layout into this view.
 * onFinishInflate then binds the child views, makes the button open a colour picker, and moves the
 * floating hint on focus changes. The picker's OK callback writes the hex text and paints the box
 * with the chosen colour. getValue checks the text against a hex pattern and returns a pass flag
 * plus a map, keyed by the field name, that holds either the value or the error.
 */
package ke.co.interintel.adaptiveui.elements.elementcolorinput;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.utils.Utils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorInput extends FormElement implements ValueFormElement, View.OnClickListener {

    /**
     * Starting colour handed to the picker when it is built, and replaced with the chosen colour
     * on each OK.
     */
    private int myColor;
    private AmbilWarnaDialog dialog;
    private TextInputLayout textInputLayout;



    private FloatingActionButton fab_color;

    private EditText editText;


    public EditText getEditText() {
        return editText;
    }

    public ColorInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_input, this);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textInputLayout=(TextInputLayout)findViewById(R.id.input_layoutText);
        editText=(EditText)findViewById(R.id.editText);


        fab_color=(FloatingActionButton)findViewById(R.id.fab_color);
        fab_color.setOnClickListener(this);
        // The dialog is built once, so its starting colour is myColor at inflate time, which is 0
        // unless set earlier.
        dialog = new AmbilWarnaDialog(getContext(), myColor,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        myColor = color;
                        // Masking drops the alpha byte and %06X pads to six digits, so 0xFF0000FF
                        // becomes "#0000FF".
                        String hexColor = String.format("#%06X", (0xFFFFFF & color));
                        editText.setText(hexColor);
                        editText.setBackgroundColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                        Dialog currentDialog = dialog.getDialog();
                        currentDialog.dismiss();

                    }
                });

        // The hint shows only when the field is unfocused and empty, so it never sits over typed
        // text.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    textInputLayout.setHint("");
                }
                else
                {
                    String txt = editText.getText().toString();
                    if (txt.isEmpty()) {
                        textInputLayout.setHint("color");
                    }
                    else
                    {
                        textInputLayout.setHint("");
                    }
                }

            }
        });
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> result =new Hashtable<>();
        editText.setError(null);
        String value=editText.getText().toString().trim();
        // min only fills the error message's format argument. If getMin is not an integer, min
        // stays 0 and the layout's error state is left as it was.
        int min=0;
        try {
            min = Integer.parseInt(this.getMin());
            textInputLayout.setErrorEnabled(false);
        }
        catch (NumberFormatException e)
        {

        }

        // Hex color in #RRGGBB or #RGB form
        String expression="^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
        // The text is trimmed first. "#FFF" and " #a1b2c3 " pass, while "FFF" and "#FFFF" fail.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()){
            String error=String.format(Utils.getStringResource(R.string.color_error),min);
            editText.setError(error);
            // On failure, the map holds the error message under the field name instead of the
            // input.
            result.put(getName(),error);
            return Pair.create(false,result);

        }
        result.put(getName(),value);
        return Pair.create(true,result);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name=name;
    }

    @Override
    public void setValue(String value) {
        // The literal string "null" counts as no value. An empty string clears the text but keeps
        // the hint, and only non-empty text also hides the hint.
        if (!value.equals("null")) {
            editText.setText(value);
        }
        if (!value.equals("null") && !value.isEmpty()) {
            editText.setText(value);
            textInputLayout.setHint("");
        }

    }

    public static ColorInput newInstance(Context context) {

        return (ColorInput)LayoutInflater.from(context).inflate(R.layout.element_color_input,null);
    }

    @Override
    public void onClick(View view) {
        dialog.show();
    }
}
