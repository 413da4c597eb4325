package com.galdelor.wwj.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

/**
 * Page of one of the hall's activities (a banner of type 1): its title above its web page.
 */
public class ActivityDailyActView extends BaseActivity {
    private static final String EXTRA_TITLE = "ActTitle";
    private static final String EXTRA_URL = "ActUrl";

    private WebView mWebView;

    public static void actionStart(BaseActivity activity, String title, String url) {
        Intent intent = new Intent(activity, ActivityDailyActView.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_daily_act);

        ImageText titleBar = (ImageText) findViewById(R.id.daily_act_title_bar_it);
        titleBar.findViewById(R.id.layout_back_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTV = (TextView) titleBar.findViewById(R.id.frag_it_text);
        titleTV.setText(getIntent().getStringExtra(EXTRA_TITLE));

        mWebView = (WebView) findViewById(R.id.daily_act_web_view);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
