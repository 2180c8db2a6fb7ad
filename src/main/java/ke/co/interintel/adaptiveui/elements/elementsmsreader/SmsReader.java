/*
 * A numeric on-screen keypad form element that collects an SMS code into a masked digit field. The
 * constructor inflates the keypad layout into this view. onFinishInflate then looks up the field,
 * the status label and the twelve keys, and registers this object as the click listener for all of
 * them. onClick routes each press to buttonClickEvent, which edits the field text. getValue later
 * reads that text and checks it against the minimum length from getMin, and setValue prefills it.
 */
package ke.co.interintel.adaptiveui.elements.elementsmsreader;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.utils.Utils;

public class SmsReader extends FormElement implements ValueFormElement, View.OnClickListener {
	/**
	 * Holds the entered digits. It is null until onFinishInflate runs, so key presses, getValue
	 * and setValue all depend on inflation having finished.
	 */
	private EditText edtPinNo;
 
	/**
	 * Status label whose prompt getValue overwrites with the length error message.
	 */
	private TextView lblinfo;

	public SmsReader(Context context, AttributeSet attrs) {
		super(context, attrs);

		initializeViews(context);
	}

	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the keypad views as children of this element, which is why onFinishInflate can
		// find them by id afterwards.
		inflater.inflate(R.layout.pin_input, this);
	}
	public EditText getEditText() {
		return this.edtPinNo;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		edtPinNo = (EditText) findViewById(R.id.pin_edit);
		
		lblinfo = (TextView) findViewById(R.id.statusview);
		lblinfo.setText("ENTER SMS CODE");
		// Number input with the password variation, plus the password transformation method, keeps
		// typed digits masked.
		edtPinNo.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		edtPinNo.setTransformationMethod(PasswordTransformationMethod.getInstance());
		final TextView btn0 = (TextView) this.findViewById(R.id.button0);
		final TextView btn1 = (TextView) this.findViewById(R.id.button1);
		final TextView btn2 = (TextView) this.findViewById(R.id.button2);
		final TextView btn3 = (TextView) this.findViewById(R.id.button3);
		final TextView btn4 = (TextView) this.findViewById(R.id.button4);
		final TextView btn5 = (TextView) this.findViewById(R.id.button5);
		final TextView btn6 = (TextView) this.findViewById(R.id.button6);
		final TextView btn7 = (TextView) this.findViewById(R.id.button7);
		final TextView btn8 = (TextView) this.findViewById(R.id.button8);
		final TextView btn9 = (TextView) this.findViewById(R.id.button9);
		final ImageView btnDel = (ImageView) this.findViewById(R.id.buttonDel);
		final TextView btnClr = (TextView) this.findViewById(R.id.buttonCancel);

		btn0.setOnClickListener(SmsReader.this);
		btn1.setOnClickListener(SmsReader.this);
		btn2.setOnClickListener(SmsReader.this);
		btn3.setOnClickListener(SmsReader.this);
		btn4.setOnClickListener(SmsReader.this);
		btn5.setOnClickListener(SmsReader.this);
		btn6.setOnClickListener(SmsReader.this);
		btn7.setOnClickListener(SmsReader.this);
		btn8.setOnClickListener(SmsReader.this);
		btn9.setOnClickListener(SmsReader.this);
		btnDel.setOnClickListener(SmsReader.this);
		btnClr.setOnClickListener(SmsReader.this);
	}

	/**
	 * Each digit key appends its digit, the delete key drops the last character and the cancel key
	 * empties the field. For example, with "123" pressing 4 gives "1234", and delete gives "12".
	 * Any exception during the update is caught and ignored, so a press never throws out of this
	 * method.
	 */
	public void buttonClickEvent(View v) {
		final EditText pinField = edtPinNo;
		String pin = pinField.getText().toString();

		try {
			// library resource ids are not constant, so no switch here
			int id = v.getId();
			if (id == R.id.button0) {
				pin = pin + "0";
				pinField.setText(pin);
			} else if (id == R.id.button1) {
				pin = pin + "1";
				pinField.setText(pin);
			} else if (id == R.id.button2) {
				pin = pin + "2";
				pinField.setText(pin);
			} else if (id == R.id.button3) {
				pin = pin + "3";
				pinField.setText(pin);
			} else if (id == R.id.button4) {
				pin = pin + "4";
				pinField.setText(pin);
			} else if (id == R.id.button5) {
				pin = pin + "5";
				pinField.setText(pin);
			} else if (id == R.id.button6) {
				pin = pin + "6";
				pinField.setText(pin);
			} else if (id == R.id.button7) {
				pin = pin + "7";
				pinField.setText(pin);
			} else if (id == R.id.button8) {
				pin = pin + "8";
				pinField.setText(pin);
			} else if (id == R.id.button9) {
				pin = pin + "9";
				pinField.setText(pin);
			} else if (id == R.id.buttonDel) {
				// On an empty field, delete leaves the text empty instead of calling substring
				// with -1.
				if (pin != null && pin.length() > 0) {
					pin = pin.substring(0, pin.length() - 1);
				}
				pinField.setText(pin);
			} else if (id == R.id.buttonCancel) {
				pinField.setText("");
			}
		} catch (Exception ex) {
		}
	}
 

	@Override
	public Pair<Boolean, Hashtable<String, String>> getValue() {
		Hashtable<String, String> returnArgs = new Hashtable<String, String>();
		boolean isvalid = true;
		edtPinNo.setError(null);

		String userval = edtPinNo.getText().toString();

		int min = 0;
		try {
			// A getMin value that is not an integer, including null, leaves min at 0, so any
			// length is accepted.
			min = Integer.parseInt(this.getMin());
		} catch (NumberFormatException nfe) {
		}

		// For example, with min 4 and text "12" the result is false. The map then holds the
		// formatted min_error message under the element name instead of the digits, and the same
		// text appears as the field error and the label text.
		if (userval.length() < min) {
			isvalid = false;
			String fmt = Utils.getStringResource(R.string.min_error);
			userval = String.format(fmt, min);
			edtPinNo.setError(userval);
			lblinfo.setText(userval);
			returnArgs.put(this.getName(), userval);
		}

		if (isvalid) {
			returnArgs.put(getName(), userval);
		}

		return Pair.create(isvalid, returnArgs);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setValue(String value) {
		// The literal text "null" is ignored, so the field keeps its contents.
		if (!value.equals("null")) {
			edtPinNo.setText(value);
		}
	}

	/**
	 * The cast requires the root of element_pin_input to be this class. Inflating with no parent
	 * leaves attaching the view to the caller.
	 */
	public static SmsReader newInstance(Context context) {
		return (SmsReader) LayoutInflater.from(context).inflate(
				R.layout.element_pin_input, null);
	}

	@Override
	public void onClick(View v) {
		buttonClickEvent(v);
	}

}
