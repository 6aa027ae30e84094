/*
 * Header bar with home, profile, info and settings buttons. Home and profile presses go to the
 * hosting activity when it implements OnTabInteractionListener; otherwise the fragment finishes
 * the current activity and opens HomeActivity or ProfileTab itself. Info and settings open dialogs
 * through UtilityClass. The listener is taken in onAttach and cleared in onDetach, so it is only
 * non-null while the fragment is attached.
 */
package com.quarotro.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarotro.R;
import com.quarotro.main.HomeActivity;
import com.quarotro.main.ProfileTab;

/**
 * This class is the home, profile, settings, and info buttons behind profile tab or home tab.
 *
 */
public class HeaderFragment extends Fragment {


    /**
     * Hosting activity cast to the callback interface, or null when the host does not implement
     * it.
     */
    private OnTabInteractionListener mTabListener;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public HeaderFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.header_tab, container, false);

        //initialize the buttons
        Button home = (Button) view.findViewById(R.id.home_tab);

        Button profile = (Button) view.findViewById(R.id.profile_tab);

        Button info = (Button) view.findViewById(R.id.info_tab);

        Button settings = (Button) view.findViewById(R.id.settings_tab);


        //set onclicklisteners
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mTabListener != null){
                    mTabListener.onHomeTabPressed();
                }else{
                    //The hosting activity doesn't handle tab presses, so start the activity directly.
                    getActivity().finish();
                    Intent intent = new Intent(getContext(), HomeActivity.class);
                    // With CLEAR_TOP, if HomeActivity is already in the task, the activities above
                    // it are closed and it receives this intent instead of a new copy being
                    // stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                }
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mTabListener != null){
                    mTabListener.onProfileTabPressed();
                }else{
                    // finish only schedules the current activity to close, so getContext still
                    // returns it for starting ProfileTab on the next lines.
                    getActivity().finish();
                    Intent intent = new Intent(getContext(), ProfileTab.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                }
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UtilityClass.showInfoDialog(getContext());
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UtilityClass.showSettingsDialog(getContext());
            }
        });



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only hosts that implement the interface get callbacks. Any other host leaves the field
        // null, and the home and profile buttons use the fallback navigation.
        if(context instanceof OnTabInteractionListener){
            mTabListener = (OnTabInteractionListener)context;
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        mTabListener = null;
    }

    public interface OnTabInteractionListener{
        void onHomeTabPressed();
        void onProfileTabPressed();
    }

}
