/*
 * Shows the bundled about.html page from the app's assets in a WebView, with the action bar hidden
 * and nothing else on screen.
 */
package com.dorlerio;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_about);
        getSupportActionBar().hide();

        WebView webView = findViewById(R.id.webViewAbout);
        webView.loadUrl("file:///android_asset/" + "BT_Docs/about.html");

    }
}
