/*
 * A dialog preference holding an integer between min and max, edited with a SeekBar and shown with
 * an optional suffix. The SeekBar runs from zero, so every value is offset by min on the way in
 * and out. setProgress is the single path through which the constructor, the setters, the dialog
 * and state restore clamp, store and persist the value. Min, max and progress are carried across
 * recreation in a SavedState parcel.
 */
package it.dt.scala40.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;


public class SeekBarDialogPreference extends DialogPreference {

    public SeekBar seekBar;
    public TextView progressText;
    public int min;
    public int max;
    public int progress;
    public CharSequence suffix;

    public SeekBarDialogPreference(Context context) {
        this(context, null);
    }

    public SeekBarDialogPreference(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SeekBarDialogPreference, 0, 0);
        // Attribute indices: 0 = max, 1 = min, 2 = suffix
        try {
            // min is applied while max is still 0. setProgress clamps against max first and then
            // against min, so min wins. For example, min 10 gives max(min(10, 0), 10) = 10, and
            // setMax(100) then keeps 10.
            setMin(a.getInteger(1, 0));
            setMax(a.getInteger(0, 100));
            setSuffix(a.getString(2));
        } finally {
            a.recycle();
        }

        setDialogLayoutResource(R.layout.preference_seek_bar_dialog);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		setDialogIcon(null);
	}

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
    	// Clamps the value to the range. With min 10 and max 100, 150 becomes 100 and 5 becomes
    	// 10. If min exceeds max, the result is min.
    	progress = Math.max(Math.min(progress, max), min);
        // Persisting and notifying happen only on a real change. progress is assigned before
        // persistInt, so shared-preference listeners such as SettingsActivity's SpeedGame branch
        // already read the new value through getProgress.
        if (progress != this.progress) {
            this.progress = progress;
        	persistInt(progress);
            notifyChanged();
        }
    }

    public void setSuffix(CharSequence suffix) {
    	this.suffix = suffix;
    }

    public void setMin(int min) {
    	this.min = min;
    	setProgress(Math.max(this.progress, min));
    }

    public void setMax(int max) {
        this.max = max;
        setProgress(Math.min(this.progress, max));
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        progressText = (TextView)view.findViewById(R.id.text_progress);
        seekBar = (SeekBar)view.findViewById(R.id.seek_bar);
        // The listener is attached before setMax and setProgress, so those calls update the label
        // whenever they move the bar.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // not used
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // not used
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Converts back from the zero-based bar. With min 10, bar position 30 shows
                    // 40, followed by the suffix if one was set.
                    String progressStr = String.valueOf(progress + min);
                    progressText.setText(suffix == null ? progressStr : progressStr.concat(suffix.toString()));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Shifts the range to start at zero. Min 10 and max 100 give a bar of 0..90, and a
        // progress of 40 sits at 30.
        seekBar.setMax(max - min);
        seekBar.setProgress(progress - min);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
        	// The bar position plus min is the candidate value. callChangeListener lets a
        	// registered listener reject it, and the stored value then stays. A negative close
        	// also keeps the old value.
        	int value = seekBar.getProgress() + min;
        	if (callChangeListener(value)) {
        		setProgress(value);
        	}
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
    	return a.getInt(index, 0);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // restoreValue selects the persisted int (0 if none) over the XML default; either value is
        // then clamped by setProgress.
        setProgress(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked. Min, then max, then progress are restored in that
        // order because each setter clamps against the others.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState = (SavedState) state;
            setMin(myState.minValue);
            setMax(myState.maxValue);
            setProgress(myState.progressValue);
            super.onRestoreInstanceState(myState.getSuperState());
            return;
        }
    	super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
    	final Parcelable superState = super.onSaveInstanceState();
    	final SavedState myState = new SavedState(superState);
    	myState.minValue = getMin();
    	myState.maxValue = getMax();
    	myState.progressValue = getProgress();
    	return myState;
    }

    public static class SavedState extends Preference.BaseSavedState {
    	public int minValue;
    	public int maxValue;
        public int progressValue;

        public SavedState(Parcel source) {
            super(source);
            minValue = source.readInt();
            maxValue = source.readInt();
            progressValue = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the same order the Parcel constructor reads them. Changing one
            // order without the other corrupts the restored values.
            super.writeToParcel(dest, flags);
            dest.writeInt(minValue);
            dest.writeInt(maxValue);
            dest.writeInt(progressValue);
        }

        /**
         * Parcelable requires this CREATOR to rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
