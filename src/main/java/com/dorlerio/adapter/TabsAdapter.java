/*
 * Feeds a ViewPager from a fragment list that the caller supplies, with one page per slot. getItem
 * returns the fragment already in a slot. For a null slot at positions 0 to 7, it creates the
 * screen fixed for that index and writes it back, so those slots are built only once by this
 * adapter. getActiveFragment finds the fragment that FragmentPagerAdapter has attached for a page
 * by rebuilding its tag from the pager id and the position.
 */
package com.dorlerio.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlerio.fragment.CalendarFragment;
import com.dorlerio.fragment.FavouritesFragment;
import com.dorlerio.fragment.MainScreenFragment;
import com.dorlerio.fragment.PrayerTimeFragment;
import com.dorlerio.fragment.QiblaFragment;
import com.dorlerio.fragment.RakateyFragment;
import com.dorlerio.fragment.RecordFragment;
import com.dorlerio.fragment.TasbeehFragment;

import java.util.ArrayList;

public class TabsAdapter extends FragmentPagerAdapter {

    FragmentManager fm;
    public static boolean isHideSale = false;
    public static boolean isHideGroup = false;
    /**
     * Shared with the caller: getItem writes the fragments it creates back into this same list,
     * and the list's size sets the page count.
     */
    ArrayList<Fragment> arrFragment;

    public TabsAdapter(FragmentManager fm, Activity act, ArrayList<Fragment> arrFragments) {
        super(fm);
        this.fm = fm;
        arrFragment = arrFragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the fully qualified class name, for example
        // "com.dorlerio.fragment.QiblaFragment".
        return arrFragment.get(position).getClass().getName();
    }

    @Override
    public int getCount() {
        return arrFragment.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = arrFragment.get(position);
        // A null slot marks a page that still has to be created. Each case index fixes which
        // screen its position holds, so the list order must match these cases.
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = MainScreenFragment.newInstance();
                    break;
                case 1:
                    fragment = TasbeehFragment.newInstance();
                    break;

                case 2:
                    fragment = new RakateyFragment();
                    break;

                case 3:
                    fragment = new QiblaFragment();
                    break;

                case 4:
                    fragment = new PrayerTimeFragment();
                    break;

                case 5:
                    fragment = CalendarFragment.newInstance();
                    break;

                case 6:
                    fragment = new RecordFragment();
                    break;

                case 7:
                    fragment = new FavouritesFragment();
                    break;

                // Positions above 7 fall through with fragment still null, and that null is stored
                // and returned.
                default:
                    break;
            }
            arrFragment.set(position, fragment);
        }
        return fragment;
    }

    /**
     * Returns null when the fragment manager has no fragment under that tag, for example before
     * the page has first been created.
     */
    public Fragment getActiveFragment(ViewPager container, int position) {
        String tag = makeFragmentName(container.getId(), position);
        return fm.findFragmentByTag(tag);
    }

    /**
     * Builds the tag in the form "android:switcher:" + pager id + ":" + position. For example,
     * pager id 2131 and position 3 give "android:switcher:2131:3".
     */
    private String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
