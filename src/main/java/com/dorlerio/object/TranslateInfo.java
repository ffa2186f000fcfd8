/*
 * Mutable bean for one translation entry of the kind listed in HtmlScreenInfo: flag icon, HTML id,
 * item type, file name, and local and online audio values. With only the default constructor,
 * every field is null until its setter runs.
 */
package com.dorlerio.object;

public class TranslateInfo {

  private String iconFlag;
  private String  idHtml;
  private String itemType ;
  private String fileName ;
  /**
   * The two audio values are stored separately; either or both may stay null.
   */
  private String localAudio , onlineAudio;

    public String getFileName() {
        return fileName;
    }

    public String getIconFlag() {
        return iconFlag;
    }

    public String getIdHtml() {
        return idHtml;
    }

    public String getItemType() {
        return itemType;
    }

    public String getLocalAudio() {
        return localAudio;
    }

    public String getOnlineAudio() {
        return onlineAudio;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIconFlag(String iconFlag) {
        this.iconFlag = iconFlag;
    }

    public void setIdHtml(String idHtml) {
        this.idHtml = idHtml;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLocalAudio(String localAudio) {
        this.localAudio = localAudio;
    }

    public void setOnlineAudio(String onlineAudio) {
        this.onlineAudio = onlineAudio;
    }
}
