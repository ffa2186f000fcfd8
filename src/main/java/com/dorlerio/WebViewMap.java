/*
 * Shows the bundled HTML page named by the "key" extra, with pinch zoom on and the on-screen zoom
 * buttons hidden.
 */
package com.dorlerio;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewMap extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_maps);
        String name = getIntent().getStringExtra("key");
        getSupportActionBar().hide();

        WebView webView = findViewById(R.id.webViewMaps);
        webView.getSettings().setBuiltInZoomControls(true); // Enable Multitouch if supported
        webView.getSettings().setDisplayZoomControls(false);//Disable Default Zoom control on the screen displayed
        // Without the extra, name is null and string concatenation asks for BT_Docs/null.html.
        webView.loadUrl("file:///android_asset/" + "BT_Docs/" + name + ".html");

    }
}
