/*
 * Static factory helpers that build ready-to-place form widgets. Each method creates a custom
 * element through its newInstance factory, applies some of a hint, input type, icon, generated
 * view id, padding and full-width layout parameters, and returns it. Many builders take the
 * element's JSON array and read fixed positions from it: 0 for the hint label, 5 for a value, HTML
 * or option rows, and 6 for an icon name. The dropdown builders seed their adapter with a hint row
 * whose value is "-1". When touched, the date and time fields cast the Context to
 * AppCompatActivity, so they must be given an activity of that type.
 */
package ke.co.interintel.adaptiveui.elements;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.elementccexpiration.ElementCCExpiration;
import ke.co.interintel.adaptiveui.elements.elementccinput.ElementCCInput;
import ke.co.interintel.adaptiveui.elements.elementcheckbox.SwitchView;
import ke.co.interintel.adaptiveui.elements.elementcolorinput.ColorInput;
import ke.co.interintel.adaptiveui.elements.elementcvcinput.ElementCVCInput;
import ke.co.interintel.adaptiveui.elements.elementdateinput.DateInput;
import ke.co.interintel.adaptiveui.elements.elementdateinput.DatePickerFragment;
import ke.co.interintel.adaptiveui.elements.elementdropdown.DropDown;
import ke.co.interintel.adaptiveui.elements.elementdropdown.StaticDropDown;
import ke.co.interintel.adaptiveui.elements.elementdropdown.adapters.DropdownWithHintAdapter;
import ke.co.interintel.adaptiveui.elements.elementlink.Link;
import ke.co.interintel.adaptiveui.elements.elementmarkup.ElementMarkUp;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;
import ke.co.interintel.adaptiveui.elements.elementtimeinput.TimeInput;
import ke.co.interintel.adaptiveui.elements.elementtimeinput.TimePickerFragment;
import ke.co.interintel.adaptiveui.elements.gpselect.GpSelect;
import ke.co.interintel.adaptiveui.elements.industriescategories.IndustriesCategories;
import ke.co.interintel.adaptiveui.elements.industriescategories.adapters.DropdownWithHintAdapter2;
import ke.co.interintel.adaptiveui.elements.raisedbutton.RaisedButton;
import ke.co.interintel.adaptiveui.elements.textview.ElementTextView;
import ke.co.interintel.adaptiveui.utils.UIUtils;
import ke.co.interintel.adaptiveui.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
    public static final int viewBackgroundColor = -12434878;
    public static final int cornerRadius = 10;

    private static final String TAG = Common.class.getSimpleName();

    /**
     * Loads a drawable resource and wraps it with DrawableCompat so tinting also works on older
     * API levels. A color of -1 skips the tint and returns the wrapped drawable as is, so -1 acts
     * as a "no tint" flag and opaque white cannot be asked for as a tint.
     */
    public static Drawable getDrawable(Context context, int drawable, int color) {
        Drawable wrapDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawable));
        if (color != -1)
            DrawableCompat.setTint(wrapDrawable.mutate(), color);
        return wrapDrawable;
    }

    /**
     * Restyles a seek bar. The progress is a rounded rectangle filled with Constants.defaultColor
     * and clipped from the left to match the current progress, drawn over an inset background. The
     * thumb is a circle tinted with the same color.
     */
    public static void setSeekBarImages(Context context, SeekBar sb) {
        // The eight values are x and y radii for the four corners, so every corner gets a 5 px
        // radius; the null inset and inner radii make the shape solid.
        float[] roundedCorners = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        pgDrawable.getPaint().setColor(Constants.defaultColor);
        pgDrawable.getPaint().setStyle(Paint.Style.FILL);
        // ClipDrawable shows only the fraction of the fill given by its level, starting from the
        // left edge, which is how the filled part tracks progress.
        ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable bgDrawable = getDrawable(context, R.drawable.seekbar_bg, -1);
        // The background is shrunk by 5 px on every side of the bar's bounds.
        InsetDrawable background = new InsetDrawable(bgDrawable, 5, 5, 5, 5);

        Drawable thumb = getDrawable(context, R.drawable.orange_circle, Constants.defaultColor);

        sb.setThumb(thumb);

        // Layer order matters: the background is drawn first and the clipped progress on top of
        // it.
        sb.setProgressDrawable(new LayerDrawable(new Drawable[]{background, progress}));
    }


    /**
     * Creates a card-expiry field with its hint in title case. If setting the hint throws, the
     * stack trace is printed and the element is returned without the hint.
     */
    public static ElementCCExpiration getElementCCExpiration(String hint, Context context) {
        ElementCCExpiration e = ElementCCExpiration.newInstance(context);
        try {
            e.setInputHint(Utils.toTitleCase(hint));
        } catch (Exception error) {
            error.printStackTrace();
        }
        return e;
    }

    /**
     * Same pattern as getElementCCExpiration, for a card security code field.
     */
    public static ElementCVCInput getElementCVCInput(String hint, Context context) {
        ElementCVCInput e = ElementCVCInput.newInstance(context);
        try {
            e.setInputHint(Utils.toTitleCase(hint));
        } catch (Exception error) {
            error.printStackTrace();
        }
        return e;
    }

    /**
     * Same pattern again, for a card number field.
     */
    public static ElementCCInput getElementCCInput(String hint, Context context) {
        ElementCCInput e = ElementCCInput.newInstance(context);
        try {
            e.setInputHint(Utils.toTitleCase(hint));
        } catch (Exception error) {
            error.printStackTrace();
        }
        return e;
    }

    /**
     * The button label is used exactly as given, with no title-casing.
     */
    public static RaisedButton getRaisedButton(String btn, Context context) {
        RaisedButton e = RaisedButton.newInstance(context);
        e.setText(btn);
        return e;
    }

    /**
     * Creates a colour input and assigns it a newly generated view id.
     */
    public static ColorInput getColorInput(JSONArray jsonArray, Context context) {
        ColorInput e = ColorInput.newInstance(context);
        e.getEditText();
        int id = UIUtils.generateViewId();
        e.setId(id);
        return e;
    }

    /**
     * Base builder for text fields, reused by the password, numeric, PIN and email builders.
     * Position 0 of the JSON gives the hint and position 6 gives an icon name. If a read throws,
     * the trace is printed and the rest of the setup still runs. For example, a missing position 6
     * leaves the hint set but no icon, and the id and full-width layout are applied either way.
     */
    public static TextInput getTextInput(JSONArray jsonArray, Context context) {
        TextInput e = TextInput.newInstance(context);
        EditText et = e.getEditText();
        try {
            e.setInputHint(Utils.toTitleCase(jsonArray.getString(0))); //Hint
            // The int overload is used, so getIconDrawable returns a drawable resource id; the
            // zeros leave the top, right and bottom without a drawable.
            et.setCompoundDrawablesWithIntrinsicBounds(UIUtils.getIconDrawable(context, jsonArray.getString(6), true), 0, 0, 0); //View Icon
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int id = UIUtils.generateViewId();
        e.setId(id);
        e.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return e;
    }

    /**
     * Builds the same text field as getTextInput, reading the same JSON positions.
     */
    public static TextInput getTextxInput(JSONArray jsonArray, Context context) {
        TextInput e = TextInput.newInstance(context);
        EditText et = e.getEditText();
        try {
            e.setInputHint(Utils.toTitleCase(jsonArray.getString(0)));
            et.setCompoundDrawablesWithIntrinsicBounds(UIUtils.getIconDrawable(context, jsonArray.getString(6), true), 0, 0, 0); //View Icon
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int id = UIUtils.generateViewId();
        e.setId(id);
        e.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return e;
    }

    /**
     * Starts from the base text field, then marks the element as a password and masks what is
     * typed.
     */
    public static TextInput getPasswordInput(JSONArray jsonArray, Context context) {
        TextInput e = getTextInput(jsonArray, context);
        e.setAsPassword();
        EditText et = e.getEditText();
        // The input type selects a text keyboard in its password variation; the transformation
        // method is what shows dots instead of the characters.
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        return e;
    }

    /**
     * Only the keyboard changes to numeric; the digits stay visible, unlike getPinInput.
     */
    public static TextInput getNumericInput(JSONArray jsonArray, Context context) {
        TextInput e = getTextInput(jsonArray, context);
        EditText et = e.getEditText();
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        return e;
    }

    /**
     * Password handling as in getPasswordInput, but with a numeric keypad in the number-password
     * variation.
     */
    public static TextInput getPinInput(JSONArray jsonArray, Context context) {
        TextInput e = getTextInput(jsonArray, context);
        e.setAsPassword();
        EditText et = e.getEditText();
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        return e;
    }

    /**
     * Only the keyboard variation changes; no email format check happens here.
     */
    public static TextInput getEmailInput(JSONArray jsonArray, Context context) {
        TextInput e = getTextInput(jsonArray, context);
        EditText et = e.getEditText();
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return e;
    }


    public static LinearLayout getTextView(String text, String value, Context context) {
        return ElementTextView.newInstance(context, text, value);
    }

    /**
     * Creates a dropdown whose adapter starts with a single hint row. That row is a JSON object
     * whose name is the hint text and whose value is "-1".
     */
    public static DropDown getDropDown(String hint, Context context) {
        DropDown dropDown = DropDown.newInstance(context);
        ArrayList<JSONObject> list = new ArrayList<>();
        //**Add hint and value to the dropdown list
        JSONObject hintObject = new JSONObject();
        try {
            hintObject.put("name", hint);
            hintObject.put("value", "-1");
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }

        // The adapter and setAdapter receive the same list, and the hint row is added through the
        // adapter after it is built.
        DropdownWithHintAdapter adapter = new DropdownWithHintAdapter
                (context, R.layout.dropdown_item, R.id.item, list);
        adapter.add(hintObject);

        dropDown.setAdapter(adapter, list);
        dropDown.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return dropDown;
    }


    /**
     * Same as getDropDown, but the hint row also has phone and shop set to one space and selected
     * set to false.
     */
    public static GpSelect getSelect(String hint, Context context) {
        GpSelect gpSelect = GpSelect.newInstance(context);
        ArrayList<JSONObject> list = new ArrayList<>();
        //**Add hint and value to the dropdown list
        JSONObject hintObject = new JSONObject();
        try {
            hintObject.put("name", hint);
            hintObject.put("value", "-1");
            hintObject.put("phone", " ");
            hintObject.put("shop", " ");
            hintObject.put("selected", false);
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }

        DropdownWithHintAdapter adapter = new DropdownWithHintAdapter
                (context, R.layout.dropdown_item, R.id.item, list);
        adapter.add(hintObject);

        gpSelect.setAdapter(adapter, list);
        gpSelect.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return gpSelect;
    }


    /**
     * Same pattern with DropdownWithHintAdapter2; the hint row label is always the fixed text
     * "Industry Section".
     */
    public static IndustriesCategories getIndustriesCategories(String hint, Context context) {
        IndustriesCategories industriesCategories = IndustriesCategories.newInstance(context);
        ArrayList<JSONObject> list = new ArrayList<>();
        //**Add hint and value to the dropdown list
        JSONObject hintObject = new JSONObject();
        try {
            hintObject.put("name", "Industry Section");
            hintObject.put("value", "-1");
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }

        DropdownWithHintAdapter2 adapter = new DropdownWithHintAdapter2
                (context, R.layout.dropdown_item, R.id.item, list);
        adapter.add(hintObject);

        industriesCategories.setAdapter(adapter, list);
        industriesCategories.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return industriesCategories;
    }

    /**
     * Builds a dropdown from the element JSON: position 0 is the hint label and position 5 is a
     * string holding a JSON array of option objects. For example, if position 5 holds an array of
     * two objects, both are appended in order to the list the adapter was built on, and the parsed
     * array is passed to setAdapter.
     */
    public static StaticDropDown getStaticDropDown(JSONArray jsonArray, Context context) {
        StaticDropDown dropdown = StaticDropDown.newInstance(context);
        List<JSONObject> list = new ArrayList<>();
        JSONObject hintObject = new JSONObject();
        try {
            hintObject.put("name", jsonArray.get(0));
            hintObject.put("value", "-1");
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }

        DropdownWithHintAdapter adapter = new DropdownWithHintAdapter
                (context, R.layout.dropdown_item, R.id.item, list);
        adapter.add(hintObject);
        // Logs the raw element JSON under the DROPDOWN tag.
        Log.d("DROPDOWN", jsonArray.toString());
        try {
            String rows = jsonArray.getString(5);
            JSONArray values = new JSONArray(rows);
            // If position 5 is missing, is not a JSON array, or holds a non-object entry, the
            // JSONException skips setAdapter. No adapter is then set here, but the dropdown still
            // gets its layout parameters.
            for (int i = 0; i < values.length(); i++) {
                list.add(values.getJSONObject(i));
            }
            dropdown.setAdapter(adapter, values);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dropdown.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return dropdown;
    }

    /**
     * Builds a date field that cannot be typed into and opens a date picker when touched; max and
     * min are handed to the picker unchanged.
     */
    public static DateInput getDateInput(String hint, String max, String min, Context context) {
        final DateInput dateInput = DateInput.newInstance(context);
        EditText dateEditText = dateInput.getEditText();
        dateInput.setInputHint(hint);
        dateInput.setHint(hint);
        // A null key listener blocks keyboard entry, leaving the picker as the way to fill the
        // field.
        dateEditText.setKeyListener(null);
        dateInput.setId(UIUtils.generateViewId());
        dateInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Only ACTION_DOWN opens the picker, and it returns true to consume the event; later
        // events of the same gesture return false and fall through to the EditText.
        dateInput.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The cast throws ClassCastException if the Context is not an
                    // AppCompatActivity. The picker gets the EditText itself together with max and
                    // min.
                    DatePickerFragment.newInstance(dateInput.getEditText(), max, min)
                            .show(((AppCompatActivity) context).getSupportFragmentManager(), "datePicker");
                    dateInput.getEditText().requestFocus();
                    return true;
                }
                return false;
            }
        });
        return dateInput;
    }

    /**
     * Same pattern as getDateInput, using TimePickerFragment; unlike the date input, it gets 2 dp
     * horizontal padding and is not given a generated id.
     */
    public static TimeInput getTimeInput(String hint, String max, String min, Context context) {
        final TimeInput timeInput = TimeInput.newInstance(context);
        EditText dateEditText = timeInput.getEditText();
        timeInput.setInputHint(hint);
        timeInput.setHint(hint);
        dateEditText.setKeyListener(null);
        timeInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        timeInput.setPadding(UIUtils.dip2px(context, 2), 0, UIUtils.dip2px(context, 2), 0);
        timeInput.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TimePickerFragment.newInstance(timeInput.getEditText(), max, min)
                            .show(((AppCompatActivity) context).getSupportFragmentManager(),
                            "timePicker");
                    timeInput.getEditText().requestFocus();
                    return true;
                }
                return false;
            }
        });
        return timeInput;
    }

    /**
     * Creates a labelled switch with full width and 5 dp padding on the left and right.
     */
    public static SwitchView getSwitchBox(String text, Context context) {
        SwitchView vt = SwitchView.newInstance(context);

        vt.setText(text);
        vt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        vt.setPadding(UIUtils.dip2px(context, 5), 0, UIUtils.dip2px(context, 5), 0);
        return vt;
    }

    /**
     * Builds a markup view with JavaScript enabled. When google is true it loads a fixed web
     * address; otherwise it renders the HTML string at position 5 of the element JSON. If that
     * read throws, the trace is printed and value is still null when loadData runs.
     */
    public static ElementMarkUp getWebView(JSONArray jsonArray, Context context, boolean google) {
        ElementMarkUp webView = ElementMarkUp.newInstance(context);
        webView.getSettings().setJavaScriptEnabled(true);
        String value = null;
        if (google)
            webView.loadUrl("http://www.google.com");
        else {
            try {
                value = jsonArray.getString(5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // loadData takes the markup as the page content with the given MIME type and encoding,
            // without a base URL.
            webView.loadData(value, "text/html", "UTF-8");
        }

        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView.setPadding(UIUtils.dip2px(context, 5), 0, UIUtils.dip2px(context, 5), 0);

        return webView;
    }

    public static Link getLink(Context context) {
        return Link.newInstance(context);
    }

    /**
     * Inflates rawView without a parent, so its root must be a RelativeLayout or the cast throws.
     * It then sets a generated id, full width and a fixed height of 200 dp converted to pixels.
     */
    public static RelativeLayout getBarChart(Context context, int rawView) {
        RelativeLayout layout = (RelativeLayout) getLayoutInflater(context).inflate(rawView, null);
        layout.setId(UIUtils.generateViewId());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(context, 200)));
        return layout;
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
