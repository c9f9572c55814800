package com.cynolia.flipbook;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

//Class has every method that is in android's "Path", plus:
//  - method "generatePoints" that fills allPixelsX and allPixelsY with the points on the straight line
//between two points of a quadTo curve.
//	- method "onLine" that just checks allPixelsX/Y for the point, with some tolerance. useful for erasing.
public class myPath extends Path implements Serializable{
	//allPixelsX maps x values to the list of y values at that x,
	//allPixelsY maps y values to the list of x values at that y
	public HashMap<Integer, ArrayList<Integer>> allPixelsX = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * These lists are only appended to, never deduplicated, so generating the same segment twice
	 * stores its values twice.
	 */
	public HashMap<Integer, ArrayList<Integer>> allPixelsY = new HashMap<Integer, ArrayList<Integer>>();
	
	//control and end points of every quadTo segment
	ArrayList<Integer> allXStart = new ArrayList<Integer>();
	ArrayList<Integer> allXEnd = new ArrayList<Integer>();
	ArrayList<Integer> allYStart = new ArrayList<Integer>();
	ArrayList<Integer> allYEnd = new ArrayList<Integer>();
	
	/**
	 * onLine raises any width below 35 to 35, so this default does not change eraser hits.
	 */
	int theWidth = 12;
	public boolean justHeart;
	public boolean heartOrStar= false;
	
	float moveX, moveY;
	int heartFirstX, heartFirstY, heartX, heartY;
	private boolean justStar;
	
	int[] finalfinal = new int[4];
	int[] outline = new int[4];
	
	int counter = 0;
	
	int[] rememberHeart = new int[4];
	int[] rememberStar = new int[4];
	float[] forTesting = new float[4];
	
	@Override
	/**
	 * For additional testing and certainty
	 */
	public String toString(){
		return "" + isEmpty()+ "   "+allXStart.size();
	}
	
	
	public void allReset(){
		allXStart.clear();
		allXEnd.clear();
		allYStart.clear();
		allYEnd.clear();
		allPixelsX.clear();
		allPixelsY.clear();
		super.reset();
	}
	
	/**
	 * quadTO also stores the points that would be between (x1, y1) and (xForPoints, yForPoints)
	 */
	public void quadTo(float x1, float y1, float x2, float y2, float xForPoints, float yForPoints){
		Log.i("Number:  " + counter, "First X:  " + x1 + "   Second x:   " + x2 + "   First y:   " + y1 + "   SecondY:   " + y2 + "    xPoints:   " + xForPoints + "    yPoints:   " + yForPoints
				);
		counter++;
				// Coordinates are stored truncated to int, so refresh replays the curve on whole
				// pixels.
				allXStart.add((int) x1);
				allXEnd.add((int) x2);
				allYStart.add((int) y1);
				allYEnd.add((int) y2);
				
				// Pixel data follows the straight line from the control point to (xForPoints,
				// yForPoints), not the curve itself.
				generatePoints(x1, y1, xForPoints, yForPoints);
				
				super.quadTo(x1, y1, x2, y2);
	}
	
	/**
	 * Generates the points on the path (only for the pixel X,Y data)
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void generatePoints(float x1, float y1, float x2, float y2){
		// Steps one unit along each axis, and the ratio is added before storing, so each value is
		// one step ahead. Example (0,0) to (4,2): yRatio 0.5 gives x 0..3 mapped to y 0,1,1,2, and
		// xRatio 2 gives y 0,1 mapped to x 2,4. The end coordinate itself is never a key.
		forTesting[0] = x1;
		forTesting[1] = y1;
		forTesting[2] = x2;
		forTesting[3] = y2;
		
		double yDiff = y2-y1;
		double yDiffABSval = Math.abs(yDiff);
		double xDiff = x2 - x1;
		double xDiffABSval = Math.abs(xDiff);
		
		//x step per pixel of y
		double xRatio = 0;
		// With no y change the y loops never run, so this default is unused.
		if(yDiffABSval!=0){
			// Signed numerator over an absolute denominator keeps the direction of travel.
			xRatio = xDiff/yDiffABSval;
		}
		double xToAdd = x1;
		
		//y step per pixel of x
		double yRatio = 1;
		// With no x change the x loops never run, so this default of 1 is unused.
		if(xDiffABSval!=0){
			yRatio = yDiff/xDiffABSval;
		}
		double yToAdd = y1;
		
		if(x1<x2){
			for(double i = x1; i<x2;i++){
				yToAdd = yToAdd + yRatio;
				int coordinate = (int) yToAdd;
				if(allPixelsX.containsKey((int) i)){
					allPixelsX.get((int) i).add(coordinate);
				}
				else{
					ArrayList<Integer> temp = new ArrayList<Integer>();
					temp.add(coordinate);
					allPixelsX.put((int) i, temp);
				}
			}
		}
		else{
			// Counts down from x1 for |dx| steps. Keys truncate, so a fractional start like 3.7
			// lands on key 3.
			for(double i = x1; i>x1-xDiffABSval;i--){
				yToAdd = yToAdd +yRatio;
				int coordinate = (int) yToAdd;
				if(allPixelsX.containsKey((int) i)){
					allPixelsX.get((int) i).add(coordinate);
				}
				else{
					ArrayList<Integer> temp = new ArrayList<Integer>();
					temp.add(coordinate);
					allPixelsX.put((int) i, temp);
				}
			}
		}
		
		if(y1<y2){
			for(double i = y1; i< y1+yDiffABSval; i++){
				xToAdd = xToAdd + xRatio;
				int coordinate = (int) xToAdd;
				
				if(allPixelsY.containsKey((int) i)){
					allPixelsY.get((int) i).add(coordinate);
				}
				else{
					ArrayList<Integer> temp = new ArrayList<Integer>();
					temp.add(coordinate);
					allPixelsY.put((int) i, temp);
				}
			}
		}
		else{
			for(double i = y1; i> y1-yDiffABSval; i--){
				xToAdd = xToAdd + xRatio;
				int coordinate = (int) xToAdd;
				
				if(allPixelsY.containsKey((int) i)){
					allPixelsY.get((int) i).add(coordinate);
				}
				else{
					ArrayList<Integer> temp = new ArrayList<Integer>();
					temp.add(coordinate);
					allPixelsY.put((int) i, temp);
				}
			}
		}
	}
	/**
	 * Specific to paint color, so myPath stores what size the paint has.
	 * @param w
	 * the width
	 */
	public void setWidth(int w){
		theWidth = w;
	}
	
	
	public void refresh(){
		// Does not reset first; callers reset, otherwise the segments would be appended to the
		// existing path.
		moveTo(moveX, moveY);
		
		for(int i=0; i< allXEnd.size();i++){
			super.quadTo(allXStart.get(i), allYStart.get(i), allXEnd.get(i), allYEnd.get(i));
		}
	}
	public void refreshHeart(){
		generateHeart(rememberHeart[0], rememberHeart[1],rememberHeart[2],rememberHeart[3]);
	}
	public void refreshStar(){
		generateStar(rememberStar[0], rememberStar[1], rememberStar[2], rememberStar[3]);
	}
	
	
	/**
	 * Checks to see if an x/y point is in one of these quad curves.
	 * Uses "padding" (at least 35) to ensure passed in "eraser" will definitely hit line if it "touches" it--
	 * @param x
	 * @param y
	 * @return true
	 * if the eraser did hit the line and needs to be deleted.
	 */
	public boolean onLine(int x, int y){
		boolean isOnX = false;
		
		//logs the sorted x keys
		Set<Integer> xKeys = allPixelsX.keySet();
		// Sorting only feeds the log; the result does not depend on it.
		int[] sortedXKeys = new int[xKeys.size()];
		Iterator<Integer> iter = xKeys.iterator();
		int id = 0;
		while(iter.hasNext()){
			sortedXKeys[id] = iter.next();
			id++;
		}
		Arrays.sort(sortedXKeys);
		for(int k = 0; k< sortedXKeys.length; k++){
			Log.i("test", "" + sortedXKeys[k]);
		}
		
		Log.i("testX", "" + allPixelsX.containsKey(x));
		
		// Only an exact column or row key counts, and the tolerance applies along the other axis.
		// With theWidth 12 the tolerance is 35, so column x hits when it holds a y within 34 of
		// the given y.
		if(allPixelsX.containsKey(x)){
			ArrayList<Integer> temp = allPixelsX.get(x);
			boolean close = false;
			int tempWidth = theWidth;
			if(tempWidth<35){
				tempWidth = 35;
			}
			for(int i=0; i<temp.size();i++){
				if(Math.abs(temp.get(i)-y)<tempWidth){
					close = true;
					break;
				}
			}
			if(close){
				isOnX = true;
			}
		}
		boolean isOnY = false;
		if(allPixelsY.containsKey(y)){
			ArrayList<Integer> temp = allPixelsY.get(y);
			boolean close = false;
			int tempWidth = theWidth;
			if(tempWidth<35){
				tempWidth = 35;
			}
			for(int i=0; i<temp.size();i++){
				if(Math.abs(temp.get(i)-x)<tempWidth){
					close = true;
					break;
				}
			}
			if(close){
				isOnY = true;
			}
		}
		return (isOnX||isOnY);
	}
	
	/**
	 * @see android.graphics.Path#moveTo(float, float)
	 */
	@Override
	public void moveTo(float x, float y){
		moveX = x;
		moveY = y;
		super.moveTo(x, y);
	}
	
	/**
	 * Moves the shape
	 * @param xdiff
	 * @param ydiff
	 */
	public void updateForMove(int xdiff, int ydiff){
		if(!justStar){
		for(int i=0; i< allXEnd.size();i++){
			allXEnd.set(i, allXEnd.get(i) + xdiff);
			allYEnd.set(i, allYEnd.get(i)+ydiff);
			
			allXStart.set(i, (allXStart.get(i)+xdiff));
			allYStart.set(i, (allYStart.get(i)+ydiff));
		}
		this.reset();
		// Requires at least one stored segment, since get(0) throws on an empty list. The replayed
		// path starts at the first control point.
		moveX = allXStart.get(0);
		moveY = allYStart.get(0);
		
		// Pixel maps are not updated here; refreshPixels rebuilds them.
		refresh();
		}
		else{
			// Both star corners move by the same delta, then the star is rebuilt from them.
			rememberStar[0] = rememberStar[0]+xdiff;
			rememberStar[1] = rememberStar[1]+ydiff;
			rememberStar[2] = rememberStar[2]+xdiff;
			rememberStar[3] = rememberStar[3]+ydiff;
			
			this.reset();
			generateStar(rememberStar[0], rememberStar[1], rememberStar[2], rememberStar[3]);
			
			
		}
	}
	public void refreshPixels(int shapeFirstX, int shapeFirstY, float x, float y){
		allPixelsX.clear();
		allPixelsY.clear();
	
	for(int i=0; i<allXEnd.size();i++){
		// Regenerates from control point to end point, unlike quadTo, which used the caller's
		// separate points.
		generatePoints(allXStart.get(i), allYStart.get(i), allXEnd.get(i), allYEnd.get(i));
	}
	if(heartOrStar){
		// Shifts the stored bounds by the drag delta and keeps outline and finalfinal equal.
		int xdiff = (int) x - shapeFirstX;
		int ydiff = (int) y - shapeFirstY;
		int left = finalfinal[0]+xdiff;
		int top = finalfinal[1]+ydiff;
		int right = finalfinal[2]+(xdiff);
		int bottom = finalfinal[3]+(ydiff);
		outline[0] = left;
		outline[1] = top;
		outline[2] = right;
		outline[3] = bottom;
		finalfinal[0] = left;
		finalfinal[1] = top;
		finalfinal[2] = right;
		finalfinal[3] = bottom;
	}
	}
	
	
	/**
	 * Rebuilds the path from scratch. The raw corners are kept for refreshHeart and
	 * prepGenerateHeart.
	 */
	public void generateHeart(int shapeFirstX, int shapeFirstY, float x, float y){
		heartFirstX = shapeFirstX;
		heartFirstY = shapeFirstY;
		heartX = (int) x;
		heartY = (int) y;
		rememberHeart[0] = shapeFirstX;
		rememberHeart[1] = shapeFirstY;
		rememberHeart[2] = (int) x;
		rememberHeart[3] = (int) y;
		heartOrStar=true;
		justHeart = true;
		this.reset();
		
		int leftx, rightx, topy, bottomy;
		// Corners are normalized so the drag direction does not matter.
		if(shapeFirstX<x){
			leftx = shapeFirstX;
			rightx = (int) x;
		}
		else{
			leftx = (int) x;
			rightx = shapeFirstX;
		}
		if(shapeFirstY<y){
			topy = shapeFirstY;
			bottomy = (int) y;
		}
		else{
			topy = (int) y;
			bottomy = shapeFirstY;
		}
		
		// Example box (0,0)-(120,60): wdiff 60, hdiff 30. The lobes sit in (0,-25,60,-5) and
		// (60,-25,120,-5) and the point is at (60,20). Integer division truncates.
		int wdiff = (rightx-leftx)/2;
		int hdiff = (bottomy-topy)/2;
		outline[0] = leftx;
		outline[1] = topy - hdiff+ (hdiff/6);
		outline[2] = rightx;
		outline[3] = bottomy-hdiff -(hdiff/3);
		//left arc, right arc, then down to the bottom point
		RectF r = new RectF();
		r.set(leftx, topy-hdiff+(hdiff/6), leftx+wdiff,  topy-(hdiff/6));
		this.arcTo(r, 145, 215);
		RectF r2 = new RectF();
		r2.set(leftx+wdiff, topy-hdiff+(hdiff/6), rightx, topy-(hdiff/6));
		this.arcTo(r2, 180, 215);
		this.lineTo(leftx+wdiff, bottomy-hdiff-(hdiff/3));
		
	}
	
	/**
	 * The four-argument quadTo calls below are Path's own, so a star records no segments or pixel
	 * data.
	 */
	public void generateStar(int shapeFirstX, int shapeFirstY, float x, float y){
		this.heartOrStar = true;
		justStar = true;
		this.reset();
		
		rememberStar[0] = shapeFirstX;
		rememberStar[1] = shapeFirstY;
		rememberStar[2] = (int) x;
		rememberStar[3] = (int) y;
		int leftx, rightx, topy, bottomy;
		if(shapeFirstX<x){
			leftx = shapeFirstX;
			rightx = (int) x;
		}
		else{
			leftx = (int) x;
			rightx = shapeFirstX;
		}
		if(shapeFirstY<y){
			topy = shapeFirstY;
			bottomy = (int) y;
		}
		else{
			topy = (int) y;
			bottomy = shapeFirstY;
		}
		
		int wdiff = (rightx-leftx)/2;
		int hdiff = (bottomy-topy)/2;
		outline[0] = leftx - wdiff/2;
		outline[1] = topy+ (hdiff/3);
		outline[2] = rightx + wdiff/2;
		outline[3] = bottomy;
		//five connected strokes of the star
		this.moveTo(leftx, bottomy);
		// Control equals start point, so each stroke is straight. Example box (0,0)-(100,60):
		// (0,60), (50,10), (100,60), (-25,30), (125,30), then back to (0,60).
		this.quadTo(leftx, bottomy, leftx+wdiff, topy+(hdiff/3));
		this.quadTo(leftx+wdiff, topy+(hdiff/3), rightx, bottomy);
		this.quadTo(rightx, bottomy, leftx-wdiff/2, topy+hdiff);
		this.quadTo(leftx-wdiff/2, topy+hdiff, rightx+wdiff/2, topy+hdiff);
		this.quadTo(rightx+wdiff/2, topy+hdiff, leftx, bottomy);
	}
	
	public void prepGenerateHeart(int lastX, int lastY, float x, float y){
		int xVal = (int) x;
		int yVal = (int) y;
		
		int xDiff = xVal - lastX;
		int yDiff = yVal - lastY;
		
		// Example: a drag from (10,10) to (15,20) shifts both heart corners by (5,10).
		int newHeartFirstX = heartFirstX+xDiff;
		int newHeartX = heartX + xDiff;
		int newHeartFirstY = heartFirstY + yDiff;
		int newHeartY = heartY + yDiff;
		
		generateHeart(newHeartFirstX, newHeartFirstY, newHeartX, newHeartY);
		
	}
	
	public void keepOutline(){
		// Commits the current outline as the base bounds that refreshPixels later shifts.
		finalfinal[0] = outline[0];
		finalfinal[1] = outline[1];
		finalfinal[2] = outline[2];
		finalfinal[3] = outline[3];
	}
	public void clearBothHash(){
		allPixelsX.clear();
		allPixelsY.clear();
	}


}
