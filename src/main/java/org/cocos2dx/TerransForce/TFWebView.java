/*
 * Manages one WebView laid over the Cocos2d-x game layout through static entry points that lazily
 * create a single shared instance. setActivity must be called first to supply the activity and
 * parent FrameLayout, and all view work is posted to the UI thread with runOnUiThread.
 * displayWebView creates the container LinearLayout and WebView on first use, then positions and
 * sizes the view with margins. updateURL loads a page into it, display toggles its visibility, and
 * removeWebView detaches and destroys both views and drops the instance. Links whose exact URL is
 * registered in _redirectUrls are reported to Lua and not loaded.
 */
package org.cocos2dx.TerransForce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class TFWebView{

	private static Activity m_activity;
	private static FrameLayout _layout = null;
	private static TFWebView m_instance;
    /**
     * Only the keys matter, and matching is by exact string, so a URL that differs by a trailing
     * slash or query is not intercepted.
     */
    static ConcurrentHashMap<String,Boolean> _redirectUrls = new ConcurrentHashMap<String, Boolean>();

	private WebView m_webView;
	private LinearLayout m_webLayout;
	public static void AddRedirectUrl(String url) {
        _redirectUrls.put(url,true);
	}
	public static void RemoveRedirectUrl(String url) {
        _redirectUrls.remove(url);
	}
	public static void display(boolean bShow) {
		if (m_instance == null) {
			m_instance = new TFWebView();
		}
		// showWebview does nothing until displayWebView has built the views, so a freshly created
		// instance ignores this call.
		m_instance.showWebview(bShow);
	}


	public static void displayWebView(int x, int y, int width, int height) {
		if (m_instance == null) {
			m_instance = new TFWebView();
		}
		m_instance._displayWebView(x, y, width, height);
	}


	public static Object getTFWebView() {
		if (m_instance == null) {
			m_instance = new TFWebView();
		}
		return m_instance;
	}


	public static void onDestroy() {
		if (m_instance == null) {
			return;
		}

		m_instance.destroyWebview();
	}

	public static void removeWebView() {
		if (m_instance == null) {
			return;
		}

		// The removal is only posted to the UI thread, so it may run after this returns; nulling
		// the instance lets the next display call build a fresh one.
		m_instance._removeWebView();
		m_instance = null;
	}


	/**
	 * Must run before any display or update call, because those use m_activity and _layout
	 * directly.
	 */
	public static void setActivity(Activity activity, FrameLayout layout) {
		m_activity = activity;
		_layout = layout;
	}


	public static void updateURL(String url) {
		if (m_instance == null) {
			m_instance = new TFWebView();
		}
		m_instance.update_URL(url);
	}

	public void _displayWebView(final int x, final int y, final int width, final int height) {
		if(m_activity == null){
			Log.e("Vincent", "showWebView m_activity is null.");
		}else{
			Log.e("Vincent", "showWebView m_activity is ok.");
		}

		m_activity.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				// The layout and WebView are reused, so later calls only move, resize and
				// reconfigure the existing view.
				if (m_webLayout == null) {
					m_webLayout = new LinearLayout(m_activity);
					_layout.addView(m_webLayout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));

				}

				if (m_webView == null) {
					m_webView = new WebView(m_activity);
					m_webLayout.addView(m_webView);
					m_webView.getSettings().setJavaScriptEnabled(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// Move the GL surface off the top and refresh it
						Cocos2dxActivity context = (Cocos2dxActivity)Cocos2dxActivity.getContext();
						// With setZOrderOnTop(false), other views in the window can draw above the
						// GL surface; the visibility toggle makes the surface redraw under the new
						// order.
						context.mGLSurfaceView.setZOrderOnTop(false);
						context.mGLSurfaceView.setVisibility(View.INVISIBLE);
						context.mGLSurfaceView.setVisibility(View.VISIBLE);
					}
				}
				// These are LinearLayout params because the WebView sits in m_webLayout, so the
				// margins act as an offset: x=100, y=50, width=400, height=300 gives a 400x300
				// view 100 px from the left and 50 px from the top.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
						m_webView.getLayoutParams();
				layoutParams.leftMargin = x;
				layoutParams.topMargin = y;
				layoutParams.width = width;
				layoutParams.height = height;
				m_webView.setLayoutParams(layoutParams);
				// 0x000000 has a zero alpha byte, so the background is fully transparent, not
				// black.
				m_webView.setBackgroundColor(0x000000);

				//禁止缓存
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_webView.getSettings().setAppCacheEnabled(false);
				// A new client is installed on every display call.
				m_webView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						try {
                            // Returning true cancels the load; other URLs are reported to Lua and
                            // then load normally, and if the Lua call throws, the page also loads.
                            if (_redirectUrls.containsKey(url)){
								Cocos2dxHelper.CallLuaHandle("OverrideUrlLoading",url);
								return true;
							}else{
								Cocos2dxHelper.CallLuaHandle("Not OverrideUrlLoading",url);
								return false;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						return false;
					}

				});
			}
		});

	}

	public void _removeWebView() {
		// Nothing to remove if display never ran; the guard also keeps run() from using null
		// fields.
		if (m_webLayout == null || m_webView == null) {
			return;
		}

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The WebView is detached before it is destroyed, then the container is removed;
				// nulling both lets a later display rebuild them.
				m_webLayout.removeView(m_webView);
				m_webView.destroy();
				_layout.removeView(m_webLayout);
				m_webLayout = null;
				m_webView = null;
			}
		});
	}


	/**
	 * Unlike _removeWebView, this leaves the view attached and the fields set.
	 */
	public void destroyWebview() {
		if (m_webView != null) {
			m_webView.destroy();
		}
	}

	public void showWebview(final boolean bShow) {
		if (m_webLayout == null || m_webView == null) {
			return;
		}

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bShow) {
					m_webView.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE hides the page but keeps its space in the layout.
					m_webView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public void update_URL(final String url) {
		Log.e("Vincent", "updateURL:"+url);
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_webView == null) {
					System.out.println("m_webView is nul");
				}
				m_webView.loadUrl(url);
			}
		});
	}
}
