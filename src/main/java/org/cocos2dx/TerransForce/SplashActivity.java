/*
 * When the QuickSdk splash ends, starts PermissionActivity and finishes itself so back cannot
 * return to the splash. The splash background is white.
 */
package org.cocos2dx.TerransForce;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {


  @Override
  public void onSplashStop() {
    Intent intent = new Intent(this, PermissionActivity.class);
    startActivity(intent);
    finish();

  }

  @Override
  public int getBackgroundColor() {
    return Color.WHITE;
  }

}
