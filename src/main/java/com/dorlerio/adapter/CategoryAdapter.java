/*
 * Shows each category's name in a reused item_category row, keeping the label in a ViewHolder
 * stored as the view's tag.
 */
package com.dorlerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlerio.R;
import com.dorlerio.object.Category;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	public String TAG = "HomeScreenAdapter";
	private ArrayList<Category> listCate;
	/** Layoutinflator to call external xml layout() */
	private static LayoutInflater inflater = null;
	public Context context;

	public CategoryAdapter(Activity context, ArrayList<Category> list) {
		super();
		this.listCate = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listCate.size();
	}

	@Override
	public Object getItem(int position) {
		return listCate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		private TextView lblName;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is created on every call. On reuse only its label is copied from the
		// tagged holder, and the tag keeps the holder made when the row was inflated.
		final ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category, null);

			holder.lblName = convertView
					.findViewById(R.id.lblCateName);

			convertView.setTag(holder);
		} else
			// Get holder back...much faster than inflate
			holder.lblName = ((ViewHolder) convertView.getTag()).lblName;

		Category category = listCate.get(position);
		// A null entry leaves a recycled row showing whatever name it held before.
		if (category != null) {
			holder.lblName.setText(category.getName());

		} else {
			Log.i(TAG, "Null Object !");
		}
		return convertView;
	}

}
