/*
 * An EditText that ignores the Enter key and leaves every other key press to the default handling.
 */
package it.dt.scala40.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditTextNoEnterKey extends EditText {

    public CustomEditTextNoEnterKey(Context context) {
        super(context);
    }

    public CustomEditTextNoEnterKey(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextNoEnterKey(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks KEYCODE_ENTER as handled, so EditText's own Enter handling in
        // onKeyDown, such as inserting a line break, never runs.
        if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
