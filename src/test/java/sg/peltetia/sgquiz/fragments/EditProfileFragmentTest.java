/*
 * Edits the profile after a win: the display name, a title from the spinner, and new profile and
 * cover pictures. It then saves and checks the values AppController holds and the pictures stored
 * on the server. A second save with a replaced token checks that the saving dialog still closes
 * when the server refuses the request.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.app.AppController;

public class EditProfileFragmentTest extends AppTest {

    @Test
    public void savesNameTitleAndPickedPictures() throws Exception {
        MainActivity main = home();
        AppController app = AppController.getInstance(main);
        win(app.getToken(), 1, 2500);
        // The screen fills from the cached profile, which the first visit refreshes.
        menu(main, "Profile");
        // The test waits until AppController holds the three titles, then opens the screen again
        // so the spinner is filled from the refreshed profile.
        await(() -> app.getTitles().size() == 3);
        menu(main, "Profile");
        Spinner titles = (Spinner) main.findViewById(R.id.title_spinner);
        assertEquals(3, titles.getAdapter().getCount());
        assertEquals("Primary School Student", titles.getSelectedItem());

        ((EditText) main.findViewById(R.id.tvDisplayName)).setText("Ann");
        // Position 2 is picked, and the save must then make "Junior College Student" the active
        // title.
        titles.setSelection(2);
        main.findViewById(R.id.ibChooseProfileImage).performClick();
        // The two bitmaps differ in width, 30 and 50, so the width of each ImageView's drawable
        // shows which picture it received.
        pick(main, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        main.findViewById(R.id.ibChooseCoverImage).performClick();
        pick(main, Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888));
        ImageView avatar = (ImageView) main.findViewById(R.id.ivProfilePicture);
        ImageView cover = (ImageView) main.findViewById(R.id.ivCoverPicture);
        assertEquals(30, avatar.getDrawable().getIntrinsicWidth());
        assertEquals(50, cover.getDrawable().getIntrinsicWidth());
        main.findViewById(R.id.btnSaveChange).performClick();
        // Saving runs in the background, so the test waits for the new name before checking the
        // toast, the title and the uploads.
        await(() -> app.getName().equals("Ann"));
        assertEquals(main.getString(R.string.sms_update_profile_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Junior College Student", app.getActiveTitle());
        assertSent(avatar, app.getProfilePicture());
        assertSent(cover, app.getCoverPicture());

        // The server no longer takes the token (a sign-in elsewhere): the saving dialog goes.
        app.setToken("stale");
        // The dialog must show while the refused save is in progress and then close on its own.
        main.findViewById(R.id.btnSaveChange).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        await(() -> !saving.isShowing());
    }

    /** The server holds the picture the view showed, at the view's size. */
    private static void assertSent(ImageView view, String url) throws Exception {
        Bitmap sent = BitmapFactory.decodeStream(new URL(url).openStream());
        // Both sizes are formatted as width x height, so a mismatch shows both in one message.
        assertEquals(view.getWidth() + "x" + view.getHeight(), sent.getWidth() + "x" + sent.getHeight());
    }
}
