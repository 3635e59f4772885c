/*
 * Animates the view's gradientX from 0 to 1 through its setter, repeating every 1500 ms without
 * end and passing animation events to the given listener.
 */
package com.soltenex.callrecorder01.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Starts the repeating sweep of a ShimmerTextView's band.
 */
public class Shimmer {
	public static void animate(ShimmerTextView view, Animator.AnimatorListener listener) {
		// ObjectAnimator finds setGradientX through the name "gradientX", so renaming that setter
		// breaks the animation.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "gradientX", 0f, 1f);
		animator.setDuration(1500);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addListener(listener);
		animator.start();
	}
}
