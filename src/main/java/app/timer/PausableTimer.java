/*
 * Counts down a span with periodic onTick calls and one onFinish, driven by a Handler that reposts
 * message code 1. start sets endTime and posts the first message. Each handled message then
 * finishes the countdown, waits out a final partial period, or ticks and reschedules. pause and
 * resume move endTime by the paused span, and stop removes pending messages and blocks finish.
 */
package app.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PausableTimer {
    /**
     * Full countdown length in milliseconds, measured from start.
     */
    public final long startDelay;
    public final long period;
    public long endTime;
    public long remaining;
    public AtomicBoolean stopped = new AtomicBoolean(false);
    public AtomicBoolean paused = new AtomicBoolean(false);
    public AtomicBoolean finished = new AtomicBoolean(false);

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * timer.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (PausableTimer.this) {

                // While paused, a message is dropped without reposting, and resume posts a fresh
                // one.
                if (paused.get()) {
                    return;
                }
                final long millisLeft = endTime - SystemClock.elapsedRealtime();
                // With period 1000 and 2500 ms left, it ticks and waits about 1000 ms. With 500 ms
                // left, it waits 500 ms without ticking, then finishes.
                if (millisLeft <= 0) {
                    finish();
                } else if (millisLeft < period) {
                    //執行最終週期定時,並結束timer
                    sendMessageDelayed(obtainMessage(1), millisLeft);  // take remaining millis
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // 考慮到 onTick消耗時間,重新定位新一回合tick之間隔
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + period - SystemClock.elapsedRealtime();

                    // 考慮到若onTick耗時>週期,改取下一回合tick (skip the frames)
                    // special case: user's onTick took more than interval to complete, skip to next interval
                    while (delay < 0) delay += period;
                    if (stopped.get()) return;
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    public PausableTimer(long startDelay, long period) {
        this.startDelay = startDelay;
        this.period = period;
    }

    public final void finish(){
        // onFinish runs at most once, and never after stop.
        if(finished.get() || stopped.get()){
            return;
        }
        onFinish();
        finished.set(true);
    }

    public void onTick(long millisUntilFinished) {}

    public abstract void onFinish();

    public final void stop() {
        handler.removeMessages(1); //MSG
        stopped.set(true);
    }

    public long pause(){
        remaining = endTime - SystemClock.elapsedRealtime();
        paused.set(true);
        return remaining;
    }
    public long resume(){
        if(!paused.get()){
            // Returns -1 when the timer is not paused.
            return -1;
        }
        endTime = remaining + SystemClock.elapsedRealtime();
        paused.set(false);
        handler.removeMessages(MSG);
        handler.sendMessage(handler.obtainMessage(MSG));
        return remaining;
    }

    public synchronized final PausableTimer start() {

        // A delay of zero or less finishes at once, without any tick.
        if (startDelay <= 0) {
            finish();
            return this;
        }
        endTime = SystemClock.elapsedRealtime() + startDelay;
        // The message is posted immediately, so when startDelay is at least one period, the first
        // onTick follows right away.
        handler.sendMessage(handler.obtainMessage(MSG));

        stopped.set(false);
        paused.set(false);
        return this;
    }
    private static final int MSG = 1;

}
