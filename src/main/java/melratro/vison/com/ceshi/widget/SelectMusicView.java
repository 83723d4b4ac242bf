/*
 * Builds every row once, in the constructor, from whatever the music directory holds at that
 * moment, so tracks copied later only show up in a newly inflated picker. Each row's click handler
 * keeps that row's own MusicBean, so the listener gets the tapped bean without any index lookup.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.mode.MusicBean;
import melratro.vison.com.ceshi.utils.AssetsUtils;

/**
 * Music picker of the edit mode: a "no music" row (empty path) and one row per track copied by
 * AssetsUtils.initMusicFile, sorted by name. Tapping a row hands its MusicBean to the listener and
 * hides the picker.
 */
public class SelectMusicView extends LinearLayout {

    /**
     * May stay null; a tap then still hides the picker but reports nothing.
     */
    private OnSelectListener onSelectListener;

    public SelectMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only fills in translucent black when the layout gave no background of its own.
        if (getBackground() == null) {
            setBackgroundColor(0xCC000000);
        }
        addRow(new MusicBean("", context.getString(R.string.music_none), 0));
        // listFiles gives null when the directory is missing or unreadable, which leaves the "no
        // music" row alone.
        File[] files = AssetsUtils.getMusicDir(context).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // Strips the extension: "rain.wav" becomes "rain", while ".wav" or a name with no
                // dot stays whole because dot is not above 0.
                int dot = name.lastIndexOf('.');
                addRow(new MusicBean(file.getAbsolutePath(), dot > 0 ? name.substring(0, dot) : name,
                        MusicBean.readWavDurationMs(file)));
            }
        }
    }

    private void addRow(final MusicBean bean) {
        TextView row = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_select_music, this, false);
        row.setText(bean.getPath().isEmpty() ? bean.getName() : bean.getName() + "  " + bean.getDuration());
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden before the listener runs, so a listener that shows the picker again is
                // not undone.
                setVisibility(GONE);
                if (onSelectListener != null) {
                    onSelectListener.select(bean);
                }
            }
        });
        addView(row);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void select(MusicBean m);
    }
}
