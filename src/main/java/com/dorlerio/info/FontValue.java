/*
 * Keeps the app's font choices and applies them to text views and web views. The constructor
 * method fills in default font paths and sizes in the preferences, then builds one shared Typeface
 * that most setters reuse, so it must run before those setters. Which defaults it uses and which
 * font it loads depend on the language and selected category held in GlobalValue.preferences, so
 * that field must already be assigned before this class is used.
 */
package com.dorlerio.info;

import android.content.Context;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlerio.utility.MySharedPreferences;

public final class FontValue {

    public static MySharedPreferences preferences = null;
    private static Typeface typeface;

    public static void constructor(Context context) {
        if (preferences == null) {
            preferences = new MySharedPreferences(context);
        }

        if (GlobalValue.LANGUAGE_ENGLISH.equals(GlobalValue.preferences.getLanguage())) {
            // An empty stored font counts as unset; this branch then writes both the English and
            // Urdu font paths, not only the English one.
            if (preferences.getFontEnglish().length() == 0) {
                preferences.putFontEnglish("fonts/english/english1.ttf");
                preferences.putFontUrdu("fonts/english/urdu.ttf");
            }
            // A size of zero counts as unset; English gets 19 here and 22 in the other branch,
            // while Arabic gets 37 in both.
            if (preferences.getFontSizeEnglish() == 0.0f) {
                preferences.putFontSizeEnglish(19);
            }

            if (preferences.getFontArabic().length() == 0)
                preferences.putFontArabic("fonts/arabic/DivinePearls.ttf");
            if (preferences.getFontSizeArabic() == 0.0f)
                preferences.putFontSizeArabic(37);

        } else {
            if (preferences.getFontUrdu().length() == 0) {
                preferences.putFontUrdu("fonts/english/urdu.ttf");
                preferences.putFontEnglish("fonts/english/english1.ttf");
            }
            if (preferences.getFontSizeEnglish() == 0.0f) {
                preferences.putFontSizeEnglish(22);
            }

            if (preferences.getFontArabic().length() == 0)
                preferences.putFontArabic("fonts/arabic/DivinePearls.ttf");
            if (preferences.getFontSizeArabic() == 0.0f)
                preferences.putFontSizeArabic(37);

        }

        createTypeFace(context);
    }

    public static void createTypeFace(Context context)
    {
        // Category 0 loads the English font; any other value loads the Urdu font, using the
        // bundled Urdu asset when the stored path is empty.
        if (GlobalValue.preferences.getSelectedCategory() == 0) {
            typeface = Typeface.createFromAsset(context.getAssets(), preferences.getFontEnglish());
        } else {
            if (preferences.getFontUrdu().equals("")) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/english/urdu.ttf");
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), preferences.getFontUrdu());
            }
        }
    }

    public static void setTypeFace(TextView... views) {
        for (TextView view : views) {
            // Falls back to 19 when the stored English size is zero, so the views never get size
            // 0.
            view.setTextSize(preferences.getFontSizeEnglish() == 0.0f ? 19 : preferences.getFontSizeEnglish());
            view.setTypeface(typeface);
        }
    }

    /**
     * Uses a fixed size of 18 and the shared typeface in bold, ignoring the stored sizes.
     */
    public static void setTypeFaceArabicTranslation(TextView view) {
        view.setTextSize(18);
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        view.setTypeface(typeface, Typeface.BOLD);
    }

    public static void setTypeFaceFont(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }

    public static void setSettingTypeFaceArabic(TextView... views) {
        for (TextView view : views) {
            view.setTextSize(preferences.getFontSizeArabic());
            view.setTypeface(typeface);
        }
    }

    /**
     * Loads the Arabic font from assets again on every call instead of using the cached typeface.
     */
    public static void setTypeFaceArabic(Context context, TextView view) {
        view.setTextSize(preferences.getFontSizeArabic());
        Typeface font = Typeface.createFromAsset(context.getAssets(), preferences.getFontArabic());
        view.setTypeface(font);
    }

    /**
     * One Typeface is built per call and shared by all the given views.
     */
    public static void setTypeFace(Context context, String fontName, float size, TextView... views) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontName);

        for (TextView view : views) {
            view.setTextSize(size);
            view.setTypeface(font);
        }
    }

    /**
     * The stored English font path is relative, so it resolves against the asset base URL passed
     * to loadDataWithBaseURL; the stored English size is used as a pixel size.
     */
    public static void setWebViewTypeFace(WebView webView,String data) {
        String description = "<html><style type='text/css'>" +
                "@font-face { font-family: spqr; src: url('"+ FontValue.preferences.getFontEnglish() +"'); }" +
                " body p {font-family: spqr;}" +
                "</style>" +
                "<body >" +
                "<p align=\"justify\" style=\"font-size:" + FontValue.preferences.getFontSizeEnglish() + "px; font-family: spqr;\">" + data + "</p>" +
                " </body></html>";
        webView.loadDataWithBaseURL("file:///android_asset/", description, "text/html", "utf-8", null);
    }
}
