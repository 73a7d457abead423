package sg.peltetia.sgquiz.androidquery.service;

import android.app.Activity;

/**
 * Checks the store for a newer version of the app. The check itself is not wired up yet.
 */
public class MarketService {

    public MarketService(Activity activity) {
    }

    public MarketService level(int level) {
        return this;
    }

    public void checkVersion() {
    }
}
