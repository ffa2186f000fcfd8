/*
 * Mutable bean for one HTML content screen: id, file names, audio sources, item type, a visibility
 * value and a translate flag with its TranslateInfo list. Everything starts null or false until
 * set, and the getters return the stored references, so the translation list is shared with
 * whoever set it.
 */
package com.dorlerio.object;

import java.util.ArrayList;

public class  HtmlScreenInfo {
    /**
     * isVisible is kept as a String, so callers compare text values rather than test a boolean.
     */
    private String idHtml, isVisible;
    private String fileName;
    private String arabicFileName;
    private String localAudio, onlineAudio, itemType;
    /**
     * isTranslate and listTranslate are set independently; nothing here keeps them consistent,
     * e.g. a true flag with a null list.
     */
    private boolean isTranslate;
    private ArrayList<TranslateInfo> listTranslate;

    public String getArabicFileName() {
        return arabicFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIdHtml() {
        return idHtml;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public String getItemType() {
        return itemType;
    }

    public ArrayList<TranslateInfo> getListTranslate() {
        return listTranslate;
    }

    public String getLocalAudio() {
        return localAudio;
    }

    public String getOnlineAudio() {
        return onlineAudio;
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    public void setArabicFileName(String arabicFileName) {
        this.arabicFileName = arabicFileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIdHtml(String idHtml) {
        this.idHtml = idHtml;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setListTranslate(ArrayList<TranslateInfo> listTranslate) {
        this.listTranslate = listTranslate;
    }

    public void setLocalAudio(String localAudio) {
        this.localAudio = localAudio;
    }

    public void setOnlineAudio(String onlineAudio) {
        this.onlineAudio = onlineAudio;
    }

    public void setTranslate(boolean translate) {
        isTranslate = translate;
    }

}
