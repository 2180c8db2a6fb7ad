/*
 * A form element that lets the user choose a map location, keeping it as a LatLng and reporting it
 * as "lat,lng" under the element's name. Construction inflates the location_picker layout into
 * this view. onFinishInflate then finds the child views and starts the MapView, and onMapReady
 * stores the GoogleMap that later picks draw on. ready() wires the prompt label to launch Place
 * Picker, whose outcome arrives through placePicked or placeNotPicked. onPick, the MapDialog
 * callback, is the other way to set the value. getValue fails with an alert while no location has
 * been chosen.
 */
package ke.co.interintel.adaptiveui.elements.locationpicker;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;
import ke.co.interintel.adaptiveui.dialogs.AlertPopup;
import ke.co.interintel.adaptiveui.elements.FormElement;
import ke.co.interintel.adaptiveui.interfaces.PlacePickerElement;
import ke.co.interintel.adaptiveui.interfaces.ReadyFormElement;
import ke.co.interintel.adaptiveui.interfaces.ValueFormElement;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Form;

public class LocationPicker extends FormElement implements OnMapReadyCallback, ValueFormElement, ReadyFormElement, MapDialog.LocationPicked, PlacePickerElement {


	/**
	 * Null until onPick or placePicked sets it; getValue treats null as "not chosen".
	 */
	private LatLng value;
	private TextView textView_selectLocation;
	private TextView textViewAddress;
	private RelativeLayout relativeLayoutMap;

	/**
	 * Holds the marker added by placePicked, so the next Place Picker result can remove it first.
	 */
	private Marker mCurrLocationMarker;
	private GoogleMap mMap;
	private Form form;
	private Fragment fragment;
	/**
	 * The camera is centred here when the map becomes ready, before any pick.
	 */
	private final LatLng mDefaultLocation = new LatLng(0.0236, 37.9062);

	MapView mapView;

	//Place Picker
	private GoogleApiClient mGoogleApiClient;

	private static final String TAG = LocationPicker.class.getSimpleName();
	private ProgressBar pbMap;
	private int locationCard;
	private int PLACE_PICKER_REQUEST = 1;

	public LocationPicker(Context context) {
		super(context);
		initializeViews(context);
	}

	public LocationPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public LocationPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initializeViews(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// getting components from layout
		textView_selectLocation = (TextView) findViewById(R.id.text_selectLocation);
		textViewAddress = (TextView) findViewById(R.id.textView_address);
		relativeLayoutMap = (RelativeLayout) findViewById(R.id.relative_layoutMap);
		pbMap = (ProgressBar) findViewById(R.id.progressBar_map);

		// CREATE MAP
		mapView = (MapView) findViewById(R.id.map_fragment);
		if (mapView != null) {
			// MapView needs its lifecycle calls forwarded. It is created with no saved state and
			// resumed straight away so the map renders, and getMapAsync later calls onMapReady.
			mapView.onCreate(null);
			mapView.getMapAsync(this);
			mapView.onResume();

		}
	}

	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.location_picker, this);

	}

	public static LocationPicker newInstance(Activity context) {
		// The element_location_picker layout root must be a LocationPicker. setActivity supplies
		// the activity that getActivity returns, which is used for the Geocoder, colours and
		// launching the picker.
		LocationPicker instance = (LocationPicker) LayoutInflater.from(context).inflate(R.layout.element_location_picker, null);
		instance.setActivity(context);
		return instance;
	}


	@Override
	public void ready(Hashtable<String, String> params, BaseActivity activity, Feed feed, Hashtable<String, String> props) {
		// Relies on onFinishInflate having already found textView_selectLocation, pbMap and
		// mapView.
		textView_selectLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadPlacePicker();
				// The progress bar stays visible until placePicked or placeNotPicked hides it.
				pbMap.setVisibility(VISIBLE);
			}


		});

		mapView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onPick(LatLng value) {
		// The value is stored before the try, so it is kept even if a null map or view later
		// raises NullPointerException.
		this.value = value;
		try {
			String address = getAddress(this.value.latitude, this.value.longitude);

			textViewAddress.setText(address);
			// Making the prompt label's text and background transparent stops it covering the map
			// once a place is shown.
			textView_selectLocation.setTextColor(getActivity().getResources().getColor(R.color.float_transparent));
			textView_selectLocation.setBackgroundColor(getActivity().getResources().getColor(R.color.float_transparent));
			LatLng picked = new LatLng(this.value.latitude, this.value.longitude);
			mMap.addMarker(new MarkerOptions().position(picked));
			mMap.moveCamera(CameraUpdateFactory.newLatLng(picked));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(12f));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Pair<Boolean, Hashtable<String, String>> getValue() {
		Hashtable<String, String> hash = new Hashtable<>();
		if (this.value != null) {
			// For example, a value of (-1.29, 36.82) gives the entry name -> "-1.29,36.82".
			hash.put(getName(), String.valueOf(this.value.latitude + "," + this.value.longitude));
			return Pair.create(true, hash);
		} else {
			// On failure, the same message is put in the returned table as the value and is also
			// shown in an error alert.
			hash.put(getName(), "Please Set Location to Proceed");
			AlertPopup bp = new AlertPopup();
			bp.alertError(this.getContext(), "Set Location", "Please Set Location to Proceed");//invalid value
			return Pair.create(false, hash);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setValue(String value) {
		Log.i(TAG, "set value -> " + value);

	}

	public void setForm(Form form) {
		this.form = form;

	}

	private String getAddress(double lat, double lng){

		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		List<Address> address = null;
		String str = "";
		try {

			// Asks for at most one address. A null or empty result throws, and the catch then
			// returns the empty string.
			address = geocoder.getFromLocation(lat, lng, 1);
			// Joins the admin area, locality and feature name with commas, so any null part
			// appears as "null".
			str += address.get(0).getAdminArea() +","+address.get(0).getLocality() +","+
					address.get(0).getFeatureName();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		// Position the map's camera at the default location
		if (mMap != null) {
			// Rotation gestures are turned off, then the camera moves to mDefaultLocation at zoom
			// 12.
			mMap.getUiSettings().setRotateGesturesEnabled(false);
			mMap.moveCamera(CameraUpdateFactory.newLatLng(mDefaultLocation));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(12f));

		}
	}

	public void setText(String text) {

	}

	//Place Picker on button
	private void loadPlacePicker() {
		// Passes this element's card and element indexes to AppDatastore.savePlacePathData before
		// the picker activity starts.
		AppDatastore.savePlacePathData(getIndexCard(), getIndexElement());
		PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

		LatLng latLngNairobi1 = new LatLng(-1.316774, 36.774419);
		LatLng latLngNairobi2 = new LatLng(-1.263332, 36.875974);
		// The first corner is the south-west one and the second the north-east one, as
		// LatLngBounds expects; the picker opens within this box.
		LatLngBounds latLngBounds = new LatLngBounds(latLngNairobi1, latLngNairobi2);
		builder.setLatLngBounds(latLngBounds);
		try {
			// The result returns to the activity under request code 254. If Play services are
			// missing or need repair, the error is only printed, and the progress bar shown by the
			// click handler stays visible.
			getActivity().startActivityForResult(builder.build(getActivity()), 254);
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void placePicked(BaseActivity activity, Place place) {

		pbMap.setVisibility(GONE);
		// The value is set before the try, so a failure while drawing still leaves the picked
		// location for getValue.
		this.value = place.getLatLng();
		try {
			if (mCurrLocationMarker != null) {
				mCurrLocationMarker.remove();
			}

			// Formatting with "%s" turns a null name or address into the text "null" rather than
			// failing.
			String placeName = String.format("%s", place.getName());
			String placeAddress = String.format("%s", place.getAddress());
			String lat = String.valueOf(place.getLatLng().latitude);
			String lng = String.valueOf(place.getLatLng().longitude);

			textViewAddress.setText(placeName+"\n"+placeAddress);
			textView_selectLocation.setTextColor(getActivity().getResources().getColor(R.color.float_transparent));
			textView_selectLocation.setBackgroundColor(getActivity().getResources().getColor(R.color.float_transparent));
			LatLng latLng = this.value;
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_person_pin)); //uses bitmap
			// Uses the ic_person_pin icon and keeps the marker in mCurrLocationMarker so the next
			// pick replaces it.
			mCurrLocationMarker = mMap.addMarker(markerOptions);
			mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(12f));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void placeNotPicked() {
		// Only hides the progress bar; any earlier value and marker stay as they were.
		pbMap.setVisibility(GONE);
	}

}
