/*
 * Plays one bundled asset sound at a time through a single lazily created manager, whose Engine
 * owns at most one MediaPlayer. Each play releases the previous player, then prepares and starts a
 * new one from the asset's file descriptor. The player is released when playback completes or when
 * setup fails.
 */
package media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.app.model.RuntimeData;
import com.app.util.MLog;

public class MediaPlayerManager {
    private static MediaPlayerManager instance;
    private final Engine engine = new Engine();

    public static class Engine {
        private MediaPlayer player;

        public boolean isPlaying() {
            return player != null && player.isPlaying();
        }

        void play(String assetName, boolean loop, int streamType) {
            // Releasing first keeps at most one player alive, so a new sound stops the one already
            // playing.
            release();
            player = new MediaPlayer();
            // openFd works only for assets stored uncompressed; a compressed asset throws here and
            // ends in the catch block.
            try (AssetFileDescriptor fd = RuntimeData.getInstance().getContext().getAssets().openFd(assetName)) {
                player.setAudioStreamType(streamType);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                player.setLooping(loop);
                player.setOnCompletionListener(mp -> release());
                player.prepare();
                player.start();
            } catch (Exception e) {
                MLog.e("media", "play " + assetName + " failed: " + e);
                release();
            }
        }

        void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    public static synchronized MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    public Engine getCurrentMediaPlayerEngine() {
        return engine;
    }

    public void play(String assetName, boolean loop, int streamType) {
        engine.play(assetName, loop, streamType);
    }
}
