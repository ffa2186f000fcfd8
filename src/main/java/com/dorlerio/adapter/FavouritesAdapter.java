/*
 * Lists favourite categories in the sub-menu row layout, always with the active favourite icon
 * showing. Alignment and the description's visibility follow the same rules as the sub-menu list.
 * Tapping the icon clears the favourite flag in the database; on success the row is removed from
 * the adapter's list and the list is redrawn. Either way, the favourites list is then read back
 * from the database and stored as Gson JSON in MySharedPreferences.
 */
package com.dorlerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlerio.R;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.Category;
import com.dorlerio.utility.MySharedPreferences;

import java.util.ArrayList;

public class FavouritesAdapter extends BaseAdapter {
	public String TAG = "SubHomeScreenAdapter";
	private ArrayList<Category> listFavourites;
	/** Layoutinflator to call external xml layout() */
	private static LayoutInflater inflater = null;
	public Activity context;
	MySharedPreferences mySharedPreferences;

	public FavouritesAdapter(Activity context, ArrayList<Category> list) {
		super();
		this.listFavourites = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mySharedPreferences = new MySharedPreferences(this.context);
	}

	@Override
	public int getCount() {
		return listFavourites.size();
	}

	@Override
	public Object getItem(int position) {
		return listFavourites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		private ImageView imgRowItem;
		private TextView lblName;
		private TextView lblDescription;
		private ImageView imgFavouritesActive;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_item_sub_menu, null);

			holder = new ViewHolder();
			holder.imgRowItem = convertView
					.findViewById(R.id.imgRowItem);
			holder.lblName = convertView.findViewById(R.id.lblName);
			holder.lblName.setSelected(true);
			holder.lblDescription = convertView
					.findViewById(R.id.lblDescription);
			holder.lblDescription.setSelected(true);
			holder.imgFavouritesActive = convertView
					.findViewById(R.id.imgFavouritesActive);

			convertView.setTag(holder);
		} else
			// Get holder back...much faster than inflate
			holder = ((ViewHolder) convertView.getTag());

		final Category category = listFavourites
				.get(position);
		if (category != null) {
			// Every row gets the chevron background, whatever category it shows.
			holder.imgRowItem.setBackgroundResource(R.drawable.bt_chevron_arrow);
			holder.lblName.setText(category.getName());
			// Set visible on each bind because the click handler hides it on success, and that
			// view may be recycled for another row.
			holder.imgFavouritesActive.setVisibility(View.VISIBLE);
			holder.lblDescription.setText(category.getDescription());
			if (category.isArabic() == 1) {
				holder.lblName.setGravity(Gravity.RIGHT);
				holder.lblDescription.setGravity(Gravity.RIGHT);
			} else {
				holder.lblName.setGravity(Gravity.LEFT);
				holder.lblDescription.setGravity(Gravity.LEFT);
			}
			if (category.getDescription().equalsIgnoreCase("")) {
				holder.lblDescription.setVisibility(View.GONE);
			} else {
				holder.lblDescription.setVisibility(View.VISIBLE);
			}
			holder.imgFavouritesActive
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DatabaseUtility.updateFavourite(context,
							String.valueOf(category.getFavCode()), 0)) {
						Log.e("Adapter", "success");
						holder.imgFavouritesActive
								.setVisibility(View.GONE);
						// Removes by the position captured at bind time. notifyDataSetChanged then
						// rebinds every row, so each listener takes up its new position; removing
						// position 1 of 3 makes the former position 2 bind as 1.
						listFavourites.remove(position);
						FavouritesAdapter.this.notifyDataSetChanged(); 

					}else{
						Log.e("Adapter", "fail");
					}
					// Runs after both success and failure, so the stored JSON always matches what
					// the database now reports as favourite.
					ArrayList<Category> list = DatabaseUtility
							.getListFavourite(context);

					mySharedPreferences
							.putFavoriteData(new Gson().toJson(list));
				}
			});
		} else {
			Log.i(TAG, "Null Object !");
		}
		return convertView;
	}

}
