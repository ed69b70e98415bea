/*
 * Wraps a libVLC MediaPlayer in a SurfaceView that sizes itself to the video and reports playback
 * events to one listener. The constructor builds a VlcPlayer, gives it a MediaPlayer set up from
 * shared preferences, binds this view as its video output and maps player callbacks onto the
 * EVENT_ codes. Most control methods pass straight through to that VlcPlayer. Layout merges two
 * sizes: the rect given through setVideoRect and the video size reported to onVideoSizeChanged.
 * fixSize turns them into the visible rect that onMeasure reports, while pause stores a resume
 * position and marks the view detached so the next start reattaches and seeks back.
 */
package org.videolan.vlc;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.listener.MediaListenerEvent;
import org.videolan.vlc.listener.MediaPlayerControl;
import org.videolan.vlc.listener.VideoSizeChange;
import org.videolan.vlc.util.LogUtils;
import org.videolan.vlc.util.VLCInstance;
import org.videolan.vlc.util.VLCOptions;

public class VlcVideoView extends SurfaceView implements
		MediaPlayerControl, VideoSizeChange {
	private final String tag = "[VlcVideoView]";
	/**
	 * Passed back as the first argument of every listener callback, so one OnVideoEventListener
	 * can tell several views apart.
	 */
	public int ID = 0;
	/**
	 * Rect requested through setVideoRect; fixSize uses it as the area to fit the video into.
	 */
	protected int mViewLeft = 0;
	protected int mViewTop = 0;
	protected int mViewWidth = 0;
	protected int mViewHeight = 0;
	/**
	 * Rect the picture actually takes after fixSize, applied as layout margins and as the surface
	 * buffer size.
	 */
	protected int mVisibleLeft = 0;
	protected int mVisibleTop = 0;
	protected int mVisibleWidth = 0;
	protected int mVisibleHeight = 0;
	/**
	 * Guards attachView against attaching twice; pause clears it so that start attaches again.
	 */
	protected boolean _viewAttached = false;
	private boolean mirror = false;
	private int rotation = 0;
	private VlcPlayer videoMediaLogic;
	/**
	 * Position saved by pause for start to seek back to; 0 means start does not seek.
	 */
	private int _videoCurPosition = 0;
	FrameLayout _layout = null;
	ImageView _imageView = null;
	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mKeepRatio = true;
	OnVideoEventListener _onVideoEventListener = null;

	/**
	 * Codes sent as the second argument of onVideoEvent.
	 */
	private static final int EVENT_PLAYING = 0;	//	播放中
	private static final int EVENT_PAUSED = 1;	//	暂停
	private static final int EVENT_STOPPED = 2;	//	停止
	private static final int EVENT_COMPLETED = 3;	//	结束
	private static final int EVENT_TIMECHANGED = 4;	//	进度
	/**
	 * 播放状态
	 */
	public interface OnVideoEventListener {
		void onVideoEvent(int videoID, int event);
	}


	/**
	 * vlc视频显示控件
	 * 
	 * @param context
	 * 
	 * @param _layout
	 *            需要添加的界面布局
	 */
	public VlcVideoView(Context context, int videoID, FrameLayout _layout) {
		this(context, null);
		this.ID = videoID;
		this._layout = _layout;
	}

	/**
	 * vlc视频显示控件
	 * 
	 * @param context
	 * 
	 */
	public VlcVideoView(Context context) {
		this(context, null);
	}

	public VlcVideoView(Context context, int videoID) {
		this(context, null);
		this.ID = videoID;
	}

	/**
	 * vlc视频显示控件
	 * 
	 * @param context
	 * 
	 */
	public VlcVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * vlc视频显示控件
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public VlcVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In a layout editor preview no player is built, so videoMediaLogic stays null.
		if (isInEditMode()) {
			return;
		}

		// getVideoLogic runs during construction, so a subclass override runs before that
		// subclass's own fields are initialised.
		videoMediaLogic = getVideoLogic(context);
		videoMediaLogic.setVideoSizeChange(this);

		videoMediaLogic.isTextureView = false;
		MediaPlayer mediaPlayer = new MediaPlayer(VLCInstance.get(context));
		// Audio output and equalizer are read from the app's default shared preferences each time
		// a view is built.
		String aout = VLCOptions.getAout(PreferenceManager
				.getDefaultSharedPreferences(context));
		mediaPlayer.setAudioOutput(aout);
		mediaPlayer.setEqualizer(VLCOptions.getEqualizer(context));
		videoMediaLogic.setMediaPlayer(mediaPlayer);
		// Binds this surface to the player's video output now that the player exists; attachView
		// reaches the player through videoMediaLogic.
		attachView();
		// Translates player callbacks into EVENT_ codes; callbacks with empty bodies send nothing,
		// and no branch does anything while no listener is set.
		setMediaListenerEvent(new MediaListenerEvent() {
			@Override
			public void eventPlay(boolean playing) {
				if (playing) {
					if (_onVideoEventListener != null) {
						LogUtils.i("MediaListenerEvent: playing:"+videoMediaLogic.getPath());
						_onVideoEventListener.onVideoEvent(ID, EVENT_PLAYING);
					}
				} else {
					if (_onVideoEventListener != null) {
						LogUtils.i("MediaListenerEvent: pause"+videoMediaLogic.getPath());

						_onVideoEventListener.onVideoEvent(ID, EVENT_PAUSED);
					}
				}
			}

			@Override
			public void eventPlayInit(boolean playing) {

			}

			@Override
			public void eventStop(boolean stopping) {
				// stopping is true when the video reached its end: EVENT_COMPLETED, else EVENT_STOPPED.
				if (_onVideoEventListener != null) {
					_onVideoEventListener.onVideoEvent(ID, stopping ? EVENT_COMPLETED : EVENT_STOPPED);
				}
			}

			@Override
			public void eventReachEnd() {

			}

			@Override
			public void eventTimeChanged() {
				// 播放进度
				if (_onVideoEventListener != null) {
					LogUtils.i("MediaListenerEvent: eventTimeChanged:"+videoMediaLogic.getPath());

					_onVideoEventListener.onVideoEvent(ID, EVENT_TIMECHANGED);
				}
			}

			@Override
			public void eventPositionChanged() {

			}

			@Override
			public void eventBuffing(int event, float buffing) {
				// 出现缓冲
			}

			@Override
			public void eventError(int event, boolean error) {

			}
		});
	}

	private void attachView() {
		if (_viewAttached) {
			return;
		}
		try {
			// The flag is raised before the output calls, so any later call returns at the check
			// above.
			_viewAttached = true;
			IVLCVout ivlcVout = videoMediaLogic.getMediaPlayer().getVLCVout();
			ivlcVout.setVideoView(this);
			ivlcVout.attachViews(videoMediaLogic);
			// Both flags on the VlcPlayer record that its output now has this surface.
			videoMediaLogic.isAttached = true;
			videoMediaLogic.isAttachedSurface = true;
			Log.i("VlcVideoView", "attachView");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void dettachView() {
		try {
			// Errors from the output are printed and not passed on.
			videoMediaLogic.getMediaPlayer().getVLCVout().detachViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the video buffer size and the rotation of the view.
	 * 
	 * @param videoWidth
	 * @param videoHeight
	 * @param orientation
	 */
	public void adjustAspectRatio(int videoWidth, int videoHeight,
			int orientation) {
		// A zero in either dimension means the size is unknown; the product test catches both in
		// one check.
		if (videoWidth * videoHeight == 0)
			return;

		// The surface buffer takes the stored video size, not the arguments; callers in this file
		// pass those same fields.
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			getHolder().setFixedSize(mVideoWidth, mVideoHeight);
		}

		// Only an orientation of 180 is applied; any other value, 90 included, leaves the view
		// unrotated.
		if (orientation == 180) {
			setRotation(180);
		} else {
			setRotation(0);
		}
	}

	@Override
	public boolean canControl() {
		return videoMediaLogic.canControl();
	}

	@Override
	public boolean canPause() {
		return videoMediaLogic.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return videoMediaLogic.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return videoMediaLogic.canSeekForward();
	}

	public void fixSize() {
		if (mViewWidth != 0 && mViewHeight != 0) {
			if (mKeepRatio) {
				// Cross-multiplying compares aspect ratios without division. For a 1000x500 rect
				// and 1920x1080 video, 960000 < 1080000, so the second branch gives width
				// 500*1920/1080 = 888 (integer division), height 500 and a left offset of
				// (1000-888)/2 = 56.
				if (mVideoWidth * mViewHeight > mViewWidth * mVideoHeight) {
					mVisibleWidth = mViewWidth;
					mVisibleHeight = mViewWidth * mVideoHeight / mVideoWidth;
				} else if (mVideoWidth * mViewHeight < mViewWidth * mVideoHeight) {
					mVisibleWidth = mViewHeight * mVideoWidth / mVideoHeight;
					mVisibleHeight = mViewHeight;
				} else {
					mVisibleWidth = mViewWidth;
					mVisibleHeight = mViewHeight;
				}
				mVisibleLeft = mViewLeft + (mViewWidth - mVisibleWidth) / 2;
				mVisibleTop = mViewTop + (mViewHeight - mVisibleHeight) / 2;
			} else {
				mVisibleLeft = mViewLeft;
				mVisibleTop = mViewTop;
				mVisibleWidth = mViewWidth;
				mVisibleHeight = mViewHeight;
			}
		} else {
			// With no view rect, the video's own size is shown at the rect origin.
			mVisibleLeft = mViewLeft;
			mVisibleTop = mViewTop;
			mVisibleWidth = mVideoWidth;
			mVisibleHeight = mVideoHeight;
		}
		// WRAP_CONTENT params carry only the offset; the size comes from onMeasure, which reports
		// the visible size, and from the surface's fixed size.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = mVisibleLeft;
		lp.topMargin = mVisibleTop;
		setLayoutParams(lp);
		getHolder().setFixedSize(mVisibleWidth, mVisibleHeight);
	}

	@Override
	public int getAudioSessionId() {
		return videoMediaLogic.getAudioSessionId();
	}

	@Override
	public int getBufferPercentage() {
		return videoMediaLogic.getBufferPercentage();
	}

	@Override
	public int getCurrentPosition() {
		return videoMediaLogic.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return videoMediaLogic.getDuration();
	}

	public MediaPlayer getMediaPlayer() {
		return videoMediaLogic.getMediaPlayer();
	}

	@Override
	public boolean getMirror() {
		return mirror;
	}

	public String getPath() {
		return videoMediaLogic.getPath();
	}

	@Override
	public float getPlaybackSpeed() {
		return videoMediaLogic.getPlaybackSpeed();
	}

	/**
	 * Fetching the output also attaches this view if pause had cleared the flag; any exception
	 * yields null.
	 */
	public IVLCVout getVOut() {
		try {
			IVLCVout vout = videoMediaLogic.getMediaPlayer().getVLCVout();
			attachView();
			return vout;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Factory for the player logic, called from the constructor; a subclass can return its own
	 * VlcPlayer.
	 */
	public VlcPlayer getVideoLogic(Context context) {
		return new VlcPlayer(context, VLCInstance.get(context));
	}

	public int getVideoRotation() {
		return rotation;
	}

	@Override
	public boolean isLoop() {
		return videoMediaLogic.isLoop();
	}

	@Override
	public boolean isPlaying() {
		return videoMediaLogic.isPlaying();
	}

	@Override
	public boolean isPrepare() {
		return videoMediaLogic.isPrepare();
	}

	/**
	 * 图像释放
	 */
	public void onDestory() {
		// The null check covers views built in edit mode, where no player exists.
		if (videoMediaLogic != null)
			videoMediaLogic.onDestory();
		LogUtils.i(tag, "onDestory");
	}

	/** {@inheritDoc} */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only a real layout change reapplies buffer size and rotation, posted to run after the
		// current layout pass.
		if (changed) {
			LogUtils.i(tag, "onVideoSizeChanged   onLayout="
					+ String.valueOf(mVideoWidth) + "x"
					+ String.valueOf(mVideoHeight));
			post(new Runnable() {
				@Override
				public void run() {
					adjustAspectRatio(mVideoWidth, mVideoHeight, rotation);
				}
			});
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Measure specs from the parent are ignored: once a video size is known the view reports
		// the fitted size from fixSize, otherwise the raw rect, which is 0x0 before setVideoRect.
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			setMeasuredDimension(mVisibleWidth, mVisibleHeight);
		} else {
			setMeasuredDimension(mViewWidth, mViewHeight);
		}
	}

	public void onStop() {
		videoMediaLogic.onStop();
	}

	@Override
	public void onVideoSizeChanged(final int videoWidth, final int videoHeight,
			final int visibleWidth, final int visibleHeight,
			final int orientation) {
		LogUtils.i(
				tag,
				"onVideoSizeChanged   video=" + String.valueOf(videoWidth)
						+ "x" + String.valueOf(videoHeight) + " visible="
						+ String.valueOf(visibleWidth) + "x"
						+ String.valueOf(visibleHeight) + "   orientation="
						+ String.valueOf(orientation));
		// Zero sizes are dropped, and an unchanged size returns early even if the orientation
		// differs, so rotation only updates together with a new size.
		if (videoWidth * videoHeight == 0)
			return;
		if (mVideoWidth == videoWidth && mVideoHeight == videoHeight)
			return;
		mVideoWidth = videoWidth;
		mVideoHeight = videoHeight;
		rotation = orientation;
		// Posted so the surface holder and rotation are changed from the view's message queue, and
		// the view's rect is fitted to the real video size.
		post(new Runnable() {
			@Override
			public void run() {
				adjustAspectRatio(mVideoWidth, mVideoHeight, rotation);
				fixSize();
			}
		});
	}

	@Override
	public void pause() {
		videoMediaLogic.pause();
		_videoCurPosition = 0;
		// The resume point is 500 before the current position, floored at 100: at 3200 it saves
		// 2700, at 300 it saves 100. If the player cannot be controlled it stays 0 and start will
		// not seek.
		if (videoMediaLogic.canControl()) {
			_videoCurPosition = videoMediaLogic.getCurrentPosition();
			_videoCurPosition = _videoCurPosition - 500;
			if (_videoCurPosition <= 0) {
				_videoCurPosition = 100;
			}
		}
		// Cleared so the next start runs attachView again.
		_viewAttached = false;
	}

	@Override
	public void seekTo(int pos) {
		videoMediaLogic.seekTo(pos);
	}

	@Override
	public void seekTo(long sec) {
		videoMediaLogic.seekTo(sec);

	}

	public void setKeepRatio(boolean keep) {
		mKeepRatio = keep;
		// Refits at once with the current view and video sizes.
		fixSize();
	}

	@Override
	public void setLoop(boolean loop) {
		videoMediaLogic.setLoop(loop);
	}

	public void setMedia(MediaPlayer mediaPlayer) {
		videoMediaLogic.setMedia(mediaPlayer);
	}

	public void setMediaListenerEvent(MediaListenerEvent mediaListenerEvent) {
		videoMediaLogic.setMediaListenerEvent(mediaListenerEvent);
	}

	@Override
	public void setMirror(boolean fromLeftToRight) {
		mirror = fromLeftToRight;
		// A horizontal scale of -1 mirrors the picture left to right.
		if (fromLeftToRight) {
			setScaleX(-1);
		} else {
			setScaleX(1);
		}
	}

	public void setOnCompletionListener(
			OnVideoEventListener onVideoEventListener) {
		_onVideoEventListener = onVideoEventListener;
	}

	@Override
	public void setPath(String path) {
		videoMediaLogic.setPath(path);
	}

	@Override
	public boolean setPlaybackSpeedMedia(float scale) {
		return videoMediaLogic.setPlaybackSpeedMedia(scale);
	}

	/**
	 * The rect ends up as layout margins and size through fixSize.
	 */
	public void setVideoRect(int x, int y, int w, int h) {
		mViewLeft = x;
		mViewTop = y;
		mViewWidth = w;
		mViewHeight = h;

		// Until the player reports a size, the rect itself stands in as the video size, so fixSize
		// takes its equal-ratio branch and fills the rect.
		if (mVideoWidth == 0 || mVideoHeight == 0) {
			mVideoWidth = mViewWidth;
			mVideoHeight = mViewHeight;
		}

		// Still zero here only when the rect is also empty, in which case nothing is refitted.
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			fixSize();
		}
	}

	@Override
	public void start() {
		// Reattaches if pause detached, then resumes and seeks back to the position pause saved.
		attachView();
		videoMediaLogic.start();
		if (_videoCurPosition > 0) {
			videoMediaLogic.seekTo(_videoCurPosition);
		}
	}

	@Override
	public void startPlay() {
		// Clearing the saved position keeps a later start from seeking to where an earlier pause
		// left off.
		_videoCurPosition = 0;
		videoMediaLogic.startPlay();
	}

}
