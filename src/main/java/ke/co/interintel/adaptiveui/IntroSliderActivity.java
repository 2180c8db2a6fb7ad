/*
 * Shows a paged introduction with one layout per page; finishing or skipping it stores a seen flag
 * in the default shared preferences and opens LoginTemplate. A subclass supplies the page layouts
 * and the app name, and appName must be non-null before onCreate, which compares it with equals.
 * onCreate connects the ViewPager, adapter, circle indicator and the two buttons. The page
 * listener turns Next into Start and hides Skip on the last page. The name "mipay" switches the
 * buttons, indicator and status bar to fixed colours.
 */
package ke.co.interintel.adaptiveui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.introslider.PrefManager;
import ke.co.interintel.adaptiveui.introslider.adpater.IntroSliderAdapter;
import ke.co.interintel.adaptiveui.introslider.model.Slider;
import ke.co.interintel.adaptiveui.templates.LoginTemplate;

import me.relex.circleindicator.CircleIndicator;

/**
 * Being abstract, it is shown only through a subclass, which must fill layouts and appName.
 */
public abstract class IntroSliderActivity extends BaseActivity {

    CircleIndicator circleIndicator;
    private ViewPager viewPager;
    private IntroSliderAdapter adapter;
    private List<Slider> sliderList = new ArrayList<Slider>();
    private LinearLayout dotsLayout;
    private TextView btnSkip, btnNext;
    private PrefManager prefManager;
    private List<TextView> dots;
    private int[] layouts;
    private String appName;
    /**
     * Preference key under which the completed-intro flag is stored.
     */
    private static final String FIRST_TIME_INTRO = "first_time_intro";
    /**
     * Holds the value last written under FIRST_TIME_INTRO; it starts false.
     */
    private Boolean mUserIntro = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed the fields' own values, so the fields keep whatever a subclass set earlier
        // through setSlider or setFragLayouts.
        setSlider(layouts, appName);
        prefManager = new PrefManager(this);

        // Making notification bar transparent
        if (Build.VERSION.SDK_INT >= 21) {
            // Requires API 21 or higher; it lets the layout extend under the status bar while
            // keeping its insets stable.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Has to come before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.activity_introslider);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnSkip = (TextView) findViewById(R.id.btn_skip);
        btnNext = (TextView) findViewById(R.id.btn_next);
        setFragLayouts(layouts);
        circleIndicator = (CircleIndicator) findViewById(R.id.circular_indicator);

        // Change the status bar color
        changeStatusBarColor();

        // The adapter builds one page for each entry in layouts, so the page count equals
        // layouts.length.
        adapter = new IntroSliderAdapter(this, layouts);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        circleIndicator.setViewPager(viewPager);
        // The comparison is case-sensitive, so only the exact string "mipay" gets these colours.
        if(appName.equals("mipay")){
            btnNext.setTextColor(Color.rgb(255, 184, 19));
            btnSkip.setTextColor(Color.rgb(255, 184, 19));
            circleIndicator.setBackgroundColor(Color.rgb(2, 119, 189));
        }
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Skip ends the intro at once, from any page.
            launchHomeScreen(prefManager);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checking for last page
                // if last page home screen will be launched
                int current = getItem(+1);
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen(prefManager);
                }
            }
        });
    }
    /**
     * The new array reaches the pager only if it is set before onCreate builds the adapter.
     */
    public void setFragLayouts(int[] layouts) {
        this.layouts = layouts;
    }


    private void addBottomDots(int currentPage) {
        dots = new ArrayList<TextView>(sliderList.size());
        final TextView[] dotsview = new TextView[sliderList.size()];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.size(); i++) {
            dots.set(i, new TextView(this));
            dots.get(i).setText(Html.fromHtml("&#8226;"));
            dots.get(i).setTextSize(35);
            dots.get(i).setTextColor(colorsInactive[currentPage]);
            dotsview[i] = dots.get(i);
            dotsLayout.addView(dotsview[i]);
        }
    }

    /**
     * Adds i to the current page index, with no bounds check.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    public void setSlider(int[] layouts, String appName) {

        this.layouts = layouts;
        this.appName = appName;
    }
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new  ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
           // With three layouts this fires at position 2, the last page.
           if (position == (layouts.length - 1)) {
                // last page. make button text to start
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Stores the seen flag before starting LoginTemplate; finish then removes this screen, so Back
     * does not return to the intro.
     */
    public void launchHomeScreen(PrefManager prefManager) {
        Log.i("LAUNCH_HOME_SCREEN", " skip tapped!");
        markIntroSeen();
        startActivity(new Intent(IntroSliderActivity.this, LoginTemplate.class));
        finish();
    }
    /**
     * Same steps as launchHomeScreen without the parameter, so a subclass can end the intro from
     * its own code.
     */
    public void SkipIntroScreen(){
        Log.i("SKIP INTRO", " skip tapped!");
        markIntroSeen();
        startActivity(new Intent(IntroSliderActivity.this, LoginTemplate.class));
        finish();
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // This flag has to be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(appName.equals("mipay")){
                window.setStatusBarColor(Color.rgb(2, 119, 189));
            }
            else {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }
    private void markIntroSeen() {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mUserIntro = true;
        // Writes true under FIRST_TIME_INTRO, overwriting any earlier value.
        SharedPreferences.Editor userIntroCompletedEditor = defaultPreferences.edit().putBoolean(FIRST_TIME_INTRO,
                mUserIntro);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // it does not block finish.
        userIntroCompletedEditor.apply();
    }
}
