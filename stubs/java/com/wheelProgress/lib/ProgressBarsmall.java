/*
 * Stand-in for the small wheel progress view of the wheelProgress library, which no public
 * registry serves: a ring filled to the given percentage with the number in its middle, orange
 * while a product is on sale (status 1) and grey otherwise. Not the original library.
 */
package com.wheelProgress.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarsmall extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;
	private int color = Color.GRAY;

	public ProgressBarsmall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setProgressStatus(int status) {
		color = status == 1 ? Color.rgb(0xF5, 0x8A, 0x1F) : Color.GRAY;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(color);
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getHeight() / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
