package sg.peltetia.sgquiz.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's cache folder, each named by the Md5FileNameGenerator hash of its URL or
 * name.
 */
public class FileCache {
    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = context.getCacheDir();
    }

    /**
     * Only maps url to its file; the file may not exist.
     */
    public File getFile(String url) {
        return new File(cacheDir, Md5FileNameGenerator.generate(url));
    }

    /**
     * Replaces the file's content with content. A failed write is only logged.
     */
    public void cacheFile(Context context, String content, String fileName) {
        try {
            FileOutputStream out = new FileOutputStream(getFile(fileName));
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the file is missing or cannot be read.
     */
    public String getFileContent(Context context, String fileName) {
        File file = getFile(fileName);
        try {
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
