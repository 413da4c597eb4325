/*
 * Shows a web page under an ImageText title bar. With no URL extra it loads the agreement HTML
 * from a string resource. With one it puts the title extra on the bar and loads that URL. The back
 * image only finishes the screen, and onDestroy releases the WebView.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

/**
 * A web page under a title bar: the user agreement (the app's own page, opened from the login
 * screen's agreement link), or the page and title given as extras (ActivityDailyActView).
 */
public class ActivityDescWeb extends BaseActivity {
    /**
     * These extra keys are package-private so that ActivityDailyActView.actionStart, in the same
     * package, can fill them.
     */
    static final String EXTRA_TITLE = "ActTitle";
    static final String EXTRA_URL = "ActUrl";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_desc_web);

        ImageText titleBar = (ImageText) findViewById(R.id.desc_web_title_bar_it);
        titleBar.findViewById(R.id.layout_back_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.desc_web_view);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing URL extra means the agreement page. In that case the title extra is never
        // read, and the bar keeps the title its layout gives it.
        if (url == null) {
            mWebView.loadDataWithBaseURL(null, getString(R.string.views_agreement_html), "text/html", "utf-8", null);
        } else {
            ((TextView) titleBar.findViewById(R.id.frag_it_text)).setText(getIntent().getStringExtra(EXTRA_TITLE));
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView's internal state before the activity itself is torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
