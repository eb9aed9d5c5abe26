/*
 * Reads three extras, fills the title and credit row, wires the close button, and loads the link
 * into a web view that keeps navigation in place.
 */
package com.telvevel.logocore.views;

import app.resources.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page at the "link" extra in a web view, titled with the "name" extra. The "wikipedia"
 * extra (true unless given) marks the page as a Wikipedia article, which the screen credits.
 */
public class WikiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiki);

        String name = getIntent().getStringExtra("name");
        String link = getIntent().getStringExtra("link");
        // A caller that leaves out this flag gets the credit row shown.
        boolean wikipedia = getIntent().getBooleanExtra("wikipedia", true);

        TextView titleView = findViewById(R.id.wiki_title);
        // A missing name shows an empty title rather than passing null to the view.
        titleView.setText(name != null ? name : "");
        findViewById(R.id.wiki_source).setVisibility(wikipedia ? View.VISIBLE : View.GONE);
        findViewById(R.id.wiki_close_button).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.wiki_web_view);
        // Links inside the page open in this same view rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        // A null or empty link leaves the web view blank, while the title and close button still
        // work.
        if (link != null && !link.isEmpty()) {
            webView.loadUrl(link);
        }
    }
}
