package com.cynolia.flipbook;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class TestThread extends Thread {

	private SurfaceHolder _surfaceHolder;
	private backCanvas _panel;
	private volatile boolean _run = false;
	
	long pauseValue = 1; // used to change the sleep delay in the thread loop
	volatile boolean paused = false; // when set, the loop stops drawing; volatile so the loop sees it change
	
	
	public TestThread(SurfaceHolder surfaceHolder, backCanvas panel) {
		_surfaceHolder = surfaceHolder;
		_panel = panel;
	}

	public void setRunning(boolean run) {
		_run = run;
	}
	
	/**
	 * x is the sleep in milliseconds before each frame.
	 */
	public void setPause(int x)
	{
		pauseValue = x;
	}
	
	/**
	 * Nothing in this class clears paused, so after this call the loop stops drawing until run is
	 * set false.
	 */
	public void readyForBack()
	{
		paused = true;
		pauseValue = 0;
	}

	@Override
	public void run() {
		Canvas c;
		while (_run) {
			
			// draws only while not paused
			if ( !paused ) {
				
				try {
					Thread.sleep(pauseValue); // here we use pause value
				}
				catch( Exception e) {}
				
				// Reset each pass so that if lockCanvas throws, the finally block never posts a
				// canvas from an earlier frame.
				c = null; 
				try {
					c = _surfaceHolder.lockCanvas(null); // locks canvas
					synchronized (_surfaceHolder) {
						
						// this calls for the on draw function
						_panel.onDraw(c);
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				
			}
			
		}
	}
}
