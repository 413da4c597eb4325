package com.galdelor.wwj.views;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

/**
 * The user agreement, opened from the login screen's agreement link. The page is the app's own,
 * shown in a WebView.
 */
public class ActivityDescWeb extends BaseActivity {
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
        mWebView.loadDataWithBaseURL(null, getString(R.string.views_agreement_html), "text/html", "utf-8", null);
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
