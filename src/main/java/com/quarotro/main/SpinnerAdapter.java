/*
 * Array adapter for string spinners that draws entries with its own row layouts: spinner_item for
 * the closed spinner and spinner_array for the open list. Both views read from a private copy of
 * the array made in the constructor, so later changes to the caller's array are not shown.
 */
package com.quarotro.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarotro.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

	private Context context;
	private String[] items;

	// Initiate our basic adapter and keep a copy of the items array
	@SuppressLint( "NewApi" )
	public SpinnerAdapter( Context context, int textViewResourceId, String[] arr ) {
		super( context, textViewResourceId, arr );
		this.context = context;
		items = new String[arr.length];
		System.arraycopy( arr, 0, items, 0, arr.length );
	}

	@Override
	public View getDropDownView( int position, View cnvtView, ViewGroup prnt ) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Each call inflates a new row and ignores the recycled view. The position indexes the
		// copy directly, so it must be less than the array length.
		View v = inflater.inflate( R.layout.spinner_array, prnt, false );
		// Set item text
		TextView arrayTV = (TextView) v.findViewById( R.id.array_item );
		arrayTV.setText( items[position] );
		return v;
	}

	@Override
	public View getView( int pos, View cnvtView, ViewGroup prnt ) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View v = inflater.inflate( R.layout.spinner_item, prnt, false );
		// Set item text
		TextView arrayTV = (TextView) v.findViewById( R.id.spinner_tv );
		arrayTV.setText( items[pos] );
		return v;
	}
}
