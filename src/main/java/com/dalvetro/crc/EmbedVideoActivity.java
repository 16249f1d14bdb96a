package com.dalvetro.crc;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalvetro.ridaexleanback.util.Constants;

/**
 * Plays a channel's embed code: the code takes the place of the "@" in Constants.HTML_CONTENT.
 */
public class EmbedVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String embedCode = getIntent().getStringExtra(Constants.IFRAME_EXTRAS);
        // Every "@" in the template is replaced in one pass, so an "@" inside the embed code stays
        // as it is. The extra must be present, because replace throws on a null replacement.
        webView.loadData(Constants.HTML_CONTENT.replace("@", embedCode), "text/html", "UTF-8");
    }
}
