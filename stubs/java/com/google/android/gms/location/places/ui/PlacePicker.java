// Stand-in for the Places SDK's place picker (play-services-places, not served; the real picker is
// a screen of the Google Play services app). The picker's result intent carries the picked place
// as the extras named below; getPlace reads them back.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {
    /** Stand-in only: the action of the picker's intent. */
    public static final String ACTION_PICK_PLACE = PlacePicker.class.getName() + ".PICK";
    /** Stand-in only: extras of the picker's intent (bounds, {lat, lng} each) and result (place). */
    public static final String EXTRA_SOUTHWEST = "southwest";
    public static final String EXTRA_NORTHEAST = "northeast";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LAT_LNG = "lat_lng";

    /**
     * The place a picker's result intent carries, or null when it carries none.
     */
    public static Place getPlace(Intent intent, Context context) {
        final double[] latLng = intent == null ? null : intent.getDoubleArrayExtra(EXTRA_LAT_LNG);
        if (latLng == null) {
            return null;
        }
        final String name = intent.getStringExtra(EXTRA_NAME);
        final String address = intent.getStringExtra(EXTRA_ADDRESS);
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return new LatLng(latLng[0], latLng[1]);
            }
        };
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder() {
        }

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            if (bounds != null) {
                intent.putExtra(EXTRA_SOUTHWEST, new double[]{bounds.southwest.latitude, bounds.southwest.longitude});
                intent.putExtra(EXTRA_NORTHEAST, new double[]{bounds.northeast.latitude, bounds.northeast.longitude});
            }
            return intent;
        }
    }
}
