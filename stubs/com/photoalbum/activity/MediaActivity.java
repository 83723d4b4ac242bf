// Stand-in for the photo-album library's MediaActivity (not served here).
package com.photoalbum.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.photoalbum.entity.Setting;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The album: lists the photos (.jpg) and videos (.avi, .mp4) of a folder, newest first, each
 * row with the file name and its kind and date. A photo opens full screen over the list (a tap
 * or back closes it); a video opens in a player app, shared through the app's FileProvider.
 * Back (button or system) starts the given screen and closes the album.
 */
public class MediaActivity extends Activity {

    private static final String EXTRA_BACK = "back";
    private static final String EXTRA_DIR = "dir";

    private ImageView photoView;

    /**
     * @param back the screen to start on leaving
     * @param dir  the folder to list
     */
    public static Intent intent(Context context, Class<?> back, String dir) {
        return new Intent(context, MediaActivity.class).putExtra(EXTRA_BACK, back).putExtra(EXTRA_DIR, dir);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> files = listMedia(getIntent().getStringExtra(EXTRA_DIR));
        final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                Setting.getInstance().getLocale());

        Button back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(v -> goBack());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<File>(this, android.R.layout.simple_list_item_2, android.R.id.text1, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                File file = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(file.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText((isVideo(file) ? "Video" : "Photo")
                        + "  " + dateFormat.format(new Date(file.lastModified())));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> open(files.get(position)));

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        photoView = new ImageView(this);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setVisibility(View.GONE);
        photoView.setOnClickListener(v -> photoView.setVisibility(View.GONE));

        FrameLayout root = new FrameLayout(this);
        root.addView(column);
        root.addView(photoView);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
        } else {
            goBack();
        }
    }

    private void goBack() {
        startActivity(new Intent(this, (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK)));
        finish();
    }

    private void open(File file) {
        if (isVideo(file)) {
            try {
                Uri uri = FileProvider.getUriForFile(this, "melratro.vison.com.ceshi.fileprovider", file);
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can play this video", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Decoded at about screen width, so a full-size camera photo fits in memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = Math.max(1, options.outWidth / getResources().getDisplayMetrics().widthPixels);
        options.inJustDecodeBounds = false;
        photoView.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
        photoView.setVisibility(View.VISIBLE);
    }

    private static boolean isVideo(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".avi") || name.endsWith(".mp4");
    }

    /** The folder's photos and videos, newest first; none when it doesn't exist. */
    private static List<File> listMedia(String dir) {
        List<File> media = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (isVideo(file) || file.getName().toLowerCase().endsWith(".jpg")) {
                media.add(file);
            }
        }
        Collections.sort(media, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return media;
    }
}
