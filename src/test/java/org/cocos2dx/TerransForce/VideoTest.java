/*
 * Drives the engine's static Cocos2dxVLCVideoHelper calls, each addressed by the integer tag a
 * create call returns. It checks the resulting views under the GL view's parent and the callbacks
 * sent to the engine. Each widget is wrapped in its own FrameLayout beside the GL view, which is
 * how video() finds it. Most calls post to the main thread, so idle comes before each check, and
 * engine callbacks are polled through assertEngineGot. Event codes seen are 0 once playing, 1 on
 * pause, 2 on stop and 3 at an unlooped end.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxVLCVideoHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.videolan.vlc.VlcVideoTextureView;
import org.videolan.vlc.VlcVideoView;

/** The engine's video calls, and the rules they rest on. */
public class VideoTest extends GameTestBase {
    /** A 4-second MP4 (a movie header only: the player stand-in decodes nothing). */
    private static final String CLIP = VideoTest.class.getResource("/clip.mp4").getPath();

    /**
     * Returns the first match, so a test with several widgets of one type must remove earlier ones
     * first.
     */
    private static <T extends View> T video(TerransForce game, Class<T> type) {
        ViewGroup layout = (ViewGroup) game.mGLSurfaceView.getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof FrameLayout && type.isInstance(((FrameLayout) child).getChildAt(0))) {
                return type.cast(((FrameLayout) child).getChildAt(0));
            }
        }
        return null;
    }

    /**
     * Creates a surface widget, sets the clip at index 0, starts it and idles so the posted work
     * runs.
     */
    private static VlcVideoView playClip(TerransForce game) {
        int tag = Cocos2dxVLCVideoHelper.createVideoWidget();
        Cocos2dxVLCVideoHelper.setVideoUrl(tag, 0, CLIP);
        Cocos2dxVLCVideoHelper.startVideo(tag);
        idle();
        return video(game, VlcVideoView.class);
    }

    @Test
    public void theEngineDrivesSurfaceAndTextureVideos() throws Exception {
        ActivityController<TerransForce> controller = Robolectric.buildActivity(TerransForce.class).setup();
        TerransForce game = controller.get();
        ViewGroup layout = (ViewGroup) game.mGLSurfaceView.getParent();
        int surface = Cocos2dxVLCVideoHelper.createVideoWidget();
        int texture = Cocos2dxVLCVideoHelper.createVideoTextureWidget();
        // Both widget kinds get the same setup in the same order, so differences can only come
        // from the view type.
        for (int tag : new int[] {surface, texture}) {
            Cocos2dxVLCVideoHelper.setVideoUrl(tag, 0, CLIP);
            Cocos2dxVLCVideoHelper.setVideoRect(tag, 0, 0, 640, 360);
            Cocos2dxVLCVideoHelper.setVideoKeepRatioEnabled(tag, true);
            Cocos2dxVLCVideoHelper.startVideo(tag);
        }
        idle();
        VlcVideoView view = video(game, VlcVideoView.class);
        VlcVideoTextureView textureView = video(game, VlcVideoTextureView.class);
        assertTrue(view.isPlaying() && textureView.isPlaying());
        assertEngineGot("nativeExecuteVideoCallback(" + texture + ", 0)");
        // The duration comes back asynchronously as nativeSetDuration with the URL and
        // milliseconds: 4 s gives 4000.
        Cocos2dxVLCVideoHelper.getDuration(surface);
        idle();
        assertEngineGot("nativeSetDuration(" + CLIP + ", 4000)");

        Cocos2dxVLCVideoHelper.pauseVideo(surface);
        idle();
        assertFalse(view.isPlaying());
        assertEngineGot("nativeExecuteVideoCallback(" + surface + ", 1)");
        Cocos2dxVLCVideoHelper.resumeVideo(surface);
        // The seek comes after resume, so 1500 stands instead of the half-second step back a
        // resume applies.
        Cocos2dxVLCVideoHelper.seekVideoTo(surface, 1500);
        idle();
        assertTrue(view.isPlaying());
        assertEquals(1500, view.getCurrentPosition());
        Cocos2dxVLCVideoHelper.stopVideo(surface);
        Cocos2dxVLCVideoHelper.stopVideo(texture);
        idle();
        assertFalse(view.isPlaying() || textureView.isPlaying());
        assertEngineGot("nativeExecuteVideoCallback(" + surface + ", 2)");
        assertEngineGot("nativeExecuteVideoCallback(" + texture + ", 2)");
        // restartVideo plays again after a stop.
        Cocos2dxVLCVideoHelper.restartVideo(surface);
        Cocos2dxVLCVideoHelper.restartVideo(texture);
        idle();
        assertTrue(view.isPlaying() && textureView.isPlaying());

        Cocos2dxVLCVideoHelper.setVideoVisible(surface, false);
        Cocos2dxVLCVideoHelper.setVideoLoop(surface, true);
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertTrue(view.isLoop());
        Cocos2dxVLCVideoHelper.setVideoVisible(surface, true);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        // Sending to back leaves the GL view as the last, topmost child; bringing to top puts the
        // video's wrapper last again.
        Cocos2dxVLCVideoHelper.sendToBackVideo(texture);
        idle();
        assertSame(game.mGLSurfaceView, layout.getChildAt(layout.getChildCount() - 1));
        Cocos2dxVLCVideoHelper.bringToTopVideo(texture);
        idle();
        assertSame(textureView.getParent(), layout.getChildAt(layout.getChildCount() - 1));

        // The activity's pause pauses every playing video, and its resume starts them again.
        controller.pause();
        assertFalse(view.isPlaying() || textureView.isPlaying());
        controller.resume();
        assertTrue(view.isPlaying() && textureView.isPlaying());

        Cocos2dxVLCVideoHelper.removeVideoWidget(surface);
        Cocos2dxVLCVideoHelper.removeVideoWidget(texture);
        idle();
        assertNull(video(game, VlcVideoView.class));
        assertNull(video(game, VlcVideoTextureView.class));
        // Reads the activity's private mVideoHelper and its _videoViewParents map by reflection;
        // removing both widgets must leave the map empty.
        Field helper = Cocos2dxActivity.class.getDeclaredField("mVideoHelper");
        helper.setAccessible(true);
        Field parents = Cocos2dxVLCVideoHelper.class.getDeclaredField("_videoViewParents");
        parents.setAccessible(true);
        assertTrue(((Map<?, ?>) parents.get(helper.get(game))).isEmpty());
    }

    @Test
    public void keepingTheRatioFitsTheVideoInsideItsRect() {
        TerransForce game = startGame();
        int tag = Cocos2dxVLCVideoHelper.createVideoWidget();
        Cocos2dxVLCVideoHelper.setVideoRect(tag, 0, 0, 1920, 1080);
        idle();
        VlcVideoView view = video(game, VlcVideoView.class);
        // A 4:3 video in a 1920x1080 rect is limited by height: width 1080*4/3 = 1440 and left
        // margin (1920-1440)/2 = 240. The last argument, 180, becomes the view's rotation.
        view.onVideoSizeChanged(640, 480, 640, 480, 180);
        idle();
        view.measure(0, 0);
        assertEquals(240, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        assertEquals(1440, view.getMeasuredWidth());
        assertEquals(1080, view.getMeasuredHeight());
        assertEquals(180, view.getRotation(), 0);

        // Without keeping the ratio the video fills the rect: margin 0 and width 1920.
        Cocos2dxVLCVideoHelper.setVideoKeepRatioEnabled(tag, false);
        idle();
        view.measure(0, 0);
        assertEquals(0, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        assertEquals(1920, view.getMeasuredWidth());
    }

    @Test
    public void aPortraitVideoFitsInsideItsTextureView() {
        TerransForce game = startGame();
        Cocos2dxVLCVideoHelper.createVideoTextureWidget();
        idle();
        VlcVideoTextureView view = video(game, VlcVideoTextureView.class);
        // The view is 1080x1920 and the video 3:4, so width limits: 480 scaled by 1080/480 = 2.25
        // gives height 1440. The transform keeps x at 1.0, scales y to 1440/1920 = 0.75 and shifts
        // down (1920-1440)/2 = 240.
        view.layout(0, 0, 1080, 1920);
        view.onVideoSizeChanged(480, 640, 480, 640, 180);
        idle();
        float[] transform = new float[9];
        view.getTransform(null).getValues(transform);
        assertEquals(1.0f, transform[Matrix.MSCALE_X], 0.001f);
        assertEquals(0.75f, transform[Matrix.MSCALE_Y], 0.001f);
        assertEquals(240, transform[Matrix.MTRANS_Y], 0.001f);
        assertEquals(180, view.getRotation(), 0);
    }

    @Test
    public void resumingAfterAPauseGoesBackHalfASecond() {
        VlcVideoView view = playClip(startGame());
        view.seekTo(3000);
        view.pause();
        // Starting after a pause at 3000 resumes at 2500, half a second earlier.
        view.start();
        assertEquals(2500, view.getCurrentPosition());
    }

    @Test
    public void theEndPlaysAgainOnlyWhenLooping() throws Exception {
        TerransForce game = startGame();
        VlcVideoView looping = playClip(game);
        looping.setLoop(true);
        // Seeking to 4000 reaches the clip's end: a looping video keeps playing from 0.
        looping.seekTo(4000);
        assertTrue(looping.isPlaying());
        assertEquals(0, looping.getCurrentPosition());

        // The looping widget is removed first so that video() finds the new one.
        Cocos2dxVLCVideoHelper.removeVideoWidget(looping.ID);
        VlcVideoView once = playClip(game);
        once.seekTo(4000);
        assertFalse(once.isPlaying());
        assertEngineGot("nativeExecuteVideoCallback(" + once.ID + ", 3)");
    }

    @Test
    public void callsForAnUnknownTagAreIgnored() {
        startGame();
        // Tag 9999 was never created; these calls must not throw, and the test passes by running
        // to its end.
        Cocos2dxVLCVideoHelper.startVideo(9999);
        Cocos2dxVLCVideoHelper.setVideoRect(9999, 0, 0, 10, 10);
        Cocos2dxVLCVideoHelper.removeVideoWidget(9999);
        idle();
    }
}
