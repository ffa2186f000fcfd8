/*
 * Mutable bean of five ints, an HTML id and a save flag. The six-argument constructor sets every
 * field except id, which changes only through setId and otherwise stays 0.
 */
package com.dorlerio.object;

public class NewPosittionInfo {
  private int tabIndex;
  private int  id;
  private int position;
  private int index;
  private int top;
    /**
     * Package-private, unlike the other fields, so code in this package can read or write it
     * without the accessors.
     */
    String htmlId;
    private boolean isSavePosition=false;

    public NewPosittionInfo(int tabIndex, int position, int index, int top, String htmlId, boolean isSavePosition) {
        this.tabIndex = tabIndex;
        this.position = position;
        this.index = index;
        this.top = top;
        this.htmlId = htmlId;
        this.isSavePosition = isSavePosition;
    }

    /**
     * Leaves all ints at 0, htmlId null and isSavePosition false.
     */
    public NewPosittionInfo() {

    }

    public String getHtmlId() {
        return htmlId;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getTop() {
        return top;
    }

    public boolean isSavePosition() {
        return isSavePosition;
    }

    public void setHtmlId(String htmlId) {
        this.htmlId = htmlId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSavePosition(boolean savePosition) {
        isSavePosition = savePosition;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTop(int top) {
        this.top = top;
    }

}
