/*
 * Shows the splash layout and applies the saved language, then after 1.5 seconds closes itself and
 * opens the next screen. A false or missing "show_agreement" preference leads to the profile
 * screen with "profile_fragment" false, while true leads to the home screen. The timer is kept in
 * a field so onDestroy can cancel it.
 */
package com.quarotro.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quarotro.R;
import com.quarotro.helpers.UtilityClass;

public class Splash extends SherlockFragmentActivity {
	private SharedPreferences settings;
	private static final String PREFS_NAME = "Pref_File";
	private CountDownTimer splashScreen;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_splash );
		settings = getSharedPreferences( PREFS_NAME, MODE_PRIVATE );
		String savedLanguage = settings.getString( "language", "" );
		UtilityClass.initializeLanguage( this, savedLanguage );
		createSplash();
	}

	/* splash screen timer */
	private void createSplash() {
		// Only onFinish does anything, so the 800 ms tick interval has no effect.
		splashScreen = new CountDownTimer( 1500, 800 ) {
			@Override
			public void onTick( long millisUntilFinished ) {
			}

			@Override
			public void onFinish() {
				// Finishing first keeps the splash out of the back stack, and the next screen is
				// still started from this activity.
				finish();
				if ( false == settings.getBoolean( "show_agreement", false ) ) {
					Intent intent = new Intent( Splash.this, ProfileFull.class );
					intent.putExtra( "profile_fragment", false );
					startActivity( intent );
				} else {
					Intent i = new Intent( Splash.this, HomeActivity.class );
					startActivity( i );
				}
			}
		};
		splashScreen.start();
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash (back) before the timer ends cancels it, so no screen opens later.
		splashScreen.cancel();
		super.onDestroy();
	}
}
