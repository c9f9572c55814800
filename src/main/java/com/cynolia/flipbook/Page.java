/*
 * Holds one page's drawing: a list of path pairs, a separate erase list and a background colour
 * that starts white. The setters store the given lists by reference without copying, which is why
 * Book clones a list before passing it in.
 */
package com.cynolia.flipbook;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

public class Page implements Serializable { // A page contains a pathAndPaint array,
	                                        // int colorBackground, and a erasePathAndPaint ArrayList.
	private ArrayList<simplePathPair> pathAndPaint;
	private int                       colorBackground    = Color.WHITE;
	private ArrayList<simplePathPair> erasePathAndPaint;

	public Page() {
		pathAndPaint = new ArrayList<simplePathPair>();
		erasePathAndPaint = new ArrayList<simplePathPair>();
	}

	public void setPaths(final ArrayList<simplePathPair> paths) {
		pathAndPaint = paths;
	}

	public void setErase(final ArrayList<simplePathPair> paths) {
		erasePathAndPaint = paths;
	}

	public ArrayList<simplePathPair> getPaths() {
		return pathAndPaint;
	}

	public ArrayList<simplePathPair> getErase() {
		return erasePathAndPaint;
	}

	public int getBackgroundColor() {
		return colorBackground;
	}

	public void setBackgroundColor(final int c) {
		colorBackground = c;
	}

	@Override
	public Page clone() {
		Page cloned = new Page();
		// ArrayList.clone is shallow: the copy's lists can be added to or cleared on their own,
		// but the path objects stay shared with the original.
		cloned.setPaths((ArrayList<simplePathPair>) this.getPaths().clone());
		cloned.setErase((ArrayList<simplePathPair>) this.getErase().clone());
		cloned.setBackgroundColor(this.getBackgroundColor());

		return cloned;
	}

}
