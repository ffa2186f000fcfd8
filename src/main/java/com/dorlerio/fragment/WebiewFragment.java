/*
 * Shows one page of text inside an HtmlViewPageActivity, which it casts from getActivity and reads
 * idHtml and isTrans from. For type 0 it shows items in a list through ViewPageAdapter, with a
 * translation switch. For types 1 and 2 it shows HTML text in a scroll view, in one of three
 * labels picked by the right-to-left setting, the alignment and whether English text was given.
 * When the view is built it loads a saved scroll spot for the page id and type from
 * DatabaseUtility and restores it. While the user scrolls, it tracks the list row and offset or
 * the scroll Y, so the getters can report them.
 */
package com.dorlerio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dorlerio.BaseFragment;
import com.dorlerio.R;
import com.dorlerio.activity.HtmlViewPageActivity;
import com.dorlerio.adapter.ViewPageAdapter;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.info.FontValue;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.Item;
import com.dorlerio.object.NewPosittionInfo;
import com.dorlerio.utility.MySharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class WebiewFragment extends BaseFragment {
	public String url = "";
	public boolean isUrl = true;

	/**
	 * posittion is the scroll view's Y offset; index and top are the list's first visible row and
	 * that row's pixel offset, the pair that setSelectionFromTop takes.
	 */
	private int posittion = 0;
	private int top = 0;
	private int index = 0;

	private String htmlID = "";
	private int tabIndex = 0;
	private HtmlViewPageActivity self;
	private ListView lsvItem;
	public ScrollView scrArabic;
	private TextView lblEnglish, lblContent,lblItemUdu;
	ArrayList<Item> arrItem;
	private ViewPageAdapter adapter;
	private MySharedPreferences mySharedPreferences;
	LinearLayout test;
	String content, english;
	/**
	 * This is read from preferences only for types 1 and 2; for type 0 it stays false.
	 */
	private boolean isRTL;
	private boolean alignCenter;

	/**
	 * Values go into fields, and content fills both url and content. They are also kept as
	 * arguments, from which onCreate sets the fields again when the system recreates the fragment
	 * (rotation, process restore). english and arrItem must be non-null, since initUI calls isEmpty
	 * and initData calls size on them.
	 */
	public static WebiewFragment getNewInstance(String content, String english, ArrayList<Item> arrItem, int type, boolean isUrl, boolean alignCenter) {
		WebiewFragment newFrm = new WebiewFragment();
		newFrm.url = content;
		newFrm.isUrl = isUrl;
		newFrm.tabIndex = type;
		newFrm.content = content;
		newFrm.english = english;
		newFrm.arrItem = arrItem;
		newFrm.alignCenter = alignCenter;
		Bundle args = new Bundle();
		args.putString("content", content);
		args.putString("english", english);
		args.putString("items", new Gson().toJson(arrItem));
		args.putInt("type", type);
		args.putBoolean("isUrl", isUrl);
		args.putBoolean("alignCenter", alignCenter);
		newFrm.setArguments(args);
		return newFrm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null arrItem means the factory did not set the fields on this instance, as when the
		// system rebuilds it, so they are read back from the arguments. The item list comes back
		// through Gson from the JSON the factory stored.
		if (arrItem == null) {
			Bundle args = getArguments();
			url = content = args.getString("content");
			english = args.getString("english");
			arrItem = new Gson().fromJson(args.getString("items"), new TypeToken<ArrayList<Item>>() {}.getType());
			tabIndex = args.getInt("type");
			isUrl = args.getBoolean("isUrl");
			alignCenter = args.getBoolean("alignCenter");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_html1, container, false);
		// This cast requires the host to be an HtmlViewPageActivity; initData also reads idHtml
		// and isTrans from it.
		self = (HtmlViewPageActivity) getActivity();
		mySharedPreferences = new MySharedPreferences(getContext());
		// initUI must run first, since initData uses lsvItem and scrArabic, which initUI finds.
		initUI(view);
		initData();
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initUI(View view) {
		lsvItem = view.findViewById(R.id.lsvItem);
		scrArabic = view.findViewById(R.id.scrArabic);
		lblEnglish = view.findViewById(R.id.lblEnglish);
		lblContent = view.findViewById(R.id.lblContent);
		lblItemUdu = view.findViewById(R.id.lblItemUdu);

		if (FontValue.preferences != null) {
			FontValue.setTypeFace(lblItemUdu);
			FontValue.setTypeFace(lblContent);
			FontValue.setTypeFace(lblEnglish);
		}

		SwitchCompat translationSwitchCompat = view.findViewById(R.id.translationSwitchButton);
		boolean isTranslationOn = mySharedPreferences.getBooleanValue("setting_translation_on");
		translationSwitchCompat.setChecked(isTranslationOn);
		translationSwitchCompat.setText(isTranslationOn ? R.string.translation_on : R.string.translation_off);
		translationSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// only react to changes made by the user
				if (buttonView.isPressed()) {
					mySharedPreferences.putBooleanValue("setting_translation_on", isChecked);
					// This redraws the list rows so they can reflect the new setting.
					adapter.notifyDataSetChanged();
					translationSwitchCompat.setText(isChecked ? R.string.translation_on : R.string.translation_off);
				}
			}

		});

		// Type 0 shows only the list, and the switch is also hidden when the host's isTrans is 0.
		if (tabIndex == 0) {
			if(self.isTrans==0){
				translationSwitchCompat.setVisibility(View.GONE);
			}
			lsvItem.setVisibility(View.VISIBLE);
			scrArabic.setVisibility(View.GONE);
			lsvItem.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					// Example: if the first visible row is 5 and its top sits 40 px above the
					// list's padded top, index is 5 and top is -40, and setSelectionFromTop(5,
					// -40) brings back the same view.
					index = lsvItem.getFirstVisiblePosition();
					View v = lsvItem.getChildAt(0);
					top = (v == null) ? 0 : (v.getTop() - lsvItem.getPaddingTop());

					Log.e("Web","Position List: == "+ index + ":"+ top);
				}
			});
		}else if(tabIndex == 1 || tabIndex == 2){
			scrArabic.setVisibility(View.VISIBLE);
			lsvItem.setVisibility(View.GONE);
			isRTL = GlobalValue.preferences.getBooleanValue("rtl");
			translationSwitchCompat.setVisibility(View.GONE);
		}

		// With English text present, the second RTL check overrides the first. In RTL the Urdu
		// label ends up showing content instead of english; otherwise all three labels end up
		// hidden.
		if(!english.isEmpty()){
			Log.e("not empty","not empty");
			if(isRTL){
				lblItemUdu.setVisibility(View.VISIBLE);
				lblEnglish.setVisibility(View.GONE);
				lblContent.setVisibility(View.GONE);
				lblItemUdu.setText(Html.fromHtml(english));
			}else{
				lblItemUdu.setVisibility(View.GONE);
				if (alignCenter) {
					lblContent.setVisibility(View.GONE);
					lblEnglish.setVisibility(View.VISIBLE);
					lblEnglish.setText(Html.fromHtml(english));
				} else {
					lblEnglish.setVisibility(View.GONE);
					lblContent.setVisibility(View.VISIBLE);
					lblContent.setText(Html.fromHtml(english));
				}
			}

			if(isRTL){
				lblItemUdu.setVisibility(View.VISIBLE);
				lblEnglish.setVisibility(View.GONE);
				lblContent.setVisibility(View.GONE);
				lblItemUdu.setText(Html.fromHtml(content));
			}else{
				lblContent.setVisibility(View.GONE);
				lblEnglish.setVisibility(View.GONE);
				lblItemUdu.setVisibility(View.GONE);
			}
		}else{

			// Without English text, content goes to one label: the Urdu one in RTL, the English
			// one when centred, and the content label otherwise.
			if(isRTL){
				lblItemUdu.setVisibility(View.VISIBLE);
				lblEnglish.setVisibility(View.GONE);
				lblContent.setVisibility(View.GONE);
				lblItemUdu.setText(Html.fromHtml(content));
			}else{
				lblItemUdu.setVisibility(View.GONE);
				if (alignCenter) {
					lblContent.setVisibility(View.GONE);
					lblEnglish.setVisibility(View.VISIBLE);
					lblEnglish.setText(Html.fromHtml(content));
				} else {
					lblEnglish.setVisibility(View.GONE);
					lblContent.setVisibility(View.VISIBLE);
					lblContent.setText(Html.fromHtml(content));
				}
			}
		}

		// This keeps posittion at the latest scroll Y for getPostion.
		scrArabic.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				posittion = scrArabic.getScrollY();
			}
		});

	}

	private void initData() {
		htmlID = self.idHtml;
		Log.e("htmlID", htmlID);


		// A null result means no spot is stored for this page and type, so all three values stay
		// at 0.
		NewPosittionInfo positionInfo = DatabaseUtility.getPositionById(self, htmlID, tabIndex);
		if (positionInfo != null) {
			posittion = positionInfo.getPosition();
			top = positionInfo.getTop();
			index = positionInfo.getIndex();

			updatePosition(posittion);

		}

		// The list is filled and moved to the stored row and offset only when there are items.
		if(arrItem.size()>0){
			Log.e("SIZZE",arrItem.size()+"");
			adapter = new ViewPageAdapter(self, R.layout.item_view_page, arrItem,self.isTrans);
			adapter.notifyDataSetChanged();
			lsvItem.setAdapter(adapter);
			lsvItem.setSelectionFromTop(index, top);
		}

	}

	public  void updatePosition(final int position){
		// The scroll waits 300 ms so the text can be laid out first, because ScrollView clamps
		// scrollTo to its child's size. The Handler posts to the thread that calls this method.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				scrArabic.scrollTo(0, position);
			}
		}, 300);
	}

	/**
	 * These return the latest tracked values, which are seeded from the stored position and kept
	 * current by the scroll listeners.
	 */
	public int getIndex() {
		return index;
	}


	public int getPostion() {
		return posittion;
	}

	public int getTop() {
		return top;
	}

}
