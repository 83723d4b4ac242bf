/*
 * Shows a help screen with two still images and an animated one, and treats quick taps on the
 * first still as a hidden way into the log list. onCreate sets the layout, binds the annotated
 * views, starts the image loads in initView and then sets the title. Each still is decoded by
 * Glide at its natural size, and its view is sized to the screen width with the height scaled to
 * match. clickTime and clickCount carry the tap run between calls to onClick.
 */
package melratro.vison.com.ceshi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.utils.ScreenUtils;

public class HelpActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_help_gif)
    ImageView imgHelpGif;
    @Bind(R.id.img_help)
    ImageView imgHelp;

    @Bind(R.id.img_help2)
    ImageView imgHelp2;

    /**
     * Time of the last tap on img_help in milliseconds; starting at 0 makes the first tap begin a
     * new run.
     */
    private long clickTime = 0;
    private int clickCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        // Binding has to follow setContentView, and initView has to follow binding, because the
        // Glide callbacks write to imgHelp and imgHelp2.
        ButterKnife.bind(this);
        initView();
        tvTitle.setText(R.string.text_more);

    }

    private void initView() {

        // SIZE_ORIGINAL asks for the bitmap at its natural size, so getWidth and getHeight below
        // give the image's own proportions.
        Glide.with(this).load(R.drawable.ic_help1).asBitmap().into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // For example, a 720 by 1440 bitmap on a 1080-pixel-wide screen gives h = 1080 *
                // 1440 / 720 = 2160; multiplying first means integer division truncates only once.
                int imgW = resource.getWidth();
                int imgH = resource.getHeight();
                /**
                 * 获取view控件屏幕宽
                 */
                int w = ScreenUtils.getPxWidth(HelpActivity.this);
                /**
                 * 算出view控件的高
                 */
                int h = w * imgH / imgW;
                /**
                 * 得到view控件的属性
                 */
                android.view.ViewGroup.LayoutParams params = imgHelp.getLayoutParams();
                /**
                 * 设置高
                 */
                params.height = h;
                params.width = w;
                imgHelp.setImageBitmap(resource);
            }
        });

        Glide.with(this).load(R.drawable.ic_help2).asBitmap().into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int imgW = resource.getWidth();
                int imgH = resource.getHeight();
                /**
                 * 获取view控件屏幕宽
                 */
                int w = ScreenUtils.getPxWidth(HelpActivity.this);
                /**
                 * 算出view控件的高
                 */
                int h = w * imgH / imgW;
                /**
                 * 得到view控件的属性
                 */
                android.view.ViewGroup.LayoutParams params = imgHelp2.getLayoutParams();
                /**
                 * 设置高
                 */
                params.height = h;
                params.width = w;
                imgHelp2.setImageBitmap(resource);
            }
        });

        // DiskCacheStrategy.SOURCE keeps the original image data in the disk cache rather than
        // resized copies.
        Glide.with(this).load(R.drawable.img_help_g).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgHelpGif);

    }

    @OnClick({R.id.back_btn, R.id.img_help})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.img_help:
                // nine quick taps in a row open the log list
                long now = System.currentTimeMillis();
                // A tap less than 700 ms after the previous one extends the run, and a slower tap
                // resets the count to 0, so that tap starts a new run.
                if ((now - clickTime) < 700) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                clickTime = now;
                // The count reaches 8 on the ninth tap of an unbroken run, for example taps at 0,
                // 500, 1000 ... 4000 ms; resetting it first means another full run is needed next
                // time.
                if (clickCount >= 8) {
                    clickCount = 0;
                    startActivity(LogListActivity.class);
                }
                break;
        }
    }
}
