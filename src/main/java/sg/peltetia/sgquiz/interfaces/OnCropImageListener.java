package sg.peltetia.sgquiz.interfaces;

import android.net.Uri;

public interface OnCropImageListener{

    /**
     * Receives the Uri of the cropped image once cropping has finished.
     */
    public abstract void onCropImageCompleted(Uri croppedImageUri);

}
