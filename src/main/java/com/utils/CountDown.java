/*
 * Shows a once-a-second text countdown driven by one shared static Handler. startCountDown
 * replaces any running countdown, and getRemainingTime stops one by clearing the handler's queue.
 * Handlers are created with no explicit Looper, so both methods must be called on a thread that
 * has one, such as the main thread.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class CountDown {
    static public String tag = "CountDown";
    private static Handler handler;
    private static int remainingTime = 10;//in seconds

    /**
     * Returns nothing. When a countdown exists, it removes all pending ticks and swaps in a fresh
     * handler, which stops the countdown. It then clamps remainingTime at zero or above.
     */
    public static void getRemainingTime() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = new Handler();
        }
        if (remainingTime <= 0)
            remainingTime = 0;
    }

    @SuppressLint("SetTextI18n")
    public static void startCountDown(final int seconds, final TextView text) {
        text.setVisibility(View.VISIBLE);
        remainingTime = seconds;
        text.setText("New game start after " + remainingTime + " seconds");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Each tick lowers remainingTime and reposts itself while the count stays positive. For
        // example, 3 seconds shows 3, then 2, then 1, and at zero the queue is cleared while the
        // last text stays visible. The branch that hides the text runs only if handler is null
        // when a tick fires.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (handler != null) {
                    remainingTime--;
                    if (remainingTime > 0) {
                        text.setText("New game start after " + remainingTime + " seconds");
                        handler.postDelayed(this, 1000);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        handler = new Handler();
                    }
                } else {
                    text.setText("");
                    text.setVisibility(View.INVISIBLE);
                }
            }
        }, 1000);
    }
}
