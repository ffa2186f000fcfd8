/*
 * Builds the eight tab views, links each one to the pager page with the same index, and keeps the
 * tab highlight and last in step with the page that is shown. Control runs from a tab click to
 * setCurrentItem to onPageSelected, which updates last, repaints the tabs and tells the new page
 * it is visible when it implements OnVisibleCallback. EventsModel.newInstance is called before any
 * page exists. The start page comes from the "fragment-index" extra, and a non-empty notification
 * URL opens a category screen once the pager is set up.
 */
package com.dorlerio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorlerio.adapter.TabsAdapter;
import com.dorlerio.fragment.OnVisibleCallback;
import com.dorlerio.model.EventsModel;
import com.dorlerio.utility.OpenCategoryScreen;

import java.util.ArrayList;

/**
 * Main screen: the eight pages in a ViewPager with a tab bar under it. last is the page shown;
 * pages read it when they start.
 */
public class MainActivity extends BaseActivity {

    /**
     * Written on every page selection; its first value is the "fragment-index" extra, or 0 when
     * that extra is absent.
     */
    public int last = 0;

    private ViewPager viewPager;
    private TabsAdapter tabsAdapter;
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventsModel.newInstance(this);

        // tabIds and tabIcons must have the same length and order: entry i of each is tab i, which
        // also opens pager page i.
        int[] tabIds = {R.id.main_tab_home, R.id.main_tab_tasbeeh, R.id.main_tab_rakatey,
                R.id.main_tab_qibla, R.id.main_tab_prayer_time, R.id.main_tab_calendar,
                R.id.main_tab_record, R.id.main_tab_favourites};
        int[] tabIcons = {R.drawable.ic_house, R.drawable.ic_tasbeeh, R.drawable.ic_rakatey,
                R.drawable.ic_qibla, R.drawable.ic_praytm, R.drawable.ic_calendar,
                R.drawable.ic_qaza, R.drawable.ic_favo};
        tabs = new View[tabIds.length];
        // Null slots: TabsAdapter creates each page by its index when it is first needed.
        ArrayList<Fragment> arrFragments = new ArrayList<Fragment>();
        for (int i = 0; i < tabIds.length; i++) {
            arrFragments.add(null);
            final int index = i;
            // Each tab view must contain a tvTitleTab text view and a selected_view child, because
            // both are looked up by id here and in selectTab.
            tabs[i] = findViewById(tabIds[i]);
            ((TextView) tabs[i].findViewById(R.id.tvTitleTab))
                    .setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the viewPager field, which is only assigned further down; that
                    // works because clicks arrive after onCreate has finished. false jumps to the
                    // page without scrolling through the pages between.
                    viewPager.setCurrentItem(index, false);
                }
            });
        }

        viewPager = findViewById(R.id.pager);
        tabsAdapter = new TabsAdapter(getSupportFragmentManager(), this, arrFragments);
        // The listener is added before setAdapter and setCurrentItem, so a page change made during
        // start-up is already reported.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                last = position;
                selectTab(position);
                // The page may not have been created yet; instanceof is false for null, and the
                // getView check skips a page whose view does not exist yet.
                Fragment fragment = tabsAdapter.getActiveFragment(viewPager, position);
                if (fragment instanceof OnVisibleCallback && fragment.getView() != null) {
                    ((OnVisibleCallback) fragment).onVisible();
                }
            }
        });

        // Set before the pages start, so the page shown first knows it is visible.
        last = getIntent().getIntExtra("fragment-index", 0);
        viewPager.setAdapter(tabsAdapter);
        viewPager.setCurrentItem(last, false);
        // Called directly because setCurrentItem does not report onPageSelected when the pager is
        // already on that page, as it is for index 0, and then the tabs would stay unhighlighted.
        selectTab(last);

        String url = getIntent().getStringExtra("notification_open_cat_sub_cat_url");
        // A missing or empty URL opens nothing.
        if (url != null && url.length() > 0) {
            OpenCategoryScreen.openCategoryFromScreen(this, url);
        }
    }

    /**
     * Marks one tab as selected and shows only its indicator; the others use INVISIBLE rather than
     * GONE, so the row keeps its layout. A position outside 0..7 leaves every tab unselected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].findViewById(R.id.selected_view).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
