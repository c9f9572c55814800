/*
 * A SurfaceView that registers itself as its own holder's callback in both constructors. When the
 * surface is created it locks the canvas, fills it blue through onDraw and posts it back. Size
 * changes and destruction are ignored, so nothing redraws the surface after that first fill.
 */
package com.cynolia.flipbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Layout extends SurfaceView implements SurfaceHolder.Callback {
	Context cont;
	Canvas currentCanvas;

	public Layout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		cont = context;
		getHolder().addCallback(this);
	}

	public Layout(final Context context) {
		super(context);
		cont = context;
		getHolder().addCallback(this);
	}

	@Override
	public void onDraw(final Canvas c) {
		c.drawColor(Color.BLUE);// draws once surface created.
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {

	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		currentCanvas = holder.lockCanvas(null);
		onDraw(currentCanvas);
		holder.unlockCanvasAndPost(currentCanvas);

	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {

	}

}
