/*
 * Posts and cancels status-bar notifications for the game through the Android NotificationManager,
 * using the activity stored by the single-argument init. Each notification's id is the hashCode of
 * its description text, so the text passed to setLocalTimer is the handle later passed to
 * cancelLocalTimer. The notification methods return 0 on success and -1 when any exception occurs,
 * logging the exception's message under the CCPush tag. The other entry points return fixed
 * results: -1 for ints, an empty version string and a null params object.
 */
package org.cocos2dx.TerransForce;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.wanshu.yys.R;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class CCPushHelper {

	protected static Context gContext = null;
	/**
	 * Set only by init(Cocos2dxActivity). Every notification method dereferences it, so calling
	 * one before that init throws inside its try and returns -1.
	 */
	protected static Cocos2dxActivity mCocos2dxActivity = null;
	
	public static void init(Cocos2dxActivity activity){
		mCocos2dxActivity = activity;
	}
	
	public static void init(Cocos2dxActivity activity, String appKey,
			String channel) {
	}
	
	public static void init(Cocos2dxActivity activity, String appKey,
			String channel, boolean imModel) {
	}
	
	public static void init(Cocos2dxActivity activity, boolean imModel) {
	}
	
	public static void setAccount(String string) {
	}

	public static void delAccount() {
	}

	public static void setTags(String passString) {
	}
	
	public static void delTags(String passString) {
	}
	
	public static void setDebugMode(boolean debug) {
	}
	
	public static void setDebugModeForAnalytics(boolean debug) {	
	}
	
	public static void executeAnalytics(String eventId) {
	}
	
	public static void executeAnalytics(String eventId,HashMap<String, Object> params) {
	}
	
	public static void setPushSwitchState(boolean open) {
	}
	
	public static int setSilentTime(int startHour, int startMinute, int endHour, int endMinute) {
		return -1;
	}
	
	public static int delSilentTime() {
		return -1;
	}
	
	public static String getSDKVersion() {
		return "";
	}
	
	public static JSONObject getParams(Intent intent){
		return null;
	}
	
	public static int sendImMessage(String targetId, String imChannel,
			String message, String sessionId) {
		return -1;
	}
	
	/**
	 * Posts the notification at once. The when value is parsed as a long and only sets the time
	 * the notification displays, so a non-numeric value such as "abc" throws NumberFormatException
	 * and the method returns -1.
	 */
	public static int setLocalTimer(String when, String description){
		boolean isSucc = false;
		
		try {
			NotificationManager mNotificationManager = 
				    (NotificationManager)CCPushHelper.mCocos2dxActivity.getSystemService(Context.NOTIFICATION_SERVICE);

			// Tapping the notification launches Cocos2dxActivity. Request code 0 and flags 0 mean
			// each call asks the system for a matching PendingIntent for the same intent.
			Intent intent = new Intent(mCocos2dxActivity, Cocos2dxActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(mCocos2dxActivity, 0, intent, 0);
		
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mCocos2dxActivity);

			// Auto-cancel removes the notification once it is tapped, and DEFAULT_ALL applies the
			// default sound, vibration and lights.
			builder.setContentTitle(description)
			        .setContentText(description)
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setDefaults(Notification.DEFAULT_ALL)
					.setContentIntent(pendingIntent)
			        .setAutoCancel(true)
			        .setWhen(Long.parseLong(when));

			
			// Equal descriptions give equal ids, so a second call with the text "Daily reward"
			// replaces the first notification instead of adding another. Different texts whose
			// hash codes happen to match also share an id.
			int hashBody = description.hashCode();
			mNotificationManager.notify(hashBody, builder.build());
			
			isSucc = true;
		} catch (Exception ex) {
			Log.d("CCPush", ex.getMessage());

			isSucc = false;
		}
		if (isSucc) {
			return 0;
		} else {
			return -1;
		}
	}
	
	/**
	 * Only the description matters here: it is hashed the same way as in setLocalTimer to find the
	 * id, and when is never read. Cancelling an id that is not showing still returns 0.
	 */
	public static int cancelLocalTimer(String when, String description){
		boolean isSucc = false;
		
		try {
			NotificationManager mNotificationManager = 
				    (NotificationManager)CCPushHelper.mCocos2dxActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		    
			int hashBody = description.hashCode();
			mNotificationManager.cancel(hashBody);
			
			isSucc = true;
		} catch (Exception ex) {
			Log.d("CCPush", ex.getMessage());
			
			isSucc = false;
		}
		if (isSucc) {
			return 0;
		} else {
			return -1;
		}
	}
	
	/**
	 * Removes every notification this app has posted, not only those created by setLocalTimer.
	 */
	public static int cancelAllLocalTimer() {
		boolean isSucc = false;

		try {
			NotificationManager mNotificationManager = (NotificationManager) CCPushHelper.mCocos2dxActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);

			mNotificationManager.cancelAll();

			isSucc = true;
		} catch (Exception ex) {
			Log.d("CCPush", ex.getMessage());

			isSucc = false;
		}
		if (isSucc) {
			return 0;
		} else {
			return -1;
		}
	}
	
	/**
	 * Pairs an analytics event id with its parameter map. The constructor and setter store the map
	 * by reference without copying it.
	 */
	static class AnalyticsBean{
		private String eventId;
		private HashMap<String, Object> params;

		public AnalyticsBean(String eventId,HashMap<String, Object> params){
			this.eventId = eventId;
			this.params = params;
		}
		public String getEventId() {
			return eventId;
		}
	
		public HashMap<String, Object> getParams() {
			return params;
		} 
		public void setEventId(String eventId) {
			this.eventId = eventId;
		}
		public void setParams(HashMap<String, Object> params) {
			this.params = params;
		} 	
		
	}
}
