/*
 * A TextView with the same behaviour as CustomRadioButton: the font asset named by the
 * fontTypeface resource is applied in every constructor, and each text set gets one leading space.
 */
package it.dt.scala40.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        applyFontTypeface();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontTypeface();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontTypeface();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Concatenation turns the text into a plain String, dropping any spans, and a null text
        // shows as " null".
        String superText = " " + text;
        super.setText(superText, type);
    }

    public final void applyFontTypeface() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.fontTypeface));
        setTypeface(typeface);
    }


}
