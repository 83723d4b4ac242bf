/*
 * Shows a cancelable dialog, centred on screen and a third of the display width. When type is 1,
 * Glide loads an animated help image into it; any other type leaves the image empty.
 */
package melratro.vison.com.ceshi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import melratro.vison.com.ceshi.R;

public class GifImageDialog extends Dialog {

    private Context context;
    private View contentView;
    /**
     * Set at construction and read only in onCreate.
     */
    private int type;
    ImageView ivDGif;

    public GifImageDialog(@NonNull Context context,int type) {
        super(context, R.style.gifImageDialog);

        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gif_image, null);
        setContentView(contentView);
        setCancelable(true);

        // The window size is set after setContentView; for example, a display 1080 pixels wide
        // gives a dialog 360 pixels wide.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = getContext().getResources().getDisplayMetrics().widthPixels/3;
        getWindow().setAttributes(params);


        ivDGif = (ImageView) contentView.findViewById(R.id.iv_d_gif);
        if(type ==1){
            // With DiskCacheStrategy.SOURCE, Glide caches the undecoded resource data on disk.
            Glide.with(context).load(R.drawable.img_help_g).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivDGif);
        }

    }

}
