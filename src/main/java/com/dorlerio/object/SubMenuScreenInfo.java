/*
 * Mutable bean for one sub-menu entry: id, name, description, an int isArabic value and a
 * favourite flag.
 */
package com.dorlerio.object;

public class SubMenuScreenInfo {

    private String idSub;
    /**
     * Stored as an int, not a boolean, so callers compare numbers; it is 0 until setIsArabic is
     * called.
     */
    private int isArabic;
    private String name;
    private String description;
    private boolean IsFavourites;

    public SubMenuScreenInfo() {
    }
    /**
     * Sets only the name; the other fields stay null, 0 or false.
     */
    public SubMenuScreenInfo(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getIdSub() {
        return idSub;
    }

    public int getIsArabic() {
        return isArabic;
    }

    public String getName() {
        return name;
    }

    /**
     * The accessor names isIsFavourites/setIsIsFavourites come from the field name IsFavourites.
     */
    public boolean isIsFavourites() {
        return IsFavourites;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIdSub(String idSub) {
        this.idSub = idSub;
    }

    public void setIsArabic(int isArabic) {
        this.isArabic = isArabic;
    }

  public void setIsFavourites(boolean isFavourites) {
        IsFavourites = isFavourites;
    }

    public void setName(String name) {
        this.name = name;
    }
}
