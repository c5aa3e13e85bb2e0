/*
 * A RadioButton that uses the font asset named by the fontTypeface string resource and shows its
 * label with one leading space.
 */
package it.dt.scala40.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context) {
        super(context);
        applyFontTypeface();
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontTypeface();
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontTypeface();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every call adds a space, so passing getText() back in grows the padding by one each
        // time. A null text becomes " null" through string concatenation, and any spans are lost
        // in the conversion to String.
        String superText = " " + text;
        super.setText(superText, type);
    }

    public final void applyFontTypeface() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.fontTypeface));
        setTypeface(typeface);
    }


}
