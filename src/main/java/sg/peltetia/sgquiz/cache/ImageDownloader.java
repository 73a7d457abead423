/*
 * Downloads an image URL into a cache file on a background AsyncTask and reports the outcome to an
 * optional listener on the main thread. download() gets the target file from FileCache. If that
 * file already exists, the network is skipped and success is reported. getBitmapFromUrl returns
 * the same file's path, so the path points at a downloaded image only after success has been
 * reported.
 */
package sg.peltetia.sgquiz.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sg.peltetia.sgquiz.ulti.Utils;

public class ImageDownloader {
    FileCache fileCache;
    /**
     * Read when each task finishes, not when it starts, so a listener set after download() still
     * receives that result.
     */
    IDownloadListener downloadListener;

    private static final String TAG = "ImageDownloader";

    public ImageDownloader(Context context) {
        fileCache = new FileCache(context);
    }

    public void setDownloadListener(IDownloadListener listener) {
        downloadListener = listener;
    }

    public void download(final String url) {
        new AsyncTask<Void, Void, Void>() {

            // Per-call flag, since each download() builds a new task: it is set in the background
            // step and read in onPostExecute, which AsyncTask runs afterwards on the main thread.
            private boolean errFlag = false;

            @Override
            protected Void doInBackground(Void... params) {
                File f = fileCache.getFile(url);
                if(!f.exists()) {
                    try {
                        URL imageUrl = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        connection.setInstanceFollowRedirects(true);
                        InputStream is = connection.getInputStream();
                        OutputStream os = new FileOutputStream(f);
                        Utils.CopyStream(is, os);
                        os.close();
                        connection.disconnect();
                        Log.i("DOWNLOADED", url);
                    } catch(Exception e) {
                        //can not download image.
                        f.delete();
                        // The partial file is deleted just above so that a later call does not
                        // mistake it for a cached image.
                        errFlag = true;
                        e.printStackTrace();
                    }
                }
                else {
                    Log.i(TAG, "cached");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (downloadListener == null)
                    return;
                if (!errFlag) {
                    downloadListener.onSuccessDownloadComplete(url);
                } else {
                    downloadListener.onFailDownloadImage();
                }
            }
        }.execute();
    }

    public String getBitmapFromUrl(String url) {
        return fileCache.getFile(url).getAbsolutePath();
    }
}
