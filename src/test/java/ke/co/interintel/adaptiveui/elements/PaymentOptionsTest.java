package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.elementpospayment.ElementPosPayment;
import ke.co.interintel.adaptiveui.elements.elementreportsummary.ElementReportSummary;
import ke.co.interintel.adaptiveui.ui.Element;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;

public class PaymentOptionsTest extends ServerScreenTest {

    private ElementPosPayment payment;
    private Button submit;

    /**
     * The "Order from the list" card: its cart (a HIDDEN here), PAYMENT OPTIONS, and a submit
     * button three levels below the card, where SUBMIT's button sits.
     */
    private void showOrderCard() throws Exception {
        Element cart = element("", "HIDDEN", "", "", "cart", "2|3");
        Element choice = element("Payment", "PAYMENT OPTIONS", "", "", "payment_method", "payment_methods",
                "", "", "", true, "", "DATA SOURCE");
        Feed feed = feed("Order from the list", "PLACE ORDER", cart, choice);
        Form form = new Form(feed, activity, new Hashtable<String, String>());
        HiddenElement hidden = new HiddenElement(activity);
        hidden.setElementProperties(cart);
        hidden.setValue("2|3");
        payment = ElementPosPayment.newInstance(activity);
        payment.setElementProperties(choice);
        payment.setForm(form);
        submit = new Button(activity);
        submit.setOnClickListener(form);
        LinearLayout submitRoot = new LinearLayout(activity);
        submitRoot.addView(submit);
        LinearLayout submitElement = new LinearLayout(activity);
        submitElement.addView(submitRoot);
        showCard(feed, hidden, payment, submitElement);
    }

    @Test
    public void theChosenMethodIsWhatTheCardSubmits() throws Exception {
        showOrderCard();
        payment.findViewById(R.id.rl_payment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView methods = dialog.findViewById(R.id.my_recycler_view);
        waitFor("the payment methods", () -> texts(methods).contains("Airtel Money"));

        tap(methods, "M-Pesa");

        assertEquals("M-Pesa", ((TextView) payment.findViewById(R.id.tv_payment)).getText().toString());
        assertFalse(dialog.isShowing());

        submit.performClick();
        waitFor("the order reply", () -> !activity.submitted.isEmpty());
        assertEquals("M-Pesa", activity.submitted.get(0).get("payment_method"));
        assertTrue(activity.messages.toString(), activity.messages.get(activity.messages.size() - 1)
                .matches("SUCCESS: Order ORD\\d+ placed: 3 items, KES 165"));

        // The order, as REPORTS SUMMARY lists this app's orders: paid by the chosen method.
        Element orders = element("Orders", "REPORTS SUMMARY", "", "", "orders", "orders",
                "", "", "", false, "", "DATA SOURCE");
        ElementReportSummary report = ElementReportSummary.newInstance(activity);
        report.setElementProperties(orders);
        showCard(feed("Reports", "", orders), report);
        waitFor("the orders report", () -> texts(report).contains("payment"));
        List<String> shown = texts(report);
        assertEquals("M-Pesa", shown.get(shown.indexOf("payment") + 1));
        assertEquals("165", shown.get(shown.indexOf("total") + 1));
    }

    @Test
    public void withNoMethodChosenTheCardIsNotSubmitted() throws Exception {
        showOrderCard();

        submit.performClick();
        waitFor("the popup", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        SweetAlertDialog popup = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please select a payment option", popup.getContentText());
        // A submit sets the screen's service before it posts; nothing was posted.
        assertNull(activity.getService());
    }
}
