package ke.co.interintel.adaptiveui.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import ke.co.interintel.adaptiveui.elements.elementreceipt.ElementReceipt;
import ke.co.interintel.adaptiveui.elements.elementreportsummary.ElementReportSummary;
import ke.co.interintel.adaptiveui.elements.floatsummary.FloatSummary;
import ke.co.interintel.adaptiveui.elements.invoice.Invoice;
import ke.co.interintel.adaptiveui.ui.Element;

public class ReportsTest extends ServerScreenTest {

    @Test
    public void summaryBoxesShowABoxPerGroupWithCountAndTotalPerLine() throws Exception {
        Element element = element("Summary", "SUMMARY BOXES", "", "", "summary", "transaction_summary",
                "", "", "", false, "", "DATA SOURCE");
        FloatSummary boxes = FloatSummary.newInstance(activity);
        boxes.setElementProperties(element);
        showCard(feed("Activity", "", element), boxes);

        waitFor("the boxes", () -> texts(boxes).contains("FAILED"));

        // transactions grouped by status, one line per service: the failed SEND MONEY of 700.
        List<String> shown = texts(boxes);
        int failed = shown.indexOf("FAILED");
        assertEquals(Arrays.asList("FAILED", "SEND MONEY", "1", "KES 700"),
                shown.subList(failed, failed + 4));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("SUCCESS", "PAY BILL", "BUY AIRTIME")));
    }

    /**
     * Both in one card, as the POS documents tab has them: each fetches its own data source.
     */
    @Test
    public void anInvoiceShowsTheCartAndAReceiptTheLastOrderEachWithItsTotal() throws Exception {
        serviceCall("ADD TO CART", "product_id", "1", "quantity", "2");
        serviceCall("ADD TO CART", "product_id", "3");
        serviceCall("PLACE ORDER", "cart", "2|3", "payment_method", "Cash");
        Element invoiceJson = element("Invoice", "INVOICE ELEMENT", "", "", "invoice", "cart",
                "", "", "", false, "", "DATA SOURCE");
        Element receiptJson = element("Receipt", "RECEIPT ELEMENT", "", "", "receipt", "receipt",
                "", "", "", false, "", "DATA SOURCE");
        Invoice invoice = Invoice.newInstance(activity);
        invoice.setElementProperties(invoiceJson);
        ElementReceipt receipt = ElementReceipt.newInstance(activity);
        receipt.setElementProperties(receiptJson);
        showCard(feed("Documents", "", invoiceJson, receiptJson), invoice, receipt);

        waitFor("both documents", () -> texts(invoice).size() > 2 && texts(receipt).size() > 2);

        assertEquals(Arrays.asList("Milk", "120", "Sugar", "150", "Total", "270"), texts(invoice));
        assertEquals(Arrays.asList("Bread", "165", "Total", "165"), texts(receipt));
    }

    /** Cards are bound again on a reload, each showing only its own row's lines. */
    @Test
    public void aReportSummaryReloadedShowsEachRowsLinesOnce() throws Exception {
        ElementReportSummary summary = ElementReportSummary.newInstance(activity);
        activity.setContentView(summary);
        JSONObject page = new JSONObject("{\"response\":{\"data_source\":{\"cols\":["
                + "{\"label\":\"due_date\",\"value\":\"due_date\",\"type\":\"string\"},"
                + "{\"label\":\"total_amount\",\"value\":\"total_amount\",\"type\":\"string\"}],"
                + "\"rows\":[[\"2024-03-01\",\"250\"],[\"2024-04-01\",\"300\"]]}}}");
        summary.populateData(page);
        waitFor("the cards", () -> texts(summary).contains("300"));
        summary.populateData(page);
        waitFor("the cards again", () -> texts(summary).contains("300"));

        List<String> shown = texts(summary);
        shown.removeIf(String::isEmpty);
        assertEquals(Arrays.asList("due date", "2024-03-01", "total amount", "250",
                "due date", "2024-04-01", "total amount", "300"), shown);
    }
}
