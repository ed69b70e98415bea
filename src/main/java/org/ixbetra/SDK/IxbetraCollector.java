/*
 * Gathers device details and graphics capabilities into one shared IxbetraDeviceInfo, sends them
 * to a collection server as a URL-safe Base64 query parameter, and retries on failure. collectInfo
 * fills in the base fields, probes the GPU through a throwaway offscreen EGL context, and then
 * calls sendInfo. A non-200 reply posts SEND_INFO_FAILED to IxbetraSDK's handler, which calls
 * resendInfo. That method waits three seconds on a new thread and sends the same object again. A
 * 200 reply stores COLLECT_INFO=TRUE in IxbetraLocalStorage, so IxbetraSDK.init skips collection
 * on later launches. IxbetraSDK.mCtx and the local store must be set up first.
 */
package org.ixbetra.SDK;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.microedition.khronos.egl.EGL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IxbetraCollector {
    /**
     * Counts resendInfo calls for the life of the process; it is raised before the limit check, so
     * calls 1 to 3 resend and every later call returns at once.
     */
    private static int resendTime = 0;
    private static final int MAX_RESEND_TIME = 3;
    private static final String TAG = "[IxbetraSDK]";
    /**
     * Base of the collection request; sendInfo appends the path and the encoded query.
     */
    private static String URL_HEAD = "http://collector.example:5000/";

    /**
     * Single record that the collect methods fill in place and that resendInfo sends again
     * unchanged.
     */
    private static IxbetraDeviceInfo deviceInfo = new IxbetraDeviceInfo();

    /**
     * Reads IxbetraSDK.mCtx, so IxbetraSDK.init must have stored a context first; a null context
     * throws NullPointerException here.
     */
    private static void collectBaseInfo(IxbetraDeviceInfo info) {
        info.model = Build.MODEL;
        info.systemVersion = Build.VERSION.RELEASE;
        info.onlyId = IxbetraCollector.getMachineOnlyID();
        info.cpuModel = Build.CPU_ABI;
        info.packageName = IxbetraSDK.mCtx.getPackageName();
    }
    /**
     * Locals start empty, false or zero and are copied into info only at the end, so an early
     * return leaves every GPU field of info as it was. The probe makes a context current on the
     * calling thread and releases it before returning.
     */
    private static void collectGPUInfo(IxbetraDeviceInfo info) {
        String render = "";
        String vendor = "";
        String version = "";
        boolean isSupportETC1 = false;
        boolean isSupportPVRTC = false;
        boolean isSupportATITC = false;
        boolean isSupportS3TC = false;
        boolean isSupportETC2 = false;
        boolean isSupportASTC = false;
        boolean isSupportNPOT = false;
        boolean isSupportVAO = false;
        int maxTextureSize = 0;
        int maxTextureUnits = 0;

        int sdkVersion = Build.VERSION.SDK_INT;
        // API 17 and above use android.opengl.EGL14; older devices fall back to the javax EGL10
        // binding below.
        if(sdkVersion>=17) {
            int glContextVersion = 0;
            int[] eglVersion = new int[2];

            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            // EGL writes the major version into eglVersion[0] and the minor version into
            // eglVersion[1].
            EGL14.eglInitialize(display,eglVersion,0,eglVersion,1);

            // Asks for an RGB config that can render ES 2 and back a pbuffer; only the first
            // matching config is used.
            int[] attr = {
                    EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                    EGL14.EGL_LEVEL, 0,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE};

            int[] cnt = new int[1];
            EGLConfig[] c = new EGLConfig[1];
            EGL14.eglChooseConfig(display,attr,0,c,0,1,cnt,0);
            EGLConfig config = c[0];
            int[] surfaceAttr = {
                    EGL14.EGL_WIDTH, 64,
                    EGL14.EGL_HEIGHT, 64,
                    EGL14.EGL_NONE};
            // A 64x64 pbuffer is enough to make a context current without any window.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display,config,surfaceAttr,0);

            // 从 GLES 3 开始依次尝试创建上下文
            EGLContext context = null;
            // Tries client versions 3, 2 and 1 in turn. If all three fail, the loop leaves
            // glContextVersion at 0 and the check below returns.
            for(glContextVersion = 3;glContextVersion > 0;glContextVersion--)
            {
                int[] attr_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, glContextVersion,  EGL14.EGL_NONE};
                context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,attr_list,0);
                if (context != null && !context.equals(EGL14.EGL_NO_CONTEXT)) {
                    break;
                }
            }

            if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
                return;
            }

            EGL14.eglMakeCurrent(display,surface,surface,context);

            version = GLES10.glGetString(GLES10.GL_VERSION);

            // ETC2 is core in OpenGL ES 3.0, so it is set true without an extension check; ASTC is
            // detected through any of its KHR extension names.
            if(glContextVersion==3) {
                render = GLES30.glGetString(GLES30.GL_RENDERER);
                vendor = GLES30.glGetString(GLES30.GL_VENDOR);
                String extensions = GLES30.glGetString(GLES30.GL_EXTENSIONS);
                // Each flag is a substring test on the space-separated extension list.
                isSupportETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
                isSupportPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
                isSupportATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
                isSupportS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
                isSupportETC2 = true;
                isSupportASTC = extensions.indexOf("GL_KHR_texture_compression_astc_hdr") != -1 || extensions.indexOf("GL_KHR_texture_compression_astc_ldr") != -1 || extensions.indexOf("GL_KHR_texture_compression_astc_sliced_3d") != -1;
                isSupportNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;
                isSupportVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;
                int[] maxContext = new int[1];
                GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_SIZE, maxContext, 0);
                maxTextureSize = maxContext[0];
                GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_IMAGE_UNITS, maxContext, 0);
                maxTextureUnits = maxContext[0];
            } else if (glContextVersion == 2) {
                render = GLES20.glGetString(GLES20.GL_RENDERER);
                vendor = GLES20.glGetString(GLES20.GL_VENDOR);
                String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
                isSupportETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
                isSupportPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
                isSupportATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
                isSupportS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
                isSupportETC2 = extensions.indexOf("OES_compressed_ETC2_RGB8_texture") != -1 || extensions.indexOf("OES_compressed_ETC2_sRGB8_texture") != -1 || extensions.indexOf("OES_compressed_ETC2_punchthroughA_RGBA8_texture") != -1 || extensions.indexOf("OES_compressed_ETC2_punchthroughA_sRGB8_alpha_texture") != -1 || extensions.indexOf("OES_compressed_ETC2_RGBA8_texture") != -1 || extensions.indexOf("OES_compressed_ETC2_sRGB8_alpha8_texture") != -1 ;
                isSupportASTC = false;
                isSupportNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;
                isSupportVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;
                int[] maxContext = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxContext, 0);
                maxTextureSize = maxContext[0];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, maxContext, 0);
                maxTextureUnits = maxContext[0];
            } else if (glContextVersion == 1) {
                render = GLES10.glGetString(GLES10.GL_RENDERER);
                vendor = GLES10.glGetString(GLES10.GL_VENDOR);
                String extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
                isSupportETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
                isSupportPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
                isSupportATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
                isSupportS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;
                isSupportASTC = false;
                isSupportNPOT = extensions.indexOf("GL_OES_texture_npot") != -1;
                isSupportVAO = extensions.indexOf("GL_OES_vertex_array_object") != -1;
                int[] maxContext = new int[1];
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxContext, 0);
                maxTextureSize = maxContext[0];
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_UNITS, maxContext, 0);
                maxTextureUnits = maxContext[0];
            } else {
                isSupportETC1 = false;
                isSupportPVRTC = false;
                isSupportVAO = false;
                isSupportASTC = false;
                isSupportATITC = false;
                isSupportNPOT = false;
            }
            // Unbinds the context and surface before destroying them so neither is current when
            // freed, then terminates the display.
            EGL14.eglMakeCurrent(display,EGL14.EGL_NO_SURFACE,EGL14.EGL_NO_SURFACE,EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display,surface);
            EGL14.eglDestroyContext(display,context);
            EGL14.eglTerminate(display);
        } else {
            // Creates only a GLES 1 context and reads only renderer, vendor and four compression
            // flags; glVersion, ETC2, ASTC, NPOT, VAO and both texture limits keep their defaults.
            EGL10 egl10 = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
            javax.microedition.khronos.egl.EGLDisplay d = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            {
                int[] eglVersion = new int[2];
                egl10.eglInitialize(d,eglVersion);
                int[] attr = {
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE};

                int[] cnt = new int[1];
                javax.microedition.khronos.egl.EGLConfig config[] = new javax.microedition.khronos.egl.EGLConfig[1];
                egl10.eglChooseConfig(d, attr, config,1,cnt);
                javax.microedition.khronos.egl.EGLConfig cfg = config[0];
                int attr_list[] = {
                        EGL10.EGL_WIDTH, 64,
                        EGL10.EGL_HEIGHT, 64,
                        EGL10.EGL_NONE
                };
                javax.microedition.khronos.egl.EGLSurface surface = egl10.eglCreatePbufferSurface(d, cfg, attr_list);

                // 创建 GLES 1 上下文
                int[] contextAttr = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
                javax.microedition.khronos.egl.EGLContext context = egl10.eglCreateContext(d, cfg, EGL10.EGL_NO_CONTEXT, contextAttr);

                egl10.eglMakeCurrent(d, surface, surface, context);

                render = GLES10.glGetString(GLES10.GL_RENDERER);
                vendor = GLES10.glGetString(GLES10.GL_VENDOR);
                String extensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
                isSupportETC1 = extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1;
                isSupportPVRTC = extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1;
                isSupportATITC = extensions.indexOf("GL_ATI_texture_compression_atitc") != -1;
                isSupportS3TC = extensions.indexOf("GL_EXT_texture_compression_dxt1") != -1 || extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1;

                egl10.eglMakeCurrent(d,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_SURFACE,EGL10.EGL_NO_CONTEXT);
                egl10.eglDestroySurface(d,surface);
                egl10.eglDestroyContext(d,context);
                egl10.eglTerminate(d);
            }

        }

        // Fields are written only after teardown, when every probe has finished.
        info.gpuRender = render;
        info.gpuVendor = vendor;
        info.glVersion = version;
        info.isSupportETC1 = isSupportETC1;
        info.isSupportPVRTC = isSupportPVRTC;
        info.isSupportATITC = isSupportATITC;
        info.isSupportS3TC = isSupportS3TC;
        info.isSupportETC2 = isSupportETC2;
        info.isSupportASTC = isSupportASTC;
        info.isSupportNPOT = isSupportNPOT;
        info.isSupportVAO = isSupportVAO;
        info.maxTextureSize = maxTextureSize;
        info.maxTextureUnits = maxTextureUnits;
    }
    private static void collectHardInfo() {
        if (deviceInfo == null) {
            IxbetraDeviceInfo info = new IxbetraDeviceInfo();
        }
        // Base info, then the GPU probe, then the send, so the request carries both parts; all
        // three run on the thread that called collectInfo.
        collectBaseInfo(deviceInfo);
        collectGPUInfo(deviceInfo);

        sendInfo(deviceInfo);
    }

    public static void collectInfo() {
        collectHardInfo();
    }

    /**
     * Concatenates up to five device identifiers and returns the MD5 of the result as 32 uppercase
     * hex digits. A source that throws falls back to "", so a missing permission or adapter
     * shortens the input instead of failing the call. A null result from a source is appended as
     * the text null by string concatenation.
     */
    public static String getMachineOnlyID() {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Cocos2dxActivity.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int permissionCheck = ActivityCompat.checkSelfPermission(IxbetraSDK.mCtx,
                    Manifest.permission.READ_PHONE_STATE);

            // The telephony identifier is read only when READ_PHONE_STATE is granted; otherwise
            // deviceId stays "".
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }

        String serialNum = "";
        try {
            // Because the expression starts with a string, each of the thirteen Build lengths mod
            // 10 is appended as one digit rather than added, giving 15 characters; a 12-character
            // MODEL contributes "2".
            serialNum = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10
                    + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length()
                    % 10 + Build.USER.length() % 10;
        } catch (Exception e) {
            e.printStackTrace();
            serialNum = "";
        }

        String androidId = "";
        try {
            androidId = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            androidId = "";
        }

        String wifiMac = "";
        try {
            WifiManager wifi = (WifiManager) Cocos2dxActivity.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            wifiMac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            wifiMac = "";
        }

        String szBTMAC = "";
        try {
            szBTMAC = BluetoothAdapter.getDefaultAdapter().getAddress();
        } catch (Exception e) {
            e.printStackTrace();
            szBTMAC = "";
        }

        String longId = deviceId  + serialNum + androidId + wifiMac + szBTMAC;

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        m.update(longId.getBytes(), 0, longId.length());

        byte p_md5Data[] = m.digest();
        String strMD5 = new String();

        // Each byte is masked to 0..255 and written as two hex digits, with a leading zero for
        // values up to 0x0F; 0x0A becomes "0a", then "0A" after toUpperCase.
        for(int i = 0; i < p_md5Data.length; ++i){
            int b = (0x000000FF & p_md5Data[i]);

            if(b <= 0x0F){
                strMD5 += "0";
            }

            strMD5 += Integer.toHexString(b);
        }

        return strMD5.toUpperCase();
    }
    /**
     * Returns without sending when the attempt limit is passed or no record exists.
     */
    public static void resendInfo() {
        if ((resendTime += 1) > MAX_RESEND_TIME) {
            return;
        }

        if (deviceInfo == null) {
            return;
        }

        // The three-second wait runs on a new thread so the thread handling SEND_INFO_FAILED is
        // not blocked; an interrupt during the sleep skips that resend.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(3000);
                    sendInfo(deviceInfo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A reply other than 200 leads back here through the handler and resendInfo, so each failure
     * can schedule at most one more send.
     */
    private static void sendInfo(IxbetraDeviceInfo info) {
        try {
            // With URL_SAFE alone, Android's Base64 wraps lines with newlines, which would break
            // the query string, so they are stripped.
            String infoBase64 = Base64.encodeToString(info.toString().getBytes(), Base64.URL_SAFE);
            infoBase64 = infoBase64.replace("\n", "");
            String cfg_url = URL_HEAD + "engine/collectInfo?info=" + infoBase64;
            IxbetraHttp.RequestHttp(cfg_url, new IxbetraHttp.ResponseCallback(){
                @Override
                public void onResponse(int code) {
                    if (code != 200) {
                        // 返回码不是 200 时，尝试重发收集信息
                        Message msg = new Message();
                        // Failure goes through IxbetraSDK's handler, which calls resendInfo.
                        msg.what = IxbetraSDK.SEND_INFO_FAILED;
                        IxbetraSDK.sendMessage(msg);
                        Log.i(TAG, "ResponseCode:" + code);
                    } else {
                        // 设置已收集标志位
                        IxbetraLocalStorage.setItem("COLLECT_INFO", "TRUE");
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or issuing the request is only logged; no failure
            // message is posted, so no resend follows.
            e.printStackTrace();
        }
    }
}
