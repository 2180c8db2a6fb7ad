package ke.co.interintel.adaptiveui.elements.locationpicker;

import static ke.co.interintel.adaptiveui.elements.ElementTests.element;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.datastore.AppDatastore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * LOCATION PICKER: the place picker's result (stand-in) shows on the element's map and is its value.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {
    private HostActivity host;
    private LocationPicker picker;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        picker = LocationPicker.newInstance(host);
        picker.setElementProperties(element("Delivery point", "LOCATION PICKER", "location", "", ""));
        picker.setIndexCard(1);
        picker.setIndexElement(4);
        host.setContentView(picker);
        picker.ready(new Hashtable<>(), host, null, new Hashtable<>());
        ((MapView) picker.findViewById(R.id.map_fragment)).getMapAsync(googleMap -> map = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedPlaceIsShownOnTheMapAndSubmitted() {
        picker.findViewById(R.id.text_selectLocation).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.progressBar_map).getVisibility());
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(254, started.requestCode);
        assertArrayEquals(new double[]{-1.316774, 36.774419}, started.intent.getDoubleArrayExtra(PlacePicker.EXTRA_SOUTHWEST), 0);
        assertEquals(4, AppDatastore.getPlacePath().getElement());

        // What the screens' onActivityResult do with request 254.
        Intent result = new Intent().putExtra(PlacePicker.EXTRA_NAME, "Kencom")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "Moi Avenue, Nairobi")
                .putExtra(PlacePicker.EXTRA_LAT_LNG, new double[]{-1.2849, 36.8253});
        picker.placePicked(host, PlacePicker.getPlace(result, host));

        assertEquals(View.GONE, picker.findViewById(R.id.progressBar_map).getVisibility());
        assertEquals("Kencom\nMoi Avenue, Nairobi", ((TextView) picker.findViewById(R.id.textView_address)).getText().toString());
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(-1.2849, 36.8253), markers.get(0).getPosition());
        assertEquals(R.drawable.ic_person_pin, markers.get(0).getIcon().getResourceId());
        assertEquals(new LatLng(-1.2849, 36.8253), map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0);
        assertTrue(picker.getValue().first);
        assertEquals("-1.2849,36.8253", picker.getValue().second.get("location"));
    }

    @Test
    public void withoutALocationTheSubmitIsRefused() {
        picker.findViewById(R.id.text_selectLocation).performClick();
        picker.placeNotPicked();
        assertEquals(View.GONE, picker.findViewById(R.id.progressBar_map).getVisibility());

        assertFalse(picker.getValue().first);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please Set Location to Proceed", picker.getValue().second.get("location"));
        assertTrue(map.getMarkers().isEmpty());
    }
}
