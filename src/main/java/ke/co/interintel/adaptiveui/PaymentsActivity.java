/*
 * Shows a list of payment options built from a server response. Choosing one switches a
 * non-swipeable pager to that option's tab. onCreate takes the request URL, service and params
 * from the intent, falling back to the default URL. Responses arrive in onServiceResponse, which
 * hands them to parseApp; it parses the pages and builds the pager and list for the first page
 * through selectPage. Form responses replace one feed in the current tab, and back navigation
 * first returns from a tab to the list, otherwise needing two presses within two seconds to leave.
 */
package ke.co.interintel.adaptiveui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import ke.co.interintel.adaptiveui.adapter.IconTabSlidePagerAdapter;
import ke.co.interintel.adaptiveui.adapter.PaymentButtonAdapter;
import ke.co.interintel.adaptiveui.adapter.PaymentsAdapter;
import ke.co.interintel.adaptiveui.config.Constants;
import ke.co.interintel.adaptiveui.layouts.RecyclerItemClickListener;
import ke.co.interintel.adaptiveui.ui.Feed;
import ke.co.interintel.adaptiveui.ui.Page;
import ke.co.interintel.adaptiveui.ui.ResponseParser;
import ke.co.interintel.adaptiveui.ui.Tab;
import ke.co.interintel.adaptiveui.utils.Utils;
import ke.co.interintel.adaptiveui.view.NonSwipeableViewPager;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class PaymentsActivity extends BaseActivity {

    private static final String TAG = PaymentsActivity.class.getSimpleName();
    /**
     * Static, so it is reachable without an activity reference; it holds the pager of whichever
     * instance ran onCreate last.
     */
    public static NonSwipeableViewPager viewPager;
    private RecyclerView rv;
    private IconTabSlidePagerAdapter myAdapter;
    /**
     * Null until parseApp succeeds; getTab and setUpFeed read only its first page.
     */
    private List<Page> pagesList;
    private PaymentsAdapter adapter;
    private PaymentButtonAdapter paymentButtonAdapter;
    Toolbar toolbar;
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Toolbar titles indexed by list and pager position.
     */
    final String[] iconText = {"Mipay", "Mpesa", "Airtel Money","Eazzypay", "Card", "Bank"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Try formatting params passed from calling activity.
        String url = getIntent().getStringExtra("url");
        String service = getIntent().getStringExtra("service");
        HashMap paramsHash = (HashMap) getIntent().getSerializableExtra("params");

        // The intent's values are used only when all three are present; if any is missing, the
        // default URL is used with no service or params.
        if(url == null || service == null || paramsHash == null) {
            // INIT HTTP URL
            setHttpUrl(HttpUrl.parse(Constants.getUrl()));
        } else {
            setHttpUrl(HttpUrl.parse(url));
            setService(service);
            setParams(new Hashtable<>(paramsHash));
        }

        // Inflate the layout and construct the activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        viewPager = (NonSwipeableViewPager)findViewById(R.id.viewpager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setBackgroundColor(Constants.defaultColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                backButtonCheck();
            }
        });

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // paymentButtonAdapter is still null here, so the list is empty until selectPage attaches
        // a real adapter.
        rv.setAdapter(paymentButtonAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The second argument is ignored. The Dismiss action has an empty handler, so tapping it only
     * closes the snackbar.
     */
    @Override
    public void showSnackBar(String msg, String str) {
        Snackbar.make(findViewById(R.id.content_tabs), msg, Snackbar.LENGTH_LONG)
                .setAction(Utils.getStringResource(R.string.dismiss), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    /**
     * The default color is taken only from full, non-section responses, and a bad color string
     * keeps the previous one. Any exception leaves the page list and screen as they were.
     */
    @Override
    public void parseApp(JSONObject js, int id, Hashtable<String, String> params) {
        try {
            ResponseParser responseParser = new ResponseParser(js);

            if(!responseParser.isSection()) {
                try {
                    Constants.defaultColor = Color.parseColor(responseParser.getDefaultColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pagesList = responseParser.getPages();

            selectPage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh pager adapter and option list from the chosen page's tabs, then hides the
     * loading overlay and shows the list.
     */
    private void selectPage(int pageIndex) {
        myAdapter = new IconTabSlidePagerAdapter(getSupportFragmentManager());
        Page page = pagesList.get(pageIndex);
        viewPager.setAdapter(myAdapter);
        myAdapter.addTabs(page.getTabs());
        paymentButtonAdapter =  new PaymentButtonAdapter(this, page.getTabs());
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(paymentButtonAdapter);
        paymentButtonAdapter.notifyDataSetChanged();
        toolbar.setTitle(iconText[pageIndex]);

        findViewById(R.id.progress_overlay).setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        findViewById(R.id.progress_overlay).setVisibility(View.GONE);

        // The list position is used both as the pager index and as an index into iconText.
        // iconText has six entries; an option past them keeps the app's name as the title.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                viewPager.setCurrentItem(position);
                toolbar.setTitle(position < iconText.length ? iconText[position] : getResources().getString(R.string.app_name));
                rv.setVisibility(View.GONE);
            }
        }));

        paymentButtonAdapter.notifyDataSetChanged();
    }

    @Override
    public void startMain() {
    }

    /**
     * The payment value is used as a tab index on the first page only.
     */
    @Override
    public Tab getTab(int payment) {
        return pagesList.get(0).getTab(payment);
    }

    @Override
    public void showOrHideProgress(boolean show) {

    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail(String msg) {

    }

    @Override
    public void onServiceResponse(JSONObject joResult) {
        super.onServiceResponse(joResult);
        parseApp(joResult, -1, getScreenParams());
    }

    /**
     * Replaces feed i in the tab at the pager's current position on page 0, then refreshes the
     * pager.
     */
    public void setUpFeed(int i, Feed feed) {
        int page = viewPager.getCurrentItem();
        pagesList.get(0).getTab(page).getFeedList().set(i, feed);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Only section responses are applied. The first feed of their first tab is tagged with the
     * form params and index, then written into the current tab at that index.
     */
    @Override
    public void onFormServiceResponse(JSONObject joResult, int index, Hashtable<String, String> params) {
        super.onFormServiceResponse(joResult, index, params);
        try {
            ResponseParser responseParser = new ResponseParser(joResult);

            if(responseParser.isSection()) {
                lastSectionResponse = responseParser.getResponse().toString();
                Feed feed = responseParser.getPages().get(0).getTab(0).getFeedList().get(0);
                feed.updateParams(params);
                feed.setIndex(index);
                setUpFeed(index, feed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set only by the exit-prompt branch of backButtonCheck, and the delayed runnable
     * clears it after 2000 ms, so leaving takes a second press within that window.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        backButtonCheck();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * When the list is hidden and there is more than one option, back reshows the list and
     * restores the app title. Otherwise it prompts and arms the exit flag. The toolbar arrow uses
     * the same check, so it never exits by itself.
     */
    private void backButtonCheck() {
        if(rv != null && rv.getVisibility() == View.GONE && rv.getAdapter().getItemCount()>1) {
            rv.setVisibility(View.VISIBLE);
            toolbar.setTitle(getResources().getString(R.string.app_name));
        } else {
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            doubleBackToExitPressedOnce = true;
        }
    }

}
