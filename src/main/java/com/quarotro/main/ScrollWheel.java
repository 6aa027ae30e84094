/*
 * Shows a number wheel for picking a vessel length or draft and returns the picked number to the
 * calling screen as an activity result. The caller chooses the mode with the "type" extra and can
 * seed the wheel with "pre-fill". The set button puts the wheel's value under "selected" and
 * closes the screen.
 */
package com.quarotro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarotro.R;

import net.simonvt.numberpicker.NumberPicker;

public class ScrollWheel extends Activity {
	private static final String TYPE = "type";
	private static final String PRE_FILL = "pre-fill";

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.scroll_layout );
		final NumberPicker numberPicker = (NumberPicker) findViewById( R.id.numberPicker );
		TextView measurement = (TextView) findViewById( R.id.measurement );
		Button set = (Button) findViewById( R.id.set );

		final Intent launchIntent = getIntent();
		// Type 1 is length (4 to 64 ft) and type 2 is draft (1 to 100 inches). Any other value
		// falls back to the length setup, including a missing extra, which reads as 0.
		switch ( launchIntent.getIntExtra( TYPE, 0 ) ) {
		// feet
		case 1:
			numberPicker.setMaxValue( 64 );
			numberPicker.setMinValue( 4 );
			measurement.setText( "ft." );
			numberPicker.setValue( launchIntent.getIntExtra( PRE_FILL, 0 ) );
			setTitle( "Enter Vessel Length" );
			break;

		case 2:
			numberPicker.setMaxValue( 100 );
			numberPicker.setMinValue( 1 );
			measurement.setText( "inches" );
			numberPicker.setValue( launchIntent.getIntExtra( PRE_FILL, 0 ) );
			setTitle( "Enter Vessel Draft" );
			break;
		default:
			numberPicker.setMaxValue( 64 );
			numberPicker.setMinValue( 4 );
			measurement.setText( "ft." );
			numberPicker.setValue( launchIntent.getIntExtra( PRE_FILL, 0 ) );
			setTitle( "Enter Vessel Length" );
			break;
		}
		numberPicker.setFocusable( true );
		numberPicker.setFocusableInTouchMode( true );

		set.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Intent i = new Intent( ScrollWheel.this, launchIntent.getClass() );
				i.putExtra( "selected", numberPicker.getValue() );
				// Result code 2 marks a length and 3 a draft, so the caller can tell them apart.
				// For any other type no result is set, and the caller gets the default cancelled
				// result without the value.
				if ( launchIntent.getIntExtra( TYPE, 0 ) == 1 )
					setResult( 2, i );

				if ( launchIntent.getIntExtra( TYPE, 0 ) == 2 )
					setResult( 3, i );
				finish();
			}
		} );
	}
}
