// Host stand-in (see README): the drawing surface Android gives a SurfaceView, for Robolectric.
package com.cynolia.flipbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * Host part for the tests and the start: on Android a SurfaceView's holder hands out a canvas
 * once the surface exists and calls surfaceDestroyed when the view leaves its window.
 * Robolectric's holder locks no canvas, so this one locks a canvas over a bitmap of the view's
 * size, keeps the frames posted to it, and tells its callbacks when the view is detached.
 */
@Implements(SurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowView {

	/** At most this many of the latest frames are kept. */
	private static final int KEPT = 100;

	/**
	 * The view this shadow belongs to, read for its current size on every lock.
	 */
	@RealObject
	private SurfaceView realSurfaceView;
	/**
	 * One holder per view, so callbacks and frames persist across getHolder calls.
	 */
	private final DrawingHolder holder = new DrawingHolder();

	/**
	 * Replaces SurfaceView's own attach handling with nothing, and no surfaceCreated is sent; a
	 * drawer learns of the surface only when lockCanvas stops returning null.
	 */
	@Implementation
	protected void onAttachedToWindow() {
	}

	@Implementation
	protected void onDetachedFromWindow() {
		// Iterates over a copy, so a callback that removes itself in surfaceDestroyed does not
		// disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.callbacks))
			callback.surfaceDestroyed(holder);
	}

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The frames posted so far, oldest first. */
	public List<Bitmap> frames() {
		// Copies under the same lock that unlockCanvasAndPost takes, so the caller gets a whole
		// list while the drawing thread posts.
		synchronized (holder.frames) {
			return new ArrayList<Bitmap>(holder.frames);
		}
	}

	private class DrawingHolder implements SurfaceHolder {
		/**
		 * A callback added twice is held once and is called in the order it was added.
		 */
		final Set<Callback> callbacks = new LinkedHashSet<Callback>();
		final List<Bitmap> frames = new ArrayList<Bitmap>();
		/**
		 * Created on the first successful lock at the view's size then, and reused after that, so
		 * drawing carries over from frame to frame.
		 */
		private Bitmap surface;

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			// no surface until the view has its size
			if (realSurfaceView.getWidth() == 0 || realSurfaceView.getHeight() == 0)
				return null;
			if (surface == null)
				surface = Bitmap.createBitmap(realSurfaceView.getWidth(), realSurfaceView.getHeight(),
						Bitmap.Config.ARGB_8888);
			return new Canvas(surface);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			synchronized (frames) {
				// Each post keeps a new immutable copy, so later drawing leaves kept frames
				// unchanged, and nextFrame can compare frames by identity.
				frames.add(surface.copy(Bitmap.Config.ARGB_8888, false));
				// Drops the oldest frame past 100, so after more posts than that a saved index in
				// frames() points at a later frame.
				if (frames.size() > KEPT)
					frames.remove(0);
			}
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			// Reports the view's current size, which can differ from the bitmap fixed at the first
			// lock.
			return new Rect(0, 0, realSurfaceView.getWidth(), realSurfaceView.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
