/*
 * Opens a remote readme page in a WebView with JavaScript enabled.
 */
package com.dorlerio;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewReadme extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_readme);
        getSupportActionBar().hide();

        WebView webView = findViewById(R.id.webViewReadme);
        webView.loadUrl("https://app-docs.example/readme.html");
        webView.getSettings().setJavaScriptEnabled(true); //Enable Javascript
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
    }
}
