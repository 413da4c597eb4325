package com.galdelor.wwj.views;

import android.content.Intent;

import com.galdelor.wwj.views.customviews.BaseActivity;

/**
 * Page of one of the hall's activities (a banner of type 1): its title above its web page.
 */
public class ActivityDailyActView extends ActivityDescWeb {

    public static void actionStart(BaseActivity activity, String title, String url) {
        Intent intent = new Intent(activity, ActivityDailyActView.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }
}
