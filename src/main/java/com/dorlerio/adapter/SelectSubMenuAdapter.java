/*
 * Lists languages as checkboxes whose text is each language's name. Only the row whose position
 * equals the index given at construction is drawn checked. Row views are reused through a
 * ViewHolder stored in the view's tag.
 */
package com.dorlerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dorlerio.R;
import com.dorlerio.object.Language;

import java.util.ArrayList;

public class SelectSubMenuAdapter extends BaseAdapter {
	public String TAG = "HomeScreenAdapter";
	private ArrayList<Language> listLanguage;
	/** Layoutinflator to call external xml layout() */
	private static LayoutInflater inflater = null;
	public Context context;
	/**
	 * Position of the checked row. A value outside 0 to getCount() - 1 leaves every row unchecked.
	 */
	private int index = 0;

	public SelectSubMenuAdapter(Activity context, ArrayList<Language> list,
			int index) {
		super();
		this.listLanguage = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.index = index;
	}

	@Override
	public int getCount() {
		return listLanguage.size();
	}

	@Override
	public Object getItem(int position) {
		return listLanguage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		private CheckBox ckSelectLanguage;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_item_select_language,
					null);

			holder.ckSelectLanguage = convertView
					.findViewById(R.id.ckSelectLanguage);

			convertView.setTag(holder);
		} else {
			// Get holder back...much faster than inflate
			holder = ((ViewHolder) convertView.getTag());
		}

		Language language = listLanguage.get(position);
		if (language != null) {
			holder.ckSelectLanguage.setText(language.getName());
			// The checked state is set both ways because a recycled checkbox keeps its previous
			// state. For example, with index 2 only row 2 is drawn checked, even in a view that
			// row 0 used before.
			if(position == index){
				holder.ckSelectLanguage.setChecked(true);
			}else{
				holder.ckSelectLanguage.setChecked(false);
			}
		} else {
			Log.i(TAG, "Null Object !");
		}
		return convertView;
	}

}
