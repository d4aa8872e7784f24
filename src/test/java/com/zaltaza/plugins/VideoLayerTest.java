/*
 * Runs VideoLayer on Robolectric's MediaPlayer shadow. A clip of known length follows the
 * activity's pause and resume, and the activity finishes when the clip ends. A clip the shadow
 * knows nothing of makes the activity finish once the surface exists.
 */
package com.zaltaza.plugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoLayerTest {
    @Test
    public void knownClipPlaysPausesResumesAndFinishesAtItsEnd() {
        // Every source reports 1500 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        ActivityController<VideoLayer> controller = Robolectric.buildActivity(VideoLayer.class).setup();
        VideoLayer video = controller.get();
        createSurface(video);
        assertTrue(video.mediaPlayer.isPlaying());

        controller.pause();
        assertFalse(video.mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(video.mediaPlayer.isPlaying());
        assertFalse(video.isFinishing());
        // Idling 1500 ms moves the shadow player to the clip's end, so completion runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(video.isFinishing());
    }

    @Test
    public void unknownClipFinishes() {
        VideoLayer video = Robolectric.buildActivity(VideoLayer.class).setup().get();
        createSurface(video);
        assertTrue(video.isFinishing());
    }

    /**
     * The fake holder never creates a surface itself, so its registered callbacks are fired by
     * hand.
     */
    private static void createSurface(VideoLayer video) {
        for (SurfaceHolder.Callback callback : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.surfaceHolder);
        }
    }
}
