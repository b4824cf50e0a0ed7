/*
 * Works as a splash launcher. It locks the screen to its current orientation, asks TouchPay which
 * Operator the SIM maps to, and then either plays an opening animation or goes straight on. Every
 * path ends in startGameMainActivity, which starts the class named by the string resource
 * g_class_name in this package and then finishes the launcher. Before launching, the animation
 * callbacks store a music state in TouchPay, where the game can later read it through
 * getGameMusicState.
 */
package com.belnotec.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.ui.OpeningAnimation;

import com.multimode_billing_sms.ui.OpeningAnimationView;

public class GameLauncherActivity extends Activity {

	private OpeningAnimationView mOpeningAnimationView;

	private OpeningAnimation mOpeningAnimation; 
	
	/**
	 * 读取字符串资源，资源不存在时返回空串
	 */
	private String getRString(String name) {   
		// Resources are looked up by name at runtime, so this class needs no generated R fields
		// for these keys.
		int id = getStringId(name);

		if (id == 0) {
			return "";
		} else {
			return getResources().getString(id);
		}
	}
	
	private void setOrientationSensor() {    
		// 设置渲染视图是否显示为竖屏方向

		int orientation = getResources().getConfiguration().orientation;

		// This pins the requested orientation to whatever the configuration reports now, so the
		// splash does not rotate. In the else branch the existing request is applied again and
		// nothing changes.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else {

			setRequestedOrientation(getRequestedOrientation());

		}
	}
	
	private int getStringId(String name) {    
		return getResources().getIdentifier(name, "string", getPackageName());
	}
	
	/**
	 * 启动游戏主Activity
	 */
	private void startGameMainActivity() {
		// If g_class_name is missing, classPath is the empty string, and startActivity has no
		// class it can resolve.
		String classPath = getRString("g_class_name");
		Intent intent = new Intent();
		intent.setClassName(this.getPackageName(), classPath);
		this.startActivity(intent);
		// Finishing takes the launcher off the back stack, so pressing back from the game does not
		// return to the splash.
		this.finish();
	}
	
	private void useCmccLauncher() {
		// This flag is inverted: a resource value of "true" (any case) turns the sound off.
		// parseBoolean reads any other text, such as "yes", as false, so the sound stays on. A
		// missing resource also keeps the default of true.
		String gc_billing_is_no_sound = getRString("gc_billing_is_no_sound");
		boolean isPlaySound = true;
		if (!TextUtils.isEmpty(gc_billing_is_no_sound)) {
			isPlaySound = !Boolean.parseBoolean(gc_billing_is_no_sound);
		}
		String gc_billing_islow_version = getRString("gc_billing_islow_version");
		boolean isLowVersion = false;
		if (!TextUtils.isEmpty(gc_billing_islow_version)) {
			isLowVersion = Boolean.parseBoolean(gc_billing_islow_version);
		} 
		mOpeningAnimation = new OpeningAnimation(
				this, isPlaySound, isLowVersion, new GameInterface.AnimationCompleteCallback() {
					
					@Override
					public void onAnimationCompleted(boolean result) {
						// The callback's result chooses the stored music state: false records
						// MUSIC_DISABLE and true records MUSIC_ENABLE.
						if (result == false) {
							//game music is stop
							TouchPay.setGameMusicState(TouchPay.MUSIC_DISABLE);
						} else {
							// game music is auto
							TouchPay.setGameMusicState(TouchPay.MUSIC_ENABLE);
						}
						
						//play movie completed, start game
						
						startGameMainActivity();
					}
				});
		// The animation view becomes the whole screen; onDestroy releases it.
		setContentView(mOpeningAnimation);
	}
	
	private void useCuccLauncher() {
		
		// On this path the music preference is not asked, so MUSIC_IGNORE is stored before the
		// game starts.
		mOpeningAnimationView = 
				new OpeningAnimationView(this, new OpeningAnimationView.AnimationPlayCallBack() {
			@Override
			public void onPlayCallBack() {
				//music state is ignored
				TouchPay.setGameMusicState(TouchPay.MUSIC_IGNORE);
				//play movie completed, start game
				startGameMainActivity();
			}
		});
		setContentView(mOpeningAnimationView);
	}
	
	/**
	 * No splash is shown here; the game starts at once.
	 */
	private void useCtccLauncher() {
		startGameMainActivity();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientationSensor();
        if (getIntent() != null) {
        	TouchPay.Operator operator = TouchPay.getPayMode(this);
        	if (operator == TouchPay.Operator.CMCC) {
        		useCmccLauncher();
        	} else if (operator == TouchPay.Operator.CUCC){
        		useCuccLauncher();
        	} else if (operator == TouchPay.Operator.CTCC) {
        		useCtccLauncher();
        	} else {
        		// using other pay mode, or default
        		startGameMainActivity();
        	}
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Only the CMCC animation needs an explicit release. Setting the field to null afterwards
    	// stops a second destroySplash call.
    	if (mOpeningAnimation != null) {
    		mOpeningAnimation.destroySplash();
    		mOpeningAnimation = null;
    	}
    }
}
