/*
 * String tags for element types. Where their use is shown, as when ReadyLinearLayout compares
 * index 1 of an element array with FORM_HIDDEN, matching is by equals, so spelling, case and
 * spaces must agree exactly. Also holds a few opaque ARGB colours and some plain keys.
 */
package ke.co.interintel.adaptiveui.view;

public class ViewConstants {

    //Chart Attributes
    public static final String FORM_CHART = "CHART";

    //Textview Attributes
    public static final String COLOR_INPUT = "COLOR INPUT";
    /**
     * Tags are upper case with spaces between words, so "TEXT VIEW" does not match "TEXT_VIEW" or
     * "text view".
     */
    public static final String FORM_TEXT_VIEW = "TEXT VIEW";

    //Image View Attributes
    public static final String FORM_IMAGE_INPUT = "IMAGE INPUT";
    public static final String FORM_IMAGE_ELEMENT = "IMAGE ELEMENT";
    public static final String FORM_FILE_INPUT = "FILE INPUT";

    //!-- INPUT ELEMENTS
    public static final String FORM_NUMBER_INPUT = "NUMBER INPUT";
    /**
     * Input-element tags. The FORM_ prefix on a field name plays no part in matching, since only
     * the string value is compared, and TAG_INPUT, PIN_INPUT and CC_INPUT lack it.
     */
    public static final String FORM_DROPDOWN_SELECT = "DROPDOWN SELECT";
    public static final String FORM_CHECKBOX_INPUT = "CHECKBOX INPUT";
    public static final String FORM_EMAIL_INPUT = "EMAIL INPUT";
    public static final String FORM_PASSWORD_INPUT = "PASSWORD INPUT";
    public static final String FORM_SUBMIT = "SUBMIT";
    public static final String FORM_TOGGLE_INPUT = "TOGGLE INPUT";
    public static final String FORM_TEXT_INPUT = "TEXT INPUT";
    public static final String FORM_TEXT_AREA = "TEXT AREA";
    public static final String FORM_DATE = "DATE";
    public static final String TAG_INPUT = "TAG INPUT";
    public static final String FORM_TIME = "TIME";
    public static final String FORM_GROUPED_MULTI_SELECT = "GROUPED MULTI SELECT";
    public static final String FORM_GROUPED_SELECT = "GROUPED SELECT";
    public static final String FORM_LIST_SELECT = "LIST SELECT";
    public static final String FORM_MSISDN_INPUT = "MSISDN INPUT";
    public static final String PIN_INPUT = "PIN INPUT";
    public static final String STATIC_RADIO_GROUP = "STATIC RADIO GROUP";
    public static final String DSC_GROUPED_SELECT = "DSC GROUPED SELECT";
    public static final String DATALIST_ELEMENT = "DATALIST ELEMENT";
    public static final String FORM_STATIC_DROPDOWN_SELECT = "STATIC DROPDOWN SELECT";
    public static final String CC_INPUT = "CC INPUT";
    public static final String CC_EXPIRATION = "CC EXPIRATION";
    public static final String CVC_INPUT = "CVC INPUT";

    /**
     * Display, shop, payment and action tags follow. Several share leading words, such as
     * "SHOPPING CART" and "SHOPPING CART BTN", so a prefix test would confuse them; compare whole
     * strings.
     */
    public static final String FLOATING_BAR = "FLOATING BAR";
    public static final String FORM_FLOAT_SUMMARY = "SUMMARY BOXES";
    public static final String FORM_FINGER_PRINT = "FINGERPRINT ELEMENT";
    public static final String STATIC_SHOP = "STATIC SHOP";
    public static final String STATIC_PRODUCTS_SCROLL = "STATIC PRODUCTS SCROLL";
    public static final String STATIC_PRODUCTS_LIST = "STATIC PRODUCTS LIST";
    public static final String POS_PRODUCTS = "POS PRODUCTS";
    public static final String STATIC_POS = "STATIC POS";
    public static final String POS_CART = "POS CART";
    public static final String INDUSTRIES_CATEGORIES = "INDUSTRIES CATEGORIES";
    public static final String FORM_HYPERLINK_TOP = "HYPERLINK TOP";
    public static final String LABEL = "LABEL";
    public static final String FORM_HYPERLINK = "HYPERLINK";
    public static final String FORM_BOXES = "BOXES";
    public static final String SMS_READER = "SMS READER";
    public static final String FORM_HYPERLINK_WINDOW = "HYPERLINK WINDOW";
    public static final String RECEIPT_ELEMENT = "RECEIPT ELEMENT";
    public static final String INVOICE_ELEMENT = "INVOICE ELEMENT";
    public static final String FORM_MUSIC_LIST = "MUSIC LIST";
    public static final String MQTT_LIST = "MQTT LIST";
    public static final String FORM_CAROUSEL = "CAROUSEL ELEMENT";
    public static final String FORM_SERVICE_BUTTON = "SERVICE BUTTON";
    public static final String MENU_SERVICE_BUTTON = "MENU SERVICE BUTTON";
    public static final String START_NAVIGATION = "START NAVIGATION";
    public static final String ITEM_SUBMIT = "ITEM SUBMIT";
    public static final String POS_BUTTON = "POS BUTTON";
    public static final String MAP_VIEW = "MAP VIEW";
    public static final String SWIPE_CARD = "SWIPE CARD";
    public static final String REDO_BUTTON = "REDO BUTTON";
    public static final String STEP_PROGRESS = "STEP PROGRESS";
    public static final String COUNTDOWN_ELEMENT = "COUNTDOWN ELEMENT";
    public static final String SHOP_PRODUCTS_LIST = "SHOP PRODUCTS LIST";
    /**
     * Unlike the other tags, this one joins its words with a hyphen, so "GP SELECT" would not
     * match.
     */
    public static final String GP_SELECT = "GP-SELECT";
    public static final String PAYMENT_OPTIONS = "PAYMENT OPTIONS";
    public static final String BARCODE_SCANNER = "BARCODE SCANNER";
    public static final String SHOPPING_CART = "SHOPPING CART";
    public static final String REPORTS_SUMMARY = "REPORTS SUMMARY";
    public static final String PINPAD_INPUT = "PINPAD INPUT";
    public static final String PRODUCT_ITEM_IMAGES = "PRODUCT ITEM IMAGES";
    public static final String SHOPPING_CART_BTN = "SHOPPING CART BTN";
    public static final String SHOPPING_SCAN_BTN = "SHOPPING SCAN BTN";
    public static final String STATIC_SHOPPING_CART = "STATIC SHOPPING CART";
    public static final String SHOPPING_CHECKOUT_BTN = "SHOPPING CHECKOUT BTN";
    public static final String SHOP_PRODUCTS_MENU = "SHOP PRODUCTS MENU";
    public static final String SHOP_PRODUCTS_SECTION = "SHOP PRODUCTS SECTION";
    public static final String MARKUP_ELEMENT = "MARKUP ELEMENT";

    /**
     * ARGB values with a full 0xFF alpha byte, so as ints they are negative. The RGB parts are the
     * Material palette's 500 shades, for example cyan #00BCD4. These fields are not final, so an
     * assignment anywhere changes them for every user of the class.
     */
    public static int COLOR_CYAN_500 = 0xFF00BCD4;
    public static int COLOR_ORANGE_500 = 0xFFFF9800;
    public static int COLOR_AMBER_500 = 0xFFFFC107;
    public static int COLOR_LIGHT_BLUE_500 = 0xFF03A9F4;
    public static int COLOR_LIGHT_GREEN_500 = 0xFF8BC34A;

    //Redirect URL
    public static final String REDIRECT_URL = "REDIRECT URL";

    /**
     * Read by ReadyLinearLayout.getParams: only elements with this type contribute form data.
     */
    public static final String FORM_HIDDEN = "HIDDEN";
    /**
     * Unlike the tags above, these two values are lower case.
     */
    public static final String PIN = "pin";
    public static final String CODE = "code";
}
