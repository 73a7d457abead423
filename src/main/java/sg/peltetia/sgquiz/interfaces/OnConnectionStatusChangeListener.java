package sg.peltetia.sgquiz.interfaces;

/**
 * Carries no arguments, so the listener must read the current connection status itself.
 */
public interface OnConnectionStatusChangeListener {
    /**
     * Listener allow the listening object to know when the connection status change
     */
    public void onConnectionStatusChange();
}
