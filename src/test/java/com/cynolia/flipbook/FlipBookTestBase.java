/*
 * Shared harness for the UI tests. AsyncTask work is held in a list from setup until a test calls
 * runBackground, so a state where loading is only half done can be observed. The helpers reach
 * views by id, the top popup through WindowManagerGlobal, and private popup fields by name. Each
 * user action is followed by settle, so posted messages have run before the screen is read. start,
 * or a test building its own controller, has to run before any helper that uses activity.
 */
package com.cynolia.flipbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Drives FlipBookActivity as a user does: starts it, taps its views and reads the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class FlipBookTestBase {

	/** AsyncTask work waits here until the test runs it, as a slow device would. */
	protected final List<Runnable> background = new ArrayList<Runnable>();
	/**
	 * Set by start or by a test that builds its own; tests drive pause, stop and destroy through
	 * it.
	 */
	protected ActivityController<FlipBookActivity> controller;
	protected FlipBookActivity activity;

	@Before
	public void holdBackgroundWork() {
		// From here on, every AsyncTask is added to background instead of being run.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
	}

	@After
	public void releaseBackgroundWork() {
		// Restores the normal executor, so the next test starts without the override.
		ShadowPausedAsyncTask.reset();
	}

	/** Starts the app and lets it load the saved books. */
	protected FlipBookActivity start() {
		controller = Robolectric.buildActivity(FlipBookActivity.class).setup();
		activity = controller.get();
		// Loading is held back until this point, so it runs and finishes inside start.
		runBackground();
		return activity;
	}

	protected void runBackground() {
		// Work queued by earlier work is picked up too, because the list is checked again after
		// each run; the earliest queued runs first.
		while (!background.isEmpty())
			background.remove(0).run();
		settle();
	}

	/** Lets the main thread run its messages and animations for a while. */
	protected void settle() {
		// Moves the main looper's clock forward 3 s and runs everything due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	protected void click(int id) {
		View v = activity.findViewById(id);
		// A disabled view fails the test instead of silently ignoring the tap.
		assertTrue("view is enabled", v.isEnabled());
		v.performClick();
		settle();
	}

	/** The window on top: a popup while one shows, else the activity's own. */
	protected static View topWindow() {
		// mViews is the window manager's private list of root views, newest last, so the last
		// entry is the window added most recently.
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		return views.get(views.size() - 1);
	}

	protected void clickInPopup(int id) {
		topWindow().findViewById(id).performClick();
		settle();
	}

	/** Opens the tools popup and taps the tool with this label. */
	protected void useTool(String label) {
		click(R.id.toolButton);
		ArrayList<View> found = new ArrayList<View>();
		// Matches views whose text contains the label, ignoring case, in hierarchy order; the
		// first match is the one tapped.
		topWindow().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		settle();
	}

	protected boolean popupShowing(String field) {
		// Reads the activity's private field with this name; null means that popup was never made.
		PopupWindow popup = ReflectionHelpers.getField(activity, field);
		return popup != null && popup.isShowing();
	}

	protected int shownPage() {
		return ((ViewFlipper) activity.findViewById(R.id.theMainFlipper01)).getDisplayedChild();
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Makes a book through New and its title popup, and stays on its book page. */
	protected void newBook(String title) {
		click(R.id.New);
		((TextView) topWindow().findViewById(R.id.changeTitlePopup)).setText(title);
		clickInPopup(R.id.finishedChangingTitle);
	}

	protected List<String> homeTitles() {
		ListView list = activity.findViewById(R.id.ListView01);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add((String) list.getAdapter().getItem(i));
		return titles;
	}

	protected TestView canvas() {
		return activity.findViewById(R.id.theView);
	}

	/** A finger stroke through the given points: down at the first, moves, up at the last. */
	protected void stroke(int... xy) {
		TestView view = canvas();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			if (action == MotionEvent.ACTION_UP)
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
			// Event times step by i ms from one start time, so the events stay in order.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
	}

	/** Opens the paint popup, taps colour cell n, pen or background, and Done. */
	protected void pickColour(int cell, boolean background) {
		click(R.id.paintButton);
		View popup = topWindow();
		((GridView) popup.findViewById(R.id.actualGridForColor23)).getChildAt(cell).performClick();
		// The radio button chooses whether the cell sets the background or the pen.
		popup.findViewById(background ? R.id.radio_back : R.id.radio_pen).performClick();
		clickInPopup(R.id.width_color_done_button);
	}

	/** What the view shows, drawn into a bitmap. */
	protected static Bitmap pixels(View view) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The view draws at its current size, so it has to be laid out already.
		view.draw(new Canvas(b));
		return b;
	}
}
