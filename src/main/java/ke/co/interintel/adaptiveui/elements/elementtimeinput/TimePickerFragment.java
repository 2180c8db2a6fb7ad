/*
 * A dialog fragment that shows a 12-hour time picker and writes the chosen time back into a given
 * EditText as hour, minute and AM or PM. newInstance stores the target field and the starting hour
 * and minute on the fragment, and onCreateDialog passes them to the dialog.
 */
package ke.co.interintel.adaptiveui.elements.elementtimeinput;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.StringTokenizer;

import ke.co.interintel.adaptiveui.utils.Utils;

public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
	EditText editText;
	String max;
	String min;
	int hour, minute, seconds;

	public static TimePickerFragment newInstance(EditText editText, String max,
			String min) {
		TimePickerFragment fragment = new TimePickerFragment();
		fragment.editText = editText;
		fragment.max = max;
		fragment.min = min;

		// Existing text is split on ':' and its first two tokens are read as hour and minute; if
		// parsing fails, any field not yet set stays 0. Empty text starts from the current hour
		// and minute.
		if (editText.getText().toString().length() > 0) {
			StringTokenizer tokens = new StringTokenizer(editText.getText()
					.toString(), ":");
			try {
				fragment.hour = Integer.parseInt(tokens.nextToken());
				fragment.minute = Integer.parseInt(tokens.nextToken());
			} catch (NumberFormatException e) {

			}
		} else {
			final Calendar c = Calendar.getInstance();
			fragment.hour = c.get(Calendar.HOUR_OF_DAY);
			fragment.minute = c.get(Calendar.MINUTE);
		}

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// false selects the 12-hour display; the window background is made transparent so only the
		// Holo Light dialog shows.
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog, this, hour, minute,
				false);
		timePickerDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		return timePickerDialog;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Converts 24-hour to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 drop 12 and are
		// PM, and 1 to 11 are AM. Example: 18 and 5 give hour 6 and PM, written as the padded 6, a
		// colon, the padded 5 and " PM".
		int hour = hourOfDay;
		String AM_PM = "PM";
		if (hourOfDay == 0) {
			hour += 12;
			AM_PM = "AM";
		} else if (hourOfDay == 12) {
			// noon stays 12 PM
		} else if (hourOfDay > 12) {
			hour -= 12;
		} else {
			AM_PM = "AM";
		}
		editText.setText(Utils.getPaddedNumber(hour) + ":"
				+ Utils.getPaddedNumber(minute) + " " + AM_PM);
	}
}
