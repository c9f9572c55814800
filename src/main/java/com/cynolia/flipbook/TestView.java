/*
 * A custom Android view that serves as the drawing surface for one page of a flipbook. Touch
 * events build freehand strokes, straight lines, spray strokes, eraser strokes, stars, hearts and
 * oval, rectangle or rounded-rectangle shapes, and each one is stored in pathPairs as a
 * simplePathPair. onDraw paints the background, then a faded copy of the previous page's items,
 * then the committed items, then whatever is still being dragged. The tool mode is a set of
 * boolean flags, and each setter method overwrites them together. Page methods hand pathPairs and
 * backColor to a Book before switching pages, then reload pathPairs as a clone of the book's
 * current page. prepCanvas must run before the first draw, because onDraw dereferences
 * currentBook.
 */
package com.cynolia.flipbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class TestView extends View{
	
	/**
	 * Path of the stroke, line, star or heart the finger is drawing now; null when nothing is in
	 * progress.
	 */
	myPath currentPath = null;
	boolean eraserOn = false;
	boolean sprayPaintOn = false;
	boolean handShapeOn = false;
	boolean shapeOn  = false;
	boolean heartOn = false;
	boolean starOn = false;
	boolean straightLine = false;
	myPaint otherPaint = new myPaint();
	myPaint tempPaintForMoving = new myPaint();
	boolean circleShape = false;
	boolean okCopy = false;
	boolean rectShape = false;
	boolean roundrectShape = false;
	myShapeDrawable finalShape;
	myShapeDrawable shapeToMove;
	myPath pathToMove;
	ArrayList<Integer> forSpray = new ArrayList<Integer>();
	int shapeColor = Color.BLACK;
	int moveX;
	int moveY;
	int shapeFirstX;
	int shapeFirstY;
	/**
	 * Bounds of the grabbed shape at press time as left, top, right, bottom, so each move offsets
	 * from the start instead of accumulating.
	 */
	int[] originalRect = new int[4];
	/**
	 * Semi-transparent black, copied into each new spray paint as its outline colour and replaced
	 * by changePathColor.
	 */
	int backGroundSprayColor = Color.argb(60, 0, 0, 0);
	boolean holdYourself;
	myPaint paint = new myPaint();
	myPaint paintForSpray = new myPaint();
	
	Canvas currentCanvas = new Canvas();
	float currentX;
	float currentY;
	Book currentBook;
	/**
	 * Committed items in draw order; the last entry is drawn on top and is the one undo removes.
	 */
	ArrayList<simplePathPair> pathPairs = new ArrayList<simplePathPair>();
	int backColor;
	/**
	 * Both paints draw round-jointed 8 dp strokes; paintForSpray has a transparent colour, so only
	 * its shadow blur shows on screen.
	 */
	public TestView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paintForSpray.setStyle(Paint.Style.STROKE);
		paintForSpray.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
		paintForSpray.setAntiAlias(true);
		paintForSpray.setDither(true);
		paintForSpray.setStrokeJoin(Paint.Join.ROUND);
		paintForSpray.setStrokeCap(Paint.Cap.ROUND);
		paintForSpray.setColor(Color.TRANSPARENT);
		paintForSpray.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
		paintForSpray.setShadowLayer(paintForSpray.getStrokeWidth(), 0.0f, 0.0f, paint.getColor());
		paint.setStyle(Paint.Style.STROKE);
		// applyDimension converts dp to pixels, so on a density-2.0 screen 8 dp becomes 16 px.
		paint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.BLACK);
		backColor = Color.WHITE;
		otherPaint.setColor(Color.BLACK);
	
	}
	protected void onDraw(Canvas canvas)
	{
		// Layers are painted in order: background, onion skin of the previous page, committed
		// items, shape preview, then the live path.
		canvas.drawColor(backColor);
		// Page 0 has no previous page, so the onion-skin pass is skipped there.
		if(currentBook.getCurrentPageNumber() != 0)
		{
			for(int i = 0; i < currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).size(); i++)
			{
				if(!currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).isAShape)
				{
					// A transparent colour marks a spray stroke; its shadow is switched to the
					// outline colour for this draw and then set back to the stroke's own spray
					// colour.
					if(currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).getPaint().getColor() == Color.TRANSPARENT)
					{
						myPaint previousPaint = currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).getPaint();
						previousPaint.setShadowLayer(previousPaint.getStrokeWidth(), 0.0f, 0.0f, previousPaint.backColorSprayOutline);
						canvas.drawPath(currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).getPath(), previousPaint);
						previousPaint.setShadowLayer(previousPaint.getStrokeWidth(), 0.0f, 0.0f, currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).getPaint().backColorSpray);
					}
					else
					{
						myPaint previousPaint = currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).getPaint();
						// The alpha is saved, drawn at 60/255, then restored, so the stored paint
						// is not left faded when that page is shown normally.
						int holder = previousPaint.getAlpha();
						previousPaint.setAlpha(60);
						canvas.drawPath(currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).getPath(), previousPaint);
						previousPaint.setAlpha(holder);
					}
				}
				else
				{
					// Shapes keep their paint inside the drawable, so the same save, fade and
					// restore is applied to the drawable's paint.
					Paint previousPaint = currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).actualShape.getPaint();
					int holder = previousPaint.getAlpha();
					previousPaint.setAlpha(60);
					currentBook.getActualCurrentPage(currentBook.getCurrentPageNumber() - 1).get(i).actualShape.draw(canvas);
					previousPaint.setAlpha(holder);
				}
			}
		}
		for(int i = 0; i < pathPairs.size(); i++)
		{
			if(!pathPairs.get(i).isAShape)
				canvas.drawPath(pathPairs.get(i).getPath(), pathPairs.get(i).getPaint());
			else
			{
				pathPairs.get(i).actualShape.draw(canvas);
			}
		}
		// Preview of a shape still being dragged out; it is added to pathPairs on release.
		if(finalShape != null)
		{
			finalShape.draw(canvas);
		}
		if(currentPath != null)
		{
			if(eraserOn)
			{
				// The eraser preview draws with the background colour and then restores the pen
				// colour.
				int acolor = paint.getColor();
				paint.setColor(backColor);
				canvas.drawPath(currentPath, paint);
				paint.setColor(acolor);
			}
			else
			{
				if(starOn || heartOn)
				{
					// Stars and hearts preview as filled areas; the style is switched back so
					// ordinary strokes stay outlined.
					paint.setStyle(Style.FILL);
					canvas.drawPath(currentPath, paint);
					paint.setStyle(Style.STROKE);
				}
				else
				{
					if(sprayPaintOn)
					{
						// Spray width and shadow are refreshed from the pen on every frame, so
						// size or colour changes show up during the stroke.
						paintForSpray.setStrokeWidth(paint.getStrokeWidth());
						paintForSpray.setShadowLayer(paintForSpray.getStrokeWidth(), 0.0f, 0.0f, paint.getColor());
						canvas.drawPath(currentPath, paintForSpray);
					}
					else
					{
					
						canvas.drawPath(currentPath, paint);
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Does nothing on an empty page; it also drops any in-progress path so it disappears together
	 * with the removed item.
	 */
	public void undo()
	{
		if(pathPairs.size() > 0)
		{
			pathPairs.remove(pathPairs.size() - 1);
			currentPath = null;
			invalidate();
		}
		
	}
	/**
	 * Always returns true so the view keeps receiving the move and up events of the gesture.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(handShapeOn)
			{
				
				
				// moveX/moveY keep the press point for refreshPixels at release, while
				// shapeFirstX/Y is the anchor that path moves update on each event.
				moveX = (int) event.getX();
				moveY = (int) event.getY();
				shapeFirstX = (int) event.getX();
				shapeFirstY = (int) event.getY();
				// Scanning from the end picks the topmost item under the finger.
				for(int i = pathPairs.size() - 1; i > -1; i--)
				{
					if(pathPairs.get(i).isAShape)
					{
						
						// The hit test uses strict inequalities, so a touch exactly on an edge
						// does not grab the shape.
						if(event.getX() > pathPairs.get(i).shapeLeft && event.getX() < pathPairs.get(i).shapeRight && event.getY() > pathPairs.get(i).shapeTop && event.getY() < pathPairs.get(i).shapeBottom)
						{
							anIndex = i;
							myShapeDrawable temp = pathPairs.get(i).actualShape;
							// A fresh drawable of the same kind is built: "rect", "oval", or
							// otherwise a rounded rectangle with radius 30 on every corner.
							if(temp.type.equals("rect"))
							{
								shapeToMove = new myShapeDrawable(new RectShape());
							}
							else
							{
								if(temp.type.equals("oval"))
								{
									shapeToMove = new myShapeDrawable(new OvalShape());
								}
								else
								{
									float[] radii = new float[8];
									radii[0] = 30;
									radii[1] = 30;
									radii[2] = 30;
									radii[3] = 30;
									radii[4] = 30;
									radii[5] = 30;
									radii[6] = 30;
									radii[7] = 30;
	    	
									shapeToMove = new myShapeDrawable(new RoundRectShape(radii, null, null));
									shapeToMove.type = "roundrect";
								}
							}
							Rect s = pathPairs.get(i).actualShape.copyBounds();
							originalRect[0] = pathPairs.get(i).actualShape.getBounds().left;
							originalRect[1] = pathPairs.get(i).actualShape.getBounds().top;
							originalRect[2] = pathPairs.get(i).actualShape.getBounds().right;
							originalRect[3] = pathPairs.get(i).actualShape.getBounds().bottom;
							shapeToMove.setBounds(s);
							shapeToMove.getPaint().setColor(pathPairs.get(i).actualShape.getPaint().getColor());
							// The list entry is replaced with the new drawable, so moves change it
							// directly and it keeps its place in the stacking order.
							pathPairs.set(i, new simplePathPair(shapeToMove, null));
							invalidate();
							return true;
						}
					}
					else
					{
						// Stars and hearts are hit-tested against their stored outline array of
						// left, top, right, bottom; other paths ask onLine whether the point lies
						// on the stroke.
						if(pathPairs.get(i).getPath().heartOrStar)
						{
							int[] anArr = pathPairs.get(i).getPath().outline;
							Rect temp = new Rect();
							temp.set(anArr[0], anArr[1], anArr[2], anArr[3]);
							if(event.getX() > temp.left && event.getX() < temp.right && event.getY() > temp.top && event.getY() < temp.bottom)
							{
								anIndex = i;
								pathToMove = pathPairs.get(i).getPath();
								tempPaintForMoving = pathPairs.get(i).getPaint();
								pathPairs.set(i, new simplePathPair(pathToMove, tempPaintForMoving));
								invalidate();
								return true;
							}
							
						}
							else
							{
								if(pathPairs.get(i).getPath().onLine((int) event.getX(), (int) event.getY()))
								{
									
									anIndex = i;
										pathToMove = pathPairs.get(i).getPath();
									tempPaintForMoving = pathPairs.get(i).getPaint();
									pathPairs.set(i, new simplePathPair(pathToMove, tempPaintForMoving));
									invalidate();
									return true;
								}
							}
						
					}
				}
				// A hand-tool press returns here even when nothing was hit, so it never falls
				// through to the drawing branches.
				return true;
				
				
			}
			// Shapes only record the anchor on press; their drawable is created on the first move.
			if(shapeOn)
			{
				shapeFirstX = (int) event.getX();
				shapeFirstY = (int) event.getY();
				
			}
			else
			{
				if(straightLine)
				{
					currentPath = new myPath();
					shapeFirstX = (int) event.getX();
					shapeFirstY = (int) event.getY();
				}
				else
				{
					if(starOn||heartOn)
					{
						shapeFirstX = (int) event.getX();
						shapeFirstY = (int) event.getY();
					}
					else
					{
						// Freehand and eraser strokes start a new path at the press point and
						// remember it as the previous point for smoothing.
						currentPath = new myPath();
				
						currentPath.moveTo(event.getX(), event.getY());
						
						currentX = event.getX();
						currentY = event.getY();
					}
				}
			}
			
			
		}
		else
		{
			if(event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if(handShapeOn)
				{
					if(shapeToMove != null)
					{
						//this finds the x and y change
						int xChange = (int) event.getX() - shapeFirstX;
						int yChange = (int) event.getY() - shapeFirstY;
						
						Rect newBounds = new Rect();
						
						//this sets the bounds of the new shape, based on the original coordinates plus the changes
						newBounds.set(originalRect[0] + xChange, originalRect[1] + yChange, originalRect[2] + xChange, originalRect[3] + yChange);
						
						
						shapeToMove.setBounds(newBounds);
						invalidate();
						
						
						
					}
					else
					{
						if(pathToMove != null)
						{
							// Paths move by the change since the previous event and then advance
							// the anchor; e.g. previous (50,50), now (53,48) calls
							// updateForMove(3,-2).
							int xdiffr = (int) (event.getX() - shapeFirstX);
							int ydiffr = (int) (event.getY() - shapeFirstY);
							int tempx = shapeFirstX;
							int tempy = shapeFirstY;
							shapeFirstX = (int) event.getX();
							shapeFirstY = (int) event.getY();
							// A path flagged justHeart is regenerated from the previous and
							// current points instead of being translated.
							if(pathToMove.justHeart == true)
							{
								pathToMove.allReset();
								pathToMove.prepGenerateHeart(tempx, tempy, event.getX(), event.getY());
							}
							else
							{
								pathToMove.updateForMove(xdiffr, ydiffr);
							}
							invalidate();
							
						}
					}
					
				}
				else
				{
					if(starOn || heartOn)
					{
						// Star and heart paths are rebuilt from scratch on each move, spanning
						// from the anchor to the finger.
						currentPath = new myPath();
						if(starOn)
						{
							currentPath.generateStar(shapeFirstX, shapeFirstY, event.getX(), event.getY());
						}
						else
						{
							currentPath.generateHeart(shapeFirstX, shapeFirstY, event.getX(), event.getY());
						}
						invalidate();
					}
					else
					{
						if(shapeOn)
						{
							//shape is centered on the first touch point
							int x = (int) event.getX();
							int y = (int) event.getY();
						
							int absoluteX = Math.abs(x - shapeFirstX);
							int absoluteY = Math.abs(y - shapeFirstY);
						
							int left = shapeFirstX - absoluteX;
							int right = shapeFirstX + absoluteX;
							int top = shapeFirstY - absoluteY;
							int bottom = shapeFirstY + absoluteY;
						
								// Eight radii are four corners, each with an x and a y radius.
								float[] radii = new float[8];
								radii[0] = 30;
								radii[1] = 30;
								radii[2] = 30;
								radii[3] = 30;		
								radii[4] = 30;
								radii[5] = 30;
								radii[6] = 30;
								radii[7] = 30;
						
								// circleShape takes precedence, then rectShape; any other case
								// falls back to a rounded rectangle.
								if(circleShape)
								{
									finalShape = new myShapeDrawable(new OvalShape());
								}
								else
								{
									if(rectShape)
									{
										finalShape = new myShapeDrawable(new RectShape());
									}
									else
									{
										finalShape = new myShapeDrawable(new RoundRectShape(radii, null, null));
										finalShape.type = "roundrect";
									}
							
								}
							
								Rect s = new Rect();
								s.set(left, top, right, bottom);
							
							
								finalShape.setBounds(s);
							
								finalShape.getPaint().setColor(shapeColor);
								invalidate();
						}
						else
						{
							
							if(straightLine)
							{
								// The straight line is cleared and redrawn from the anchor to the
								// finger on every move, so only one segment exists.
								currentPath.allReset();
								currentPath.moveTo(shapeFirstX, shapeFirstY);
								currentPath.quadTo(shapeFirstX, shapeFirstY, event.getX(), event.getY(), event.getX(), event.getY());
								invalidate();
								
							}
							else
							{
								float x = event.getX();
								float y = event.getY();
									
								// The previous point, the midpoint and the new point are passed
								// for smoothing; e.g. previous (10,10) and new (20,30) give
								// midpoint (15,20).
								currentPath.quadTo(currentX, currentY, (currentX + x)/2, (currentY + y)/2, x, y);
								currentPath.setWidth((int) paint.getStrokeWidth());
								currentX = x;
								currentY = y;
								
								
								invalidate();
							}
						}
					}
					
				}
				
					
				
			}
			else
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if(handShapeOn)
					{
						if(shapeToMove != null)
						{
							
							// The moved drawable is written back at its original index and
							// shapeToMove is cleared, so the next press starts a new search.
							pathPairs.set(anIndex, new simplePathPair(shapeToMove, null));
							shapeToMove = null;
							invalidate();
						}
						else
						{
							if(pathToMove != null)
							{
								// The press and release points are passed to refreshPixels so the
								// path can update its hit data for the new position.
								pathToMove.refreshPixels(moveX, moveY, event.getX(), event.getY());
								pathPairs.set(anIndex, new simplePathPair(pathToMove, tempPaintForMoving));
								pathToMove = null;
							}
						}
					}
					else
					{
						if(shapeOn)
						{
							if(finalShape != null)
							{
								if(finalShape.getBounds() != null)
								{
									// Only shapes with positive width and height are committed.
									if((finalShape.getBounds().right - finalShape.getBounds().left) > 0 && (finalShape.getBounds().bottom - finalShape.getBounds().top) > 0)
									{
										pathPairs.add(new simplePathPair(finalShape, null));
										
										finalShape = null;
									}
								}
							}
							invalidate();
						}
						else
						{
							if(starOn || heartOn)
							{
								if(currentPath != null)
								{	
									// The pen paint is cloned with FILL style, so later pen
									// changes do not alter the stored star or heart; keepOutline
									// runs before storing.
									myPaint tempe = paint.clone();
									tempe.setStyle(Style.FILL);
									currentPath.keepOutline();
									pathPairs.add(new simplePathPair(currentPath, tempe));
									currentPath = null;
									invalidate();
								}
							}
							else
							{
								if(sprayPaintOn)
								{
									// Spray strokes store both shadow colours, which onDraw swaps
									// between when it draws them as onion skin.
									myPaint tempe = paintForSpray.clone();
									tempe.setShadowLayer(paint.getStrokeWidth(), 0.0f, 0.0f, paint.getColor());
									tempe.backColorSpray = paint.getColor();
									tempe.backColorSprayOutline = backGroundSprayColor;
									tempe.spray = true;
									pathPairs.add(new simplePathPair(currentPath, tempe));
									currentPath = null;
									invalidate();
								}
								else
								{
									if(straightLine)
									{
										// A clone freezes the pen settings for this line.
										myPaint tes = paint.clone();
										pathPairs.add(new simplePathPair(currentPath, tes));
										currentPath = null;
										invalidate();
									}
									else
									{
										//method for paint
										myPaint tempe = new myPaint();
										tempe.setStyle(Style.STROKE);
										tempe.setStrokeWidth(paint.getStrokeWidth());
										tempe.setAntiAlias(true);
										tempe.setDither(true);
										tempe.setStrokeJoin(Paint.Join.ROUND);
										tempe.setStrokeCap(Paint.Cap.ROUND);
										if(eraserOn)
										{
											tempe.setColor(backColor);
											pathPairs.add(new simplePathPair(currentPath, tempe));
											// Eraser strokes are flagged so changePathColor can
											// repaint them whenever the background colour changes.
											pathPairs.get(pathPairs.size() -1).setErasor(true);
										}
										else
										{
											tempe.setColor(paint.getColor());
											pathPairs.add(new simplePathPair(currentPath, tempe));
										}
										currentPath = null;
										invalidate();
									}
								}
							}
						}
					}
					
					}
				}
			}
		return true;
		}
	
	/**
	 * On first use the view starts blank on white; otherwise it loads a shallow clone of the
	 * book's current page and its background.
	 */
	public void prepCanvas(Book book)
	{
		currentBook = book;
		if(book.firstTime() == true)
		{
			pathPairs.clear();
			backColor = Color.WHITE;
		
			invalidate();
		}
		else
		{
			pathPairs.clear();
			pathPairs = (ArrayList<simplePathPair>) book.getActualCurrentPage().clone();
			backColor = book.getBackgroundColor();
			invalidate();
		}
		
	}
	
	/**
	 * The current items and background are saved into the book first; on the last page a new page
	 * is appended, otherwise the view moves forward and reloads.
	 */
	public void forwardAPage(Context context, Book book)
	{
		book.addPathsForBack(pathPairs);
		book.setBackgroundColor(backColor);
		if(book.checkOnLast() == true)
		{
			makeANewPage(book);
		}
		//this condition is used if we are on the last page of the book, it will call make a new page, which calls aNewPage ti make a new page
		else
		{
			//other wise just more on to the next page
			book.forwardPage((ArrayList<simplePathPair>) pathPairs.clone());
			updatePage(book);
		}
	}
		
	public void backAPage(Context context, Book book)
	{
		// Page numbers start at 0, so anything below 1 is the first page and has nowhere to go
		// back to.
		if(book.getCurrentPageNumber() < 1)//checking if we are on the first page 
		{
			Toast.makeText(context, "On the first Page", Toast.LENGTH_SHORT).show();//if we are on the first page, tell the user
		}
			else
			{
				book.addPathsForBack((ArrayList<simplePathPair>) pathPairs.clone());
				book.setBackgroundColor(backColor);
				book.subtractPage();
				updatePage(book);
			}			
	}
		
	/**
	 * The current items are not saved here, so callers must push them with updateForPlay first if
	 * they need to keep them.
	 */
	public void goToCurrentPage(Book book, int x)
	{
		book.setCurrentPage(x);
		updatePage(book);
	}
	/**
	 * The view's list is replaced by a clone of the book's current page, and any half-drawn path
	 * is dropped.
	 */
	public void updatePage(Book book)
	{
		pathPairs.clear();
		
		pathPairs = (ArrayList<simplePathPair>) book.getActualCurrentPage().clone();
		backColor = book.getBackgroundColor();
		currentPath = null;
		invalidate();
	}
	/**
	 * The current items are stored as a copy before the book appends a page, then the view is
	 * cleared for it.
	 */
	public void makeANewPage(Book book)
	{
		//if reached the end of the book.
		book.addPaths((ArrayList<simplePathPair>) pathPairs.clone());
		book.aNewPage();
		clearPage();
	}
	
	public void clearPage()
	{
		pathPairs.clear();
		currentPath = null;
		invalidate();
	}
	/**
	 * A total of 0 from getTotalPages is treated as having only one page, so deletion is refused.
	 */
	public void deleteAPage(Context context, Book book)
	{
		if(book.getTotalPages() == 0)
		{
			Toast.makeText(context, "Cannot Delete Only Page", Toast.LENGTH_SHORT).show();
		}
		else
		{
			//special settings for deleting the first page in the book
			if(book.getCurrentPageNumber() == 0)
			{
				firstPageDelete(book);
			}
			else
			{
				normalDelete(book);
			}
		}
	}
	public void firstPageDelete(Book book)
	{
		
		book.firstPageDelete();
		updatePage(book);
	}
	public void normalDelete(Book book)
	{
		book.normalDelete();
		updatePage(book);
	}
	
	/**
	 * The current page is saved first; on the last page this appends, otherwise the book inserts
	 * using a copy of the items and the view goes blank.
	 */
	public void insertAPage(Book book)
	{
		updateForPlay(book);
		
		if(book.checkOnLast() == true)
		{ 
			makeANewPage(book);
		}
		else
		{
			book.insertAPage((ArrayList<simplePathPair>) pathPairs.clone());
			clearPage();
		}
		
	}
	
	public void copyAPage(Book book)
	{
		// Setting okCopy allows a later paste; the page is saved before copyPage so the copy
		// includes unsaved edits.
		okCopy = true;
		updateForPlay(book);
		book.copyPage();
		
	}
	public void pasteAPage(Context c, Book book)
	{
		if(okCopy == true)
		{
			
			// A blank page is inserted, filled with a clone of the copied page's items and
			// background, then saved back into the book.
			insertAPage(book);
			pathPairs = (ArrayList<simplePathPair>) book.getCopyPage().getPaths().clone()  ;
			backColor = book.getCopyPage().getBackgroundColor();
			updateForPlay(book);
		}
		else
		{
			Toast.makeText(c, "Please copy a page first.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Pushes the view's items and background into the book without changing the page.
	 */
	public void updateForPlay(Book book)
	{
		book.addPathsForBack(pathPairs);
		book.setBackgroundColor(backColor);
		
		
	}
	
	/**
	 * Same as updateForPlay, but the background colour is left unchanged.
	 */
	public void updateForPlay2(Book book)
	{
		book.addPathsForBack(pathPairs);
	
		
		
	}
	public void changePathColor(Book book, int c, boolean forBackground, int sprayColor)
	{
		// The spray outline colour is stored in both branches and applies to future spray strokes.
		backGroundSprayColor = sprayColor;
		if(forBackground)
		{
			book.addPathsForBack(pathPairs);
			book.setBackgroundColor(c);
			backColor = c;
			for(int i = 0; i < pathPairs.size(); i++)
			{
				// Eraser strokes are recoloured to the new background so they keep hiding what
				// they covered.
				if(pathPairs.get(i).getErasor())
				{
					pathPairs.get(i).getPaint().setColor(c);
				}
			}
			invalidate();
		}
		else
		{
			// Otherwise c becomes the pen colour for strokes and the fill colour for new shapes.
			paint.setColor(c);
			shapeColor = c;
		}
		
	}
	public void changePathSize(int size)
	{
		// size is in dp; e.g. 4 dp on a density-3.0 screen becomes a 12 px stroke.
		int input = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
		paint.setStrokeWidth(input);
	}
	/**
	 * Each tool setter turns its own flag on and the others off, since onTouchEvent picks the
	 * first flag it finds set.
	 */
	public void setSprayPaint()
	{
		eraserOn = false;
		sprayPaintOn = true;
		handShapeOn = false;
		shapeOn  = false;
		heartOn = false;
		starOn = false;
		straightLine = false;
	}
	
	/**
	 * x is 0 for oval, 1 for rectangle, and any other value for rounded rectangle.
	 */
	public void setShape(int x)
	{
		eraserOn = false;
		sprayPaintOn = false;
		handShapeOn = false;
		shapeOn  = true;
		heartOn = false;
		starOn = false;
		if(x == 0)
		{
			circleShape = true;
			roundrectShape = false;
			rectShape = false;
		}
		else
		{
			if(x == 1)
			{
				circleShape = false;
				roundrectShape = false;
				rectShape = true;
				
			}
			else
			{
				circleShape = false;
				roundrectShape = true;
				rectShape = false;
				
			}
		}
		straightLine = false;
	}
	public void setHandShape()
	{
		eraserOn = false;
		sprayPaintOn = false;
		handShapeOn = true;
		shapeOn  = false;
		heartOn = false;
		starOn = false;
		straightLine = false;
	}
	/**
	 * With every flag off, touches take the freehand branch, so this selects the ordinary pen.
	 */
	public void setLine()
	{
		eraserOn = false;
		sprayPaintOn = false;
		handShapeOn = false;
		shapeOn  = false;
		heartOn = false;
		starOn = false;
		straightLine = false;
	}
	public void setEraser()
	{
		eraserOn = true;
		sprayPaintOn = false;
		handShapeOn = false;
		shapeOn  = false;
		heartOn = false;
		starOn = false;
		straightLine = false;
	}
	public void setStraigtLine()
	{
		eraserOn = false;
		sprayPaintOn = false;
		handShapeOn = false;
		shapeOn  = false;
		heartOn = false;
		starOn = false;
		straightLine = true;
	}
	public void setHeart()
	{
		eraserOn = false;
		sprayPaintOn = false;
		handShapeOn = false;
		shapeOn  = false;
		heartOn = true;
		starOn = false;
		straightLine = false;
	}
	
	public void setStar()
	{
		eraserOn = false;
		sprayPaintOn = false;
		handShapeOn = false;
		shapeOn  = false;
		heartOn = false;
		starOn = true;
		straightLine = false;
	}
	/**
	 * Index in pathPairs of the item grabbed by the hand tool; it is set on press and written back
	 * on release.
	 */
	int anIndex;
}
