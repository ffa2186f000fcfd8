package com.dorlerio.utility;

import android.content.Context;
import android.media.MediaPlayer;

import com.dorlerio.R;

/**
 * Each call creates a new player for the raw sound, starts it and releases it when it completes.
 */
public class ClassSound {

    public static void PlaySound(Context context) {
        MediaPlayer mp = MediaPlayer.create(context, R.raw.sound);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }
}
