/*
 * Wraps a ShapeDrawable and tags it with a string naming its shape kind.
 */
package com.cynolia.flipbook;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import java.io.Serializable;

public class myShapeDrawable extends ShapeDrawable implements Serializable{
	public String type = "roundrect";
	
	public myShapeDrawable(OvalShape s){
		super(s);
		type = "oval";
	}
	
	public myShapeDrawable(RectShape s){
		super(s);
		// RoundRectShape extends RectShape, so this constructor gets both kinds and picks the tag
		// from the runtime type.
		type = s instanceof RoundRectShape ? "roundrect" : "rect";
	}

}
