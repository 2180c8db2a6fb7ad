package ke.co.interintel.adaptiveui;

import com.bumptech.glide.request.RequestOptions;

/**
 * What glide's annotation processor makes for MyAppGlideModule: the request options that
 * GlideRequest keeps. MyAppGlideModule adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
