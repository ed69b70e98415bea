/*
 * Gates game start on storage access. On start it checks read and write external storage and, when
 * both are granted, opens TerransForce and finishes. Otherwise it shows the QuickSdk privacy
 * prompt: declining closes the task's activities, while accepting checks each entry of
 * requirePermissions and requests the missing ones under EVENT_CODE. onRequestPermissionsResult
 * counts the grants and continues to TerransForce once every requested one is granted. For a
 * denial that still allows a rationale, it shows a dialog that closes the screen. The
 * overlay-permission helpers use FloatRequestCode, and onActivityResult continues one second after
 * that request returns.
 */
package org.cocos2dx.TerransForce;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PermissionActivity extends Activity {
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult. A result carrying
     * any other code is ignored.
     */
    private final int EVENT_CODE = 9527;
    /**
     * Request code for the overlay settings screen. onActivityResult acts only on this value.
     */
    private final int FloatRequestCode = 1002;
    private final String VALUE_DIALOG_TITLE = "提示";
    private final String VALUE_DIALOG_MESSAGE = "关闭游戏";

    /**
     * Empty override, so the back key cannot close this screen while permissions are pending.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible again, not only on first launch.
        tryCheckPermission();
    }

    /**
     * Maps each runtime permission this screen requires to the message shown when it is denied
     * with a rationale. Its size is the count that both checks must reach. As a HashMap, its
     * iteration order is unspecified, and so is the order in which permissions are requested.
     */
    HashMap<String, String> requirePermissions = new HashMap<String, String>(){
        {
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "需要缓存写入权限，不开启将无法正常进行游戏！");
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "需要缓存读取权限，不开启将无法正常进行游戏！");
        }
    };

    private void tryCheckPermission() {
        boolean canWrite = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        boolean canRead = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // 对存储权限检测
        if (canWrite && canRead){
            enterNextScene();
        }else {
            // The SDK answers through this callback. finishAffinity on failure closes this
            // activity and those below it in the same task.
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onFailed(Object... objects) {
                    Objects.requireNonNull(PermissionActivity.this).finishAffinity();//退出游戏
                }

                @Override
                public void onSuccess(Object... objects) {
                    checkPhonePermission(PermissionActivity.this);
                }
            });
        }
    }

    private void enterNextScene(){
        Intent intent = new Intent(this, TerransForce.class);
        startActivity(intent);
        finish();
    }

    /**
     * Counts the granted entries of requirePermissions and collects the others. Example: with
     * write granted and read not, trueSize is 1 of checkSize 2, so only READ_EXTERNAL_STORAGE is
     * requested. With both granted, trueSize 2 reaches 2, the next scene starts, and denied is
     * empty so nothing is requested. The context must be an Activity because it is cast for the
     * request.
     */
    public void checkPhonePermission(Context context){
        int checkSize = requirePermissions.size();
        int trueSize  = 0;

        List<String> denied = new ArrayList<>();

        for (Map.Entry<String, String> entry : requirePermissions.entrySet()){
            String permission = entry.getKey();
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                denied.add(permission);
            }else {
                trueSize ++;
            }
        }

        if (trueSize >= checkSize) {
            onNormalPermissionFinish();
        }

        if (denied.size() > 0){
            String[] denieds = denied.toArray(new String[denied.size()]);
            // The answer arrives asynchronously in onRequestPermissionsResult with EVENT_CODE.
            ActivityCompat.requestPermissions((Activity) context, denieds, EVENT_CODE);
        }
    }

    /**
     * 非特殊权限检查完成
     */
    private void onNormalPermissionFinish(){
        checkSpicialPermission();
    }

    /**
     * Enters the next scene directly. It is also the continuation once the overlay settings screen
     * returns.
     */
    private void checkSpicialPermission(){
        enterNextScene();
    }

    /**
     * Returns whether the app may draw overlays, decided by API level. Below 4.4 it is always
     * true. On 4.4 to 5.1 it uses reflection on AppOpsManager.checkOp and returns false on any
     * reflection error. On 6.0 to 7.1 it uses Settings.canDrawOverlays. On 8.0 and up it is true
     * if canDrawOverlays holds or the system_alert_window app-op is allowed.
     */
    public boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 4.4-5.1
            try {
                Class cls = Class.forName("android.content.Context");
                Field serviceField = cls.getDeclaredField("APP_OPS_SERVICE");
                serviceField.setAccessible(true);
                // The field is static, so the object passed to get is ignored. A value that is not
                // a String returns false.
                Object obj = serviceField.get(cls);
                if (!(obj instanceof String)) {
                    return false;
                }
                String serviceName = (String) obj;
                obj = cls.getMethod("getSystemService", String.class).invoke(context, serviceName);
                cls = Class.forName("android.app.AppOpsManager");
                Field field = cls.getDeclaredField("MODE_ALLOWED");
                field.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                // 利用反射执行AppOpsManager.checkOp / equals(AppOpsManager.MODE_ALLOWED)处的值
                int value = (int) checkOp.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
                int allowed = field.getInt(cls);
                return value == allowed;
            } catch (Exception e) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0+
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) return false;
            int result = appOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
            return Settings.canDrawOverlays(context) || result == AppOpsManager.MODE_ALLOWED;
        }
        else {
            // 6.0-7.1
            return Settings.canDrawOverlays(context);
        }
    }

    /**
     * Names the app by its label in the message. The positive button opens overlay settings, and
     * the negative one finishes this activity.
     */
    private void showFloatPermissionDialog(Context context){
        PackageManager pm = getPackageManager();
        String title = getApplicationInfo().loadLabel(pm).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(String.format("《%s》需要开启悬浮窗权限，否则无法正常游戏", title))
                .setTitle(VALUE_DIALOG_TITLE)
                .setPositiveButton("前往授权", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        requestFloatPermission(PermissionActivity.this,FloatRequestCode);
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Making the dialog non-cancelable stops back presses and outside taps from dismissing it,
        // so the user must pick a button.
        dialog.setCancelable(false);
    }

    /**
     * Opens the system overlay permission screen for this package. The result comes back to
     * onActivityResult with requestCode.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestFloatPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shown for a denied permission. Its only button finishes this activity.
     */
    private void showMissingPermissionDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setTitle(VALUE_DIALOG_TITLE)
                .setPositiveButton(VALUE_DIALOG_MESSAGE, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Limits the grants needed to the permissions actually asked for. Example: if only
        // READ_EXTERNAL_STORAGE was requested, permissions has length 1 and checkSize is 1, so one
        // grant is enough to proceed.
        int checkSize = Math.min(permissions.length, requirePermissions.size());
        int trueSize  = 0;
        if (requestCode == EVENT_CODE) {
            for (int i = 0; i < permissions.length; i++){
                if (requirePermissions.containsKey(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        trueSize ++;
                    } else {
                        // A true rationale flag means the permission can still be asked for again.
                        // The dialog shown here closes this activity when confirmed.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showMissingPermissionDialog(this, requirePermissions.get(permissions[i]));
                        }
                    }
                }
            }

            // An interrupted request delivers empty arrays and grants nothing.
            if (checkSize > 0 && trueSize >= checkSize) {
                onNormalPermissionFinish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FloatRequestCode){
            // new Handler() binds to the main looper because this callback runs on the UI thread.
            // The check resumes after a 1000 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkSpicialPermission();
                }
            }, 1000);
        }
    }
}
