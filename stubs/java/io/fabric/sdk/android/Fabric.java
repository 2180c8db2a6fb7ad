// Stand-in for the Fabric SDK: with(...) accepts the kits and returns a shared instance. Nothing
// is started, collected or sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
