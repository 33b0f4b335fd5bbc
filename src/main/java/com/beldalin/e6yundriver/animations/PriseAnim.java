/*
 * Plays a two-stage animation on one view: the view is brought to the front and made visible,
 * grows with small_to_big, then fades out and is hidden. The constructor loads both animations.
 * initAnimation stores the view and chains the stages through end listeners. statAnim starts the
 * sequence. initAnimation must run before statAnim, because statAnim dereferences the stored view.
 * The optional end listener runs only after the view has been set to GONE.
 */
package com.beldalin.e6yundriver.animations;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.beldalin.e6yundriver.R;

public class PriseAnim {
	private View view;
	private Animation anim_fade_out, anim_small_to_big;
	private AnimEndListner endListner;

	public PriseAnim(Activity activity) {
		anim_fade_out = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		anim_small_to_big = AnimationUtils.loadAnimation(activity,
				R.anim.small_to_big);
	}

	public void initAnimation(View view) {
		this.view = view;

		anim_small_to_big.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Both stages reuse single Animation instances, so the fade is cancelled before it
				// is started again.
				anim_fade_out.cancel();
				PriseAnim.this.view.startAnimation(anim_fade_out);
			}
		});

		anim_fade_out.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PriseAnim.this.view.setVisibility(View.GONE);
				if (endListner != null) {
					endListner.onEnd();
				}
			}
		});

	}

	public void statAnim() {
		view.bringToFront();
		view.setVisibility(View.VISIBLE);
		anim_small_to_big.cancel();
		view.startAnimation(anim_small_to_big);

	}

	public interface AnimEndListner {
		public void onEnd();
	}

	public void setEndListner(AnimEndListner endListner) {
		this.endListner = endListner;
	}

}
