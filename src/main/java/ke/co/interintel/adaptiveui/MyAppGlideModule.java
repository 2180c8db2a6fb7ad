/*
 * Extends Glide's AppGlideModule without overriding anything, so Glide keeps its default
 * configuration.
 */
package ke.co.interintel.adaptiveui;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
