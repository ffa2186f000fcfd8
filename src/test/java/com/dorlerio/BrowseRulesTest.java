/*
 * Checks the content-database queries the browsing screens use, run against the bundled database
 * as Robolectric's application sees it: the language list, top-level categories per language code,
 * a category's children, lookup of one category, text search and favourites. Results are compared
 * as comma-joined category codes built by codes(), so each assertion fixes both which categories
 * come back and their order. The favourites test writes to the database, so each of its reads
 * depends on the updates made before it.
 */
package com.dorlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorlerio.database.FavouritesManager;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.Category;
import com.dorlerio.object.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The content-database rules the browsing screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Joins the codes in list order with commas and no spaces; the separator is skipped while the
     * builder is still empty, so [12, 13] gives "12,13", one item gives "15" and an empty list
     * gives the empty string that the no-match assertions expect.
     */
    private static String codes(List<Category> list) {
        StringBuilder b = new StringBuilder();
        for (Category c : list) {
            b.append(b.length() == 0 ? "" : ",").append(c.getCode());
        }
        return b.toString();
    }

    @Test
    public void languagesAndCategoriesByLanguageAndParent() {
        ArrayList<Language> languages = DatabaseUtility.getListLanguage(app);
        // The stored selection is an index: 0 English, 1 Urdu.
        assertEquals(2, languages.size());
        assertEquals("en", languages.get(0).getCode());
        assertEquals("ur", languages.get(1).getCode());
        // An empty parent code asks for the top level, and each language has its own roots: 10 and
        // 15 for en, 20 and 25 for ur.
        assertEquals("10,15", codes(DatabaseUtility.getListCategory(app, "en", "")));
        assertEquals("20,25", codes(DatabaseUtility.getListCategory(app, "ur", "")));
        assertEquals("12,13", codes(DatabaseUtility.getListSubCate(app, "11")));
        // 10 has two children while 12 is a leaf; StartTest relies on 10 having children when it
        // expects the sub-menu to open.
        assertEquals(2, DatabaseUtility.getListSubCateSize(app, "10"));
        assertEquals(0, DatabaseUtility.getListSubCateSize(app, "12"));
        assertEquals("Before Eating", DatabaseUtility.getCategoryDetail(app, "14").get(0).getName());
        // An unknown code yields an empty list rather than null.
        assertEquals(0, DatabaseUtility.getCategoryDetail(app, "99").size());
    }

    @Test
    public void searchMatchesNameOrDescriptionAsText() {
        assertEquals("12,13", codes(DatabaseUtility.getSearch(app, "sleep")));
        // The upper-case key TASBIH must still find 15.
        assertEquals("15", codes(DatabaseUtility.getSearch(app, "TASBIH")));
        assertEquals("20,22,23,24", codes(DatabaseUtility.getSearch(app, "دعا")));
        assertEquals("", codes(DatabaseUtility.getSearch(app, "nothing like this")));
        // The key's wildcards are plain characters, which no name contains.
        assertEquals("", codes(DatabaseUtility.getSearch(app, "%")));
        assertEquals("", codes(DatabaseUtility.getSearch(app, "_")));
    }

    @Test
    public void favouritesAreSetByFavCodeAndReadByCode() {
        FavouritesManager favourites = new FavouritesManager(app);
        assertFalse(favourites.checkIsFavourite("14"));
        // updateFavourite takes the code with an f prefix, while checkIsFavourite and
        // getListFavourite use the bare code; f99 matches no category, so its update returns
        // false.
        assertTrue(DatabaseUtility.updateFavourite(app, "f14", 1));
        assertEquals("14", codes(DatabaseUtility.getListFavourite(app)));
        assertTrue(favourites.checkIsFavourite("14"));
        assertFalse(favourites.checkIsFavourite("13"));
        assertFalse(favourites.checkIsFavourite("99"));
        assertFalse(DatabaseUtility.updateFavourite(app, "f99", 1));
        // Setting 0 clears the flag, which empties the favourites list again.
        assertTrue(DatabaseUtility.updateFavourite(app, "f14", 0));
        assertEquals("", codes(DatabaseUtility.getListFavourite(app)));
        assertFalse(favourites.checkIsFavourite("14"));
    }
}
