/*
 * Runs a full-screen toy radar: a drawn radar disc that spins while running, an overlay bitmap
 * where green ghost blobs fade in and out at random, and a button that starts and stops it, plus
 * ad banners, a rating prompt and a quit dialog. onResume measures the screen, builds every bitmap
 * at a scale of width/480 and creates two CountDownTimers, and onStop recycles those bitmaps and
 * cancels the timers. A touch on the button toggles radarRun, swaps the radar bitmap between its
 * still and sweep versions, and starts the timer chain. In that chain a 12.5-second quiet timer
 * and a 15-second show timer start each other in turn until stopped. Madvertise load results
 * decide which of the two ad containers is visible.
 */
package com.norrarel.ghostradar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.madvertise.android.sdk.MadvertiseView;

import java.util.Random;

/**
 * Acts as its own touch listener for the signal button and as the Madvertise callback receiver,
 * which is registered in onResume.
 */
public class RadarScreen extends Activity implements View.OnTouchListener, MadvertiseView.MadvertiseViewCallbackListener  {

	  	private static final String APP_TAG = "com.norrarel.ghostradar";
	  	
		/**
		 * Reused buffer that onResume fills with the current screen metrics each time.
		 */
		private DisplayMetrics displayMetrics = new DisplayMetrics();
		private int displayWidth;
		private int displayHeight;

		/**
		 * Width divided by 480, so every size written for a 480-pixel-wide screen scales with the
		 * device; for example 720 px gives 1.5.
		 */
		private float displayScale;
		private Typeface layoutFontFace;
		    
	    // AdMob
	  	private AdView adAdView;
	  	/**
	  	 * Container of the AdMob banner, hidden by onLoaded while a Madvertise ad has loaded.
	  	 */
	  	private LinearLayout llAdMob;
	  	
	    // Madvertise
	  	private MadvertiseView adMadView;
	  	/**
	  	 * Container of the Madvertise banner, shown by onLoaded only after a successful Madvertise
	  	 * load.
	  	 */
	  	private LinearLayout llAdMad;

	  	// Radar
	    private ImageView ivLogo = null;
	    private ImageView ivRadar = null;
	    /**
	     * Transparent overlay for the ghost blobs; every use checks it for null, as findViewById
	     * may return null.
	     */
	    private ImageView ivRadarGhosts = null;
	    private ImageView ivSignalButton = null;
	    
	    /**
	     * True from the first tick of a show cycle until the show or hide timer finishes; it makes
	     * the ghost fade-in run once per cycle.
	     */
	    private Boolean showGhosts = false;
	    /**
	     * Set when the fade-out has started, so the fade-out also runs once per show cycle.
	     */
	    private Boolean hideGhosts = false;
	    /**
	     * Whether the radar is spinning; the button's touch handler flips it and picks the label
	     * from it.
	     */
	    private Boolean radarRun = false;
	    /**
	     * Remaining-time threshold in milliseconds, 1000 to 10999, below which the show timer
	     * fades the ghosts out.
	     */
	    private int showGhostsZufallszahl = 0;
		/**
		 * The two timers start each other from onFinish; onResume creates them and onStop cancels
		 * and clears them.
		 */
		private CountDownTimer countdownShowGhost = null;
	    private CountDownTimer countdownHideGhost = null;
		private RotateAnimation rotateAnimation = null;
		
		// preferences
		private boolean settingsGeneralVibrate = true;
		/**
		 * Used for a 20 ms buzz when ghosts appear, if the vibrate setting is on.
		 */
		private Vibrator vib = null;
		
	    
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {

	    	// Title bar removal and full-screen flags come before super.onCreate and
	    	// setContentView, since requestWindowFeature must run before content is added.
	    	Log.i(APP_TAG, "onStart RadarScreen");
	    	
	    	// fullscreen
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	        super.onCreate(savedInstanceState);	        
	        setContentView(R.layout.radarscreen);
	        
	        // Check and Add Application Start Counter in Preferences  
	        SharedPreferences prefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);  
	        // Both values live in the private file app_prefs; a missing key reads as 0, so the
	        // first launch stores counter 1.
	        int prefsStartCounter = prefs.getInt("appStartCounter", 0);
	        int prefsStartFirst = prefs.getInt("appStartFirst", 0);

	        // increase counter
	        prefsStartCounter += 1;

	        // save in prefs
	        SharedPreferences.Editor prefEditor = prefs.edit();
	        prefEditor.putInt("appStartCounter", prefsStartCounter);
	        
	        // first start? 
	        if (prefsStartFirst <= 0) {
	        	// save time
	        	prefsStartFirst = (int) (System.currentTimeMillis() / 1000L);
	        	// Stored as whole seconds since the epoch so it fits an int; it is written only
	        	// while the saved value is 0 or less, so later launches keep the first one.
	        	prefEditor.putInt("appStartFirst", prefsStartFirst);
	        }
	        
	        // commit edits
	        prefEditor.commit();

	        // show rating dialog on the 5th, 10th and 25th start
	        if(prefsStartCounter == 5 || prefsStartCounter == 10 || prefsStartCounter == 25) {
	        	
		  		// Create the alert dialog
			    AlertDialog.Builder dlgRate = new AlertDialog.Builder(this);
			    dlgRate.setIcon(android.R.drawable.ic_dialog_alert);
			    // Each text lookup passes "name" as a format argument; for a string with no
			    // placeholder the extra argument is ignored.
			    dlgRate.setTitle(this.getResources().getString(R.string.app_name, "name"));
			    dlgRate.setMessage(this.getResources().getString(R.string.dialog_ratemarket_question, "name"));
	  			dlgRate.setPositiveButton(this.getResources().getString(R.string.dialog_button_yes, "name"), new DialogInterface.OnClickListener() 
	  			{
	  			    public void onClick(DialogInterface dialog, int id) {
				    	
	  				    // launch market app
	  				    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_marketlink, "name")));
	  				    // A device with no app for the store link throws
	  				    // ActivityNotFoundException; catching it keeps the activity running and
	  				    // only logs the link.
	  				    try {
	  				    	startActivity(in);
	  				    } catch (ActivityNotFoundException e) {
	  				    	Log.w(APP_TAG, "no app opens " + in.getData());
	  				    }
	  				    
				    	// remove dialog
				        dialog.dismiss();
				    }
				});
				dlgRate.setNegativeButton(this.getResources().getString(R.string.dialog_button_no, "name"), new DialogInterface.OnClickListener() 
				{
				    public void onClick(DialogInterface dialog, int id) {
				        
				    	// remove dialog
				        dialog.dismiss();
				    }
				});
	    
			    // show alert dialog
				AlertDialog dialog = dlgRate.create();
			    dialog.show();	        	
	        }
	    }

	    @Override
	    public void onResume() {
	    	super.onResume();
	    	
	    	Log.i(APP_TAG, "onResume RadarScreen");
	    	
	    	// Metrics are read on every resume, so the bitmaps below are rebuilt for the current
	    	// screen size.
	    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    	
	    	displayWidth = displayMetrics.widthPixels;
	    	displayHeight = displayMetrics.heightPixels;
	    	
	    	displayScale = displayWidth / 480f;
	    
	    	// set display font styles
	    	layoutFontFace = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
	    	
	  		// AdMob
	    	adAdView = (AdView) this.findViewById(R.id.adView);
	    	llAdMob = (LinearLayout)this.findViewById(R.id.llAdMob);
	        // A new AdMob request is made on every resume; the Madvertise view reports back
	        // through onLoaded, which picks the visible container.
	        adAdView.loadAd(new AdRequest());

	    	// MadView
	  		adMadView  = (MadvertiseView) this.findViewById(R.id.madad);
	  	    adMadView.setMadvertiseViewCallbackListener(this);
	    	llAdMad = (LinearLayout)this.findViewById(R.id.llAdMad);
	  	    
	  		// preferences
	  		settingsGeneralVibrate = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("settings_general_vibrate", true);
	  		// The vibrate setting is reread on every resume, so a change to it takes effect the
	  		// next time this screen resumes.
	  		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        
			// define bitmaps
	        ivLogo = ((ImageView) this.findViewById( R.id.ivLogo ) );
	        // The logo is decoded and scaled to 460 x 68 at the 480-pixel reference, for example
	        // 690 x 102 at scale 1.5.
	        ivLogo.setImageBitmap( Bitmap.createScaledBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.logo) , (int)(460 * displayScale), (int)(68 * displayScale), true ) );
	        
	        ivSignalButton = ( ( ImageView ) this.findViewById( R.id.ivSignalButton ) );
	        // The button starts in the idle dark-green look with the start label, and this
	        // activity handles its touches.
	        ivSignalButton.setImageBitmap( drawButton("start radar", "#005F21") );
	        ivSignalButton.setOnTouchListener(this);

	        ivRadar = ( ( ImageView ) this.findViewById( R.id.ivRadar ) );
	        // Still radar without the sweep, matching radarRun being set to false below.
	        ivRadar.setImageBitmap( drawRadar(false) );
	        
	        ivRadarGhosts  = ( ( ImageView ) this.findViewById( R.id.ivRadarGhosts ) );
	        
	        if(ivRadarGhosts != null) {
	        	// Empty transparent bitmap of the same size as the radar, so the overlay lines up
	        	// with it.
	        	ivRadarGhosts.setImageBitmap( drawRadarGhosts(false) );
	        }

	        // A pause without a stop skips onStop's reset: cancel the running countdowns before they
	        // are replaced, so the radar is stopped as it is drawn above.
	        if(countdownShowGhost != null) { countdownShowGhost.cancel(); }
	        if(countdownHideGhost != null) { countdownHideGhost.cancel(); }
	        radarRun = false;

	        // countdown for show ghost
			countdownShowGhost = new CountDownTimer(15 * 1000, 1 * 1000) 
			{
				// Ticks about once a second for 15 seconds. The first tick of a cycle picks the
				// ghost lifetime and, four times in five (nextInt(50) of 10 to 49), fades in a
				// fresh ghost bitmap. Later ticks wait until the remaining time falls below that
				// lifetime and then fade the overlay out once.
				@Override
		          public void onTick(long millisUntilFinished) {
					
					Random zufallsgenerator = new Random();
					
					if(!showGhosts) {
						
						// Marks the cycle as started, so this branch runs only on the first tick.
						showGhosts = true;
						
						// calculate random show ghost time
						showGhostsZufallszahl = zufallsgenerator.nextInt(10000) + 1000;
		            	
						// calculate random show ghost
						if(zufallsgenerator.nextInt(50) >= 10) {
			            	
			            	// setup fade in animation for bitmap loading
			    	        Animation fadeinAnimation = new AlphaAnimation(0.0f, 0.975f); 
			    	        // Fill-after keeps the overlay at 0.975 alpha once the one-second fade
			    	        // ends; the fade-out later leaves it at 0.
			    	        fadeinAnimation.setDuration(1000);
			    	        fadeinAnimation.setFillAfter(true);
			    	        
							if(ivRadarGhosts != null) {
					    	    ivRadarGhosts.startAnimation(fadeinAnimation);
					    	    // A new random ghost picture is drawn for each appearance.
					    	    ivRadarGhosts.setImageBitmap( drawRadarGhosts(true) );
					    	    
					    		// vibrate
					    		if(settingsGeneralVibrate == true) {
					    			vib.vibrate(20);
					    		}
							}
						}
		            	
					} else {
						
						// hide ghosts
		    			if(showGhostsZufallszahl > millisUntilFinished) {
		    				// Example: a lifetime of 4000 ms fades out on the first tick whose
		    				// remaining time is under 4000 ms, roughly 11 seconds into the cycle.
		    				// This runs whether or not the cycle drew a ghost.
		    				if(!hideGhosts) {
		    					
		    					hideGhosts = true;
		    					
		    	            // setup fade out animation for bitmap loading
			    	        Animation fadeoutAnimation = new AlphaAnimation(0.975f, 0.0f); 
			    	        fadeoutAnimation.setDuration(1000);
			    	        fadeoutAnimation.setFillAfter(true);
			    	        
							if(ivRadarGhosts != null) { 
					    	    ivRadarGhosts.startAnimation(fadeoutAnimation);
					    	}
		    				}
		    	    	}
					}
				 }
				  
		         // after 15 seconds hand over to the hide countdown
		         public void onFinish() {
		        	 // Both flags are cleared so the next show cycle again takes the first-tick
		        	 // branch.
		        	 showGhosts = false;
		        	 hideGhosts = false;
		        	 
		    		// The field is null only after onStop cleared it; otherwise the chain
		    		// continues with the quiet timer.
		    		if(countdownHideGhost != null) {
		    			countdownHideGhost.start();
		    		}
		          }
			};
	        
	        // countdown for hide ghost
			countdownHideGhost = new CountDownTimer(12500, 2250) 
			{
				// Pure delay: its ticks do nothing, and after 12.5 seconds it clears the flags and
				// starts the show timer, so one full cycle lasts about 27.5 seconds.
				@Override
		          public void onTick(long millisUntilFinished)
				  {
				  }
				  
		          // after 12.5 seconds hand over to the show countdown
		          public void onFinish() {
		        	  
		        		 showGhosts = false;
		        		 hideGhosts = false;
		        		 
		        		if(countdownShowGhost != null) { 
		        			countdownShowGhost.start();
		        		}
		          }
			};
	    }
	    
	    @Override
	    public void onStop() {
	    	
	    	super.onStop();
	
	    	Log.i(APP_TAG, "onStop RadarScreen");
	
	    	// Each bitmap this screen made is detached from its view before recycle, so no view
	    	// draws a recycled bitmap; the view fields are nulled and onResume finds and refills
	    	// them.
	    	BitmapDrawable tmpBitmapDrawable;
	    	Bitmap tmpBitmap;
	    	    	
	    	// scrap radarscreen logo
	    	tmpBitmapDrawable = (BitmapDrawable)ivLogo.getDrawable();
	    	ivLogo.setImageBitmap(null);
	    	ivLogo.setImageDrawable(null);
	    	ivLogo = null;
	    			
	    	tmpBitmap = tmpBitmapDrawable.getBitmap();
	    	// The isRecycled check avoids a second recycle; the cast relies on setImageBitmap
	    	// having wrapped the bitmap in a BitmapDrawable.
	    	if(tmpBitmap != null && !tmpBitmap.isRecycled()) tmpBitmap.recycle();
	    	
	        // scrap radar base
	    	tmpBitmapDrawable = (BitmapDrawable)ivRadar.getDrawable();
	    	ivRadar.setImageBitmap(null);
	    	ivRadar.setImageDrawable(null);
	    	ivRadar = null;
	    			
	    	tmpBitmap = tmpBitmapDrawable.getBitmap();
	    	if(tmpBitmap != null && !tmpBitmap.isRecycled()) tmpBitmap.recycle();

	        // scrap radar ghosts
	    	tmpBitmapDrawable = (BitmapDrawable)ivRadarGhosts.getDrawable();
	    	ivRadarGhosts.setImageBitmap(null);
	    	ivRadarGhosts.setImageDrawable(null);
	    	ivRadarGhosts = null;
	    			
	    	tmpBitmap = tmpBitmapDrawable.getBitmap();
	    	if(tmpBitmap != null && !tmpBitmap.isRecycled()) tmpBitmap.recycle();

	    	// signal button
	    	tmpBitmapDrawable = (BitmapDrawable)ivSignalButton.getDrawable();
	    	ivSignalButton.setImageBitmap(null);
	    	ivSignalButton.setImageDrawable(null);
	    	ivSignalButton = null;
	    			
	    	tmpBitmap = tmpBitmapDrawable.getBitmap();
	    	if(tmpBitmap != null && !tmpBitmap.isRecycled()) tmpBitmap.recycle();
	    	
	    	// stop countdowns
	    	countdownHideGhost.cancel();
	    	countdownHideGhost = null;
	    	
	    	countdownShowGhost.cancel();
	    	countdownShowGhost = null;
	    	
	    	// reset variables
	    	radarRun = false;
	        showGhosts = false;
			hideGhosts = false;
	    }
	    
	    /**
	     * Draws the radar base into a new square bitmap 50 pixels narrower than the screen; when
	     * run is true it adds a full green sweep disc that the rotation animation turns.
	     */
	    public Bitmap drawRadar(Boolean run) {
	        // draw radar image
	    	Bitmap bitmap = Bitmap.createBitmap(displayWidth - 50, displayWidth - 50, Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(bitmap);                     
	    	Paint paint = new Paint();
	
	    	// Center and outer radius: at width 480 (scale 1.0) the bitmap is 430 px, so the
	    	// center is (430 - 10) / 2 + 5 = 215 and the outer radius 210.
	    	int circleXY = (int)((( bitmap.getWidth() - (10 * displayScale) ) / 2) + (5 * displayScale));
            int circleZ = (int)(circleXY - (5 * displayScale));

            // draw radar background circles       
            paint.setAntiAlias(true);
	        paint.setColor(Color.parseColor("#FFFFFF"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * displayScale);
            paint.setAlpha(75);
            
            // Five rings that step in by 40 scaled pixels; at scale 1.0 their radii are 210, 170,
            // 130, 90 and 50.
            for (int i = 0; i <= 4; i++) {
            	canvas.drawCircle(circleXY, circleXY, circleZ - (i * 40) * displayScale, paint);     
            }
	        
	        // draw radar sweep
	        paint.setAlpha(100);
	        paint.setStyle(Paint.Style.FILL);
	        // The sweep shader runs from transparent to green around the center, giving the beam a
	        // fading tail.
	        paint.setShader(new SweepGradient(circleXY, circleXY, Color.TRANSPARENT, Color.GREEN));  
	        	 
	        if(run)
	        {
	           	RectF oval = new RectF();
	    	
	    	    oval.set(circleXY - circleZ,circleXY - circleZ,circleXY + circleZ,circleXY + circleZ);
	    	    // A 360-degree arc with useCenter fills the whole disc with that gradient.
	    	    canvas.drawArc(oval, 0, 360, true, paint);
	        }
	        
	        // draw radar center point
	        paint.setShader(null);
	        paint.setAlpha(255);
	        paint.setColor(Color.parseColor("#810003"));
	        paint.setStyle(Paint.Style.FILL);
	        paint.setStrokeWidth(0);
	        
	        canvas.drawCircle(circleXY, circleXY, 10 * displayScale, paint);
			        
	    	return bitmap;
	    }

	    /**
	     * Returns a transparent bitmap the size of the radar; with show true it adds one green
	     * blob and, at random, up to two more, each at a random angle and distance from the radar
	     * center.
	     */
	    public Bitmap drawRadarGhosts(Boolean show) {

	    	int ghost_w = 0;
	    	int ghost_r = 0;
	    	int ghost_x = 0;
	    	int ghost_y = 0;

	    	// draw radar ghosts bitmap
	    	Bitmap bitmap = Bitmap.createBitmap(displayWidth - 50, displayWidth - 50, Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(bitmap);                     
	    	Paint paint = new Paint();
	        
	        if(show)
	        {
		    	int circleXY = (int)((( bitmap.getWidth() - (10 * displayScale) ) / 2) + (5 * displayScale));
	            int circleZ = (int)(circleXY - (5 * displayScale));
	
	            // setup paint        
	            paint.setAntiAlias(true);
		        paint.setAlpha(255);
	        
		        // draw ghosts on radar
		        Random zufallsgenerator = new Random();
		        
		        // draw ghost on radar
		        paint.setAlpha(150);
		        
    			// The angle is 0 to 179 degrees, so the sine is never negative and each ghost
    			// lands at or below the center line on screen. Example at scale 1.0: angle 90 and
    			// distance 100 give (215, 315).
    			ghost_w = zufallsgenerator.nextInt(180);
    			ghost_r = zufallsgenerator.nextInt(circleZ);
    			ghost_x = (int) ( (Math.cos(ghost_w * Math.PI / 180) * ghost_r) ) + circleXY;
    			ghost_y = (int) ( (Math.sin(ghost_w * Math.PI / 180) * ghost_r) ) + circleXY;
			        			                
	    	    paint.setColor(Color.GREEN);
	    	    // The gradient fades to transparent at 22 scaled pixels while the circle stops at
	    	    // 15, so the blob is brightest at its center and dimmer at its edge.
	    	    paint.setShader(new RadialGradient(ghost_x, ghost_y, 22 * displayScale, Color.GREEN,  Color.TRANSPARENT, Shader.TileMode.CLAMP));
	    	    canvas.drawCircle(ghost_x, ghost_y, 15 * displayScale, paint);
		        
		        // maybe draw a second ghost on radar
		        if(zufallsgenerator.nextInt(50) < 5) {
	    			ghost_w = zufallsgenerator.nextInt(180);
	    			ghost_r = zufallsgenerator.nextInt(circleZ);
	    			ghost_x = (int) ( (Math.cos(ghost_w * Math.PI / 180) * ghost_r) ) + circleXY;
	    			ghost_y = (int) ( (Math.sin(ghost_w * Math.PI / 180) * ghost_r) ) + circleXY;
				        			                
		    	    paint.setShader(new RadialGradient(ghost_x, ghost_y, 22 * displayScale, Color.GREEN,  Color.TRANSPARENT, Shader.TileMode.CLAMP));
		    	    canvas.drawCircle(ghost_x, ghost_y, 15 * displayScale, paint);        	
		        }
	
		        // maybe draw another ghost on radar (lower chance)
		        if(zufallsgenerator.nextInt(75) < 5) {
	    			ghost_w = zufallsgenerator.nextInt(180);
	    			ghost_r = zufallsgenerator.nextInt(circleZ);
	    			ghost_x = (int) ( (Math.cos(ghost_w * Math.PI / 180) * ghost_r) ) + circleXY;
	    			ghost_y = (int) ( (Math.sin(ghost_w * Math.PI / 180) * ghost_r) ) + circleXY;
				        			                
		    	    paint.setShader(new RadialGradient(ghost_x, ghost_y, 22 * displayScale, Color.GREEN,  Color.TRANSPARENT, Shader.TileMode.CLAMP));
		    	    canvas.drawCircle(ghost_x, ghost_y, 15 * displayScale, paint);        	
		        }
	        }
	        
	        return bitmap;
	    }
	    
	    /**
	     * Draws a border-colored rounded rectangle, then a black one inset by 2 pixels on top,
	     * then the label centered horizontally in the border color at alpha 200. At scale 1.0 the
	     * bitmap is (screen width - 70) by 52 pixels and the text baseline sits at 36; the inset
	     * and corner radius do not scale.
	     */
	    public Bitmap drawButton(String label, String bordercolor) {
	      	Bitmap bitmap = Bitmap.createBitmap(displayWidth - ((int)(70 * displayScale)), (int)(52 * displayScale), Bitmap.Config.ARGB_8888);
	      	
	    	Canvas canvas = new Canvas(bitmap);                     

	    	Paint paint = new Paint();
	        paint.setTypeface(layoutFontFace);
	    	paint.setTextAlign(Paint.Align.CENTER);
	    	paint.setAntiAlias(true);
	
	    	paint.setColor(Color.parseColor(bordercolor));
	    	canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 12, 12, paint);
            
	    	paint.setColor(Color.parseColor("#000000"));
    		canvas.drawRoundRect(new RectF(2, 2, bitmap.getWidth() - 2, bitmap.getHeight() - 2), 12, 12, paint);
        		
    		paint.setColor(Color.parseColor(bordercolor));
            paint.setAlpha(200);
	    	paint.setTextSize(32 * displayScale);
	    	// Text is stretched 1.75 times horizontally and drawn with fake bold.
	    	paint.setTextScaleX(1.75f); 
	        paint.setFakeBoldText(true);
  
	    	canvas.drawText(label, bitmap.getWidth() / 2, 36 * displayScale, paint);
	    	
	    	return bitmap;
	    }
	    
	    /**
	     * Returning true for every event keeps this view receiving the rest of the gesture,
	     * including the ACTION_UP that does the toggling.
	     */
	    public boolean onTouch(View v, MotionEvent event) {

		  // setup rotate animation
		  RotateAnimation rotateRadar;
		  	
	      // Perform tasks depending on the action
	      switch (event.getAction()) {
	         
	         // Pressing only repaints the button in the lighter green with the current label;
	         // nothing changes state until release.
	         case MotionEvent.ACTION_DOWN:
	      
		        // Down
	        	if(v==ivSignalButton) {
	        		if(radarRun) {
	    	        	if(ivSignalButton != null) { ivSignalButton.setImageBitmap( drawButton("stop radar", "#1BA449") ); };
	        		} else {
	    	        	if(ivSignalButton != null) { ivSignalButton.setImageBitmap( drawButton("start radar", "#1BA449") ); };
	        		}
	        	} 
	   
	         break;
	      
	         // On release the dark-green look is restored first. The toggle runs only if the
	         // finger is still strictly inside the view, so dragging off the button skips it.
	         case MotionEvent.ACTION_UP:
	      
	        // Released
	        if(v==ivSignalButton) {
	      	  
				if(radarRun) {
					if(ivSignalButton != null) {  ivSignalButton.setImageBitmap( drawButton("stop radar", "#005F21") ); };
				} else {
					if(ivSignalButton != null) { ivSignalButton.setImageBitmap( drawButton("start radar", "#005F21") ); };
				}
				
                // Calculate the location of the touch events
                if (event.getX() > 0 && event.getX() < v.getWidth() && event.getY() > 0 && event.getY() < v.getHeight()) {
					
	            	// pressed
					if(ivSignalButton != null) { ivSignalButton.setImageBitmap( drawButton("start radar", "#005F21") ); };
					
		            // Rotation is about the view's center; the fresh animation replaces whatever
		            // animation the radar view was running.
		            rotateRadar = new RotateAnimation(0.0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		            rotateRadar.setInterpolator(new LinearInterpolator());
		            rotateRadar.setFillAfter(true);
		            rotateRadar.setRepeatMode(Animation.RESTART);
			        
			        // start and stop the animation (rotation)
				    if(radarRun) {
				  	  // Stopping swaps the endless rotation for a single 10 ms turn, clears the
				  	  // sweep and the ghosts, and cancels both timers.
				  	  radarRun = false;
				  	  if(ivRadar != null) { ivRadar.setImageBitmap( drawRadar(false) ); }
				  	  rotateRadar.setDuration(10);
				  	  rotateRadar.setRepeatCount(0);
				  	  if(ivRadarGhosts != null) { ivRadarGhosts.setImageBitmap( drawRadarGhosts(false) ); };
				  	  
				  	  if(countdownHideGhost != null) {
				  		  countdownHideGhost.cancel();
				  	  }

				  	  if(countdownShowGhost != null) {
				  		  countdownShowGhost.cancel();
				  	  }

				    } else {
			          
				      if(ivSignalButton != null) {
				    	  ivSignalButton.setImageBitmap( drawButton("stop radar", "#005F21") );
				    	  }
					  
					  // Starting draws the sweep, turns once every 3 seconds without end, and
					  // begins with the quiet timer, so the first ghosts can appear only after
					  // 12.5 seconds.
					  radarRun = true;
					  if(ivRadar != null) {  ivRadar.setImageBitmap( drawRadar(true) ); };
					  rotateRadar.setDuration(3000);
					  rotateRadar.setRepeatCount(RotateAnimation.INFINITE);
					  
					  if(countdownHideGhost != null) {
						  countdownHideGhost.start();
					  }
				    }

	                // start animation
	            	ivRadar.startAnimation(rotateRadar);
	              
	              }
	        	} 
	   	     
      		break;
      }
      
		return true;
	}
	    
	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent event)
	{
	  // Back does not leave at once but opens the quit confirmation; other keys return false
	  // without calling the superclass.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		quitApp();
		return true;
	  } else {
	    return false;
	  }
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.radarscreen, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Every item, including an id not listed here, makes this return true.
		switch(item.getItemId ()) {
		  case R.id.radarscreen_menu_rateapp:

			  // launch market app
			  Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_marketlink, "name")));
			  try {
				  startActivity(in);
			  } catch (ActivityNotFoundException e) {
				  Log.w(APP_TAG, "no app opens " + in.getData());
			  }
		
			  break;
		  case R.id.radarscreen_menu_moreapps:

			  // launch market app
			  Intent ma = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_marketdeveloperlink, "name")));
			  try {
				  startActivity(ma);
			  } catch (ActivityNotFoundException e) {
				  Log.w(APP_TAG, "no app opens " + ma.getData());
			  }

			  break;			  
		  case R.id.radarscreen_menu_about:

			  // launch about
			  Intent about = new Intent(this, About.class);
			  startActivity(about);
		
			  break;
		  case R.id.radarscreen_menu_settings:
			  
			  // launch settings
			  Intent settings = new Intent(this, Settings.class);
			  startActivity(settings);
		
			  break;
	      case R.id.radarscreen_menu_quit:
	    	  quitApp();
	    	  break;
		}
		
		return true;
	}
    
	/**
	 * Asks for confirmation; on yes the activity finishes and System.exit(0) ends the whole
	 * process, and on no only the dialog closes.
	 */
	public void quitApp() {
	  		
		  // Create the alert dialog
		    AlertDialog.Builder dlgExit = new AlertDialog.Builder(this);
		    dlgExit.setIcon(android.R.drawable.ic_dialog_alert);
		    dlgExit.setTitle(this.getResources().getString(R.string.app_name, "name"));
		    dlgExit.setMessage(this.getResources().getString(R.string.dialog_quitapp_question, "name"));
	  		dlgExit.setPositiveButton(this.getResources().getString(R.string.dialog_button_yes, "name"), new DialogInterface.OnClickListener() 
	  		{
	  		    public void onClick(DialogInterface dialog, int id) 
	  		    {
	  		    	// remove dialog
				    dialog.dismiss();
					
				    Log.i(APP_TAG, "quit app");
					
	  		    	finish();
	  	            System.exit(0);
	  		    }
	  		});
			dlgExit.setNegativeButton(this.getResources().getString(R.string.dialog_button_no, "name"), new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int id) {
					
			    	// remove dialog
			    	dialog.dismiss();
				}
			});
	    
		    // show alert dialog
			AlertDialog dialog = dlgExit.create();
		    dialog.show();
	}
	
  	/**
  	 * Madvertise errors are ignored, and the ad containers change only in onLoaded.
  	 */
  	public void onError(Exception e) {
  	}

  	/**
  	 * A successful Madvertise load shows its container and hides AdMob's, and a failure does the
  	 * reverse. Each change happens only when the container is in the opposite VISIBLE or GONE
  	 * state.
  	 */
  	public void onLoaded(boolean succeed, MadvertiseView madView) {
	    	
		if(succeed) {
			Log.i(APP_TAG, "Madvertise: succeed => true");
				
			if(llAdMob.getVisibility() == View.VISIBLE) {
				llAdMob.setVisibility(View.GONE);
			}
				
			if(llAdMad.getVisibility() == View.GONE) {
				llAdMad.setVisibility(View.VISIBLE);
			}
		} else {
			Log.i(APP_TAG, "Madvertise: succeed => false");
				
			if(llAdMad.getVisibility() == View.VISIBLE) {
				llAdMad.setVisibility(View.GONE);
			}
				
			if(llAdMob.getVisibility() == View.GONE) {
				llAdMob.setVisibility(View.VISIBLE);
				}
			}
	    }

  	/**
  	 * HTTP status reports from Madvertise are ignored as well.
  	 */
  	public void onIllegalHttpStatusCode(int httpStatusCode, String httpStatusText) {
  	}

}
