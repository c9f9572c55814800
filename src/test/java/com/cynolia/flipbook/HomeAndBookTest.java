/*
 * Tests the home list and the book page through FlipBookTestBase. They cover making, opening,
 * renaming and deleting books, the back key at each level, and saving across restarts. They also
 * cover the options menu and the title screen used once a hardware keyboard appears. Flipper child
 * 0 is home, 1 the book page, 2 the drawing page and 3 the all-pages grid.
 */
package com.cynolia.flipbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** Start, the home list and the book page. */
public class HomeAndBookTest extends FlipBookTestBase {

	@Test
	public void startShowsLoadingThenAnEmptyHome() {
		// Built here rather than through start, so the held loading work hasn't run and the dialog
		// is still up.
		controller = Robolectric.buildActivity(FlipBookActivity.class).setup();
		activity = controller.get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		assertEquals("Loading..", shadowOf(loading).getTitle().toString());

		// Once loading runs, the dialog closes and home shows an empty list with New enabled.
		runBackground();
		assertFalse(loading.isShowing());
		assertEquals(0, shownPage());
		assertEquals(Collections.emptyList(), homeTitles());
		assertTrue(activity.findViewById(R.id.New).isEnabled());
	}

	@Test
	public void newBookAsksForItsTitle() {
		start();
		click(R.id.New);
		// New opens the book page at once and shows a title popup preset to Untitled.
		assertEquals(1, shownPage());
		assertEquals("Choose Title:", ((TextView) topWindow().findViewById(R.id.changetitle)).getText().toString());
		TextView field = topWindow().findViewById(R.id.changeTitlePopup);
		assertEquals("Untitled", field.getText().toString());

		field.setText("Dog runs");
		clickInPopup(R.id.finishedChangingTitle);
		assertFalse(popupShowing("pw5"));
		assertEquals("Dog runs", text(R.id.entry2));
		assertEquals("0 Pages", text(R.id.allPages));

		click(R.id.back);
		// Going back home lists the new book.
		assertEquals(Arrays.asList("Dog runs"), homeTitles());
	}

	@Test
	public void tappingARowOpensThatBook() {
		start();
		newBook("First");
		click(R.id.canvas);
		stroke(50, 50, 150, 150);
		click(R.id.bookButton);
		click(R.id.back);
		newBook("Second");
		click(R.id.back);

		ListView list = activity.findViewById(R.id.ListView01);
		// Row 0 is First, the book made first.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertEquals(1, shownPage());
		assertEquals("First", text(R.id.entry2));
		assertEquals("1 Page", text(R.id.allPages));
		Bitmap cover = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageInfoTest11)).getDrawable()).getBitmap();
		// the cover is the first page at 0.4 of its size, the stroke through its middle
		assertEquals(Color.BLACK, cover.getPixel(40, 40));
		// (40, 10) is (100, 25) on the page, away from the line from (50, 50) to (150, 150).
		assertEquals(Color.WHITE, cover.getPixel(40, 10));
		// Each row shows the book's cover as its icon.
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon55)).getDrawable());
	}

	@Test
	public void longPressRenamesTheBook() {
		start();
		newBook("Old name");
		click(R.id.back);
		ListView list = activity.findViewById(R.id.ListView01);
		// The long-click listener is called directly; its popup comes preset with the current
		// title.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		settle();
		TextView field = topWindow().findViewById(R.id.changeTitlePopup);
		assertEquals("Old name", field.getText().toString());

		field.setText("New name");
		clickInPopup(R.id.finishedChangingTitle);
		assertEquals(Arrays.asList("New name"), homeTitles());
		// Renaming from home stays on home.
		assertEquals(0, shownPage());
	}

	@Test
	public void deleteAsksFirstAndNoKeepsTheBook() {
		start();
		newBook("Keep");
		click(R.id.back);
		newBook("Gone");

		click(R.id.delete);
		assertTrue(popupShowing("checkDeletepw"));
		// No closes the question and keeps the open book as the current one.
		clickInPopup(R.id.no_delete);
		assertFalse(popupShowing("checkDeletepw"));
		assertEquals(1, shownPage());
		assertEquals("Gone", activity.getCurrentBook().getTitle());

		click(R.id.delete);
		// Yes deletes the open book and returns home.
		clickInPopup(R.id.yes_delete);
		assertEquals(0, shownPage());
		assertEquals(Arrays.asList("Keep"), homeTitles());
	}

	@Test
	public void backStepsOneLevelUpAndLeavesOnlyFromHome() {
		start();
		newBook("Levels");
		click(R.id.canvas);
		assertEquals(2, shownPage());
		// onBackPressed on the drawing page goes to the book page.
		activity.onBackPressed();
		settle();
		assertEquals(1, shownPage());

		click(R.id.allPages);
		assertEquals(3, shownPage());
		// A key-down and key-up of Back leave the grid for the book page rather than home, and the
		// activity keeps running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(1, shownPage());
		assertFalse(activity.isFinishing());

		click(R.id.back);
		assertEquals(0, shownPage());
		activity.onBackPressed();
		// Back finishes the activity only from home.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void booksComeBackOnTheNextStart() {
		start();
		newBook("Saved");
		click(R.id.canvas);
		// Page 1 gets five items: freehand, circle, heart, star and spray.
		stroke(20, 20, 60, 90, 120, 40);
		useTool("Circle");
		stroke(160, 100, 200, 130);
		useTool("Heart");
		stroke(40, 200, 120, 260);
		useTool("Star");
		stroke(180, 200, 260, 280);
		useTool("Spray");
		stroke(30, 320, 150, 330);
		click(R.id.rightButton);
		// Page 2 gets a red background (cell 2 with the background radio), a line, and a rounded
		// rect from (300, 400) to (360, 440) that spans 240..360 by 360..440.
		pickColour(2, true);
		stroke(100, 100, 200, 200);
		useTool("Rounded");
		stroke(300, 400, 360, 440);
		click(R.id.bookButton);
		Book before = activity.getCurrentBook();
		// The pages' pictures before the restart, compared pixel for pixel afterwards with sameAs.
		Bitmap[] drawn = { before.getSingleBitmaps(0), before.getSingleBitmaps(1) };

		// A full pause, stop and destroy, then a new activity: what comes back has to equal the
		// saved book.
		controller.pause().stop().destroy();
		start();
		assertEquals(Arrays.asList("Saved"), homeTitles());
		Book after = activity.getCurrentBook();
		assertEquals(2, after.getAllPages().size());
		assertEquals(5, after.getAllPages().get(0).getPaths().size());
		assertTrue(drawn[0].sameAs(after.getSingleBitmaps(0)));
		assertTrue(drawn[1].sameAs(after.getSingleBitmaps(1)));

		// a rounded rectangle stays rounded when it is moved after the restart
		ListView list = activity.findViewById(R.id.ListView01);
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		click(R.id.canvas);
		useTool("Move");
		// Dragged down 100, the shape spans 460..540; (300, 500) is inside it, and the corner
		// point (241, 461) shows the red background, so the corner is still round.
		stroke(300, 400, 300, 450, 300, 500);
		assertEquals(Color.BLACK, pixels(canvas()).getPixel(300, 500));
		assertEquals(Color.RED, pixels(canvas()).getPixel(241, 461));

		// a pause while the books still load keeps them
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(FlipBookActivity.class).setup();
		activity = controller.get();
		// The pause comes before the held loading work has run; after loading and resume, the list
		// still has to hold Saved.
		controller.pause();
		runBackground();
		controller.resume();
		assertEquals(Arrays.asList("Saved"), homeTitles());

		// each save closes its file
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++)
			controller.pause().resume();
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	@Test
	public void aboutOpensFromTheHomeMenuOnly() {
		start();
		// On home, the About item opens infopw, and rid_info closes it.
		shadowOf(activity).clickMenuItem(R.id.about_stuff);
		settle();
		assertTrue(popupShowing("infopw"));
		clickInPopup(R.id.rid_info);
		assertFalse(popupShowing("infopw"));

		newBook("Menu");
		// On the book page onPrepareOptionsMenu returns false, so no menu shows; it is called here
		// with null.
		assertFalse(activity.onPrepareOptionsMenu(null));
	}

	@Test
	public void keyboardMovesTheTitleIntoItsOwnScreen() {
		start();
		click(R.id.New);
		Configuration keyboard = new Configuration(activity.getResources().getConfiguration());
		keyboard.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
		// A configuration with a hard keyboard showing closes the title popup and asks for
		// popup_title_rotate instead, passing the current title under key.
		controller.configurationChange(keyboard);
		assertFalse(popupShowing("pw5"));

		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("Untitled", asked.intent.getStringExtra("key"));
		// That activity is built from the same intent the main activity sent.
		popup_title_rotate titleScreen = Robolectric.buildActivity(popup_title_rotate.class, asked.intent).setup().get();
		assertEquals("Untitled", ((TextView) titleScreen.findViewById(R.id.changeTitlePopupRotate)).getText().toString());
		((TextView) titleScreen.findViewById(R.id.changeTitlePopupRotate)).setText("Typed");
		titleScreen.findViewById(R.id.finishedChangingTitleRotate).performClick();
		assertTrue(titleScreen.isFinishing());

		Intent result = shadowOf(titleScreen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(titleScreen).getResultCode());
		// The result is handed back to the main activity, which takes the typed title.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
		assertEquals("Typed", text(R.id.entry2));
		click(R.id.back);
		assertEquals(Arrays.asList("Typed"), homeTitles());
	}
}
