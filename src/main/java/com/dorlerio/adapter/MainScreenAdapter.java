/*
 * Shows home-menu entries, each with a chevron and its name in one of two labels. A ViewHolder
 * stored in the row's tag keeps the views, and each entry's getIsArabic flag decides which label
 * is visible.
 */
package com.dorlerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlerio.R;
import com.dorlerio.object.SubMenuScreenInfo;

import java.util.ArrayList;

public class MainScreenAdapter extends BaseAdapter {
	public String TAG = "HomeScreenAdapter";
	private ArrayList<SubMenuScreenInfo> listHomeScreen;
	/** Layoutinflator to call external xml layout() */
	private static LayoutInflater inflater = null;
	public Context context;

	public MainScreenAdapter(Activity context,
			ArrayList<SubMenuScreenInfo> list) {
		super();
		this.listHomeScreen = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listHomeScreen.size();
	}

	@Override
	public Object getItem(int position) {
		return listHomeScreen.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		private ImageView imgRowItem;
		private TextView lblName;
		private TextView lblNameArabic;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is filled only when a row is inflated. Binding always reads the holder back
		// from the view's tag, so on a recycled row this new one goes unused.
		final ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_item_home, null);

			holder.imgRowItem = convertView
					.findViewById(R.id.imgRowItem);
			holder.lblName = convertView.findViewById(R.id.lblName);
			holder.lblNameArabic = convertView
					.findViewById(R.id.lblNameArabic);

			convertView.setTag(holder);
		}
		final SubMenuScreenInfo screenInfo = listHomeScreen.get(position);
		if (screenInfo != null) {
			final ViewHolder viewHolder = ((ViewHolder) convertView.getTag());
			viewHolder.imgRowItem.setBackgroundResource(R.drawable.bt_chevron_arrow);
			viewHolder.lblName.setText(screenInfo.getName());
			// Both labels get the same text, and only the visibility below chooses between them.
			// For example, getIsArabic() == 1 shows lblNameArabic and hides lblName.
			viewHolder.lblNameArabic.setText(screenInfo.getName());

			if (screenInfo.getIsArabic() == 1) {
				viewHolder.lblName.setVisibility(View.GONE);
				viewHolder.lblNameArabic.setVisibility(View.VISIBLE);
			} else {
				viewHolder.lblName.setVisibility(View.VISIBLE);
				viewHolder.lblNameArabic.setVisibility(View.GONE);
			}

		} else {
			Log.i(TAG, "Null Object !");
		}
		return convertView;
	}

}
