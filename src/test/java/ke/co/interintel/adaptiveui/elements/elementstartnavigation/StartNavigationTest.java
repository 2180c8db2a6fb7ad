package ke.co.interintel.adaptiveui.elements.elementstartnavigation;

import static ke.co.interintel.adaptiveui.elements.ElementTests.element;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ke.co.interintel.adaptiveui.HostActivity;
import ke.co.interintel.adaptiveui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * START NAVIGATION: after the confirmation, the point goes to the maps app's navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class StartNavigationTest {

    @Test
    public void theConfirmedPointIsHandedToNavigation() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        StartNavigation navigation = StartNavigation.newInstance(host);
        navigation.setElementJson(element("Shop", "START NAVIGATION", "shop", "-1.28,36.82", "").getElementJson());
        host.setContentView(navigation);

        navigation.findViewById(R.id.fab_start_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());

        navigation.findViewById(R.id.tv_start_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("google.navigation:q=-1.28,36.82", started.getDataString());
        assertEquals("com.google.android.apps.maps", started.getPackage());
    }

    @Test
    public void anEmptyPointKeepsTheEarlierOne() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        StartNavigation navigation = StartNavigation.newInstance(host);
        navigation.setElementJson(element("Shop", "START NAVIGATION", "shop", "-1.28,36.82", "").getElementJson());
        navigation.setElementJson(element("Shop", "START NAVIGATION", "shop", "", "").getElementJson());
        host.setContentView(navigation);

        navigation.findViewById(R.id.tv_start_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("google.navigation:q=-1.28,36.82", shadowOf(host).getNextStartedActivity().getDataString());
    }
}
