// Stand-in for the Google Maps SDK (play-services-maps): a marker on a map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    /**
     * Stand-in only: made by GoogleMap.addMarker, with the map's list it leaves on remove().
     */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /**
     * Stand-in only: the marker's image.
     */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }
}
