/*
 * Holds application-wide state as static fields that screens read and write directly: the shared
 * preferences, the loaded lists of screens, categories, favourites and data, and flags for sound,
 * swiping, translation and saved position. Nothing here is initialised from storage except the
 * record folder, so callers must fill the lists and preferences before reading them.
 */
package com.dorlerio.info;

import android.os.Environment;

import com.dorlerio.object.AllDataInfo;
import com.dorlerio.object.AllDataWithChildScreenInfo;
import com.dorlerio.object.Category;
import com.dorlerio.object.FavouritesInfo;
import com.dorlerio.object.HtmlScreenInfo;
import com.dorlerio.object.Item;
import com.dorlerio.object.MainScreenInfo;
import com.dorlerio.object.SubMenuScreenInfo;
import com.dorlerio.object.TabScreenInfo;
import com.dorlerio.utility.MySharedPreferences;

import java.util.ArrayList;

public final class GlobalValue {

    /**
     * FontValue reads the language and selected category from this, so it must be assigned before
     * FontValue.constructor runs, or that call throws a NullPointerException.
     */
    public static MySharedPreferences preferences;

    /**
     * Computed once, when the class is first loaded, from the external storage root.
     */
    public static String URL_RECORD_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/";

    /**
     * Same base URL that FontValue.setWebViewTypeFace passes as a literal when loading HTML.
     */
    public static final String URL_ASSET_FOLDER = "file:///android_asset/";
    public static final String URL_ASSET_NO_DATA = "BT_Docs/no_data.html";
    public static int count;
    public static String beepOnCount;
    /**
     * FontValue compares the stored language with this constant; any other value takes the Urdu
     * defaults.
     */
    public static final String LANGUAGE_ENGLISH = "English";
    public static final String LANGUAGE_URDU = "\u0627\u0631\u062F\u0648";
    public static final String KEY_TRANSLATION = "Translation";
    public static final String KEY_TRANSLITERATION = "Transliteration";

    public static ArrayList<MainScreenInfo> listMainScreen;
    public static ArrayList<SubMenuScreenInfo> listSubMenuScreen;
    public static ArrayList<HtmlScreenInfo> listHtmlScreenInfo;
    public static ArrayList<TabScreenInfo> listTabScreen;
    public static Item item;
    public static Category category;
    public static ArrayList<Category> listCategory;
    public static ArrayList<FavouritesInfo> listFavourites;
    public static ArrayList<AllDataInfo> listAllData;
    public static ArrayList<AllDataWithChildScreenInfo> listAllDataWithChildScreen;

    public static boolean isSound = true;
    public static boolean isSwipes;

    public static String data;

    public static int position = 0;
    public static int isTranslate;
    public static boolean isStickPosition;
    public static boolean isSavePosition = true;

    public static String word;

    public static int saveCount = 4;

}
