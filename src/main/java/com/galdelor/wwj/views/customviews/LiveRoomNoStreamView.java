/*
 * Inflates a fixed default background layout into itself and adds no behaviour, serving as a
 * placeholder when no stream is shown.
 */
package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galdelor.wwj.R;

public class LiveRoomNoStreamView extends RelativeLayout {

    public LiveRoomNoStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加载无流时的默认占位背景
        LayoutInflater.from(context).inflate(R.layout.live_room_default_bg, this, true);
    }
}
