/*
 * Plays sound resources through one shared SoundPool that is created lazily and allows three
 * streams at once. Each play call loads the resource again and plays it from the load callback at
 * full volume on both channels. From API 21 the pool is made with the builder, and before that
 * with the older constructor.
 */
package melratro.vison.com.ceshi.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPoolUtils {
    private static SoundPool instance;
    public static SoundPool getInstance(){
        // Created on the first call and then kept; nothing in this class releases it.
        if (instance == null){
            if (Build.VERSION.SDK_INT >= 21){
                instance = new SoundPool.Builder().setMaxStreams(3).build();
            }else {
                instance = new SoundPool(3, AudioManager.STREAM_SYSTEM,1);
            }
        }
        return instance;
    }

    public static void play(Context context, final int id){
        SoundPool instance = getInstance();

        // Loading is asynchronous, so playback waits for the listener below.
        instance.load(context,id,1);

        // The pool holds a single load listener, so each call replaces the previous one. It plays
        // whichever sample finished loading, if it loaded.
        instance.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    soundPool.play(sampleId,1,1,0,0,1);
                }
            }
        });
    }

    /**
     * count is SoundPool's loop argument: 0 plays once, 2 plays three times, and -1 repeats until
     * stopped.
     */
    public static void play(Context context, final int id, final int count){
        SoundPool instance = getInstance();

        instance.load(context,id,1);

        instance.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    soundPool.play(sampleId,1,1,0,count,1);
                }
            }
        });
    }
}
