/*
 * Turns the ordered element descriptors of one card into Android views and returns them in display
 * order. parseForm walks the feed's elements: it packs "SERVICE BUTTON" elements two to a row,
 * turns each "SHOPPING CART BTN" into three views, and passes every element to parseFormElement.
 * parseFormElement picks a builder by the element's name string. Each builder reads values by
 * position from the element's JSON array, configures one widget and, on failure, returns an empty
 * View so the other elements still render. The card's Form and the card and element indexes are
 * passed down to the widgets that take them, and some builders also start network fetches or a
 * service while building.
 */
package ke.co.interintel.adaptiveui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import ke.co.interintel.adaptiveui.adapter.ListPreviewAdapter;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.elements.Common;
import ke.co.interintel.adaptiveui.elements.FingerPrintElement;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.elements.HiddenElement;
import ke.co.interintel.adaptiveui.elements.barcodescanner.BarcodeScanner;
import ke.co.interintel.adaptiveui.elements.elementccexpiration.ElementCCExpiration;
import ke.co.interintel.adaptiveui.elements.elementccinput.ElementCCInput;
import ke.co.interintel.adaptiveui.elements.elementcheckbox.SwitchView;
import ke.co.interintel.adaptiveui.elements.elementcolorinput.ColorInput;
import ke.co.interintel.adaptiveui.elements.elementcountdown.CountDownElement;
import ke.co.interintel.adaptiveui.elements.elementcvcinput.ElementCVCInput;
import ke.co.interintel.adaptiveui.elements.elementdatalist.ElementDataList;
import ke.co.interintel.adaptiveui.elements.elementdateinput.DateInput;
import ke.co.interintel.adaptiveui.elements.elementdropdown.DropDown;
import ke.co.interintel.adaptiveui.elements.elementdropdown.StaticDropDown;
import ke.co.interintel.adaptiveui.elements.elementlink.Link;
import ke.co.interintel.adaptiveui.elements.elementmapview.MapView;
import ke.co.interintel.adaptiveui.elements.elementmegaservicebutton.ElementMegaServiceButton;
import ke.co.interintel.adaptiveui.elements.elementpininput.PinInput;
import ke.co.interintel.adaptiveui.elements.elementposbutton.ElementPosButton;
import ke.co.interintel.adaptiveui.elements.elementpospayment.ElementPosPayment;
import ke.co.interintel.adaptiveui.elements.elementposproducts.ElementPosProducts;
import ke.co.interintel.adaptiveui.elements.elementreceipt.ElementReceipt;
import ke.co.interintel.adaptiveui.elements.elementreportsummary.ElementReportSummary;
import ke.co.interintel.adaptiveui.elements.elementservicebutton.ElementCards;
import ke.co.interintel.adaptiveui.elements.elementstartnavigation.StartNavigation;
import ke.co.interintel.adaptiveui.elements.elementstepprogress.ElementStepProgress;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextCodeInput;
import ke.co.interintel.adaptiveui.elements.elementtextinput.TextInput;
import ke.co.interintel.adaptiveui.elements.elementtimeinput.TimeInput;
import ke.co.interintel.adaptiveui.elements.fileinput.ElementFileInput;
import ke.co.interintel.adaptiveui.elements.floatsummary.FloatSummary;
import ke.co.interintel.adaptiveui.elements.gpselect.GpSelect;
import ke.co.interintel.adaptiveui.elements.imageinput.ElementImageInput;
import ke.co.interintel.adaptiveui.elements.industriescategories.IndustriesCategories;
import ke.co.interintel.adaptiveui.elements.inputsubmit.InputSubmit;
import ke.co.interintel.adaptiveui.elements.invoice.Invoice;
import ke.co.interintel.adaptiveui.elements.itemsubmit.ItemSubmit;
import ke.co.interintel.adaptiveui.elements.listselect.CollectionCardView;
import ke.co.interintel.adaptiveui.elements.listselect.ListActivity;
import ke.co.interintel.adaptiveui.elements.locationpicker.LocationPicker;
import ke.co.interintel.adaptiveui.elements.mqttlist.MqttListActivity;
import ke.co.interintel.adaptiveui.elements.msisdninput.ElementMsisdnInput;
import ke.co.interintel.adaptiveui.elements.poscart.PosCart;
import ke.co.interintel.adaptiveui.elements.productitemimages.ProductItemImages;
import ke.co.interintel.adaptiveui.elements.radiogroup.ElementRadioGroup;
import ke.co.interintel.adaptiveui.elements.raisedbutton.RaisedButton;
import ke.co.interintel.adaptiveui.elements.redirecturl.RedirectUrl;
import ke.co.interintel.adaptiveui.elements.removecartitem.RemoveCartItem;
import ke.co.interintel.adaptiveui.elements.shoppingcart.ShoppingCart;
import ke.co.interintel.adaptiveui.elements.shoppingcartbtn.ShoppingCartBtn2;
import ke.co.interintel.adaptiveui.elements.shoppingscanbtn.StaticProductBarcode;
import ke.co.interintel.adaptiveui.elements.shopproductslist.ShopProductsList;
import ke.co.interintel.adaptiveui.elements.shopproductsmenu.ShopProductsMenu;
import ke.co.interintel.adaptiveui.elements.shopproductssection.ShopProductsSection;
import ke.co.interintel.adaptiveui.elements.staticpos.StaticPos;
import ke.co.interintel.adaptiveui.elements.staticproductslist.StaticProductList;
import ke.co.interintel.adaptiveui.elements.staticproductslist.StaticProductSearch;
import ke.co.interintel.adaptiveui.elements.staticshop.StaticShop;
import ke.co.interintel.adaptiveui.elements.taginput.TagInput;
import ke.co.interintel.adaptiveui.elements.toggleinput.ElementToggle;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.receivers.PrefNotiManager;
import ke.co.interintel.adaptiveui.receivers.SenderT;
import ke.co.interintel.adaptiveui.ui.Element;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;
import ke.co.interintel.adaptiveui.utils.UIUtils;
import ke.co.interintel.adaptiveui.utils.Utils;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceCreator {

    /**
     * Log tag for every error this class catches; getSimpleName gives "InterfaceCreator".
     */
    public static final String TAG = InterfaceCreator.class.getSimpleName();


    /**
     * Returns one entry per non-service element, three per "SHOPPING CART BTN" and one per row of
     * service buttons, in the feed's order. Every builder is caught separately, so a failing
     * element normally leaves an empty View in its place. Only an exception raised in this loop
     * itself, such as a null element name, ends the walk, and the views built so far are still
     * returned.
     */
    public static List<View> parseForm(Feed feed, final BaseActivity activity ,Form form, int cardIndex) {
        List<View> views = new ArrayList<>();
        // The current service-button row lives outside the loop, so it survives across other
        // elements. For the order SERVICE BUTTON, TEXT VIEW, SERVICE BUTTON, the row enters the
        // list with the first button, the text view follows, and the second button joins that
        // first row, so the list is [row of two buttons, text view].
        LinearLayout genericLayout = new LinearLayout(activity);
        genericLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With weights of 12 on each child, 24 splits this first row into equal halves.
        genericLayout.setWeightSum(24);
        genericLayout.setLayoutParams(params);
        // Counts every element of any kind, so it is the element's position in the ordered list
        // and is passed on as the element index. It is raised only at the end of an iteration.
        int i = 0;
        try {

            List<Element> list = feed.getOrderedElements();
            for(Element element: list){
                // The name is compared exactly and is case-sensitive. A null name throws here, and
                // the catch below then ends the whole loop.
                if (element.getName().equals("SERVICE BUTTON")) {
                    // Service buttons are laid out two per row
                    View serviceBtn = parseFormElement(element, activity, form, cardIndex, i);
                    // A width of 0 with a weight leaves the width entirely to the weight share.
                    // With 12 of 24, that is half the row.
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    llParams.weight = 12;
                    serviceBtn.setLayoutParams(llParams);
                    genericLayout.addView(serviceBtn);

                    // A row is added to the result with its first button, so a last button
                    // without a partner is shown too; a new row starts once it holds two.
                    if(genericLayout.getChildCount()==1){
                        views.add(genericLayout);
                    }
                    if(genericLayout.getChildCount()==2){
                        // The new row gets no weightSum or orientation. LinearLayout defaults to
                        // horizontal, and with no weightSum it sums the child weights (12 + 12 =
                        // 24), so each of two buttons still takes half the width (a lone last
                        // button, the whole width).
                        genericLayout = new LinearLayout(activity);
                    }
                }else if(element.getName().equals("SHOPPING CART BTN") ||
                        element.getName().equals("SHOPPING SCAN BTN") ||
                        element.getName().equals("SHOPPING CHECKOUT BTN")){
                    // All three shopping kinds are added on their own rather than into a row. A
                    // width of 0 with weight 1 gives each view no width of its own, so its final
                    // width depends on the parent it is placed in.
                    View shoppingCartBtn = parseFormElement(element, activity, form, cardIndex, i);
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    llParams.weight = 1;
                    shoppingCartBtn.setLayoutParams(llParams);
                    views.add(shoppingCartBtn);

                    // A cart button expands to three views built from the same element, in this
                    // order: the cart button, a barcode view and a search view. For example,
                    // [SHOPPING CART BTN] becomes [cart button, barcode, search].
                    if(element.getName().equals("SHOPPING CART BTN")){
                        // Built the same way as the "SHOPPING SCAN BTN" case in parseFormElement,
                        // with this card's index and the same element index i as the cart button.
                        StaticProductBarcode spb = StaticProductBarcode.newInstance(activity);
                        spb.setElementProperties(element);
                        spb.setIndexCard(cardIndex);
                        spb.setIndexElement(i);
                        LinearLayout.LayoutParams barcodeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        barcodeParams.weight = 1;
                        spb.setLayoutParams(barcodeParams);
                        views.add(spb);

                        // The search view takes no card or element index, like the "SHOPPING
                        // CHECKOUT BTN" case in parseFormElement.
                        StaticProductSearch sps = StaticProductSearch.newInstance(activity);
                        sps.setElementProperties(element);
                        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        searchParams.weight = 1;
                        sps.setLayoutParams(searchParams);
                        views.add(sps);
                    }
                } else{
                    View elementView = parseFormElement(element, activity, form, cardIndex, i);
                    views.add(elementView);
                    Log.d("ElementView ", element.getName());
                }
                i++;
            }

        } catch (Exception ex) {
            // Logs the failure and falls through to return the views already collected.
            Log.d(TAG, "Error", ex);
        }
        return views;
    }

    /**
     * Builds one view for a single element by matching its name against the cases below. Any
     * exception from a case is caught and logged here, and an empty View is returned instead, so
     * the caller always gets a non-null view to add.
     */
    private static View parseFormElement(Element element, final BaseActivity activity ,Form form, int cardIndex, int i) {
        try {
            // A string switch matches exact names. Any name not listed, including a difference in
            // case or spacing, goes to the default case.
            switch (element.getName()) {

                case "SUBMIT":
                    // The submit button is tied to the same Form object that the other form-bound
                    // widgets of this card receive.
                    return parseSubmit(element, activity, form);
                case "REMOVE SUBMIT":
                    // The remove button is bound to the card's Form, like the submit, "INPUT
                    // SUBMIT", "PAYMENT OPTIONS" and "STATIC POS" widgets.
                    RemoveCartItem rcm = RemoveCartItem.newInstance(activity);
                    rcm.setElementProperties(element);
                    rcm.setForm(form);
                    return rcm;
                case "LOCATION PICKER":
                    // The location picker receives both the card index and the element's position
                    // i.
                    LocationPicker locationPicker = LocationPicker.newInstance(activity);
                    locationPicker.setElementProperties(element);
                    locationPicker.setIndexCard(cardIndex);
                    locationPicker.setIndexElement(i);
                    return locationPicker;
                case "INPUT SUBMIT":
                    InputSubmit ispm = InputSubmit.newInstance(activity);
                    ispm.setElementProperties(element);
                    ispm.setForm(form);
                    return ispm;
                case "REDIRECT URL":
                    RedirectUrl rdurl = RedirectUrl.newInstance(activity);
                    rdurl.setElementProperties(element);
                    return rdurl;
                case "TEXT INPUT":
                    // "TEXT INPUT" and "TEXT AREA" share this builder, so they produce the same
                    // widget type.
                    return parseTextInput(element, activity);
                case "FINGERPRINT ELEMENT":
                    return parseFingerPrintElement(element, activity);
                case "TEXT AREA":
                    return parseTextInput(element, activity);
                case "PASSWORD INPUT":
                    return parsePasswordInput(element, activity);
                case "TEXT VIEW":
                    return parseTextView(element, activity);
                case "LABEL":
                    // "TEXT VIEW" and "LABEL" share this builder.
                    return parseTextView(element, activity);
                case "GROUPED SELECT":
                    // "GROUPED SELECT", "LIST SELECT" and "DSC GROUPED SELECT" all pass 2 to this
                    // builder, while "GROUPED MULTI SELECT" passes 3.
                    return parseCollectionView(element, activity, (byte) 2);
                case "DROPDOWN SELECT":
                    return parseDropDown(element, activity);
                case "STATIC DROPDOWN SELECT":
                    return parseStaticDropDown(element, activity);
                case "GROUPED MULTI SELECT":
                    return parseCollectionView(element, activity, (byte) 3);
                case "LIST SELECT":
                    return parseCollectionView(element, activity, (byte) 2);
                case "MQTT LIST":
                    return parseMqttList(element, activity);
                case "MUSIC LIST":
                    return parseCollectionGridView(element, activity);
                case "NUMBER INPUT":
                    // The Form is passed only because the "code" variant of a number input binds a
                    // TextCodeInput to it.
                    return parseNumericInput(element, activity, form);
                case "EMAIL INPUT":
                    return parseEmailInput(element, activity);
                case "MSISDN INPUT":
                    return parseMsisdnInput(element, activity);
                case "DATE":
                    return parseDateInput(element, activity);
                case "TIME":
                    return parseTimeInput(element, activity);
                case "CHECKBOX INPUT":
                    return parseSwitch(element, activity);
                case "HYPERLINK":
                    return parseLink(element, activity);
                case "HYPERLINK WINDOW":
                    // "HYPERLINK" and "HYPERLINK WINDOW" share this builder. "HYPERLINK TOP" uses
                    // a separate builder that marks the link as top.
                    return parseLink(element, activity);
                case "HYPERLINK TOP":
                    return parseLinkTop(element, activity);
                case "IMAGE ELEMENT":
                    return parseImageElement(element, activity);
                case "IMAGE INPUT":
                    // The image and file inputs take the card index and element position, as the
                    // barcode scanner and static product list do.
                    return parseImageInputElement(element, activity, cardIndex, i);
                case "FILE INPUT":
                    return parseFileInputElement(element, activity, cardIndex, i);
                case "BOXES":
                    return parseBoxesElement(element, activity);
                case "HIDDEN":
                    return parseHiddenElement(element, activity);
                case "REDO BUTTON":
                    return parseRedoButton(element, activity);
                case "MARKUP ELEMENT":
                    return parseMarkUpElement(element, activity);
                case "CC INPUT":
                    return parseCCInputElement(element, activity);
                case "CVC INPUT":
                    return parseCVCInputElement(element, activity);
                case "CC EXPIRATION":
                    return parseCCExpirationElement(element, activity);
                case "STATIC RADIO GROUP":
                    return parseStaticRadioGroupElement(element, activity);
                case "COUNTDOWN ELEMENT":
                    return parseCountDownElement(element, activity);
                case "TOGGLE INPUT":
                    ElementToggle toggle = ElementToggle.newInstance(activity);
                    toggle.setElementProperties(element);
                    return toggle;
                case "SERVICE BUTTON":
                    // Service buttons, the menu service button, the map view, start navigation and
                    // step progress are configured only from the element's whole JSON array, not
                    // through setElementProperties.
                    ElementCards cards = ElementCards.newInstance(activity);
                    cards.setElementJson(element.getElementJson());
                    return cards;
                case "SUMMARY BOXES":
                    FloatSummary fs = FloatSummary.newInstance(activity);
                    fs.setElementProperties(element);
                    return fs;
                case "SHOP PRODUCTS MENU":
                    ShopProductsMenu shopProductsMenu = ShopProductsMenu.newInstance(activity);
                    shopProductsMenu.setElementProperties(element);
                    return shopProductsMenu;
                case "SHOP PRODUCTS SECTION":
                    ShopProductsSection shopProductsSection = ShopProductsSection.newInstance(activity);
                    shopProductsSection.setElementProperties(element);
                    return shopProductsSection;
                case "SHOP PRODUCTS LIST":
                    ShopProductsList shopProductsList = ShopProductsList.newInstance(activity);
                    shopProductsList.setElementProperties(element);
                    return shopProductsList;
                case "SHOPPING CART":
                    ShoppingCart sc = ShoppingCart.newInstance(activity);
                    sc.setElementProperties(element);
                    return sc;
                case "PRODUCT ITEM IMAGES":
                    ProductItemImages pis = ProductItemImages.newInstance(activity);
                    pis.setElementProperties(element);
                    return pis;
                case "ITEM SUBMIT":
                    ItemSubmit is = ItemSubmit.newInstance(activity);
                    is.setElementProperties(element);
                    return is;
                case "SHOPPING CART BTN":
                    // "SHOPPING CART BTN" and "FLOATING BAR" both produce a ShoppingCartBtn2
                    // configured the same way.
                    ShoppingCartBtn2 shoppingCartBtn2 = ShoppingCartBtn2.newInstance(activity);
                    shoppingCartBtn2.setElementProperties(element);
                    return shoppingCartBtn2;
                case "SHOPPING SCAN BTN":
                    StaticProductBarcode spb = StaticProductBarcode.newInstance(activity);
                    spb.setElementProperties(element);
                    spb.setIndexCard(cardIndex);
                    spb.setIndexElement(i);
                    return spb;
                case "SHOPPING CHECKOUT BTN":
                    StaticProductSearch sps = StaticProductSearch.newInstance(activity);
                    sps.setElementProperties(element);
                    return sps;
                case "POS BUTTON":
                    ElementPosButton epb = ElementPosButton.newInstance(activity);
                    epb.setElementProperties(element);
                    return epb;
                case "POS CART":
                    PosCart pc = PosCart.newInstance(activity);
                    pc.setElementProperties(element);
                    return pc;
                case "PAYMENT OPTIONS":
                    ElementPosPayment epp = ElementPosPayment.newInstance(activity);
                    epp.setElementProperties(element);
                    epp.setForm(form);
                    return epp;
                case "POS PRODUCTS":
                    ElementPosProducts epps = ElementPosProducts.newInstance(activity);
                    epps.setElementProperties(element);
                    return epps;
                case "DATALIST ELEMENT":
                    ElementDataList cdl = ElementDataList.newInstance(activity);
                    cdl.setElementProperties(element);
                    // The list's topic is the one notified on: SenderT (re)starts NotificationReceiver,
                    // which subscribes to the stored topic whenever it connects.
                    new PrefNotiManager(activity).setNotificationUrl(element.getString(5));
                    // This runs each time a "DATALIST ELEMENT" is built. Android's startService on
                    // a service that is already running delivers a new start to that instance
                    // rather than creating a second one.
                    activity.startService(new Intent(activity, SenderT.class));
                    return cdl;
                case "COLOR INPUT":
                    ColorInput ci = ColorInput.newInstance(activity);
                    ci.setElementProperties(element);
                    ci.getEditText();
                    // The colour input gets an id from UIUtils, as the "code" number input does.
                    ci.setId(UIUtils.generateViewId());
                    return ci;
                case "STATIC POS":
                    StaticPos sp = StaticPos.newInstance(activity);
                    sp.setElementProperties(element);
                    sp.setForm(form);
                    return sp;
                case "STATIC SHOP":
                    StaticShop staticShop = StaticShop.newInstance(activity);
                    staticShop.setElementProperties(element);
                    return staticShop;
                case "FLOATING BAR":
                    ShoppingCartBtn2 floatingBar = ShoppingCartBtn2.newInstance(activity);
                    floatingBar.setElementProperties(element);
                    return floatingBar;
                case "STATIC PRODUCTS LIST":
                    return parseStaticProductListElement(element, activity, cardIndex, i);
                case "STATIC PRODUCTS SCROLL":
                    return parseStaticProductListElement(element, activity, cardIndex, i);
                case "STATIC SHOPPING CART":
                    // "STATIC SHOPPING CART" builds the same ShoppingCart type as "SHOPPING CART".
                    ShoppingCart staticShoppingCart = ShoppingCart.newInstance(activity);
                    staticShoppingCart.setElementProperties(element);
                    return staticShoppingCart;
                case "TAG INPUT":
                    TagInput tagInput = TagInput.newInstance(activity);
                    // The label is the title-cased text at position 0, and it is set before
                    // setElementProperties. The pin, pinpad and SMS reader inputs follow the same
                    // order.
                    tagInput.setLable(Utils.toTitleCase(element.getString(0)));
                    tagInput.setElementProperties(element);
                    return tagInput;
                case "INVOICE ELEMENT":
                    Invoice in = Invoice.newInstance(activity);
                    in.setElementProperties(element);
                    return in;
                case "RECEIPT ELEMENT":
                    ElementReceipt receiptElement = ElementReceipt.newInstance(activity);
                    receiptElement.setElementProperties(element);
                    return receiptElement;
                case "BARCODE SCANNER":
                    return parseBarcodeScannerElement(element, activity, cardIndex, i);
                case "MENU SERVICE BUTTON":
                    ElementMegaServiceButton menuServiceBtn = ElementMegaServiceButton.newInstance(activity);
                    menuServiceBtn.setElementJson(element.getElementJson());
                    return menuServiceBtn;
                case "PIN INPUT":
                    PinInput pinInput = PinInput.newInstance(activity);
                    pinInput.setForm(form);
                    // "PIN INPUT" and "PINPAD INPUT" build the same PinInput class and differ only
                    // in the element type string set here.
                    pinInput.setElementType("PIN INPUT");
                    pinInput.setLable(Utils.toTitleCase(element.getString(0)));
                    pinInput.setElementProperties(element);
                    return pinInput;
                case "PINPAD INPUT":
                    PinInput pinpadInput = PinInput.newInstance(activity);
                    pinpadInput.setForm(form);
                    pinpadInput.setElementType("PINPAD INPUT");
                    pinpadInput.setLable(Utils.toTitleCase(element.getString(0)));
                    pinpadInput.setElementProperties(element);
                    return pinpadInput;
                case "SMS READER":
                    // "SMS READER" uses the same TextCodeInput as the "code" variant of "NUMBER
                    // INPUT", but without that variant's numeric keyboard or icon.
                    TextCodeInput input = TextCodeInput.newInstance(activity);
                    input.setForm(form);
                    input.setLable(Utils.toTitleCase(element.getString(0)));
                    input.setElementProperties(element);
                    return input;
                case "MAP VIEW":
                    MapView mapView = MapView.newInstance(activity);
                    mapView.setElementJson(element.getElementJson());
                    return mapView;
                case "START NAVIGATION":
                    StartNavigation startNavigation = StartNavigation.newInstance(activity);
                    startNavigation.setElementJson(element.getElementJson());
                    return startNavigation;
                case "STEP PROGRESS":
                    ElementStepProgress stepProgress = ElementStepProgress.newInstance(activity);
                    stepProgress.setElementJson(element.getElementJson());
                    return stepProgress;
                case "INDUSTRIES CATEGORIES":
                    return parseIndustriesCategories(element, activity);
                case "DSC GROUPED SELECT":
                    return parseCollectionView(element, activity, (byte) 2);
                case "GP-SELECT":
                    return parseGpSelect(element, activity);
                case "REPORTS SUMMARY":
                    ElementReportSummary summary = ElementReportSummary.newInstance(activity);
                    summary.setElementProperties(element);
                    return summary;
                default:
                    // Unknown names produce a visible text naming the element with its position 1
                    // value, so a missing widget type shows on screen. If position 1 cannot be
                    // read, the catch returns an empty View instead.
                    TextView textViewNonStandard = new TextView(activity.getApplicationContext());
                    textViewNonStandard.setText(String.format("%s ELEMENT DOESN'T EXIST YET", element.getString(1)));
                    return textViewNonStandard;
            }
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        // Reached after any caught failure. The empty View still occupies the element's slot in
        // parseForm's list and, for a service button, its half of a row.
        return new View(activity);
    }

    /**
     * Options come from position 5, separated by "|" (the regex escape makes the pipe literal).
     * Each option is trimmed into its own RadioButton, so "Yes | No|Maybe" gives three buttons:
     * "Yes", "No" and "Maybe". Java's split drops trailing empty pieces, so "Yes|No|" gives two
     * buttons.
     */
    private static View parseStaticRadioGroupElement(Element element, BaseActivity activity) {
        ElementRadioGroup elementRadioGroup = ElementRadioGroup.newInstance(activity);
        // Name, max, min and JSON are set through this class's setElementProperties before the
        // options are added.
        setElementProperties(element.getElementJson(), elementRadioGroup);
        try {
            String indv[] = element.getElementJson().getString(5).split("\\|");
            for (String i : indv) {
                RadioButton rb = new RadioButton(activity);
                rb.setText(i.trim());
                elementRadioGroup.getRadioGroup().addView(rb);
            }
        } catch (JSONException e) {
            // If position 5 cannot be read, the group is still returned, without any options.
            e.printStackTrace();
        }
        return elementRadioGroup;
    }

    private static View parseCCExpirationElement(Element element, BaseActivity activity) {
        try {
            // The card widget is built with the label from position 0. Only JSONException is
            // caught here; any other exception reaches parseFormElement's catch, which also
            // returns an empty View.
            ElementCCExpiration elementCCExpiration = Common.getElementCCExpiration(element.getString(0), activity);
            elementCCExpiration.setElementProperties(element);
            return elementCCExpiration;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new View(activity);
    }

    private static View parseCVCInputElement(Element element, BaseActivity activity) {
        try {
            ElementCVCInput elementCVCInput = Common.getElementCVCInput(element.getString(0), activity);
            elementCVCInput.setElementProperties(element);
            return elementCVCInput;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new View(activity);
    }

    private static View parseCCInputElement(Element element, BaseActivity activity) {
        try {
            ElementCCInput elementCCInput = Common.getElementCCInput(element.getString(0), activity);
            elementCCInput.setElementProperties(element);
            return elementCCInput;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new View(activity);
    }

    private static View parseRedoButton(Element element, BaseActivity activity) {
        try {
            // The redo button is a RaisedButton labelled from position 0, without the Form that a
            // submit button receives.
            RaisedButton r = Common.getRaisedButton(element.getString(0), activity);
            r.setElementProperties(element);
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return r;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseMarkUpElement(Element element, BaseActivity activity) {
        // The web view is built from the whole element array. Nothing is caught here, so failures
        // are handled by parseFormElement.
        return Common.getWebView(element.getElementJson(), activity, false);
    }

    private static View parseHiddenElement(Element element, BaseActivity activity) {
        HiddenElement hiddenElement = new HiddenElement(activity);
        hiddenElement.setElementProperties(element);
        try {
            // The hidden value is position 5. If it cannot be read, the element is still returned
            // with its properties but no value.
            hiddenElement.setValue(element.getString(5));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hiddenElement;
    }

    private static View parseFileInputElement(Element element, BaseActivity activity, int indexCard, int indexElement) {
        try {
            // The file input receives the card index and the element's position in the feed, set
            // after its properties.
            ElementFileInput elementFileInput = ElementFileInput.newInstance(activity);
            elementFileInput.setElementProperties(element);
            elementFileInput.setIndexCard(indexCard);
            elementFileInput.setIndexElement(indexElement);
            return elementFileInput;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseBarcodeScannerElement(Element element, BaseActivity activity, int indexCard, int indexElement) {
        try {
            BarcodeScanner bcs = BarcodeScanner.newInstance(activity);
            bcs.setElementProperties(element);
            bcs.setIndexCard(indexCard);
            bcs.setIndexElement(indexElement);
            return bcs;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseImageInputElement(Element element, BaseActivity activity, int indexCard, int indexElement) {
        try {
            ElementImageInput elementImageInput = ElementImageInput.newInstance(activity);
            elementImageInput.setElementProperties(element);
            elementImageInput.setIndexCard(indexCard);
            elementImageInput.setIndexElement(indexElement);
            return elementImageInput;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseStaticProductListElement(Element element, BaseActivity activity, int indexCard, int indexElement) {
        try {
            StaticProductList spl = StaticProductList.newInstance(activity);
            spl.setElementProperties(element);
            spl.setIndexCard(indexCard);
            spl.setIndexElement(indexElement);
            return spl;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseStaticProductBarcodeElement(Element element, BaseActivity activity, int indexCard, int indexElement) {
        try {
            StaticProductBarcode spb = StaticProductBarcode.newInstance(activity);
            spb.setElementProperties(element);
            spb.setIndexCard(indexCard);
            spb.setIndexElement(indexElement);
            return spb;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseBoxesElement(Element element, Activity activity) {
        try {
            // Returns an empty vertical layout that fills its parent in both directions. The
            // element's data is not read here.
            LinearLayout genericLayout = new LinearLayout(activity);
            genericLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            genericLayout.setLayoutParams(params);

            return genericLayout;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseImageElement(Element element, Activity activity) {
        try {
            Log.i(TAG, element.toString());

            LinearLayout genericLayout = new LinearLayout(activity);
            genericLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            genericLayout.setLayoutParams(params);

            ImageView image = new ImageView(activity);
            String url = element.getString(5);
            // An empty address skips both loads and leaves an empty image inside the layout.
            if(!url.equals("")){
                GlideApp.with(activity)
                        .load(url)
                        .into(image);
                GlideApp.with(activity)
                        .load("https://"+Constants.GATEWAY_HOST+url)
                        .placeholder(R.drawable.ic_image_not_found)
                        .into(image);
            }
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            image.setLayoutParams(imageParams);
            genericLayout.addView(image);

            return genericLayout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new View(activity);
    }

    private static View parseSubmit(Element element, final Activity activity ,Form form) {
        try {
            RaisedButton raisedButton = Common.getRaisedButton(element.getString(0), activity);
            // The button is bound to the form and activity before its element properties are
            // applied.
            raisedButton.setForm(form, activity);
            raisedButton.setElementProperties(element);
            return raisedButton;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseTextInput(Element element, Activity activity) {
        try {
            // Common builds the input from the whole element array, and the element's own
            // setElementProperties then configures it.
            TextInput textInput = Common.getTextInput(element.getElementJson(), activity);
            textInput.setElementProperties(element);
            return textInput;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parsePasswordInput(Element element, Activity activity) {
        try {
            TextInput textInput = Common.getPasswordInput(element.getElementJson(), activity);
            // Unlike the other text inputs, the password input is configured by this class's
            // setElementProperties, taking its name from position 4 and its limits from positions
            // 3 and 2.
            setElementProperties(element.getElementJson(), textInput);
            return textInput;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseNumericInput(Element element, Activity activity, Form form) {
        try {
            // Position 4 chooses the variant: "pin" gives a pin input, "code" gives an SMS-code
            // field, and any other value gives a plain numeric input.
            if (element.getElementJson().getString(4).equals("pin")) {
                TextInput textInput = Common.getPinInput(element.getElementJson(), activity);
                textInput.setElementProperties(element);
                return textInput;
            } else if (element.getElementJson().getString(4).equals("code")) {  //Used for receiving the code sent via sms
                TextCodeInput textCodeInput = TextCodeInput.newInstance(activity);
                textCodeInput.setForm(form);
                textCodeInput.setElementProperties(element);
                EditText editText = textCodeInput.getEditText();
                // The code field is forced to a plain number keyboard after its properties are
                // applied, so this keyboard setting is the one that stays.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                try {
                    // The icon named at position 6 is drawn at the field's start. A failure here
                    // is caught locally, so the field is still returned without an icon.
                    editText.setCompoundDrawablesWithIntrinsicBounds(UIUtils.getIconDrawable(activity, element.getString(6), true), 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textCodeInput.setId(UIUtils.generateViewId());
                return textCodeInput;
            } else {
                TextInput textInput = Common.getNumericInput(element.getElementJson(), activity);
                textInput.setElementProperties(element);
                return textInput;
            }
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseEmailInput(Element element, Activity activity) {
        try {
            TextInput textInput = Common.getEmailInput(element.getElementJson(), activity);
            textInput.setElementProperties(element);
            return textInput;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseMsisdnInput(Element element, Activity activity) {
        try {
            ElementMsisdnInput textInput = ElementMsisdnInput.newInstance(activity);
            // The MSISDN input is given the activity before its properties are applied.
            textInput.setActivity(activity);
            textInput.setElementProperties(element);
            return textInput;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseFingerPrintElement(Element element, Activity activity) {
        FingerPrintElement fingerPrintElement = new FingerPrintElement(activity);
        fingerPrintElement.setElementProperties(element);
        // The value is Settings.Secure.ANDROID_ID, the device identifier Android provides. Nothing
        // is caught in this method, so a failure here is handled by parseFormElement.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        fingerPrintElement.setValue(deviceId);
        return fingerPrintElement;
    }


    /**
     * Builds a card that previews a remote list and opens the full list in ListActivity when its
     * button is tapped. Any failure outside the inner catches returns an empty View.
     */
    private static View parseCollectionView(final Element element, final BaseActivity activity, byte cardInfo) {
        try {
            final View cardView = CollectionCardView.newInstance(activity);
            final TextView viewBtn = (TextView) cardView.findViewById(R.id.buttonViewCollection);
            TextView textViewTitle = (TextView) cardView.findViewById(R.id.textViewTitle);
            RecyclerView listPreview = (RecyclerView) cardView.findViewById(R.id.rv_list_select_preview);
            // The preview adapter receives the same view button that is hidden below, so the
            // adapter and the card share it.
            ListPreviewAdapter previewAdapter = new ListPreviewAdapter(activity, viewBtn);
            listPreview.setAdapter(previewAdapter);
            listPreview.setLayoutManager(new LinearLayoutManager(activity));
            // The array is held as a string: it is parsed again for the fetch below and sent as
            // text in the click intent.
            final String json = element.getElementJson().toString();
            Hashtable<String, String> params = new Hashtable<>();
            try {
                // The activity's screen parameters are copied into a fresh table as strings. Any
                // failure during the copy leaves the table with the entries copied so far,
                // possibly none, and the fetch still goes ahead.
                JSONObject paramsJson = new JSONObject(activity.getScreenParams());
                Iterator iterator = paramsJson.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = paramsJson.getString(key);
                    params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starts loading the list with the element array, the copied screen parameters and
            // false, and the results go into the preview adapter.
            AdaptiveUIApplication.fetchApiData(new JSONArray(json), params, false, previewAdapter, activity);
            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            viewBtn.setVisibility(View.INVISIBLE);
            try {
                textViewTitle.setText(Utils.toTitleCase(element.getString(0)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    Intent intent = new Intent(activity, ListActivity.class);
                    extras.putString("element_json", json);
                    try {
                        // If the title at position 0 cannot be read, the list screen still opens,
                        // without a title extra.
                        extras.putString("title", element.getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtras(extras);
                    // Request code 1 returns the list screen's result to this activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent, 1);

                }
            });
            return cardView;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    /**
     * Builds a preview card with the same steps, fetch and ListActivity launch as
     * parseCollectionView.
     */
    private static View parseSummaryView(final Element element, final BaseActivity activity, byte cardInfo) {
        try {
            final View cardView = CollectionCardView.newInstance(activity);
            final TextView viewBtn = (TextView) cardView.findViewById(R.id.buttonViewCollection);
            TextView textViewTitle = (TextView) cardView.findViewById(R.id.textViewTitle);
            RecyclerView listPreview = (RecyclerView) cardView.findViewById(R.id.rv_list_select_preview);
            ListPreviewAdapter previewAdapter = new ListPreviewAdapter(activity, viewBtn);
            listPreview.setAdapter(previewAdapter);
            listPreview.setLayoutManager(new LinearLayoutManager(activity));
            final String json = element.getElementJson().toString();
            Hashtable<String, String> params = new Hashtable<>();
            try {
                JSONObject paramsJson = new JSONObject(activity.getScreenParams());
                Iterator iterator = paramsJson.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = paramsJson.getString(key);
                    params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdaptiveUIApplication.fetchApiData(new JSONArray(json), params, false, previewAdapter, activity);
            viewBtn.setVisibility(View.INVISIBLE);
            try {
                textViewTitle.setText(Utils.toTitleCase(element.getString(0)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    Intent intent = new Intent(activity, ListActivity.class);
                    extras.putString("element_json", json);
                    try {
                        extras.putString("title", element.getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtras(extras);
                    activity.startActivityForResult(intent, 1);

                }
            });
            return cardView;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    /**
     * Builds a card whose only action is a button labelled "View" plus the title-cased position 0.
     * Tapping it opens MqttListActivity with the element array and title, using request code 1. No
     * data is fetched here.
     */
    private static View parseMqttList(final Element element, final BaseActivity activity) {
        try {
            final View cardView = CollectionCardView.newInstanceMqtt(activity);
            final TextView viewBtn = (TextView) cardView.findViewById(R.id.buttonViewCollection);
            try {
                viewBtn.setText("View " + Utils.toTitleCase(element.getString(0)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String json = element.getElementJson().toString();
            viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    Intent intent = new Intent(activity, MqttListActivity.class);
                    extras.putString("element_json", json);
                    try {
                        extras.putString("title", element.getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtras(extras);
                    activity.startActivityForResult(intent, 1);

                }
            });
            return cardView;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    /**
     * MUSIC LIST: one row per track of position 5 (a JSON array of {"path", "name"}), labelled
     * with its name; a tap plays the track in MediaPlayerActivity.
     */
    private static View parseCollectionGridView(Element array, final Activity activity) {
        try {
            LinearLayout list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            JSONArray tracks = new JSONArray(array.getString(5));
            for (int i = 0; i < tracks.length(); i++) {
                // Declared final so that each row's click listener keeps its own track.
                final JSONObject track = tracks.getJSONObject(i);
                TextView row = new TextView(activity);
                row.setText(track.getString("name"));
                // setPadding takes raw pixels, so the row spacing varies with screen density.
                row.setPadding(16, 24, 16, 24);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, MediaPlayerActivity.class)
                                .putExtra(Intent.EXTRA_TEXT, track.toString()));
                    }
                });
                list.addView(row);
            }
            return list;
        } catch (Exception e) {
            // A track that is not an object or has no "name" aborts the whole list, and an empty
            // View is returned.
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }


    private static View parseTextView(Element element, Activity activity) {
        try {
            // Position 0 is passed first and position 5 second.
            return Common.getTextView(
                    element.getString(0),
                    element.getString(5),
                    activity);
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseCountDownElement(Element element, Activity activity) {
        try {
            CountDownElement countDownElement = CountDownElement.newInstance(activity);
            // The label from position 0 and the end time from position 5 are set before the
            // element properties.
            countDownElement.setLabel(element.getString(0));
            countDownElement.endTime(element.getString(5));
            countDownElement.setElementProperties(element);
            return countDownElement;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new View(activity);
    }

    private static View parseDropDown(Element element, BaseActivity activity) {
        try {
            DropDown dropDown = Common.getDropDown(element.getString(0), activity);
            dropDown.setElementProperties(element);
            dropDown.setElementJson(element.getElementJson());
            // The initial value comes from position 8. If that position is missing, the exception
            // discards the whole dropdown and an empty View is returned.
            dropDown.setValue(element.getElementJson().getString(8));
            return dropDown;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseGpSelect(Element element, BaseActivity activity) {
        try {
            // The select is built with the label from position 0 and then given both the element
            // properties and the raw JSON array, like DROPDOWN SELECT but without an initial
            // value.
            GpSelect dropDown = Common.getSelect(element.getString(0), activity);
            dropDown.setElementProperties(element);
            dropDown.setElementJson(element.getElementJson());
            return dropDown;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }
    
    private static View parseIndustriesCategories(Element element, BaseActivity activity) {
        try {
            IndustriesCategories industriesCategories = Common.getIndustriesCategories(element.getString(0), activity);
            industriesCategories.setElementProperties(element);
            return industriesCategories;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseStaticDropDown(Element element, Activity activity) {
        try {
            // The static dropdown is built from the whole element array rather than from a label.
            StaticDropDown dropDown = Common.getStaticDropDown(element.getElementJson(), activity);
            dropDown.setElementProperties(element);
            return dropDown;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    /**
     * Takes a raw JSON array instead of an Element. It applies this class's setElementProperties
     * and then asks for remote data to fill the dropdown itself, using the overload of
     * fetchApiData without screen parameters.
     */
    private static View parseStaticDropDownSelect(JSONArray array, BaseActivity activity) {
        try {
            DropDown dropDown = Common.getDropDown(array.getString(0), activity);
            setElementProperties(array, dropDown);
            AdaptiveUIApplication.fetchApiData(array, false, dropDown, activity);
            return dropDown;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseDateInput(Element element, Activity activity) {
        try {
            // Common receives position 3 and then position 2, the same order in which
            // setElementProperties reads max and then min. The time input below does the same.
            DateInput dateInput = Common.getDateInput(
                    element.getString(0),
                    element.getString(3),
                    element.getString(2),
                    activity);

            dateInput.setElementProperties(element);
            return dateInput;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseTimeInput(Element element, Activity activity) {
        try {
            TimeInput timeInput = Common.getTimeInput(
                    element.getString(0),
                    element.getString(3),
                    element.getString(2),
                    activity);

            timeInput.setElementProperties(element);

            return timeInput;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseSwitch(Element element, Activity activity) {
        try {
            // The switch is built from the label at position 0 alone, and the element supplies the
            // rest of its settings.
            SwitchView switchBox = Common.getSwitchBox(
                    element.getString(0),
                    activity);
            switchBox.setElementProperties(element);
            return switchBox;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }

    private static View parseLink(Element element, BaseActivity activity) {
        try {
            Link link = Common.getLink(activity);
            link.setElementProperties(element);
            link.setLinkText(Utils.toTitleCase(element.getString(0)));
            link.setService(element.getString(11));
            // OkHttp's HttpUrl.parse returns null rather than throwing when the string is not a
            // well-formed URL, so the link can receive a null URL.
            HttpUrl url = HttpUrl.parse("https://" + Constants.GATEWAY_HOST + element.getString(11));
            Hashtable<String, String> params;
            // Screen parameters are used when the activity has them; otherwise the link gets an
            // empty table.
            if (activity.getScreenParams() != null) {
                params = activity.getScreenParams();
                Log.d("Link params", params.toString());
            } else {
                params = new Hashtable<>();
            }

            link.setParams(params);
            link.setUrl(url);
            return link;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }


    private static View parseLinkTop(Element element, Activity activity) {
        try {
            // Configured like parseLink but marked as top, and without the URL or parameters that
            // parseLink sets.
            Link link = Common.getLink(activity);
            link.setTop(true);
            link.setElementProperties(element);
            link.setLinkText(Utils.toTitleCase(element.getString(0)));
            link.setService(element.getString(11));
            ((BaseActivity) activity).getHttpUrl();

            return link;
        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
        return new View(activity);
    }


    /**
     * Shared setup for widgets built without the element's own setElementProperties: a name from
     * position 4, the max from position 3, the min from position 2, and the whole array. Only
     * widgets implementing ValueFormElement take the name.
     */
    private static void setElementProperties(JSONArray array, FormElement formElement) {
        try {
            // Only the part before the first "=" becomes the name, so "amount=100" gives "amount".
            // A value without "=" is used whole.
            String[] name = array.getString(4).split("=");
            if(formElement instanceof ValueFormElement){
                ((ValueFormElement)formElement).setName(name[0]);
            }

            // The steps run in order inside one try, so a failure reading position 4 or 3 skips
            // every later setter, including setElementJson.
            formElement.setMax(array.getString(3));
            formElement.setMin(array.getString(2));
            formElement.setElementJson(array);

        } catch (Exception e) {
            Log.d(TAG, "Error", e);
        }
    }
}
