/*
 * Bound service that plays one looping background track at low volume. Clients bind, get the
 * instance through LocalBinder and call pause and resume. pausePosition carries the playback point
 * between those two calls. The player is created once in onCreate and torn down in onDestroy or
 * onError, after which it is null and pause and resume do nothing.
 */
package it.dt.scala40.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import it.dt.scala40.ui.R;

import unnamed.DebugLog;

public class BackgroundMusicService extends Service implements MediaPlayer.OnErrorListener {
    public MediaPlayer mediaPlayer;
    public int pausePosition = 0;
    public final IBinder binder = new LocalBinder();

    // 30 seconds timeout
    public int timeoutMs = 30000;

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // The position is read after pausing, so resume restarts at that exact point. A second
            // pause is skipped because the player is no longer playing, so the saved position is
            // kept.
            pausePosition = mediaPlayer.getCurrentPosition();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // If pause was never called, pausePosition is still 0 and the track starts from the
            // beginning.
            mediaPlayer.seekTo(pausePosition);
            mediaPlayer.start();
        }
    }

    /**
     * Precondition: mediaPlayer must be non-null, because it is dereferenced without a check.
     */
    public void release() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not recreate the service after killing it; it
        // lives through bindings.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // create returns null if the resource cannot be prepared, which the check below allows
            // for.
            mediaPlayer = MediaPlayer.create(this, R.raw.inside_game);
            if(mediaPlayer!=null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0.05f, 0.05f);
                mediaPlayer.setOnErrorListener(this);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mediaPlayer!=null) {
            try {
                release();
            }
            finally {
                // The finally block nulls the reference even if stop or release throws.
                mediaPlayer = null;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.log("BackgroundMusicService onError failed");
        if(mediaPlayer!=null){
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            finally {
                mediaPlayer = null;
            }
        }
        // Returning false tells MediaPlayer the error was not handled, so any completion listener
        // is still invoked.
        return false;
    }

    public class LocalBinder extends Binder {
        public BackgroundMusicService getService() {
            return BackgroundMusicService.this;
        }
    }

}
