/*
 * Lists records, each with a title and a counter changed by plus and minus buttons. The counter
 * shows and edits each record's temporary quantity. Whenever that value differs from the record's
 * quantity after a tap, it is written to the database and the full record list is stored again in
 * MySharedPreferences as Gson JSON. saveAllUpdate writes every pending difference in one pass.
 */
package com.dorlerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorlerio.R;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.RecordInfo;
import com.dorlerio.utility.MySharedPreferences;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private Activity mainActivity;
    private List<RecordInfo> listRecord;
    private LayoutInflater layoutInflater;

    MySharedPreferences mySharedPreferences;

    public RecordAdapter(Activity context, List<RecordInfo> listRecord) {
	super();
	this.mainActivity = context;
	this.listRecord = listRecord;
	layoutInflater = (LayoutInflater) mainActivity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	mySharedPreferences = new MySharedPreferences(mainActivity);
    }

    @Override
    public int getCount() {
	return listRecord.size();
    }

    @Override
    public Object getItem(int position) {
	// Returns the position itself as an Integer, not the RecordInfo at that position.
	return position;
    }

    static class Hoder {
	TextView lblTitle;
	TextView txtQuantity;
	Button btnPlus;
	Button btnMinus;
    }

    /**
     * Writes each record whose temporary quantity differs from its quantity, then redraws the
     * list. The toast is shown whether or not any record was written.
     */
    public void saveAllUpdate() {
	for (RecordInfo record : listRecord) {
	    if (record.getTemQuantity() != record.getQuantity()) {
		DatabaseUtility.updateRecord(mainActivity, record.getId(),
			record.getTemQuantity());
	    }
	}
	notifyDataSetChanged();
	Toast.makeText(mainActivity, "Update record successfully!",
		Toast.LENGTH_SHORT).show();
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	Hoder holder;
	if (convertView == null) {
	    holder = new Hoder();
	    convertView = layoutInflater.inflate(R.layout.item_record, null);
	    holder.lblTitle = convertView
		    .findViewById(R.id.lblTitle);
	    holder.lblTitle.setSelected(true);
	    holder.txtQuantity = convertView
		    .findViewById(R.id.txtQuantity);
	    holder.btnPlus = convertView.findViewById(R.id.btnPlus);
	    holder.btnMinus = convertView.findViewById(R.id.btnMinus);
	    convertView.setTag(holder);
	} else {
	    holder = (Hoder) convertView.getTag();
	}
	final RecordInfo record = listRecord.get(position);
	final Hoder holderFinal = holder;
	if (record != null) {
	    holder.lblTitle.setText(record.getTitle());
	    // Shows the temporary quantity, the value the buttons change, not the quantity last saved.
	    holder.txtQuantity.setText("" + record.getTemQuantity());

	    holder.btnMinus.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Keeps the counter at zero or above, so a tap at 0 leaves it at 0.
		    if (record.getTemQuantity() > 0) {
			record.setTemQuantity(record.getTemQuantity() - 1);
		    } else {
			record.setTemQuantity(0);
		    }
		    holderFinal.txtQuantity.setText("" + record.getTemQuantity());
		    // Writes only when the counter differs from the record's quantity. For example, a
		    // quantity of 5 with the counter moved to 4 writes 4.
		    if (record.getTemQuantity() != record.getQuantity()) {
			DatabaseUtility.updateRecord(mainActivity,
				record.getId(), record.getTemQuantity());

			// The JSON is built from a fresh database read, not from this adapter's list.
			mySharedPreferences.putCountData(new Gson()
				.toJson(DatabaseUtility.getListRecord(mainActivity)));
		    }
		}
	    });
	    holder.btnPlus.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // No upper bound is applied here; each tap adds one.
		    record.setTemQuantity(record.getTemQuantity() + 1);
		    holderFinal.txtQuantity.setText("" + record.getTemQuantity());
		    if (record.getTemQuantity() != record.getQuantity()) {
			DatabaseUtility.updateRecord(mainActivity,
				record.getId(), record.getTemQuantity());
			mySharedPreferences.putCountData(new Gson()
				.toJson(DatabaseUtility.getListRecord(mainActivity)));
		    }
		}
	    });
	}
	return convertView;
    }

}
