package sg.peltetia.sgquiz.interfaces;

public interface OnTimerTickListener {
    /**
     * Carries no elapsed time, so callers count the ticks themselves.
     */
    void onTimerTick();
}
