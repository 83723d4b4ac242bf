/*
 * Lets the user pick a music track and record a video timed to it. Tapping the music label toggles
 * a picker whose selection fills musicBean. The record button asks for confirmation and then calls
 * record(true); a second tap calls record(false). record passes the track path and a listener to
 * FunctionHelper.recordMusic. onStart plays the track, starts the chronometer and sizes the
 * progress bar to the track length; onStop undoes all of that. The tag on videoBtn holds the
 * recording state that the click handler reads.
 */
package melratro.vison.com.ceshi.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.io.IOException;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.mode.MusicBean;

public class EditModeView extends RelativeLayout implements View.OnClickListener {

    private ImageButton closeBtn;
    private TextView musicTv;
    private CustomButton videoBtn;
    private ProgressBar progressBar;
    private Chronometer videoTimeChr;
    private Context activity;
    private SelectMusicView selectMusicView;
    /**
     * Null until a track with a non-empty path is chosen; record and its listener use it without a
     * null check.
     */
    private MusicBean musicBean;
    /**
     * Created in onStart only when null, and released and set to null in onStop, so one player at
     * most exists at a time.
     */
    private MediaPlayer mediaPlayer;

    public EditModeView(Context context) {
        this(context,null);
    }

    public EditModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditModeView(final Context activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);

        inflate(activity, R.layout.layout_edit,this);
        this.activity = activity;

        closeBtn = (ImageButton) findViewById(R.id.close_btn);
        musicTv = (TextView) findViewById(R.id.music_tv);
        videoBtn = (CustomButton) findViewById(R.id.video_btn);
        videoTimeChr = (Chronometer) findViewById(R.id.video_time_chronometer);
        // The tag must be set before any click, because onClick casts it to Boolean and unboxes
        // it.
        videoBtn.setTag(false);                             //true为录制,false为停止
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        selectMusicView = (SelectMusicView) findViewById(R.id.select_music_view);

        musicTv.setOnClickListener(this);
        videoBtn.setOnClickListener(this);

        // A Chronometer ticks about once a second, so each tick adds one step. With the max set to
        // the track's seconds plus two, a 60 s track stops after about 62 ticks.
        videoTimeChr.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                int progress = progressBar.getProgress();
                progressBar.setProgress(++progress);
                // progress already holds the incremented value at this point.
                if (progress >= progressBar.getMax()){
                    LogUtils.i("倒计时结束");
                    // Stops through the same route as a button press, so onStop resets the UI.
                    record(false);
                }
            }
        });

        // A tap on this view itself, outside its child controls, closes the music picker.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtils.isVisible(selectMusicView))
                    selectMusicView.setVisibility(GONE);
            }
        });
    }

    public void setOnCloseListener(OnClickListener listener){
        closeBtn.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.music_tv:
                // The selection listener is replaced on every label tap; only the newest one is
                // kept.
                selectMusicView.setOnSelectListener(new SelectMusicView.OnSelectListener() {
                    @Override
                    public void select(MusicBean musicBean) {
                        // An empty path means no track was picked, so the label reverts and
                        // recording stays blocked.
                        if (ObjectUtils.isEmpty(musicBean.getPath())){
                            musicTv.setTextColor(Color.WHITE);
                            musicTv.setText(R.string.click_select_music);
                            EditModeView.this.musicBean = null;
                        }else {
                            musicTv.setTextColor(Color.parseColor("#118BD6"));
                            musicTv.setText(String.format(getResources().getString(R.string.selected_music_hint), musicBean.getName(), musicBean.getDuration()));
                            EditModeView.this.musicBean = musicBean;
                        }
                    }
                });
                if (ViewUtils.isVisible(selectMusicView)){
                    selectMusicView.setVisibility(GONE);
                }else {
                    selectMusicView.setVisibility(VISIBLE);
                }
                break;
            case R.id.video_btn:
                // The picker is closed on every record tap, even when no music has been chosen.
                if (ViewUtils.isVisible(selectMusicView))
                    selectMusicView.setVisibility(GONE);
                if (musicBean == null){
                    Toast.makeText(getContext(),R.string.please_choose_music,Toast.LENGTH_SHORT).show();
                    return;
                }
                // A false tag means idle, so the tap asks for confirmation before starting; a true
                // tag stops at once without asking.
                if (!(Boolean) videoBtn.getTag()){
                    // The track duration fills two of the format arguments.
                    new AlertDialog.Builder(getContext()).setMessage(String.
                            format(getResources().getString(R.string.selected_music_dialog_title), musicBean.getName(),
                                    musicBean.getDuration(),musicBean.getDuration()))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    record(true);
                                }
                            }).show();

                }else {
                    record(false);
                }
                break;
        }
    }

    /**
     * true starts and false stops; a new listener is built on each call, and FunctionHelper
     * decides when onStart or onStop runs. musicBean must be non-null even when stopping. The tick
     * handler can rely on that because the music label is disabled while recording.
     */
    public void record(boolean state) {
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onStart() {
                // The null check keeps a second onStart from creating another player while one is
                // playing.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(musicBean.getPath());
                        // prepare is synchronous, so it blocks the calling thread while the file
                        // is opened.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        // A track the player can't open records without playing it here.
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }

                // The tag flips to true so the next tap on the button goes to record(false).
                videoBtn.setTag(true);
                videoBtn.setBackgroundResource(R.drawable.ic_record_video_on);
                // The cast drops the fraction: for example, 61500 ms gives 61 s and a max of 63.
                int sec = (int) (musicBean.getDurationMs() / 1000);
                LogUtils.i("sec", sec);
                progressBar.setMax(sec + 2);            //延长2秒
                // Cleared before the chronometer's first ticks too, so a former recording's
                // progress can't reach this one's max and end it at once.
                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
                videoTimeChr.setVisibility(VISIBLE);
                videoTimeChr.setBase(SystemClock.elapsedRealtime());
                videoTimeChr.start();
                // setBase and start each tick at once, so the bar starts from 0 only after them.
                progressBar.setProgress(0);

                // Disabling the label and the close button keeps musicBean and this view in place
                // until onStop.
                musicTv.setEnabled(false);
                ViewUtils.setEnabledByAlpha(closeBtn, false);
            }

            @Override
            public void onStop() {
                videoBtn.setTag(false);
                videoBtn.setBackgroundResource(R.drawable.ic_record_video_off);
                progressBar.setVisibility(GONE);
                videoTimeChr.setVisibility(INVISIBLE);
                // Stopping the chronometer means no further tick can call record(false) again.
                videoTimeChr.stop();

                // The player is null here when the track failed to open in onStart.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                musicTv.setEnabled(true);
                ViewUtils.setEnabledByAlpha(closeBtn, true);
            }
        };

        // musicBean.getPath() is read here for a stop call as well, so musicBean must be non-null.
        FunctionHelper.recordMusic(state, musicBean.getPath(), listener);
    }

}
