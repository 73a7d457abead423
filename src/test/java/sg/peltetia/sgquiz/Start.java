/*
 * Launches the manifest's launcher activity through AppTest's launch and draws its decor view into
 * a bitmap. It saves the bitmap as target/start.png, then walks the same view tree and prints the
 * text of each shown, non-empty TextView. The picture and the printed list therefore come from one
 * root view in one state.
 */
package sg.peltetia.sgquiz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the manifest's launcher activity, built by Robolectric against the
 * stand-in servers, drawn to target/start.png, with the texts it shows printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        // The size is read from the laid-out root, and createBitmap throws if either side is zero,
        // so launch must return a measured window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The try-with-resources block closes the file even when compress fails; FileOutputStream
        // throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + ", drawn to target/start.png, showing:");
        print(root);
    }

    /**
     * Pre-order depth-first walk: a view's own text prints before any of its children's, so the
     * output follows the screen's tree order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test sits in the loop condition, so for a leaf view the loop body never
        // runs and the recursion stops there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
