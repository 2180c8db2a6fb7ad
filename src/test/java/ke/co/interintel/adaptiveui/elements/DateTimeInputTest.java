package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.Cards.accepted;
import static ke.co.interintel.adaptiveui.elements.Cards.card;
import static ke.co.interintel.adaptiveui.elements.Cards.element;
import static ke.co.interintel.adaptiveui.elements.Cards.host;
import static ke.co.interintel.adaptiveui.elements.Cards.refused;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.elements.elementdateinput.DateInput;
import ke.co.interintel.adaptiveui.elements.elementdateinput.DatePickerFragment;
import ke.co.interintel.adaptiveui.elements.elementtimeinput.TimeInput;
import ke.co.interintel.adaptiveui.elements.elementtimeinput.TimePickerFragment;
import ke.co.interintel.adaptiveui.ui.Element;

/**
 * DATE and TIME, built as InterfaceCreator builds them; their pickers write into the field, which
 * then checks the picked value against the bounds [2] (min) and [3] (max).
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimeInputTest {

    private static DateInput date(HostActivity a, Element e) throws Exception {
        DateInput input = Common.getDateInput(e.getString(0), e.getString(3), e.getString(2), a);
        input.setElementProperties(e);
        card(a, input);
        return input;
    }

    private static void pickDate(DateInput input, String max, String min, int year, int month, int day) {
        DatePickerFragment.newInstance(input.getEditText(), max, min).onDateSet(null, year, month, day);
    }

    @Test
    public void aPickedDateIsWrittenInTheFormItsFieldChecks() throws Exception {
        HostActivity a = host();
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        for (String min : new String[]{"0", "current", "01-01-2000 00:00:00.000"}) {
            DateInput input = date(a, element("Pay on", "DATE", min, "31-12-2999 00:00:00.000", "pay_on", "null"));
            pickDate(input, "31-12-2999 00:00:00.000", min, nextYear, 2, 5);
            assertEquals(min, "05-03-" + nextYear, input.getEditText().getText().toString());
            assertEquals(min, Collections.singletonMap("pay_on", "05-03-" + nextYear), accepted(input));
        }
    }

    @Test
    public void aDateOutsideItsBoundsOrMissingIsRefused() throws Exception {
        HostActivity a = host();
        DateInput input = date(a, element("Pay on", "DATE", "01-01-2030 00:00:00.000", "31-12-2030 00:00:00.000", "pay_on", ""));
        assertEquals("Choose a date", refused(input));
        pickDate(input, "31-12-2030 00:00:00.000", "01-01-2030 00:00:00.000", 2029, 11, 31);
        assertEquals("Choose a date from 01-01-2030", refused(input));
        pickDate(input, "31-12-2030 00:00:00.000", "01-01-2030 00:00:00.000", 2031, 0, 1);
        assertEquals("Choose a date up to 31-12-2030", refused(input));

        DateInput past = date(a, element("Pay on", "DATE", "current", "0", "pay_on", ""));
        pickDate(past, "0", "current", 2001, 0, 1);
        assertEquals("Choose a date from current date", refused(past));
    }

    @Test
    public void aPickedTimeIsCheckedAgainstItsBounds() throws Exception {
        HostActivity a = host();
        Element e = element("Deliver at", "TIME", "08:00:00.000", "18:00:00.000", "deliver_at", "null");
        TimeInput input = Common.getTimeInput(e.getString(0), e.getString(3), e.getString(2), a);
        input.setElementProperties(e);
        card(a, input);
        TimePickerFragment picker = TimePickerFragment.newInstance(input.getEditText(), e.getString(3), e.getString(2));

        picker.onTimeSet(null, 15, 7);
        assertEquals("03:07 PM", input.getEditText().getText().toString());
        assertEquals(Collections.singletonMap("deliver_at", "03:07 PM"), accepted(input));
        picker.onTimeSet(null, 12, 0);
        assertEquals(Collections.singletonMap("deliver_at", "12:00 PM"), accepted(input));
        picker.onTimeSet(null, 7, 30);
        assertEquals("Choose a time from 08:00", refused(input));
        picker.onTimeSet(null, 19, 0);
        assertEquals("Choose a time up to 18:00", refused(input));
        input.getEditText().setText("");
        assertEquals("Choose a time", refused(input));
    }
}
