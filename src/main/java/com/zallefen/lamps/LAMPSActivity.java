/*
 * Runs a 9x9 colour puzzle. A tap moves the tapped cell and two partner cells one step through
 * white, yellow, red and blue, and the game is won when all 81 cells are blue. The board lives in
 * the adapter's mThumbIds array, which mark changes in place; the grid is then redrawn by setting
 * the adapter again. Each tap is logged in a PlayRecorder for undo, and a LAMPSTimer runs on its
 * own thread. The current angle decides which two partner cells a tap also changes. On a win the
 * board turns grey, taps are switched off, the timer stops and the score can be shared.
 */
package com.zallefen.lamps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LAMPSActivity extends Activity {
	
	Context selfContext;
	private GridView holes;
	private HoleAdapter adapter;
	/**
	 * Holds 90, 180, 270 or 360. It selects the partner pattern in mark and the icon in
	 * setAngleImage.
	 */
	private int angle;
    	private Button changeAngle;
    private UiLifecycleHelper uiHelper;
	private TextView label;
	private LAMPSTimer timer;
	private Thread thread;
	/**
	 * Elapsed time saved at the moment of winning. The share handlers read it after the dialog
	 * opens.
	 */
	private int last;
	private Activity act;
	/**
	 * Array reference saved in onPause and put back on the adapter in onResume.
	 */
	private Integer[] pausedMatrix;
	/**
	 * Undo log for the current game. It is set to null on a win, so undo then reports that there
	 * is no previous move.
	 */
	private PlayRecorder plays;
	private SoundPool soundPool;
	private boolean soundOn;
	/**
	 * The sample ids returned by SoundPool.load. The two play methods pass them to play().
	 */
	private int clickLoaded;
	private int winLoaded;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.game_view);
		
		selfContext = this;
		act         = this;
		
		// Must be set before the setAngleImage call below, which picks the icon from it.
		angle = 270;
        
		changeAngle = findViewById(R.id.change_angle);
		
		changeAngle.setOnClickListener(new View.OnClickListener() {
		        	
		public void onClick(View v) {
			
				  	// Advances the angle, then refreshes the icon. The icon has to follow the
				  	// update or it would show the previous angle.
				  	playClickSound();
					
				  	updateAngle();
				  	
				  	setAngleImage();
		        }
		    });
		
		setAngleImage();
		
		// The Facebook helper is created with no session callback. Every lifecycle method below
		// also forwards to it.
		uiHelper = new UiLifecycleHelper(this,null);
		uiHelper.onCreate(savedInstanceState);
				
		label = findViewById(R.id.xd);
		
		// The timer writes into the label. It only starts running once its thread starts further
		// down.
		timer = new LAMPSTimer(label, getApplicationContext(), this);
		
		Button restart = findViewById(R.id.restartButton);

		Drawable refImage = getResources().getDrawable(R.drawable.refresh);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to half
		// the image's natural size.
		refImage.setBounds(0, 0, (int) (refImage.getIntrinsicWidth() * 0.5), (int) (refImage.getIntrinsicHeight() * 0.5));
		ScaleDrawable sd2 = new ScaleDrawable(refImage, Gravity.NO_GRAVITY, 40, 40);
		restart.setCompoundDrawables(null, sd2.getDrawable(), null, null);
        
		restart.setOnClickListener(new View.OnClickListener() {
		        	
        			public void onClick(View v) {
				// Stops the old timer before replacing it, so two timers never update the label at
				// once. A new Thread is needed because a finished Thread cannot be started again.
				timer.stop();
						
				timer = new LAMPSTimer(label, getApplicationContext(), act);
							
				thread = new Thread(timer);
				thread.start();
							
				// A new adapter means a newly randomised board.
				adapter = new HoleAdapter(selfContext);
            			holes.setAdapter(adapter);
            
	    			// The win handler removes the tap listener, so a restart must install it
	    			// again.
	    			addListener();
				
				angle = 270;
				
				setAngleImage();
            
				// The undo log is rebuilt on the new array, so undo cannot reach moves from the
				// previous board.
				plays = new PlayRecorder(adapter.mThumbIds);
		        }
		    });

		// holes is assigned after the restart listener is created. This works because that
		// listener only reads holes when it is clicked.
		holes = findViewById(R.id.holes);
		adapter = new HoleAdapter(this);
		holes.setAdapter(adapter);

		// Both fields point at the same array, not at a copy.
		pausedMatrix = adapter.mThumbIds;

		addListener();

		Button helpButton = findViewById(R.id.about);

		helpButton.setOnClickListener(new View.OnClickListener() {
		        	
			public void onClick(View v) {
				displayHelp();
			}

		});

		thread = new Thread(timer);
		thread.start();
	      
		plays = new PlayRecorder(adapter.mThumbIds);

		Button undoButton = findViewById(R.id.undo);

		Drawable undoImage = getResources().getDrawable(R.drawable.undo);
		undoImage.setBounds(0, 0, (int) (undoImage.getIntrinsicWidth() * 0.5), (int) (undoImage.getIntrinsicHeight() * 0.5));
        
		ScaleDrawable sd1 = new ScaleDrawable(undoImage, Gravity.NO_GRAVITY, 40, 40);
        	
		undoButton.setCompoundDrawables(null, sd1.getDrawable(), null, null);
        
		undoButton.setOnClickListener(new View.OnClickListener() {
		        	
			public void onClick(View v) {
            			
				// plays is null after a win, and recordExists is false before any tap.
				if (plays == null) 
					Toast.makeText(getApplicationContext(), "There is no previous move.", Toast.LENGTH_SHORT).show();
				else if (plays.recordExists() == false) 
					Toast.makeText(getApplicationContext(), "There is no previous move.", Toast.LENGTH_SHORT).show();
				else {
    					playClickSound();
					plays.oneStepBack();
					// Setting the adapter again redraws the grid from the array as it stands after
					// the undo.
					holes.setAdapter(adapter);
				}
			}
		});
		
		AdView adView = this.findViewById(R.id.adView);
        		AdRequest adRequest = new AdRequest.Builder().build();
        		adView.loadAd(adRequest);

		// At most two sounds play at once, on the music stream. The returned ids are used later by
		// play().
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		clickLoaded = soundPool.load(getApplicationContext(), R.raw.click, 1);
		winLoaded = soundPool.load(getApplicationContext(), R.raw.win, 2);
		soundOn = true;

		Button soundButton = findViewById(R.id.switch_sound);
		soundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the flag that both play methods check, and relabels the button to match.
				if (soundOn) {
					soundOn = false;
				    	((Button) v).setText(getResources().getString(R.string.soundOff));
				}
				else {
					soundOn = true;
					((Button) v).setText(getResources().getString(R.string.soundOn));
				}
			}
        	});
		
		// The help dialog opens every time the activity is created.
		displayHelp();
	}
    
	public void displayHelp() {
		
		// Builds a help dialog whose single OK button just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		
		builder.setMessage(R.string.helpText).setTitle(R.string.help);
		
	    	builder.setPositiveButton(R.string.hmmok, new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which) {
		        		dialog.dismiss();
	            	}
		    	}
	    	);
	    
		AlertDialog dialog = builder.create();
	    	
		dialog.setIcon(R.drawable.ic_launcher);
	    	
		dialog.show();
	}
	
	public void setAngleImage() {
		// Any angle other than 90, 180 or 360 falls through to the 270 icon, which matches the
		// value updateAngle resets to.
		if (angle == 90) {
			Drawable angleImage = getResources().getDrawable(R.drawable.sym90);
			angleImage.setBounds(0, 0, (int) (angleImage.getIntrinsicWidth() * 0.5), (int) (angleImage.getIntrinsicHeight() * 0.5));
			ScaleDrawable sd = new ScaleDrawable(angleImage, Gravity.NO_GRAVITY, 40, 40);
			changeAngle.setCompoundDrawables(null, sd.getDrawable(), null, null);
		} else if (angle == 180) {
			Drawable angleImage = getResources().getDrawable(R.drawable.sym180);
			angleImage.setBounds(0, 0, (int) (angleImage.getIntrinsicWidth() * 0.5), (int) (angleImage.getIntrinsicHeight() * 0.5));
			ScaleDrawable sd = new ScaleDrawable(angleImage, Gravity.NO_GRAVITY, 40, 40);
			changeAngle.setCompoundDrawables(null, sd.getDrawable(), null, null);
		} else if (angle == 360) {            
			Drawable angleImage = getResources().getDrawable(R.drawable.sym360);
			angleImage.setBounds(0, 0, (int) (angleImage.getIntrinsicWidth() * 0.5), (int) (angleImage.getIntrinsicHeight() * 0.5));
			ScaleDrawable sd = new ScaleDrawable(angleImage, Gravity.NO_GRAVITY, 40, 40);
			changeAngle.setCompoundDrawables(null, sd.getDrawable(), null, null);
		} else {
			Drawable angleImage = getResources().getDrawable(R.drawable.sym270);
			angleImage.setBounds(0, 0, (int) (angleImage.getIntrinsicWidth() * 0.5), (int) (angleImage.getIntrinsicHeight() * 0.5));
			ScaleDrawable sd = new ScaleDrawable(angleImage, Gravity.NO_GRAVITY, 40, 40);
			changeAngle.setCompoundDrawables(null, sd.getDrawable(), null, null);
		}
	}
	
	public void updateAngle() {
		// Cycles 90 → 180 → 270 → 360 → 90. An unexpected value resets to 270.
		if (angle == 90) {
			angle = 180;
		} else if (angle == 180) {
			angle = 270;
		} else if (angle == 270) {
			angle = 360;
		} else if (angle == 360) {
			angle = 90;
		} else {
			angle = 270;
		}
	}
	
	public void updateMatrix(Integer[] arr, int c) {
		// Cycles a cell white → yellow → red → blue → white, so four taps return a cell to its
		// colour. Grey also falls into the final branch and becomes yellow.
		if (arr[c] == R.drawable.blue_hole)
			arr[c] = R.drawable.white_hole;
		else if (arr[c] == R.drawable.yellow_hole)
			arr[c] = R.drawable.red_hole;
		else if (arr[c] == R.drawable.red_hole)
			arr[c] = R.drawable.blue_hole;
		else
			arr[c] = R.drawable.yellow_hole;
	}
	
	public void playClickSound() {
		// Plays only when sound is switched on and the ringer mode is neither silent nor vibrate.
		// The left and right volumes come from the ring and music stream levels, with priority 1,
		// no loop and normal rate.
		if (soundOn == true) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    		if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT && am.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE)
	    			soundPool.play(clickLoaded, am.getStreamVolume(AudioManager.STREAM_RING), am.getStreamVolume(AudioManager.STREAM_MUSIC), 1, 0, 1.0f);
		}
    	}
	
	public void playWinSound() {
		if (soundOn == true) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    		if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT && am.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE)
	    			soundPool.play(winLoaded, am.getStreamVolume(AudioManager.STREAM_RING), am.getStreamVolume(AudioManager.STREAM_MUSIC), 1, 0, 1.0f);
		}
	}
	
	/**
	 * Chooses two partner cells for c from the angle, logs all three cells' colours from before
	 * the tap, advances each of them, plays a click and reports whether the board is solved.
	 * Offsets of ±1 reach the horizontal neighbour and ±9 the vertical one. Cells on an edge
	 * switch to offsets that keep both partners inside 0..80.
	 */
	public boolean mark(Integer[] arr, int c) {
		int coord1, coord2;
		
		// pick the two neighbours that toggle together with c, depending on the angle
		if (angle == 90) {
                	// Left column, and top row except 8: right and below. Corner 72: above and
                	// right. Corner 8: left and below. All other cells: above and left, so c=40
                	// pairs with 31 and 39.
                	if (c == 0 || 
                	    c == 9 || 
                	    c == 18 || 
                	    c == 27 || 
                	    c == 36 || 
                	    c == 45 || 
                	    c == 54 || 
                	    c == 63 || 
                	    (c > 0 && c < 8) ) {
                		coord1 = c + 1;
                		coord2 = c + 9;
                	} else if (c == 72) {
				coord1 = c - 9;
				coord2 = c + 1;    
			} else if (c == 8) {
                        		coord1 = c - 1;
                        		coord2 = c + 9;
                	} else {
				coord1 = c - 9;
				coord2 = c - 1;    	
			}
		} else if (angle == 180) {
                	// Right column except 8: above and left. Cells 0-7: right and below. Cell 8:
                	// left and below. All other cells: above and right, so c=40 pairs with 31 and
                	// 41.
                	if (c == 17 || 
                	    c == 26 || 
                	    c == 35 || 
                	    c == 44 || 
                	    c == 53 || 
                	    c == 62 || 
                	    c == 71 || 
                	    c == 80 ) {
				coord1 = c - 9;
				coord2 = c - 1;
                	} else if (c >= 0 && c < 8) {
                        		coord1 = c + 1;
                        		coord2 = c + 9;
                	} else if (c == 8) {
                        		coord1 = c - 1;
                        		coord2 = c + 9;
                	} else {
				coord1 = c - 9;
				coord2 = c + 1;    	
			}
		} else if (angle == 360) {
			// Left column except 72: right and below. Cells 72-79: above and right. Cell 80: above
			// and left. All other cells: left and below, so c=40 pairs with 39 and 49.
			if (c == 0 || 
			    c == 9 || 
			    c == 18 || 
			    c == 27 || 
			    c == 36 || 
			    c == 45 || 
			    c == 54 || 
			    c == 63) {
				coord1 = c + 1;
                		coord2 = c + 9;
			} else if (c >= 72 && c < 80) {
				coord1 = c - 9;
				coord2 = c + 1;
			} else if (c == 80) {
				coord1 = c - 9;
				coord2 = c - 1;
			} else {
				coord1 = c - 1;
				coord2 = c + 9;	
			}
                } else {
        		// The 270 default. Right column except 8, plus cells 73-80: left and above. Cell
        		// 8: left and below. Cell 72: right and above. All other cells: right and below,
        		// so c=40 pairs with 41 and 49.
        		if (c == 17 || 
			    c == 26 || 
			    c == 35 || 
			    c == 44 || 
			    c == 53 || 
			    c == 62 || 
			    c == 71 || 
			    (c >= 73 && c <= 80) ) {
				coord1 = c - 1;
				coord2 = c - 9;    
			} else if (c == 8) {	
        				coord1 = c - 1;
        				coord2 = c + 9;
        		} else if (c == 72) {
        				coord1 = c + 1;
        				coord2 = c - 9;
			} else {
				coord1 = c + 1;
				coord2 = c + 9;
			}
		}
		
		// The record is made before updateMatrix runs, so it holds the colours from before the
		// tap, which is what undo needs.
		plays.addRecord(new PlayRecord(coord1, coord2, c, arr[coord1], arr[coord2], arr[c]));
		
		updateMatrix(arr, c);
		updateMatrix(arr, coord1);
		updateMatrix(arr, coord2);
		
		playClickSound();
		
		// Returns false at the first cell that isn't blue. Grey cells are not blue, so a greyed
		// board never counts as won.
		for (int i = 0; i < 81; i++) {
			if (arr[i] != R.drawable.blue_hole) 
				return false;	
		}
		
		return true;
	}
	
	public void makeGray(Integer[] arr) {
		// Paints every cell grey to mark a finished board.
		for (int i = 0; i < 81; i++)
			arr[i] = R.drawable.gray_hole;
	}

	public void addListener() { 
		// Installs the tap handler. The win branch removes it, so restart calls this method again.
		holes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
                	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				boolean completed;
		            	// mark changes the array in place. Setting the adapter again then redraws
		            	// it.
		            	completed = mark(adapter.mThumbIds, position);
				holes.setAdapter(adapter);
				// Assigning current matrix to old one for pause and resume purposes
				pausedMatrix = adapter.mThumbIds;
            		
            			if (completed) {
            				
            				playWinSound();
					
					plays = null;
					
					makeGray(adapter.mThumbIds);
					holes.setAdapter(adapter);
            				    
            				// With no listener, the greyed board ignores further taps.
            				holes.setOnItemClickListener(null);			            	
					// The elapsed time is read before stop(), so the reported score covers the
					// whole game.
					last = timer.getTimeElapsed();			            	
			            	
			            	timer.stop();
			            	
			            	AlertDialog.Builder bl = new AlertDialog.Builder(act);
			            	
					bl.setMessage(R.string.wantTweet)
					  .setTitle(String.format(getResources().getString(R.string.summary), last));
			            	
				    	bl.setPositiveButton(R.string.onfb, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
				            			// uiHelper is passed so the result of the Facebook dialog
				            			// reaches onActivityResult below.
				            			new ScoreFacebook(last, act, uiHelper).report();
					        }
					    }
					);
			    
					bl.setNegativeButton(R.string.hmmok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
				            		dialog.dismiss();
					    	}
					    }
			    	);

					bl.setNeutralButton(R.string.ontw, new DialogInterface.OnClickListener() {
			            		public void onClick(DialogInterface dialog, int which) {
				            		Toast.makeText(selfContext, "Sending tweet...", Toast.LENGTH_SHORT).show();
				            	
				            		// The Twitter report runs on a new thread so it stays off the
				            		// UI thread. Its Toasts are posted back with runOnUiThread
				            		// because UI work must happen on the main thread.
				            		new Thread(new Runnable() {
			            					
							        	public void run() {
					            			boolean result = new ScoreTwitter(last).report();
					            		
					            			if (result == true) {
				            				    
									    runOnUiThread(new Runnable() {
							
									        	public void run() {
							            				Toast.makeText(selfContext, "Tweet sent!", Toast.LENGTH_SHORT).show();
							        		}
							            		});
									}
							        	else {
									     runOnUiThread(new Runnable() {
						            				
									        	public void run() {
										        		Toast.makeText(selfContext, 
				            						       "Problem sending the tweet, maybe the internet connection is off", 
				            						       Toast.LENGTH_SHORT).show();
							            		}
									     });				        	    
						            	        }
			            					}
						            	}).start();		            	
		            		}
		            	});
            		
				    	AlertDialog confirm = bl.create();
				    
					confirm.setIcon(R.drawable.ic_launcher);
				    
					confirm.show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Hands activity results to the Facebook helper. Errors and successes are only logged.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
				@Override
				public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
					Log.e("Activity", String.format("Error: %s", error.toString()));
				}

				@Override
				public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
					Log.i("Activity", "Success!");					
				}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Puts the saved array reference back and redraws the grid.
		adapter.mThumbIds = pausedMatrix;
		holes.setAdapter(adapter);
		
		uiHelper.onResume();
	}
		
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		uiHelper.onSaveInstanceState(outState);
	}
	
	public void onPause() {
		super.onPause();
		
		// Saves the current array reference for onResume.
		pausedMatrix = adapter.mThumbIds;
		
		uiHelper.onPause();
	}

	@Override
    	public void onDestroy() {
	        super.onDestroy();
	        
	        // Lets the Facebook helper release its state along with the activity.
	        uiHelper.onDestroy();
	}
}
