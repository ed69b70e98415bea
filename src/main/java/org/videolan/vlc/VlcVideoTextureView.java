/*
 * Shows LibVLC video in a TextureView and forwards playback control to a VlcPlayer built in the
 * constructor. When the texture becomes available, its Surface is handed to that player. The
 * player reports the video size back through onVideoSizeChanged, which stores it and posts
 * adjustAspectRatio to scale and center the picture; onLayout repeats that fit whenever the view's
 * bounds change. The fitted rectangle saved by adjustAspectRatio is reused at end of playback to
 * lay an ImageView holding the last frame over the video in the optional FrameLayout. Play, pause,
 * stop, completion and time changes are reported to an OnVideoEventListener, tagged with this
 * view's ID.
 */
package org.videolan.vlc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.listener.MediaListenerEvent;
import org.videolan.vlc.listener.MediaPlayerControl;
import org.videolan.vlc.listener.VideoSizeChange;
import org.videolan.vlc.util.LogUtils;
import org.videolan.vlc.util.VLCInstance;

public class VlcVideoTextureView extends TextureView
		implements MediaPlayerControl , VideoSizeChange{
	private final String tag = "VlcVideoView";
	
	// event types reported to OnVideoEventListener
	private static final int EVENT_PLAYING = 0;
	private static final int EVENT_PAUSED = 1;
	private static final int EVENT_STOPPED = 2;
	private static final int EVENT_COMPLETED = 3;
	private static final int EVENT_TIMECHANGED = 4;
	/**
	 * Passed as the first argument of every onVideoEvent call, so one listener can tell several
	 * views apart.
	 */
	public int ID = 0;
	/**
	 * Overlay holding the last frame; set only by eventReachEnd and cleared by removeImageView.
	 */
	ImageView _imageView=null;
	/**
	 * Visible video size from the last onVideoSizeChanged, kept so onLayout can redo the fit after
	 * a resize.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	FrameLayout _layout=null;

	/**
	 * 适配变换后的VideoSurface
	 */
	public void adjustAspectRatio(int videoWidth,int videoHeight,int orientation) {
		// Fits the video inside the view while keeping its ratio. A zero width or height returns
		// before the ratio below would divide by zero, leaving the previous transform in place.
		if (videoWidth * videoHeight == 0) {
			return;
		}
		int viewWidth =  getWidth();
		int viewHeight =getHeight();
		
		int newWidth;
		int newHeight;
		double aspectRatio = (double) viewWidth / (double)viewHeight;
		double videoRatio = (double)videoWidth / (double)videoHeight;
		// Example for the landscape branch: a 1080x1920 view (ratio 0.5625) with an 800x400 video
		// (ratio 2.0) takes the else path and gives 1080x540.
		if (videoWidth > videoHeight) {
			// 宽 > 高
			if (aspectRatio > videoRatio) {
				newHeight = viewHeight;
				newWidth = (int) (viewHeight * videoRatio);
			} else {
				newWidth = viewWidth;
				newHeight = (int) (viewWidth / videoRatio);
			}
		} else {
			// Portrait or square video fills the view height, unless its width would then be wider
			// than the view: then it fills the width. Example: a 1080x1920 view with a 480x640 video
			// gives 1080x1440 and ty=240.
			newWidth = (int) (viewHeight * videoRatio);
			newHeight = viewHeight;
			if (newWidth > viewWidth) {
				newWidth = viewWidth;
				newHeight = (int) (viewWidth / videoRatio);
			}
		}
		// Half the leftover space on each axis centers the picture; for the 800x400 example, tx is
		// 0 and ty is (1920-540)/2 = 690.
		float tx = (float) (viewWidth - newWidth) / 2;
		float ty = (float) (viewHeight - newHeight) / 2;
		// Saved so eventReachEnd can place the last-frame overlay exactly over the fitted picture.
		xoffset=tx;
		yoffset=ty;
		vwidth=newWidth;
		vheight=newHeight;
		Matrix matrix = new Matrix();
		super.getTransform(matrix);

		// A TextureView stretches its content to the full view, so scaling by fitted size over
		// view size restores the video's ratio. setScale replaces the matrix, so repeated calls do
		// not compound. The scale pivots at the top-left corner, which is why the centering
		// translation comes after it.
		matrix.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
		matrix.postTranslate(tx, ty);
		super.setTransform(matrix);

		
		// Only an orientation of exactly 180 turns the view; any other value resets rotation to 0.
		if(orientation == 180) {
			setRotation(180);
		}
		else {
			setRotation(0);
		}
		LogUtils.i("VlcVideoView", "onVideoSizeChanged   newVideo=" + newWidth + "x" + newHeight);
	}
	
	/**
	 * 是否保持原视频大小
	 */
	public void setKeepRatio(boolean isKeep) {
		
	}

	/**
	 * Ties the texture's lifetime to the player: the Surface is handed over once the texture
	 * exists.
	 */
	private TextureView.SurfaceTextureListener videoSurfaceListener = new SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			videoMediaLogic.setSurface(new Surface(surface), null);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			videoMediaLogic.onSurfaceTextureDestroyedUI();
			// Returning true lets the TextureView release the SurfaceTexture itself after this
			// callback.
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			
		}
	};


	public VlcVideoTextureView(Context context,int iD) {
		this( context, null);
		ID=iD;
	}
	
	/**
	 * The layout is where the last-frame overlay is added; without one, eventReachEnd shows no
	 * overlay.
	 */
	public VlcVideoTextureView(Context context,int iD,FrameLayout layout) {
		this( context, null);
		ID=iD;
		_layout=layout;
	}
	public VlcVideoTextureView(Context context) {
		this( context, null);
	}

	public VlcVideoTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	float xoffset=0,yoffset=0;
	int vwidth=0,vheight=0;
	private int rotation;
	public VlcVideoTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In a layout editor preview no player is created, so videoMediaLogic stays null.
		if (isInEditMode()) {
			return;
		}
		videoMediaLogic = getVideoLogic(context);
		// Registers this view for onVideoSizeChanged callbacks, which drive the aspect fit.
		videoMediaLogic.setVideoSizeChange(this);//设置视频大小变化监听器
		videoMediaLogic.isTextureView=true;
		setSurfaceTextureListener(videoSurfaceListener);
		setMediaListenerEvent(new MediaListenerEvent() {
			
			// Detaches the last-frame overlay; any exception from the removal is ignored.
			private void removeImageView() {
				try {
					if (_imageView!=null){
						_layout.removeView(_imageView);
						_imageView=null;	
					}
				} catch (Exception e) {
				}
				
			}

			@Override
			public void eventBuffing(int event, float buffing) {
				
			}

			@Override
			public void eventError(int error, boolean isComplete) {
				
			}

			@Override
			public void eventPlay(boolean isPlaying) {
				// True reports EVENT_PLAYING and false reports EVENT_PAUSED, each only when a
				// listener is set.
				if (isPlaying) {
					if (_onVideoEventListener!=null) {
						LogUtils.i("MediaListenerEvent: playing:"+videoMediaLogic.getPath());
						_onVideoEventListener.onVideoEvent(ID, EVENT_PLAYING);
					}
					Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1000
                            );
					
				} else {
					if (_onVideoEventListener!=null) {
						LogUtils.i("MediaListenerEvent: pause"+videoMediaLogic.getPath());
						_onVideoEventListener.onVideoEvent(ID, EVENT_PAUSED);
					}
				}
			}

			@Override
			public void eventPlayInit(boolean isPlaying) {
				
			}

			@Override
			public void eventPositionChanged() {
				
			}

			@Override
			public void eventReachEnd() {

				// Any earlier overlay is removed first, so only one last-frame image sits in the
				// layout.
				removeImageView();
				if (_layout==null)
					return;
				int w=VlcVideoTextureView.this.getWidth();
				int h=VlcVideoTextureView.this.getHeight();
				// If adjustAspectRatio never ran, the overlay falls back to the whole view at
				// offset 0, 0, since the offsets keep their initial values.
				if (vwidth==0||vheight==0){
				
					vwidth=w;
					vheight=h;
				}
				int left=(int)xoffset;
				int top=(int)yoffset;
				int right=vwidth+left;
				int bottom=vheight+top;
				// 用最后一帧覆盖在视频位置上
				final Bitmap bitmap = getBitmap(vwidth,
					vheight);
				// The overlay stays until the next eventTimeChanged or reach-end event removes it.
				_imageView = new ImageView(getContext());
				{
					FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					_imageView.setImageBitmap(bitmap);
					params.width=vwidth;
					params.height=h;
					_imageView.setX(left);
					_imageView.setY(top);
					
					_layout.addView(_imageView);
				}
				
			}

			@Override
			public void eventStop(boolean isReachEnd) {
				if (_onVideoEventListener!=null) {
					// isReachEnd selects EVENT_COMPLETED instead of EVENT_STOPPED.
					_onVideoEventListener.onVideoEvent(ID, isReachEnd ? EVENT_COMPLETED : EVENT_STOPPED);
				}
			}

			@Override
			public void eventTimeChanged() {
				// A time change removes the overlay left by eventReachEnd before reporting
				// EVENT_TIMECHANGED.
				removeImageView();
				if (_onVideoEventListener!=null) {
					LogUtils.i("MediaListenerEvent: eventTimeChanged:"+videoMediaLogic.getPath());
					_onVideoEventListener.onVideoEvent(ID, EVENT_TIMECHANGED);
				}
				
			}
			
		});
	}

	@Override
	public int getCurrentPosition() {
		return videoMediaLogic.getCurrentPosition();
	}

	@Override
	public boolean isPrepare() {
		return videoMediaLogic.isPrepare();
	}

	@Override
	public int getDuration() {
		return videoMediaLogic.getDuration();
	}

	@Override
	public void pause() {
		videoMediaLogic.pause();
	}

	@Override
	public int getBufferPercentage() {
		return videoMediaLogic.getBufferPercentage();
	}

	@Override
	public int getAudioSessionId() {
		return videoMediaLogic.getAudioSessionId();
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

	@Override
	public void start() {
		videoMediaLogic.start();
	}

	@Override
	public void startPlay() {
		videoMediaLogic.startPlay();
	}

	@Override
	public void seekTo(int pos) {
		videoMediaLogic.seekTo(pos);
	}

	@Override
	public void seekTo(long pos) {
		videoMediaLogic.seekTo(pos);
	}

	@Override
	public float getPlaybackSpeed() {
		return videoMediaLogic.getPlaybackSpeed();
	}

	@Override
	public boolean setPlaybackSpeedMedia(float speed) {
		return videoMediaLogic.setPlaybackSpeedMedia(speed);
	}

	@Override
	public void setMirror(boolean isMirror) {
		// Stored separately because getMirror reads this flag rather than the view's scale.
		mirror = isMirror;//记录最近设置
				
		if(isMirror)
		{
			// A scaleX of -1 flips the view horizontally around its pivot, which by default is the
			// view center.
			this.setScaleX(-1);
		}
		else
		{
			this.setScaleX(1);
		}

		
	}

	@Override
	public boolean getMirror() {
		return mirror;
	}

	@Override
	public boolean canControl() {
		return videoMediaLogic.canControl();
	}
	private boolean mirror = false; //记录设置内容
	private VlcPlayer videoMediaLogic;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a change of bounds triggers a refit. The post runs adjustAspectRatio after this
		// layout pass, using the last stored video size and rotation.
		if (changed) {
			 LogUtils.i(tag, "onVideoSizeChanged   onLayout=" + mVideoWidth + "x" + mVideoHeight);
			    
			    post(new Runnable() {
					
					@Override
					public void run() {
						adjustAspectRatio(mVideoWidth, mVideoHeight,rotation);
						
					}
				});
		}
	}
	/**
	 * Called from the constructor; each call builds a new VlcPlayer on the LibVLC instance
	 * returned by VLCInstance.get.
	 */
	public VlcPlayer getVideoLogic(Context context) {
		return new VlcPlayer(context, VLCInstance.get(context));
	}

	public void setMediaListenerEvent(MediaListenerEvent mMediaListenerEvent) {
		videoMediaLogic.setMediaListenerEvent(mMediaListenerEvent);
	}

	public MediaPlayer getMediaPlayer() {
		return videoMediaLogic.getMediaPlayer();
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		videoMediaLogic.setMediaPlayer(mediaPlayer);
	}

	public void setMedia(MediaPlayer mediaPlayer) {
		videoMediaLogic.setMedia(mediaPlayer);
	}

	public String getPath() {
		return videoMediaLogic.getPath();
	}

	@Override
	public void setPath(String path) {
		videoMediaLogic.setPath(path);
	}

	public void setAddSlave(String path) {

		videoMediaLogic.setAddSlave(path);
	}

	public void onStop() {
		videoMediaLogic.onStop();
	}

	public void onDestory() {
		// The null check covers a view built in edit mode, where no player exists.
		if (videoMediaLogic != null) {
			videoMediaLogic.onDestory();
		}
		LogUtils.i(tag, "onDestory");
	}

	@Override
	public boolean isLoop() {
		return videoMediaLogic.isLoop();
	}

	@Override
	public void setLoop(boolean isLoop) {
		videoMediaLogic.setLoop(isLoop);
	}

	@Override
	public boolean isPlaying() {
		return videoMediaLogic.isPlaying();
	}

 	@Override
 	public void onVideoSizeChanged(int width, int height,
 			int visible_width, int visible_height,
 			int orientation) {
 		 LogUtils.i(tag, "onVideoSizeChanged   video=" + width + "x" + height + " visible=" + visible_width + "x" + visible_height + "   orientation=" + orientation);
 	    // The zero check uses the coded size, but the values stored for the fit are the visible
 	    // size.
 	    if (width * height == 0) 
 	        return;
 	    
 	    mVideoWidth = visible_width;
 	    mVideoHeight = visible_height;
 	    rotation = orientation;

 	    // Posting queues the fit on the view's message queue, so it runs on the UI thread.
 	    post(new Runnable(){

 			@Override
 			public void run() {
 				adjustAspectRatio(mVideoWidth, mVideoHeight,rotation);
 			}});

 	}
 	
 	/**
 	 * When null, every event is dropped.
 	 */
 	OnVideoEventListener _onVideoEventListener=null;

	/**
	 * Registers the listener for all event types, not only completion.
	 */
	public void setOnCompletionListener(OnVideoEventListener onVideoEventListener) {
		_onVideoEventListener=onVideoEventListener;
	}
	
	public void setVideoRect(int left, int top,int width,int height) {
		 // Bounds set here can be replaced by the parent's next layout pass.
		 setLeft(left);
		 setTop(top);
		 setRight(left+width);
		 setBottom(top+height);
	}
	public int getVideoRotation(){
		return rotation;
	}

	/**
	 * eventType is one of the EVENT_ constants; mID is the view's ID.
	 */
	public interface OnVideoEventListener {
		// 视频事件回调
		public void onVideoEvent(int mID,int eventType);
	}
}
