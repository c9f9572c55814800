/*
 * Drives the drawing page through FlipBookTestBase. Each test opens a new book's canvas, draws
 * with stroke, and switches tools and colours through the popups. It then checks the outcome in
 * the canvas's item list, in pixels drawn from the view, in toasts and in the page counter.
 * Flipper child 1 is the book page, 2 the drawing page and 3 the all-pages grid.
 */
package com.cynolia.flipbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The drawing page, its tools and paint popups, its pages and the all-pages grid. */
public class DrawingPageTest extends FlipBookTestBase {

	private void openCanvas() {
		// Starts the app, makes a book titled Drawing and taps its canvas button to reach the
		// drawing page.
		start();
		newBook("Drawing");
		click(R.id.canvas);
	}

	private List<simplePathPair> items() {
		// One entry per drawn item, in drawing order; the tests index into it by that order.
		return canvas().pathPairs;
	}

	private int toolImage() {
		// The resource id the tool button's image was made from, which shows which tool is active.
		return shadowOf(((ImageButton) activity.findViewById(R.id.toolButton)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fingerDrawsAndTheBookPageShowsIt() {
		openCanvas();
		assertEquals(2, shownPage());
		assertEquals("1/1", text(R.id.pageNumberText));
		stroke(40, 100, 100, 100, 160, 100);
		// The pen starts black and 12 wide, so a point 30 px off the line is still white.
		assertEquals(Color.BLACK, pixels(canvas()).getPixel(100, 100));
		assertEquals(Color.WHITE, pixels(canvas()).getPixel(100, 130));

		click(R.id.bookButton);
		assertEquals(1, shownPage());
		assertEquals("1 Page", text(R.id.allPages));
		Bitmap cover = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageInfoTest11)).getDrawable()).getBitmap();
		// The cover is the page at 0.4 scale, so (100, 100) on the page is (40, 40) on the cover.
		assertEquals(Color.BLACK, cover.getPixel(40, 40));
	}

	@Test
	public void toolPopupSwitchesTheToolAndItsImage() {
		openCanvas();
		useTool("Circle");
		assertFalse(popupShowing("pw"));
		assertEquals(R.drawable.circle, toolImage());
		stroke(100, 100, 130, 120);
		assertEquals("oval", items().get(0).actualShape.type);
		// The oval is centred on the down point and reaches out to the up point: centre (100, 100)
		// to (130, 120) gives 70..130 by 80..120.
		assertEquals(new Rect(70, 80, 130, 120), items().get(0).actualShape.getBounds());

		String[] tools = { "Rect", "Rounded", "Heart", "Star", "Spray", "Straight", "Move", "Line" };
		int[] images = { R.drawable.rect, R.drawable.rounded_rect, R.drawable.heart, R.drawable.star,
				R.drawable.spray_paint2, R.drawable.str_line2, R.drawable.hand2, R.drawable.tools2 };
		for (int i = 0; i < tools.length; i++) {
			useTool(tools[i]);
			// The tool name is the assertion message, so a failure names the tool whose image was
			// wrong.
			assertEquals(tools[i], images[i], toolImage());
		}
	}

	@Test
	public void eachToolLeavesWhatItDraws() {
		openCanvas();
		stroke(20, 20, 60, 40, 100, 20);
		// A plain finger stroke is a stroked path, not a shape.
		assertFalse(items().get(0).isAShape);
		assertEquals(Paint.Style.STROKE, items().get(0).getPaint().getStyle());

		useTool("Straight");
		stroke(20, 200, 80, 260, 200, 200);
		Bitmap page = pixels(canvas());
		assertEquals("the line runs from down to up", Color.BLACK, page.getPixel(110, 200));
		// Straight keeps only the down and up points, so the line along y 200 is drawn and the
		// bend at (80, 260) is not.
		assertEquals("the bend is not kept", Color.WHITE, page.getPixel(80, 260));

		useTool("Spray");
		stroke(20, 300, 120, 300);
		myPaint spray = items().get(2).getPaint();
		assertTrue(spray.spray);
		// Spray draws with a transparent colour and keeps the pen colour in backColorSpray.
		assertEquals(Color.TRANSPARENT, spray.getColor());
		assertEquals(Color.BLACK, spray.backColorSpray);

		useTool("Rect");
		stroke(200, 100, 200, 140);
		// A rectangle with no width adds no item, so the count stays at three.
		assertEquals("no width, no shape", 3, items().size());
		stroke(200, 100, 230, 140);
		assertEquals("rect", items().get(3).actualShape.type);
		useTool("Rounded");
		stroke(200, 300, 240, 320);
		assertEquals("roundrect", items().get(4).actualShape.type);

		useTool("Heart");
		stroke(40, 300, 100, 340);
		useTool("Star");
		stroke(150, 300, 210, 360);
		// Items 5 and 6 are the heart and the star: filled paths marked heartOrStar, with only the
		// heart marked justHeart.
		for (int i = 5; i < 7; i++) {
			assertTrue(items().get(i).getPath().heartOrStar);
			assertEquals(Paint.Style.FILL, items().get(i).getPaint().getStyle());
		}
		assertTrue(items().get(5).getPath().justHeart);
		// (180, 340) lies inside the star, which spans (150, 300) to (210, 360).
		assertEquals(Color.BLACK, pixels(canvas()).getPixel(180, 340));
	}

	@Test
	public void handMovesShapesAndStrokes() {
		openCanvas();
		stroke(20, 50, 60, 50, 100, 50);
		useTool("Rect");
		stroke(200, 200, 220, 220);
		useTool("Star");
		stroke(100, 300, 160, 360);
		useTool("Move");

		stroke(200, 200, 180, 230, 150, 250);
		// Rectangles are centred like ovals: (200, 200) to (220, 220) spans 180..220, and the drag
		// of (-50, +50) moves it to 130..170 by 230..270.
		assertEquals(new Rect(130, 230, 170, 270), items().get(1).actualShape.getBounds());

		// Grabbing the freehand line at (60, 50) and dragging down 100 moves the whole line off y
		// 50.
		stroke(60, 50, 60, 100, 60, 150);
		Bitmap page = pixels(canvas());
		assertEquals(Color.BLACK, page.getPixel(60, 150));
		assertEquals(Color.WHITE, page.getPixel(60, 50));

		int[] before = items().get(2).getPath().outline.clone();
		stroke(130, 340, 130, 320, 140, 300);
		// The drag from (130, 340) to (140, 300) is (+10, -40), and outline[0] and outline[1]
		// follow it as x and y.
		assertEquals(before[1] - 40, items().get(2).getPath().outline[1]);
		assertEquals(before[0] + 10, items().get(2).getPath().outline[0]);

		// the topmost stroke under the finger moves, and a moved stroke is gone from where it was
		useTool("Line");
		// Item 3 runs along y 160; item 4 crosses it at (300, 160) and is drawn later, so item 4
		// is on top.
		stroke(250, 160, 300, 160, 350, 160);
		stroke(300, 100, 300, 150, 300, 200);
		useTool("Move");
		stroke(300, 160, 350, 160, 400, 160);
		// The first drag to the right by 100 moves only item 4, from x 300 to x 400.
		assertEquals(250, (int) items().get(3).getPath().allXStart.get(0));
		assertEquals(400, (int) items().get(4).getPath().allXStart.get(0));
		stroke(300, 160, 300, 210, 300, 260);
		// Item 4 no longer covers (300, 160), so the second drag moves item 3 down 100 to y 260.
		assertEquals(260, (int) items().get(3).getPath().allYStart.get(0));
		assertEquals(100, (int) items().get(4).getPath().allYStart.get(0));
	}

	@Test
	public void paintPopupSetsPenColourWidthAndBackground() {
		openCanvas();
		click(R.id.paintButton);
		View popup = topWindow();
		// The colour grid offers 42 cells, and the width bar starts at 12.
		assertEquals(42, ((GridView) popup.findViewById(R.id.actualGridForColor23)).getAdapter().getCount());
		SeekBar width = popup.findViewById(R.id.widthSeek2);
		assertEquals(12, width.getProgress());
		width.setProgress(30);
		// setProgress does not send onStopTrackingTouch, so it is sent here the way a finished
		// drag would send it.
		shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
		((GridView) popup.findViewById(R.id.actualGridForColor23)).getChildAt(2).performClick();
		// With no radio button chosen, cell 2 (red) becomes the pen colour, and the paint button
		// shows it.
		clickInPopup(R.id.width_color_done_button);
		assertFalse(popupShowing("paintpw"));
		assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.paintButton).getBackground()).getColor());

		stroke(40, 100, 100, 100, 160, 100);
		assertEquals(30f, items().get(0).getPaint().getStrokeWidth(), 0);
		// A 30-wide line covers 15 px on each side, so a point 12 below its centre is red.
		assertEquals(Color.RED, pixels(canvas()).getPixel(100, 112));

		// Cell 27 with the background radio turns the page blue, while the button keeps the pen's
		// red and the drawn line stays red.
		pickColour(27, true);
		assertEquals(Color.BLUE, pixels(canvas()).getPixel(100, 200));
		assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.paintButton).getBackground()).getColor());
		assertEquals(Color.RED, pixels(canvas()).getPixel(100, 100));
	}

	@Test
	public void backgroundChangeRecoloursEraserStrokes() {
		openCanvas();
		stroke(40, 100, 100, 100, 160, 100);
		useTool("Eraser");
		// The eraser stroke crosses the black line at (100, 100) and paints it white, the
		// background colour.
		stroke(100, 60, 100, 100, 100, 140);
		assertTrue(items().get(1).getErasor());
		assertEquals(Color.WHITE, pixels(canvas()).getPixel(100, 100));

		pickColour(20, true);
		// A background change to cell 20 recolours eraser items green, so the erased spot matches
		// the page while the rest of the line stays black.
		assertEquals(Color.GREEN, items().get(1).getPaint().getColor());
		assertEquals(Color.GREEN, pixels(canvas()).getPixel(100, 100));
		assertEquals(Color.BLACK, pixels(canvas()).getPixel(60, 100));
	}

	@Test
	public void undoRemovesTheLastItem() {
		openCanvas();
		stroke(40, 100, 100, 100, 160, 100);
		stroke(40, 200, 100, 200, 160, 200);
		// Undo removes the later stroke from the list and from the page.
		click(R.id.undoButton);
		assertEquals(1, items().size());
		assertEquals(Color.WHITE, pixels(canvas()).getPixel(100, 200));
		assertEquals(Color.BLACK, pixels(canvas()).getPixel(100, 100));
	}

	@Test
	public void pageButtonsAndPageOptions() {
		openCanvas();
		// Left on the first page only shows a toast.
		click(R.id.leftButton);
		assertEquals("On the first Page", ShadowToast.getTextOfLatestToast());
		stroke(40, 100, 100, 100, 160, 100);
		// Right on the last page adds a new empty page and opens it.
		click(R.id.rightButton);
		assertEquals("2/2", text(R.id.pageNumberText));
		assertTrue(items().isEmpty());
		click(R.id.leftButton);
		assertEquals("1/2", text(R.id.pageNumberText));
		assertEquals(1, items().size());

		// Paste with nothing copied only shows a toast.
		useTool("Paste");
		assertEquals("Please copy a page first.", ShadowToast.getTextOfLatestToast());
		useTool("Copy");
		// Paste inserts the copy after the current page and opens it, giving 2/3 with the copied
		// line.
		useTool("Paste");
		assertEquals("2/3", text(R.id.pageNumberText));
		assertEquals(1, items().size());
		// Insert adds an empty page after the current one; getAllPages index 1, counted from 0, is
		// still the pasted copy.
		useTool("Insert");
		assertEquals("3/4", text(R.id.pageNumberText));
		assertTrue(items().isEmpty());
		assertEquals(1, activity.getCurrentBook().getAllPages().get(1).getPaths().size());
	}

	@Test
	public void onionSkinShowsThePreviousPageFaintly() {
		openCanvas();
		stroke(40, 100, 100, 100, 160, 100);
		click(R.id.rightButton);
		// The new page shows the previous page's line faintly: a red value between 150 and 254
		// means neither white nor black.
		int faint = pixels(canvas()).getPixel(100, 100);
		assertNotEquals(Color.WHITE, faint);
		assertTrue(Color.red(faint) > 150 && Color.red(faint) < 255);
	}

	@Test
	public void deletingPagesKeepsTheBookInOrder() {
		openCanvas();
		// A book with only one page refuses Delete.
		useTool("Delete");
		assertEquals("Cannot Delete Only Page", ShadowToast.getTextOfLatestToast());
		stroke(40, 100, 100, 100, 160, 100);
		click(R.id.rightButton);
		stroke(40, 200, 100, 200, 160, 200);
		click(R.id.rightButton);
		stroke(40, 300, 100, 300, 160, 300);
		// Three pages hold lines at y 100, 200 and 300, and page 2 is open when Delete is used.
		click(R.id.leftButton);

		useTool("Delete");
		// Deleting page 2 of 3 opens page 1, and the old page 3 becomes page 2.
		assertEquals("1/2", text(R.id.pageNumberText));
		assertEquals(100, (int) items().get(0).getPath().allYStart.get(0));
		click(R.id.rightButton);
		assertEquals(300, (int) items().get(0).getPath().allYStart.get(0));
		click(R.id.leftButton);
		// Deleting page 1 leaves the old page 3 as the only page.
		useTool("Delete");
		assertEquals("1/1", text(R.id.pageNumberText));
		assertEquals(300, (int) items().get(0).getPath().allYStart.get(0));
	}

	@Test
	public void fullScreenHidesTheBarsAndTheHiddenButtonBringsThemBack() {
		openCanvas();
		useTool("Full Screen");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.relativeLayoutInDrawingPage).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.relativeLayoutInDrawingPage2).getVisibility());
		click(R.id.toolButtonThatIsHidden);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutInDrawingPage).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutInDrawingPage2).getVisibility());
	}

	@Test
	public void allPagesGridOpensThePageTapped() {
		openCanvas();
		stroke(40, 100, 100, 100, 160, 100);
		click(R.id.rightButton);
		stroke(40, 200, 100, 200, 160, 200);
		click(R.id.bookButton);
		click(R.id.allPages);
		// All Pages on the book page shows flipper child 3, with one thumbnail per page.
		assertEquals(3, shownPage());
		GridView grid = activity.findViewById(R.id.actualGridForPages);
		assertEquals(2, grid.getAdapter().getCount());
		Bitmap thumbnail = ((BitmapDrawable) ((ImageButton) grid.getChildAt(1)).getDrawable()).getBitmap();
		// Thumbnails are drawn at 0.26 scale: page 2's line at (100, 200) lands at (26, 52), while
		// (26, 26) stays white.
		assertTrue(Color.red(thumbnail.getPixel(26, 52)) < 128);
		assertEquals(Color.WHITE, thumbnail.getPixel(26, 26));

		// Tapping a thumbnail opens that page for drawing; getCurrentPageNumber counts from 0.
		grid.getChildAt(1).performClick();
		settle();
		assertEquals(2, shownPage());
		assertEquals(1, activity.getCurrentBook().getCurrentPageNumber());
		assertEquals(200, (int) items().get(0).getPath().allYStart.get(0));
		stroke(40, 300, 100, 300, 160, 300);
		click(R.id.rightButton);
		click(R.id.bookButton);
		click(R.id.allPages);
		// Leaving the grid returns to the book page, whose count now includes the page added after
		// the tap.
		click(R.id.backFromPreviewGrid);
		assertEquals(1, shownPage());
		assertEquals("3 Pages", text(R.id.allPages));
	}
}
