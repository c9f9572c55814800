/*
 * Keeps a drawing book as an ordered list of pages plus a hand-kept cursor (currentPage) and page
 * count (totalPages). Editing calls save a clone of the caller's path list into the page under the
 * cursor and then move the cursor. The cursor may sit one past the stored pages, and addPaths or
 * addPathsForBack append a page there. The bitmap methods draw the cover or a chosen page at
 * width×height, then scale it. Each path pair is drawn either as a path with its paint or through
 * its shape, and any exception falls back to a blank white image.
 */
package com.cynolia.flipbook;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.Serializable;
import java.util.ArrayList;

public class Book implements Serializable { // keep track of all the pages, as well as holding info about the book
	/**
	 * Clipboard page filled by copyPage with an independent Page clone; it stays null until
	 * copyPage has run, so getCopyPage can return null.
	 */
	private Page                   toCopy;
	private String                 title             = "";
	private String                 author            = "Untitled Author";
	/**
	 * totalPages and currentPage are kept by hand and are not tied to thePages.size(): aNewPage
	 * raises totalPages without storing a page, so the cursor can point at a page that exists only
	 * once addPaths or addPathsForBack appends it.
	 */
	private int                    totalPages        = 0;
	private int                    currentPage       = 0;
	boolean                        pressedAllPages   = false;
	public ArrayList<Page>         thePages;
	/**
	 * Pixel size every renderer draws at before scaling; with either at zero Bitmap.createBitmap
	 * throws, which sends each renderer into its fallback.
	 */
	int                            width, height;

	public Book(final FlipBookActivity fp, final int widths, final int heights) {
		title = "        ";
		thePages = new ArrayList<Page>();

		width = widths;
		height = heights;
	}

	/**
	 * Stores a copy of the list in the current page, appending a new page when the cursor sits
	 * exactly at the end of the list. For example, with 2 pages stored, currentPage 2 adds a third
	 * page while currentPage 1 overwrites page 1. The ArrayList clone is shallow, so later changes
	 * to the caller's list leave the page alone while the path objects themselves are shared.
	 */
	public void addPaths(final ArrayList<simplePathPair> paths) {
		int temp;

		if (thePages.isEmpty()) {
			temp = 0;
		} else {
			temp = thePages.size(); // get size
		}
		if (currentPage == temp) {
			// if current doesn't exist add a blank page.
			thePages.add(new Page());
			thePages.get(thePages.size() - 1).setPaths((ArrayList<simplePathPair>) paths.clone()); // set
			                                                                                      // added
			                                                                                      // page
			                                                                                      // to
			                                                                                      // be
			                                                                                      // passed
			                                                                                      // path
		} else {
			thePages.get(currentPage).setPaths((ArrayList<simplePathPair>) paths.clone());// set
			                                                                              // current
			                                                                              // page
			                                                                              // to
			                                                                              // be
			                                                                              // passed
			                                                                              // paths
		}
	}

	/**
	 * Same store-or-append rule as addPaths, comparing currentPage to thePages.size() directly; a
	 * cursor more than one past the end makes the get in the else branch throw
	 * IndexOutOfBoundsException.
	 */
	public void addPathsForBack(final ArrayList<simplePathPair> paths) {

		if (currentPage == thePages.size()) {
			// if current page doesn't exist add a page
			thePages.add(new Page());
			thePages.get(thePages.size() - 1).setPaths((ArrayList<simplePathPair>) paths.clone()); // set
			                                                                                      // added
			                                                                                      // page
			                                                                                      // to
			                                                                                      // clone
		} else {
			thePages.get(currentPage).setPaths((ArrayList<simplePathPair>) paths.clone());// set
			                                                                              // current
			                                                                              // page
		}

	}

	/**
	 * Saves the paths into the page under the cursor and then advances; the current page must
	 * already be stored, since get throws when currentPage equals thePages.size().
	 */
	public void forwardPage(final ArrayList<simplePathPair> paths) {
		thePages.get(currentPage).setPaths((ArrayList<simplePathPair>) paths.clone());
		currentPage++;
	}

	public void normalDelete() { // delete a page

		// The list only shrinks when its size differs from totalPages; when they are equal, only
		// the two counters below change.
		if (thePages.size() != totalPages) {
			thePages.remove(currentPage);
		}
		totalPages--;// will decrease even if we're on a blank page
		// Stepping back turns a cursor of 0 into -1; firstPageDelete removes a page without moving
		// the cursor.
		currentPage--;

	}

	/**
	 * Removes the page at the cursor with no size check, so the following page slides into the
	 * current index and becomes the one shown.
	 */
	public void firstPageDelete() {
		thePages.remove(currentPage);
		totalPages--; // if still first page, it will also determine the blank
		              // page.
	}

	public void insertAPage(final ArrayList<simplePathPair> paths) { // insert a
		                                                             // page after
		                                                             // the current
		                                                             // one (and
		                                                             // save
		                                                             // current
		                                                             // page
		                                                             // paths)
		thePages.get(currentPage).setPaths((ArrayList<simplePathPair>) paths.clone());
		// The new page inherits the current page's background colour, goes in at currentPage + 1,
		// and the cursor moves onto it, e.g. pages [A, B] with cursor 0 become [A, new, B] with
		// cursor 1.
		final Page newPage = new Page();
		newPage.setBackgroundColor(thePages.get(currentPage).getBackgroundColor());
		thePages.add(currentPage + 1, newPage);
		totalPages++;
		currentPage++;
	}

	public void copyPage() { // copy page
		// Page.clone gives the copy its own path lists, so later additions or removals on this
		// page's lists do not change the clipboard.
		toCopy = thePages.get(currentPage).clone();
	}

	/**
	 * Counts one more page and moves the cursor onto it without storing anything; the list only
	 * grows when addPaths or addPathsForBack later sees currentPage equal to thePages.size().
	 */
	public void aNewPage() {
		totalPages++;
		currentPage = totalPages;
	}

	public void subtractPage() {
		currentPage--;
	}

	/**
	 * True when the cursor is where aNewPage leaves it, i.e. currentPage equals totalPages.
	 */
	public boolean checkOnLast() {
		return currentPage == totalPages;
	}

	/**
	 * Checks the stored list itself, so it is true before any page has been appended regardless of
	 * the counters.
	 */
	public boolean firstTime() {
		return thePages.isEmpty();
	}

	public Bitmap getSmallBitmap() { // make a bitmap of the book
		try {
			// The cover (page 0) is drawn at full width×height, then shrunk tenfold, e.g.
			// 1080×1920 gives a 108×192 thumbnail; with no pages a plain white image is scaled the
			// same way.
			Bitmap firstPanel = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas c = new Canvas(firstPanel);

			if (!thePages.isEmpty()) {
				c.drawColor(thePages.get(0).getBackgroundColor());
				for (int i = 0; i < thePages.get(0).getPaths().size(); i++) {// draw
					                                                         // the
					                                                         // book
					                                                         // cover
					if (!thePages.get(0).getPaths().get(i).isAShape) {// draw if
											  // regular
											  // shape
						c.drawPath(thePages.get(0).getPaths().get(i).getPath(), thePages.get(0).getPaths().get(i).getPaint());
					} else {
						thePages.get(0).getPaths().get(i).actualShape.draw(c); // if
															     // actual
															     // shape,
															     // draw
															     // properly
					}
				}
			} else {
				c.drawColor(Color.WHITE); // basically will make an empty white
				                          // screen.
			}

			Matrix matrix = new Matrix();
			matrix.postScale(0.1f, 0.1f);// make the bitmap 1/10 the size
			return Bitmap.createBitmap(firstPanel, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			// Any failure, including createBitmap rejecting a zero dimension, yields a blank white
			// image instead, using a 20×40 placeholder when a dimension is zero; null is returned
			// only if this fallback also throws.
			try {
				Bitmap firstPanel2;
				if (width == 0 || height == 0) {
					firstPanel2 = Bitmap.createBitmap(20, 40, Config.ARGB_8888);
				} else {
					firstPanel2 = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				}
				Canvas c = new Canvas(firstPanel2);
				c.drawColor(Color.WHITE);

				Matrix matrix = new Matrix();
				matrix.postScale(0.1f, 0.1f);
				return Bitmap.createBitmap(firstPanel2, 0, 0, firstPanel2.getWidth(), firstPanel2.getHeight(), matrix, true);
			} catch (Exception ez) {
				return null;
			}
		}
	}

	public Bitmap getBigBitmap() { // make a bitmap of the book
		try {
			Bitmap firstPanel = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas c = new Canvas(firstPanel);

			if (!thePages.isEmpty()) {
				c.drawColor(thePages.get(0).getBackgroundColor());
				for (int i = 0; i < thePages.get(0).getPaths().size(); i++) {
					if (!thePages.get(0).getPaths().get(i).isAShape) {

						c.drawPath(thePages.get(0).getPaths().get(i).getPath(), thePages.get(0).getPaths().get(i).getPaint());
					} else {
						thePages.get(0).getPaths().get(i).actualShape.draw(c);
					}
				}
			} else {
				c.drawColor(Color.WHITE);
			}
			// A black border of stroke width 4 is drawn on the four edges before scaling to 0.4;
			// the strokes are centred on the edges, so half of each lies outside the bitmap and it
			// shows at roughly 0.8 px.
			myPaint paint = new myPaint();
			paint.setStrokeWidth(4);
			paint.setColor(Color.BLACK);
			c.drawLine(0, 0, width, 0, paint);
			c.drawLine(0, 0, 0, height, paint);
			c.drawLine(width, 0, width, height, paint);
			c.drawLine(0, height, width, height, paint);

			Matrix matrix = new Matrix();
			matrix.postScale(0.4f, 0.4f);
			return Bitmap.createBitmap(firstPanel, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			// Same fallback as getSmallBitmap, but with a 50×100 placeholder and the 0.4 scale.
			try {
				Bitmap firstPanel2;// create
				                                                                          // a
				                                                                          // new
				                                                                          // bitmap
				                                                                          // to
				                                                                          // assign
				                                                                          // things
				                                                                          // to
				if (width == 0 || height == 0) {
					firstPanel2 = Bitmap.createBitmap(50, 100, Config.ARGB_8888);// set
					                                                                       // to
					                                                                       // certain
					                                                                       // size
					                                                                       // if
					                                                                       // dimensions
					                                                                       // not
					                                                                       // already
					                                                                       // set
				} else {
					firstPanel2 = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				}
				Canvas c = new Canvas(firstPanel2);
				c.drawColor(Color.WHITE);
				Matrix matrix = new Matrix();
				matrix.postScale(0.4f, 0.4f);
				return Bitmap.createBitmap(firstPanel2, 0, 0, firstPanel2.getWidth(), firstPanel2.getHeight(), matrix, true);
			} catch (Exception ez) {
				return null;
			}
		}
	}

	public Bitmap getFullBitmap(final int x) { // make a bitmap of the book
		try {
			Bitmap firstPanel = Bitmap.createBitmap(width, height, Config.ARGB_8888);// create
			                                                                         // a
			                                                                         // new
			                                                                         // bitmap
			                                                                         // to
			                                                                         // assign
			                                                                         // things
			                                                                         // to
			Canvas c = new Canvas(firstPanel);

			if (!thePages.isEmpty()) {
				// Page x is drawn here instead of the cover; an index that is not stored makes get
				// throw, which is caught and yields the white fallback.
				c.drawColor(thePages.get(x).getBackgroundColor());
				for (int i = 0; i < thePages.get(x).getPaths().size(); i++) {
					if (!thePages.get(x).getPaths().get(i).isAShape) {

						c.drawPath(thePages.get(x).getPaths().get(i).getPath(), thePages.get(x).getPaths().get(i).getPaint());
					} else {
						thePages.get(x).getPaths().get(i).actualShape.draw(c);
					}
				}
			} else {
				c.drawColor(Color.WHITE);
			}
			myPaint paint = new myPaint();
			// Border stroke is 8 and the result is scaled to 0.26, e.g. 1080×1920 becomes about
			// 281×499.
			paint.setStrokeWidth(8);
			paint.setColor(Color.BLACK);
			c.drawLine(0, 0, width, 0, paint);
			c.drawLine(0, 0, 0, height, paint);
			c.drawLine(width, 0, width, height, paint);
			c.drawLine(0, height, width, height, paint);

			Matrix matrix = new Matrix();
			matrix.postScale(0.26f, 0.26f);
			return Bitmap.createBitmap(firstPanel, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			try {

				Bitmap firstPanel2;// create
				                                                                          // a
				                                                                          // new
				                                                                          // bitmap
				                                                                          // to
				                                                                          // assign
				                                                                          // things
				                                                                          // to
				if (width == 0 || height == 0) {
					firstPanel2 = Bitmap.createBitmap(50, 100, Config.ARGB_8888);// set
					                                                                       // to
					                                                                       // certain
					                                                                       // size
					                                                                       // if
					                                                                       // dimensions
					                                                                       // not
					                                                                       // already
					                                                                       // set
				} else {
					firstPanel2 = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				}
				Canvas c = new Canvas(firstPanel2);
				c.drawColor(Color.WHITE);
				Matrix matrix = new Matrix();
				matrix.postScale(0.26f, 0.26f);
				return Bitmap.createBitmap(firstPanel2, 0, 0, firstPanel2.getWidth(), firstPanel2.getHeight(), matrix, true);
			} catch (Exception ez) {
				return null;
			}
		}
	}

	public Bitmap getFullestBitmap(final int x) { // make a bitmap of the book, scaled to at most 144 px wide
		try {
			Bitmap firstPanel = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			Canvas c = new Canvas(firstPanel);

			if (!thePages.isEmpty()) {
				c.drawColor(thePages.get(x).getBackgroundColor());
				for (int i = 0; i < thePages.get(x).getPaths().size(); i++) {
					if (!thePages.get(x).getPaths().get(i).isAShape) {

						c.drawPath(thePages.get(x).getPaths().get(i).getPath(), thePages.get(x).getPaths().get(i).getPaint());
					} else {
						thePages.get(x).getPaths().get(i).actualShape.draw(c);
					}
				}
			} else {
				c.drawColor(Color.WHITE);
			}
			// Scale starts at 0.3; when 30% of the width would reach 144 px it becomes 144/width.
			// For example, width 1080 gives about 0.133 and a 144 px wide image, while width 400
			// keeps 0.3 and gives 120 px.
			double scale = 0.3;

			if (width * .3 >= 144) {
				scale = 144.0 / width;
			}
			if (scale > .3) {
				scale = .25;
			}

			Matrix matrix = new Matrix();
			matrix.postScale((float) scale, (float) scale);
			return Bitmap.createBitmap(firstPanel, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			// The fallback uses a fixed 0.2 scale rather than the width-based one.
			try {
				Bitmap firstPanel2;
				if (width == 0 || height == 0) {
					firstPanel2 = Bitmap.createBitmap(50, 100, Config.ARGB_8888);
				} else {
					firstPanel2 = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				}
				Canvas c = new Canvas(firstPanel2);
				c.drawColor(Color.WHITE);
				Matrix matrix = new Matrix();
				matrix.postScale(0.2f, 0.2f);
				return Bitmap.createBitmap(firstPanel2, 0, 0, firstPanel2.getWidth(), firstPanel2.getHeight(), matrix, true);
			} catch (Exception ez) {
				return null;
			}
		}
	}

	public Bitmap getSingleBitmaps(final int x) { // get a full-size, unscaled bitmap of the given page
		Bitmap firstPanel;
		try {
			firstPanel = Bitmap.createBitmap(width, height, Config.ARGB_8888);

			Canvas c = new Canvas(firstPanel);

			if (!thePages.isEmpty()) {
				c.drawColor(thePages.get(x).getBackgroundColor());
				for (int i = 0; i < thePages.get(x).getPaths().size(); i++) {
					if (!thePages.get(x).getPaths().get(i).isAShape) {// draw if
										  // regular
										  // shape
						c.drawPath(thePages.get(x).getPaths().get(i).getPath(), thePages.get(x).getPaths().get(i).getPaint());
					} else {
						thePages.get(x).getPaths().get(i).actualShape.draw(c); // if
														     // actual
														     // shape,
														     // draw
														     // properly
					}
				}
			} else {
				c.drawColor(Color.WHITE); // white
			}
			// The normal result is returned at full width×height with no scaling, while the
			// fallback below is shrunk to 0.4.
			return firstPanel;
		} catch (Exception e) {
			try {

				Bitmap firstPanel2;// create
				                                                                          // a
				                                                                          // new
				                                                                          // bitmap
				                                                                          // to
				                                                                          // assign
				                                                                          // things
				                                                                          // to
				if (width == 0 || height == 0) {
					firstPanel2 = Bitmap.createBitmap(50, 100, Config.ARGB_8888);// set
					                                                                       // to
					                                                                       // certain
					                                                                       // size
					                                                                       // if
					                                                                       // dimensions
					                                                                       // not
					                                                                       // already
					                                                                       // set
				} else {
					firstPanel2 = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				}
				Canvas c = new Canvas(firstPanel2);
				c.drawColor(Color.WHITE);
				Matrix matrix = new Matrix();
				matrix.postScale(0.4f, 0.4f);
				return Bitmap.createBitmap(firstPanel2, 0, 0, firstPanel2.getWidth(), firstPanel2.getHeight(), matrix, true);
			} catch (Exception ez) {
				return null;
			}
		}
	}

	public ArrayList<simplePathPair> getActualCurrentPage() { // get current page paths

		int totalLength = thePages.size();
		// A cursor at or past the end, such as after aNewPage, is reset to the first page before
		// reading; with no pages stored, get(0) still throws IndexOutOfBoundsException.
		if (currentPage >= totalLength) {
			currentPage = 0;
		}
		return thePages.get(currentPage).getPaths();
	}

	public ArrayList<simplePathPair> getActualCurrentPage(final int wanted) { // get specific page
		// Returns the page's own list rather than a copy, so edits to it change the book.
		return thePages.get(wanted).getPaths();
	}

	public ArrayList<Page> getAllPages() {
		// The live list is returned, so callers' changes affect the book directly.
		return thePages;
	}

	public Page getCopyPage() {
		return toCopy;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getCurrentPageNumber() {
		return currentPage;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public int getBackgroundColor() {
		// Reads the colour of the page under the cursor, which must already be stored in the list.
		return thePages.get(currentPage).getBackgroundColor();
	}

	public void setBackgroundColor(final int c) {
		thePages.get(currentPage).setBackgroundColor(c);
	}

	public void setTitle(final String s) {
		title = s;
	}

	public void setPages(final ArrayList<Page> p) {
		// Replaces the list without touching totalPages or currentPage, so those must be set to
		// match separately.
		thePages = p;
	}

	public void setCurrentPage(final int x) {
		currentPage = x;
	}

}
