/*
 * Holds one item row: the Arabic text, its translation and transliteration, a heading, the owning
 * category and a quote id. A row mapper fills it through the setters for getItem, which returns
 * only items whose category code matches and whose isVisible column is 1.
 */
package com.dorlerio.object;

/**
 * One text of a category: its Arabic, translation and transliteration, and a heading in the
 * category's language (english). Only visible items are shown.
 */
public class Item {
    private int id;
    private String arabic;
    private String translation;
    private String transliteration;
    /**
     * A boolean here, while the column it comes from is the int isVisible; getItem selects only
     * rows where that column is 1.
     */
    private boolean visible;
    /**
     * Equal to the code of the owning Category; getItem selects by it.
     */
    private String categoryCode;
    private String english;
    private int quoteId;

    public int getId() {
        return id;
    }

    public String getArabic() {
        return arabic;
    }

    public String getTranslation() {
        return translation;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getEnglish() {
        return english;
    }

    public int getQuoteId() {
        return quoteId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    /**
     * Changes only this object; whether getItem returns the item depends on the stored isVisible
     * column.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setQuoteId(int quoteId) {
        this.quoteId = quoteId;
    }
}
