/*
 * Static factories that inflate either the collection card or the MQTT card layout with no parent.
 * The caller attaches the returned view.
 */
package ke.co.interintel.adaptiveui.elements.listselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ke.co.interintel.adaptiveui.R;

public class CollectionCardView {
    public static View newInstance(Context context){
        return LayoutInflater.from(context)
                .inflate(R.layout.collection_card_view, null);
    }
    public static View newInstanceMqtt(Context context){
        return LayoutInflater.from(context)
                .inflate(R.layout.mqtt_card_view, null);
    }
}
