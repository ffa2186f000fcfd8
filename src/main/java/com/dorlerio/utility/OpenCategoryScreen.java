/*
 * Opens a screen for a category link. The text after the last slash is the category id; links
 * containing "subcat" open SubMenuScreenActivity, while any other link opens HtmlViewPageActivity
 * with the category's isTrans flag from the database. Exceptions are printed and swallowed, so on
 * failure the current screen stays.
 */
package com.dorlerio.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorlerio.activity.HtmlViewPageActivity;
import com.dorlerio.activity.SubMenuScreenActivity;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.Category;

import java.util.ArrayList;

public class OpenCategoryScreen {

    public static void openCategoryFromScreen(Context context, String link) {
        openCategory(context, link);
    }

    private static void openCategory(Context ctx, String catUrl) {
        try {
            boolean isFolder = catUrl.contains("subcat");

            // For a link ending in "/subcat/12" the id is "12"; with no slash the whole link is
            // used.
            String categoryId = catUrl.substring(catUrl.lastIndexOf("/") + 1);
            // ctx must be an Activity for this cast, and an empty result breaks get(0) below; both
            // failures end in the catch.
            ArrayList<Category> categories = DatabaseUtility.getCategoryDetail((Activity) ctx, categoryId);

            Intent screenIntent;
            Bundle b = new Bundle();
            if (isFolder) {
                screenIntent = new Intent(ctx, SubMenuScreenActivity.class);
                b.putString("idCate", categoryId);
            } else {
                screenIntent = new Intent(ctx, HtmlViewPageActivity.class);
                b.putString("idCate", categoryId);
                b.putInt("isTrans", categories.get(0).isTrans());
            }

            screenIntent.putExtras(b);
            ctx.startActivity(screenIntent);

            Log.i("openCategory", catUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
