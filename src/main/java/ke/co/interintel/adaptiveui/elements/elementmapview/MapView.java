/*
 * Shows a Google map centred on a coordinate read from the element's JSON, with a marker and a
 * reverse-geocoded address in a text field. setElementJson parses the coordinate into lat and lng;
 * onFinishInflate starts the embedded map and registers onMapReady, which reads those fields when
 * it runs, geocodes them and moves the camera. A coordinate set after onMapReady has run does not
 * move the map or change the address. getValue reports success with no entries, so the map adds
 * nothing to submitted form data.
 */
package ke.co.interintel.adaptiveui.elements.elementmapview;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Form;

import org.json.JSONArray;
import org.json.JSONException;

public class MapView extends FormElement implements OnMapReadyCallback, ValueFormElement {
    private static final String TAG = MapView.class.getSimpleName();
    private EditText editText;
    private Form form;

    Marker mCurrLocationMarker;
    com.google.android.gms.maps.MapView mapView;
    private Fragment fragment;
    private GoogleMap mMap;
    private final LatLng mDefaultLocation = new LatLng(0.0236, 37.9062);
    /**
     * Both stay 0.0 until setElementJson parses a coordinate.
     */
    private double lat, lng;


    public MapView(Context context) {
        super(context);
        initializeViews(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Look up the child views after the XML layout is inflated
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        editText = (EditText) findViewById(R.id.edit_address);

        mapView = (com.google.android.gms.maps.MapView) findViewById(R.id.map_fragment);
        // When the layout has no map view, getMapAsync is never called, so onMapReady never runs
        // and the address field stays empty.
        if (mapView != null) {
            // Initialise the MapView
            mapView.onCreate(null);
            // Set the map ready callback to receive the GoogleMap object
            mapView.getMapAsync(this);
            // The embedded map view draws only after it is driven through onCreate and onResume;
            // calling both at inflation lets it render without the host activity forwarding its
            // lifecycle.
            mapView.onResume();
        }

    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.map_view, this);
    }


    /**
     * Returns an instance of this class
     *
     * @param context The context to use
     * @return An instance of this class
     */
    public static MapView newInstance(Activity context) {
        MapView mapView = (MapView) LayoutInflater.from(context).inflate(R.layout.element_map_view, null);
        // getAddress builds its Geocoder from getActivity(), so the activity is supplied here at
        // creation.
        mapView.setActivity(context);
        return mapView;
    }

    @Override
    public Pair<Boolean, Hashtable<String, String>> getValue() {
        // Always valid with an empty table.
        boolean oK = true;
        Hashtable<String, String> entry = new Hashtable<>();

        return Pair.create(oK, entry);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Asks for at most one match and joins its admin area, locality and feature name with commas,
     * giving text like area,town,place.
     */
    private String getAddress(double lat, double longi) {

        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, longi, 1);


            return addresses.get(0).getAdminArea() + "," + addresses.get(0).getLocality() + "," + addresses.get(0).getFeatureName();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";

    }

    @Override
    public void setElementJson(JSONArray jArray) {
        super.setElementJson(jArray);
        try {
            // Index 5 holds "lat,lng". For example, "1.5,36.8" gives lat 1.5 and lng 36.8. On a
            // JSONException or a malformed entry, lat and lng keep their earlier values, which are
            // 0.0 if never set.
            String latlong = jArray.getString(5);
            String[] pars = latlong.split(",");
            double _lat = Double.parseDouble(pars[0]);
            double _lng = Double.parseDouble(pars[1]);
            lat = _lat;
            lng = _lng;

            Log.d("LatLong", _lat + "" + _lng);
        } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {


        mMap = googleMap;
        if (mMap != null) {
            // Pinch zoom stays on while rotation is off, so north stays up.
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(false);

            // Uses lat and lng as they stand when the callback fires; if setElementJson never
            // parsed a coordinate, the lookup is for 0.0,0.0.
            String address = getAddress(lat, lng);

            editText.setText(address);
            // Centre the map on the element's location and mark it
            LatLng latLng = new LatLng(lat, lng);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // The camera jumps to the point first, then animates to zoom level 10 around it.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(10));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_person_pin));
            // Each onMapReady call adds a new marker and keeps only the latest reference.
            mCurrLocationMarker = mMap.addMarker(markerOptions);


        }
    }

    /**
     * Ignored; the position comes only from setElementJson.
     */
    @Override
    public void setValue(String val) {

    }

}
