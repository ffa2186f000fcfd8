/*
 * Lists the child categories of the category whose code arrives in the "idCate" extra. Tapping a
 * child checks in the database whether it has children of its own. If it does, another instance of
 * this screen opens for that code. Otherwise HtmlViewPageActivity opens with the code, name,
 * description and isTrans value.
 */
package com.dorlerio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlerio.BaseActivity;
import com.dorlerio.R;
import com.dorlerio.adapter.AdapterSubMenu;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.Category;

import java.util.ArrayList;

public class SubMenuScreenActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView lsvSubMenuScreen;
	AdapterSubMenu subAdapter;
	/**
	 * Left null when the starting intent has no "idCate" extra, and passed on to the database
	 * query unchanged.
	 */
	private String idCate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submenu_activity);
		if (getIntent().hasExtra("idCate")) {
			idCate = getIntent().getStringExtra("idCate");
		}
		Log.e(TAG, "idCate " + idCate);
		initUI();
		initControl();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initUI() {
		lsvSubMenuScreen = findViewById(R.id.lsvSubMenuScreen);

	}

	private void initControl() {
	}

	private void initData() {
		// Declared final so the click listener can read the same list by position.
		final ArrayList<Category> arr = DatabaseUtility.getListSubCate(self,
				idCate);
		// An empty result leaves the list without an adapter or click handling, so the screen
		// shows nothing.
		if (arr.size() > 0) {
			subAdapter = new AdapterSubMenu(self, arr);
			subAdapter.notifyDataSetChanged();
			lsvSubMenuScreen.setAdapter(subAdapter);
			lsvSubMenuScreen
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// The number of children of the tapped category decides between
							// drilling one level deeper and opening the content page.
							int size = DatabaseUtility.getListSubCateSize(
									self, arr.get(position).getCode());
							if (size > 0) {
								Bundle bundle = new Bundle();
								bundle.putString("idCate", arr
										.get(position).getCode());
								Log.e("idCate", "idCate:"
										+ arr.get(position).getCode());
								gotoActivity(self, SubMenuScreenActivity.class,
										bundle);

							} else {
								Intent intent = new Intent(
										SubMenuScreenActivity.this,
										HtmlViewPageActivity.class);
								intent.putExtra("idCate", arr
										.get(position).getCode());
								Log.e("idCate", "idCate:"
										+ arr.get(position).getCode());
								intent.putExtra("name", arr.get(position).getName());
								intent.putExtra("desc", arr
										.get(position).getDescription());
								intent.putExtra("isTrans", arr
										.get(position).isTrans());
								startActivity(intent);

							}

						}
					});

		}
	}

	/**
	 * Runs initData from doInBackground, with a progress dialog shown before it starts and closed
	 * when it finishes.
	 */
	class loadDataTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			closeProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			initData();

			return null;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}
}
