/*
 * Shows a full-screen about page with the app's title, version and description, filled from string
 * resources each time the activity resumes. Its options menu opens one of two store links through
 * an external view intent or shows an imprint dialog. A missing handler for either link is logged
 * rather than raised.
 */
package com.norrarel.ghostradar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class About extends Activity {
	
	/**
	 * Log tag for lifecycle messages and for links that no installed app can open.
	 */
	private final static String APP_TAG = "com.norrarel.nakedscanner";

	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private int displayWidth;
	private int displayHeight;
	private float displayScale;
	private TextView tvTitle;
	private TextView tvVersion;
	private TextView tvContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise the framework throws,
		// so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(APP_TAG, "onResume about");
		// Metrics are re-read on every resume. The scale is relative to a 640-pixel-wide
		// reference, so a 480-pixel-wide display gives 0.75.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayWidth = displayMetrics.widthPixels;
		displayHeight = displayMetrics.heightPixels;
		displayScale = displayWidth / 640f;
		// Views are looked up and their texts set on each resume, so the shown text is refreshed
		// whenever the page returns to the foreground.
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvTitle.setText(getResources().getString(R.string.app_name, "name"));
		// The version line is the label, then ": ", then the version string.
		tvVersion.setText(getResources().getString(R.string.about_version, "name") + ": " + 
				getResources().getString(R.string.app_version, "name"));
		tvContent.setText(getResources().getString(R.string.about_content, "name"));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(APP_TAG, "onStop about");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent in;              // Intent Variable
		AlertDialog.Builder dlgImpressum;
		AlertDialog dialogImpressum;
		// There is no default case, so unmatched item ids do nothing and the method still returns
		// true below.
		switch (item.getItemId()) {
		    case R.id.about_menu_moreapps:
		    	in = new Intent(Intent.ACTION_VIEW,
		    			Uri.parse(getResources().getString(R.string.app_marketdeveloperlink, "name")));
		    	try {
		    		startActivity(in);
		    	} catch (ActivityNotFoundException e) {
		    		Log.w(APP_TAG, "no app opens " + in.getData());
		    	}
		    	break;
		    case R.id.about_menu_rateapp:
			    String strLink = getResources().getString(R.string.app_marketlink, "name");
				in = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
		        try {
		        	startActivity(in);              // start Intent
		        } catch (ActivityNotFoundException e) {
		        	Log.w(APP_TAG, "no app opens " + strLink);
		        }
		        break;
		    case R.id.about_menu_imprint:
		    	dlgImpressum = new AlertDialog.Builder(this);
		    	dlgImpressum.setTitle(getResources().getString(R.string.about_dialog_imprint_title, "name"));
		    	dlgImpressum.setMessage(getResources().getString(R.string.about_dialog_imprint_summary, "name"));
		    	// The single close button only dismisses the dialog.
		    	dlgImpressum.setPositiveButton(getResources().getString(R.string.dialog_button_close, "name"), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			dialog.dismiss();
		    		}
		    	});
		    	dialogImpressum = dlgImpressum.create();
		    	dialogImpressum.show();
		}
	    return true;
	}
}
