package ke.co.interintel.adaptiveui.elements;

import static ke.co.interintel.adaptiveui.elements.Cards.card;
import static ke.co.interintel.adaptiveui.elements.Cards.element;
import static ke.co.interintel.adaptiveui.elements.Cards.host;
import static ke.co.interintel.adaptiveui.elements.Cards.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementcountdown.CountDownElement;
import ke.co.interintel.adaptiveui.ui.Element;

/**
 * TEXT VIEW and COUNTDOWN ELEMENT, built as InterfaceCreator builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    private static CountDownElement countDown(HostActivity a, Element e) throws Exception {
        CountDownElement countDown = CountDownElement.newInstance(a);
        countDown.setLabel(e.getString(0));
        countDown.endTime(e.getString(5));
        countDown.setElementProperties(e);
        return countDown;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aTextViewShowsItsLabelOverItsValue() throws Exception {
        HostActivity a = host();
        Element e = element("Balance", "TEXT VIEW", "", "", "", "KES 100");
        LinearLayout view = Common.getTextView(e.getString(0), e.getString(5), a);

        assertEquals("Balance", text(view, R.id.label));
        assertEquals("KES 100", text(view, R.id.text));
    }

    @Test
    public void aCountdownShowsTheTimeLeftThenBidClosed() throws Exception {
        HostActivity a = host();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        long later = System.currentTimeMillis() + ((2 * 24 + 3) * 60 + 4) * 60_000L + 30_000L;
        CountDownElement open = countDown(a, element("Bid ends", "COUNTDOWN ELEMENT", "", "", "", format.format(new Date(later))));
        CountDownElement closed = countDown(a, element("Bid ends", "COUNTDOWN ELEMENT", "", "", "", "2020-01-01T00:00:00+0300"));
        card(a, open, closed);
        idle();

        assertEquals("Bid ends", text(open, R.id.tvevent));
        assertEquals("02", text(open, R.id.txtTimerDay));
        assertEquals("03", text(open, R.id.txtTimerHour));
        assertEquals("04", text(open, R.id.txtTimerMinute));
        assertEquals(View.VISIBLE, open.findViewById(R.id.ll2).getVisibility());
        assertEquals("Bid Closed", text(closed, R.id.tvevent));
        assertEquals(View.GONE, closed.findViewById(R.id.ll2).getVisibility());
    }

    @Test
    public void aCountdownStartedAgainCountsToTheNewEndAndStopsWhileOffTheScreen() throws Exception {
        HostActivity a = host();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        CountDownElement countDown = countDown(a, element("Bid ends", "COUNTDOWN ELEMENT", "", "", "", "2020-01-01T00:00:00+0300"));
        countDown.endTime(format.format(new Date(System.currentTimeMillis() + 3 * 3_600_000L + 30_000L)));
        LinearLayout card = card(a, countDown);

        assertEquals("Bid ends", text(countDown, R.id.tvevent));
        assertEquals("03", text(countDown, R.id.txtTimerHour));
        assertEquals(View.VISIBLE, countDown.findViewById(R.id.ll2).getVisibility());

        card.removeView(countDown);
        ((TextView) countDown.findViewById(R.id.txtTimerSecond)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", text(countDown, R.id.txtTimerSecond));
        card.addView(countDown);
        idle();
        assertEquals(2, text(countDown, R.id.txtTimerSecond).length());
    }
}
