package com.dorlerio.object;

/**
 * A favourite entry, identified by its sub-menu id.
 */
public class FavouritesInfo {
    private String id;

    public String getId() {
        return id;
    }
}
