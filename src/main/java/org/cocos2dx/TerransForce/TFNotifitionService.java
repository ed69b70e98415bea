/*
 * Posts a status-bar notification that opens the app's launcher activity when tapped. onStart
 * reads a serialized TFNotificationMessage from the start intent, copies its text into mmessage
 * and calls showNotification, which builds the notification from mmessage. A static list of queued
 * messages can also feed mmessage: checkPushStatue pops the head message once its mark time has
 * passed, and PushThread polls it about every millisecond and shows a notification on each hit.
 * mmessage is the shared hand-off, so it must be set before showNotification runs.
 */
package org.cocos2dx.TerransForce;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.wanshu.yys.R;

import java.util.ArrayList;
import java.util.List;

public class TFNotifitionService extends Service {
	/**
	 * Static, so the queue is shared by every instance of the service and by PushThread.
	 */
	static List<TFNotificationMessage> mMessageList = new ArrayList<TFNotificationMessage>();

	Context context = this;

	String mmessage = "";

	public TFNotifitionService() {
		System.out.println("TFNotifitionService.TFNotifitionService()");
	}

	public TFNotifitionService(Context context) {

	}

	public boolean checkPushStatue() {
		long now = System.currentTimeMillis();

		if (mMessageList.size() > 0) {
			// Only the first queued message is checked
			for (int index = 0; index < mMessageList.size(); index++) {
				// The mark is compared with epoch milliseconds, so a mark of 1000 with now at 1500
				// counts as due and fires.
				if (mMessageList.get(index).getMark() < now) {
					mmessage = mMessageList.get(index).getMessage();
					// Removing the message before returning means each due message is shown only
					// once.
					mMessageList.remove(index);
					return true;
				}
				break;
			}
		}

		return false;
	}

	public class PushThread implements Runnable {
		@Override
		public void run() {
			System.out.println("TFNotifitionService.PushThread.run()"
					+ mMessageList.size());
			while (true) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (checkPushStatue()) {
					showNotification();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("onCreate()" + mMessageList.size());
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Only an intent that carries the serialized message under TerransForce.SER_KEY produces a
		// notification.
		if (intent != null) {
			TFNotificationMessage message = (TFNotificationMessage) intent
					.getSerializableExtra(TerransForce.SER_KEY);
			mmessage = message.getMessage();
			showNotification();
		}
	}

	public void showNotification() {
		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		mIntent.setClassName(TFNotifitionService.this,
				"org.cocos2dx.TerransForce.TerransForce");
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent appIntent = PendingIntent.getActivity(
				TFNotifitionService.this, 0, mIntent, 0);

		Notification.Builder builder = new Notification.Builder(
				TFNotifitionService.this).setContentTitle("") // 设置标题
				.setContentText(mmessage) // 设置内容
				.setSmallIcon(R.drawable.ic_launcher) // 设置小图标
				.setAutoCancel(true) // 自动消除
				.setOngoing(false)// 设置是否是正在进行的通知
				.setWhen(System.currentTimeMillis()) // 通知产生的时间，会在通知信息里显示
				.setContentIntent(appIntent); // 设置通知的点击事件

		Notification notification = null;
		// Builder.build() exists only from API 16 (JELLY_BEAN), so older devices use
		// getNotification instead.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.getNotification();
		} else {
			notification = builder.build();
		}
		// Every notification uses the app_name resource id as its id, so each new one replaces the
		// previous one instead of stacking.
		NotificationManager notificationManager = (NotificationManager) TFNotifitionService.this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 执行通知
		notificationManager.notify(R.string.app_name, notification);
	}
}
