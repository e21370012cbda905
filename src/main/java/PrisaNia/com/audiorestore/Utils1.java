package PrisaNia.com.audiorestore;

import android.os.Environment;

import java.util.HashSet;

public class Utils1 {
    /**
     * The storage roots that AudioScanner walks: the primary external storage.
     */
    public static HashSet<String> getFolderPaths() {
        HashSet<String> paths = new HashSet<String>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return paths;
    }
}
