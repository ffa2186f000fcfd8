/*
 * Every screen that extends this class gets self and TAG, a helper that starts another screen with
 * optional extras, and one progress dialog that is created on first use and then reused.
 * showProgressDialog and closeProgressDialog share that dialog, so a close call hides whatever a
 * show call opened.
 */
package com.dorlerio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: keeps the activity as self, names the log tag after the class and
 * shows one progress dialog at a time.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so it is null before super.onCreate has run in a subclass.
     */
    protected Activity self;
    /**
     * Taken from the runtime class, so a MainActivity instance logs as "MainActivity", not
     * "BaseActivity".
     */
    protected String TAG = getClass().getSimpleName();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
    }

    public void gotoActivity(Context context, Class<?> cla, Bundle bundle) {
        Intent intent = new Intent(context, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The dialog is built with self, so this must not be called before onCreate; it is not
     * cancelable, so the back key leaves it up until closeProgressDialog.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(self);
            progressDialog.setCancelable(false);
        }
        // A second call while the dialog is up does nothing, so shows never stack.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // The custom layout is set after show(), because ProgressDialog builds its own content
            // when it is first shown and would replace a layout set before.
            progressDialog.setContentView(R.layout.layout_progress_dialog);
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
