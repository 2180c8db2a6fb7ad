package alvevan.smscodereader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import alvevan.smscodereader.interfaces.OTPListener;

/**
 * Receives incoming SMS (declared in the manifest for android.provider.Telephony.SMS_RECEIVED) and
 * hands the text of each one from the bound sender to the bound listener.
 */
public class OtpReader extends BroadcastReceiver {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private static OTPListener otpListener;
    private static String sender;

    /**
     * Binds one listener at a time: a later bind replaces the earlier one.
     */
    public static void bind(OTPListener listener, String sender) {
        OtpReader.otpListener = listener;
        OtpReader.sender = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (otpListener == null || !SMS_RECEIVED.equals(intent.getAction()) || extras == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        // The parts of one long SMS come in one broadcast; their texts are joined.
        StringBuilder text = new StringBuilder();
        String from = null;
        for (Object pdu : pdus) {
            SmsMessage message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"))
                    : SmsMessage.createFromPdu((byte[]) pdu);
            from = message.getDisplayOriginatingAddress();
            text.append(message.getDisplayMessageBody());
        }
        if (sender.equals(from)) {
            otpListener.otpReceived(text.toString());
        }
    }
}
