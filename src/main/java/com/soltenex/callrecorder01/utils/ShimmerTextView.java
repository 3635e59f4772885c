/*
 * Draws its text with a gradient shader that Shimmer's animator shifts through setGradientX. The
 * shader is made once, on the first draw with a known width, from the text color on either side of
 * white. Each draw moves it by gradientX times twice the width.
 */
package com.soltenex.callrecorder01.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text carries a light band; Shimmer moves the band across it.
 */
public class ShimmerTextView extends TextView {
	private float gradientX;
	private final Matrix matrix = new Matrix();

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Band position: 0 has it just left of the text, 1 just past its right end.
	 */
	public void setGradientX(float gradientX) {
		this.gradientX = gradientX;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Built only once; a later change of text color or size does not rebuild it.
		if (getPaint().getShader() == null && getWidth() > 0) {
			int color = getCurrentTextColor();
			// The band spans -width to 0, left of the text. CLAMP fills everything beyond it with
			// the edge color, which is the text color, so text outside the band looks plain.
			getPaint().setShader(new LinearGradient(-getWidth(), 0, 0, 0, new int[]{color, Color.WHITE, color}, null, Shader.TileMode.CLAMP));
		}
		if (getPaint().getShader() != null) {
			// The shift is 2 × width × gradientX: with width 200, 0.5 moves the band 200 px onto
			// the text, and 1 puts it at 200 to 400, past the right end.
			matrix.setTranslate(gradientX * 2 * getWidth(), 0);
			getPaint().getShader().setLocalMatrix(matrix);
		}
		super.onDraw(canvas);
	}
}
