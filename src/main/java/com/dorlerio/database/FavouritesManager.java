package com.dorlerio.database;

import android.content.Context;

import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.Category;

import java.util.ArrayList;

/**
 * Tells whether a sub-menu entry is a favourite. The entry id is a category code, and the flag is
 * the one stored on that category in the content database.
 */
public class FavouritesManager {

    private Context context;

    public FavouritesManager(Context context) {
        this.context = context;
    }

    public boolean checkIsFavourite(String idSub) {
        ArrayList<Category> categories = DatabaseUtility.getCategoryDetail(context, idSub);
        return categories.size() > 0 && categories.get(0).isFavourite() == 1;
    }
}
