package ke.co.interintel.adaptiveui;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * What glide's annotation processor makes for MyAppGlideModule: Glide.with typed to the app's
 * GlideRequests (com.bumptech.glide.GeneratedAppGlideModuleImpl has Glide build them).
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
