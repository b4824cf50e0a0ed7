/*
 * Runs a full-screen Activity that either shows the China Mobile game SDK exit prompt or plays its
 * opening animation, chosen by the "canExit" intent extra. The screen orientation comes from the
 * LogoConfig entry named by the "logo_name" extra. The Activity finishes itself when the animation
 * completes or the exit is cancelled. A confirmed exit finishes the Activity held by LogoConfig
 * and ends the process.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GameInterface.AnimationCompleteCallback;
import cn.cmgame.billing.api.GameInterface.GameExitCallback;
import cn.cmgame.billing.ui.OpeningAnimation;

public class CMGLogo extends Activity{
	private final static String TAG = "CMGLogo";
	/**
	 * Read from the intent in onCreate; it defaults to false, which selects the animation.
	 */
	private boolean canExit = false;
    private LinearLayout layout;
    private LogoCfgData.Logo_type logo_type;
	
	/**
	 * Must run after setContentView, because the animation is added to the layout.
	 */
	private void showLogos() {
		if(canExit){
		    GameInterface.exit(this, new GameExitCallback() {
		        @Override
		        public void onConfirmExit() {
		        	Log.i(TAG,"onConfirmExit");
		            //退出程序
		        	LogoConfig.getInstance().getActivity().finish();
		            // Exits with status 1 after finishing the host Activity.
		            System.exit(1);
		        }
		        
		        @Override
		        public void onCancelExit() {
		            finish();
		        }
		    });
		}else{
			AnimationCompleteCallback ac = new AnimationCompleteCallback() {
		          @Override
		          public void onAnimationCompleted(boolean success) {
		            // Finishes whether or not the animation succeeded.
		            finish();
		          }
		      };  
			layout.addView(new OpeningAnimation(this, true, false, ac), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        layout = new LinearLayout(this);
        layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        layout.setGravity(Gravity.CENTER);
        
        logo_type = LogoConfig.getInstance().getLogoTypeDataByName(getIntent().getStringExtra("logo_name"));
        canExit = getIntent().getBooleanExtra("canExit", false);
        
        setRequestedOrientation(logo_type.getLogo_orientation());
        
		setContentView(layout);
		
		showLogos();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the Activity's own key-down
        // handling is skipped.
        return false;
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
}
