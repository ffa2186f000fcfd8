/*
 * Binds a list of SubMenuScreenInfo entries to list rows and lets the user toggle a favourite star
 * on some of them. getView inflates row_item_sub_menu for new rows and keeps their views in a
 * ViewHolder stored as the view tag. On every call it refills the text, alignment and icon
 * visibility from the entry at that position. isLeaf scans the shared GlobalValue.listAllData to
 * decide whether an entry shows a star at all. Tapping a star flips the entry's flag in place and
 * reports the new value and the row position to the UpdateFavourites listener.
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

import com.dorlerio.R;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.AllDataInfo;
import com.dorlerio.object.SubMenuScreenInfo;

import java.util.ArrayList;

public class SubMenuScreenAdapter extends BaseAdapter {
    public String TAG = "SubHomeScreenAdapter";
    /**
     * Static, so all adapter instances share one inflater, and each constructor call replaces it
     * with one taken from the newest Activity.
     */
    private static LayoutInflater inflater = null;
    public Context context;
    private ArrayList<SubMenuScreenInfo> listSubMenuScreen;
    UpdateFavourites listener;

    /**
     * Callback for star taps: isFavourites is the flag's new value and position is the row index
     * that getView was bound with.
     */
    public interface UpdateFavourites{
        public void onUpdate(boolean isFavourites, int position);
    }


    public UpdateFavourites getListener() {
        return this.listener;
    }


    public void setListener(UpdateFavourites listener) {
        this.listener = listener;
    }



    /**
     * The list is kept by reference, so changes the owner makes to it appear the next time getView
     * runs.
     */
    public SubMenuScreenAdapter(Activity act, ArrayList<SubMenuScreenInfo> _listSubMenuScreen, UpdateFavourites _listener) {
        listSubMenuScreen = _listSubMenuScreen;
        listener = _listener;

        context = act;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listSubMenuScreen.size();
    }

    @Override
    public Object getItem(int position) {
        return listSubMenuScreen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not stay the same when the list changes.
        return position;
    }

    static class ViewHolder {
        private ImageView imgRowItem, imgFavourites, imgFavouritesActive;
        private TextView lblName, lblDescription;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder = new ViewHolder();
        // A holder is filled only for a newly inflated row. A recycled view already carries its
        // holder in the tag, which is read back below as mHolder.
        if (view == null) {
            // Inflated without a parent, so the layout params of the root element in the XML are
            // not applied.
            view = inflater.inflate(R.layout.row_item_sub_menu, null);

            holder.imgRowItem = view.findViewById(R.id.imgRowItem);
            holder.lblName = view.findViewById(R.id.lblName);
            holder.lblDescription = view.findViewById(R.id.lblDescription);
            holder.imgFavourites = view.findViewById(R.id.imgFavourites);
            holder.imgFavouritesActive = view.findViewById(R.id.imgFavouritesActive);
            view.setTag(holder);
        }

        SubMenuScreenInfo subMenuScreenInfo = listSubMenuScreen.get(position);


        if (subMenuScreenInfo != null) {

            ViewHolder mHolder = (ViewHolder) view.getTag();
            mHolder.imgRowItem.setBackgroundResource(R.drawable.bt_chevron_arrow);
            mHolder.lblName.setText(subMenuScreenInfo.getName());
            mHolder.lblDescription.setText(subMenuScreenInfo.getDescription());

            // An isArabic value of 1 right-aligns both labels and any other value left-aligns
            // them, so a recycled row never keeps the previous entry's alignment.
            if (subMenuScreenInfo.getIsArabic() == 1) {
                mHolder.lblName.setGravity(Gravity.RIGHT);
                mHolder.lblDescription.setGravity(Gravity.RIGHT);
            } else {
                mHolder.lblName.setGravity(Gravity.LEFT);
                mHolder.lblDescription.setGravity(Gravity.LEFT);
            }

            // An empty description hides its label with GONE, so the row shrinks to the name. The
            // VISIBLE branch restores the label on recycled rows.
            if (subMenuScreenInfo.getDescription().equalsIgnoreCase("")) {
                mHolder.lblDescription.setVisibility(View.GONE);
            } else {
                mHolder.lblDescription.setVisibility(View.VISIBLE);
            }

            // Only entries that isLeaf accepts show a star, and exactly one of the two icons
            // reflects the current flag. All other entries hide both icons.
            if (isLeaf(subMenuScreenInfo)) {
                if (subMenuScreenInfo.isIsFavourites()) {
                    mHolder.imgFavourites.setVisibility(View.GONE);
                    mHolder.imgFavouritesActive.setVisibility(View.VISIBLE);
                } else {
                    mHolder.imgFavourites.setVisibility(View.VISIBLE);
                    mHolder.imgFavouritesActive.setVisibility(View.GONE);
                }
            } else {
                mHolder.imgFavourites.setVisibility(View.GONE);
                mHolder.imgFavouritesActive.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so that they capture this entry and position,
            // not those of the row's earlier occupant. Tapping the hollow star sets the flag and
            // reports true. The icons themselves change only when getView runs again.
            mHolder.imgFavourites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    subMenuScreenInfo.setIsFavourites(true);
                    listener.onUpdate(true, position);
                }
            });

            // The filled star does the reverse: it clears the flag and reports false.
            mHolder.imgFavouritesActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    subMenuScreenInfo.setIsFavourites(false);
                    listener.onUpdate(false, position);
                }
            });

            subMenuScreenInfo.isIsFavourites();
        } else {
            Log.i(TAG, "Null Object !");
        }

        return view;
    }

    /**
     * Returns true only when the first AllDataInfo whose item id equals the entry's sub id has an
     * empty sub-menu list. If no record matches, it returns false. For example, a match with 3
     * sub-menu items gives false and a match with 0 gives true. The scan is linear and runs for
     * every bound row.
     */
    private boolean isLeaf(SubMenuScreenInfo subMenuScreenInfo) {

        ArrayList<AllDataInfo> listAllData = new ArrayList<>();

        for (AllDataInfo info : GlobalValue.listAllData) {
            if (info.getItemId().equals(subMenuScreenInfo.getIdSub())) {
                listAllData.add(info);

                if (listAllData.size() > 0) {
                    if (listAllData.get(0).getListSubMenu().size() > 0) return false;
                    else return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

}
