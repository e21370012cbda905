/*
 * Shows the folders found by AudioScanner as a two-column grid and lets the user restore or delete
 * every listed file. onResume rebuilds the lists from the shared AudioScanner.folderImage map:
 * image_path holds each folder's file list, largest first, thumbnail_list the first file of each,
 * and folder that file's name. The adapter reads image_path and thumbnail_list at the same
 * position. Select all only changes the look and reveals the buttons. Restore copies all files
 * into BrotherMainPage.RESTORE_DIR on a background task, and delete removes them and remembers
 * their paths so later onResume calls leave them out.
 */
package PrisaNia.com.audiorestore;

import PrisaNia.com.audiorestore.BrothersActivitiesNew.BrotherMainPage;
import PrisaNia.com.audiorestore.BrothersActivitiesNew.all_ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Brother_fullListOfImages extends all_ads {
    private RecyclerView recyclerView;
    private RelativeLayout layout_ads_main_screen;
    private int count_copied = 0;
    private int count_error = 0;
    Button premium_btn;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Paths this instance has tried to delete, including ones where File.delete failed. onResume
     * strips them from the folder lists. The list lives only in this instance, so a new instance
     * starts empty.
     */
    private ArrayList<String> deleted_images = new ArrayList<String>();
    private LinearLayout loading_layout;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private LinearLayout  btn_layout;
    private LinearLayout select_all_btn;
    private LinearLayout deselect_all_btn;
    private LinearLayout delete_btn;
    private LinearLayout restore_btn;
    private  LinearLayout back_btn;
    private String selected_folder;
    private ArrayList<String> image_full_list = new ArrayList<String>();
    private HashMap<String, ArrayList<String>> list = new HashMap<String, ArrayList<String>>();
    /**
     * Reset to 0 in each onResume. The adapter applies the selected look only while it is 0.
     */
    private int position_a = 0;
    private int progress = 0;
    /**
     * Static and public, so they outlive this activity. onResume clears and refills them, and a
     * grid click sends the cell's index into image_path as "position".
     */
    public static ArrayList<String> folder = new ArrayList<String>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<ArrayList<String>>();
    private Toolbar toolbar;
    /**
     * Set by the select and deselect buttons and read on every bind to show or hide the check mark
     * and tint.
     */
    private boolean selected = false;
    /**
     * The "size" extra from AudioScanner, the number of matching files it found.
     */
    private int size = 0;
    private ArrayList<String> thumbnail_list = new ArrayList<String>();
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;
    private boolean isAdLoaded = false;
    private final String TAG = Brother_fullListOfImages.class.getSimpleName();
int loadScreen=0;
public boolean isDelete=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity_nad);
        loadInterstitialfb(this, 2);
        initbilling();
        laucnhpurchase(this);

        premium_btn = findViewById(R.id.btn_shareapp);

        premium_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showAlertDialog(Brother_fullListOfImages.this, "Purchase banifits !", "GO PREMIMUM ?"
                            + "\n 1- No ads \n 2-Deep scanning 3-power optimization 4-quick recovery");

                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });


        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);
        btn_layout = findViewById(R.id.btn_layout);
        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // Delete and restore stay hidden until select all is pressed.
        btn_layout.setVisibility(View.GONE);
    }

    /**
     * "SKIP?" has an empty handler, so it only closes the dialog. The other button starts a
     * purchase of a fixed product id through the inherited bp.
     */
    public void showAlertDialog(final Activity activity, String title, String Message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(Message)
                .setPositiveButton("SKIP?",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .setNegativeButton("GO PREMIMUM ?", new DialogInterface.OnClickListener() {
                    /**
                     * This method will be invoked when a button in the dialog is clicked.
                     *
                     * @param dialog The dialog that received the click.
                     * @param which  The button that was clicked (e.g.
                     *               {@link DialogInterface#BUTTON1}) or the position
                     *               of the item clicked.
                     */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bp.purchase(activity, "com.prisania.audiorecoveryappnewwithoutads");
                    }
                }).show();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            position_a = 0;
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("Deleted Paths"));
            size = getIntent().getIntExtra("size", 0);
            if (size == 0) {
                Toast.makeText(this, "No Audio Found", Toast.LENGTH_SHORT).show();
                premium_btn.setVisibility(View.VISIBLE);

            }
            if (size > 0) {
                Toast.makeText(this, size + " Audio Found", Toast.LENGTH_SHORT).show();
            }
            // This is the same map object AudioScanner fills, not a copy, and image_path below
            // holds its same list objects. Removing deleted paths further down therefore also
            // removes them from the map.
            list = AudioScanner.folderImage;
            // Clearing first keeps repeated onResume calls from stacking duplicate folders.
            folder.clear();
            image_path.clear();
            thumbnail_list.clear();
            Iterator<String> ittr1 = list.keySet().iterator();
            while (ittr1.hasNext()) {
                String key = ittr1.next();

                if(list.get(key).size()>0){
                    image_path.add(list.get(key));
                }
            }
            // Largest folder first. For lists of 3 and 7 files, compare returns 7 - 3 = 4, so the
            // 7-file list sorts ahead.
            Collections.sort(image_path, new Comparator<ArrayList<String>>() {
                @Override
                public int compare(ArrayList<String> lhs, ArrayList<String> rhs) {
                    return rhs.size() - lhs.size();
                }
            });

            Iterator<ArrayList<String>> ittr2 = image_path.iterator();
            while (ittr2.hasNext()) {
                ArrayList<String> child_list = ittr2.next();
                try {
                    Iterator<String> itt = deleted_images.iterator();
                    while (itt.hasNext()) {
                        String deleted_itm = itt.next();
                        child_list.remove(deleted_itm);
                    }
                    if (child_list.size() > 0) // Check if not empty,
                    {
                        String tmp = child_list.get(0);
                        thumbnail_list.add(tmp);
                        String[] path = tmp.split("/");
                        // pos is where the last path segment starts, so for /sdcard/.a/b.mp3 the
                        // substring is b.mp3, the file's own name.
                        int pos = tmp.length() - path[path.length - 1].length();
                        folder.add(tmp.substring(pos));
                    }
                } catch (Exception ccme) {
                }
            }
            // A new adapter binds to the rebuilt thumbnail_list on each resume. The listeners
            // below are set again each time and replace the earlier ones.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            rec_adapter = new SimpleStringRecyclerViewAdapter(this, thumbnail_list);
            recyclerView.setAdapter(rec_adapter);
            select_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the look changes. Nothing records which folders were picked, and delete
                    // and restore act on all of them.
                    selected = true;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(View.VISIBLE);
                }
            });
            deselect_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = false;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(View.GONE);

                }
            });
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAll();
                }
            });

            restore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRestore();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void startRestore() {
        new RestoreBackground().execute();


    }

    /**
     * doInBackground runs off the UI thread and touches only files and the two counters.
     * onPostExecute runs back on the UI thread, where it reports and updates views.
     */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... voids) {

            // Copies every file of every folder, whatever the selection flag says. Each run reports
            // its own counts.
            count_copied = 0;
            count_error = 0;
            for (int i = 0; i < image_path.size(); i++) {
                ArrayList<String> child_list = image_path.get(i);
                for (int j = 0; j < child_list.size(); j++) {
                    File source = new File(child_list.get(j));
                    File des = new File(BrotherMainPage.RESTORE_DIR);
                    // Checked for every file, so the folder is recreated if it vanishes during the
                    // run; mkdirs also makes missing parents.
                    if (!des.exists()) {
                        des.mkdirs();
                    }
                    // Every restored file gets a ".mp3" name whatever its original format. The
                    // name comes from the clock in milliseconds and the file's place in the lists,
                    // so copies made within one millisecond do not overwrite each other.
                    File dest = new File(BrotherMainPage.RESTORE_DIR + System.currentTimeMillis() + "_" + i + "_" + j + ".mp3");
                    try {
                        copy(source, dest);
                        count_copied++;
                    } catch (Exception e) {
                        count_error++;
                    }

                }
            }
            return null;
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The second placeholder gets the directory, a line break, spaces and the error count.
            // With 4 copies and 1 error the toast reads "Restore 4 file(s) to <dir>" and then "1
            // error(s)" on the next line.
            Toast.makeText(Brother_fullListOfImages.this, String.format("Restore %1$s file(s) to %2$s error(s)", count_copied, BrotherMainPage.RESTORE_DIR + "\n" + "    " + count_error), Toast.LENGTH_SHORT).show();
            btn_layout.setVisibility(View.GONE);
            // selected is left as it was, so the check marks stay after the buttons are hidden.
            rec_adapter.notifyDataSetChanged();
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Every folder in image_path has its files removed. All three lists are then cleared, which
     * empties the grid.
     */
    public void deleteAll() {
        int count = 0;
        Iterator<ArrayList<String>> ittr2 = image_path.iterator();
        while (ittr2.hasNext()) {
            ArrayList<String> child_list = ittr2.next();
            Iterator<String> itt = child_list.iterator();
            while (itt.hasNext()) {
                String deleted_itm = itt.next();

                File deletedFile = new File(deleted_itm);
                // The path is recorded and a scan is requested even when delete returns false, but
                // only real deletions add to the count.
                boolean gone = deletedFile.delete();
                deleted_images.add(deleted_itm);
                // Asks the media scanner to look at the path again so media listings catch up with
                // the removal.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(deletedFile)));
                if (gone) count++;
            }

        }
        // AudioScanner.folderImage still holds the deleted paths; the next onResume drops them
        // through deleted_images.
        folder.clear();
        image_path.clear();
        thumbnail_list.clear();
        Toast.makeText(this, count + " file(s) deleted", Toast.LENGTH_SHORT).show();
        // The adapter holds thumbnail_list itself, so after the clear it reports zero items.
        rec_adapter.notifyDataSetChanged();
    }


    /**
     * Scanner entries are plain files, so copyFile is the usual path here. A directory source is
     * copied recursively, entry by entry.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyFile(src, dst);
        }
    }

    private void copyDirectory(File src, File dst) throws IOException {

        if (!dst.exists()) {
            // mkdir makes only the last level, so dst's parent must already exist.
            dst.mkdir();

        }

        String files[] = src.list();

        for (String file : files) {

            File src1 = new File(src, file);
            File dst1 = new File(dst, file);

            copy(src1, dst1);
        }

    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream, then closes both files. A
     * failure is printed and thrown on, so that the caller counts it as an error.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) > 0) {
                fos.write(buf, 0, i);
            }

            // Lets the media scanner index the new copy.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * mValues is the activity's thumbnail_list, which gives the item count and each cell's image.
     * Each cell's file count comes from image_path at the same position.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<String> mValues;
        private final Context mContext;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final ImageView check_img;
            public final TextView countTextView;
            public String mBoundString;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.image);
                countTextView = view.findViewById(R.id.folder_count);
                check_img = view.findViewById(R.id.check_img);
                // Stays hidden until a bind finds selected set.
                check_img.setVisibility(View.GONE);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }

        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {
            mValues = items;
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // A null list reads as zero items.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder2, final int position) {
            final ViewHolder holder = (ViewHolder) holder2;

            // Cells are recycled, so both branches set the check mark and tint, or a reused cell
            // could keep the other state. argb(65, …) lays a faint tint over the image, and
            // argb(0, …) clears it.
            if (image_path.get(position).size() != 0) {
                if (position_a == 0) {
                    holder.countTextView.setText(image_path.get(position).size() + " File");
                    if (selected) {
                        holder.check_img.setVisibility(View.VISIBLE);
                        holder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                    } else {
                        holder.check_img.setVisibility(View.GONE);
                        holder.mImageView.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
            }
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Brother_fullListOfImages.this, Brothers_FullfolderActivity.class);

                        // Sends the folder's index in image_path. Any exception from the lookup or
                        // the start is caught, and the click then does nothing.
                        if (image_path.get(position).size() != 0) {
                            intent.putExtra("position", position);
                            startActivity(intent);

                        }
                    }
                    catch (Exception e) {
                    }
                }
            });
            // Glide loads the folder's first file path into the cell, with logomain2 shown as the
            // placeholder.
            Glide
                    .with(holder.mImageView.getContext())
                    .load(mValues.get(position))
                    .placeholder(R.drawable.logomain2)
                    .fitCenter()
                    .into(holder.mImageView);
            // Set again outside the position_a check, so the count shows on every bind.
            holder.countTextView.setText(image_path.get(position).size() + " File");

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image, parent, false);
            // mBackground is never assigned and stays 0, and a resource id of 0 removes the
            // background.
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }
    }

    private void showGBannerAds(ViewGroup adView) {



    }
}
