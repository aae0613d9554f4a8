/*
 * Shows three game icons found by the tags "left", "center" and "right" and rotates them with
 * spring and fade animations. loadIcons loads the three images with Glide, sets a ready flag per
 * icon and, after each successful load, asks for a scroll in the chosen direction, so the scroll
 * goes ahead only once all three flags are set. scrollToRight and scrollToLeft capture the icons'
 * current X positions, then start three animation groups staggered by 50 ms: the center icon moves
 * out shrinking and fading, one side icon slides across, and the other side icon grows into the
 * center. When the last group's alpha animation ends, the tags are rotated to match the new layout
 * and the animating flag is cleared.
 */
package com.nearme.play.sdk.splash;

import app.instant.ImageLoadCallback2;
import app.instant.ImageTransition;
import app.instant.Logger2;
import com.bumptech.glide.Glide;
import com.nearme.play.sdk.common.DisplayUtil2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.dynamicanimation.animation.SpringAnimation;

public class GameIconPageView extends ConstraintLayout {

	private static final String TAG = GameIconPageView.class.getSimpleName();

	/**
	 * Each ready flag is set only after its ImageView has received a non-null drawable, and
	 * loadIcons clears all three; both scroll methods refuse to run unless all three are set.
	 */
	private boolean leftReady;

	private boolean rightReady;

	private boolean centerReady;

	private GameIconListener listener;

	/**
	 * Set when a scroll starts and cleared in the alpha listener, so a second scroll request
	 * during an animation is ignored rather than stacked.
	 */
	private boolean animating;

	private final float stiffness = 250;

	/**
	 * A damping ratio below 1 makes the springs overshoot and oscillate briefly before settling on
	 * their targets.
	 */
	private final float dampingRatio = 0.6f;

	public GameIconPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadIcons(String leftIcon, String centerIcon, String rightIcon, int action) {
		ImageView left = findViewWithTag("left");
		ImageView right = findViewWithTag("right");
		ImageView center = findViewWithTag("center");
		// Flags are cleared before any new load starts, so a scroll waits for the new images
		// rather than running on ready flags left over from an earlier call.
		leftReady = false;
		rightReady = false;
		centerReady = false;

		if (left != null) {
			Glide.with(getContext()).load(leftIcon).into(new ImageLoadCallback2<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
					if (resource != null) {
						left.setImageDrawable(resource);
						leftReady = true;
						// Action 1 scrolls right and 2 scrolls left; any other value only loads.
						// For example, if left and center load but the right load yields null, the
						// two calls that do happen log "no prepared" and return, and no scroll
						// happens.
						if (action == 1) {
							scrollToRight();
						} else if (action == 2){
							scrollToLeft();
						}
					}
				}
			});
		}

		if (right != null) {
			Glide.with(getContext()).load(rightIcon).into(new ImageLoadCallback2<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
					if (resource != null) {
						right.setImageDrawable(resource);
						rightReady = true;
						if (action == 1) {
							scrollToRight();
						} else if (action == 2){
							scrollToLeft();
						}
					}
				}
			});

		}
		if (center != null) {
			Glide.with(getContext()).load(centerIcon).into(new ImageLoadCallback2<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
					if (resource != null) {
						center.setImageDrawable(resource);
						centerReady = true;
						if (action == 1) {
							scrollToRight();
						} else if (action == 2){
							scrollToLeft();
						}
					}
				}
			});

		}
	}

	public void setGameIconListener(GameIconListener gameIconListener) {
		this.listener = gameIconListener;
	}

	/**
	 * Rotates every icon one slot to the right: center goes to right's X, right wraps to left's X,
	 * and left comes to center's X.
	 */
	public void scrollToRight() {
		if (!leftReady || !rightReady || !centerReady) {
			Logger2.logDebug(TAG, "scrollToRight; no prepared");
			return;
		}
		if (animating) {
			return;
		}
		animating = true;
		final View center = findViewWithTag("center");
		final View right = findViewWithTag("right");
		final View left = findViewWithTag("left");
		if (center == null || right == null || left == null) {
			Logger2.logDebug(TAG, "scrollToRight; view may be null");
			return;
		}
		// The container's own elevation, passed through dpToPx, is the height the center icon
		// carries; the outgoing icon animates from it to 0 and the incoming one from 0 to it.
		float elevation = DisplayUtil2.dpToPx(getContext(), getElevation());
		// All start and end positions are read now, before anything moves, so the delayed
		// runnables use the original slots even though the center icon starts moving first.
		float start = center.getX();
		float end = right.getX();
		SpringAnimation animationCenterMove = new SpringAnimation(center, SpringAnimation.X, end);
		animationCenterMove.setStartValue(start);
		animationCenterMove.getSpring().setStiffness(stiffness);
		animationCenterMove.getSpring().setDampingRatio(dampingRatio);

		SpringAnimation animationCenterScaleX = new SpringAnimation(center, SpringAnimation.SCALE_X, 0.76f);
		animationCenterScaleX.getSpring().setStiffness(stiffness);
		animationCenterScaleX.getSpring().setDampingRatio(dampingRatio);

		SpringAnimation animationCenterScaleY = new SpringAnimation(center, SpringAnimation.SCALE_Y, 0.76f);
		animationCenterScaleY.getSpring().setStiffness(stiffness);
		animationCenterScaleY.getSpring().setDampingRatio(dampingRatio);

		ObjectAnimator animationCenterAlpha = ObjectAnimator.ofFloat(center, "Alpha", 1f, 0.55f);
		animationCenterAlpha.setDuration(400);
		ObjectAnimator animationCenterElevation = ObjectAnimator.ofFloat(center, "Elevation", elevation, 0f);
		animationCenterElevation.setDuration(400);

		// Runs at 0 ms; the listener is told at the start of the animation, not when it finishes.
		Runnable builtRight = () -> {
			animationCenterAlpha.start();
			animationCenterScaleX.start();
			animationCenterScaleY.start();
			animationCenterMove.start();
			animationCenterElevation.start();
			if (listener != null) {
				listener.onScrollRight();
			}
		};

		start = right.getX();

		end = left.getX();

		SpringAnimation animationRightMove = new SpringAnimation(right, SpringAnimation.X, end);
		animationRightMove.setStartValue(start);
		animationRightMove.getSpring().setStiffness(stiffness);
		animationRightMove.getSpring().setDampingRatio(dampingRatio);

		// The wrapping icon only changes X, so it keeps the 0.76 scale and 0.55 alpha it got when
		// it last left the center.
		Runnable builtLeft = animationRightMove::start;

		start = left.getX();
		end = center.getX();
		SpringAnimation animationLeftMove = new SpringAnimation(left, SpringAnimation.X, end);
		animationLeftMove.setStartValue(start);
		animationLeftMove.getSpring().setStiffness(stiffness);
		animationLeftMove.getSpring().setDampingRatio(dampingRatio);

		SpringAnimation animationLeftScaleX = new SpringAnimation(left, SpringAnimation.SCALE_X, 1f);
		// The incoming icon is assumed to start at 0.76 scale and 0.55 alpha, the same values an
		// outgoing center icon shrinks and fades to.
		animationLeftScaleX.setStartValue(0.76f);
		animationLeftScaleX.getSpring().setStiffness(stiffness);
		animationLeftScaleX.getSpring().setDampingRatio(dampingRatio);

		SpringAnimation animationLeftScaleY = new SpringAnimation(left, SpringAnimation.SCALE_Y, 1f);
		animationLeftScaleY.setStartValue(0.76f);
		animationLeftScaleY.getSpring().setStiffness(stiffness);
		animationLeftScaleY.getSpring().setDampingRatio(dampingRatio);

		ObjectAnimator animationLeftAlpha = ObjectAnimator.ofFloat(left, "Alpha", 0.55f, 1f);
		animationLeftAlpha.setDuration(400);
		ObjectAnimator animationLeftElevation = ObjectAnimator.ofFloat(left, "Elevation", 0f, elevation);
		animationLeftElevation.setDuration(400);

		// Completion is tied to this 400 ms alpha animation, which starts at the 100 ms mark, so
		// tags rotate and scrolling unlocks about 500 ms after the call, whether or not the
		// springs have settled.
		animationLeftAlpha.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Rotate the tags so they match the new positions
				center.setTag("right");
				right.setTag("left");
				left.setTag("center");
				// Once the tags are rotated, the next findViewWithTag lookups return the views in
				// their new slots, which both scroll methods depend on.
				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		Runnable builtLast = () -> {
			animationLeftAlpha.start();
			animationLeftScaleX.start();
			animationLeftScaleY.start();
			animationLeftMove.start();
			animationLeftElevation.start();
		};

		// Stagger the three icon animations
		postDelayed(builtRight, 0);
		// Posted on this view's message queue, so each group starts 50 ms after the one before it.
		postDelayed(builtLeft, 50);
		postDelayed(builtLast, 100);
	}

	/**
	 * Mirror of scrollToRight: center goes to left's X, left wraps to right's X, and right comes
	 * to center's X, with the same 0, 50 and 100 ms staggering.
	 */
	public void scrollToLeft() {
		if (!leftReady || !rightReady || !centerReady) {
			Logger2.logDebug(TAG, "scrollToRight; no prepared");
			return;
		}
		if (animating) {
			return;
		}
		animating = true;
		final View center = findViewWithTag("center");
		final View right = findViewWithTag("right");
		final View left = findViewWithTag("left");
		if (center == null || right == null || left == null) {
			Logger2.logDebug(TAG, "scrollToRight; view may be null");
			return;
		}
		float elevation = DisplayUtil2.dpToPx(getContext(), getElevation());
		float start = center.getX();
		float end = left.getX();

		SpringAnimation animationCenterMove = new SpringAnimation(center, SpringAnimation.X, end);
		animationCenterMove.setStartValue(start);
		animationCenterMove.getSpring().setStiffness(stiffness);
		animationCenterMove.getSpring().setDampingRatio(dampingRatio);

		SpringAnimation animationCenterScaleX = new SpringAnimation(center, SpringAnimation.SCALE_X, 0.76f);
		animationCenterScaleX.getSpring().setStiffness(stiffness);
		animationCenterScaleX.getSpring().setDampingRatio(dampingRatio);

		SpringAnimation animationCenterScaleY = new SpringAnimation(center, SpringAnimation.SCALE_Y, 0.76f);
		animationCenterScaleY.getSpring().setStiffness(stiffness);
		animationCenterScaleY.getSpring().setDampingRatio(dampingRatio);

		ObjectAnimator animationCenterAlpha = ObjectAnimator.ofFloat(center, "Alpha", 1f, 0.55f);
		animationCenterAlpha.setDuration(400);
		ObjectAnimator animationCenterElevation = ObjectAnimator.ofFloat(center, "Elevation", elevation, 0f);
		animationCenterElevation.setDuration(400);

		Runnable builtRight = () -> {
			animationCenterAlpha.start();
			animationCenterScaleX.start();
			animationCenterScaleY.start();
			animationCenterMove.start();
			animationCenterElevation.start();
			if (listener != null) {
				listener.onScrollLeft();
			}
		};

		start = left.getX();
		end = right.getX();

		SpringAnimation animationLeftMove = new SpringAnimation(left, SpringAnimation.X, end);
		animationLeftMove.setStartValue(start);
		animationLeftMove.getSpring().setStiffness(stiffness);
		animationLeftMove.getSpring().setDampingRatio(dampingRatio);

		// The icon that wraps from left to right only moves, keeping its reduced scale and alpha.
		Runnable builtLeft = animationLeftMove::start;
		start = right.getX();
		end = center.getX();
		SpringAnimation animationRightMove = new SpringAnimation(right, SpringAnimation.X, end);
		animationRightMove.setStartValue(start);
		animationRightMove.getSpring().setStiffness(stiffness);
		animationRightMove.getSpring().setDampingRatio(dampingRatio);

		SpringAnimation animationRightScaleX = new SpringAnimation(right, SpringAnimation.SCALE_X, 1f);
		animationRightScaleX.setStartValue(0.76f);
		animationRightScaleX.getSpring().setStiffness(stiffness);
		animationRightScaleX.getSpring().setDampingRatio(dampingRatio);

		SpringAnimation animationRightScaleY = new SpringAnimation(right, SpringAnimation.SCALE_Y, 1f);
		animationRightScaleY.setStartValue(0.76f);
		animationRightScaleY.getSpring().setStiffness(stiffness);
		animationRightScaleY.getSpring().setDampingRatio(dampingRatio);

		ObjectAnimator animationRightAlpha = ObjectAnimator.ofFloat(right, "Alpha", 0.55f, 1f);
		animationRightAlpha.setDuration(400);
		ObjectAnimator animationRightElevation = ObjectAnimator.ofFloat(right, "Elevation", 0f, elevation);
		animationRightElevation.setDuration(400);

		animationRightAlpha.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Rotate the tags so they match the new positions
				center.setTag("left");
				// Tags become center to "left", left to "right" and right to "center", matching
				// where each view ends up.
				left.setTag("right");
				right.setTag("center");
				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				// On cancel the lock is released but the tags keep their old positions.
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		Runnable builtLast = () -> {
			animationRightAlpha.start();
			animationRightScaleX.start();
			animationRightScaleY.start();
			animationRightMove.start();
			animationRightElevation.start();
		};

		// Stagger the three icon animations
		postDelayed(builtRight, 0);
		postDelayed(builtLeft, 50);
		postDelayed(builtLast, 100);
	}

	/**
	 * Receives one callback per scroll, at the moment the center icon starts moving away.
	 */
	interface GameIconListener {

		void onScrollLeft();

		void onScrollRight();
	}
}
