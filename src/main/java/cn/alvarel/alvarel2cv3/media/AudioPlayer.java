/*
 * Process-wide audio player that toggles playback of one URL at a time through a single
 * MediaPlayer. setSource and setListener configure the shared instance, then play either stops or
 * starts depending on whether that URL is already playing. Each start creates a new MediaPlayer
 * and each stop releases it, while listener callbacks report start, stop and error.
 */
package cn.alvarel.alvarel2cv3.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

public class AudioPlayer {
    private static AudioPlayer instance;
    private boolean playing;
    private boolean autoPlay;
    /**
     * Null whenever nothing is loaded; stopPlayer releases and clears it.
     */
    private MediaPlayer player = null;
    private PlayerListener listener;
    private String url;
    private Context context;
    /**
     * URL of the last successful start; play compares it with url to decide between toggling and
     * switching.
     */
    private String playingUrl;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized(AudioPlayer.class){
                instance = new AudioPlayer();
            }
        }

        return instance;
    }

    /**
     * Writes to the shared instance rather than this; the next play reads these values.
     */
    public AudioPlayer setSource(Context context, String url, boolean autoPlay) {
        instance.url = url;
        instance.context = context;
        instance.autoPlay = autoPlay;

        return instance;
    }

    public AudioPlayer setListener(PlayerListener listener) {
        this.listener = listener;

        return instance;
    }

    public void play() {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url 不能为空");
        }

        if (context == null) {
            throw new NullPointerException("Context 不能为空");
        }

        // The same URL toggles: play A starts it, and play A again stops it with onStop. Another
        // URL while A plays stops A without onStop and then starts B, so only B's onStart is
        // reported.
        if (url.equals(playingUrl)) {
            if (playing) {
                stopPlayer(listener);//停止播放
            } else {
                startPlayer(listener, autoPlay);//开始播放
            }
        } else {
            if (playing) {
                stopPlayer(null);
            }

            startPlayer(listener, autoPlay);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        stopPlayer(listener);
    }

    /**
     * playing becomes true and onStart fires right after prepareAsync, before audio begins; actual
     * playback starts in onPrepared. On an exception, onError gets the message, and playing and
     * playingUrl keep their earlier values.
     */
    private void startPlayer(final PlayerListener listener, final boolean autoPlay) {
        player = new MediaPlayer();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
            playing = true;
            playingUrl = url;
            if (listener != null) {
                listener.onStart();
            }
            // On completion, stops with the listener captured at start rather than the current
            // field.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayer(listener);
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    /**
     * Also runs when no player exists, still clearing playing and notifying any given listener.
     */
    private void stopPlayer(PlayerListener listener) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        playing = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * Stops without any listener callback.
     */
    public void release() {
        stopPlayer(null);
    }

    public interface PlayerListener {
        void onStop();
        void onError(String msg);
        void onStart();
    }
}
