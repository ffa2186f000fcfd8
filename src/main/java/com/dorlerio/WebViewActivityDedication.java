/*
 * Shows the bundled dedication.html page from the app's assets in a WebView, with the action bar
 * hidden and nothing else on the screen.
 */
package com.dorlerio;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivityDedication extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_dedication);
        getSupportActionBar().hide();

        WebView webView = findViewById(R.id.webViewDedication);
        webView.loadUrl("file:///android_asset/" + "BT_Docs/dedication.html");

    }
}
