/*
 * Lets the user choose a content language plus a font face and size for the main text and the
 * Arabic text, previews each choice on two sample labels, and saves everything when Apply is
 * pressed. English and Urdu font names come from asset folders and share one spinner. Which list
 * that spinner shows, and which font preference Apply writes, depends on the language spinner's
 * position kept in indexSelectMenu. Arabic fonts have their own spinner. Font sizes move between
 * seek bar progress 0–100 and sizes 10–50 through getFontSize and getProgress.
 */
package com.dorlerio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlerio.BaseActivity;
import com.dorlerio.R;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.info.FontValue;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.Language;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {

	public static final String TEXT_SETTING = "text_config";
	private Button btnApply;
	private SeekBar seekBarFontEnglish, seekBarFontArabic;
	private Spinner spnFontEnglish, spnFontArabic, spnMutilLanguage;
	private TextView lblSampleEnglish, lblSampleArabic;

	private CheckBox cbHeader;
	
	/**
	 * Both adapters are built once in initUI and swapped into spnFontEnglish, so the first font
	 * spinner lists English or Urdu names depending on the selected language.
	 */
	private ArrayAdapter<String> adapter_urdu, adapter_eng;

	/**
	 * Bounds of the font size range; seek bar progress 0–100 is mapped linearly onto 10–50 and
	 * back.
	 */
	private final int MIN_FONT = 10;
	private final int MAX_FONT = 50;

	// font
	private String[] arrFontEnglish;
	private String[] arrFontArabic;
	private String[] arrFontUrdu;
	private List<String> listFontEnglish = new ArrayList<String>();
	private List<String> listFontArabic = new ArrayList<String>();
	private List<String> listFontUrdu = new ArrayList<String>();
	/**
	 * Positions chosen in the font spinners; each name list is filled from its asset array in the
	 * same order, so a position also indexes arrFontEnglish, arrFontUrdu or arrFontArabic when the
	 * asset path is rebuilt.
	 */
	private int indexFontEnglish, indexFontArabic, indexFontUrdu;
	private List<String> listMutilLanguage;
	private List<Language> listLanguage;
	/**
	 * Position in the language spinner: 0 selects the English font list, and any other value
	 * selects the Urdu list, both for the preview and for what Apply stores.
	 */
	private int indexSelectMenu = 0;

	/**
	 * Preference key that Apply sets to true only when the chosen language's name equals the fixed
	 * name literal compared there.
	 */
	public static final String RTL = "rtl";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		// Views must be looked up and the font adapters built before listeners and saved values
		// are applied to them.
		initUI();
		initControl();
		initSetting();
		getListFontToSpinner();
		getListLanguageToSpiner();
	}

	private void initUI() {
		btnApply = findViewById(R.id.btnApply);

		seekBarFontEnglish = findViewById(R.id.seekBarFontEnglish);
		spnFontEnglish = findViewById(R.id.spnFontEnglish);
		spnMutilLanguage = findViewById(R.id.spnMutilLanguage);
		lblSampleEnglish = findViewById(R.id.lblSampleEnglish);

		seekBarFontArabic = findViewById(R.id.seekBarFontArabic);
		spnFontArabic = findViewById(R.id.spnFontArabic);
		lblSampleArabic = findViewById(R.id.lblSampleArabic);
		// checkbox header
		cbHeader = findViewById(R.id.cb_header);
		
		try {
			arrFontEnglish = getAssets().list("fonts/english");
			for (String name : arrFontEnglish) {
				// Each asset name loses its last four characters, so "Amiri.ttf" would be listed
				// as "Amiri"; a name shorter than four characters would throw here.
				listFontEnglish.add(name.substring(0, name.length() - 4));
			}
			// Only the tail entry is dropped, so positions 0 to size−1 in the list still match the
			// same positions in arrFontEnglish.
			listFontEnglish.remove(listFontEnglish.size()-1);

			arrFontUrdu = getAssets().list("fonts/urdu");
			for (String name : arrFontUrdu) {
				listFontUrdu.add(name.substring(0, name.length() - 4));
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Adapters wrap the lists themselves, which were filled above; if listing the assets
		// failed, the spinners simply show fewer or no entries.
		adapter_eng = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listFontEnglish);
		adapter_eng
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		adapter_urdu = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listFontUrdu);
		adapter_urdu
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	private void initControl() {
		btnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// select language
				GlobalValue.preferences.setSelectedCategory(indexSelectMenu);
				
			// checkbox header
				GlobalValue.preferences.setHeader(cbHeader.isChecked());

				// Any name other than the literal clears the flag, so the stored value always
				// reflects the latest choice.
				if (listLanguage.get(indexSelectMenu).getName()
						.equalsIgnoreCase("اردو")) {
					GlobalValue.preferences.putBooleanValue(RTL, true);
				} else {
					GlobalValue.preferences.putBooleanValue(RTL, false);
				}
				// font eng
				Log.e("setting",
						"size english: " + seekBarFontEnglish.getProgress());

				// The saved size is the computed float, e.g. progress 50 is stored as 30.0.
				FontValue.preferences
						.putFontSizeEnglish(getFontSize(seekBarFontEnglish
								.getProgress()));
				// Language position 0 saves an English font path; every other language saves the
				// Urdu path built from the Urdu array.
				if (indexSelectMenu == 0) {
					FontValue.preferences.putFontEnglish("fonts/english/"
							+ arrFontEnglish[indexFontEnglish]);
				}  
				else 
					FontValue.preferences.putFontUrdu("fonts/urdu/"
							+ arrFontUrdu[indexFontUrdu]);
				
				FontValue.createTypeFace(getBaseContext());
				SettingsActivity.this.onBackPressed();

				// font arabic
				Log.e("setting",
						"size arabic: " + seekBarFontArabic.getProgress());
				FontValue.preferences
						.putFontSizeArabic(getFontSize(seekBarFontArabic
								.getProgress()));
				FontValue.preferences.putFontArabic("fonts/arabic/"
						+ arrFontArabic[indexFontArabic]);
				FontValue.createTypeFace(getBaseContext());
				SettingsActivity.this.onBackPressed();
			}
		});

		spnMutilLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				indexSelectMenu = position;

				// Only position 1 swaps in the Urdu fonts and sample text; every other position
				// falls back to English.
				if (position == 1) {
					spnFontEnglish.setAdapter(adapter_urdu);
					// The selection is restored to the saved Urdu font, which in turn fires the
					// font spinner's listener and refreshes the preview.
					spnFontEnglish.setSelection(getIndexFontUrdu());
					lblSampleEnglish.setText(R.string.sampleTextUrdu);
				} else {
					spnFontEnglish.setAdapter(adapter_eng);
					spnFontEnglish.setSelection(getIndexFontEnglish());
					lblSampleEnglish.setText(R.string.sampleTextEng);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spnFontEnglish.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The same spinner serves both lists, so indexSelectMenu decides which array the
				// position refers to and which index field it updates.
				if (indexSelectMenu == 0) {
					indexFontEnglish = position;
					FontValue
							.setTypeFace(
									getBaseContext(),
									"fonts/english/"
											+ arrFontEnglish[indexFontEnglish],
									getFontSize(seekBarFontEnglish.getProgress()),
									lblSampleEnglish);
				} else {
					// Urdu fonts share the English size seek bar and the English sample label for
					// their preview.
					indexFontUrdu = position;
					FontValue
							.setTypeFace(
									getBaseContext(),
									"fonts/urdu/"
											+ arrFontUrdu[indexFontUrdu],
									getFontSize(seekBarFontEnglish.getProgress()),
									lblSampleEnglish);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		seekBarFontEnglish.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only the preview changes while dragging; nothing is saved until Apply.
				lblSampleEnglish.setTextSize(getFontSize(progress));
			}
		});

		spnFontArabic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Sets the Arabic sample's typeface at the current Arabic seek bar size without
				// saving it.
				indexFontArabic = position;
				FontValue
						.setTypeFace(
								getBaseContext(),
								"fonts/arabic/" + arrFontArabic[indexFontArabic],
								getFontSize(seekBarFontArabic.getProgress()),
								lblSampleArabic);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		seekBarFontArabic
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						lblSampleArabic.setTextSize(getFontSize(progress));

					}
				});
	}

	private void initSetting() {
		// Without loaded font preferences both seek bars start at progress 10, which getFontSize
		// turns into 14.
		if (FontValue.preferences == null) {
			seekBarFontEnglish.setProgress(MIN_FONT);
			seekBarFontArabic.setProgress(MIN_FONT);
		} else {
			seekBarFontEnglish.setProgress(getProgress(FontValue.preferences
					.getFontSizeEnglish()));
			lblSampleEnglish.setTextSize(FontValue.preferences
					.getFontSizeEnglish());
			seekBarFontArabic.setProgress(getProgress(FontValue.preferences
					.getFontSizeArabic()));
			lblSampleArabic.setTextSize(FontValue.preferences
					.getFontSizeArabic());
		}
		// Typefaces for the samples come from FontValue's current settings, before the spinners
		// are filled.
		FontValue.setTypeFace(lblSampleEnglish);

		// setting for arabic font
		FontValue.setSettingTypeFaceArabic(lblSampleArabic);

		
		// setting check box header
		cbHeader.setChecked(GlobalValue.preferences.getHeader());
		
		getListLanguageToSpiner();
		getListFontToSpinner();
	}

	private void getListLanguageToSpiner() {
		listLanguage = new ArrayList<Language>();
		listLanguage = DatabaseUtility.getListLanguage(this);

		// The saved position must be read before the adapter is set so setSelection can restore
		// it.
		indexSelectMenu = GlobalValue.preferences.getSelectedCategory();

		// create spinner
		listMutilLanguage = new ArrayList<String>();
		for (int i = 0; i < listLanguage.size(); i++) {
			listMutilLanguage.add(listLanguage.get(i).getName());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listMutilLanguage);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnMutilLanguage.setAdapter(adapter);
		spnMutilLanguage.setSelection(indexSelectMenu);
	}

	// load all font
	private void getListFontToSpinner() {
		try {
			// Chooses the list that matches the restored language position, keeping the font
			// spinner consistent with the language spinner.
			if (indexSelectMenu ==0){
				spnFontEnglish.setAdapter(adapter_eng);
				spnFontEnglish.setSelection(getIndexFontEnglish());
			}
			else{
				spnFontEnglish.setAdapter(adapter_urdu);
				spnFontEnglish.setSelection(getIndexFontUrdu());
			
			}

			// A fresh list is built on each call, so calling this method more than once does not
			// duplicate Arabic entries.
			listFontArabic = new ArrayList<String>();
			arrFontArabic = getAssets().list("fonts/arabic");
			for (String name : arrFontArabic) {
				listFontArabic.add(name.substring(0, name.length() - 4));
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, listFontArabic);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnFontArabic.setAdapter(adapter);
			// Selecting the saved Arabic font triggers the Arabic spinner listener, which applies
			// it to the preview.
			spnFontArabic.setSelection(getIndexFontArabic());
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the spinner position of the saved English font: the stored path loses its first six
	 * characters ("fonts/") and last four, so "fonts/english/Arial.ttf" becomes "english/Arial",
	 * which ends with list entry "Arial" and matches. The first entry that matches wins, and the
	 * index field is updated as a side effect.
	 */
	private int getIndexFontEnglish() {
		Log.e(TAG, "font enlish: " + FontValue.preferences.getFontEnglish()
				+ FontValue.preferences.getFontEnglish().substring(6, FontValue.preferences
						.getFontEnglish().length() - 4));
			for (int i = 0; i < listFontEnglish.size(); i++) {
				if (FontValue.preferences != null
						&& FontValue.preferences
								.getFontEnglish()
								.substring(
										6,
										FontValue.preferences.getFontEnglish()
												.length() - 4)
								.endsWith(listFontEnglish.get(i))) {
					indexFontEnglish = i;
					Log.e(TAG, "index enlish: " + indexFontEnglish);
					return i;
				}
			}
		// No match means the first font is selected.
		indexFontEnglish = 0;
		return 0;
	}
	
	private int getIndexFontUrdu() {
		// An empty saved Urdu path skips the search and selects position 0.
		if(!FontValue.preferences.getFontUrdu().equals("")){
		Log.e(TAG, "font urdu: "
				+ FontValue.preferences.getFontUrdu().substring(6,
						FontValue.preferences.getFontUrdu().length() - 4));
		
			for (int i = 0; i < listFontUrdu.size(); i++) {
				if (FontValue.preferences != null
						&& FontValue.preferences
								.getFontUrdu()
								.substring(
										6,
										FontValue.preferences.getFontUrdu()
												.length() - 4)
								.endsWith(listFontUrdu.get(i))) {
					indexFontUrdu = i;
					Log.e(TAG, "index urdu: " + indexFontUrdu);
					return i;
				}
			}
		}
		
		indexFontUrdu = 0;
		return 0;

	}

	/**
	 * Uses the same six-character prefix and four-character suffix trimming as the English lookup,
	 * but against the Arabic names.
	 */
	private int getIndexFontArabic() {
		Log.e(TAG, "font arabic: "
				+ FontValue.preferences.getFontArabic().substring(6,
						FontValue.preferences.getFontArabic().length() - 4));
		for (int i = 0; i < listFontArabic.size(); i++) {
			if (FontValue.preferences != null
					&& FontValue.preferences
							.getFontArabic()
							.substring(
									6,
									FontValue.preferences.getFontArabic()
											.length() - 4)
							.endsWith(listFontArabic.get(i))) {
				indexFontArabic = i;
				Log.e(TAG, "index arabic: " + indexFontArabic);
				return i;
			}

		}
		indexFontArabic = 0;
		return 0;
	}

	/**
	 * Linear map from progress to size: 0 gives 10, 50 gives 0.5 × 40 + 10 = 30, and 100 gives 50.
	 */
	private float getFontSize(int progress) {
		return ((float) progress / 100) * (MAX_FONT - MIN_FONT) + MIN_FONT;
	}

	private int getProgress(float fontSize) {
		// Inverse of getFontSize, truncated to int: size 30 gives (20 × 100) / 40 = 50, and size
		// 31 gives 52.
		return (int) (((fontSize - MIN_FONT) * 100) / (MAX_FONT - MIN_FONT));
	}

}
