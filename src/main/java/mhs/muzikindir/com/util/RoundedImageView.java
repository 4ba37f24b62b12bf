/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view before drawing
 * the picture.
 */
package mhs.muzikindir.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private final Path clip = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is a quarter of the shorter side: for a 200 by 120 view it is 30.
		float radius = Math.min(getWidth(), getHeight()) / 4f;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// The clip must come before super.onDraw, or the picture would be drawn with square
		// corners.
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
