/*
 * A Button that, in each of its three constructors, replaces its typeface with a font loaded from
 * the app's assets at the path held in the fontTypeface string resource.
 */
package it.dt.scala40.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        applyFontTypeface();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        applyFontTypeface();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontTypeface();
    }

    public final void applyFontTypeface(){
        // The font is read from assets again for every button created.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.fontTypeface));
        setTypeface(typeface);
    }


}
