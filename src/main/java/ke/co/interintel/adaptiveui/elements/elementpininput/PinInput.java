/*
 * Turns a masked numeric text field into a form element whose PIN can come from the system
 * keyboard or from an on-screen keypad inflated with it. Keypad views are found and wired in
 * onFinishInflate. Every key click goes through onClick to buttonClickEvent, which rebuilds the
 * whole field text and writes it back. getValue checks the entered length against the element's
 * minimum and returns a validity flag plus a table keyed by the element name, holding either the
 * PIN or the error text. Views are only looked up in onFinishInflate, so the setters and getters
 * that touch them rely on inflation having finished.
 */
package ke.co.interintel.adaptiveui.elements.elementpininput;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.utils.Utils;

public class PinInput extends FormElement implements ValueFormElement,View.OnClickListener {
    /**
     * Switch for keypad visibility; the empty default matches neither of the two types that hide
     * the keypad.
     */
    private String ElementType="";
    private EditText edtPinNo;
    private TextView lblinfo;
    private Button buttonCode;
    private Form form;
    public PinInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * Inflates pin_input with this view as parent, so the field, label and keypad become children
     * of this element and findViewById on this view finds them.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootview = inflater.inflate(R.layout.pin_input, this);
    }

    /**
     * Returns null until onFinishInflate has looked the field up.
     */
    public EditText getEditText(){return this.edtPinNo;}
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        edtPinNo = (EditText)findViewById(R.id.pin_edit);
        lblinfo=(TextView)findViewById(R.id.statusview);
        buttonCode=(Button)findViewById(R.id.button_code);
        // The code button, each digit key and the cancel key are all given the default color; the
        // delete image keeps its own background.
        buttonCode.setBackgroundColor(Constants.defaultColor);
        TableLayout numericpad = (TableLayout) findViewById(R.id.numericPad);
        // The number class with the password variation asks for a numeric keyboard that hides
        // digits; the transformation method below also masks text written by the keypad through
        // setText.
        edtPinNo.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        edtPinNo.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both of these element types hide the on-screen keypad. Any other value, including the
        // empty default, leaves it visible. setElementType does the same for a type set later.
        if(getElementType().equals("PIN INPUT")){numericpad.setVisibility(View.GONE);}
        else if(getElementType().equals("PINPAD INPUT")){numericpad.setVisibility(View.GONE);}
        //button 0
        TextView button0=(TextView)findViewById(R.id.button0);
        // Every key uses this view as its listener, so one onClick routes all keys to
        // buttonClickEvent, which tells them apart by view id.
        button0.setOnClickListener(this);
        // The cast requires each key background to be a GradientDrawable shape; any other drawable
        // would throw ClassCastException here and stop the rest of the wiring.
        GradientDrawable drawable = (GradientDrawable)button0.getBackground();
        drawable.setColor(Constants.defaultColor);
        //button 1
        TextView button1=(TextView)findViewById(R.id.button1);
        button1.setOnClickListener(PinInput.this);
        GradientDrawable drawable1 = (GradientDrawable)button1.getBackground();
        drawable1.setColor(Constants.defaultColor);
        ///button 2
        TextView button2=(TextView)findViewById(R.id.button2);
        button2.setOnClickListener(this);
        GradientDrawable drawable2 = (GradientDrawable)button2.getBackground();
        drawable2.setColor(Constants.defaultColor);
        //button 3
        TextView button3=(TextView)findViewById(R.id.button3);
        button3.setOnClickListener(this);
        GradientDrawable drawable3 = (GradientDrawable)button3.getBackground();
        drawable3.setColor(Constants.defaultColor);
        ///button 4
        TextView button4=(TextView)findViewById(R.id.button4);
        button4.setOnClickListener(this);
        GradientDrawable drawable4 = (GradientDrawable)button4.getBackground();
        drawable4.setColor(Constants.defaultColor);
        //button 5
        TextView button5=(TextView)findViewById(R.id.button5);
        button5.setOnClickListener(this);
        GradientDrawable drawable5 = (GradientDrawable)button5.getBackground();
        drawable5.setColor(Constants.defaultColor);
        ///button 6
        TextView button6=(TextView)findViewById(R.id.button6);
        button6.setOnClickListener(this);
        GradientDrawable drawable6 = (GradientDrawable)button6.getBackground();
        drawable6.setColor(Constants.defaultColor);
        //button 7
        TextView button7=(TextView)findViewById(R.id.button7);
        button7.setOnClickListener(this);
        GradientDrawable drawable7 = (GradientDrawable)button7.getBackground();
        drawable7.setColor(Constants.defaultColor);
        ///button 8
        TextView button8=(TextView)findViewById(R.id.button8);
        button8.setOnClickListener(this);
        GradientDrawable drawable8 = (GradientDrawable)button8.getBackground();
        drawable8.setColor(Constants.defaultColor);
        //button 9
        TextView button9=(TextView)findViewById(R.id.button9);
        button9.setOnClickListener(this);
        GradientDrawable drawable9 = (GradientDrawable)button9.getBackground();
        drawable9.setColor(Constants.defaultColor);
        ///button Del
        ImageView buttonDel=(ImageView)findViewById(R.id.buttonDel);
        buttonDel.setOnClickListener(this);
        //button Cancel
        TextView buttonCancel=(TextView)findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
        GradientDrawable cancelDrawable = (GradientDrawable)buttonCancel.getBackground();
        cancelDrawable.setColor(Constants.defaultColor);

        edtPinNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }


        });
    }


    /**
     * Reads the current text, changes it by the pressed key and writes it back: digits append,
     * delete drops the last character, cancel clears. For example "12" with button3 gives "123",
     * then buttonDel gives "12". Views with other ids leave the field as it is.
     */
    public void buttonClickEvent(View v) {

            String pin = edtPinNo.getText().toString();
            // Any exception thrown while handling a key press is caught by the empty handler
            // below, and that press has no further effect.
            try {
                int id = v.getId();
                if (id == R.id.button0) {
                    pin += "0";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button1) {
                    pin += "1";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button2) {
                    pin += "2";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button3) {
                    pin += "3";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button4) {
                    pin += "4";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button5) {
                    pin += "5";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button6) {
                    pin += "6";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button7) {
                    pin += "7";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button8) {
                    pin += "8";
                    edtPinNo.setText(pin);
                } else if (id == R.id.button9) {
                    pin += "9";
                    edtPinNo.setText(pin);
                } else if (id == R.id.buttonDel) {
                    // Guards the empty case, where substring(0, -1) would throw; delete on ""
                    // simply writes "" back.
                    if (pin != null && pin.length() > 0) {
                        pin = pin.substring(0, pin.length() - 1);
                    }
                    edtPinNo.setText(pin);
                } else if (id == R.id.buttonCancel) {
                    pin = "";
                    edtPinNo.setText(pin);
                }
            }catch(Exception ex){}
    }

    @SuppressWarnings("serial")
	@Override
    public Pair<Boolean,Hashtable<String,String>> getValue() {
        final Hashtable<String,String> result=new Hashtable<>();
        // Clears an error left by an earlier failed call before checking again.
        edtPinNo.setError(null);

        String value=edtPinNo.getText().toString();

        int minimum=0;
        // A minimum that is null or not an integer makes parseInt throw NumberFormatException,
        // leaving 0, so any length, even empty, passes.
        try{minimum=Integer.parseInt(this.getMin());}catch (NumberFormatException x){}


        // Example: a minimum of "4" with "123" fails because 3 < 4, while "1234" passes.
        if(value.length()<minimum){
            String strErrorMessage = String.format(Utils.getStringResource(R.string.min_error), minimum);
        edtPinNo.setError(strErrorMessage);
        lblinfo.setText(strErrorMessage);
        // On failure the error message, not the PIN, is stored under the element name and the flag
        // is false; the message is also shown on the field and on the status label.
        result.put(this.getName(),strErrorMessage);
        return Pair.create(false,result);
        }
        result.put(this.getName(), value);
        return Pair.create(true,result);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }



    @Override
    public void setValue(String value) {
       // The literal string "null" counts as no value and leaves the field unchanged.
       if(!value.equals("null")){
        edtPinNo.setText(value);
       }
    }

    /**
     * Inflates element_pin_input without a parent; the cast requires that layout's root to be a
     * PinInput.
     */
    public static PinInput newInstance(Context context){
        return (PinInput)LayoutInflater.from(context).inflate(R.layout.element_pin_input,null);
    }

    @Override
    public void onClick(View v) {
         buttonClickEvent(v);
    }

    public void setLable(String value){lblinfo.setText(value);}
    public void setForm(Form form){
        this.form=form;
        // The Form receives clicks from the code button, so it has to be a View.OnClickListener.
        buttonCode.setOnClickListener(form);
    }

    public String getElementType() {
        return ElementType;
    }

    public void setElementType(String elementType) {
        ElementType = elementType;
        // Hides the keypad for the two PIN types; any other type leaves its current visibility, so
        // a keypad hidden once stays hidden.
        if(elementType.equals("PIN INPUT")||elementType.equals("PINPAD INPUT")){findViewById(R.id.numericPad).setVisibility(View.GONE);}
    }
}
