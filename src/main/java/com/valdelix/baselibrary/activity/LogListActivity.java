/*
 * Shows the persistent log on a full-screen page. It puts the last entry of getLogs at the top,
 * shows an empty-state view when there are no entries, and finishes the activity from the back
 * control.
 */
package com.valdelix.baselibrary.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogRecordUtils;

import java.util.Collections;
import java.util.List;

import melratro.vison.com.ceshi.R;

/**
 * Shows the persistent log (LogRecordUtils), newest entry first. The back arrow or the back key
 * closes it.
 */
public class LogListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_log_list);
        List<String> logs = LogRecordUtils.getLogs();
        // Reversing puts the last entry returned by getLogs at the top of the list.
        Collections.reverse(logs);
        ListView list = findViewById(R.id.log_list);
        // The list stays hidden and this view shows in its place while the adapter holds no
        // entries.
        list.setEmptyView(findViewById(R.id.log_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, logs));
        findViewById(R.id.log_back).setOnClickListener(v -> finish());
    }
}
