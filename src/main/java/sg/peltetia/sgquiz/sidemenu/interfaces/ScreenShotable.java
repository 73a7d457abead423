package sg.peltetia.sgquiz.sidemenu.interfaces;

import android.graphics.Bitmap;

/**
 * A screen the side menu can switch away from.
 */
public interface ScreenShotable {

    void takeScreenShot();

    Bitmap getBitmap();
}
