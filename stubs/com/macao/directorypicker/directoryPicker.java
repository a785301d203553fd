// Stand-in for the directory picker library's activity: lists the folders under external
// storage, goes into one on a tap and back up through "..", and "Choose" returns the shown
// folder's path, with the folder named by CREATE_NEW_DIRECTORY_WITH_THIS_NAME made inside it
// first when that name is given. Leaving without a choice returns no data.
package com.macao.directorypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class directoryPicker extends Activity {
    private File current;
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button choose = new Button(this);
        choose.setText("Choose");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position == 0 ? current.getParentFile() : new File(current, names.get(position)));
            }
        });
        layout.addView(choose);
        layout.addView(list);
        setContentView(layout);
        open(Environment.getExternalStorageDirectory());
    }

    void open(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        current = folder;
        setTitle(folder.getAbsolutePath());
        names.clear();
        names.add("..");
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    void choose() {
        File chosen = current;
        String newName = getIntent().getStringExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME));
        if (newName != null && !newName.isEmpty()) {
            chosen = new File(current, newName);
            chosen.mkdirs();
        }
        setResult(RESULT_OK, new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS), chosen.getAbsolutePath()));
        finish();
    }
}
