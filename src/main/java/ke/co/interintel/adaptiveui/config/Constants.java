/*
 * Holds shared settings: notification ids, hosts, service paths and media type. getUrl and
 * getUploadUrl pick INSTITUTION_HOST or GATEWAY_HOST depending on IS_INSTITUTION, so both hosts
 * must be set before either is called.
 */
package ke.co.interintel.adaptiveui.config;

public class Constants {

    public static int NOTI_ID = 0;

    /**
     * This is evaluated once when the class loads, so changing NOTI_ID later does not change this
     * id.
     */
    public static String NOTI_CHANNEL_ID = "noti_channel_" + NOTI_ID;

    public static String GATEWAY_HOST = "";
    public static String INSTITUTION_HOST = "";

    public static boolean IS_INSTITUTION = false;

    public static String MEDIA_TYPE_JSON = "application/json; charset=utf-8";

    public static final String SYSTEM_API_KEY = "2013";
    public static final String SERVICE_INSTITUTION_PAGE = "INSTITUTION PAGE";
    public static final String SERVICE_LOGIN = "LOGIN";
    public static final String SERVICE_HOME = "HOME";
    public static final String SERVICE_GET_HOST = "get-my-host/";
    public static final String SERVICE_TEMP_UPLOAD = "api/upload-temp-file/";

    public static final String MIPAY_HOST = "payments.example";
    public static final boolean HIDE_LOGIN = true;

    public static final String DEBUG_ERROR = "Error";

    public static int defaultColor = 0xFF661E7B;

    public static String getUrl(){
        String host = Constants.IS_INSTITUTION ? Constants.INSTITUTION_HOST : Constants.GATEWAY_HOST;
        return "https://" + host + "/" + "api/";
    }

    public static String getUploadUrl(){
        String host = Constants.IS_INSTITUTION ? Constants.INSTITUTION_HOST : Constants.GATEWAY_HOST;
        return "https://" + host + "/" + SERVICE_TEMP_UPLOAD;
    }
}
