/*
 * Feeds a ViewPager one fragment per Tab in the public tabs list, building each page from its
 * index alone and tracking which fragment is shown. The add and set methods change the list and
 * then call notifyDataSetChanged. Because getItemPosition reports every page as gone, the pager
 * then rebuilds its pages through getItem.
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

public class IconTabSlidePagerAdapter extends FragmentStatePagerAdapter {

    public List<Tab> tabs = new ArrayList<>();
    private Page page;
    private Fragment mCurrentFragment;

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }


    public IconTabSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the index reaches the fragment; the Tab at that index is not passed in.
        return PrimaryFragment.create(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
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
        
        // The pager passes the displayed page here; the identity check leaves the field alone when
        // the same fragment is shown again.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
            
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every title is the empty string, whatever the position.
        return "";
    }



}
