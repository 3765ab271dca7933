/*
 * Countdown display driven by a deadline rather than by counting ticks. setTimes and start turn
 * the remaining milliseconds into endAt on elapsedRealtime. tick recomputes times from that
 * deadline, redraws through show, and reposts itself on the handler until zero is reached. Every
 * setter calls show, so a change appears at once. Detaching removes the pending tick but keeps
 * run, and attaching resumes from the same deadline, so time spent detached still counts down.
 */
package com.first.chujiayoupin.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown text: setTimes(milliseconds left), start() shows the time left once a second until
 * it reaches zero, between the texts given to addTextToLeft/addTextToRight. modle picks the form:
 * 0 "1天02时03分04秒", 4 "1天 02:03:04", the others "26:03:04". backColorTimer paints behind the
 * digits, backColorTimerS behind the separators, timerSColor colours the separators (0: none).
 * (Java, so that callers may write setTimes(t) or times = t, isRun() or isRun.)
 */
public class TimerTextView extends TextView {

    /**
     * Bound to the main looper, so tick and its setText run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long times;
    /**
     * elapsedRealtime keeps counting through sleep and is not moved by changes to the wall clock.
     */
    private long endAt;
    private int modle;
    private boolean run;
    private String left = "";
    private String right = "";
    private int backColorTimer;
    private int backColorTimerS;
    private int timerSColor;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Deriving times from endAt instead of subtracting 1000 keeps late callbacks from
            // drifting; a deadline already passed gives 0.
            times = Math.max(0, endAt - SystemClock.elapsedRealtime());
            show();
            if (times == 0) {
                // At zero the chain ends: run is cleared, nothing is reposted, and the text stays
                // at zero.
                run = false;
            } else {
                // Waits until the next whole-second boundary: with 4300 ms left the next tick
                // comes in 300 ms, when 4000 ms remain and the shown seconds drop from 5 to 4.
                handler.postDelayed(this, times % 1000 == 0 ? 1000 : times % 1000);
            }
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public long getTimes() {
        return times;
    }

    /** Milliseconds left; a running countdown goes on from the new value. */
    public void setTimes(long times) {
        this.times = Math.max(0, times);
        // A negative value counts as 0. A running countdown keeps its tick chain, which reads the
        // new endAt on its next run.
        endAt = SystemClock.elapsedRealtime() + this.times;
        show();
    }

    public int getModle() {
        return modle;
    }

    public void setModle(int modle) {
        this.modle = modle;
        show();
    }

    public void addTextToLeft(String text) {
        left = text == null ? "" : text;
        show();
    }

    public void addTextToRight(String text) {
        right = text == null ? "" : text;
        show();
    }

    public void setBackColorTimer(int color) {
        backColorTimer = color;
        show();
    }

    public void setBackColorTimerS(int color) {
        backColorTimerS = color;
        show();
    }

    public void setTimerSColor(int color) {
        timerSColor = color;
        show();
    }

    public boolean isRun() {
        return run;
    }

    public void start() {
        // Removing first keeps repeated start calls from leaving two tick chains.
        handler.removeCallbacks(tick);
        // After stop, times still holds the value of the last tick, so start resumes from what was
        // last shown.
        endAt = SystemClock.elapsedRealtime() + times;
        run = true;
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        run = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a running countdown resumes; a stopped one keeps its text.
        if (run) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void show() {
        // Rounds up to whole seconds: 1 ms left shows one second, and zero shows only when nothing
        // is left.
        long s = (times + 999) / 1000;
        // h is the total number of hours, not taken mod 24; form 0, and form 4 when it prints
        // days, reduce it to the hours within the day.
        long d = s / 86400, h = s / 3600, m = s / 60 % 60;
        SpannableStringBuilder text = new SpannableStringBuilder(left);
        if (modle == 0) {
            // Days appear only when there is at least one, so under a day form 0 starts with the
            // hours.
            if (d > 0) digits(text, String.valueOf(d)).append('天');
            digits(text, two(h % 24)).append("时");
            digits(text, two(m)).append("分");
            digits(text, two(s % 60)).append("秒");
        } else {
            if (modle == 4 && d > 0) {
                digits(text, String.valueOf(d)).append("天 ");
                h %= 24;
            }
            // Only the two colons get separator colours; the seconds field has nothing after it.
            separator(digits(text, two(h)), ":");
            separator(digits(text, two(m)), ":");
            digits(text, two(s % 60));
        }
        setText(text.append(right));
    }

    private SpannableStringBuilder digits(SpannableStringBuilder text, String digits) {
        int start = text.length();
        text.append(digits);
        if (backColorTimer != 0) {
            text.setSpan(new BackgroundColorSpan(backColorTimer), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private void separator(SpannableStringBuilder text, String separator) {
        int start = text.length();
        text.append(separator);
        if (backColorTimerS != 0) {
            text.setSpan(new BackgroundColorSpan(backColorTimerS), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (timerSColor != 0) {
            text.setSpan(new ForegroundColorSpan(timerSColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static String two(long n) {
        // Pads to two digits; 100 or more prints every digit, e.g. 123 hours as "123".
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
