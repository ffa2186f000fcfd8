/*
 * Shows categories that match a search keyword. The first keyword comes from the intent extra
 * "searchKey" and is trimmed and lowercased. Results come from DatabaseUtility.getSearch and fill
 * the list, or show a no-result text when empty. New searches run from the search button or the
 * Enter key, and the delete button clears the field and repeats the first keyword's search.
 * Tapping a result opens SubMenuScreenActivity when the category has subcategories, and
 * HtmlViewPageActivity with its details otherwise.
 */
package com.dorlerio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlerio.BaseActivity;
import com.dorlerio.R;
import com.dorlerio.adapter.AdapterSubMenu;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.Category;

import java.util.ArrayList;

public class SearchScreenActivity extends BaseActivity implements View.OnClickListener {
    private ListView lsvSubMenuScreen;
    private RelativeLayout rllHeaderSubmenu;
    private Button btnSearhNormal, btnDeleteSearch;
    private AutoCompleteTextView txtSearchKeyword;
    private TextView tvNotResult;
    /**
     * The keyword from the intent, kept so the delete button can restore the first search. It
     * stays null when the extra is absent.
     */
    private String searchKey;
    AdapterSubMenu subAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submenu_activity);
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("searchKey")) {
            searchKey = extras.getString("searchKey");
            searchKey = searchKey.trim().toLowerCase();
        }
        // The views must be found before listeners are attached and data is loaded, since both
        // steps use them.
        initUI();
        initControl();
        initData(searchKey);
    }

    /**
     * Each call replaces the list's adapter and click handler with ones built on the new results.
     * The listener captures this call's array, so positions match the list shown.
     */
    private void initData(String key) {
        final ArrayList<Category> arr = DatabaseUtility.getSearch(self, key);
        // With no results only the no-result text is shown and the list is emptied.
        if (arr.size() > 0) {
            tvNotResult.setVisibility(View.GONE);
            subAdapter = new AdapterSubMenu(self, arr);
            subAdapter.notifyDataSetChanged();
            lsvSubMenuScreen.setAdapter(subAdapter);
            lsvSubMenuScreen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The target screen depends on whether the tapped category has subcategories.
                    // Both screens receive the category code as "idCate".
                    if (DatabaseUtility.getListSubCate(self, arr.get(position).getCode()).size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("idCate", arr.get(position).getCode());
                        gotoActivity(self, SubMenuScreenActivity.class, bundle);
                    } else {
                        Intent intent = new Intent(self, HtmlViewPageActivity.class);
                        intent.putExtra("idCate", arr.get(position).getCode());
                        intent.putExtra("name", arr.get(position).getName());
                        intent.putExtra("desc", arr.get(position).getDescription());
                        intent.putExtra("isTrans", arr.get(position).isTrans());
                        SearchScreenActivity.this.startActivity(intent);
                    }
                }
            });
        } else {
            // Clearing the adapter removes the results of an earlier search, so only the no-result
            // text remains.
            lsvSubMenuScreen.setAdapter(null);
            tvNotResult.setVisibility(View.VISIBLE);
        }
    }

    private void initUI() {
        lsvSubMenuScreen = findViewById(R.id.lsvSubMenuScreen);
        rllHeaderSubmenu = findViewById(R.id.rllHeaderSubmenu);
        rllHeaderSubmenu.setBackgroundResource(R.drawable.common);
        btnSearhNormal = findViewById(R.id.btnSearhNormal);
        btnDeleteSearch = findViewById(R.id.btnDeleteSearch);
        txtSearchKeyword = findViewById(R.id.txtSearchKeyword);
        tvNotResult = findViewById(R.id.tvNotResult);
    }

    private void initControl() {
        btnSearhNormal.setOnClickListener(this);
        btnDeleteSearch.setOnClickListener(this);
        txtSearchKeyword.setOnKeyListener(onKeySearchPress);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On Enter, the soft keyboard is hidden and the field's text is searched. It returns false, so
     * the event is not consumed and the field still receives it.
     */
    View.OnKeyListener onKeySearchPress = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(self.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    onSearch(txtSearchKeyword.getText().toString());
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private void onSearch(String key) {
        // The key is lowercased and trimmed like the one from the intent; the results are shown
        // the same way as the first search.
        initData(key.toLowerCase().trim());
    }

    /**
     * The delete button empties the field and reloads the results for the intent's keyword. A new
     * search by button uses the field's text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearhNormal) {
            onSearch(txtSearchKeyword.getText().toString());
        } else if (v.getId() == R.id.btnDeleteSearch) {
            txtSearchKeyword.setText("");
            initData(searchKey);
        }
    }
}
