/*
 * Callbacks reporting whether one image download failed or which URL succeeded.
 */
package sg.peltetia.sgquiz.cache;

public interface IDownloadListener {
    void onFailDownloadImage();
    void onSuccessDownloadComplete(String url);
}
