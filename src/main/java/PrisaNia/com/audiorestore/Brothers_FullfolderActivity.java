package PrisaNia.com.audiorestore;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files of the folder at the "position" extra in Brother_fullListOfImages.image_path,
 * one row each with the file's name.
 */
public class Brothers_FullfolderActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<String>();
        for (String path : Brother_fullListOfImages.image_path.get(getIntent().getIntExtra("position", 0))) {
            names.add(new File(path).getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }
}
