/*
 * Lets a Lottie animation replay after a fixed pause instead of looping continuously.
 * setRepeatOnDuration turns looping off and adds an end listener. At each end, that listener posts
 * message 1 to a main-looper handler after the given delay, and the handler replays while the
 * repeating flag is set. startRepeat sets the flag and plays. stopRepeat pauses, clears the flag
 * and drops any pending message.
 */
package com.hihonor.moduleBusiness.belmeno.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import app.belmeno.DorviRoLogger;

import com.airbnb.lottie.LottieAnimationView;

public class HnLottieView extends LottieAnimationView {
    private boolean repeating = false;

    private Handler replayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (repeating) {
                    // Pending copies of message 1 are removed before replaying, so at most one
                    // replay is ever queued.
                    replayHandler.removeMessages(1);
                    playAnimation();
                    DorviRoLogger.error("HwLottieView", "re playAnimation");
                }
            }
        }
    };

    public HnLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSafeMode(true);
    }

    public void startRepeat() {
        repeating = true;
        playAnimation();
    }

    public void stopRepeat() {
        if (isAnimating()) {
            pauseAnimation();
        }
        repeating = false;
        replayHandler.removeMessages(1);
    }

    public void setRepeatOnDuration(long duration) {
        loop(false);
        // Each call adds one more listener, so calling this twice makes every animation end run
        // the callback twice.
        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing first means each end restarts the wait rather than queueing a second
                // replay. With a duration of 2000, the next play starts 2000 ms after the most
                // recent end.
                replayHandler.removeMessages(1);
                if (repeating) {
                    replayHandler.sendEmptyMessageDelayed(1, duration);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }
}
