/*
 * Bound service that preloads a fixed set of short sound effects into MediaPlayer instances, keyed
 * by raw resource id. Clients bind through LocalBinder, call unmute, then call playSound with one
 * of those resource ids. soundEnabled gates playback and starts false. currentSoundId tracks the
 * last sound started, which is the one stopSound stops and releases. onDestroy reuses stopSound to
 * release every player.
 */
package it.dt.scala40.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import it.dt.scala40.ui.R;

import java.util.HashMap;

import unnamed.DebugLog;

public class SoundPoolService extends Service implements MediaPlayer.OnErrorListener {

    /**
     * Starts muted, so playSound does nothing until unmute is called.
     */
    public boolean soundEnabled = false;
    public HashMap players = new HashMap();
    /**
     * Remains -1 until the first successful play; stopSound then finds no player for it and only
     * mutes.
     */
    public Integer currentSoundId = -1;
    public final IBinder binder = new LocalBinder();

    public void mute() {
        soundEnabled = false;
    }

    public void playSound(int soundId){
        // The int is boxed to an Integer key. An id that was never registered returns null and
        // nothing plays.
        MediaPlayer player = (MediaPlayer)players.get(soundId);

        // A sound that is still playing is not restarted. Once a sound has finished, start plays
        // it again from the beginning.
        if(player!=null && !player.isPlaying() && soundEnabled) {
            currentSoundId = soundId;
            player.start();
        }
    }

    public void unmute() {
        soundEnabled = true;
    }

    public void stopSound(){
        // Stopping also mutes, so unmute must be called again before later sounds play.
        soundEnabled = false;
        MediaPlayer mediaPlayer = (MediaPlayer)players.get(currentSoundId);
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Replacing the value keeps the key but leaves null, so a later playSound for this id
            // does nothing. Because this changes a value and does not add or remove a key, calling
            // it during onDestroy's key loop does not break the iteration.
            players.put(currentSoundId, null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if(players == null){
                players = new HashMap();
            }
            // create returns null when a resource cannot be prepared. That null is stored and then
            // skipped by the setup loop and by playSound.
            players.put(R.raw.flipcard, MediaPlayer.create(this, R.raw.flipcard));
            players.put(R.raw.card_flip, MediaPlayer.create(this, R.raw.card_flip));
            players.put(R.raw.countdown, MediaPlayer.create(this, R.raw.countdown));
            players.put(R.raw.countdown_fine, MediaPlayer.create(this, R.raw.countdown_fine));
            players.put(R.raw.inizio_partita_multiplayer_sound_effect, MediaPlayer.create(this, R.raw.inizio_partita_multiplayer_sound_effect));
            players.put(R.raw.vittoria_sound_effect, MediaPlayer.create(this, R.raw.vittoria_sound_effect));
            players.put(R.raw.touch_card_sound_effect, MediaPlayer.create(this, R.raw.touch_card_sound_effect));
            for (Object oplayer_key : players.keySet()) {
                MediaPlayer player = (MediaPlayer)players.get(oplayer_key);
                if(player!=null) {
                    player.setLooping(false);
                    player.setVolume(0.4f, 0.4f);
                    player.setOnErrorListener(this);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Object oplayer_key : players.keySet()) {
            // Each key in turn becomes currentSoundId so that stopSound stops and releases that
            // specific player.
            currentSoundId = (Integer) oplayer_key;
            stopSound();
        }
        players.clear();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.log("SoundPoolService onError failed");
        if(mp != null) {
            mp.stop();
            mp.release();
        }
        // Returning false reports the error as unhandled, so a completion listener would still be
        // called.
        return false;
    }

    public class LocalBinder extends Binder {
        public SoundPoolService getService() {
            return SoundPoolService.this;
        }
    }

}
