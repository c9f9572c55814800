package com.cynolia.flipbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

//Class for the "back" SurfaceView that basically shows what the final book will look like.
public class backCanvas extends SurfaceView implements
SurfaceHolder.Callback{
	Animation barIn, barOut;
	RelativeLayout theInfo;
	TextView textBars;
	/**
	 * True until the first threaded onDraw, which uses it to pause playback once before anything
	 * is drawn.
	 */
	boolean firstDraw;
	SeekBar seekbar;
	///The current page we are on
	int currentPage = -1;
	PopupWindow test = null;
	Paint paint; /**< paint used to draw the page number text */
	int colors = Color.WHITE;
	boolean ready = false;
	boolean isThere = false;
	boolean textisThere = true;
	private TestThread _thread;
	//The main context default constructor
	public backCanvas(Context context) {
		super(context);
		
		//add listener to surfaceholder
		getHolder().addCallback(this);
		// This thread is replaced in prepBook2 before it is started, so this instance never runs.
		_thread = new TestThread(getHolder(), this);
		firstDraw = true;
		//paint for the page number, transparent until the info bar is shown
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(0);
	}

	public backCanvas(Context context,  AttributeSet at){
		super(context,at);
		getHolder().addCallback(this);
		paint = new Paint();
		firstDraw = true;
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(0);
		_thread = new TestThread(getHolder(), this);
	}
	
	/**
	 * Toggles the info bar (and the page number text) on every touch down.
	 */
	@Override
	 public boolean onTouchEvent(MotionEvent event) {
		 // Returning true consumes the whole gesture, and only ACTION_DOWN toggles, so one tap
		 // shows the bar and the next hides it. theInfo, barIn and barOut are set in prepBook2, so
		 // touches must not arrive before it runs.
		 int action = event.getAction();
		 switch (action) {
		    case MotionEvent.ACTION_DOWN:
		    	
		    	if(isThere == true){
		    		isThere = false;
		    		
		    	}
		    	else{
		    		isThere = true;
		    	}
		    	
		    	if(isThere==true){
		    		theInfo.startAnimation(barIn);
			    	theInfo.setVisibility(View.VISIBLE);
		    		// Alpha 150 shows the page number partly see-through. Alpha 0 still draws it,
		    		// but invisibly.
		    		paint.setAlpha(150);
		    	}
		    	else{
		    		theInfo.startAnimation(barOut);
		    		theInfo.setVisibility(View.INVISIBLE);
		    		paint.setAlpha(0);
		    	}
		        
		    	break;
		}
		return true;
	 }
	
	/**
	 * Goes back one page (wrapping around to the last page) and draws it.
	 * This is NOT the function called in the threads. onDraw is the function called in threads.
	 */
	public void backAPage(){
		// Needs currentPage to be at least 0, meaning a page has already been shown. From the
		// initial -1 it would step to -2.
		if(currentPage==0){
			currentPage = allPages.size() -1;
			
		}
		else{
			currentPage--;
		}
		// The surface must exist here, because lockCanvas returns null otherwise and onDraw2 would
		// then fail on it.
		Canvas c = getHolder().lockCanvas(null);
		
		onDraw2(c);

		getHolder().unlockCanvasAndPost(c);
	}
	/**
	 * Just calls the similarly named function in thread.
	 */
	public void readyForBack(){
		_thread.readyForBack();
	}
	/**
	 * gets the paused value in the thread
	 * @return
	 * hels determine if have to show play button or pause button
	 */
	public boolean getPaused(){
		return _thread.paused;
	}
	public void setPaused(boolean b)
	{
		_thread.paused = b;
	}
	/**
	 * Goes forward one page (wrapping around to the first page) and draws it.
	 */
	public void forwardAPage(){
		// From the initial -1 this lands on page 0. With 3 pages, index 2 steps to 3 and wraps to
		// 0.
		currentPage++;
		
		if(currentPage == allPages.size()){
			currentPage = 0;
		}
		Canvas c = getHolder().lockCanvas(null);
		
		onDraw2(c);

		getHolder().unlockCanvasAndPost(c);
	}
	private ArrayList<Page> allPages;
	/**
	 * Draws the current page without changing it.
	 */
	public void onDraw2(Canvas canvas) {
		
		// Filling with the background colour erases the previous frame. Paths and shapes are then
		// drawn in list order, so later entries cover earlier ones.
		canvas.drawColor(allPages.get(currentPage).getBackgroundColor());
		
		for(int i=0; i< allPages.get(currentPage).getPaths().size(); i++){
			if(allPages.get(currentPage).getPaths().get(i).isAShape==false){
			canvas.drawPath(allPages.get(currentPage).getPaths().get(i).getPath(), allPages.get(currentPage).getPaths().get(i).getPaint());
			}
			else{
				allPages.get(currentPage).getPaths().get(i).actualShape.draw(canvas);
			}
		}
		// One-based label, e.g. index 2 of 5 pages gives "3/5".
		String pageLabel = "" + (currentPage+1)+ "/"+allPages.size();
		
		canvas.drawText(pageLabel, 400,50, paint);
		
	}
	
		
	/**
	 * This is the function that the thread (TestThread) calls.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		
	if(canvas!=null){
		if(firstDraw==true){
			//need to set paused immediately before first onDraw here so other side will show play as soon as make transition
			//from front to back plane, even though wouldn't be paused yet (i.e. wouldn't have gotten to else statement at all yet)
			firstDraw = false;
			this.setPaused(true);
		}
	
			// Every threaded draw advances one page and wraps to 0 after the last, so the page
			// shown depends on how many draws ran.
			currentPage++;
			
			if(currentPage == allPages.size()){
				currentPage = 0;
			}
			
			
			
			canvas.drawColor(allPages.get(currentPage).getBackgroundColor());
			
			String pageLabel = "" + (currentPage+1)+ "/"+allPages.size();
			
			for(int i=0; i< allPages.get(currentPage).getPaths().size(); i++){
				if(allPages.get(currentPage).getPaths().get(i).isAShape==false){
				canvas.drawPath(allPages.get(currentPage).getPaths().get(i).getPath(), allPages.get(currentPage).getPaths().get(i).getPaint());
				}
				else{
					allPages.get(currentPage).getPaths().get(i).actualShape.draw(canvas);
				}
			}
			
			
			//page number
			canvas.drawText(pageLabel, 400,50, paint);
			
		}
		
		
	}
	
	/**
	 * 
	 * On first call in FlipBookActivity, it passes in a book, and based on that book, it sets the arrays
	 * it needs to display the drawing.
	 */
	public void prepBook2(FlipBookActivity flipBookActivity,
			Context context, Book book, RelativeLayout infoBar, Animation inAnimation, Animation outAnimation) {
		theInfo = infoBar;
		barIn = inAnimation;
		barOut = outAnimation;
			allPages = book.getAllPages();
			// Replacing the thread here means the started thread is the one surfaceDestroyed stops
			// and pause settings reach.
			_thread = new TestThread(getHolder(), this);
		
		_thread.setRunning(true);
		_thread.start();
	}
	
	public void onDrawFirst(Canvas canvas){
	}
	

	@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
		}
		

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			//as soon exit, stop the thread
			boolean retry = true;
			// setRunning(false) comes first so the loop can end. join is retried after interrupts,
			// so this returns only once the thread has finished.
			_thread.setRunning(false);
			while(retry){
				try{
					_thread.join();
					retry = false;
				}catch(InterruptedException e){
					
				}
			}
			
			
		}
		/**
		 * Functions to pause and start the thread.
		 */
		public void stopThread(){
			_thread.paused = true;
		}
		public void startThread(){
			_thread.paused = false;
		}
		/**
		 * This is what allows back end to pause for different amounts of time depending on what the user
		 * has set in the setPause spinner thing.
		 * @param x
		 */
		public void setPause(int x){
			// Maps x to |10x - 1000|: 0 gives 1000, 50 gives 500, 100 gives 0, and 150 climbs back
			// to 500.
			_thread.setPause(Math.abs(10 * x - 1000));
		}
		

}
