/*
 * Binds a list of categories into reused sub-menu rows with a name, an optional description and a
 * pair of favourite icons. Text is right-aligned when the category's isArabic flag is 1 and
 * left-aligned otherwise. Each row's sub-category count is fetched from DatabaseUtility the first
 * time that position is bound, then kept in a per-position cache. Only rows whose count is zero or
 * less show a favourite icon. Tapping an icon writes the new favourite flag to the database, then
 * stores the whole favourites list again in MySharedPreferences as Gson JSON.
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

public class AdapterSubMenu extends BaseAdapter {
	public String TAG = "HomeScreenAdapter";
	private ArrayList<Category> listCate;
	/** Layoutinflator to call external xml layout() */
	private LayoutInflater inflater = null;
	public Activity context;
	/**
	 * Holds one sub-category count per list position, sized from the list given to the
	 * constructor; -1 means the count has not been fetched yet.
	 */
	private final Integer[] cacheSize;

	MySharedPreferences mySharedPreferences;

	public AdapterSubMenu(Activity context, ArrayList<Category> list) {
		super();
		this.listCate = list;
		// Every slot starts at -1 so that getView queries the database on the first bind of each
		// position only.
		cacheSize = new Integer[list.size()];
		for (int i = 0; i < cacheSize.length; i++) {
			cacheSize[i] = -1;
		}
		this.context = context;

		mySharedPreferences = new MySharedPreferences(this.context);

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
		private ImageView imgFavourites;
		private ImageView imgFavouritesActive;
		private TextView lblDescription;
	}

	/**
	 * Inflates a row only when no recycled view is offered, and keeps its child views in a
	 * ViewHolder stored as the view's tag. Every call then sets text, alignment, visibility and
	 * click listeners again, so nothing left over from a recycled row survives.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_item_sub_menu,
					null);
			holder.lblName = convertView.findViewById(R.id.lblName);
			holder.imgFavourites = convertView
					.findViewById(R.id.imgFavourites);
			holder.lblDescription = convertView
					.findViewById(R.id.lblDescription);
			holder.imgFavouritesActive = convertView
					.findViewById(R.id.imgFavouritesActive);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Category category = listCate.get(position);
		if (category != null) {
			holder.lblName.setText(category.getName());
			holder.lblDescription.setText(category.getDescription());
			if (category.isArabic() == 1) {
				holder.lblName.setGravity(Gravity.RIGHT);
				holder.lblDescription.setGravity(Gravity.RIGHT);
			} else {
				holder.lblName.setGravity(Gravity.LEFT);
				holder.lblDescription.setGravity(Gravity.LEFT);
			}

			// An empty description hides its label. VISIBLE is set back explicitly because a
			// recycled row may have been hidden earlier.
			if (category.getDescription().equalsIgnoreCase("")) {
				holder.lblDescription.setVisibility(View.GONE);
			} else {
				holder.lblDescription.setVisibility(View.VISIBLE);
			}
			// Sub-category counts are looked up once per row and cached
			if (cacheSize[position] == -1) {
				cacheSize[position] = new Integer(
						DatabaseUtility.getListSubCateSize(context,
								category.getCode()));
			}

			// A category that has sub-categories gets no favourite icon at all. For example, a
			// cached count of 3 hides both icons, while a count of 0 with isFavourite() == 1 shows
			// only the active icon.
			if (cacheSize[position] > 0) {
				holder.imgFavourites.setVisibility(View.GONE);
				holder.imgFavouritesActive.setVisibility(View.GONE);
			} else {
				if (category.isFavourite() == 1) {
					holder.imgFavourites.setVisibility(View.GONE);
					holder.imgFavouritesActive.setVisibility(View.VISIBLE);
				} else {
					holder.imgFavourites.setVisibility(View.VISIBLE);
					holder.imgFavouritesActive.setVisibility(View.GONE);
				}
			}
			// The listener is replaced on every bind so that a recycled row acts on the category
			// now at this position, not the one it showed before.
			holder.imgFavourites.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("CODESOFTMENT", category.getCode());
					// The icons and the row's category flip only when the database reports success.
					// The stored favourites JSON is rebuilt from the database either way.
					if (DatabaseUtility.updateFavourite(context,
							category.getFavCode(), 1)) {
						category.setFavourite(1);
						holder.imgFavourites.setVisibility(View.GONE);
						holder.imgFavouritesActive.setVisibility(View.VISIBLE);

					}

					ArrayList<Category> list = DatabaseUtility
							.getListFavourite(context);

					mySharedPreferences.putFavoriteData(new Gson().toJson(list));
				}
			});
			// Mirrors the listener above with flag 0. A successful update shows the inactive icon
			// again, and the preferences copy is rewritten whether or not the update succeeded.
			holder.imgFavouritesActive
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (DatabaseUtility.updateFavourite(context,
									category.getFavCode(), 0)) {
								Log.e("Adapter", "success");
								category.setFavourite(0);
								holder.imgFavourites.setVisibility(View.VISIBLE);
								holder.imgFavouritesActive
										.setVisibility(View.GONE);

							}
							ArrayList<Category> list = DatabaseUtility
									.getListFavourite(context);

							mySharedPreferences.putFavoriteData(new Gson()
									.toJson(list));
						}
					});

		} else {
			Log.i(TAG, "Null Object !");
		}
		return convertView;
	}

}
