/*
 * Runs a flip-book drawing app from one activity. A ViewFlipper holds the home list, a book's
 * cover page, the drawing canvas and a grid of all pages, while playback replaces the whole
 * content view with a separate layout that is rebuilt back into the flipper on exit. All books
 * live in theBooks and are indexed by currentBook, and viewNum records which screen is showing so
 * the back key, the options menu and the transitions know where to go. At start the activity
 * briefly creates and deletes a book to set up the views, then loads saved books on a background
 * task; onPause saves them, but only once that load has finished. Drawing, page edits and playback
 * are handed to TestView and backCanvas, popups choose tools, colours, widths and titles, and a
 * second task encodes the current book as an animated GIF and offers it to a send intent.
 */
package com.cynolia.flipbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FlipBookActivity extends Activity {

	/**
	 * Every book the user has. GetBook replaces it wholesale on the loading task and SaveBook
	 * writes it whole. It is indexed by currentBook and by home-list row positions, which
	 * prepString keeps in the same order.
	 */
	private ArrayList<Book> theBooks = new ArrayList<Book>();
	/**
	 * Reassigned each time the_flipper layout is set again after playback, because setContentView
	 * inflates fresh views and the old reference would belong to the detached layout.
	 */
	ViewFlipper viewFlipper;
	/**
	 * Index into theBooks. Set by a list click, by prepNewBook and by both title popups; almost
	 * every book-page, canvas and play handler reads theBooks.get(currentBook).
	 */
	int currentBook = 0;

	AlertDialog alertDialog;
	private PopupWindow pw;
	private PopupWindow pw5;
	private PopupWindow paintpw;
	private PopupWindow infopw;
	private PopupWindow checkDeletepw;
	private TestView theView;
	/**
	 * Current pen size. Loaded into the width slider and the paintWidth preview each time the
	 * brush popup opens, and sent to TestView when the slider is released.
	 */
	private int penWidth = 12;
	private paintWidth paint_Width;
	/**
	 * True when the brush popup's background radio button is chosen. Reset to false each time the
	 * popup opens, and read by doneWithPaintBrush.
	 */
	boolean forBackground = false;
	private ListView lv1;
	/**
	 * Titles shown by the home list. Must be rebuilt before setUpListView, because iconadapter
	 * binds this array when it is constructed.
	 */
	private String[] lv_arr;
	public boolean clickForPlay = false;
	EditText titleInput;
	TextView toChange;
	private backCanvas forPlaying;
	private ProgressDialog pd;
	Animation slide_in_up;
	Animation slide_in_down;
	Animation slide_in_right;
	Animation slide_in_left;
	Animation slide_out_up;
	Animation slide_out_down;
	Animation slide_out_right;
	Animation slide_out_left;
	Animation in_fade;
	Animation out_fade;
	private boolean otherActivityOn;
	/**
	 * Chooses where backFromPlay returns: true after playAnimation (the canvas), false after
	 * playAnimation2 (the book page).
	 */
	boolean inFromCanvas = true;
	/**
	 * True only during the create-and-delete pass in onCreate; it makes backHome fade instead of
	 * slide and skip lockMainPage.
	 */
	boolean firstTime = false;
	private int tempBookNumUpdate; //to help change title
	/**
	 * Set by updateTitlePopup2 so that changeTheTitle, onConfigurationChanged and onActivityResult
	 * treat the typed title as naming a new book. Cleared when changeTheTitle or onActivityResult
	 * applies it.
	 */
	boolean popUpFromNewBook = false;
	private boolean booksLoaded = false; // set once loadAllBooks has put theBooks in place

	/**
	 * Screen size in pixels, captured once in onCreate and not updated on rotation. It is given to
	 * each new Book and used to size the colour grid and in onPopUp.
	 */
	int final_width;
	int final_height;

	/**
	 * These codes do not match the flipper's child indices. The flipper children are 0 home, 1
	 * book, 2 canvas and 3 page grid. Play (code 3) is a separate layout set with setContentView,
	 * and the page grid is code 4.
	 */
	int viewNum = 0; // 0 is homePage, 1 is book, 2 is canvas, 3 is play, 4 is all
	// pages

	private int colorBeforeDone = Color.BLACK;
	/**
	 * colorBeforeDone holds a colour picked in the grid but not yet applied. This field keeps the
	 * last colour applied to the pen, and the width preview shows it when the brush popup reopens.
	 */
	private int colorBeforeDonePen = Color.BLACK;
	/**
	 * Static so that forColors can set it. It holds the picked RGB at alpha 60 and is passed to
	 * changePathColor; onCreate starts it at translucent black.
	 */
	static int sprayBackGroundColor;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_flipper);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.theMainFlipper01);

		// gives the size of the screen in pixels
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		// Display.getWidth and getHeight give the pixel size at creation time.
		final_width = d.getWidth();
		final_height = d.getHeight();

		// creates and removes a book once so the views are set up

		firstTime = true;
		// NewBook with a null view skips the title popup. deleteBook then removes that book and
		// returns home, leaving the flipper on child 0, theBooks empty and the list view built by
		// prepString2.
		NewBook(null);
		deleteBook(null);
		firstTime = false;

		sprayBackGroundColor = Color.argb(60, 0, 0, 0);
		// deleteBook left the book-page buttons disabled; this turns them back on for later
		// visits.
		lockSinglePage(true);

		// Not cancelable, so the user waits until loadAllBooks dismisses it in onPostExecute.
		pd = ProgressDialog.show(this, "Loading..", "Previous Books", true,
				false);

		// This is a long running task
		new loadAllBooks().execute();


	}

	@Override
	protected void onPause() {

		super.onPause();

		// until the saved books are loaded, saving would write the empty list over them
		if (!booksLoaded)
			return;

		// drops the cached hashes before saving
		clearAllHashes();

		SaveBook();

	}

	/**
	 * Walks every page of every book and calls clearBothHash on the path object of each non-shape
	 * path, so the list is written with those hashes cleared. Shapes are skipped here, just as
	 * restoreBooks treats them separately.
	 */
	private void clearAllHashes() {
		for (int i = 0; i < theBooks.size(); i++) {
			for (int j = 0; j < theBooks.get(i).thePages.size(); j++) {
				for (int k = 0; k < theBooks.get(i).thePages.get(j).getPaths()
						.size(); k++) {
					if (!theBooks.get(i).thePages.get(j).getPaths().get(k).isAShape)
						theBooks.get(i).thePages.get(j).getPaths().get(k)
								.getPath().clearBothHash();
				}
			}
		}

	}

	/**
	 * Reads the saved books off the UI thread. doInBackground replaces theBooks; onPostExecute
	 * runs on the UI thread, marks the books loaded, rebuilds the home list from the new titles
	 * and closes the progress dialog.
	 */
	private class loadAllBooks extends AsyncTask<Void, Void, String> {

		protected String doInBackground(Void... params) {

			GetBook();

			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			// Set before the list is built, so onPause saves from this point on.
			booksLoaded = true;
			// stops the progress dialog
			prepString();
			pd.dismiss();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			// we have error, just make pd useless
			pd.dismiss();
		}
	}

	/**
	 * Maps viewNum to the matching back action. Only the home screen lets the system handle the
	 * key and finish the activity.
	 */
	@Override
	public void onBackPressed() {
		if (viewNum == 0)
			super.onBackPressed();
		else if (viewNum == 1)
			backHome(null);
		else if (viewNum == 2) {
			
			backSingleBook(null);
		}
		else if (viewNum == 3) {
			
			backFromPlay(null);
		}
		else if (viewNum == 4) {
			
			backFromPreview(null);
		}

	}

	/**
	 * Enables or disables the new-book button and the home list together. lv1 must already have
	 * been assigned by setUpListView.
	 */
	public void lockMainPage(boolean state) {

		ImageButton testLock = (ImageButton) findViewById(R.id.New);
		testLock.setEnabled(state);
		// now the list view
		lv1.setEnabled(state);

	}

	/**
	 * Toggles the book page's back, delete, canvas, play and share buttons and its preview image
	 * together, so none of them can be pressed while a transition or popup is active.
	 */
	public void lockSinglePage(boolean state) {

		ImageButton testLock = (ImageButton) findViewById(R.id.back);
		testLock.setEnabled(state);
		ImageButton testLock1 = (ImageButton) findViewById(R.id.delete);
		testLock1.setEnabled(state);
		ImageButton testLock2 = (ImageButton) findViewById(R.id.canvas);
		testLock2.setEnabled(state);
		ImageButton testLock3 = (ImageButton) findViewById(R.id.play);
		testLock3.setEnabled(state);
		ImageButton testLock4 = (ImageButton) findViewById(R.id.sharingButton);
		testLock4.setEnabled(state);
		ImageView preview = (ImageView) this
				.findViewById(R.id.imageInfoTest11);
		preview.setEnabled(state);
	}

	/**
	 * Attaches a fresh iconadapter over the current lv_arr, plus the click handlers. Row positions
	 * index theBooks directly, which holds because prepString fills lv_arr in list order.
	 */
	public void setUpListView() {

		lv1 = (ListView) findViewById(R.id.ListView01);
		lv1.setAdapter(new iconadapter());
		// Loaded anew on each setup. Its listener is reassigned on every click, so the home list
		// stays disabled while the book page slides in and is re-enabled when the slide ends.
		final Animation tempA = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);
		if (slide_out_left == null)
			slide_out_left = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_left);

		lv1.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// stores the current book
				currentBook = position;

				// The book-page buttons are enabled and the home page is disabled before the flip
				// starts.
				lockSinglePage(true);
				lockMainPage(false);
				viewFlipper.setInAnimation(tempA);
				viewFlipper.setOutAnimation(slide_out_left);

				tempA.setAnimationListener(new AnimationListener() {

					public void onAnimationStart(Animation animation) {
						lockMainPage(false);

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						lockMainPage(true);
					}
				});

				viewFlipper.showNext();

				// update title name
				TextView temp = (TextView) findViewById(R.id.entry2);

				temp.setText(theBooks.get(currentBook).getTitle());

				setUpPreview();

				viewNum = 1;

			}
		});

		lv1.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Remembered for onConfigurationChanged, which reads this book's title if the
				// rename popup moves to the rotated activity.
				tempBookNumUpdate = position;
				upadateTitlePopup(position);

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

	}

	/**
	 * Shares the current book as a GIF. An empty book is refused with a toast; otherwise a
	 * blocking progress dialog is shown and forGeneratingGif does the encoding.
	 */
	public void setUpGif(View v) {

		// first check if there is anything actually
		if (theBooks.get(currentBook).thePages.isEmpty()) {
			Toast.makeText(this,
					"You have not draw anything yet. Start creating :) ",
					Toast.LENGTH_SHORT).show();
			return;
		}

		pd = ProgressDialog.show(this, "Loading..", "making gif", true,
				false);

		// This is a long running task
		new forGeneratingGif().execute();

	}

	/**
	 * Encodes the current book's pages into one GIF file at the external storage root and, if
	 * nothing failed, hands it to a send intent. On failure it dismisses the dialog and publishes
	 * progress, which onProgressUpdate turns into an error toast on the UI thread.
	 */
	private class forGeneratingGif extends AsyncTask<Void, Void, String> {

		protected String doInBackground(Void... params) {

			// succses is cleared only when encoding throws. noWay is cleared on either that
			// failure or an output-stream failure. The share step runs only when both are still
			// true.
			boolean succses = true;
			boolean noWay = true;
			String forStorage = "";
			try {

				AnimatedGifEncoder e = new AnimatedGifEncoder();
				// The file name never changes, so each share overwrites the previous GIF.
				String writing = "testTxts.gif";
				forStorage = new StringBuilder(Environment
						.getExternalStorageDirectory().toString()).append("/")
						.append(writing).toString();

				OutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(
							forStorage));
				} catch (Exception ex) {
					pd.dismiss();
					noWay = false;
					publishProgress();
				}

				e.start(out);
				e.setRepeat(0);
				e.setDelay(200);
				String toAdds = "";
				// The loop runs getTotalPages() + 1 times, the same count the page counters show,
				// asking for frames at indices 0 upward.
				for (int i = 0; i < theBooks.get(currentBook).getTotalPages() + 1; i++) {

					Bitmap frame = theBooks.get(currentBook).getFullestBitmap(i);

					int w = frame.getWidth();
					int h = frame.getHeight();
					// getBytes flattens the frame to three bytes per pixel; addFrame receives that
					// array together with the frame's width and height.
					byte[] thePixels = getBytes(frame);

					boolean add = e.addFrame(w, h, thePixels);
					toAdds = new StringBuilder(toAdds).append(add).toString();

				}
				e.finish();
			} catch (Exception e) {

				succses = false;
				noWay = false;
				pd.dismiss();
				publishProgress();
			}

			if (succses && noWay) {
				try {

					Uri fileUri = Uri.fromFile(new File(forStorage));
					Intent sendIntent = new Intent(
							"android.intent.action.SEND");
					// sms_body carries a text for messaging apps, EXTRA_STREAM carries the file
					// URI, and the image/gif type limits the offered apps to those accepting that
					// type.
					sendIntent
							.putExtra(
									"sms_body",
									"**Have an Android? Get FlipBook for free: https://market.android.com/details?id=com.cynolia.flipbook");
					sendIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse(fileUri.toString()));
					sendIntent.setType("image/gif");
					pd.dismiss();
					startActivity(sendIntent);
				} catch (Exception e) {
					pd.dismiss();
					publishProgress();
				}
			}

			return "";
		}

		/**
		 * Within this task publishProgress is called only on failure, so this toast is the task's
		 * error report.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
			// reports the failure
			Toast.makeText(
					getApplicationContext(),
					"There was an error with our server. Sorry for the inconvenience.",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Flattens the bitmap row by row: pixel (i, j) lands at offset 3 * (j * w + i), so a 100 by 50
	 * bitmap yields 15000 bytes. Alpha is dropped from every pixel.
	 */
	private byte[] getBytes(Bitmap bitmap) {

		int h = bitmap.getHeight();
		int w = bitmap.getWidth();

		// now going through each pixel
		int pixelLength = w * h * 3; // three bytes per pixel
		byte[] pixelBytes = new byte[pixelLength];
		int toset = 0;

		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {

				int tempColor = bitmap.getPixel(i, j);

				// easiest way to get for black and white then deal with the
				// rest

				byte[] tempByte;

				// Opaque white and opaque black skip the hex-string path; every other value,
				// translucent pixels included, goes through getHexColor.
				if (tempColor == Color.WHITE) {

					tempByte = new byte[] { (byte) 0xFF, (byte) 0xFF,
							(byte) 0xFF };
				} else if (tempColor == Color.BLACK)
					tempByte = new byte[] { 0, 0, 0 };
				else {
					// get in bytes in blue, green, red order
					tempByte = getHexColor(tempColor);
				}

				pixelBytes[toset] = tempByte[0];
				toset++;
				pixelBytes[toset] = tempByte[1];
				toset++;
				pixelBytes[toset] = tempByte[2];
				toset++;

			}
		}

		return pixelBytes;
	}

	/**
	 * Relies on Integer.toHexString giving eight lowercase digits, aarrggbb, which holds when the
	 * alpha byte is at least 0x10; with fewer digits substring throws, and the GIF task catches
	 * that as a failure. Example: argb(255, 33, 120, 234) gives ff2178ea, so red 21 = 33, green 78
	 * = 120 and blue ea = 234, returned as {-22, 120, 33}.
	 */
	private byte[] getHexColor(int tempColor) {

		// get two things out of int then makes bytes

		String hex = Integer.toHexString(tempColor);
		String red = hex.substring(2, 4);
		String green = hex.substring(4, 6);
		String blue = hex.substring(6, 8);
		byte redC = makeColor(red);
		byte greenC = makeColor(green);
		byte blueC = makeColor(blue);

		return new byte[] { blueC, greenC, redC };
	}

	/**
	 * Turns two hex digits into 0..255 and then into the signed byte with the same bits. For
	 * example, ea is 14 * 16 + 10 = 234, which is above 0x7F, so 234 - 256 = -22, the value of
	 * (byte) 0xEA.
	 */
	private byte makeColor(String red) {

		int num1 = convertLetter(red.charAt(0));
		int num2 = convertLetter(red.charAt(1));

		int toReturn = num1 * 16 + num2;

		// now converting to signed byte
		byte b;
		if (toReturn > 0x7F) {

			int modified = toReturn - 256;
			b = (byte) modified;
		} else
			b = (byte) toReturn;

		return b;

	}

	/**
	 * Maps a to f onto 10 to 15 and parses anything else as a decimal digit. Only lowercase
	 * letters are handled, which matches toHexString's output; any other character makes parseInt
	 * throw NumberFormatException.
	 */
	private static int convertLetter(char charAt) {

		int num;
		if (charAt == 'f')
			num = 15;
		else if (charAt == 'e')
			num = 14;
		else if (charAt == 'd')
			num = 13;
		else if (charAt == 'c')
			num = 12;
		else if (charAt == 'b')
			num = 11;
		else if (charAt == 'a')
			num = 10;
		else {

			String digit = charAt + "";
			num = Integer.parseInt(digit);
		}

		return num;
	}

	/**
	 * Serialises theBooks with ObjectOutputStream into the private file allTheBooksFast, replacing
	 * its contents, so everything reachable from the list must be Serializable. Any exception is
	 * swallowed, so a failed save leaves no message.
	 */
	public void SaveBook() {

		// writes the entire list of books
		try (FileOutputStream fos = openFileOutput("allTheBooksFast",
					Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos)) {

			os.writeObject(theBooks);

		} catch (Exception e) {

		}

	}

	/**
	 * Runs on the loading task's background thread. It swaps in the deserialised list, or an empty
	 * one on failure, then calls restoreBooks to rebuild per-path state.
	 */
	public void GetBook() {
		
		theBooks = getBooksFromSDCard();// return everything
		restoreBooks();
	}

	/**
	 * Rebuilds each drawn path's state after deserialisation and skips null entries. Non-shape
	 * paths refresh their paint and path by kind. justHeart is tested first, so a path flagged
	 * with both justHeart and heartOrStar is refreshed as a heart. Heart and star paints refresh
	 * with true, ordinary strokes with false, and shapes call resoreShape instead.
	 */
	public void restoreBooks() {

		for (int k = 0; k < theBooks.size(); k++) {
			Book toRefresh = theBooks.get(k);
			if (toRefresh == null) {
				
			} else {
				for (int j = 0; j < toRefresh.getAllPages().size(); j++) {
					
					for (int i = 0; i < toRefresh.getAllPages().get(j)
							.getPaths().size(); i++) {
						
						
						if (!toRefresh.getAllPages().get(j).getPaths().get(i).isAShape) {
							// no need to do this if shape
							
							// refreshes both hash for each seperate path
							if (toRefresh.getAllPages().get(j).getPaths().get(i).path.justHeart) {
								toRefresh.getAllPages().get(j).getPaths().get(i).paint.refresh(true); // for
																							// shader
																							// for
																							// main
																							// not
																							// foreground
																							// rep
								toRefresh.getAllPages().get(j).getPaths().get(i).path.refreshHeart();
							} else if (toRefresh.getAllPages().get(j).getPaths().get(i).path.heartOrStar) {
								toRefresh.getAllPages().get(j).getPaths().get(i).paint.refresh(true); // for
																							// shader
																							// for
																							// main
																							// not
																							// foreground
																							// rep
								toRefresh.getAllPages().get(j).getPaths().get(i).path.refreshStar();
							} else {
								toRefresh.getAllPages().get(j).getPaths().get(i).paint
										.refresh(false); // for shader for main
															// not foreground
															// rep
								toRefresh.getAllPages().get(j).getPaths().get(i).path.refresh();
							}
							
							
						} else {

							toRefresh.getAllPages().get(j).getPaths()
									.get(i).resoreShape();
						}
					}
				}
			}
		}

	}

	// reads the saved books, or an empty list if there are none
	public ArrayList<Book> getBooksFromSDCard() {

		ArrayList<Book> list;
		// openFileInput reads the same private internal file that SaveBook writes. The cast is
		// unchecked, so only the outer ArrayList type is verified here.
		try (FileInputStream fis = openFileInput("allTheBooksFast");
			ObjectInputStream is = new ObjectInputStream(fis)) {
			list = (ArrayList<Book>) is.readObject();
		} catch (Exception e) {
			list = new ArrayList<Book>();
		}
		return list;
	}

	/**
	 * Receives the title typed in popup_title_rotate, which onConfigurationChanged starts;
	 * requestCode is not checked. A new-book title goes to the book-page header; otherwise the
	 * home list is rebuilt with the renamed book. A result other than RESULT_OK changes nothing
	 * and leaves popUpFromNewBook as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// title entered in the rotated popup activity
		if (resultCode == RESULT_OK) {
			String input = data.getStringExtra("input");
			if (popUpFromNewBook) {
				popUpFromNewBook = false;
				setTitleDiffOr(input);
				lockSinglePage(true);
			} else {
				changeLongClickDiffOr(input);
			}
		}
	}

	// MAKES A NEW BOOK
	public void NewBook(View v) {

		// Slides from home to the book page for a freshly appended book, with the book page locked
		// during the slide. When the slide ends, a non-null view (a real button press) opens the
		// title popup and unlocks the page; the null call from onCreate skips both.
		Animation slideIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);
		if (slide_out_left == null)
			slide_out_left = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_left);
		viewFlipper.setInAnimation(slideIn);
		viewFlipper.setOutAnimation(slide_out_left);
		lockSinglePage(false);

		RelativeLayout tempLay = (RelativeLayout) findViewById(R.id.singlePageForCover);
		// playAnimationFromScreen makes this cover visible, so it is hidden before the book page
		// shows again.
		tempLay.setVisibility(RelativeLayout.INVISIBLE);

		// adding another book to the list
		prepNewBook();

		slideIn.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

				// will give a popup to change default
				if (v != null) { // this is a hack
					updateTitlePopup2(currentBook);
					lockSinglePage(true);
				}

			}
		});

		viewNum = 1;
		viewFlipper.showNext();
	}

	/**
	 * Appends a Book sized to the screen, clears the header title, points currentBook at the new
	 * last index and refreshes the preview. With two books already present, currentBook becomes 2.
	 */
	public void prepNewBook() {
		// adds another book to the list
		Book aBook = new Book(this, final_width, final_height);
		theBooks.add(aBook);

		TextView temp = (TextView) findViewById(R.id.entry2);
		temp.setText("");

		currentBook = theBooks.size() - 1;

		setUpPreview();
	}

	/**
	 * Leaves playback for the canvas. The play screen's cover fades in; when it ends, the_flipper
	 * layout is reinstated, the flipper is fetched again, the cover is hidden, and child 2 shows
	 * the canvas prepared for the current book with the page counter reset.
	 */
	public void IntoCanvasFromPlay(View v) {

		FrameLayout toCover = (FrameLayout) findViewById(R.id.theFrameInPlayForCovering);
		Animation fade_in = AnimationUtils.loadAnimation(this,
				R.anim.canvas_fade_in);
		fade_in.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {

				Animation fade_in2 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.canvas_fade_in);

				// setContentView inflates new views, so viewFlipper and every view looked up after
				// it must be fetched again.
				setContentView(R.layout.the_flipper);
				viewFlipper = (ViewFlipper) FlipBookActivity.this
						.findViewById(R.id.theMainFlipper01);

				RelativeLayout tempLay = (RelativeLayout) findViewById(R.id.singlePageForCover);
				tempLay.setVisibility(RelativeLayout.INVISIBLE);

				viewFlipper.setInAnimation(fade_in2);
				viewFlipper.setDisplayedChild(2);

				theView = (TestView) findViewById(R.id.theView);

				theView.prepCanvas(theBooks.get(currentBook));

				TextView temp = (TextView) findViewById(R.id.pageNumberText);
				// getCurrentPageNumber is zero-based and the total is shifted by one in the same
				// way, so both get one added for display; on the first of three pages the counter
				// shows 1/3.
				int numPagesTemp = theBooks.get(currentBook).getTotalPages() + 1;
				int currentPageTemp = theBooks.get(currentBook)
						.getCurrentPageNumber() + 1;
				String together = currentPageTemp + "/" + numPagesTemp;
				temp.setText(together);

				viewNum = 2;
			}
		});
		toCover.startAnimation(fade_in);

	}

	/**
	 * Slides from the book page to the canvas with showNext, which assumes the flipper is on child
	 * 1. It then prepares TestView for the current book and sets the page counter.
	 */
	public void IntoCanvas(View v) {

		if (slide_in_right == null)
			slide_in_right = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_right);
		if (slide_out_left == null)
			slide_out_left = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_left);

		viewFlipper.setInAnimation(slide_in_right);
		viewFlipper.setOutAnimation(slide_out_left);

		viewFlipper.showNext();

		theView = (TestView) findViewById(R.id.theView);

		theView.prepCanvas(theBooks.get(currentBook));

		TextView temp = (TextView) findViewById(R.id.pageNumberText);
		int numPagesTemp = theBooks.get(currentBook).getTotalPages() + 1; // +1
		// for
		// index
		int currentPageTemp = theBooks.get(currentBook).getCurrentPageNumber() + 1;
		String together = currentPageTemp + "/" + numPagesTemp;
		temp.setText(together);

		viewNum = 2;

	}

	/**
	 * Throws IndexOutOfBoundsException when currentBook is out of range, for example when there
	 * are no books.
	 */
	public Book getCurrentBook() {

		return theBooks.get(currentBook);
	}

	/**
	 * Returns to the home screen with showPrevious, which assumes the flipper is on child 1. The
	 * firstTime branch fades and leaves out lockMainPage because lv1 is not yet assigned during
	 * onCreate. The list is rebuilt every time, and when there are books it is hidden and then
	 * cascaded back in.
	 */
	public void backHome(View v) {

		if (firstTime) {// fades the first time app is opened

			if (in_fade == null) {
				in_fade = AnimationUtils.loadAnimation(this,
						R.anim.canvas_fade_in);
			}
			if (out_fade == null) {
				out_fade = AnimationUtils.loadAnimation(this,
						R.anim.canvas_fade_out);
			}

			viewFlipper.setInAnimation(in_fade);
			viewFlipper.setOutAnimation(out_fade);
		} else {
			
			if (slide_in_left == null)
				slide_in_left = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_left);
			if (slide_out_right == null)
				slide_out_right = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_right);
			viewFlipper.setInAnimation(slide_in_left);
			viewFlipper.setOutAnimation(slide_out_right);
			lockMainPage(true);
		}

		viewFlipper.showPrevious();

		// refreshes string every time ( since all) gives string array
		if (!theBooks.isEmpty()) {
			prepString();
			((ListView) findViewById(R.id.ListView01))
					.setVisibility(ListView.INVISIBLE);
			listCascade();

		} else {
			prepString2();
		}

		viewNum = 0;

	}
	
	/**
	 * Each row fades in over 200 ms while sliding down from one row height above over 300 ms. The
	 * 0.5 delay starts each row half an animation length after the one before it.
	 */
	public void listCascade() {
		final ListView listview = (ListView) findViewById(R.id.ListView01);

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		animation.setDuration(300);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		listview.setLayoutAnimation(controller);
		listview.setVisibility(ListView.VISIBLE);

	}

	/**
	 * Returns from the canvas to the book page. TestView clears okCopy and runs updateForPlay on
	 * the current book before the flip, and before setUpPreview reads the book's big bitmap.
	 */
	public void backSingleBook(View v) {

		theView = (TestView) findViewById(R.id.theView);
		theView.okCopy = false; // this is to remove any old copy
		theView.updateForPlay(theBooks.get(currentBook));

		if (slide_in_left == null)
			slide_in_left = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_left);
		if (slide_out_right == null)
			slide_out_right = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_right);
		viewFlipper.setInAnimation(slide_in_left);
		viewFlipper.setOutAnimation(slide_out_right);

		viewFlipper.showPrevious();


		setUpPreview();
		// back to book title header
		TextView temp = (TextView) findViewById(R.id.entry2);

		temp.setText(theBooks.get(currentBook).getTitle());

		viewNum = 1;
	}

	/**
	 * Used when theBooks is empty, so the list adapter gets an empty array.
	 */
	public void prepString2() {

		// no books, so an empty array

		lv_arr = new String[0];

		setUpListView();
	}

	/**
	 * Copies the titles in list order so row positions match theBooks indices. For example, books
	 * titled A and B give {A, B}, and a click on row 1 opens B.
	 */
	public void prepString() {

		// gets the entire arrayList to an array
		lv_arr = new String[theBooks.size()];
		for (int i = 0; i < theBooks.size(); i++) {
			lv_arr[i] = theBooks.get(i).getTitle();
		}
		setUpListView();
	}

	/**
	 * Shows a 170 by 150 dp confirmation popup at top centre; its buttons call deleteBook or
	 * noDelete. A touch that onPopUp places outside it dismisses the popup and unlocks the book
	 * page. On any failure the book page is unlocked so it is not left disabled.
	 */
	public void checkDelete(View v) {

		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.check_delete_single,
					(ViewGroup) findViewById(R.id.check_if_delete_realtive));
			Resources r = getResources();
			float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					170, r.getDisplayMetrics());
			float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					150, r.getDisplayMetrics());

			checkDeletepw = new PopupWindow(layout, (int) px_width,
					(int) px_height, true);
			checkDeletepw.setFocusable(true);
			checkDeletepw.setAnimationStyle(R.style.Animation_Popup);
			checkDeletepw.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

			// this resets the lock
			Animation temp_slide_in_left = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_left);
			viewFlipper.setInAnimation(temp_slide_in_left);
			temp_slide_in_left.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {

					lockSinglePage(true);
				}
			});

			// dismisses the popup when touched outside of it
			layout.setOnTouchListener(new Button.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (checkDeletepw != null) { // Check if there is a
														// valid PopUpWindow to
														// dismiss
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							int x = (int) event.getX();
							int y = (int) event.getY();

							if (!onPopUp(x, y, checkDeletepw)) {
								checkDeletepw.dismiss();
								lockSinglePage(true);
							}

						// ACTION_DOWN falls through to default, which only breaks, so the
						// fall-through has no effect. The listener returns true for every event,
						// so it consumes them all.
						default:
							break;
						}
					}

					return true;
				}
			});

		} catch (Exception e) {
			lockSinglePage(true);
			e.printStackTrace();
		}
	}

	public void noDelete(View v) {
		if (checkDeletepw != null)
			checkDeletepw.dismiss();

	}

	/**
	 * Removes the book at currentBook, which shifts later books down one index, then returns home,
	 * where the list is rebuilt from the shortened theBooks. The book page is locked first so its
	 * buttons cannot act during the slide. backHome ignores the view passed to it.
	 */
	public void deleteBook(View v) {

		if (checkDeletepw != null)
			checkDeletepw.dismiss();

		lockSinglePage(false);

		// delete some stuff
		theBooks.remove(currentBook);
	
		
		backHome(v);
	}

	/**
	 * Only the case where a hardware keyboard becomes available does anything. If a title popup
	 * (pw5) is open, editing moves to the popup_title_rotate activity, given Untitled for a new
	 * book or the long-pressed book's title, and the popup is dismissed and forgotten. The answer
	 * comes back through onActivityResult, and any exception here is swallowed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

			try {
				if (pw5 != null) {

					lockSinglePage(true);
					Intent i = new Intent(FlipBookActivity.this,
							popup_title_rotate.class);
					
					String s = "Untitled";
					if (!popUpFromNewBook)
						s = theBooks.get(tempBookNumUpdate).getTitle();

					i.putExtra("key", s);
					startActivityForResult(i, 0);
					pw5.dismiss();
					pw5 = null;
					otherActivityOn = true;
				}

			} catch (Exception e) {

			}

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		}
	}

	/**
	 * TestView.backAPage updates the book's page position; the counter is then recomputed from the
	 * book so it matches.
	 */
	public void backAPage(View v) {

		theView = (TestView) findViewById(R.id.theView);
		theView.backAPage(this, theBooks.get(currentBook));

		TextView temp = (TextView) findViewById(R.id.pageNumberText);
		int numPagesTemp = theBooks.get(currentBook).getTotalPages() + 1; // +1
																			// for
																			// index
		int currentPageTemp = theBooks.get(currentBook).getCurrentPageNumber() + 1;
		String together = currentPageTemp + "/" + numPagesTemp;
		temp.setText(together);

	}

	/**
	 * Same pattern as backAPage: TestView moves the position, then the counter is rebuilt from the
	 * book.
	 */
	public void forwardAPage(View v) {
		theView = (TestView) findViewById(R.id.theView);
		theView.forwardAPage(this, theBooks.get(currentBook));

		TextView temp = (TextView) findViewById(R.id.pageNumberText);
		int numPagesTemp = theBooks.get(currentBook).getTotalPages() + 1; // +1
																			// for
																			// index
		int currentPageTemp = theBooks.get(currentBook).getCurrentPageNumber() + 1;
		String together = currentPageTemp + "/" + numPagesTemp;
		temp.setText(together);

	}

	public void makeNewPage(View v) {

		theView = (TestView) findViewById(R.id.theView);
		theView.makeANewPage(theBooks.get(currentBook));

	}

	public void PlayIt(View v) {

	}

	/**
	 * Called from the options popup, so pw is set. It hides both drawing toolbars until ridFull
	 * shows them again.
	 */
	public void fullScreen(View v) {

		pw.dismiss();

		RelativeLayout drawingBar = (RelativeLayout) findViewById(R.id.relativeLayoutInDrawingPage);
		drawingBar.setVisibility(RelativeLayout.INVISIBLE);

		RelativeLayout drawingBar2 = (RelativeLayout) findViewById(R.id.relativeLayoutInDrawingPage2);
		drawingBar2.setVisibility(RelativeLayout.INVISIBLE);

	}

	public void ridFull(View v) {
		RelativeLayout drawingBar = (RelativeLayout) findViewById(R.id.relativeLayoutInDrawingPage);
		drawingBar.setVisibility(RelativeLayout.VISIBLE);

		RelativeLayout drawingBar2 = (RelativeLayout) findViewById(R.id.relativeLayoutInDrawingPage2);
		drawingBar2.setVisibility(RelativeLayout.VISIBLE);

	}

	/**
	 * pw must already exist, because these page commands come from the options popup that
	 * initiatePopupWindow opens. The counter is refreshed after TestView removes the page.
	 */
	public void deletePage(View v) {
		pw.dismiss();

		theView = (TestView) findViewById(R.id.theView);
		theView.deleteAPage(getApplicationContext(), theBooks.get(currentBook));

		TextView temp = (TextView) findViewById(R.id.pageNumberText);
		int numPagesTemp = theBooks.get(currentBook).getTotalPages() + 1; // +1
																			// for
																			// index
		int currentPageTemp = theBooks.get(currentBook).getCurrentPageNumber() + 1;
		String together = currentPageTemp + "/" + numPagesTemp;
		temp.setText(together);

	}

	/**
	 * Copies through TestView only; the page count does not change, so the counter is left alone.
	 */
	public void copyPage(View v) {
		// dont' check for copy paste nothing
		theView = (TestView) findViewById(R.id.theView);
		theView.copyAPage(theBooks.get(currentBook));
		pw.dismiss();
	}

	/**
	 * Pasting can change the page count, so the counter is recomputed afterwards.
	 */
	public void pastePage(View v) {
		theView = (TestView) findViewById(R.id.theView);
		theView.pasteAPage(this, theBooks.get(currentBook));
		// dont need to check fo rpaste nothing
		pw.dismiss();

		TextView temp = (TextView) findViewById(R.id.pageNumberText);
		int numPagesTemp = theBooks.get(currentBook).getTotalPages() + 1; // +1
																			// for
																			// index
		int currentPageTemp = theBooks.get(currentBook).getCurrentPageNumber() + 1;
		String together = currentPageTemp + "/" + numPagesTemp;
		temp.setText(together);

	}

	/**
	 * Inserting changes the page count, so the counter is recomputed afterwards.
	 */
	public void insertPage(View v) {
		theView = (TestView) findViewById(R.id.theView);
		theView.insertAPage(theBooks.get(currentBook));
		pw.dismiss();

		TextView temp = (TextView) findViewById(R.id.pageNumberText);
		int numPagesTemp = theBooks.get(currentBook).getTotalPages() + 1; // +1
																			// for
																			// index
		int currentPageTemp = theBooks.get(currentBook).getCurrentPageNumber() + 1;
		String together = currentPageTemp + "/" + numPagesTemp;
		temp.setText(together);

	}

	/**
	 * Switches TestView to the eraser without changing the tool button's icon.
	 */
	public void EraseOn(View v) {

		pw.dismiss();
		theView = (TestView) findViewById(R.id.theView);
		theView.setEraser();
	}

	public void handShape(View v) {

		theView = (TestView) findViewById(R.id.theView);
		theView.setHandShape();
		pw.dismiss();
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.hand2);
	}

	public void LineOn(View v) {
		theView = (TestView) findViewById(R.id.theView);
		theView.setLine();
		pw.dismiss();
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.tools2);
	}

	public void CircleShapeOn(View v) {
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.circle);
		toolButton.setBackgroundColor(Color.TRANSPARENT);
		ShapeOn(0);
	}

	public void RectShapeOn(View v) {
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.rect);
		toolButton.setBackgroundColor(Color.TRANSPARENT);
		ShapeOn(1);
	}

	public void RoundRectShapeOn(View v) {
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.rounded_rect);
		toolButton.setBackgroundColor(Color.TRANSPARENT);
		ShapeOn(2);
	}

	/**
	 * Passes the shape index chosen by CircleShapeOn (0), RectShapeOn (1) or RoundRectShapeOn (2)
	 * to TestView and closes the options popup.
	 */
	public void ShapeOn(int v) {

		theView = (TestView) findViewById(R.id.theView);
		theView.setShape(v);
		pw.dismiss();
	}

	public void sprayPaint(View v) {

		theView = (TestView) findViewById(R.id.theView);
		theView.setSprayPaint();
		pw.dismiss();
		
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.spray_paint2);

	}

	public void drawHeart(View v) {

		theView = (TestView) findViewById(R.id.theView);
		theView.setHeart();
		pw.dismiss();
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.heart);
		toolButton.setBackgroundColor(Color.TRANSPARENT);
	}

	public void drawStar(View v) {

		theView = (TestView) findViewById(R.id.theView);
		theView.setStar();
		pw.dismiss();
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.star);
		toolButton.setBackgroundColor(Color.TRANSPARENT);
	}

	public void straightLine(View v) {
		theView = (TestView) findViewById(R.id.theView);
		theView.setStraigtLine();
		pw.dismiss();
		ImageButton toolButton = (ImageButton) findViewById(R.id.toolButton);
		toolButton.setImageResource(R.drawable.str_line2);

	}

	public void testChangeText(View v) {

	}

	/**
	 * Plays the book from the canvas. The canvas frame fades out, then the whole content view is
	 * replaced by finished_play. forPlaying and the speed seek bar are wired up, and prepBook2
	 * loads the book before the play screen's cover fades out. When that fade ends, playback
	 * starts with pause 50, and after an 800 ms sleep on the calling thread the control bar fades
	 * out and is hidden.
	 */
	public void playAnimation(View v) {

		inFromCanvas = true;
		theView = (TestView) findViewById(R.id.theView);
		// Runs while the canvas layout still exists, before setContentView replaces it.
		theView.updateForPlay(theBooks.get(currentBook));

		Animation fade_out = AnimationUtils.loadAnimation(this,
				R.anim.canvas_fade_out);
		FrameLayout toFade = (FrameLayout) findViewById(R.id.theFrameSecondLayer);

		final FlipBookActivity activity = this;

		fade_out.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

				Animation fade_out_2 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.canvas_fade_out);

				// replaces the layout with the play screen
				setContentView(R.layout.finished_play);
				final FrameLayout toCover = (FrameLayout) findViewById(R.id.theFrameInPlayForCovering);
				final RelativeLayout tempLay = (RelativeLayout) findViewById(R.id.layoutInPlay);

				fade_out_2.setAnimationListener(new AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {

						toCover.setVisibility(FrameLayout.INVISIBLE);

						forPlaying.setPause(50);
						forPlaying.setPaused(false);

						RelativeLayout tempLay2 = (RelativeLayout) findViewById(R.id.layoutInPlay);

						// must sleep
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {

						}

						if (out_fade == null)
							out_fade = AnimationUtils.loadAnimation(
									getApplicationContext(),
									R.anim.canvas_fade_out);

						tempLay2.startAnimation(out_fade);
						tempLay2.setVisibility(RelativeLayout.INVISIBLE);
					}
				});

				// Assigned before fade_out_2 starts, so the listener above finds forPlaying set
				// when the fade ends.
				forPlaying = (backCanvas) findViewById(R.id.theBackCanvasForPlaying);
				SeekBar seekBar = (SeekBar) findViewById(R.id.seekbarForPlaying);
				seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						forPlaying = (backCanvas) findViewById(R.id.theBackCanvasForPlaying);
						// Each seek-bar move sets backCanvas's pause to the bar's progress value.
						forPlaying.setPause(progress);

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					public void onStopTrackingTouch(SeekBar seekBar) {

					}

				});

				Animation barIn = AnimationUtils.loadAnimation(activity,
						R.anim.alpha_ani_bar_in);
				Animation barOut = AnimationUtils.loadAnimation(activity,
						R.anim.alpha_ani_bar_out);

				forPlaying.prepBook2(activity, getApplicationContext(),
						theBooks.get(currentBook), tempLay, barIn, barOut);
				toCover.startAnimation(fade_out_2);

				viewNum = 3;

			}
		});
		toFade.startAnimation(fade_out);

	}

	public void openOptions(View v) {

		initiatePopupWindow();
	}

	/**
	 * Builds the brush popup, 300 by 500 dp, by reaching into color_and_width's children by index.
	 * Child 2 holds the width slider (0) and the paintWidth preview (1), child 5 is the colour
	 * grid and child 6 holds the radio group. Any exception, such as a failed cast after that
	 * layout changes, is swallowed and no popup appears.
	 */
	public void paint_Brush(View v) {

		try {
			LayoutInflater inflater = (LayoutInflater) FlipBookActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.color_and_width,
					(ViewGroup) findViewById(R.id.popup_element_line_width_outer));
			Resources r = getResources();
			float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					300, r.getDisplayMetrics());
			float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					500, r.getDisplayMetrics());
			paintpw = new PopupWindow(layout, (int) px_width,
					(int) px_height, true);

			// added to make it not so noticeable
			layout.getBackground().setAlpha(245);
			LinearLayout layout1 = (LinearLayout) layout;

			// adding in color part first
			GridView gridview = (GridView) layout1.getChildAt(5);
			// The column width is 3/32 of the screen width; for example, 480 px gives 45 px.
			double toMult = (double) 3 / 32;
			gridview.setColumnWidth((int) (final_width * toMult));
			gridview.setAdapter(new ImageAdapter(this));

			// for paint width
			SeekBar widthSlider = (SeekBar) ((LinearLayout) layout1
					.getChildAt(2)).getChildAt(0);
			paint_Width = (paintWidth) ((LinearLayout) layout1.getChildAt(2))
					.getChildAt(1);
			paint_Width.setRadius(penWidth);
			// The preview starts with the pen's applied colour and size, not with a colour picked
			// earlier but never applied.
			paint_Width.setColor(colorBeforeDonePen);

			// changes width to current
			widthSlider.setProgress(penWidth);

			// for Radio groups
			LinearLayout inner1 = (LinearLayout) layout1.getChildAt(6);
			RadioGroup radio_g = (RadioGroup) inner1.getChildAt(0);
			// The radio group always opens on the pen choice, which matches forBackground being
			// reset here.
			forBackground = false;
			RadioButton r_pen = (RadioButton) radio_g.getChildAt(0);
			r_pen.setChecked(true); // default
			r_pen.setOnClickListener(new RadioButton.OnClickListener() {

				@Override
				public void onClick(View v) {
					forBackground = false;

				}
			});

			RadioButton r_back = (RadioButton) radio_g.getChildAt(1);
			r_back.setOnClickListener(new RadioButton.OnClickListener() {

				@Override
				public void onClick(View v) {
					forBackground = true;

				}
			});

			SeekBar.OnSeekBarChangeListener widthListener = new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					// Dragging updates the preview and penWidth live; only releasing the slider
					// sends the width to TestView.
					paint_Width.setRadius(progress);

					penWidth = progress;

				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onStopTrackingTouch(SeekBar seekBar) {
					theView = (TestView) findViewById(R.id.theView);

					// sets the path
					theView.changePathSize(penWidth);

				}
			};

			widthSlider.setOnSeekBarChangeListener(widthListener);

			paintpw.setFocusable(true);
			paintpw.setAnimationStyle(R.style.Animation_Popup);
			paintpw.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

			// dismisses the popup when touched outside of it
			layout.setOnTouchListener(new Button.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (paintpw != null) { // Check if there is a valid
						// PopUpWindow to dismiss
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							int x = (int) event.getX();
							int y = (int) event.getY();

							if (!onPopUp(x, y, paintpw))
								paintpw.dismiss();

						default:
							break;
						}
					}

					return true;
				}
			});

		} catch (Exception e) {
		}

	}

	// for a PopupWindow

	private void initiatePopupWindow() {
		// Shows the tools and page-options popup, 300 by 400 dp, and stores it in pw, which the
		// tool and page handlers dismiss. An outside tap closes it as well.
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) FlipBookActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup_layout,
					(ViewGroup) findViewById(R.id.popup_element));

			Resources r = getResources();
			float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					300, r.getDisplayMetrics());
			float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					400, r.getDisplayMetrics());

			pw = new PopupWindow(layout, (int) px_width,
					(int) px_height, true);

			// added to make it not so noticeable
			layout.getBackground().setAlpha(245);

			pw.setFocusable(true);
			pw.setAnimationStyle(R.style.Animation_Popup);
			pw.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

			// dismisses the popup when touched outside of it
			layout.setOnTouchListener(new Button.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (pw != null) { // Check if there is a valid PopUpWindow
										// to dismiss
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							int x = (int) event.getX();
							int y = (int) event.getY();

							if (!onPopUp(x, y, pw))
								pw.dismiss();

						default:
							break;
						}
					}

					return true;
				}
			});

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// checks whether a touch lies inside the centred popup
	public boolean onPopUp(int x, int y, PopupWindow popup) {

		// x and y are relative to the popup's own layout, so startX and startY added on both sides
		// cancel out and the test is 0 < x < width and 0 < y < height. With a 300 px wide popup, x
		// = 150 is inside while x = 0 or x = 300 is outside. Screen size and centring do not
		// affect the result.
		int popup_width = popup.getWidth();
		int popup_height = popup.getHeight();

		int startY = final_height / 2 - popup_height / 2;
		int startX = final_width / 2 - popup_width / 2;
		if (x + startX > startX && y + startY > startY
				&& x + startX < startX + popup_width
				&& y + startY < startY + popup_height) {
			return true;
		} else {
			return false;
		}
	}

	public void exitPopup(View v) {

	}

	public void undoLine(View v) { // just undos last line

		theView = (TestView) findViewById(R.id.theView);
		theView.undo();
	}

	/**
	 * Plays from the book page. The preview image grows to fill the area below the top bar while a
	 * cover fades in over 700 ms. Once the cover is in, the flipper moves to the canvas and
	 * playAnimation2 swaps in the play screen, so backFromPlay returns to the book page.
	 */
	public void playAnimationFromScreen(final View ve) {

		// if just pressed make sure have something to play
		if (theBooks.get(currentBook).thePages.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					"You have not draw anything yet. Start creating :) ",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// grows the preview image to fill the page

		RelativeLayout aboveIt = (RelativeLayout) findViewById(R.id.singlePageTopBar);
		RelativeLayout underSide = (RelativeLayout) findViewById(R.id.bookSecondRelativeLayout);
		ImageView toGrow = (ImageView) findViewById(R.id.imageInfoTest11);
		
		int offset2 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources()
						.getDisplayMetrics());

		double imageHeight = toGrow.getHeight();
		double imageWidth = toGrow.getWidth();
		double largeHeight = underSide.getHeight();
		double largeWidth = underSide.getWidth();

		// The scale factors map the preview onto the lower layout; for example, a 200 by 150 image
		// in a 400 by 600 area scales by 2 across and by 4 down.
		double heightRatio = largeHeight / imageHeight;
		double widthRatio = largeWidth / imageWidth;

		// The negative offset lifts the image by the top bar's height plus 2 dp, and the scale
		// pivots on the left edge at that same offset.
		int offset = (aboveIt.getHeight() + offset2);
		offset *= -1; // hack

		AnimationSet growAnimation = new AnimationSet(this, null);

		Animation moveItUp = new TranslateAnimation(0, -1 * offset2, 0, offset);
		moveItUp.setDuration(1000);

		Animation scaleIt = new ScaleAnimation(1.0f, (float) widthRatio, 1.0f,
				(float) heightRatio, 0.0f, offset);

		scaleIt.setDuration(1000);
		growAnimation.addAnimation(moveItUp);
		growAnimation.addAnimation(scaleIt);

		final RelativeLayout tempLay = (RelativeLayout) findViewById(R.id.singlePageForCover);

		toGrow.bringToFront();

		tempLay.bringToFront();
		// fades in the cover while the image grows
		Animation coverFadeIn = new AlphaAnimation(0f, 1f);
		coverFadeIn.setDuration(700);
		coverFadeIn.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// The book page stays locked until the cover has faded in.
				lockSinglePage(false);

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				lockSinglePage(true);
				inFromCanvas = false;

				tempLay.bringToFront();
				tempLay.setVisibility(RelativeLayout.VISIBLE);

				viewFlipper.clearAnimation();
				// IntoCanvas prepares TestView for the current book; playAnimation2 then reads
				// that book through updateForPlay.
				IntoCanvas(ve);
				viewFlipper.clearAnimation();

				playAnimation2(ve);

				viewFlipper.clearAnimation();

				// playAnimation2 does not set viewNum, so it is set here.
				viewNum = 3;
			}
		});
		tempLay.startAnimation(coverFadeIn);

		toGrow.startAnimation(growAnimation);

	}

	/**
	 * Performs the same play-screen setup as playAnimation, but sets inFromCanvas to false and
	 * uses a does_nothing animation in place of the canvas fade, while the cover from
	 * playAnimationFromScreen is already showing.
	 */
	public void playAnimation2(View v) {

		inFromCanvas = false;
		theView = (TestView) findViewById(R.id.theView);
		theView.updateForPlay(theBooks.get(currentBook));

		Animation fade_out = AnimationUtils.loadAnimation(this,
				R.anim.does_nothing);
		FrameLayout toFade = (FrameLayout) findViewById(R.id.theFrameSecondLayer);
		final FlipBookActivity activity = this;
		fade_out.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

				Animation fade_out_2 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.canvas_fade_out);

				// replaces the layout with the play screen
				setContentView(R.layout.finished_play);
				final FrameLayout toCover = (FrameLayout) findViewById(R.id.theFrameInPlayForCovering);
				final RelativeLayout tempLay = (RelativeLayout) findViewById(R.id.layoutInPlay);

				fade_out_2.setAnimationListener(new AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {

						toCover.setVisibility(FrameLayout.INVISIBLE);

						forPlaying.setPause(50);
						forPlaying.setPaused(false);

						RelativeLayout tempLay2 = (RelativeLayout) findViewById(R.id.layoutInPlay);

						// must sleep
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {

						}

						if (out_fade == null)
							out_fade = AnimationUtils.loadAnimation(
									getApplicationContext(),
									R.anim.canvas_fade_out);

						tempLay2.startAnimation(out_fade);
						tempLay2.setVisibility(RelativeLayout.INVISIBLE);
					}
				});

				forPlaying = (backCanvas) findViewById(R.id.theBackCanvasForPlaying);
				SeekBar seekBar = (SeekBar) findViewById(R.id.seekbarForPlaying);
				seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						forPlaying = (backCanvas) findViewById(R.id.theBackCanvasForPlaying);
						forPlaying.setPause(progress);

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					public void onStopTrackingTouch(SeekBar seekBar) {

					}

				});

				Animation barIn = AnimationUtils.loadAnimation(activity,
						R.anim.alpha_ani_bar_in);
				Animation barOut = AnimationUtils.loadAnimation(activity,
						R.anim.alpha_ani_bar_out);

				forPlaying.prepBook2(activity, getApplicationContext(),
						theBooks.get(currentBook), tempLay, barIn, barOut);
				toCover.startAnimation(fade_out_2);

			}
		});
		toFade.startAnimation(fade_out);

	}

	/**
	 * Toggles backCanvas's paused flag. The button shows the play icon while paused and the pause
	 * icon while running, so v must be that ImageButton.
	 */
	public void playOrPauseAnimation(View v) {

		forPlaying = (backCanvas) findViewById(R.id.theBackCanvasForPlaying);
		if (!forPlaying.getPaused()) {
			ImageButton button = (ImageButton) v;
			button.setImageResource(R.drawable.innerplay);
			forPlaying.setPaused(true);
		} else {
			forPlaying.setPaused(false);
			ImageButton button = (ImageButton) v;
			button.setImageResource(R.drawable.innerpause);

		}

	}

	public void backPageFromPlay(View v) {

		forPlaying = (backCanvas) findViewById(R.id.theBackCanvasForPlaying);
		forPlaying.backAPage();

	}

	public void forwardPageFromPlay(View v) {

		forPlaying = (backCanvas) findViewById(R.id.theBackCanvasForPlaying);
		forPlaying.forwardAPage();
	}

	/**
	 * Leaves playback for the book page. It does the same rebuild as IntoCanvasFromPlay but shows
	 * child 1 and restores the preview, page count and title.
	 */
	public void IntoCanvasFromPlay2(View v) {

		FrameLayout toCover = (FrameLayout) findViewById(R.id.theFrameInPlayForCovering);
		Animation fade_in = AnimationUtils.loadAnimation(this,
				R.anim.canvas_fade_in);
		fade_in.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {

				Animation fade_in2 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.canvas_fade_in);

				setContentView(R.layout.the_flipper);
				viewFlipper = (ViewFlipper) FlipBookActivity.this
						.findViewById(R.id.theMainFlipper01);

				RelativeLayout tempLay = (RelativeLayout) findViewById(R.id.singlePageForCover);
				tempLay.setVisibility(RelativeLayout.INVISIBLE);

				viewFlipper.setInAnimation(fade_in2);
				viewFlipper.setDisplayedChild(1);

				setUpPreview();

				TextView temp = (TextView) findViewById(R.id.entry2);
				temp.setText(theBooks.get(currentBook).getTitle());

				viewNum = 1;

			}
		});
		toCover.startAnimation(fade_in);

	}

	/**
	 * Tells backCanvas to get ready to leave, waits 20 ms on the calling thread, then rebuilds the
	 * flipper at the canvas or the book page as inFromCanvas records.
	 */
	public void backFromPlay(View v) {

		forPlaying = (backCanvas) findViewById(R.id.theBackCanvasForPlaying);
		forPlaying.readyForBack();
		// must sleep

		try {
			Thread.sleep(20);
		} catch (Exception e) {

		}

		// true means play began from the canvas through playAnimation; false means it began from
		// the book page.
		if (inFromCanvas)
			IntoCanvasFromPlay(v);
		else
			IntoCanvasFromPlay2(v);
	}

	/**
	 * Feeds the all-pages grid with one image button per page, showing that page's full bitmap.
	 * Tapping a button fades the flipper to the canvas at that page. The count and bitmaps are
	 * read from the current book on every call.
	 */
	public class ImageAdapterPreivew extends BaseAdapter {
		private Context mContext;

		public ImageAdapterPreivew(Context c) {
			mContext = c;
		}

		public int getCount() {
			// returns number of pages
			return theBooks.get(currentBook).getAllPages().size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ImageButton imageView;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageButton(mContext);
			} else {
				// Recycled views are reused after a cast to ImageButton, which holds because this
				// adapter creates only ImageButtons.
				imageView = (ImageButton) convertView;
			}

			imageView
					.setImageBitmap(theBooks.get(currentBook).getFullBitmap(position));

			imageView.setBackgroundColor(Color.TRANSPARENT);
			

			// opens the canvas at the chosen page
			imageView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					try{
					if (in_fade == null)
						in_fade = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.canvas_fade_in);
					if (out_fade == null)
						out_fade = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.canvas_fade_out);
					viewFlipper.setInAnimation(in_fade);
					viewFlipper.setOutAnimation(out_fade);

					viewFlipper.setDisplayedChild(2);

					theView = (TestView) findViewById(R.id.theView);

					theView.goToCurrentPage(theBooks.get(currentBook), position);

					// The catch drops any exception raised during the switch, so a failure leaves
					// the screen and viewNum as far as they got.
					viewNum = 2;
					}catch(Exception e){}

				}
			});

			return imageView;
		}
	}

	/**
	 * Shows the page grid (flipper child 3, viewNum 4). pressedAllPages is set so that
	 * setUpTextPreview later shows at least 1 Page. TestView is prepared and updated for the book
	 * before the grid asks for page bitmaps. Items fade in over 250 ms each, staggered by half
	 * that.
	 */
	public void allPages(View v) {

		if (slide_in_up == null)
			slide_in_up = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_up);
		if (slide_out_down == null)
			slide_out_down = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_down);

		viewFlipper.setInAnimation(slide_in_up);
		viewFlipper.setOutAnimation(slide_out_down);

		theBooks.get(currentBook).pressedAllPages = true;
		theView = (TestView) findViewById(R.id.theView);
		theView.prepCanvas(theBooks.get(currentBook));

		theView.updateForPlay(theBooks.get(currentBook));

		viewFlipper.setDisplayedChild(3);

		GridView gridview = (GridView) findViewById(R.id.actualGridForPages);
		gridview.setAdapter(new ImageAdapterPreivew(this));
		
		
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(250);
		set.addAnimation(animation);


		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		gridview.setLayoutAnimation(controller);

		viewNum = 4;

	}

	/**
	 * Returns to child 1 and refreshes only the page count, not the preview image.
	 */
	public void backFromPreview(View v) {

		if (slide_in_down == null)
			slide_in_down = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_down);
		if (slide_out_up == null)
			slide_out_up = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_up);

		viewFlipper.setInAnimation(slide_in_down);
		viewFlipper.setOutAnimation(slide_out_up);

		viewFlipper.setDisplayedChild(1);

		viewNum = 1;

		setUpTextPreview(); // refreshes the page count
	}

	/**
	 * Handles the title popup's button in both modes. For a new book the header is updated and the
	 * book page unlocked; for a rename the home list is rebuilt and cascaded. titleInput and pw5
	 * must come from the popup just shown, and the keyboard is hidden through the pressed view's
	 * window token.
	 */
	public void changeTheTitle(View v) {

		if (popUpFromNewBook) {
			popUpFromNewBook = false;
			toChange.setText("Choose Title:");
			String newName = titleInput.getText().toString();
			theBooks.get(currentBook).setTitle(newName);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			TextView tempy = (TextView) findViewById(R.id.entry2);
			tempy.setText(theBooks.get(currentBook).getTitle());
			lockSinglePage(true);

			pw5.dismiss();
			pw5 = null;

		} else {

			String newName = titleInput.getText().toString();
			theBooks.get(currentBook).setTitle(newName);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			prepString();
			listCascade();

			pw5.dismiss();
			pw5 = null;
		}
	}

	/**
	 * Rename result from popup_title_rotate. currentBook already points at the long-pressed book,
	 * because upadateTitlePopup set it.
	 */
	public void changeLongClickDiffOr(String s) {

		theBooks.get(currentBook).setTitle(s);

		prepString();

		listCascade();

	}

	/**
	 * New-book title from popup_title_rotate; does the same as the new-book branch of
	 * changeTheTitle.
	 */
	public void setTitleDiffOr(String s) {

		theBooks.get(currentBook).setTitle(s);
		TextView tempy = (TextView) findViewById(R.id.entry2);
		tempy.setText(theBooks.get(currentBook).getTitle());
		lockSinglePage(true);

	}

	/**
	 * Title popup for a book just created. It sets popUpFromNewBook first so later handlers take
	 * the new-book path, then shows change_title at 200 by 200 dp with Untitled filled in. Unlike
	 * upadateTitlePopup, it attaches no outside-touch listener. On failure the book page is
	 * unlocked.
	 */
	public void updateTitlePopup2(int b) {

		try {
			popUpFromNewBook = true;
			LayoutInflater inflater = (LayoutInflater) FlipBookActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.change_title,
					(ViewGroup) findViewById(R.id.changeTitleLinearLayout));
			// Moves currentBook to b; NewBook passes the index of the book just appended.
			currentBook = b;
			Resources r = getResources();
			float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					200, r.getDisplayMetrics());
			float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					200, r.getDisplayMetrics());

			pw5 = new PopupWindow(layout, (int) px_width,
					(int) px_height, true);

			// changes notice of Change Index to Choose Title
			LinearLayout container = (LinearLayout) layout;
			toChange = (TextView) container.getChildAt(0);
			toChange.setText("Choose Title:");

			EditText titleField = (EditText) container.getChildAt(1);
			titleField.setText("Untitled");
			titleInput = titleField;

			pw5.setAnimationStyle(R.style.Animation_Popup);
			pw5.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

		} catch (Exception e) {

			lockSinglePage(true);

		}

	}

	/**
	 * Rename popup opened by a long press on the home list. currentBook moves to the pressed row,
	 * and the field is filled with that book's title. An outside tap dismisses the popup and sets
	 * pw5 to null, so a later keyboard change does not move it to the rotated activity. On failure
	 * both pages are unlocked.
	 */
	public void upadateTitlePopup(int b) {

		try {
			LayoutInflater inflater = (LayoutInflater) FlipBookActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.change_title,
					(ViewGroup) findViewById(R.id.changeTitleLinearLayout));
			currentBook = b;
			Resources r = getResources();
			float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					200, r.getDisplayMetrics());
			float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					200, r.getDisplayMetrics());

			pw5 = new PopupWindow(layout, (int) px_width,
					(int) px_height, true);

			LinearLayout container = (LinearLayout) layout;

			EditText titleField = (EditText) container.getChildAt(1);
			titleField.setText(theBooks.get(b).getTitle());

			titleInput = titleField;

			pw5.setAnimationStyle(R.style.Animation_Popup);
			pw5.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

			// dismisses the popup when touched outside of it
			layout.setOnTouchListener(new Button.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (pw5 != null) { // Check if there is a valid PopUpWindow
										// to dismiss
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							int x = (int) event.getX();
							int y = (int) event.getY();

							if (!onPopUp(x, y, pw5)) {
								pw5.dismiss();
								// makes pw5 null after dismissed
								pw5 = null;
							}

						default:
							break;
						}
					}

					return true;
				}
			});
		} catch (Exception e) {

			lockSinglePage(true);
			lockMainPage(true);
		}

	}

	/**
	 * Puts each title from lv_arr into label55 and the matching book's small bitmap into icon55;
	 * position indexes both, which prepString keeps aligned.
	 */
	class iconadapter extends ArrayAdapter<String> {
		iconadapter() {
			super(FlipBookActivity.this, R.layout.for_listview, R.id.label55,
					lv_arr);

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View row = super.getView(position, convertView, parent);
			ImageView icon = (ImageView) row.findViewById(R.id.icon55);

			// A failed bitmap lookup is ignored, leaving whatever image the row view already had.
			try {
				icon.setImageBitmap(theBooks.get(position).getSmallBitmap());
			} catch (Exception e) {
			}

			return (row);
		}
	}

	/**
	 * Shows the current book's big bitmap and its page count on the book page.
	 */
	public void setUpPreview() {

		ImageView preview = (ImageView) findViewById(R.id.imageInfoTest11);
		preview.setImageBitmap(theBooks.get(currentBook).getBigBitmap());

		setUpTextPreview();
	}

	/**
	 * A book whose getTotalPages is 1 shows 2 Pages. An empty book shows 0 Pages until its page
	 * grid has been opened, after which it shows 1 Page.
	 */
	public void setUpTextPreview() {

		TextView pageNum = (TextView) findViewById(R.id.allPages);

		int numPages = theBooks.get(currentBook).getTotalPages() + 1;

		if (theBooks.get(currentBook).getAllPages().isEmpty()) {
			numPages = 0; // zero for not finished
		}
		
		//so can get to the 1 pager
		if (theBooks.get(currentBook).pressedAllPages && numPages < 1) {
			numPages = 1;
		}

		// holds the number
		String toSet;
		
		if (numPages == 1)
			toSet = "1 Page";
		else
			toSet = numPages + " Pages";

		pageNum.setText(toSet);

	}

	// For the popup stuff

	public void rainbowPath(int c) {

		paint_Width.setColor(c); // also needed to actually set the color
		// The colour is only staged here; doneWithPaintBrush applies it to the pen or the
		// background.
		colorBeforeDone = c;
	}

	/**
	 * Colour grid of 42 cells, one for each case of forColors. Cells are created as 38 by 34 dp
	 * buttons and reused as the grid recycles them.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {

			return 42;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Button imageView;

			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new Button(mContext);

				Resources r = getResources();
				float px_width = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 38, r.getDisplayMetrics());
				float px_height = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 34, r.getDisplayMetrics());
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						(int) px_width, (int) px_height));

			} else {
				imageView = (Button) convertView;
			}

			// Rendering calls forColors too, which overwrites the static sprayBackGroundColor with
			// this cell's value; the click handler's own call makes the tapped cell's value the
			// latest one.
			int backColor = forColors(position);

			imageView.setBackgroundColor(backColor);

			// picks this color for the pen
			imageView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// updates the thing
					int colorToChange = forColors(position);
					rainbowPath(colorToChange);

				}
			});

			return imageView;
		}
	}

	/**
	 * Positions 0..41 match ImageAdapter's 42 cells, in groups of six per hue. As a side effect,
	 * the static sprayBackGroundColor is set to the same RGB at alpha 60. Any other position
	 * returns Color.GRAY and leaves sprayBackGroundColor unchanged.
	 */
	public static int forColors(int x) {

		int toReturn;

		switch (x) {
		// red
		case 0:
			toReturn = Color.argb(255, 244, 112, 130);
			sprayBackGroundColor = Color.argb(60, 244, 112, 130);
			break;
		case 1:
			toReturn = Color.argb(255, 240, 77, 77);
			sprayBackGroundColor = Color.argb(60, 240, 77, 77);
			break;
		case 2:
			toReturn = Color.argb(255, 255, 0, 0); // main
			sprayBackGroundColor = Color.argb(60, 255, 0, 0);
			break;
		case 3:
			toReturn = Color.argb(255, 176, 27, 1);
			sprayBackGroundColor = Color.argb(60, 176, 27, 1);
			break;
		case 4:
			toReturn = Color.argb(255, 126, 19, 0);
			sprayBackGroundColor = Color.argb(60, 126, 19, 0);
			break;
		case 5:
			toReturn = Color.argb(255, 88, 22, 10);
			sprayBackGroundColor = Color.argb(60, 88, 22, 10);
			break;
		// browns
		case 6:
			toReturn = Color.argb(255, 246, 201, 118);
			sprayBackGroundColor = Color.argb(60, 246, 201, 118);
			break;
		case 7:
			toReturn = Color.argb(255, 239, 174, 52);
			sprayBackGroundColor = Color.argb(60, 239, 174, 52);
			break;
		case 8:
			toReturn = Color.argb(255, 255, 192, 0); // main
			sprayBackGroundColor = Color.argb(60, 255, 192, 0);
			break;
		case 9:
			toReturn = Color.argb(255, 244, 123, 17);
			sprayBackGroundColor = Color.argb(60, 244, 123, 17);
			break;
		case 10:
			toReturn = Color.argb(255, 195, 96, 10);
			sprayBackGroundColor = Color.argb(60, 195, 96, 10);
			break;
		case 11:
			toReturn = Color.argb(255, 123, 57, 0);
			sprayBackGroundColor = Color.argb(60, 123, 57, 0);
			break;
		// yellows
		case 12:
			toReturn = Color.argb(255, 251, 251, 131);
			sprayBackGroundColor = Color.argb(60, 251, 251, 131);
			break;
		case 13:
			toReturn = Color.argb(255, 247, 247, 76);
			sprayBackGroundColor = Color.argb(60, 247, 247, 76);
			break;
		case 14:
			toReturn = Color.argb(255, 255, 255, 0); // main
			sprayBackGroundColor = Color.argb(60, 255, 255, 0);
			break;
		case 15:
			toReturn = Color.argb(255, 207, 230, 0);
			sprayBackGroundColor = Color.argb(60, 207, 230, 0);
			break;
		case 16:
			toReturn = Color.argb(255, 150, 164, 20);
			sprayBackGroundColor = Color.argb(60, 150, 164, 20);
			break;
		case 17:
			toReturn = Color.argb(255, 123, 132, 47);
			sprayBackGroundColor = Color.argb(60, 123, 132, 47);
			break;
		// greens
		case 18:
			toReturn = Color.argb(255, 149, 216, 149);
			sprayBackGroundColor = Color.argb(60, 149, 216, 149);
			break;
		case 19:
			toReturn = Color.argb(255, 91, 232, 91);
			sprayBackGroundColor = Color.argb(60, 91, 232, 91);
			break;
		case 20:
			toReturn = Color.argb(255, 0, 255, 0); // main
			sprayBackGroundColor = Color.argb(60, 0, 255, 0);
			break;
		case 21:
			toReturn = Color.argb(255, 32, 174, 32);
			sprayBackGroundColor = Color.argb(60, 32, 174, 32);
			break;
		case 22:
			toReturn = Color.argb(255, 11, 128, 11);
			sprayBackGroundColor = Color.argb(60, 11, 128, 11);
			break;
		case 23:
			toReturn = Color.argb(255, 0, 73, 0);
			sprayBackGroundColor = Color.argb(60, 0, 73, 0);
			break;
		// light blue
		case 24:
			toReturn = Color.argb(255, 111, 231, 237);
			sprayBackGroundColor = Color.argb(60, 111, 231, 237);
			break;
		case 25:
			toReturn = Color.argb(255, 33, 207, 234);
			sprayBackGroundColor = Color.argb(60, 33, 207, 234);
			break;
		case 26:
			toReturn = Color.argb(255, 33, 120, 234);
			sprayBackGroundColor = Color.argb(60, 33, 120, 234);
			break;
		case 27:
			toReturn = Color.argb(255, 0, 0, 255); // main
			sprayBackGroundColor = Color.argb(60, 0, 0, 255);
			break;
		case 28:
			toReturn = Color.argb(255, 17, 9, 170);
			sprayBackGroundColor = Color.argb(60, 17, 9, 170);
			break;
		case 29:
			toReturn = Color.argb(255, 7, 2, 95);
			sprayBackGroundColor = Color.argb(60, 7, 2, 95);
			break;
		// purple
		case 30:
			toReturn = Color.argb(255, 240, 86, 178);
			sprayBackGroundColor = Color.argb(60, 240, 86, 178);
			break;
		case 31:
			toReturn = Color.argb(255, 227, 4, 251);
			sprayBackGroundColor = Color.argb(60, 227, 4, 251);
			break; // purple
		case 32:
			toReturn = Color.argb(255, 193, 0, 255);
			sprayBackGroundColor = Color.argb(60, 193, 0, 255);
			break; // purple
		case 33:
			toReturn = Color.argb(255, 122, 3, 168);
			sprayBackGroundColor = Color.argb(60, 122, 3, 168);
			break;
		case 34:
			toReturn = Color.argb(255, 89, 16, 118);
			sprayBackGroundColor = Color.argb(60, 89, 16, 118);
			break;
		case 35:
			toReturn = Color.argb(255, 54, 5, 73);
			sprayBackGroundColor = Color.argb(60, 54, 5, 73);
			break;
		// black whites
		case 36:
			toReturn = Color.argb(255, 255, 255, 255); // white
			sprayBackGroundColor = Color.argb(60, 255, 255, 255);
			break;
		case 37:
			toReturn = Color.argb(255, 204, 204, 204); // lig gray
			sprayBackGroundColor = Color.argb(60, 204, 204, 204);
			break;
		case 38:
			toReturn = Color.argb(255, 153, 153, 153); // gray
			sprayBackGroundColor = Color.argb(60, 153, 153, 153);
			break;
		case 39:
			toReturn = Color.argb(255, 102, 102, 102); // dark gray
			sprayBackGroundColor = Color.argb(60, 102, 102, 102);
			break;
		case 40:
			toReturn = Color.argb(255, 51, 51, 51); // darkest gray
			sprayBackGroundColor = Color.argb(60, 51, 51, 51);
			break;
		case 41:
			toReturn = Color.argb(255, 0, 0, 0); // black
			sprayBackGroundColor = Color.argb(60, 0, 0, 0);
			break;
		default:
			toReturn = Color.GRAY;
			break;

		}// ends switch

		return toReturn;

	}

	/**
	 * Applies the staged colour through changePathColor, which also receives the brush mode and
	 * the spray colour. In pen mode the colour becomes the remembered pen colour and tints the
	 * paint button. If nothing has been picked since start, colorBeforeDone is still black.
	 */
	public void doneWithPaintBrush(View v) {
		theView = (TestView) findViewById(R.id.theView);

		theView.changePathColor(
				theBooks.get(currentBook), colorBeforeDone, forBackground,
				sprayBackGroundColor);

		if (!forBackground) { // changes pen color
			ImageButton pb = (ImageButton) findViewById(R.id.paintButton);
			colorBeforeDonePen = colorBeforeDone;
			pb.setBackgroundColor(colorBeforeDone);
		}

		// the popup may not have been opened
		if (paintpw != null)
			paintpw.dismiss();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);

		return true;
	}

	/**
	 * The options menu shows only on the home screen; returning false on other screens keeps it
	 * from being displayed.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (viewNum == 0)
			return true;
		else
			return false;

	}

	/**
	 * Every menu item opens the same about popup, 275 by 350 dp, which an outside tap or
	 * getRidInfo closes. The return value comes from the superclass, and it is false if building
	 * the popup throws.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		try {
			LayoutInflater inflater = (LayoutInflater) FlipBookActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.about_and_info,
					(ViewGroup) findViewById(R.id.lin_in_info));

			Resources r = getResources();
			float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					275, r.getDisplayMetrics());
			float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					350, r.getDisplayMetrics());

			infopw = new PopupWindow(layout,
					(int) px_width, (int) px_height, true);

			infopw.setFocusable(true);
			infopw.setAnimationStyle(R.style.Animation_Popup);
			infopw.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

			layout.setOnTouchListener(new Button.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (infopw != null) { // Check if there is a valid
											// PopUpWindow to dismiss
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							int x = (int) event.getX();
							int y = (int) event.getY();

							if (!onPopUp(x, y, infopw)) {
								infopw.dismiss();

								lockSinglePage(true);

							}

						default:
							break;
						}
					}

					return true;
				}
			});

			handled = super.onOptionsItemSelected(item);

		} catch (Exception e) {

		}
		return handled;

	}

	public void getRidInfo(View v) {
		if (infopw != null)
			infopw.dismiss();
		
	}

}
