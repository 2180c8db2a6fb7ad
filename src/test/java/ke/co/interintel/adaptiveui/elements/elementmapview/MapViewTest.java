package ke.co.interintel.adaptiveui.elements.elementmapview;

import static ke.co.interintel.adaptiveui.elements.ElementTests.element;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MAP VIEW: the point of the element's JSON is marked on the map (stand-in), and nothing is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void thePointIsMarkedOnTheMap() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        MapView view = MapView.newInstance(host);
        view.setElementJson(element("Shop", "MAP VIEW", "shop", "-1.28,36.82", "").getElementJson());
        host.setContentView(view);
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) view.findViewById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, map[0].getMarkers().size());
        assertEquals(new LatLng(-1.28, 36.82), map[0].getMarkers().get(0).getPosition());
        assertEquals(new LatLng(-1.28, 36.82), map[0].getCameraPosition().target);
        assertEquals(10f, map[0].getCameraPosition().zoom, 0);
        assertFalse(map[0].getUiSettings().isRotateGesturesEnabled());
        assertTrue(view.getValue().first);
        assertTrue(view.getValue().second.isEmpty());
    }

    @Test
    public void aPointWithoutItsLongitudeKeepsTheEarlierOne() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        MapView view = MapView.newInstance(host);
        view.setElementJson(element("Shop", "MAP VIEW", "shop", "-1.28,36.82", "").getElementJson());
        view.setElementJson(element("Shop", "MAP VIEW", "shop", "-1.28", "").getElementJson());
        host.setContentView(view);
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) view.findViewById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new LatLng(-1.28, 36.82), map[0].getMarkers().get(0).getPosition());
    }
}
