/*
 * Draws one filled circle as a preview of a brush, with colour and radius set by callers; each
 * setter invalidates so the next draw shows the change.
 */
package com.cynolia.flipbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class paintWidth extends View {

	Paint paint = new Paint();
	private int the_radius;

	public paintWidth(Context context, AttributeSet at) {
		super(context, at);
		paint.setColor(Color.WHITE);
		invalidate();
		the_radius = 8;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch only forces a redraw; returning true claims the whole gesture.
		invalidate();
		return true;
	}
	public paintWidth(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		invalidate();
	}
	public void setColor(int c) {
		paint.setColor(c);
		invalidate();
	}
	public void setRadius(int num) {
		// The stored radius is half the value passed, so a width of 16 gives a radius of 8 dp.
		the_radius = num / 2;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Centre offset and radius are both given in dp and converted to pixels for this screen's
        // density, so the circle sits 35 dp in from the top-left corner.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()); 
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, the_radius, getResources().getDisplayMetrics()); 
        canvas.drawCircle(offset, offset, radius, paint);
  }
	}
