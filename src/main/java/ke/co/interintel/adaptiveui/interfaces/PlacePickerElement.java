package ke.co.interintel.adaptiveui.interfaces;

import com.google.android.gms.location.places.Place;

import ke.co.interintel.adaptiveui.BaseActivity;

public interface PlacePickerElement {
    void placePicked(BaseActivity activity, Place place);

    void placeNotPicked();
}
