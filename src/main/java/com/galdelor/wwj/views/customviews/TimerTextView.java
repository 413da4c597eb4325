/*
 * Shows a countdown as text: each tick formats the remaining whole seconds into a counting string,
 * and the finish sets a final string. Length, interval and both strings start from 3000 ms, 500 ms
 * and two string resources, and setters can change them. Each startCountTimer call overwrites
 * them, so startDefaultCountTimer reuses whatever the last start passed. Starting again, or
 * detaching from the window, cancels the running countdown.
 */
package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galdelor.wwj.R;

/**
 * 用于显示设置倒计时操作
 */
public class TimerTextView extends AppCompatTextView {

    private String m_defaultShowStr;
    private String m_defaultShowIngStr;
    private long m_millisInFuture;
    private long m_countDownInterval;
    private CountDownTimer m_countTimer;

    public TimerTextView(Context context) {
        super(context);
        initTimerTextViewData();
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimerTextViewData();
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimerTextViewData();
    }

    /**
     * All three constructors end here, so every instance has these defaults before any setter
     * runs.
     */
    private void initTimerTextViewData(){
        m_millisInFuture = 3000L;
        m_countDownInterval = 500L;
        m_defaultShowStr = getResources().getString(R.string.default_after_count_time);
        m_defaultShowIngStr = getResources().getString(R.string.live_count_time_out);
    }

    public void setDefaultShowStringAfterCount(String afterCountStr){
        m_defaultShowStr = afterCountStr;
    }

    public void setDefaultShowStringWhenCounting(String whenCountingStr) {
        m_defaultShowIngStr = whenCountingStr;
    }

    /**
     * The int widens to long; like the other setters it only takes effect at the next start, and a
     * running countdown keeps its length.
     */
    public void setDefaultMillisInFuture(int millisInFuture){
        m_millisInFuture = millisInFuture;
    }

    public void setDefaultCountDownInterval(int countDownInterval){
        m_countDownInterval = countDownInterval;
    }

    public void startDefaultCountTimer(){
        startCountTimer(m_defaultShowStr, m_defaultShowIngStr, m_millisInFuture, m_countDownInterval);
    }

    /**
     * 开始计时操作
     * @param defaultShowStr 结束计时时设置文案
     * @param defaultShowIngStrFormat 计时进行时设置文案格式
     * @param millisInFuture 倒计时总时长（毫秒）
     * @param countDownInterval 每次回调的间隔（毫秒）
     */
    public void startCountTimer(String defaultShowStr, String defaultShowIngStrFormat,
                                long millisInFuture, long countDownInterval){
        m_defaultShowStr = defaultShowStr;
        m_defaultShowIngStr = defaultShowIngStrFormat;
        m_millisInFuture = millisInFuture;
        m_countDownInterval = countDownInterval;

        // A countdown still running is replaced by this one.
        if (m_countTimer != null) {
            m_countTimer.cancel();
        }
        // The callbacks read the fields at each call, so a string setter called mid-count changes
        // the text from the next tick on.
        m_countTimer = new CountDownTimer(m_millisInFuture, m_countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The counting string must take one integer argument; division truncates, so with
                // 3000 ms and a 500 ms interval, remaining times just under 3000, 2500 and 2000
                // show 2, 2 and 1.
                setText(String.format(m_defaultShowIngStr, (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                setText(m_defaultShowStr);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The countdown ends with the view's window.
        if (m_countTimer != null) {
            m_countTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
