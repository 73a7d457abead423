/*
 * Checks the About screen's outgoing links, opened from the main activity: the email button, the
 * website and rating buttons, and the grid of apps it loads. Each tap is checked through the next
 * activity Robolectric recorded as started, and opened() does the tap-and-read for plain view
 * links.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;

public class AboutPeltetiaFragmentTest extends AppTest {

    /**
     * The store address expected both for the rating button and for the first app in the grid.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=sg.peltetia.sgquiz";

    @Test
    public void mailsOpensTheSiteRatesAndListsTheCompanysApps() throws Exception {
        MainActivity main = home();
        menu(main, "About");
        main.findViewById(R.id.about_email).performClick();
        // The email tap starts a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The action, scheme and address are joined into one string, so a failure shows all three
        // at once.
        assertEquals(Intent.ACTION_SENDTO + " mailto info@company.example",
                mail.getAction() + " " + mail.getData().getScheme() + " " + mail.getData().getSchemeSpecificPart());
        assertEquals("http://www.company.example/", opened(main, main.findViewById(R.id.about_website)));
        assertEquals(STORE, opened(main, main.findViewById(R.id.rating_app)));

        GridView apps = (GridView) main.findViewById(R.id.about_gridview_apps);
        // The grid gets its adapter only after the app list has loaded, so the test waits for it
        // before counting the rows.
        await(() -> apps.getAdapter() != null);
        assertEquals(2, apps.getAdapter().getCount());
        View app = apps.getAdapter().getView(0, null, apps);
        assertEquals("Quiz", ((TextView) app.findViewById(R.id.about_gridview_adapter_nameApp)).getText());
        // A tap on the item and a tap on its image must open the same store address.
        apps.performItemClick(app, 0, 0);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(STORE, opened(main, app.findViewById(R.id.about_gridview_adapter_imageApp)));
        // the grid reuses the row for the second app
        apps.getAdapter().getView(1, app, apps);
        // After position 1 is bound into the same row view, both the name and the image's link
        // must follow the second app. This shows the image's click target is set again on each
        // bind and not kept from the first app.
        assertEquals("Trivia", ((TextView) app.findViewById(R.id.about_gridview_adapter_nameApp)).getText());
        assertEquals("https://play.google.com/store/apps/details?id=example.trivia",
                opened(main, app.findViewById(R.id.about_gridview_adapter_imageApp)));
    }

    /** Taps the view and gives the address it opens. */
    private static String opened(MainActivity main, View view) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // tap started. If a tap starts nothing, the result is null and the test fails at
        // getAction.
        view.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
