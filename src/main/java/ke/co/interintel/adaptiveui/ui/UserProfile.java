package ke.co.interintel.adaptiveui.ui;

import org.json.JSONObject;

/**
 * The signed-in user's profile from the interface reply.
 */
public class UserProfile {
    private final JSONObject profile;

    public UserProfile(JSONObject profile) {
        this.profile = profile;
    }

    public String getFullName() {
        return (profile.optString("first_name") + " " + profile.optString("last_name")).trim();
    }
}
