/*
 * A form element that shows a place description for a pair of coordinates and offers to start
 * turn-by-turn navigation there in Google Maps. setElementJson parses the coordinates from
 * property 5 into lat and lng and reverse-geocodes them into the label. Taps on the label or the
 * floating button open a confirmation dialog, whose confirm action launches the Maps navigation
 * intent through getActivity(). newInstance sets the activity right after inflation, and both the
 * geocoder and the intent launch use it. The element adds no form values: getValue reports
 * complete with an empty map, and setValue does nothing.
 */
package ke.co.interintel.adaptiveui.elements.elementstartnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Form;

import org.json.JSONArray;
import org.json.JSONException;

public class StartNavigation extends FormElement implements
        ValueFormElement {

    private static final String TAG = StartNavigation.class.getSimpleName();
    private TextView tv_start_navigation;
    private FloatingActionButton fab_start_navigation;

    private Form form;
    /**
     * Destination coordinates. Both stay 0.0 until setElementJson parses them, and the dialog
     * reads whatever they hold at tap time.
     */
    private double lat, lng;


    public StartNavigation(Context context) {
        super(context);
        initializeViews(context);
    }

    public StartNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public StartNavigation(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tv_start_navigation = (TextView) findViewById(R.id.tv_start_navigation);
        fab_start_navigation = (FloatingActionButton) findViewById(R.id.fab_start_navigation);
     // Geocodes whatever lat and lng hold at inflation, 0.0 by default. setElementJson repeats
     // this once coordinates arrive.
     String address=   getAddress( lat,lng);
        tv_start_navigation.setText(address);

        // The button and the label both open the same confirmation dialog.
        fab_start_navigation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getNavigation();
            }
        });
        tv_start_navigation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getNavigation();
            }
        });


    }

    /**
     * Initialize the view, inflate to layout/
     *
     * @param context
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.start_navigation, this);
    }


    public static StartNavigation newInstance(Activity context) {
        // The cast requires element_start_navigation to have this class as its root. The activity
        // is set after inflation for use by the geocoder and the navigation intent.
        StartNavigation view = (StartNavigation) LayoutInflater.from(context).inflate(R.layout.element_start_navigation, null);
        view.setActivity(context);
        return view;


    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {

        // No value is collected here, so the element always reports complete and contributes
        // nothing to the submitted map.
        Hashtable<String, String> returnArgs = new Hashtable<>();
        boolean isinputcomplete = true;
        return Pair.create(isinputcomplete, returnArgs);
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the element details used to create this element.
     *
     * @param elementProps element properties
     */
    @Override
    public void setElementJson(JSONArray elementProps) {
        super.setElementJson(elementProps);


        try {
            // Property 5 holds "lat,lng", e.g. "-1.28,36.82" gives lat -1.28 and lng 36.82. On a
            // JSONException or a malformed entry the previous coordinates are kept.
            String[] t= elementProps.getString(5).split(",");
Double lat1=Double.parseDouble(t[0]);
Double lng1= Double.parseDouble(t[1]);

            this.lat = lat1;
            this.lng = lng1;
            Log.d("LATLANG", ""+lat+lng);

        } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

       // Requires onFinishInflate to have run, because the label field is assigned there. After a
       // parse failure, the previous coordinates are geocoded again.
       String address=   getAddress( lat,lng);
        tv_start_navigation.setText(address);

    }

    /**
     * Reverse-geocodes to at most one result and joins its admin area, locality and feature name
     * with commas; for example, A, B and C give "A,B,C". A missing part appears as the text null
     * through string concatenation. Any exception, including an empty result list or an I/O
     * failure, is caught and yields an empty string, leaving the label blank.
     */
    private String getAddress(double lat, double lng) {
        String result = "";
        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            result = list.get(0).getAdminArea() + "," + list.get(0).getLocality() + "," + list.get(0).getFeatureName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void getNavigation() {
        final SweetAlertDialog navigationAlert = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        navigationAlert.setTitleText("Proceed to Navigation")
                .setContentText("Do you want to go to Map navigation?")
                .setCancelText("Cancel")
                .setConfirmText("Map Navigation")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // For example, lat -1.28 and lng 36.82 give
                        // "google.navigation:q=-1.28,36.82". setPackage limits the intent to the
                        // Maps app, so startActivity throws if that app is not installed.
                        Uri navigationUri = Uri.parse("google.navigation:q="+lat+","+lng);
                        Intent navigationIntent =  new Intent(Intent.ACTION_VIEW, navigationUri);
                        navigationIntent.setPackage("com.google.android.apps.maps");
                        getActivity().startActivity(navigationIntent);
                        navigationAlert.dismiss();
                    }
                })

                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        navigationAlert.dismiss();
                    }
                }).show();

    }
}
