/*
 * Shows a full-screen WebView that loads the url extra of the starting Intent; no other extra is
 * read.
 */
package com.example.wdapp.main.info.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** The details of an item: the page at the url it was opened with. */
public class ItemDetailsActivitys extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
