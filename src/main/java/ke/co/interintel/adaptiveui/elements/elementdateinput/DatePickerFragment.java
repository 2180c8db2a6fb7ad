/*
 * Dialog that lets the user pick a date for an EditText and writes it back as dd-MM-yyyy.
 * newInstance must be used, since it sets the target field, the bounds and the starting date;
 * onCreateDialog then builds a DatePickerDialog and applies min and max to its picker, and
 * onDateSet writes the chosen date into the field. The bounds use the same "current" and
 * parsable-date rules as DateInput, so the picker and the later check agree.
 */
package ke.co.interintel.adaptiveui.elements.elementdateinput;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import ke.co.interintel.adaptiveui.utils.Utils;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Starting date shown by the picker; month is 0-based, as Calendar and DatePicker expect.
     */
    int year, month, day;
    private DatePickerDialog datePickerDialog;
    EditText editText;
    String min, max;

    public static DatePickerFragment newInstance(EditText editText, String max, String min) {
        DatePickerFragment f = new DatePickerFragment();
        f.editText = editText;
        f.max = max;
        f.min = min;

        // Existing text is split on "-" and read as day, month and year, the reverse of what
        // onDateSet writes. A non-numeric part stops parsing and leaves the remaining fields at 0;
        // fewer than three parts makes nextToken throw NoSuchElementException, which is not caught
        // here.
        if (editText.getText().toString().length() > 0) {
            StringTokenizer tk = new StringTokenizer(editText.getText().toString(), "-");
            try {
                f.day = Integer.parseInt(tk.nextToken());
                f.month = Integer.parseInt(tk.nextToken()) - 1;
                f.year = Integer.parseInt(tk.nextToken());
            } catch (NumberFormatException ex) {

            }
        } else {
            final Calendar c = Calendar.getInstance();
            f.year = c.get(Calendar.YEAR);
            f.month = c.get(Calendar.MONTH);
            f.day = c.get(Calendar.DAY_OF_MONTH);
        }

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A min of "0" restarts the picker at today even when the field already holds a date.
        if (min.equals("0")) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }


        // From Android N the default theme is used; older versions get the holo light theme with a
        // transparent window background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        } else {
            datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
            datePickerDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

        }

        final Calendar c = Calendar.getInstance();
        c.get(Calendar.YEAR);
        c.get(Calendar.MONTH);
        c.get(Calendar.DAY_OF_MONTH);

        // Any min other than "0" first floors the picker at about the current moment; a parsable
        // min or "current" below replaces that floor.
        if (!min.equals("0")) {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }

        // The picker bounds below are applied only on Honeycomb or later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Date minDate = Utils.parseDate(min);
            Date maxDate = Utils.parseDate(max);

            // A parsable min becomes the exact floor; "current" becomes midnight today, which lets
            // today be picked.
            if (minDate != null) {
                datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
            } else if (min.equals("current")) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            }

            // A parsable max becomes the ceiling; "current" becomes the last millisecond of today
            // so today stays selectable.
            if (maxDate != null) {
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
            } else if (max.equals("current")) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);

                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            }
        }
        return datePickerDialog;

    }

    @Override
    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
        // Write the picked date back as dd-MM-yyyy, the form DateInput checks and newInstance
        // splits on when the dialog is reopened. mm is 0-based, hence +1.
        editText.setText(Utils.getPaddedNumber(dd) + "-" + Utils.getPaddedNumber(mm + 1) + "-" + yy);
    }
}
