/*
 * Formats an EditText into (###) ###-#### while the user types. beforeTextChanged records the old
 * length, and onTextChanged compares it with the new one. Each rule fires only when the text grows
 * by exactly one character to a set length; it then rewrites the field and moves the cursor to the
 * end.
 */
package com.quarotro.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneFormatter implements TextWatcher{

    private EditText mPhone;

    /**
     * Text length just before the current change, despite the name. It is not a cursor position.
     */
    private int previousPosition;

    public PhoneFormatter(EditText phone) {
        mPhone = phone;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        previousPosition = s.length(); // gets length before was changed and not new length.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //If length is 3 and isn't an editing backspace.
        if(s.length() == 3 && previousPosition == 2 && !mPhone.getText().toString().contains("(") && !mPhone.getText().toString().contains(")")) {
            String removedParenthesis = mPhone.getText().toString().replace("(","");
            removedParenthesis = mPhone.getText().toString().replace(")", "");
            // Typing a third digit turns "555" into "(555) ". The setText call runs this watcher
            // again with old length 3 and new length 6, which matches no rule, so it does not
            // loop.
            mPhone.setText("(" + s + ") "); //phone number should be (###) ###-####
            mPhone.setSelection(mPhone.getText().length());
        }
        if(s.length() == 4 && previousPosition == 3 && !mPhone.getText().toString().contains(")")) {
            mPhone.setText(s.toString() + ") ");
            mPhone.setSelection(mPhone.getText().length());
        }
        if(s.length() == 6 && previousPosition == 5) {
            if(mPhone.getText().toString().contains(")")) {
                StringBuilder stringbuilder = new StringBuilder(mPhone.getText().toString());
                stringbuilder.insert(5, " ");
                mPhone.setText(stringbuilder);
                mPhone.setSelection(mPhone.getText().length());
            }
        }
        // A fifth character with no ")" present: "(5551" gets ") " inserted at index 4, giving
        // "(555) 1".
        if(s.length() == 5 && previousPosition == 4){
            if(!mPhone.getText().toString().contains(")")) {
                StringBuilder stringbuilder = new StringBuilder(mPhone.getText().toString());
                stringbuilder.insert(4, ") ");
                mPhone.setText(stringbuilder);
                mPhone.setSelection(mPhone.getText().length());
            }
        }
        // Deleting from length 4 to 3 only moves the cursor to the end.
        if(s.length() == 3 && previousPosition == 4){
            String removedParenthesis = mPhone.getText().toString().replace("(","");
            removedParenthesis = mPhone.getText().toString().replace(")", "");
            mPhone.setSelection(mPhone.getText().length());
        }
        if(s.length() == 9 && previousPosition == 8){
            if(!mPhone.getText().toString().contains("-")) {
                mPhone.setText(s + "-");
                mPhone.setSelection(mPhone.getText().length());
            }
        }
        // Example: "(555) 1234" has no dash, so "-" goes in at index 9, giving "(555) 123-4".
        if(s.length() == 10 && previousPosition == 9) {
            if (!mPhone.getText().toString().contains("-")) {
                StringBuilder stringbuilder = new StringBuilder(mPhone.getText().toString());
                stringbuilder.insert(9, "-");
                mPhone.setText(stringbuilder);
                mPhone.setSelection(mPhone.getText().length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
