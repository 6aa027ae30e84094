/*
 * Shows the user's formatted location in a floating box drawn over other apps and the lock screen,
 * with a separate close button near the bottom. onCreate builds both views, adds them as overlay
 * windows, and wires a drag handler on the box and a click on the button. Closing removes both
 * views and stops the service; onDestroy removes whichever view is still attached.
 */
package com.quarotro.helpers;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarotro.R;

public class LocationFloatingService extends Service {
    /**
     * Overlay box showing the location text. It is set to null once removed, so later removal is
     * skipped.
     */
    private TextView chatHead;

    private WindowManager windowManager;

    /**
     * Same system service as windowManager. The close button is added and removed through this
     * one, the location box through the other.
     */
    private WindowManager wm;

    private ImageView closeButton;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        closeButton = new ImageView(this);
        chatHead = new TextView(this);
        // sectorName is shared static state filled elsewhere. When it is non-empty, its value is
        // shown after "Calling" above the location.
        if(!"".equals(UtilityClass.sectorName)) {
            chatHead.setText("Calling " + UtilityClass.sectorName + "\n\nYour Location\n" + UtilityClass.getFormattedLocation(QuaroTro.getAppContext()));
        } else {
            chatHead.setText("Your Location\n\n" + UtilityClass.getFormattedLocation(QuaroTro.getAppContext()));
        }
        chatHead.setBackgroundResource(R.color.white);
        // Cleared only after the text is built, so the name is used for this overlay only. A later
        // start shows just the location unless the name is set again.
        UtilityClass.sectorName = "";
        closeButton.setBackgroundResource(R.drawable.cn_red1);
        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(5, 5);
        closeButton.setLayoutParams(imageParams);
        chatHead.setTextSize(24);
        chatHead.setTextColor(getResources().getColor(R.color.black));



        // Overlay windows (TYPE_APPLICATION_OVERLAY from Android 8, TYPE_SYSTEM_ERROR before) draw
        // above other apps and need the SYSTEM_ALERT_WINDOW permission. The flags wake the screen,
        // keep it on, and show the window over the lock screen.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        // With CENTER gravity, x and y are offsets from the screen centre, so the box starts 100
        // px below the middle. The drag handler changes these same fields.
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 100;

        chatHead.setPadding(20, 20, 20, 20);


        final WindowManager.LayoutParams closeButtonParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        // With BOTTOM gravity, y is measured up from the bottom edge. This places the close button
        // 100 px above it, centred horizontally.
        closeButtonParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        closeButtonParams.x = 0;
        closeButtonParams.y = 100;

        windowManager.addView(chatHead, params);
        wm.addView(closeButton, closeButtonParams);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are set to null after removal so onDestroy doesn't try to remove the
                // views a second time. Stopping the service lets the next start create the overlay
                // again.
                if (chatHead != null) {
                    windowManager.removeView(chatHead);
                if (closeButton != null) {
                    wm.removeView(closeButton);
                    chatHead = null;
                    closeButton = null;
                }
                }
                stopSelf();
            }
        });

        // Lets the location box be dragged around the screen.
        chatHead.setOnTouchListener(new View.OnTouchListener() {
            // Window position and finger position captured on touch down. Each move is measured
            // from these.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;

                    // Up is consumed with no change, leaving the box where the last move put it.
                    case MotionEvent.ACTION_UP:
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Example: down at raw (300, 800) with the box at (0, 100), then moving to
                        // (350, 760) gives x = 50 and y = 60, so the box follows the finger.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(chatHead, params);
                        return true;
                }
                // Other actions, such as cancel, are not consumed.
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views already removed by the close button are null here, so each is removed at most
        // once.
        if (chatHead != null) windowManager.removeView(chatHead);
        if (closeButton != null) wm.removeView(closeButton);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
