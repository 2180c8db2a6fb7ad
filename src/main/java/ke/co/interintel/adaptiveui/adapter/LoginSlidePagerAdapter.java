/*
 * Feeds a ViewPager one LoginFragment per Tab in the public tabs list, titling each page from its
 * Tab and remembering the fragment currently shown. Changes go through addTab, addTabs and setTab,
 * which call notifyDataSetChanged. Since getItemPosition returns POSITION_NONE for every object,
 * the pager then discards and recreates its pages via getItem.
 */
package ke.co.interintel.adaptiveui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.fragments.LoginFragment;
import ke.co.interintel.adaptiveui.ui.Page;
import ke.co.interintel.adaptiveui.ui.Tab;

import org.json.JSONException;

public class LoginSlidePagerAdapter extends FragmentStatePagerAdapter {

    public List<Tab> tabs = new ArrayList<>();
    private Page page;
    private Fragment mCurrentFragment;

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }


    public LoginSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is created from the index alone; it does not receive the Tab.
        return LoginFragment.create(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab.getTitle can throw JSONException; the title then falls back to the empty string.
        try {
            return tabs.get(position).getTitle();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        notifyDataSetChanged();
    }

    public void addTabs(List<Tab> tabList) {
        tabs.addAll(tabList);
        notifyDataSetChanged();
    }

    public void setTab(int index, Tab tab){
        tabs.set(index, tab);
        notifyDataSetChanged();
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public Page getPage() {
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The pager calls this with the displayed page, which is the Fragment that getItem
        // supplied, so the cast holds.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);

        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
