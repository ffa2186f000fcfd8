/*
 * Holds one category row. A row mapper fills it through the setters, and the lists built from such
 * rows are what the category lookups, searches and favourite lists return. The is- getters return
 * the stored ints, not booleans, so callers compare them with 1, as FavouritesManager does.
 */
package com.dorlerio.object;

/**
 * One row of the category table. The flags arabic, favourite and trans are kept as the stored ints
 * (1 = yes). An empty parentCode marks a top-level category. Plain fields, so Gson can store a list
 * of favourites in the preferences and read it back.
 */
public class Category {
    private int id;
    /**
     * The key that updateFavourite matches on; every category with the same favCode changes
     * together.
     */
    private String favCode;
    /**
     * getCategoryDetail looks up a category by this value, and sub-categories carry it as their
     * parentCode.
     */
    private String code;
    private String name;
    private String description;
    private String parentCode;
    private int arabic;
    /**
     * Equal to the code of one Language, which is how getListCategory keeps a single language.
     */
    private String languageCode;
    private int favourite;
    private int trans;
    private String localMp3;
    private String onlineMp3;

    public int getId() {
        return id;
    }

    public String getFavCode() {
        return favCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getParentCode() {
        return parentCode;
    }

    /**
     * Returns the stored int, so test it with == 1 rather than treating it as true or false.
     */
    public int isArabic() {
        return arabic;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * 1 means the favourite flag is set in the row this object was read from; the value is not
     * refreshed after updateFavourite.
     */
    public int isFavourite() {
        return favourite;
    }

    public int isTrans() {
        return trans;
    }

    public String getLocalMp3() {
        return localMp3;
    }

    public String getOnlineMp3() {
        return onlineMp3;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFavCode(String favCode) {
        this.favCode = favCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setArabic(int arabic) {
        this.arabic = arabic;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Changes only this object; the stored flag changes through DatabaseUtility.updateFavourite.
     */
    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public void setTrans(int trans) {
        this.trans = trans;
    }

    public void setLocalMp3(String localMp3) {
        this.localMp3 = localMp3;
    }

    public void setOnlineMp3(String onlineMp3) {
        this.onlineMp3 = onlineMp3;
    }
}
