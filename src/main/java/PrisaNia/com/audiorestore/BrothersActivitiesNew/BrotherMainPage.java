package PrisaNia.com.audiorestore.BrothersActivitiesNew;

import PrisaNia.com.audiorestore.AudioScanner;
import PrisaNia.com.audiorestore.R;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen. Its Scan button runs AudioScanner, which opens the list screen when it is done.
 */
public class BrotherMainPage extends AppCompatActivity {
    // Restore appends file names to this with no separator, so it ends with "/".
    public static final String RESTORE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RestoredAudio/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brother_main_page);
        findViewById(R.id.scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudioScanner(BrotherMainPage.this).execute();
            }
        });
    }
}
