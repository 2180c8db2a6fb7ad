package ke.co.interintel.mipay;

import android.os.Bundle;

import ke.co.interintel.adaptiveui.IntroSliderActivity;

/**
 * The app's intro, shown once after the first start: its slides, then the home screen.
 */
public class IntroSlideActivity extends IntroSliderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSlider(new int[]{R.layout.intro_slide_services, R.layout.intro_slide_payments,
                R.layout.intro_slide_shop}, getString(R.string.app_name));
        super.onCreate(savedInstanceState);
    }
}
