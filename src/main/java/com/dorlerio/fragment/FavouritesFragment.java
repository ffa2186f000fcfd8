/*
 * Lists favourite categories loaded through DatabaseUtility in a ListView and opens the chosen one
 * in HtmlViewPageActivity. The list is loaded in onCreateView and reloaded whenever the fragment
 * becomes visible or updateContent is called, each time with a fresh adapter.
 */
package com.dorlerio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlerio.BaseFragment;
import com.dorlerio.R;
import com.dorlerio.activity.HtmlViewPageActivity;
import com.dorlerio.adapter.FavouritesAdapter;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.Category;

import java.util.ArrayList;

public class FavouritesFragment extends BaseFragment implements OnVisibleCallback {
    private ListView lsvFavourites;
    private ArrayList<Category> listFavourites;
    private FavouritesAdapter favouritesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container,false);
        initUI(view);
        initData();
        return view;
    }

    private void initUI(View view) {
        lsvFavourites = view.findViewById(R.id.lsvFavourites);
    }

    /**
     * The old list is cleared before the field is replaced by the fresh query result; the click
     * listener reads the field at tap time, so it indexes the new list.
     */
    public void updateContent() {
        listFavourites.clear();
        listFavourites = DatabaseUtility.getListFavourite(getActivity());
        favouritesAdapter = new FavouritesAdapter(getActivity(), listFavourites);
        this.lsvFavourites.setAdapter(favouritesAdapter);
    }

    private void initData() {
        listFavourites = DatabaseUtility.getListFavourite(getActivity());
        favouritesAdapter = new FavouritesAdapter(getActivity(), listFavourites);
        lsvFavourites.setAdapter(favouritesAdapter);
        lsvFavourites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras carry the category code under idCate, its name, and its isTrans int.
                Bundle bundle = new Bundle();
                bundle.putString("idCate",listFavourites.get(position).getCode());
                bundle.putString("name",listFavourites.get(position).getName());
                bundle.putInt("isTrans",listFavourites.get(position).isTrans());
                getMainActivity().gotoActivity(getActivity(), HtmlViewPageActivity.class,bundle);
            }
        });
    }

    @Override
    public void onVisible() {
        // Reloads through initData, which needs lsvFavourites from onCreateView and also sets the
        // click listener again.
        initData();
    }
}
