/*
 * Robolectric tests that drive the app the way a user would: they launch the start screen from the
 * package's launcher intent, press Scan, wait for the scanner to start the list screen, and then
 * build that screen from the intent it was sent. The audio helper writes fixture files under
 * external storage and must run before scan when a test needs files to be found. The scan helper
 * sets the main and controller fields, which later helpers and steps read. Every wait goes through
 * waitFor, which idles the main looper so that posted results run on the test thread.
 */
package PrisaNia.com.audiorestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import PrisaNia.com.audiorestore.BrothersActivitiesNew.BrotherMainPage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AudioRestoreTest {
    /**
     * Every fixture and the restore directory lie under this root, which is the same primary
     * external storage that Utils1.getFolderPaths gives the scanner.
     */
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * This is set by scan and by scanCountsAudioInDotFoldersOnly before scanned reads it, so
     * scanned must only run after the start screen has been assigned here.
     */
    private BrotherMainPage main;
    /**
     * The controller is kept so that a test can pause and resume the very list screen it has been
     * checking.
     */
    private ActivityController<Brother_fullListOfImages> controller;

    /** Three audio files in two dot folders, and two files that must not count. */
    private ArrayList<File> audio() throws Exception {
        ArrayList<File> files = new ArrayList<File>();
        // Only the first three paths are returned. The last three are written as well, so the
        // count of 3 asserted later shows that the scan skips a folder without a leading dot, a
        // non-audio extension and the upper-case name.
        for (String path : new String[]{".a/one.mp3", ".a/two.wav", "x/.b/three.flac", "Music/plain.mp3", ".a/notes.txt", ".a/LOUD.MP3"}) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            // Each file holds its own relative path as content, which lets the restore test tell
            // copies apart even though their names differ from the sources.
            Files.write(file.toPath(), path.getBytes());
            files.add(file);
        }
        return new ArrayList<File>(files.subList(0, 3));
    }

    private BrotherMainPage start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("PrisaNia.com.audiorestore");
        // The launcher activity is resolved from the manifest rather than named here, so the cast
        // also checks that the app opens on BrotherMainPage; setup runs create, start and resume.
        return (BrotherMainPage) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // The condition is checked before each try, so there are at most 500 polls of 10 ms, about
        // five seconds, before assertTrue fails the test.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the scan to end and returns the screen it starts. */
    private Intent scanned() throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // array; it returns null until the scan has finished.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Brother_fullListOfImages.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Scan from the start screen, then open the screen it starts. */
    private Brother_fullListOfImages scan() throws Exception {
        main = start();
        click(main, R.id.scan_btn);
        // Building from the scanned intent carries its extras, such as "size", into the list
        // screen.
        controller = Robolectric.buildActivity(Brother_fullListOfImages.class, scanned()).setup();
        return controller.get();
    }

    private RecyclerView grid(Activity list) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        // The fixed 480 by 2000 measure and layout make the RecyclerView bind its holders; without
        // them findViewHolderForAdapterPosition finds nothing.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    private View tile(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(Activity list, int id) {
        list.findViewById(id).performClick();
    }

    @Test
    public void startOpensScreenWithScanButton() throws Exception {
        TextView scan = start().findViewById(R.id.scan_btn);
        assertTrue(scan.isShown());
        assertEquals("Scan", scan.getText().toString());
    }

    @Test
    public void scanCountsAudioInDotFoldersOnly() throws Exception {
        // Each length is the byte length of the file's path, so the sizes are 10, 10 and 15,
        // giving 35.
        long size = 0;
        for (File file : audio()) size += file.length();
        main = start();
        click(main, R.id.scan_btn);
        // The dialog is taken right after the click, while the scan is still running, so the test
        // can check later that it was dismissed.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Scanning Sound files..", shadowOf(dialog).getMessage().toString());
        assertEquals(3, scanned().getIntExtra("size", -1));
        assertFalse(dialog.isShowing());
        ArrayList<ShadowLog.LogItem> logs = new ArrayList<ShadowLog.LogItem>(ShadowLog.getLogsForTag("detect"));
        // Only the latest "detect" entry is compared, because earlier tests in the same run may
        // have logged under that tag too.
        assertEquals("3 Audio (" + AudioScanner.convertStorage(size) + ")", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void listScreenToastsWhatWasFound() throws Exception {
        ArrayList<File> files = audio();
        Brother_fullListOfImages list = scan();
        assertEquals("3 Audio Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.btn_shareapp).getVisibility());
        // Deleting the fixtures makes the second scan find nothing, which should show the share
        // button.
        for (File file : files) file.delete();
        list = scan();
        assertEquals("No Audio Found", ShadowToast.getTextOfLatestToast());
        assertTrue(list.findViewById(R.id.btn_shareapp).isShown());
    }

    @Test
    public void gridShowsOneTilePerFolderLargestFirst() throws Exception {
        audio();
        // Folder .a holds two audio files and x/.b holds one, so tile 0 must be .a if the largest
        // folders come first.
        RecyclerView grid = grid(scan());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("2 File", ((TextView) tile(grid, 0).findViewById(R.id.folder_count)).getText().toString());
        assertEquals("1 File", ((TextView) tile(grid, 1).findViewById(R.id.folder_count)).getText().toString());
        // A freshly bound tile shows the placeholder while Glide loads; under Robolectric the
        // load later ends with a stand-in bitmap, so the tile on screen is not checked for it.
        RecyclerView.Adapter adapter = grid.getAdapter();
        // A holder created and bound by hand has not yet received any image load, so it still
        // holds the placeholder.
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(fresh, 0);
        ImageView image = fresh.itemView.findViewById(R.id.image);
        assertEquals(R.drawable.logomain2, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void selectAndDeselectAllMarkEveryTile() throws Exception {
        audio();
        Brother_fullListOfImages list = scan();
        assertEquals(View.GONE, list.findViewById(R.id.btn_layout).getVisibility());
        click(list, R.id.select_all_btn);
        RecyclerView grid = grid(list);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, tile(grid, i).findViewById(R.id.check_img).getVisibility());
            // PorterDuffColorFilter compares by color and mode, so equals checks the exact tint
            // that selection applies.
            assertEquals(new PorterDuffColorFilter(Color.argb(65, 64, 66, 1), PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) tile(grid, i).findViewById(R.id.image)).getColorFilter());
        }
        assertTrue(list.findViewById(R.id.btn_layout).isShown());
        click(list, R.id.deselect_all_btn);
        grid = grid(list);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, tile(grid, i).findViewById(R.id.check_img).getVisibility());
            assertEquals(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) tile(grid, i).findViewById(R.id.image)).getColorFilter());
        }
        assertEquals(View.GONE, list.findViewById(R.id.btn_layout).getVisibility());
    }

    @Test
    public void deleteRemovesEveryListedFileForGood() throws Exception {
        ArrayList<File> files = audio();
        Brother_fullListOfImages list = scan();
        click(list, R.id.select_all_btn);
        click(list, R.id.delete_btn);
        for (File file : files) assertFalse(file.exists());
        assertTrue(new File(root, "Music/plain.mp3").exists());
        assertEquals("3 file(s) deleted", ShadowToast.getTextOfLatestToast());
        // One media-scanner broadcast is expected for each deleted file, three in all.
        long told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count();
        assertEquals(3, told);
        assertEquals(0, grid(list).getAdapter().getItemCount());
        // Pausing and resuming checks that the deleted folders do not come back when the screen is
        // shown again.
        controller.pause().resume();
        assertEquals(0, grid(list).getAdapter().getItemCount());
        scan();
        assertEquals("No Audio Found", ShadowToast.getTextOfLatestToast());
    }

    private String restore(Brother_fullListOfImages list) throws Exception {
        // The toast count is taken first because restore finishes off the main thread, so the
        // helper waits for a new toast rather than reading the old one.
        int shown = ShadowToast.shownToastCount();
        click(list, R.id.restore_btn);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void restoreCopiesEveryFileAndCountsErrors() throws Exception {
        ArrayList<File> files = audio();
        Brother_fullListOfImages list = scan();
        click(list, R.id.select_all_btn);
        String toast = restore(list);
        // Only the start and end of the toast are matched; the text between them is left
        // unchecked.
        assertTrue(toast, toast.startsWith("Restore 3 file(s)") && toast.endsWith(" 0 error(s)"));
        HashSet<String> restored = new HashSet<String>();
        // The copies are named with .mp3 whatever the source extension, so their contents are used
        // to match them to the three sources.
        for (File file : new File(BrotherMainPage.RESTORE_DIR).listFiles()) {
            assertTrue(file.getName().endsWith(".mp3"));
            restored.add(new String(Files.readAllBytes(file.toPath())));
        }
        assertEquals(new HashSet<String>(Arrays.asList(".a/one.mp3", ".a/two.wav", "x/.b/three.flac")), restored);
        String restoreDir = new File(BrotherMainPage.RESTORE_DIR).getCanonicalPath();
        // On Linux, /proc/self/fd lists the process's open descriptors, so any descriptor that
        // resolves into the restore directory is a stream left open after copying.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse("left open", fd.getCanonicalPath().startsWith(restoreDir));
        }
        // With one source gone, restoring the same selection should copy two files and count one
        // error.
        files.get(0).delete();
        toast = restore(list);
        assertTrue(toast, toast.startsWith("Restore 2 file(s)") && toast.endsWith(" 1 error(s)"));
    }

    @Test
    public void tappingTileOpensItsFolder() throws Exception {
        audio();
        Brother_fullListOfImages list = scan();
        RecyclerView grid = grid(list);
        // The rows follow the grid's order: .a holds two files and x/.b holds one.
        String[][] expected = {{"one.mp3", "two.wav"}, {"three.flac"}};
        for (int i = 0; i < 2; i++) {
            tile(grid, i).findViewById(R.id.image).performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(Brothers_FullfolderActivity.class.getName(), intent.getComponent().getClassName());
            Activity folder = Robolectric.buildActivity(Brothers_FullfolderActivity.class, intent).setup().get();
            // Brothers_FullfolderActivity sets a bare ListView as its content view, so it is the
            // first child of android.R.id.content.
            ListView rows = (ListView) ((android.view.ViewGroup) folder.findViewById(android.R.id.content)).getChildAt(0);
            HashSet<String> names = new HashSet<String>();
            for (int j = 0; j < rows.getAdapter().getCount(); j++) names.add((String) rows.getAdapter().getItem(j));
            assertEquals(new HashSet<String>(Arrays.asList(expected[i])), names);
        }
    }

    @Test
    public void premiumOffersPurchaseThatStaysUnpaid() throws Exception {
        Brother_fullListOfImages list = scan();
        click(list, R.id.btn_shareapp);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Purchase banifits !", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button leads to a purchase attempt, which logs that nothing was bought.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("com.prisania.audiorecoveryappnewwithoutads not bought: no store", ShadowLog.getLogsForTag("billing").get(0).msg);
        click(list, R.id.btn_shareapp);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // On the second opening the positive button is labelled "SKIP?" and closes the dialog.
        assertEquals("SKIP?", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listScreenSetsUpBillingAndGetsNoAd() throws Exception {
        Brother_fullListOfImages list = scan();
        assertNotNull(list.bp);
        // The list screen asks for an interstitial while it is created, and the load reports an
        // error at once, so no ad is shown and the screen keeps running.
        assertEquals("No ad available", ShadowLog.getLogsForTag("ads").get(0).msg);
        assertFalse(list.isFinishing());
    }

    @Test
    public void convertStoragePicksUnitAndDecimals() {
        // The US locale fixes the decimal separator as "." for the expected strings.
        Locale.setDefault(Locale.US);
        assertEquals("500 B", AudioScanner.convertStorage(500));
        // 1536 bytes is 1.5 times 1024, while 150 times 1024 is shown as a whole number of KB.
        assertEquals("1.5 KB", AudioScanner.convertStorage(1536));
        assertEquals("150 KB", AudioScanner.convertStorage(150 * 1024));
        // 5 × 512 × 1024 = 2,621,440 bytes, which is 2.5 × 1024 × 1024.
        assertEquals("2.5 MB", AudioScanner.convertStorage(5L * 512 * 1024));
        // 3,221,225,472 bytes is exactly 3 × 1024³, which is still shown with one decimal place.
        assertEquals("3.0 GB", AudioScanner.convertStorage(3221225472L));
    }
}
