/*
 * Mutable pair of an HTML id and a position, both held as strings, so numeric use needs parsing by
 * the caller. The no-argument constructor leaves both null.
 */
package com.dorlerio.object;

public class PositionHtmlInfo {
  private String idHtml;
  private String position;

    public PositionHtmlInfo() {
    }

    public PositionHtmlInfo(String idHtml, String position) {
        this.idHtml = idHtml;
        this.position = position;
    }

    public String getIdHtml() {
        return idHtml;
    }

    public String getPosition() {
        return position;
    }

    public void setIdHtml(String idHtml) {
        this.idHtml = idHtml;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
