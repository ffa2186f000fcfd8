/*
 * Fills a title-less dialog with the Islamic event for a given date, fetched from the EventsModel
 * singleton when the dialog is created. The date text is coloured by the event's kind, and the
 * description is hidden when absent. For each imam biography, a table of heading and detail rows
 * is built in code, followed by a divider image.
 */
package com.dorlerio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlerio.R;
import com.dorlerio.model.EventsModel;
import com.dorlerio.object.ImamsBio;
import com.dorlerio.object.IslamicEvent;

import java.util.Date;

public class EventsDayDialog extends Dialog {
    private Date date ;
    public Activity mActivity;
    public Dialog d;

    /**
     * The context is cast to Activity, so a non-Activity context fails here with a
     * ClassCastException; the activity is later used to read resources and to create the table
     * views.
     */
    public EventsDayDialog(Context context, int themeResId , Date date) {
        super(context, themeResId);
        this.mActivity = (Activity) context;
        this.date = date ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_events_day);
        // The lookup happens in onCreate, not the constructor, so the event for the stored date is
        // fetched when the dialog is first shown.
        IslamicEvent islamicEvent = EventsModel.getInstance().getEvents(date, true, true);
        String[] heading = mActivity.getResources().getStringArray(R.array.eventHeading);

        TextView eventDate = findViewById(R.id.eventdate);
        TextView eventdetails = findViewById(R.id.eventdetails);
        TextView eventdesc = findViewById(R.id.eventinfo);
        TableLayout hijri = findViewById(R.id.hijritable);

        eventDate.setText(islamicEvent.getDate());

        // Good is checked first, then neutral; an event that is neither gets the bad colour.
        if(islamicEvent.isGoodEvent())
            eventDate.setTextColor(getContext().getResources().getColor(R.color.calendar_good));
        else if(islamicEvent.isNeutralEvent())
            eventDate.setTextColor(getContext().getResources().getColor(R.color.calendar_neutral));
        else
            eventDate.setTextColor(getContext().getResources().getColor(R.color.calendar_bad));

        eventdetails.setText(islamicEvent.getTitle());

        // With no description, the view is removed from the layout with GONE rather than left as
        // an empty line.
        if(islamicEvent.getDesc() != null)
            eventdesc.setText(islamicEvent.getDesc());
        else
            eventdesc.setVisibility(View.GONE);

        if(islamicEvent.getImamsBioList() != null)
        {
            for(int i=0; i<islamicEvent.getImamsBioList().size(); i++)
            {
                ImamsBio imamsBio = islamicEvent.getImamsBioList().get(i);
                String[] biodetail = imamsBio.getArray();

                // Builds one row per heading, pairing heading[pos] with biodetail[pos]; getArray
                // must therefore return at least as many entries as the heading array, or the
                // indexing throws.
                for(int pos=0; pos<heading.length; pos++)
                {
                    TableRow row = new TableRow(mActivity);
                    row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                    TextView headingText = new TextView(mActivity);
                    headingText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    headingText.setTextColor(mActivity.getResources().getColor(R.color.event_color));
                    headingText.setText(heading[pos]);
                    headingText.setPadding(5,5,0,5);
                    row.addView(headingText);

                    TextView detailText = new TextView(mActivity);
                    detailText.setTextColor(mActivity.getResources().getColor(R.color.black));
                    // Weight 1 lets the detail column take the row's remaining width beside the
                    // wrap-sized heading.
                    detailText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT,1f));
                    detailText.setPadding(20,5,0,5);

                    String detail = biodetail[pos];

                    // A null detail leaves the cell empty, but the row is still added, so every
                    // biography shows all headings.
                    if(detail != null)
                        detailText.setText(detail);

                    row.addView(detailText);

                    hijri.addView(row);
                }

                // A divider follows each biography's block, including the last one.
                ImageView img = new ImageView(getContext());
                img.setImageResource(R.drawable.divider);
                hijri.addView(img);
            }
        }
    }
}
