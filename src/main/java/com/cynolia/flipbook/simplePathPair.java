/*
 * Holds one drawn item: either a stroke, made of a path with its paint and an eraser flag, or a
 * shape. It is Serializable so that it can be stored. The shape constructor copies the drawable's
 * type, colour and bounds into plain fields. resoreShape later rebuilds actualShape from those
 * fields.
 */
package com.cynolia.flipbook;

import android.graphics.Rect;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import java.io.Serializable;

public class simplePathPair implements Serializable
{
	//constantly used paint and paths
	myPath path;
	myPaint paint;
	boolean erasor = false;
	
	//used for shapes
	myShapeDrawable actualShape;
	/**
	 * Defaults to empty. Any value other than "oval" or "rect" makes resoreShape build a rounded
	 * rectangle.
	 */
	String shapeType = "";
	boolean isAShape = false;
	int shapeColor;
	int shapeTop;
	int shapeBottom;
	int shapeLeft;
	int shapeRight;
	
	public simplePathPair()
	{
		super();
		path = new myPath();
		paint = new myPaint();
	}
	
	public simplePathPair(myPath p, myPaint pa)
	{
		super();
		path = p;
		paint = pa;
	}
	
	/**
	 * Copies the shape's colour and bounds into int fields, so the shape can be rebuilt later. The
	 * path field stays null for a shape pair.
	 */
	public simplePathPair(myShapeDrawable s, myPaint pa)
	{
		super();
		actualShape = s;
		paint = pa;
		isAShape = true;
		
		shapeType = s.type;
		shapeColor = s.getPaint().getColor();
		shapeTop = s.getBounds().top;
		shapeBottom = s.getBounds().bottom;
		shapeLeft = s.getBounds().left;
		shapeRight = s.getBounds().right;
	}
	
	public void setPair(myPath path_p, myPaint paint_p)
	{
		path = path_p;
		paint = paint_p;
	}

	public myPath getPath()
	{
		return path;
	}

	public myPaint getPaint()
	{
		return paint;
	}
	
	public void setErasor(boolean b)
	{
		erasor = b;
	}
	
	public boolean getErasor()
	{
		return erasor;
	}
	
	/**
	 * Replaces actualShape with a new drawable each time it is called, using the stored bounds and
	 * colour.
	 */
	public void resoreShape()
	{
		//rebuild the drawable from the stored shape attributes
		if(shapeType.equals("oval"))
		{
			actualShape = new myShapeDrawable(new OvalShape());
			Rect s = new Rect();
			s.set(shapeLeft, shapeTop, shapeRight, shapeBottom);
			actualShape.setBounds(s);
			actualShape.getPaint().setColor(shapeColor);
		}
		else if(shapeType.equals("rect"))
		{
			actualShape = new myShapeDrawable(new RectShape());
			Rect s = new Rect();
			s.set(shapeLeft, shapeTop, shapeRight, shapeBottom);
			actualShape.setBounds(s);
			actualShape.getPaint().setColor(shapeColor);
		}
		else //round rect
		{
			// The eight values are x and y radii for each of the four corners, so every corner
			// gets a radius of 30.
			float[] radius = { 30, 30, 30, 30, 30, 30, 30, 30 };
			actualShape = new myShapeDrawable(new RoundRectShape(radius, 
					null, null));
			Rect s = new Rect();
			s.set(shapeLeft, shapeTop, shapeRight, shapeBottom);

			actualShape.setBounds(s);
			actualShape.getPaint().setColor(shapeColor);
		}
	}
}
