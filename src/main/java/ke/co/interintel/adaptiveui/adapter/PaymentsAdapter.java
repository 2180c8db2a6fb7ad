package ke.co.interintel.adaptiveui.adapter;

/**
 * The type of PaymentsActivity's unused adapter field; the screen lists its channels with
 * PaymentButtonAdapter.
 */
public class PaymentsAdapter {
}
