package alvevan.smscodereader.interfaces;

/**
 * Told the text of each SMS from the sender it was bound to (see OtpReader.bind).
 */
public interface OTPListener {
    void otpReceived(String messageText);
}
