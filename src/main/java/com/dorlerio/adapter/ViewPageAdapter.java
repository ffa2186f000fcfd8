/*
 * Renders Item records as list rows: an optional English or Urdu HTML text, the Arabic text, and
 * an optional translation below it. getView inflates item_view_page for new rows, applies fonts
 * from FontValue and keeps the views in a ViewHolder tag. On every bind it then chooses which
 * labels to show. That choice depends on the row's content, on the "rtl" flag read once in the
 * constructor, on the isTrans mode passed in, and on the "setting_translation_on" preference,
 * which is read again on each call. setTextViewHTML and makeLinkClickable turn links in the
 * English or Urdu HTML into spans that open a category screen through OpenCategoryScreen.
 */
package com.dorlerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlerio.R;
import com.dorlerio.info.FontValue;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.Item;
import com.dorlerio.utility.MySharedPreferences;
import com.dorlerio.utility.OpenCategoryScreen;
import com.dorlerio.widget.UnderlinedTextView;

import java.util.ArrayList;
import java.util.List;

public class ViewPageAdapter extends ArrayAdapter<Item> {
    public String TAG = "HomeScreenAdapter";
    public Activity act;
    /**
     * Cast from the List the caller passes, so the caller has to hand in an ArrayList or the
     * constructor throws ClassCastException. It is the same list that the ArrayAdapter base holds.
     */
    private final ArrayList<Item> listItem;
    /**
     * Read once at construction, so a change to the rtl preference affects only adapters created
     * afterwards.
     */
    private final boolean isRTL;
    private LayoutInflater inflater;
    private MySharedPreferences mySharedPreferences;
    private boolean translationEnabled;
    /**
     * Translation mode from the caller: a value of 0 hides the translation line on every row,
     * whatever the user setting says.
     */
    int isTrans;

    public ViewPageAdapter(Activity _act, int resource, List<Item> _listItem, int _isTrans) {
        super(_act, resource, _listItem);
        act = _act;
        listItem = (ArrayList<Item>) _listItem;
        isTrans = _isTrans;
        isRTL = GlobalValue.preferences.getBooleanValue("rtl");
        mySharedPreferences = new MySharedPreferences(getContext());

        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        private TextView lblEnglish, lblEnglishArabicTranslation, tv_empty, lblItemUdu;
        private UnderlinedTextView lblArabic;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Read again on every bind, so a change to the setting applies to rows the next time they
        // are drawn, without rebuilding the adapter.
        translationEnabled = mySharedPreferences.getBooleanValue("setting_translation_on");

        if (view == null) {
            view = inflater.inflate(R.layout.item_view_page, parent, false);

            ViewHolder holder = new ViewHolder();

            holder.lblEnglish = view.findViewById(R.id.lblItemEnglish);
            holder.lblEnglish.setGravity(Gravity.START);
            holder.lblArabic = view.findViewById(R.id.lblArabic);
            holder.lblEnglishArabicTranslation = view.findViewById(R.id.lblArabicTranslated);
            holder.tv_empty = view.findViewById(R.id.tv_empty);
            holder.lblItemUdu = view.findViewById(R.id.lblItemUdu);

            // Sets only the starting visibility of a new row. The per-row check further down sets
            // it again on every bind, so that later check decides what is shown.
            if (isTrans == 1) {
                if (translationEnabled) {
                    holder.lblEnglishArabicTranslation.setVisibility(View.VISIBLE);
                } else {
                    holder.lblEnglishArabicTranslation.setVisibility(View.GONE);
                }
            } else {
                holder.lblEnglishArabicTranslation.setVisibility(View.GONE);
            }

            // Fonts are applied once per inflated row, and only when FontValue has preferences.
            // Recycled rows keep the typefaces they were given then.
            if (FontValue.preferences != null) {
                FontValue.setTypeFace(holder.lblItemUdu);
                FontValue.setTypeFace(holder.lblEnglish);
                FontValue.setTypeFaceArabic(parent.getContext(), holder.lblArabic);
                FontValue.setTypeFaceArabicTranslation(holder.lblEnglishArabicTranslation);
            }

            view.setTag(holder);
        }

        ViewHolder mHolder = (ViewHolder) view.getTag();
        Item item = listItem.get(position);
        Log.e("DATA SIZE", listItem.size() + "");
        if (item != null) {
            // Non-empty English text goes to the Urdu label when rtl is on and to the English
            // label otherwise, and the other label is hidden. With no text, both labels are
            // hidden.
            if (!item.getEnglish().isEmpty()) {
                Log.e("Englist not empty", "arabic: " + item.getEnglish().trim());
                item.getEnglish().replaceAll("<br>", "\n");
                if (isRTL) {
                    mHolder.lblEnglish.setVisibility(View.GONE);
                    mHolder.lblItemUdu.setVisibility(View.VISIBLE);
                    setTextViewHTML(mHolder.lblItemUdu, item.getEnglish());
                } else {
                    mHolder.lblEnglish.setVisibility(View.VISIBLE);
                    mHolder.lblItemUdu.setVisibility(View.GONE);
                    setTextViewHTML(mHolder.lblEnglish, item.getEnglish());
                }
            } else {
                mHolder.lblEnglish.setVisibility(View.GONE);
                mHolder.lblItemUdu.setVisibility(View.GONE);
            }

            // An Arabic value that is empty or a single space counts as missing. In that case the
            // tv_empty placeholder shows, and both the Arabic and the translation labels are
            // hidden.
            if ("".equals(item.getArabic()) || " ".equals(item.getArabic())) {
                mHolder.tv_empty.setVisibility(View.VISIBLE);
                mHolder.lblArabic.setVisibility(View.GONE);
                mHolder.lblEnglishArabicTranslation.setVisibility(View.GONE);
            } else {
                mHolder.lblArabic.setVisibility(View.VISIBLE);
                mHolder.tv_empty.setVisibility(View.GONE);

                mHolder.lblArabic.setText(Html.fromHtml(item.getArabic()));


                String translation = item.getTranslation();

                // The translation shows only when it has text, isTrans is non-zero and the user
                // setting is on. For example, isTrans 1 with the setting off hides it even when
                // text exists.
                if (translation != null && !translation.isEmpty() && isTrans != 0 && translationEnabled) {
                    mHolder.lblEnglishArabicTranslation.setVisibility(View.VISIBLE);
                    mHolder.lblEnglishArabicTranslation.setText(Html.fromHtml(item.getTranslation()));
                } else {
                    mHolder.lblEnglishArabicTranslation.setVisibility(View.GONE);
                }
            }
        } else {
            Log.i(TAG, "Null object !");
        }
        return view;
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same start, end and flags, so the link
     * keeps its place. A tap then passes its URL to OpenCategoryScreen.openCategoryFromScreen. The
     * original span is removed afterwards so that only the new span reacts to taps.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                OpenCategoryScreen.openCategoryFromScreen(getContext(), span.getURL());

            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML and rewrites every link with makeLinkClickable. It then sets
     * LinkMovementMethod, without which the ClickableSpans would not respond to taps. Null or
     * empty input returns early and leaves the label's previous text in place.
     */
    protected void setTextViewHTML(TextView text, String html) {
        if (text == null || html == null || html.isEmpty())
            return;

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setLinkTextColor(Color.parseColor("#0213BF"));
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
