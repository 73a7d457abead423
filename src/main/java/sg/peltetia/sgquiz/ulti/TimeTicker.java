package sg.peltetia.sgquiz.ulti;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import sg.peltetia.sgquiz.interfaces.OnTimerTickListener;

/**
 * Calls its listeners on the main thread every interval milliseconds, from start until stop.
 * It can be started again after stop, and stop may be called from inside a tick.
 */
public class TimeTicker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnTimerTickListener> listeners = new ArrayList<>();
    private int interval;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted first, so a listener calling stop() cancels it.
            handler.postDelayed(this, interval);
            for (OnTimerTickListener listener : listeners) {
                listener.onTimerTick();
            }
        }
    };

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void addOnTimeTickerListener(OnTimerTickListener listener) {
        listeners.add(listener);
    }

    /**
     * The first tick comes one interval after this call.
     */
    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
