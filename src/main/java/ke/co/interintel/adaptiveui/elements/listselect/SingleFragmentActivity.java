/*
 * Base activity that uses a toolbar, colored with the configured default color, as the action bar.
 * It hosts one fragment in fragmentContainer, which subclasses create from the intent extras
 * through createFragment. It also opens FrameActivity, passing the params, URL and service name as
 * extras.
 */
package ke.co.interintel.adaptiveui.elements.listselect;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import java.util.Hashtable;

import ke.co.interintel.adaptiveui.BaseActivity;
import ke.co.interintel.adaptiveui.FrameActivity;
import ke.co.interintel.adaptiveui.R;
import ke.co.interintel.adaptiveui.config.Constants;

import okhttp3.HttpUrl;

public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment(Bundle bundle);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Constants.defaultColor);

        FragmentManager fm = getFragmentManager();
        // After recreation the fragment manager still holds the earlier fragment, so it is reused
        // instead of a second one being added.
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);

        if (fragment == null) {
            // getExtras() may be null when the intent carries no extras.
            fragment = createFragment(getIntent().getExtras());
            fm.beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
        }
    }

    @Override
    public void startFrameFormActivity(Hashtable<String, String> params,
                                       HttpUrl url, String service){
        Intent frameIntent = new Intent(this, FrameActivity.class);
        // Hashtable is Serializable, so it is stored as a serializable extra.
        frameIntent.putExtra("params", params);
        // url must be non-null, or toString throws a NullPointerException.
        frameIntent.putExtra("url", url.toString());
        frameIntent.putExtra("service", service);
        startActivity(frameIntent);
    }

}
