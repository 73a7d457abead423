/*
 * Drives the submit-question screen through its ViewPager steps by clicking each page's Next
 * button, then checks the toasts, the preview and the question the server stored. page idles the
 * main looper, asserts that the pager shows the expected position and finds that page's child
 * fragment by the tag FragmentPagerAdapter gives it. Because next, type, text and answers all go
 * through page, a click that moved the pager somewhere else fails at the following step. open must
 * run first: it visits the endless category list so that categories.json is cached before the
 * submit screen is shown.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URL;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.view.CustomCheckBox;

public class SubmitQuestionFragmentTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as the device does
    public void submitsAQuestionWithAPickedImage() throws Exception {
        MainActivity main = open();
        Spinner categories = (Spinner) page(main, 0).findViewById(R.id.category_spinner);
        assertEquals(6, categories.getAdapter().getCount());
        // Position 1 is picked here, and the lookup at the end finds the stored question under
        // category_id 2 with category Geography.
        categories.setSelection(1);
        ((CustomCheckBox) page(main, 0).findViewById(R.id.ccbIsUploadImage)).setChecked(true);
        // With the image box checked, step 0 leads to page 1, the image-question page; without it
        // the second test lands on page 2.
        next(main, 0);

        type(main, 1, R.id.submit_question_with_image_txt_question, "Which city is shown here");
        next(main, 1);
        // A question without a picked image is refused with the fill-in toast, and the pager stays
        // at position 1, which the page call on the next line asserts.
        assertEquals("You must fill in these!!", ShadowToast.getTextOfLatestToast());
        page(main, 1).findViewById(R.id.submit_question_with_image_image_view_upload).performClick();
        // The 30 by 20 bitmap is fed in as the picked image, and the width check below shows that
        // it reached the ImageView.
        pick(main, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        assertEquals(30, ((ImageView) page(main, 1).findViewById(R.id.submit_question_with_image_image_view_upload))
                .getDrawable().getIntrinsicWidth());
        next(main, 1);

        // A repeated wrong answer ("Rome" twice) is refused with the fill-in toast, and "Bern!"
        // with the special-character toast; only the third set moves on to the preview on page 4.
        answers(main, "Paris", "Rome", "Rome", "Oslo");
        assertEquals("You must fill in these!!", ShadowToast.getTextOfLatestToast());
        answers(main, "Paris", "Rome", "Bern!", "Oslo");
        assertEquals("Answers must not contain special characters!!", ShadowToast.getTextOfLatestToast());
        answers(main, "Paris", "Rome", "Bern", "Oslo");
        assertEquals("Which city is shown here", text(main, 4, R.id.tvQuestionPreview));
        assertEquals("Paris", text(main, 4, R.id.btnAnswer1Preview));
        // Next on the preview submits; the wait ends when the "Completed" toast shows, and the
        // title then reads HOME.
        next(main, 4);
        await(() -> "Completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HOME", ((TextView) main.findViewById(R.id.tvScreenTitle)).getText().toString());

        JsonObject stored = null;
        for (JsonElement q : post("matchups/get_matchup", "{\"auth[auth_token]\":\"" + AppController.getInstance(main).getToken()
                + "\",\"category_id\":2,\"question_count\":99}").getAsJsonArray("question")) {
            if (q.getAsJsonObject().get("question").getAsString().startsWith("Which city")) stored = q.getAsJsonObject();
        }
        assertEquals("Geography", stored.get("category").getAsString());
        // Answer 0 is the correct answer, because answers() puts its first argument into the
        // correct-answer field.
        assertEquals("Paris", stored.getAsJsonArray("answers").get(0).getAsJsonObject().get("name").getAsString());
        // Downloads the stored image URL and decodes it; a width of 30 shows that the picked
        // bitmap was uploaded.
        assertEquals(30, BitmapFactory.decodeStream(new URL(stored.get("image").getAsString()).openStream()).getWidth());

        // The next question needs a picture of its own; one that doesn't decode goes without it.
        menu(main, "Submit Question");
        ((CustomCheckBox) page(main, 0).findViewById(R.id.ccbIsUploadImage)).setChecked(true);
        next(main, 0);
        type(main, 1, R.id.submit_question_with_image_txt_question, "Which river is shown here");
        next(main, 1);
        assertEquals("You must fill in these!!", ShadowToast.getTextOfLatestToast());
        page(main, 1).findViewById(R.id.submit_question_with_image_image_view_upload).performClick();
        pick(main, "not a picture".getBytes());
        next(main, 1);
        answers(main, "Nile", "Rhine", "Seine", "Volga");
        assertEquals("Which river is shown here", text(main, 4, R.id.tvQuestionPreview));
        // A submission that fails shows its error over home.
        String host = System.getProperty("sgquiz.host.trivia-api.example");
        System.setProperty("sgquiz.host.trivia-api.example", "http://127.0.0.1:1");
        try {
            next(main, 4);
            await(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            System.setProperty("sgquiz.host.trivia-api.example", host);
        }
        // The error dialog's text and the HOME title show that the failure is reported after the
        // screen has already gone back home.
        assertEquals("An internal error occurred", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals("HOME", ((TextView) main.findViewById(R.id.tvScreenTitle)).getText().toString());
    }

    @Test
    public void checksATextQuestionAndCancelsFromTheSteps() throws Exception {
        MainActivity main = open();
        // With the image box left unchecked, step 0 leads to page 2, the text-question page.
        next(main, 0);
        type(main, 2, R.id.submit_question_txt_question, "Sky");
        // "Sky" is refused with the same fill-in toast as an empty field, and the trailing "?" of
        // the next try is refused as a special character.
        next(main, 2);
        assertEquals("You must fill in these!!", ShadowToast.getTextOfLatestToast());
        type(main, 2, R.id.submit_question_txt_question, "Is the sky blue?");
        next(main, 2);
        assertEquals("Question must not contain special characters!!", ShadowToast.getTextOfLatestToast());
        type(main, 2, R.id.submit_question_txt_question, "Is the sky blue");
        next(main, 2);
        // Cancel on the answers page (3) and Cancel on the first page (0) both return to HOME.
        page(main, 3).findViewById(R.id.submit_question_btn_cancel).performClick();
        assertEquals("HOME", ((TextView) main.findViewById(R.id.tvScreenTitle)).getText().toString());

        menu(main, "Submit Question");
        page(main, 0).findViewById(R.id.submit_question_btn_cancel).performClick();
        assertEquals("HOME", ((TextView) main.findViewById(R.id.tvScreenTitle)).getText().toString());
    }

    /** Opens a category list once (which caches the categories), then the submit screen. */
    private static MainActivity open() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.play_endless).performClick();
        // Polls until the cached categories.json has content, so the submit screen opened next
        // finds the categories.
        await(() -> AppController.getInstance(main).getCacheManager().getFileContent(main, "categories.json").length() > 0);
        menu(main, "Submit Question");
        return main;
    }

    /** The view of the pager's page at position, which must be the one shown. */
    private static View page(MainActivity main, int position) {
        // Idling first runs pending clicks, page changes and fragment transactions before the
        // current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        SubmitQuestionFragment submit = (SubmitQuestionFragment) main.getSupportFragmentManager().findFragmentByTag("SubmitQuestionFragment");
        assertEquals(position, ((ViewPager) submit.getView().findViewById(R.id.viewPager)).getCurrentItem());
        // For position 3 the tag is "android:switcher:" + the pager's id + ":3"; the page
        // fragment's root view is returned.
        return submit.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    private static void next(MainActivity main, int position) {
        page(main, position).findViewById(R.id.submit_question_btn_next).performClick();
    }

    private static void type(MainActivity main, int position, int id, String text) {
        ((TextView) page(main, position).findViewById(id)).setText(text);
    }

    private static String text(MainActivity main, int position, int id) {
        return ((TextView) page(main, position).findViewById(id)).getText().toString();
    }

    /**
     * The first argument fills the correct-answer field and the three varargs fill wrong answers 1
     * to 3 in order; fewer than three throws ArrayIndexOutOfBoundsException. The caller checks the
     * toast or the page that follows.
     */
    private static void answers(MainActivity main, String correct, String... wrong) {
        type(main, 3, R.id.submit_question_answer_correct_answer, correct);
        type(main, 3, R.id.submit_question_answer_wrong_answer1, wrong[0]);
        type(main, 3, R.id.submit_question_answer_wrong_answer2, wrong[1]);
        type(main, 3, R.id.submit_question_answer_wrong_answer3, wrong[2]);
        next(main, 3);
    }
}
