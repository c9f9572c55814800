package com.cynolia.flipbook;

import android.graphics.Paint;

import java.io.Serializable;

//Class created so can use java's "Serializable" interface. Just adds the spray colors
//to normal android paint.

public class myPaint extends Paint implements Serializable{
	
	public int backColorSpray, backColorSprayOutline;
	/**
	 * Paint's own state is not serialized, so color and stoke keep the values that refresh
	 * reapplies after loading.
	 */
	int color;
	float stoke = 1;
	
	public boolean spray = false;
	
	@Override
	public String toString(){
		return "" +getStyle();
	}
	@Override
	/**
	 * Sets the color parameter in the class and in paint.
	 */
	public void setColor(int x){
		color = x;
		super.setColor(x);
	}
	@Override
	/**
	 * Stores and sets the stroke width
	 */
	public void setStrokeWidth(float w){
		stoke = w;
		super.setStrokeWidth(w);
		
	}
	/**
	 * Reapplies the stored settings to the paint.
	 * @param heart
	 * fill style if true, stroke style otherwise
	 */
	public void refresh(boolean heart){
		if(heart){
			setStyle(Style.FILL);
		}
		else{
			setStyle(Style.STROKE);
		}
		setStrokeWidth(stoke);
		setAntiAlias(true);
		setDither(true);
		setStrokeJoin(Join.ROUND);
		setStrokeCap(Cap.ROUND);
		setColor(color);
		if(spray==true){
			// Shadow radius equals the stroke width with no offset, producing the spray halo in
			// backColorSpray.
			setShadowLayer((float) (getStrokeWidth()), 0, 0, backColorSpray);
		}
	}
	@Override
	public myPaint clone(){
		// Copies only width and colour and always uses STROKE; spray and shadow settings are not
		// carried over.
		myPaint newPaint = new myPaint();
		newPaint.setStyle(Style.STROKE);
		newPaint.setStrokeWidth(getStrokeWidth());
		newPaint.setAntiAlias(true);
		newPaint.setDither(true);
		newPaint.setStrokeJoin(Join.ROUND);
		newPaint.setStrokeCap(Cap.ROUND);
		newPaint.setColor(this.getColor());
		return newPaint;
	}

}
