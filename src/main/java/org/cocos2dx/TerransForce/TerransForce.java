/*
 * Hosts the Cocos2d-x game as its main activity. onCreate loads native code first, preferring an
 * update library copied from external storage over the bundled one, then sets up full-screen mode,
 * the bands around the game area, the SDKs and crash reporting, and finally starts the expansion
 * (OBB) download if that file is missing. The downloader stub created there is connected in
 * onResume and disconnected in onStop; onServiceConnected resumes the download, and progress and
 * state callbacks are passed to Cocos2dxHelper as strings. The static fields set during creation
 * let the static methods called by the game keep the screen awake, change orientation and schedule
 * notification alarms.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.getkeepsafe.relinker.ReLinker;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.notchtools.NotchTools;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.wanshu.yys.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.ObbDownlaod.ObbDownloaderService;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginWrapper;

public class TerransForce extends Cocos2dxActivity implements IDownloaderClient {
    /**
     * Set in onCreateView from the GL view's context; the static orientation and sleep methods
     * return early while it is null.
     */
    protected static Activity mContext = null;
    /**
     * Decor view whose keep-screen-on flag disableDeviceSleep toggles.
     */
    private static View mView = null;//用于控制屏幕常亮
    /**
     * The running game instance: pushMessage schedules alarms through it, and onDestroy compares
     * against it before ending the process.
     */
    public static TerransForce mNotificationObj = null;
    /**
     * Bundle key under which SerializeMethod stores the TFNotificationMessage for
     * TFBroadcastReceiver.
     */
    public static final String SER_KEY = "org.cocos2dx.TerransForce.TerransForce.message";
    /**
     * Milliseconds per second: a message's mark is multiplied by this for both the alarm delay and
     * the repeat interval.
     */
    public static final int convert = 1000;

    private static final String TAG = "[ixbetra]" + TerransForce.class.getSimpleName();

    private IDownloaderService mRemoteService = null;
    private IStub mDownloaderClientStub = null;

    /**
     * Last state received through onDownloadStateChanged, starting at 0.
     */
    private int mState = 0; // 当前下载状态

    /**
     * Any exception that escapes LoadTerransforeceLib is logged here, so onCreate goes on.
     */
    public static void LoadLibs(Context context) {
        try {
            LoadTerransforeceLib(context);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }


    /**
     * If libTerransForceUpdate.so exists under <card>/playmore/<package>/TFDebug/, or under
     * <external storage>/<package>/ when no card is mounted, it is copied into the app's private
     * libs directory and loaded with System.load. Otherwise the bundled TerransForce library is
     * loaded through ReLinker. Bugly is loaded first on both paths.
     */
    public static void LoadTerransforeceLib(Context context) {
        try {
            // A failed version check is only printed, so library loading still runs.
            Cocos2dxHelper.CheckVersion(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String pkgName = context.getApplicationInfo().packageName;
            String soPrefix = TerransForce.getSDPath();

            // getSDPath returns an empty result when storage is not mounted; the else branch then
            // builds the path from the external storage directory directly.
            if (soPrefix.length() > 1) {
                soPrefix += "playmore/";
                soPrefix += pkgName;
                soPrefix += "/TFDebug/";
            } else {
                soPrefix = Environment.getExternalStorageDirectory().getPath() + "/" + pkgName + "/";
            }
            File srcFile = new File(soPrefix + "libTerransForceUpdate.so");

            // 获取本app的libs目录
            File myFilesDir = context.getDir("libs", 0);

            // 拼接出存放更新so文件的路径
            File libPath = new File(myFilesDir, "libTerransForceUpdate.so");

            if (srcFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(srcFile);
                    FileOutputStream fos = new FileOutputStream(libPath);

                    Log.v(TAG, "FileOutputStream:" + fos.toString() + ",soName:" + "libTerransForceUpdate.so");

                    // The whole library is buffered in memory before writing, so copying costs its
                    // full size in heap.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    byte[] readData = baos.toByteArray();
                    fos.write(readData);

                    baos.close();
                    fos.close();
                    fis.close();
                } catch (IOException e) {
                    // A partly copied library is not loaded: the bundled one is loaded below.
                    Log.e(TAG, "Can't copy the update library: " + e);
                    libPath.delete();
                }
            }

            // Both files must exist, so a private copy left from an earlier run is ignored once
            // the source file is removed, and the bundled library is loaded instead.
            if (libPath.exists() && srcFile.exists()) {
                ReLinker.loadLibrary(context, "Bugly");
                System.load(libPath.getAbsolutePath());
            } else {
                ReLinker.loadLibrary(context, "Bugly");
                ReLinker.loadLibrary(context, "TerransForce");
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * For API levels 10 to 22, loads the anw and iomx helper builds that match the platform
     * version. Their failures are only logged. vlcjni and jniloader are then loaded on every
     * version, and a failure there is logged without throwing.
     */
    public static void LoadVlcLibs(Context context) {
        /* VLC */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            try {
                // Example on API 19: the anw chain first matches at KITKAT_WATCH and loads anw.18,
                // while the iomx chain below loads iomx.19.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
                    System.loadLibrary("anw.10");
                else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
                    System.loadLibrary("anw.13");
                else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                    System.loadLibrary("anw.14");
                else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH)
                    System.loadLibrary("anw.18");
                else
                    System.loadLibrary("anw.21");
            } catch (Throwable t) {
                Log.d(TAG, "anw library not loaded");
            }

            try {
                // On API 20 to 22 no branch matches, and no iomx library is loaded.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
                    System.loadLibrary("iomx.10");
                else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
                    System.loadLibrary("iomx.13");
                else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                    System.loadLibrary("iomx.14");
                else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                    System.loadLibrary("iomx.18");
                else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT)
                    System.loadLibrary("iomx.19");
            } catch (Throwable t) {
                // The warning is logged only on API 15 and below.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    Log.w(TAG, "Unable to load the iomx library: " + t);
            }
        }

        try {
            System.loadLibrary("vlcjni");
            System.loadLibrary("jniloader");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, "Can't load vlcjni library: " + ule);
            ule.printStackTrace();
        } catch (SecurityException se) {
            Log.e(TAG, "Encountered a security issue when loading vlcjni library: " + se);
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the expansion downloader when no OBB file is found. The notification intent reopens
     * this activity with the launch intent's action and categories. A stub is created only when a
     * download is actually required, and onResume then connects it.
     */
    private void checkGoogleObbIsReady() {
        if (!isGoogleObbExists()) {
            try {
                Intent launchIntent = getIntent();
                Intent intentToLaunchThisActivityFromNotification =
                        new Intent(this, this.getClass());
                intentToLaunchThisActivityFromNotification.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }

                // FLAG_UPDATE_CURRENT updates the extras of an existing pending intent with
                // request code 0 instead of creating a second one.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        intentToLaunchThisActivityFromNotification,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Request to start the download
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                        pendingIntent, ObbDownloaderService.class);

                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                                            ObbDownloaderService.class);
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Cannot find own package!");
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the main expansion file for the installed versionCode opens as a zip; patch
     * version 0 is passed. Lookup or read errors count as missing.
     */
    private boolean isGoogleObbExists() {
        ZipResourceFile expansionFile = null;
        try {
            ApplicationInfo ai = getApplicationInfo();
            PackageInfo pi = getPackageManager().getPackageInfo(ai.packageName, 0);
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, pi.versionCode, 0);
            if (expansionFile == null) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the external storage root with a trailing slash when it is mounted, otherwise an
     * empty string.
     */
    private static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        String result = "";
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
            result = sdDir.toString() + "/";
        }

        return result;
    }


    /**
     * Returns a new ARGB bitmap h pixels wide and w tall, holding the source flipped vertically
     * and stretched to fill it. correctWinSize passes target width then height, so the result is
     * targetWidth by targetHeight.
     */
    private Bitmap convert(Bitmap bitmap, int h, int w) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap convertBmp = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(convertBmp);

        Matrix matrix = new Matrix();
        matrix.postScale(1, -1); //镜像垂直翻转

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        Rect dest = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect src = new Rect(0, 0, h, w);

        // The first Rect is the source region (the whole flipped image) and the second is the
        // destination (the whole output).
        canvas.drawBitmap(bitmap, dest, src, null);

        return convertBmp;

    }

    /**
     * Fills the bands above and below a 960x640 (3:2) game area on screens proportionally taller
     * than that. Example: 1024x768 gives a game height of 640*1024/960 ≈ 682.7 and a band of
     * (768-682.7)/2 ≈ 42.7, so leftHeight is 43.
     */
    private void correctWinSize() {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        float win_ration = (float) height / width;
        float bg_ratio = 640.0f / 960.0f;


        // Screens with height/width at or below 2/3 get no bands.
        if (win_ration > bg_ratio) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A full decode also fills opts.outWidth and outHeight with the image size, which the
            // scale below uses.
            opts.inJustDecodeBounds = false;
            Bitmap tmpBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_bg, opts);
            float needHeight = height - 640 * width / 960.0f;

            needHeight *= 0.5f;
            // The larger of the two scales makes the image cover both the screen width and one
            // band's height, so it can be taller than the band.
            float scale = Math.max(width / (float) opts.outWidth, needHeight / (float) opts.outHeight);
            int targetWidth = (int) Math.ceil(scale * opts.outWidth);
            int targetHeight = (int) Math.ceil(scale * opts.outHeight);
            int leftHeight = (int) Math.ceil(needHeight);

            Bitmap convertMap = convert(tmpBmp, targetWidth, targetHeight);


            ImageView spaceBitmap1 = new ImageView(this);

            FrameLayout.LayoutParams layout1 = new FrameLayout.LayoutParams(width, leftHeight);
            layout1.height = targetHeight;
            layout1.width = targetWidth;
            // The top margin, zero or negative, puts the image's bottom edge at the band's lower
            // edge; any extra height lies off-screen above.
            layout1.setMargins(0, leftHeight - targetHeight, 0, 0);

            spaceBitmap1.setImageBitmap(convertMap);
            addContentView(spaceBitmap1, layout1);//顶部的灰色区域


            ImageView spaceBitmap2 = new ImageView(this);

            FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(width, leftHeight);

            // The bottom band starts leftHeight above the screen bottom and shows the image
            // unflipped, mirroring the top band; extra height runs past the bottom.
            layout2.setMargins(0, height - (leftHeight), 0, 0);

            layout2.height = targetHeight;
            layout2.width = targetWidth;

            spaceBitmap2.setImageResource(R.drawable.img_bg);

            addContentView(spaceBitmap2, layout2);//底部的灰色区域
        }
    }

    /**
     * Native libraries are loaded before super.onCreate, so the base activity's setup runs with
     * them already present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoadLibs(this);

        NotchTools.getFullScreenTools().fullScreenDontUseStatusForActivityOnCreate(this);// 灰区不适配刘海屏
        super.onCreate(savedInstanceState);
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this);// 灰区不适配刘海屏

        // Ignore a second launch from the launcher icon while the task is already running
        if (!CallFromSplash && !isTaskRoot()) {
            Log.w(TAG, "[Workaround] Ignore the activity started from icon!");
            finish();
            return;
        }
        // The flag is cleared after one use, so a later start of this activity that is not the
        // task root is finished by the check above.
        CallFromSplash = false;

        correctWinSize();

        // Keep-screen-on starts off here; the window flag set in onResume covers the foreground
        // period.
        mView = getWindow().getDecorView();//用于控制屏幕常亮
        mView.setKeepScreenOn(false);//不保持屏幕常亮
        TFWebView.setActivity(this, frameLayout);
        // Assigned after the early return, so an ignored second instance never becomes the
        // notification target and never ends the process in onDestroy.
        mNotificationObj = this;

        // 横屏
        QuickSDK.getInstance().setIsLandScape(true);

        HeitaoSdkManager.init(this);
        Sdk.getInstance().init(this, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
        Sdk.getInstance().onCreate(this);

        CCPushHelper.init(this);

        // 初始化bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // A stub created here is connected by onResume, which follows onCreate.
        checkGoogleObbIsReady();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        try {
            if (mGLContextAttrs[3] > 0) {
                glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            }

            glSurfaceView.setEGLConfigChooser(new Cocos2dxEGLConfigChooser(mGLContextAttrs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = (Activity) glSurfaceView.getContext();

        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        return glSurfaceView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {

        // The stub exists only when checkGoogleObbIsReady started a download; connecting binds to
        // the service, which leads to onServiceConnected.
        try {//连接obb下载服务
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.connect(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onResume();
        // The screen stays awake only while the activity is resumed; onPause clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Sdk.getInstance().onPause(this);
    }


    @Override
    protected void onStop() {
        // Pairs with the connect in onResume.
        try {
            if (null != mDownloaderClientStub) {
                mDownloaderClientStub.disconnect(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK's onDestroy runs before the process may be ended below.
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
        // Only the game (mNotificationObj) ends the process; an ignored second launch leaves it running.
        if (mNotificationObj == this) {
            System.exit(1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            NotchTools.getFullScreenTools().fullScreenDontUseStatusForOnWindowFocusChanged(this);// 灰区不适配刘海屏
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns silently until onCreate and onCreateView have set the view and the activity, and
     * posts the change because views may only be changed on the UI thread.
     */
    public static void disableDeviceSleep(final boolean notSleep) {
        if (null == mView || null == mContext) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mView.setKeepScreenOn(notSleep);
            }
        });
    }

    private void setObbDownloadState(int state) {
        if (mState != state) {
            mState = state;
        }
    }

    /**
     * The single button dismisses the dialog and finishes the activity.
     */
    private void showObbMissingDialog(Context context) {
        new AlertDialog.Builder(context)
        .setMessage("程序资源文件损坏, 请删除应用重新下载")
        .setTitle("提示")
        .setPositiveButton("关闭游戏", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        })
                        .create().show();
    }

    /**
     * Schedules a local notification: mark is the delay, and id serves as both the pending-intent
     * request code and the repeat count. mNotificationObj must already be set by onCreate.
     */
    public static void pushMessage(String message, int mark, int id) {
        System.out.println("TFNotification.passFromJni()" + mark);
        TFNotificationMessage tfnm = new TFNotificationMessage();
        tfnm.setMessage(message);
        tfnm.setMark(mark);
        tfnm.setId(id);
        tfnm.setRepeatTimes(id);
        mNotificationObj.SerializeMethod(tfnm);
    }

    public static void removeNotification() {
        System.out.println("TFNotification.removeNotification()");
    }

    /**
     * Example: mark 60 with id 1 sets a one-shot RTC alarm 60000 ms from now, while id 3 repeats
     * every 60000 ms. A reused id updates the same pending intent, and the new alarm replaces the
     * old one. RTC alarms do not wake a sleeping device.
     */
    public void SerializeMethod(TFNotificationMessage tfnm) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(TerransForce.this, TFBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SER_KEY, tfnm);
        intent.putExtras(bundle);
        PendingIntent sender = PendingIntent.getBroadcast(TerransForce.this, tfnm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long current = System.currentTimeMillis() + tfnm.getMark() * convert;

        if (tfnm.getRepeatTimes() <= 1) {
            Log.v("MyService", "alarmManager ");
            alarmManager.set(AlarmManager.RTC, current, sender);
        } else {
            Log.v("MyService", "alarmManager repeat");
            alarmManager.setRepeating(AlarmManager.RTC, current,
                    convert * tfnm.getMark(), sender);
        }
    }

    /**
     * FULL_SENSOR allows all four orientations; NOSENSOR ignores the sensor.
     */
    public static void enableScreenAutoRotate(final boolean enableAutoRotate) {
        if (null == mContext)
            return;
        if (enableAutoRotate)
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        else
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /**
     * The value is truncated, so 0.5 counts as 0 (landscape) and 1.9 as 1 (reverse portrait); any
     * other value leaves the orientation unchanged.
     */
    public static void setScreenOrientation(final float orientationNum) {
        if (null == mContext)
            return;
        if (((int) orientationNum) == 0) {//landscape
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (((int) orientationNum) == 1) {//reverse portrait
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed and passed to HeitaoSdkManager.loginExit, so the default
            // handling for this key never runs.
            case KeyEvent.KEYCODE_BACK:
                HeitaoSdkManager.loginExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    // 下载obb的相关方法
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        try {
            String state = String.format("%d,%d,%d,%f", (int)progress.mOverallProgress, (int)progress.mOverallTotal, (int)progress.mTimeRemaining, progress.mCurrentSpeed);
            Cocos2dxHelper.setGooGleObbState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only two kinds of state reach the game: "0" on completion, followed by resetGoogleObbFile,
     * and "-1" for the four failure states; every other state is only logged.
     */
    @Override
    public void onDownloadStateChanged(int newState) {
        try {
            setObbDownloadState(newState);

            String statusText = getString(Helpers.getDownloaderStringResourceIDFromState(newState));
            Log.e(TAG, "<Google Obb State>  " + statusText);

            switch (newState) {
                case IDownloaderClient.STATE_IDLE:
                    break;
                case IDownloaderClient.STATE_FETCHING_URL:
                    break;
                case IDownloaderClient.STATE_CONNECTING:
                    break;
                case IDownloaderClient.STATE_DOWNLOADING:
                    break;
                // 文件下载完毕
                case IDownloaderClient.STATE_COMPLETED:
                    Cocos2dxHelper.setGooGleObbState("0");
                    Cocos2dxHelper.resetGoogleObbFile();
                    break;
                // 未获授权
                case IDownloaderClient.STATE_FAILED_UNLICENSED:
                // 获取下载地址失败
                case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                // 下载失败
                case IDownloaderClient.STATE_FAILED:
                // 下载被取消
                case IDownloaderClient.STATE_FAILED_CANCELED:
                    Cocos2dxHelper.setGooGleObbState("-1");
                    break;
                case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
                case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                    break;
                case IDownloaderClient.STATE_PAUSED_ROAMING:
                case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 连接到obb下载服务时的回调函数
    @Override
    public void onServiceConnected(Messenger m) {
        try {
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
            mRemoteService.requestContinueDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
