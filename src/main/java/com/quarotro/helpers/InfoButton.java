/*
 * Button whose title and message come from its XML attributes and which shows them in a
 * justified-text dialog when tapped.
 */
package com.quarotro.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.quarotro.R;
import com.quarotro.main.NavigationRulesActivity;

/**
 * Button that pops up a window when pressed.
 */
public class InfoButton extends AppCompatButton {
    private TypedArray typedArray;
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public InfoButton(final Context context, AttributeSet attrs){
        super(context, attrs);
        // Title is read from styleable index 0 and message from index 1. An attribute left out in
        // XML gives null.
        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InfoButton, 0, 0);

        try {
            title = typedArray.getString(0);
            message = typedArray.getString(1);
        }
        finally {
            // recycle runs in finally so the TypedArray is released even if reading fails.
            typedArray.recycle();
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // title and message are read when tapped, so values set through the setters after
                // construction are what the dialog shows.
                NavigationRulesActivity.showJustifiedText(context, title, message, 0, "", "");
            }
        });
    }

}
