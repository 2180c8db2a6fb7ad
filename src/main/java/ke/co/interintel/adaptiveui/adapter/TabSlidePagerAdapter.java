/*
 * Feeds a ViewPager one PrimaryFragment per Tab in the public tabs list, titles each page from its
 * Tab and keeps the fragment currently shown for getCurrentFragment. The add and set methods call
 * notifyDataSetChanged after changing the list. getItemPosition answers POSITION_NONE for every
 * page, so the pager then drops and rebuilds each one through getItem.
 */
package ke.co.interintel.adaptiveui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ke.co.interintel.adaptiveui.fragments.PrimaryFragment;
import ke.co.interintel.adaptiveui.ui.Page;
import ke.co.interintel.adaptiveui.ui.Tab;

import org.json.JSONException;

public class TabSlidePagerAdapter extends FragmentStatePagerAdapter {

    public List<Tab> tabs = new ArrayList<>();
    private Page page;
    private Fragment mCurrentFragment;

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }


    public TabSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the index is passed on; the fragment is not given its Tab.
        return PrimaryFragment.create(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If getTitle throws JSONException the page gets an empty title instead of failing.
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

        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);

        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes any data change recreate every page, not only the ones whose tab
        // changed.
        return POSITION_NONE;
    }

}
