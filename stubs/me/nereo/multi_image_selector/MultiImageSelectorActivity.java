// Stand-in for the multi-image-selector library's picker screen: lists the pictures folder's images.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Shows the image files of the public pictures folder; tapping one returns its path. */
public class MultiImageSelectorActivity extends Activity {

    private static final String EXTRA_RESULT = "select_result";
    private static final String[] IMAGE_EXTENSIONS =
            {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private final List<File> images = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker's options ("max_select_count", "show_camera", "select_count_mode")
        // are accepted but a single tap always picks one image.
        images.addAll(findImages(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)));
        List<String> names = new ArrayList<String>();
        for (File image : images) {
            names.add(image.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<String>();
                result.add(images.get(position).getAbsolutePath());
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_RESULT, result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }

    private static List<File> findImages(File folder) {
        List<File> found = new ArrayList<File>();
        // Only the top-level files of the public pictures folder are listed, whereas the library
        // queries every image in the device's media store.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return found;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && isImage(file.getName())) {
                found.add(file);
            }
        }
        return found;
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
