package com.dorlerio.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlerio.databases.mapper.CategoryMapper;
import com.dorlerio.databases.mapper.ItemMapper;
import com.dorlerio.databases.mapper.LanguageMapper;
import com.dorlerio.databases.mapper.PositionMapper;
import com.dorlerio.databases.mapper.RecordMapper;
import com.dorlerio.object.Category;
import com.dorlerio.object.Item;
import com.dorlerio.object.Language;
import com.dorlerio.object.NewPosittionInfo;
import com.dorlerio.object.RecordInfo;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * Reads and writes the bundled content database "content.sqlite" (categories, items, languages,
 * saved positions and records). SQLiteAssetHelper copies it from assets/databases on first use, so
 * favourites, records and positions are written to the app's own copy.
 * <p>
 * One helper is kept per application and its database stays open: SQLiteDatabase serialises the
 * calls, so the methods can run on the UI thread and on background tasks alike.
 */
public class DatabaseUtility {

    private static final String CATEGORY_COLUMNS = "id, favcode, code, name, description, parentCode, isArabic, languageCode, isFavourite, isTrans, localMp3, onlineMp3";

    private static ContentSQLiteAssetHelper openHelper;
    private static Context openContext;

    private static synchronized SQLiteDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application (another process start, or another test) gets its own helper.
        if (openHelper == null || openContext != appContext) {
            openHelper = new ContentSQLiteAssetHelper(appContext);
            openContext = appContext;
        }
        return openHelper.getWritableDatabase();
    }

    private static <T> ArrayList<T> query(Context context, IRowMapper<T> mapper, String sql, String... args) {
        ArrayList<T> list = new ArrayList<>();
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(mapper.mapRow(cursor, cursor.getPosition()));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    private static int count(Context context, String sql, String... args) {
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.rawQuery(sql, args);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // Categories

    public static ArrayList<Category> getListAllCategory(Context context) {
        return query(context, new CategoryMapper(), "SELECT " + CATEGORY_COLUMNS + " FROM category ORDER BY id ASC");
    }

    /**
     * Categories of one language under one parent; a parent code of "" gives the top level.
     */
    public static ArrayList<Category> getListCategory(Context context, String languageCode, String parentCode) {
        return query(context, new CategoryMapper(), "SELECT " + CATEGORY_COLUMNS + " FROM category WHERE languageCode = ? AND parentCode = ? ORDER BY id ASC",
                languageCode, parentCode);
    }

    public static ArrayList<Category> getListSubCate(Context context, String code) {
        return query(context, new CategoryMapper(), "SELECT " + CATEGORY_COLUMNS + " FROM category WHERE parentCode = ? ORDER BY id ASC", code);
    }

    public static int getListSubCateSize(Context context, String code) {
        return count(context, "SELECT COUNT(*) FROM category WHERE parentCode = ?", code);
    }

    /**
     * The category with this code, as a list of at most one entry.
     */
    public static ArrayList<Category> getCategoryDetail(Context context, String code) {
        return query(context, new CategoryMapper(), "SELECT " + CATEGORY_COLUMNS + " FROM category WHERE code = ?", code);
    }

    /**
     * Categories whose name or description contains the key; LIKE ignores the case of ASCII
     * letters. The key's own '%' and '_' are matched as text.
     */
    public static ArrayList<Category> getSearch(Context context, String key) {
        String pattern = "%" + key.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return query(context, new CategoryMapper(), "SELECT " + CATEGORY_COLUMNS + " FROM category WHERE name LIKE ? ESCAPE '\\' OR description LIKE ? ESCAPE '\\' ORDER BY id ASC",
                pattern, pattern);
    }

    public static ArrayList<Category> getListFavourite(Context context) {
        return query(context, new CategoryMapper(), "SELECT " + CATEGORY_COLUMNS + " FROM category WHERE isFavourite = 1 ORDER BY id ASC");
    }

    /**
     * Sets the favourite flag (0 or 1) of the categories with this favourite code. Returns true
     * when a row was changed.
     */
    public static boolean updateFavourite(Context context, String favCode, int isFavourite) {
        ContentValues values = new ContentValues();
        values.put("isFavourite", isFavourite);
        return getDatabase(context).update("category", values, "favcode = ?", new String[]{favCode}) > 0;
    }

    // Items and languages

    /**
     * The visible items of a category, in their stored order.
     */
    public static ArrayList<Item> getItem(Context context, String categoryCode) {
        return query(context, new ItemMapper(), "SELECT id, arabic, translation, transliteration, isVisible, categoryCode, english, quoteId FROM item WHERE categoryCode = ? AND isVisible = 1 ORDER BY id ASC",
                categoryCode);
    }

    /**
     * The languages in id order: index 0 is English, index 1 Urdu. The index is what preferences
     * store as the selected category.
     */
    public static ArrayList<Language> getListLanguage(Context context) {
        return query(context, new LanguageMapper(), "SELECT id, code, name FROM language ORDER BY id ASC");
    }

    // Records

    public static ArrayList<RecordInfo> getListRecord(Context context) {
        return query(context, new RecordMapper(), "SELECT id, title, quantity FROM record ORDER BY id ASC");
    }

    public static boolean updateRecord(Context context, String id, int quantity) {
        ContentValues values = new ContentValues();
        values.put("quantity", quantity);
        return getDatabase(context).update("record", values, "id = ?", new String[]{id}) > 0;
    }

    // Saved positions, one row per item id and tab

    public static boolean isSavePosition(Context context, String htmlId, int tabIndex) {
        return count(context, "SELECT COUNT(*) FROM position WHERE htmlId = ? AND tabIndex = ? AND isSavePosition = 1",
                htmlId, String.valueOf(tabIndex)) > 0;
    }

    public static boolean checkExistPositionRow(Context context, String htmlId, int tabIndex) {
        return count(context, "SELECT COUNT(*) FROM position WHERE htmlId = ? AND tabIndex = ?",
                htmlId, String.valueOf(tabIndex)) > 0;
    }

    public static boolean updateCurrentPostionIndex(Context context, String htmlId, int tabIndex, int position, int index, int top, boolean isSavePosition) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        values.put("indexList", index);
        values.put("top", top);
        values.put("isSavePosition", isSavePosition ? 1 : 0);
        return getDatabase(context).update("position", values, "htmlId = ? AND tabIndex = ?",
                new String[]{htmlId, String.valueOf(tabIndex)}) > 0;
    }

    public static boolean addNewPostionIndex(Context context, NewPosittionInfo info) {
        ContentValues values = new ContentValues();
        values.put("htmlId", info.getHtmlId());
        values.put("tabIndex", info.getTabIndex());
        values.put("position", info.getPosition());
        values.put("indexList", info.getIndex());
        values.put("top", info.getTop());
        values.put("isSavePosition", info.isSavePosition() ? 1 : 0);
        return getDatabase(context).insert("position", null, values) != -1;
    }

    /**
     * The stored position of this item and tab, or null when none is stored.
     */
    public static NewPosittionInfo getPositionById(Context context, String htmlId, int tabIndex) {
        ArrayList<NewPosittionInfo> list = query(context, new PositionMapper(), "SELECT id, htmlId, tabIndex, position, indexList, top, isSavePosition FROM position WHERE htmlId = ? AND tabIndex = ?",
                htmlId, String.valueOf(tabIndex));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Deletes this item's positions that are not bookmarked.
     */
    public static void deletePosittionNotStick(Context context, String htmlId) {
        getDatabase(context).delete("position", "htmlId = ? AND isSavePosition = 0", new String[]{htmlId});
    }

    private static class ContentSQLiteAssetHelper extends SQLiteAssetHelper {
        /**
         * SQLiteAssetHelper copies this file from assets/databases on first open, so the name must
         * match the asset.
         */
        private static final String DATABASE_NAME = "content.sqlite";
        private static final int DATABASE_VERSION = 1;

        public ContentSQLiteAssetHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
    }
}
