/*
 * Builds the home screen: a list of categories for the language chosen in preferences, a keyword
 * search box, and a side drawer of links to settings, info pages, sharing and the store.
 * onCreateView finds the views, then attaches listeners, then loads data. onResume reloads the
 * same data each time the screen returns, so the list follows changes to the stored selection.
 * Tapping a category asks the database for its sub-categories and opens either the sub-menu screen
 * or a content page, passing the category code. A night-mode switch saves the choice, applies it
 * app-wide and restarts the main activity so the theme takes effect.
 */
package com.dorlerio.fragment;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorlerio.BaseFragment;
import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.WebViewActivityAbout;
import com.dorlerio.WebViewActivityCredits;
import com.dorlerio.WebViewActivityDedication;
import com.dorlerio.WebViewActivityMaps;
import com.dorlerio.WebViewReadme;
import com.dorlerio.activity.HtmlViewPageActivity;
import com.dorlerio.activity.SearchScreenActivity;
import com.dorlerio.activity.SettingsActivity;
import com.dorlerio.activity.SubMenuScreenActivity;
import com.dorlerio.adapter.AdapterSubMenu;
import com.dorlerio.adapter.SubMenuScreenAdapter;
import com.dorlerio.database.FavouritesManager;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.AllDataWithChildScreenInfo;
import com.dorlerio.object.Category;
import com.dorlerio.object.Language;
import com.dorlerio.object.SubMenuScreenInfo;
import com.dorlerio.utility.MySharedPreferences;

import java.util.ArrayList;

public class MainScreenFragment extends BaseFragment implements View.OnClickListener {

    /**
     * updateContent reads the sub-menu items of this list's first entry.
     */
    ArrayList<AllDataWithChildScreenInfo> listTempSubMenu = new ArrayList<AllDataWithChildScreenInfo>();
    private ArrayList<Language> listLanguage = new ArrayList<Language>();
    /**
     * Index into listLanguage taken from the stored selection; for example 1 selects the second
     * language, whose code becomes languageCode.
     */
    private int indexSelectMenu = 0;

    private String languageCode;
    /**
     * Backs the list adapter, so a tapped position indexes this list directly; each reload
     * replaces it rather than appending to it.
     */
    private ArrayList<Category> listCate = new ArrayList<>();
    private ListView lsvMainScreen;
    private SubMenuScreenAdapter subMenuAdapter;
    private FavouritesManager favouritesManager;
    private Button btnSearhNormal;
    private AutoCompleteTextView txtSearchKeyword;
    private ImageView btnOpenMenu;
    DrawerLayout drawerLayout;
    TextView btnShare, btnMoreApps, btnSetting, btnAboutUs, btnDedication, btnCredits, btnMaps, btnHelp, btnDownLoadManager;
    AdapterSubMenu cateAdapter;
    SwitchCompat switchCompatNightMode;
    MySharedPreferences mSharedPreferences;
    private UiModeManager uiModeManager;

    /**
     * Returns a fragment with an empty arguments bundle; nothing here reads arguments back.
     */
    public static MainScreenFragment newInstance() {
        Bundle args = new Bundle();
        MainScreenFragment fragment = new MainScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MainScreenFragment() {

    }


    //
    // #### Event & Listener
    //

    View.OnKeyListener onKeySearchPress = new View.OnKeyListener() {

        // Handles only the key-down of Enter: it hides the soft keyboard, runs search and returns
        // true so the text box does not also act on that press; the key-up and every other key
        // return false and get default handling.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Perform action on key press
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                search();
                return true;
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener onLsvMainClickListener = new AdapterView.OnItemClickListener() {

        // position is valid for listCate because the same list is handed to the adapter in
        // initData and updateList. One database call per tap picks the target: any sub-category
        // sends only the code as idCate to the sub-menu screen, otherwise the content page also
        // gets the category name under name.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            System.out.println("### onLsvMainClickListener");
            // Categories with sub-categories open the sub menu, others open the content page
            if (DatabaseUtility.getListSubCate(getActivity(), listCate.get(position).getCode()).size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("idCate", listCate.get(position).getCode());
                getMainActivity().gotoActivity(getActivity(), SubMenuScreenActivity.class, bundle);
            } else {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("idCate", listCate.get(position).getCode());
                bundle.putString("name", listCate.get(position).getName());
                getMainActivity().gotoActivity(getActivity(), HtmlViewPageActivity.class, bundle);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.drawer_home_frag, container, false);
        // Preferences and the UI mode service are created before initControl because the
        // night-mode listener set there uses both.
        mSharedPreferences = new MySharedPreferences(getActivity());
        uiModeManager = (UiModeManager)getActivity().getSystemService(Context.UI_MODE_SERVICE);
        // Views must be found before listeners are attached or data loaded; onResume calls
        // initData again, so the list is loaded twice on first display.
        initUI(mView);
        initControl();
        initData();
        return mView;
    }

    /**
     * Only looks up views, including the drawer buttons inside the inflated layout; btnHelp is
     * bound to the btnReadme id, which is the id onClick checks for it.
     */
    private void initUI(View p_View) {
        lsvMainScreen = p_View.findViewById(R.id.lsvMainScreen);
        btnSearhNormal = p_View.findViewById(R.id.btnSearhNormal);
        txtSearchKeyword = p_View.findViewById(R.id.txtSearchKeyword);
        btnOpenMenu = p_View.findViewById(R.id.btnOpenMenu);
        drawerLayout = p_View.findViewById(R.id.drawer_layout);
        btnShare = p_View.findViewById(R.id.btnShare);
        btnMoreApps = p_View.findViewById(R.id.btnMoreApps);
        btnSetting = p_View.findViewById(R.id.btnSetting);
        btnDownLoadManager = p_View.findViewById(R.id.btnDownLoadManager);
        btnAboutUs = p_View.findViewById(R.id.btnAboutUs);
        btnDedication = p_View.findViewById(R.id.btnDedication);
        btnMaps = p_View.findViewById(R.id.btnMaps);
        btnCredits = p_View.findViewById(R.id.btnCredits);
        btnHelp = p_View.findViewById(R.id.btnReadme);
        switchCompatNightMode = p_View.findViewById(R.id.switchNightMode);
    }

    /**
     * Every button sends its clicks to onClick, which tells them apart by view id; the search box
     * gets the Enter-key listener instead.
     */
    private void initControl() {
        btnSearhNormal.setOnClickListener(this);
        btnOpenMenu.setOnClickListener(this);
        txtSearchKeyword.setOnKeyListener(onKeySearchPress);

        btnShare.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        btnDedication.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnMoreApps.setOnClickListener(this);
        btnCredits.setOnClickListener(this);
        btnMaps.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnDownLoadManager.setOnClickListener(this);

        switchCompatNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed is true only for a user tap, so the setChecked call below that
                // restores the saved state reaches this listener without saving, switching themes
                // or restarting.
                if (compoundButton.isPressed()) {
                    mSharedPreferences.setNightModeOn(isChecked);
                    // The mode is set both in AppCompatDelegate for this app's themed views and in
                    // the system UiModeManager.
                    if (isChecked) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                    }

                    // Restart the main screen so the new theme is applied
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    // Passing 0, 0 turns off the transition animation, so the restart into the new
                    // theme shows no transition.
                    getActivity().overridePendingTransition(0, 0);
                    // Finishing the old activity leaves only the restarted instance, which uses
                    // the new theme.
                    getActivity().finish();
                }

            }
        });

        // Runs after the listener is set, so the listener sees this call but ignores it because
        // the switch is not pressed.
        switchCompatNightMode.setChecked(mSharedPreferences.isNightModeOn());
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Requires initData to have loaded listLanguage with an entry at the stored index; unlike
     * initData it does not reload languages, set the click listener or catch errors.
     */
    public void updateList() {
        indexSelectMenu = GlobalValue.preferences.getSelectedCategory();
        languageCode = listLanguage.get(indexSelectMenu).getCode();
        Log.e("MainScreen", "lang: " + languageCode);
        listCate.clear();
        listCate = DatabaseUtility.getListCategory(getActivity(), languageCode, "");
        cateAdapter = new AdapterSubMenu(getActivity(), listCate);
        cateAdapter.notifyDataSetChanged();
        lsvMainScreen.setAdapter(cateAdapter);
    }

    /**
     * Languages load first because the stored selection is an index into that list. Any failure,
     * such as an index past the end, is caught and printed, leaving the list with whatever adapter
     * it had before.
     */
    private void initData() {
        listLanguage = DatabaseUtility.getListLanguage(getActivity());
        try {
            indexSelectMenu = GlobalValue.preferences.getSelectedCategory();
            // With two languages loaded and a stored selection of 1, languageCode is the second
            // language's code and only its categories are listed.
            languageCode = listLanguage.get(indexSelectMenu).getCode();
            Log.e("MainScreen", "lang: " + languageCode);
            listCate = DatabaseUtility.getListCategory(getActivity(), languageCode, "");
            cateAdapter = new AdapterSubMenu(getActivity(), listCate);
            cateAdapter.notifyDataSetChanged();
            lsvMainScreen.setAdapter(cateAdapter);
            // The click listener is set here rather than in initControl, so it is attached only
            // after a list has loaded without error.
            lsvMainScreen.setOnItemClickListener(onLsvMainClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks each sub-menu item of the first listTempSubMenu entry as favourite or not by asking
     * favouritesManager about its sub id, then notifies subMenuAdapter so the rows redraw.
     */
    public void updateContent() {
        boolean isInFavouritesList;
        for (SubMenuScreenInfo info : listTempSubMenu.get(0).getListSubMenu()) {
            isInFavouritesList = favouritesManager.checkIsFavourite(info.getIdSub());
            if (isInFavouritesList) {
                info.setIsFavourites(true);
            } else {
                info.setIsFavourites(false);
            }
        }
        subMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; an id with no branch here does nothing.
        int id = v.getId();
        if (id == R.id.btnSearhNormal) {
            search();
        } else if (id == R.id.btnOpenMenu) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else if (id == R.id.btnSetting) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (id == R.id.btnAboutUs) {
            startActivity(new Intent(getActivity(), WebViewActivityAbout.class));
        } else if (id == R.id.btnDedication) {
            startActivity(new Intent(getActivity(), WebViewActivityDedication.class));
        } else if (id == R.id.btnShare) {
            // Sends a fixed store link as plain text through the system chooser so the user picks
            // the app; the null title leaves the chooser's default title.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.dorlerio");
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, null));
        } else if (id == R.id.btnCredits) {
            startActivity(new Intent(getActivity(), WebViewActivityCredits.class));
        } else if (id == R.id.btnMaps) {
            startActivity(new Intent(getActivity(), WebViewActivityMaps.class));
        } else if (id == R.id.btnReadme) {
            startActivity(new Intent(getActivity(), WebViewReadme.class));
        } else if (id == R.id.btnMoreApps) {
            // Opens the store's search for the publisher's apps in whatever app handles that link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:publisher.example&c=apps"));
            startActivity(intent);
        }
    }

    private void search() {
        // Only an exactly empty box is skipped, so whitespace-only input is still passed unchanged
        // as searchKey.
        if (!"".equalsIgnoreCase(txtSearchKeyword.getText().toString())) {
            Bundle bundle = new Bundle();
            bundle.putString("searchKey", txtSearchKeyword.getText().toString());
            getMainActivity().gotoActivity(getActivity(), SearchScreenActivity.class, bundle);
        }
    }
}
