package com.dorlerio.object;

/**
 * A named counter. quantity is the stored count; temQuantity is the count being shown and edited,
 * and setQuantity starts it at the stored value. Plain fields, so Gson can keep the list in the
 * preferences.
 */
public class RecordInfo {
    private String id;
    private String title;
    private int quantity;
    private int temQuantity;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getTemQuantity() {
        return temQuantity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        this.temQuantity = quantity;
    }

    public void setTemQuantity(int temQuantity) {
        this.temQuantity = temQuantity;
    }
}
