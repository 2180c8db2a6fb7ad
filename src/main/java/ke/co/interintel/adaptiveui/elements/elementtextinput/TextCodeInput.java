/*
 * A form element for entering a numeric code by an on-screen keypad, by typing, or from received
 * message text parsed by parseCode. The constructor inflates the layout, and onFinishInflate looks
 * up its views, so the getters return null until inflation finishes. Every edit passes through one
 * text watcher. Once the text reaches four characters, the watcher writes it into the form's feed
 * params and clicks buttonCode, which hands control to the Form given to setForm. getValue checks
 * the text length against getMin().
 */
package ke.co.interintel.adaptiveui.elements.elementtextinput;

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
import android.widget.TextView;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.utils.Utils;

import alvevan.smscodereader.interfaces.OTPListener;
import alvevan.smscodereader.receivers.OtpReader;

public class TextCodeInput extends FormElement implements ValueFormElement,
		OTPListener, View.OnClickListener {

	/**
	 * Matches runs of one to four digits; parseCode keeps the last such run in a message.
	 */
	public static final String OTP_REGEX = "[0-9]{1,4}";
	private EditText edtPinNo;
	private TextView lblinfo;
	private Button buttonCode;
	/**
	 * Set only by setForm and read by the text watcher, so setForm must run before the entry
	 * reaches four characters, or the watcher dereferences null.
	 */
	private Form form;

	public TextCodeInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	/**
	 * Inflates code_input with this view as parent, adding the keypad and field as children; the
	 * fields are only filled in later by onFinishInflate.
	 */
	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.code_input, this);
	}

	public EditText getEditText() {
		return edtPinNo;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		edtPinNo = (EditText) findViewById(R.id.pin_edit);
		lblinfo = (TextView) findViewById(R.id.statusview);
		buttonCode = (Button) findViewById(R.id.button_code);

		// Numeric password input plus the password transformation keeps the digits masked, whether
		// typed or set by the keypad.
		edtPinNo.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		edtPinNo.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// Each keypad button sends its clicks to onClick and has its background tinted with
		// Constants.defaultColor; the cast requires every such background to be a
		// GradientDrawable, else a ClassCastException is thrown here.
		View btn0 = findViewById(R.id.button0);
		btn0.setOnClickListener(this);
		((GradientDrawable) btn0.getBackground())
				.setColor(Constants.defaultColor);
		View btn1 = findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		((GradientDrawable) btn1.getBackground())
				.setColor(Constants.defaultColor);
		View btn2 = findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		((GradientDrawable) btn2.getBackground())
				.setColor(Constants.defaultColor);
		View btn3 = findViewById(R.id.button3);
		btn3.setOnClickListener(this);
		((GradientDrawable) btn3.getBackground())
				.setColor(Constants.defaultColor);
		View btn4 = findViewById(R.id.button4);
		btn4.setOnClickListener(this);
		((GradientDrawable) btn4.getBackground())
				.setColor(Constants.defaultColor);
		View btn5 = findViewById(R.id.button5);
		btn5.setOnClickListener(this);
		((GradientDrawable) btn5.getBackground())
				.setColor(Constants.defaultColor);
		View btn6 = findViewById(R.id.button6);
		btn6.setOnClickListener(this);
		((GradientDrawable) btn6.getBackground())
				.setColor(Constants.defaultColor);
		View btn7 = findViewById(R.id.button7);
		btn7.setOnClickListener(this);
		((GradientDrawable) btn7.getBackground())
				.setColor(Constants.defaultColor);
		View btn8 = findViewById(R.id.button8);
		btn8.setOnClickListener(this);
		((GradientDrawable) btn8.getBackground())
				.setColor(Constants.defaultColor);
		View btn9 = findViewById(R.id.button9);
		btn9.setOnClickListener(this);
		((GradientDrawable) btn9.getBackground())
				.setColor(Constants.defaultColor);
		// The delete button gets a listener but keeps its own background colour.
		View btndel = findViewById(R.id.buttonDel);
		btndel.setOnClickListener(this);
		View btncancel = findViewById(R.id.buttonCancel);
		btncancel.setOnClickListener(this);
		((GradientDrawable) btncancel.getBackground())
				.setColor(Constants.defaultColor);

		// Registers this element as the OTPListener with OtpReader using the fixed argument shown;
		// received text comes back through otpReceived.
		OtpReader.bind(this, "40808");
		edtPinNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// submit automatically once the code is complete
				if (edtPinNo.getText().toString().length() > 3) {
					form.getFeed().getParams()
							.put(getName(), edtPinNo.getText().toString());
					// buttonCode's click listener is the Form set in setForm, so this hands the
					// completed code, already stored under getName() in the feed params, to the
					// form.
					buttonCode.performClick();
				}
			}
		});
	}

	/**
	 * Rebuilds the whole text and sets it back rather than inserting at the cursor, so digits
	 * always go on the end. Example: text "12" and button7 give "127", buttonDel then gives "12",
	 * on empty text it stays empty, and buttonCancel clears it. Each setText goes through the text
	 * watcher.
	 */
	public void buttonClickEvent(View view) {
		String code = edtPinNo.getText().toString();
		try {
			int id = view.getId();
			if (id == R.id.button0) {
				code += "0";
				edtPinNo.setText(code);
			} else if (id == R.id.button1) {
				code += "1";
				edtPinNo.setText(code);
			} else if (id == R.id.button2) {
				code += "2";
				edtPinNo.setText(code);
			} else if (id == R.id.button3) {
				code += "3";
				edtPinNo.setText(code);
			} else if (id == R.id.button4) {
				code += "4";
				edtPinNo.setText(code);
			} else if (id == R.id.button5) {
				code += "5";
				edtPinNo.setText(code);
			} else if (id == R.id.button6) {
				code += "6";
				edtPinNo.setText(code);
			} else if (id == R.id.button7) {
				code += "7";
				edtPinNo.setText(code);
			} else if (id == R.id.button8) {
				code += "8";
				edtPinNo.setText(code);
			} else if (id == R.id.button9) {
				code += "9";
				edtPinNo.setText(code);
			} else if (id == R.id.buttonDel) {
				if (code != null && code.length() > 0) {
					code = code.substring(0, code.length() - 1);
				}
				edtPinNo.setText(code);
			} else if (id == R.id.buttonCancel) {
				edtPinNo.setText("");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Validates length only: getMin() is parsed as an integer, and a null or non-numeric min
	 * leaves it 0, so any text passes. Example: min "4" and text "12" put the formatted min error
	 * on the field and the status label and return false with that message, not the text, under
	 * getName(); text "1234" returns true with the text.
	 */
	@Override
	public Pair<Boolean, Hashtable<String, String>> getValue() {
		Hashtable<String, String> details = new Hashtable<>();
		edtPinNo.setError(null);
		String val = edtPinNo.getText().toString();

		int minLength = 0;
		try {
			minLength = Integer.parseInt(getMin());
		} catch (NumberFormatException ex) {

		}

		if (val.length() < minLength) {
			String minError = String.format(
					Utils.getStringResource(R.string.min_error), minLength);
			edtPinNo.setError(minError);
			lblinfo.setText(minError);
			details.put(getName(), minError);

			return Pair.create(false, details);
		}
		details.put(getName(), val);
		return Pair.create(true, details);
	}

	/**
	 * Keeps the last match, not the first. Example: "Use 123456 ref 78" matches "1234", "56" and
	 * then "78", so it returns "78"; a message with no digits gives "".
	 */
	private String parseCode(String message) {
		Pattern p = Pattern.compile(OTP_REGEX);
		Matcher m = p.matcher(message);
		String code = "";
		while (m.find()) {
			code = m.group(0);
		}
		return code;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String n) {
		this.name = n;
	}

	/**
	 * value must not be null, since equals is called on it; the literal string "null" leaves the
	 * field unchanged.
	 */
	@Override
	public void setValue(String value) {
		if (!(value.equals("null"))) {
			edtPinNo.setText(value);
		}
	}

	/**
	 * Inflates element_codetext_input without a parent; its root must be a TextCodeInput for the
	 * cast to succeed.
	 */
	public static TextCodeInput newInstance(Context context) {
		return (TextCodeInput) LayoutInflater.from(context).inflate(
				R.layout.element_codetext_input, null);
	}

	@Override
	public void otpReceived(String messageText) {
		// Setting the parsed code passes through the text watcher, so a code of four or more
		// digits is submitted at once.
		String code = parseCode(messageText);
		edtPinNo.setText(code);
	}

	@Override
	public void onClick(View v) {
		// Every keypad digit, delete and cancel click lands here; buttonCode does not, as its
		// listener is the form.
		buttonClickEvent(v);
	}

	public void setLable(String label) {
		lblinfo.setText(label);
	}

	public void setForm(Form form) {
		this.form = form;
		buttonCode.setOnClickListener(form);
	}
}
