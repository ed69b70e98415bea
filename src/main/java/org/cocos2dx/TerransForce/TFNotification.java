/*
 * Game activity that forwards notification requests from static calls to a service. pushMessage
 * wraps the text, the scaled mark and the id in a TFNotificationMessage. The instance stored in
 * onCreate then starts TFNotifitionService with that message in a Bundle. The native library loads
 * when the class is initialised, and the GL view uses 8-bit RGBA with a 16-bit depth and 8-bit
 * stencil buffer.
 */
package org.cocos2dx.TerransForce;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TFNotification extends Cocos2dxActivity {
	/**
	 * The last instance that ran onCreate. pushMessage needs it set and throws
	 * NullPointerException otherwise.
	 */
	public static TFNotification mNotificationObj = null;
	public static final String SER_KEY = "org.cocos2dx.mangEngine.TFNotification.message";

	/**
	 * Multiplier applied to mark in pushMessage, so a mark of 30 is stored as 30000.
	 */
	public static final int convert = 1000;

	public static void removeNotification() {
		System.out.println("TFNotification.removeNotification()");
	}

	public static void pushMessage(String param, long mark, int id) {
		System.out.println("TFNotification.passFromJni()" + mark);

		TFNotificationMessage message = new TFNotificationMessage();
		message.setMessage(param);
		message.setMark(mark * convert);
		message.setId(id);

		mNotificationObj.SerializeMethod(message);
	}

	// 序列化消息并交给通知服务
	public void SerializeMethod(TFNotificationMessage message) {
		// The service reads the message under TerransForce.SER_KEY, the key the alarm's receiver
		// hands on.
		Intent service = new Intent();
		service.setClass(this, TFNotifitionService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(TerransForce.SER_KEY, message);
		service.putExtras(bundle);
		startService(service);
		
		System.out.println("Push notify message.");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	static
	{
		// Runs once when the class is initialised, before any instance is created or static method
		// runs.
		System.loadLibrary("TFNotification");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("com.ea.product.TFNotification", "onCreate");		
		super.onCreate(savedInstanceState);
		 
		// 不锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TFNotification.mNotificationObj = this; 
	}
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Log.e("com.ea.product.TFNotification", "onCreateView");
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        return glSurfaceView;
    }


	@Override
	public void onDestroy()
	{ 
		super.onDestroy();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
