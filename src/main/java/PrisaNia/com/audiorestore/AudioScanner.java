/*
 * Scans storage in the background for audio files inside hidden directories and hands the result
 * to the folder grid screen. onPreExecute clears the shared static folderImage map and shows a
 * progress dialog. doInBackground walks the tree depth-first from the roots given by
 * Utils1.getFolderPaths, stores each directory's matching files in folderImage and keeps a running
 * count and byte total. onPostExecute closes the dialog and starts Brother_fullListOfImages, which
 * reads folderImage directly rather than getting it through the Intent.
 */
package PrisaNia.com.audiorestore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

public class AudioScanner extends AsyncTask<Void, HashMap<String, ArrayList<String>>, Void> {
    GridView listView;
    /**
     * Shared with Brother_fullListOfImages, which takes this exact map in onResume. Keys are
     * directory paths and values are the matching file paths in listing order.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<String, ArrayList<String>>();
    public static ArrayList<String> folder = new ArrayList<String>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<ArrayList<String>>();
    private ArrayList<String> thumbnail_list = new ArrayList<String>();
    private ArrayList<String> deleted_images = new ArrayList<String>();
    private ProgressDialog dialog;
    private Activity activity;
    /**
     * count and total_size grow only for files that pass the filter. count reaches the next screen
     * as the "size" extra.
     */
    int count = 0;
    long total_size = 0;

    public AudioScanner(Activity activity) {
        this.activity = activity;
        count = 0;
    }

    public AudioScanner(Activity activity, GridView listView) {
        this.activity = activity;
        this.listView = listView;
        count = 0;
    }

    @Override
    protected void onPreExecute() {

        // A new scan starts from an empty map, so folders from an earlier scan do not remain.
        folderImage.clear();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Scanning Sound files..");
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Depth-first work list. The children of each root are pushed, and a popped path that is a
        // plain file is skipped, so files lying directly in a root are never counted.
        Stack<String> stack = new Stack<String>();
        HashSet<String> sdcardPaths = Utils1.getFolderPaths();
        File[] paths;
        if (sdcardPaths != null && sdcardPaths.size() > 0) {
            Iterator<String> iterator = sdcardPaths.iterator();
            while (iterator.hasNext()) {
                File file = new File(iterator.next());
                paths = file.listFiles();
                if (paths != null && paths.length >= 1) {
                    for (File f : paths) {
                        stack.push(f.getAbsolutePath());
                    }
                }
            }
        }
        while (!stack.isEmpty()) {
            String d = stack.pop();
            File dir = new File(d);
            if (!dir.isFile()) {
                File[] c = dir.listFiles();
                if (c != null && c.length >= 1) // if not empty
                {
                    ArrayList<String> allchildpaths = new ArrayList<String>();
                    for (File f : c) {
                        if (f.isDirectory()) {
                            stack.push(f.getAbsolutePath());
                        } else {
                            try {
                                // A file counts only when its directory path contains "/." (some
                                // segment starts with a dot, as in /sdcard/.cache/x) and its name
                                // ends with one of five extensions, matched case-sensitively, so
                                // song.MP3 is passed over. Because contains checks the whole path,
                                // every folder below a hidden one also qualifies.
                                if (d.contains("/.") && (f.getAbsolutePath().endsWith(".mp3") || f.getAbsolutePath().endsWith(".wav") || f.getAbsolutePath().endsWith(".aac") || f.getAbsolutePath().endsWith(".wma") || f.getAbsolutePath().endsWith(".flac"))) {
                                    thumbnail_list.add(f.getAbsolutePath());
                                    allchildpaths.add(f.getAbsolutePath());
                                    total_size = total_size + f.length();
                                    count = count + 1;
                                }
                            } catch (Throwable v) {
                                v.printStackTrace();
                            }
                        }
                    }
                    // Folders without a match add no entry, so each list stored in the map starts
                    // out non-empty.
                    if (allchildpaths.size() > 0) {
                        // Keyed by directory path. onPreExecute has cleared the static map.
                        folderImage.put(d, allchildpaths);
                        publishProgress(folderImage);
                    }
                }
            }

        }
        return null;
    }


    @Override
    protected void onProgressUpdate(HashMap<String, ArrayList<String>>... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread only after a folder has added matches, so count is already above
        // zero here.
        if (count != 0) {
            Log.e("detect", "" + count + " Audio (" + convertStorage(total_size) + ")");
        } else {
            Log.e("No Audio", "found");
        }
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (dialog.isShowing()) {
            dialog.dismiss();

        }
        Log.e("size", "" + thumbnail_list.size());
        Collections.sort(thumbnail_list, Collections.reverseOrder());
        // Only the match count and a caller of 0 go in the Intent; the folder lists travel through
        // the static folderImage map.
        Intent intent = new Intent(activity, Brother_fullListOfImages.class);
        intent.putExtra("size", count);
        intent.putExtra("caller", 0);

        activity.startActivity(intent);
    }

    class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            /* empty method */
        }
    }

    /**
     * Uses 1024-based units and picks the largest unit the size reaches, dropping the decimal
     * above 100 MB or KB: 1536 gives "1.5 KB", 200 MiB gives "200 MB", 500 gives "500 B".
     * String.format uses the default locale, so the decimal mark may be a comma.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {

            float f = (float) size / gb;

            return String.format("%.1f GB", f);
        } else if (size >= mb) {

            float f = (float) size / (float) mb;

            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {

            float f = (float) size / (float) kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {

            return String.format("%d B", size);
        }
    }
}
