// Stand-in for FilePicker (com.ess.filepicker): lists the files of the asked types found on storage and returns the ticked ones.
package com.ess.filepicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ess.filepicker.R;
import com.ess.filepicker.model.EssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SelectFileByScanActivity extends AppCompatActivity {
    public static final String EXTRA_THEME = "extra_theme";
    public static final String EXTRA_MAX_COUNT = "extra_max_count";
    public static final String EXTRA_FILE_TYPES = "extra_file_types";
    public static final String RESULT_SELECTION = "extra_result_selection";
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private Button done;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(EXTRA_THEME, R.style.FilePicker_Elec));
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        String[] types = getIntent().getStringArrayExtra(EXTRA_FILE_TYPES);
        Set<String> extensions = new LinkedHashSet<>();
        for (String type : types == null ? new String[0] : types) extensions.add(type.toLowerCase(Locale.ROOT));
        Set<String> seen = new LinkedHashSet<>();
        for (File dir : Arrays.asList(Environment.getExternalStorageDirectory(), getExternalFilesDir(null), getFilesDir())) {
            scan(dir, extensions, seen);
        }
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(v -> finishWithSelection());
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > maxCount) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, getString(R.string.filepicker_max_count, maxCount), Toast.LENGTH_SHORT).show();
            }
            updateDone();
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    private void scan(File dir, Set<String> extensions, Set<String> seen) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) continue;
            if (child.isDirectory()) {
                scan(child, extensions, seen);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))
                    && seen.add(child.getAbsolutePath())) {
                files.add(child);
            }
        }
    }

    private void updateDone() {
        done.setText(getString(R.string.filepicker_done, listView.getCheckedItemCount(), maxCount));
    }

    private void finishWithSelection() {
        ArrayList<EssFile> selection = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) selection.add(new EssFile(files.get(i)));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_SELECTION, selection));
        finish();
    }
}
