/*
 * Wraps one private SharedPreferences file in typed getters and setters for app settings:
 * language, fonts, favourites, tasbeeh and fragment counters, event and prayer flags, and stored
 * coordinates. Named accessors funnel into generic put and get methods per value type, and those
 * also serve other classes directly with the public key constants. All instances read and write
 * the same file through their Context, so they share every value. Writes mostly use apply, which
 * updates memory at once and writes to disk later, while putLongValue and clearValue use commit,
 * which writes before returning.
 */
package com.dorlerio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorlerio.PacketUtility;

public class MySharedPreferences {

    /**
     * Every accessor opens the file by this name; changing it would leave all previously saved
     * values unreachable.
     */
    private final String BAPTISMAL_CLASS_PREFERENCES = "BAPTISMAL_CLASS_PREFERENCES";

    /**
     * Values are stored under these strings, not the constant names, so renaming a constant keeps
     * saved data but changing its string loses it.
     */
    public static final String SETTINGS_PRAYER_PLAY_AZAN_ = "prayer_azf";
    public static final String SETTINGS_PRAYER_SHOW_NOTIFICATION = "prayer_dyu";
    public static final String SETTINGS_PRAYER_VIBRATE = "prayer_wer";
    public static final String SETTINGS_PRAYER_AZAN_SOUND = "prayer_qwe";
    public static final String SETTINGS_PRAYER_TIME_24_FORMAT = "prayer_ods";
    public static final String SETTINGS_PRAYER_TIME_ADJSUTMENT_ = "prayer_mrd";
    public static final String SETTINGS_PRAYER_CALC_METHOD = "prayer_calc_method";
    /**
     * These keys are separate from the "last_lat" and "last_lng" keys written by LocationHelper,
     * so the two coordinate pairs never overwrite each other.
     */
    public static final String SETTINGS_PRAYER_LOCATION_LAT = "prayer_sesdf";
    public static final String SETTINGS_PRAYER_LOCATION_LNG = "prayer_edfa";
    /**
     * The custom-location flag is a boolean read by LocationHelper.isAutoLocation; the country and
     * city keys hold int ids passed to the locations database lookup.
     */
    public static final String SETTINGS_PRAYER_CUSTOM_LOCATION = "prayer_slf";
    public static final String SETTINGS_PRAYER_CUSTOM_LOCATION_COUNTRY = "prayer_sesdfaaa";
    public static final String SETTINGS_PRAYER_CUSTOM_LOCATION_CITY = "prayer_edfaddd";

    /**
     * Holds the version name last recorded by putVersionName, which checkNewVersion compares
     * against the installed one.
     */
    private final String VERSION_NAME = "VERSION_NAME";
    public static final String SETTINGS_TRANSLATION_ON = "setting_translation_on";

    private final String LANGUAGE = "LANGUAGE";

    // Font preferences
    private final String FONT_SIZE_ENGLISH = "FONT_SIZE_ENGLISH";
    private final String FONT_ENGLISH = "FONT_ENGLISH";
    private final String FONT_URDU = "FONT_URDU";
    private final String FONT_SIZE_ARABIC = "FONT_SIZE_ARABIC";
    private final String FONT_ARABIC = "FONT_ARABIC";

    private final String REGISTRATION_ID = "REGISTRATION_ID";

    private final String CATEGORY_KEY = "categoryId";

    private final String HEADER = "header";

    private final String TEXT_TASBEEH_COUNTER = "textTasBeeh";
    private final String TASBEEH_TOTAL_COUNTER = "totalTasbeeh";
    private final String TASBEEH_CURRENT_COUNTER = "currentTasbeeh";

    private final String FAG_TOTAL_COUNTER = "fagTotal";
    private final String FAG_CURRENT_COUNTER = "currentFag";
    private final String FAG_COUNT_NUMBER = "countFag";

    /**
     * Event notification is the only flag here read with a default of true, in isEventsActive; the
     * other event flags default to false.
     */
    public static final String SETTINGS_EVENTS_SOUND = "zses";
    private final String SETTINGS_EVENTS_NOTIFY = "zzsen";
    private final String SETTINGS_EVENTS_ONLY_PRIMARY = "zzseo";
    private final String SETTINGS_EVENTS_BEFORE = "zzseb";
    public static final String SETTINGS_EVENTS_TIME_H = "zsebh";
    public static final String SETTINGS_EVENTS_TIME_M = "zsebm";
    public static final String SETTINGS_EVENTS_HIJRI_ADJUST_DATE = "SETTINGS_EVENTS_HIJRI_ADJUST_DATE";
    public static final String SETTINGS_EVENTS_HIJRI_ADJUST_DATE_change = "SETTINGS_EVENTS_HIJRI_ADJUST_DATE_change";

    private final String TASBEEH_CURRENT_NUMBER = "zztcn";
    private final String TASBEEH_CURRENT_LEVEL = "zztcl";

    private final String TASBEEH_UNLIMITED_CURRENT_NUMBER = "zztucn";

    private final String TASBEEH_UNLIMITED_BEEP = "zztub";

    /**
     * Each accessor opens the preferences through this Context, and the instance keeps it
     * referenced for as long as the instance itself is kept.
     */
    private Context context;

    public MySharedPreferences(Context con) {
        this.context = con;
    }

    public void putVersionName() {
        String versionName = PacketUtility.getVersionName(this.context);
        putStringValue(VERSION_NAME, versionName);
    }

    private String getVersionName() {
        return getStringValue(VERSION_NAME);
    }

    /**
     * On a first run the stored value is the empty default, so this reports true until
     * putVersionName has run once, and again after the installed version name changes.
     */
    public boolean checkNewVersion() {
        return !PacketUtility.getVersionName(this.context).equals(getVersionName());
    }

    public void putLanguage(String lang) {
        putStringValue(LANGUAGE, lang);
    }

    public String getLanguage() {
        return getStringValue(LANGUAGE);
    }

    public void putFontSizeEnglish(float size) {
        putFloatValue(FONT_SIZE_ENGLISH, size);
    }

    /**
     * Font sizes read as 0f until a size is saved, so callers get 0 rather than a usable size on a
     * fresh install.
     */
    public float getFontSizeEnglish() {
        return getFloatValue(FONT_SIZE_ENGLISH);
    }

    public void putFontEnglish(String fontPath) {
        putStringValue(FONT_ENGLISH, fontPath);
    }

    public String getFontEnglish() {
        return getStringValue(FONT_ENGLISH);
    }

    public void putFontUrdu(String fontPath) {
        putStringValue(FONT_URDU, fontPath);
    }

    public String getFontUrdu() {
        return getStringValue(FONT_URDU);
    }

    public void putFontSizeArabic(float size) {
        putFloatValue(FONT_SIZE_ARABIC, size);
    }

    public float getFontSizeArabic() {
        return getFloatValue(FONT_SIZE_ARABIC);
    }

    public void putFontArabic(String fontPath) {
        putStringValue(FONT_ARABIC, fontPath);
    }

    public String getFontArabic() {
        return getStringValue(FONT_ARABIC);
    }

    /**
     * Favourites and category counts are each stored as one string whose format is left to
     * callers; reading before any write returns "".
     */
    public void putFavoriteData(String data) {
        putStringValue("FAV", data);
    }

    public String getFavoriteData() {
        return getStringValue("FAV");
    }

    // Category data method
    public void putCountData(String data) {
        putStringValue("CAT", data);
    }

    public String getCountData() {
        return getStringValue("CAT");
    }

    // SCREEN_ON data
    public boolean isScreenOn() {
        return getBooleanValue("SCREEN_ON");
    }

    public void setScreenOn(boolean screenOn) {
        putBooleanValue("SCREEN_ON", screenOn);
    }

    public void putRegistrationId(String registrationId) {
        putStringValue(REGISTRATION_ID, registrationId);
    }

    public String getRegistrationId() {
        return getStringValue(REGISTRATION_ID);
    }

    public void setSelectedCategory(int id) {
        putIntValue(CATEGORY_KEY, id);
    }

    public int getSelectedCategory() {
        return getIntValue(CATEGORY_KEY);
    }

    /**
     * These counters use the "currentTasbeeh" and "totalTasbeeh" keys, which are distinct from the
     * "zztcn" and "zztcl" keys behind getCurrentTasbeehNumber and getCurrentTasbeehLevel, so the
     * two sets of counters never share values.
     */
    public int getCurrentNumberTasBeeh() {
        return getIntValue(TASBEEH_CURRENT_COUNTER);
    }

    public void setCurrentNumberTasBeeh(int number) {
        putIntValue(TASBEEH_CURRENT_COUNTER, number);
    }


    public int getTotalNumberTasBeeh() {
        return getIntValue(TASBEEH_TOTAL_COUNTER);
    }

    public void setTotalNumberTasBeeh(int number) {
        putIntValue(TASBEEH_TOTAL_COUNTER, number);
    }


    public String getTextTasBeeh() {
        return getStringValue(TEXT_TASBEEH_COUNTER);
    }

    public void setTextTasBeeh(String number) {
        putStringValue(TEXT_TASBEEH_COUNTER, number);
    }

    /*FRAGMENT NEW INTENT COUNTER*/
    public void setTotalNumberFrag(int number) {
        putIntValue(FAG_TOTAL_COUNTER, number);
    }

    public int getTotalNumberFrag() {
        return getIntValue(FAG_TOTAL_COUNTER);
    }


    public void setCurrentNumberFrag(int number) {
        putIntValue(FAG_CURRENT_COUNTER, number);
    }

    public int getCurrentNumberFrag() {
        return getIntValue(FAG_CURRENT_COUNTER);
    }


    public void setCountNumberFrag(int number) {
        putIntValue(FAG_COUNT_NUMBER, number);
    }

    public int getCountNumberFrag() {
        return getIntValue(FAG_COUNT_NUMBER);
    }
    /*END FRAGMENT NEW INTENT COUNTER*/


    public int getCurrentTasbeehNumber() {
        return getIntValue(TASBEEH_CURRENT_NUMBER);
    }

    public int getCurrentTasbeehLevel() {
        return getIntValue(TASBEEH_CURRENT_LEVEL);
    }

    public void setCurrentTasbeehNumber(int number) {
        putIntValue(TASBEEH_CURRENT_NUMBER, number);
    }

    public void setCurrentTasbeehLevel(int number) {
        putIntValue(TASBEEH_CURRENT_LEVEL, number);
    }

    public int getCurrentUnlimitedTasbeehNumber() {
        return getIntValue(TASBEEH_UNLIMITED_CURRENT_NUMBER);
    }

    public void setCurrentUnlimitedTasbeehNumber(int number) {
        putIntValue(TASBEEH_UNLIMITED_CURRENT_NUMBER, number);
    }

    /**
     * The beep count starts at 0 when never set, like every int read through getIntValue.
     */
    public int getUnlimitedBeepNumber() {
        return getIntValue(TASBEEH_UNLIMITED_BEEP);
    }

    public void setUnlimitedBeepNumber(int number) {
        this.putIntValue(TASBEEH_UNLIMITED_BEEP, number);
    }

    /**
     * Reads the flag directly with a default of true, so event notifications count as on until
     * setEventsActive(false) is stored; the result is boxed into a Boolean.
     */
    public Boolean isEventsActive() {
        SharedPreferences prefs = context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        return prefs.getBoolean(SETTINGS_EVENTS_NOTIFY, true);
    }

    public Boolean isOnlyPrimaryEvents() {
        return getBooleanValue(SETTINGS_EVENTS_ONLY_PRIMARY);
    }

    public Boolean getHeader() {
        return getBooleanValue(HEADER);
    }

    public void setHeader(Boolean header) {
        putBooleanValue(HEADER, header);
    }

    public Boolean isNotifyEventsBefore() {
        return getBooleanValue(SETTINGS_EVENTS_BEFORE);
    }

    public void setEventsActive(Boolean b) {
        putBooleanValue(SETTINGS_EVENTS_NOTIFY, b);
    }

    public Boolean isNightModeOn() {
        return getBooleanValue("NIGHT_MODE");
    }

    public void setNightModeOn(Boolean b) {
        putBooleanValue("NIGHT_MODE", b);
    }

    public void setOnlyPrimaryEvents(Boolean b) {
        putBooleanValue(SETTINGS_EVENTS_ONLY_PRIMARY, b);
    }

    public void setNotifyEventsBefore(Boolean b) {
        putBooleanValue(SETTINGS_EVENTS_BEFORE, b);
    }

    /**
     * commit writes synchronously, so the calling thread waits for the disk write; the other put
     * methods use apply and return at once.
     */
    public void putLongValue(String key, long val) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    /**
     * A missing key returns 0.
     */
    public long getLongValue(String key) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        return preference.getLong(key, 0);
    }

    /**
     * After apply, a read from the same process already sees the new value even though the disk
     * write may still be pending.
     */
    public void putIntValue(String key, int val) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    /**
     * Removes any key whatever its type and commits synchronously; removeIntValue performs the
     * same removal but with apply.
     */
    public void clearValue(String key) {
        SharedPreferences.Editor preference =
                this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE).edit();
        preference.remove(key).commit();
    }

    public void removeIntValue(String key) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Missing keys return 0; reading a key that was stored with another type throws
     * ClassCastException, as the same getter mismatch does for every typed read here.
     */
    public int getIntValue(String key) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        return preference.getInt(key, 0);
    }

    public void putStringValue(String key, String val) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * A missing key returns ""; the overload below lets the caller pick another default, such as
     * null.
     */
    public String getStringValue(String key) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        return preference.getString(key, "");
    }

    public String getStringValue(String key, String def) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        return preference.getString(key, def);
    }

    /**
     * The Boolean is unboxed for the editor, so a null argument throws NullPointerException before
     * anything is stored.
     */
    public void putBooleanValue(String key, Boolean val) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    /**
     * Missing keys return false, which makes every flag read through here off by default.
     */
    public boolean getBooleanValue(String key) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        return preference.getBoolean(key, false);
    }

    public void putFloatValue(String key, float val) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putFloat(key, val);
        editor.apply();
    }

    /**
     * Missing keys return 0f.
     */
    public float getFloatValue(String key) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        return preference.getFloat(key, 0);
    }

    // Doubles are stored as their raw long bits
    public void putDoubleValue(String key, Double value) {
        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    /**
     * The stored long is turned back into identical bits; a missing key reads as long 0, which
     * decodes to 0.0, so unset coordinates appear as 0.0, never null.
     */
    public Double getDoubleValue(String key) {

        SharedPreferences preference = this.context.getSharedPreferences(BAPTISMAL_CLASS_PREFERENCES, Activity.MODE_PRIVATE);
        return Double.longBitsToDouble(preference.getLong(key, 0));

    }

}
