package sg.peltetia.sgquiz.androidquery.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.AlertDialogWrapper;

import sg.peltetia.sgquiz.androidquery.util.XmlDom;
import sg.peltetia.sgquiz.api.OkHttpHelper;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.ulti.Utils;

/**
 * Reads this app's current version from its store page and, when it is newer than the installed
 * one, offers to open that page.
 */
public class MarketService {

    private final Activity activity;
    private int level;

    public MarketService(Activity activity) {
        this.activity = activity;
    }

    /**
     * The version part that must have gone up: 0 only a new major version, 1 also a new minor
     * one, and so on.
     */
    public MarketService level(int level) {
        this.level = level;
        return this;
    }

    /** Asks in the background; shows nothing when up to date or when the page cannot be read. */
    public void checkVersion() {
        final String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        OkHttpHelper.getRequest(url, null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String page) {
                try {
                    String version = new XmlDom(page).tag("div", "itemprop", "softwareVersion").text().trim();
                    if (isNewer(version.split("\\."), Utils.getAppVersion(activity).split("\\."))) {
                        new AlertDialogWrapper.Builder(activity)
                                .setTitle("Update available")
                                .setMessage("Version " + version + " is in the store.")
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                })
                                .setNegativeButton("Later", null)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /** Compares the parts up to the level, a missing part counting as 0. */
    private boolean isNewer(String[] store, String[] installed) {
        for (int i = 0; i <= level; i++) {
            int a = i < store.length ? Integer.parseInt(store[i]) : 0;
            int b = i < installed.length ? Integer.parseInt(installed[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
