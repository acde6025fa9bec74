/*
 * Supplies the cell images for the game grid. A public array of drawable resource ids starts all
 * white, and the constructor recolours part of it at random before a grid view shows it as one
 * square ImageView per cell. The activity reads and changes mThumbIds in place for taps, undo and
 * resets. It then sets this adapter on the grid again, which rebuilds the cell views from whatever
 * the array holds at that moment.
 */
package com.zallefen.lamps;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Random;

public class HoleAdapter extends BaseAdapter {
	
	private Context mContext;
	  
	/**
	 * Cap on how many cells of a single colour one band of the constructor may recolour.
	 */
	private final int MAX_RAND = 3;
	
	public HoleAdapter(Context c) {
		mContext = c;
		// Unseeded, so each new adapter (each new game or restart) gets a different board.
		Random generator = new Random();  
		// MAX_RANDOM is a local copy of the cap, so a band can use a different limit without
		// touching the field. The three counters count recoloured cells per colour within the
		// current band.
		int temp, MAX_RANDOM = MAX_RAND, addedBlue = 0, addedRed = 0, addedYellow = 0;
  		
		// Field initializers run before this constructor body, so mThumbIds already holds its
		// all-white array here. For indices 0-22 each cell draws 0..19: 0-4 gives blue, 5-9 red,
		// 10-14 yellow, and 15-19 leaves it white. For example, draws of 2, 17 and 6 make cell 0
		// blue, leave cell 1 white and make cell 2 red.
		for (int i = 0; i < 23; i++) { 
    			temp = generator.nextInt(20);
    			if (temp >= 0 && temp <= 4) {
				// Once a colour has reached the cap, continue skips only this cell, which stays
				// white, and the loop moves on to the next index.
				if (addedBlue >= MAX_RANDOM)	
					continue;
				else {
					mThumbIds[i] = R.drawable.blue_hole;
					addedBlue++;
				}
			} else if (temp > 4 && temp <= 9) {
				if (addedRed >= MAX_RANDOM)	
					continue;
				else {
					mThumbIds[i] = R.drawable.red_hole;
					addedRed++;
				}
			} else if (temp > 9 && temp <= 14) {
				if (addedYellow >= MAX_RANDOM)
					continue;
				else {
					mThumbIds[i] = R.drawable.yellow_hole;
					addedYellow++;
				}
			}
		}
		
		// Resetting the counters gives each band its own limit of three cells per colour, so each
		// band gets at most nine coloured cells.
		addedBlue = 0;
		addedRed = 0;
		addedYellow = 0;
		// The second band, indices 23-44, follows the same drawing rule as the first.
		for (int i = 23; i < 45; i++) { 
    			temp = generator.nextInt(20);
    			if (temp >= 0 && temp <= 4) {
				if (addedBlue >= MAX_RANDOM)	
					continue;
				else {
					mThumbIds[i] = R.drawable.blue_hole;
					addedBlue++;
				}
			} else if (temp > 4 && temp <= 9) {
				if (addedRed >= MAX_RANDOM)	
					continue;
				else {
					mThumbIds[i] = R.drawable.red_hole;
					addedRed++;
				}
			} else if (temp > 9 && temp <= 14) {
				if (addedYellow >= MAX_RANDOM)
					continue;
				else {
					mThumbIds[i] = R.drawable.yellow_hole;
					addedYellow++;
				}
			}
		}
		
		addedBlue = 0;
		addedRed = 0;
		addedYellow = 0;
		// The third band, indices 45-66, follows the same drawing rule.
		for (int i = 45; i < 67; i++) {
			temp = generator.nextInt(20);
			if (temp >= 0 && temp <= 4) {
				if (addedBlue >= MAX_RANDOM)	
					continue;
				else {
					mThumbIds[i] = R.drawable.blue_hole;
					addedBlue++;
				}
			} else if (temp > 4 && temp <= 9) {
				if (addedRed >= MAX_RANDOM)	
					continue;
				else {
					mThumbIds[i] = R.drawable.red_hole;
					addedRed++;
				}
			} else if (temp > 9 && temp <= 14) {
				if (addedYellow >= MAX_RANDOM)
					continue;
				else {
					mThumbIds[i] = R.drawable.yellow_hole;
					addedYellow++;
				}
			}
		}
			
		MAX_RANDOM = -2;
		addedBlue = 0;
		addedRed = 0;
		addedYellow = 0;
		for (int i = 67; i < 81; i++) {
			temp = generator.nextInt(20);
			if (temp >= 0 && temp <= 4) {
				if (addedBlue >= MAX_RANDOM)	
					continue;
				else {
					mThumbIds[i] = R.drawable.blue_hole;
					addedBlue++;
				}
			} else if (temp > 4 && temp <= 9) {
				if (addedRed >= MAX_RANDOM)	
					continue;
				else {
					mThumbIds[i] = R.drawable.red_hole;
					addedRed++;
				}
			} else if (temp > 9 && temp <= 14) {
				if (addedYellow >= MAX_RANDOM)
					continue;
				else {
					mThumbIds[i] = R.drawable.yellow_hole;
					addedYellow++;
				}
			}
		}
	}
    
	/**
	 * One grid cell per array entry.
	 */
	public int getCount() {
		return mThumbIds.length;
	}

	/**
	 * Returns the boxed resource id of the cell's current drawable.
	 */
	public Object getItem(int position) {
		return mThumbIds[position];
	}

	/**
	 * Every item gets id 0. The activity's tap handler works from the position, not the id.
	 */
	public long getItemId(int position) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView; 
		// A fresh ImageView is built on every call, so each cell shows the array's value at the
		// moment it is drawn.
		imageView = new ImageView(mContext);
	        imageView.setImageResource(mThumbIds[position]);
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        
	        // Gets the screen width in pixels from the default display's metrics.
	        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();

	        DisplayMetrics dm = new DisplayMetrics();
	        display.getMetrics(dm);
	        int width = dm.widthPixels;
	        
	        //(width - 34), 34 can be considered as the total width of spacings...
	        imageView.setLayoutParams(new AbsListView.LayoutParams((width - 34) / 9, (width - 34) / 9));
        
	  	return imageView;
  	}

	// references to the images
	public Integer[] mThumbIds = {
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole, R.drawable.white_hole,
	        R.drawable.white_hole
	};
}
