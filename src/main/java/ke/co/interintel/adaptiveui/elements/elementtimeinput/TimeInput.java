/*
 * A text input whose value is a time, checked against optional lower and upper bounds from
 * getMin() and getMax(). Each bound is either a time that Utils.parseTime can read or the word
 * "current", compared with the present instant from Calendar. The text itself is read with
 * Utils.parseTimeInput. The first failing check sets the field error and returns false with that
 * message under getName(); otherwise the raw text is returned.
 */
package ke.co.interintel.adaptiveui.elements.elementtimeinput;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;
import ke.co.interintel.adaptiveui.utils.Utils;

public class TimeInput extends TextInput {


	/**
	 * The root of time_input must be a TimeInput for the cast to succeed.
	 */
	public static TimeInput newInstance(Context context) {
		return (TimeInput) LayoutInflater.from(context).inflate(
				R.layout.time_input, null);
	}

	public TimeInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Pair<Boolean, Hashtable<String, String>> getValue() {

		Hashtable<String, String> details = new Hashtable<>();
		EditText editText = getEditText();
		editText.setError(null);
		String val = editText.getText().toString();

		Date currentTime = Utils.parseTimeInput(val);

		// date format if there is one
		Date minDate = Utils.parseTime(getMin());
		Date maxDate = Utils.parseTime(getMax());

		// Only a lower bound requires a time: if the text cannot be parsed, this branch and the
		// "current" branch fail with the time-required error, while the upper-bound checks let an
		// unparsed time through.
		if (minDate != null) {
			if (currentTime == null) {
				String timerequired = Utils
						.getStringResource(R.string.time_required_error);
				editText.setError(timerequired);
				details.put(getName(), timerequired);
				return Pair.create(false, details);
			}
			if (currentTime.before(minDate)) {
				// The message shows the first five characters of the min string, e.g. "08:30:00"
				// gives "08:30"; a min shorter than five characters throws here.
				String minError = String.format(
						Utils.getStringResource(R.string.time_min_error),
						getMin().substring(0, 5));
				editText.setError(minError);
				details.put(getName(), minError);
				return Pair.create(false, details);
			}
		} else if (getMin().equals("current")) {
			if (currentTime == null) {
				String timerequired = Utils
						.getStringResource(R.string.time_required_error);
				editText.setError(timerequired);
				details.put(getName(), timerequired);
				return Pair.create(false, details);
			}

			Calendar c = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss.SSS");

			Log.d("Error", sdf.format(currentTime));
			Log.d("Error", sdf.format(c.getTimeInMillis()));

			// Any time before this instant fails, and the message names the bound as "current
			// time".
			if (currentTime.before(new Date(c.getTimeInMillis()))) {
				String minError = String.format(Utils.getStringResource(R.string.time_min_error), getMin() + " time");
				editText.setError(minError);
				details.put(getName(), minError);

				return Pair.create(false, details);
			}
		}
		if (maxDate != null) {

			SimpleDateFormat sdf = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss.SSS");

			if (currentTime != null) {
				Log.d("Error", sdf.format(currentTime));
			}
			Log.d("Error", sdf.format(maxDate));

			// An unparsed time skips this check, so with only an upper bound, empty text is
			// accepted.
			if ((currentTime != null) && currentTime.after(maxDate)) {
				String maxError = String.format(
						Utils.getStringResource(R.string.time_max_error),
						getMax().substring(0, 5));
				editText.setError(maxError);
				details.put(getName(), maxError);
				return Pair.create(false, details);
			}
		} else if (getMax().equals("current")) {
			Calendar c = Calendar.getInstance();
			if ((currentTime != null)
					&& currentTime.after(new Date(c.getTimeInMillis()))) {
				String maxError = String.format(Utils.getStringResource(R.string.time_max_error), getMax() + " time");
				editText.setError(maxError);
				details.put(getName(), maxError);

				return Pair.create(false, details);
			}
		}

		// Returns the raw text, not the parsed time.
		details.put(getName(), val);
		return Pair.create(true, details);

	}

}
