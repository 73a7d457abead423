package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a number that counts up from the start value to the end value, one increment every
 * time interval (ms).
 */
public class CounterView extends TextView {

    private int startValue;
    private int endValue;
    private int increment = 1;
    private int timeInterval = 10;
    private int value;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setText(String.valueOf(value));
            if (value < endValue) {
                value = Math.min(value + increment, endValue);
                postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    /** Restarts the count from the start value, dropping a count still running. */
    public void start() {
        removeCallbacks(tick);
        value = startValue;
        tick.run();
    }
}
