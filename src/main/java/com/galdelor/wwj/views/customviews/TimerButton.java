/*
 * A button that disables itself and counts down in whole seconds, then re-enables with afterText
 * as its label; the length in milliseconds comes from the ms attribute, from init, or the 10000
 * default.
 */
package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.galdelor.wwj.R;

public class TimerButton extends AppCompatButton {

    /**
     * The one-argument constructor keeps these defaults. The attribute constructor replaces those
     * the layout sets.
     */
    private String afterText = "重发";
    private int ms = 10000;
    private CountDownTimer mTimer;

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.appTimerButton);
        if (a.hasValue(R.styleable.appTimerButton_afterText)) {
            afterText = a.getString(R.styleable.appTimerButton_afterText);
        }
        // Without an ms attribute the 10000 default stays.
        ms = a.getInt(R.styleable.appTimerButton_ms, 10000);

        a.recycle();
    }

    /**
     * New values apply from the next startTimer; a running countdown keeps its length, though its
     * finish reads afterText when it ends.
     */
    public void init(String afterText, int ms){
        this.afterText = afterText;
        this.ms = ms;
    }

    public void startTimer() {
        // While disabled, clicks do not reach listeners until onFinish.
        setEnabled(false);

        // One extra second makes the first tick, with slightly less than ms + 1000 left, truncate
        // to ms/1000: for 10000 it reads "10 s" rather than "9 s".
        mTimer = new CountDownTimer(ms + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(afterText);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The countdown ends with the button's window.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
