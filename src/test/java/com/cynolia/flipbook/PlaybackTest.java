/*
 * Builds coloured books, plays them, and reads each played frame back from the shadow surface,
 * mapping the pixel at (5,5) to a page index. Starting play steps the main looper one task at a
 * time while the player's drawing thread posts frames on its own thread, so the helpers wait for
 * frames with short sleeps. The first test covers page order, speed, pause and single steps, the
 * tap overlay and the back button. The second covers play from the book page, where an empty book
 * only shows a toast.
 */
package com.cynolia.flipbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Playing the book from the drawing page and from the book page. */
public class PlaybackTest extends FlipBookTestBase {

	/**
	 * A frame's page number is its index in this array, and framesShown drops any frame whose
	 * corner matches none of them.
	 */
	private static final int[] PAGE_COLOURS = { Color.RED, Color.GREEN, Color.BLUE };

	/** A book of three pages with red, green and blue backgrounds, its drawing page open. */
	private void threeColouredPages() {
		start();
		newBook("Colours");
		click(R.id.canvas);
		pickColour(2, true);
		click(R.id.rightButton);
		pickColour(20, true);
		click(R.id.rightButton);
		pickColour(27, true);
	}

	/**
	 * startPlaying checks this for null before reading the player's width.
	 */
	private backCanvas player() {
		return activity.findViewById(R.id.theBackCanvasForPlaying);
	}

	private TestThread playerThread() {
		// Reads the private _thread field by reflection; the assignment to TestThread only
		// succeeds while the player runs a TestThread.
		return ReflectionHelpers.getField(player(), "_thread");
	}

	/** The pages shown by the frames posted so far, waiting until there are at least n. */
	private List<Integer> framesShown(int n) throws InterruptedException {
		ShadowDrawingSurfaceView surface = Shadow.extract(player());
		// Polls at most 200 times 50 ms, about ten seconds, then returns whatever has been posted;
		// with n of 0 it returns at once.
		for (int i = 0; i < 200 && surface.frames().size() < n; i++)
			Thread.sleep(50);
		List<Integer> pages = new ArrayList<Integer>();
		for (Bitmap frame : surface.frames()) {
			int colour = frame.getPixel(5, 5);
			for (int p = 0; p < PAGE_COLOURS.length; p++)
				if (colour == PAGE_COLOURS[p])
					pages.add(p);
		}
		return pages;
	}

	/**
	 * Taps a play button and runs the main thread's work one message at a time. Once the player
	 * has its size, its drawing thread posts a first frame before the main thread goes on, as it
	 * does on a device long before the screen's fade ends; Robolectric runs the fade at once.
	 */
	private void startPlaying(int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		// The deadline is read from the looper's clock, which idleFor moves on by 1 ms each idle
		// turn, so the loop ends after 3000 such steps rather than three seconds of wall time.
		long until = SystemClock.uptimeMillis() + 3000;
		while (SystemClock.uptimeMillis() < until) {
			// Once the player has a width, each pass waits for a first frame before the next
			// main-thread task runs.
			if (player() != null && player().getWidth() > 0)
				framesShown(1);
			if (shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private int playImage() {
		// The resource the pause button's drawable came from, compared with innerplay and
		// innerpause.
		return shadowOf(((ImageButton) activity.findViewById(R.id.PauseFrameOnPlay)).getDrawable()).getCreatedFromResId();
	}

	/** The second frame posted from now: the first may have been drawn before the call. */
	private Bitmap nextFrame() throws InterruptedException {
		ShadowDrawingSurfaceView surface = Shadow.extract(player());
		// Each pass waits until the newest frame is a different object from the one seen at the
		// start of that pass, so two passes skip a frame already being drawn when the call began.
		for (int n = 0; n < 2; n++) {
			List<Bitmap> frames = surface.frames();
			Bitmap last = frames.get(frames.size() - 1);
			for (int i = 0; i < 200 && frames.get(frames.size() - 1) == last; i++) {
				Thread.sleep(50);
				frames = surface.frames();
			}
		}
		List<Bitmap> frames = surface.frames();
		return frames.get(frames.size() - 1);
	}

	/** Whether the frame shows the "n/m" text, which backCanvas draws from x=400 above y=50. */
	private static boolean showsPageNumber(Bitmap frame) {
		// Scans the box x 400 to 439, y 35 to 51; any pixel that differs from the background at
		// (5,5) counts as the page number.
		for (int x = 400; x < 440; x++)
			for (int y = 35; y < 52; y++)
				if (frame.getPixel(x, y) != frame.getPixel(5, 5))
					return true;
		return false;
	}

	private void tapPlayer() {
		long t = SystemClock.uptimeMillis();
		// A down and an up at (100,100) with the same time form one tap on the player.
		player().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		player().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		settle();
	}

	@Test
	public void playFromTheDrawingPageCyclesThePages() throws Exception {
		threeColouredPages();
		startPlaying(R.id.playButton);
		// Play from the drawing page hides the control layout.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutInPlay).getVisibility());
		// Play starts on page 0, not on the open page 2, and wraps: red, green, blue, red.
		assertEquals(Arrays.asList(0, 1, 2, 0), framesShown(4).subList(0, 4));

		SeekBar speed = activity.findViewById(R.id.seekbarForPlaying);
		// Progress 0 gives a pause of 1000 and progress 90 gives 100, read straight from the
		// thread's field.
		speed.setProgress(0);
		assertEquals(1000, playerThread().pauseValue);
		speed.setProgress(90);
		assertEquals(100, playerThread().pauseValue);

		click(R.id.PauseFrameOnPlay);
		assertTrue(player().getPaused());
		assertEquals(R.drawable.innerplay, playImage());
		Thread.sleep(1200); // a frame already asleep in its one-second delay still comes
		// Two counts 300 ms apart must match, proving that no frame is posted while paused.
		int shown = framesShown(0).size();
		Thread.sleep(300);
		List<Integer> pages = framesShown(0);
		assertEquals(shown, pages.size());

		// Three nexts and one previous each post one frame, stepping modulo 3 from the last page
		// shown; for last = 2 that is 0, 1, 2, 1.
		int last = pages.get(pages.size() - 1);
		click(R.id.NextFrameOnPlay);
		click(R.id.NextFrameOnPlay);
		click(R.id.NextFrameOnPlay);
		click(R.id.PreviousFrameOnPlay);
		List<Integer> stepped = framesShown(0).subList(shown, shown + 4);
		assertEquals(Arrays.asList((last + 1) % 3, (last + 2) % 3, last, (last + 2) % 3), stepped);

		click(R.id.PauseFrameOnPlay);
		assertFalse(player().getPaused());
		assertEquals(R.drawable.innerpause, playImage());
		// Resuming must post at least six more frames than were shown while paused.
		assertTrue(framesShown(shown + 6).size() >= shown + 6);

		tapPlayer();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutInPlay).getVisibility());
		// nextFrame skips any frame drawn before the tap took effect.
		assertTrue(showsPageNumber(nextFrame()));
		tapPlayer();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutInPlay).getVisibility());
		assertFalse(showsPageNumber(nextFrame()));

		TestThread thread = playerThread();
		// Back ends the drawing thread and shows the drawing page on its third page, blue, with
		// the book still holding three pages.
		click(R.id.backButtonOnPlay);
		assertFalse(thread.isAlive());
		assertEquals(2, shownPage());
		assertEquals("3/3", text(R.id.pageNumberText));
		assertEquals(Color.BLUE, pixels(canvas()).getPixel(100, 100));
		assertEquals(3, activity.getCurrentBook().getAllPages().size());
	}

	@Test
	public void playFromTheBookPageReturnsToIt() throws Exception {
		start();
		newBook("Two");
		click(R.id.play);
		// An empty book cannot be played: only a toast appears and page 1 stays shown.
		assertEquals("You have not draw anything yet. Start creating :) ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shownPage());

		click(R.id.canvas);
		pickColour(2, true);
		click(R.id.rightButton);
		pickColour(20, true);
		click(R.id.bookButton);
		startPlaying(R.id.play);
		// Both pages of the two-page book appear among the first three frames.
		assertTrue(framesShown(3).containsAll(Arrays.asList(0, 1)));

		TestThread thread = playerThread();
		// Back from play started on the book page ends the thread and returns to page 1 with the
		// title and page count.
		activity.onBackPressed();
		settle();
		assertFalse(thread.isAlive());
		assertEquals(1, shownPage());
		assertEquals("Two", text(R.id.entry2));
		assertEquals("2 Pages", text(R.id.allPages));
	}
}
