package ke.co.interintel.adaptiveui.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply of get-my-host/: the caller's address as the gateway sees it and the location it
 * places the caller at. Every service call carries these as ip_address, lat and lng.
 */
public class LocationIP {
    private final String ip;
    private final String lat;
    private final String lng;

    public LocationIP(JSONObject json) throws JSONException {
        this.ip = json.getString("ip");
        this.lat = json.getString("lat");
        this.lng = json.getString("lng");
    }

    public String getIp() {
        return ip;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
