/*
 * Date field that checks the text in its TextInput edit text against the field's min and max
 * settings. getValue returns a pair: false with the error message under the field name when a
 * bound fails, or true with the raw text under the field name. Each bound may be a date string
 * that Utils.parseDate accepts or the word "current" meaning today; the lower bound is checked
 * first and the first failure returns.
 */
package ke.co.interintel.adaptiveui.elements.elementdateinput;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;
import ke.co.interintel.adaptiveui.utils.Utils;

public class DateInput extends TextInput {

    public DateInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the date_input layout, whose root must be a DateInput or the cast throws.
     */
    public static DateInput newInstance(Context context) {
        return (DateInput) LayoutInflater.from(context)
                .inflate(R.layout.date_input, null);
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        Hashtable<String, String> data = new Hashtable<>();
        String value;
        EditText editText = getEditText();
        String mainError;
        // Clears an earlier error so a value that now passes shows none.
        editText.setError(null);
        value = editText.getText().toString();
        // Unreadable or blank text gives null, which fails only when a lower bound is set; with
        // only an upper bound, or none, such text is returned as valid.
        Date valueDate = Utils.parseDateInput(value);
        Date minDate = Utils.parseDate(getMin());
        Date maxDate = Utils.parseDate(getMax());
        if (minDate != null) {

            if (valueDate == null) {
                mainError = Utils.getStringResource(R.string.date_required_error);
                editText.setError(mainError);
                data.put(getName(), mainError);
                return Pair.create(false, data);
            }

            if (valueDate.before(minDate)) {
                mainError = String.format(Utils.getStringResource(R.string.date_min_error),
                        getMin().substring(0, 10));
                editText.setError(mainError);
                data.put(getName(), mainError);
                return Pair.create(false, data);
            }
        } else if (getMin().equals("current")) {
            if (valueDate == null) {
                mainError = Utils.getStringResource(R.string.date_required_error);
                editText.setError(mainError);
                data.put(getName(), mainError);
                return Pair.create(false, data);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date minCurrent = new Date(calendar.getTimeInMillis());

            if (valueDate.before(minCurrent)) {
                mainError = String.format(Utils.getStringResource(R.string.date_min_error), getMin()
                        + " date");
                editText.setError(mainError);
                data.put(getName(), mainError);
                return Pair.create(false, data);
            }
        }
        if (maxDate != null) {
            if (valueDate != null && valueDate.after(maxDate)) {
                mainError = String.format(Utils.getStringResource(R.string.date_max_error),
                        getMax().substring(0, 10));
                editText.setError(mainError);
                data.put(getName(), mainError);
                return Pair.create(false, data);
            }
        } else if (getMax().equals("current")) {

            // "current" as the upper bound is the last millisecond of today, so any value dated
            // today passes and tomorrow fails.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);

            Date maxCurrent = new Date(calendar.getTimeInMillis());

            if (valueDate != null && valueDate.after(maxCurrent)) {
                mainError = String.format(Utils.getStringResource(R.string.date_max_error), getMax()
                        + " date");
                editText.setError(mainError);
                data.put(getName(), mainError);
                return Pair.create(false, data);
            }
        }
        // On success the unparsed text is returned, not a reformatted date.
        data.put(getName(), value);
        return Pair.create(true, data);
    }
}
