package cn.cmgame.billing.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.cmgame.billing.api.GameInterface;

/**
 * The opening splash: a placeholder picture shown for a short time (shorter on low versions), then
 * the callback hears whether sound plays.
 */
public class OpeningAnimation extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Runnable complete;

	public OpeningAnimation(Activity activity, final boolean playSound, boolean lowVersion,
			final GameInterface.AnimationCompleteCallback callback) {
		super(activity);
		setBackgroundColor(Color.rgb(0, 90, 160));
		// playSound is only passed through to the callback unchanged.
		complete = new Runnable() {
			public void run() {
				callback.onAnimationCompleted(playSound);
			}
		};
		// 1000 ms on low versions, 2000 ms otherwise, counted from construction.
		postDelayed(complete, lowVersion ? 1000 : 2000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		paint.setColor(Color.WHITE);
		// Radius is half the smaller half-side; e.g. 800x480 gives centre (400, 240), radius 120
		// and text size 60.
		canvas.drawCircle(x, y, Math.min(x, y) / 2, paint);
		paint.setColor(Color.rgb(0, 90, 160));
		paint.setTextSize(Math.min(x, y) / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("GAME", x, y + paint.getTextSize() / 3, paint);
	}

	/**
	 * Stops the splash before it completes; the callback is not called.
	 */
	public void destroySplash() {
		removeCallbacks(complete);
	}
}
