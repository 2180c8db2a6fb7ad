package ke.co.interintel.adaptiveui.elements.locationpicker;

import com.google.android.gms.maps.model.LatLng;

/**
 * Holds the callback by which a point chosen on a map is handed to the element that asked for it.
 */
public class MapDialog {

    public interface LocationPicked {
        void onPick(LatLng value);
    }
}
