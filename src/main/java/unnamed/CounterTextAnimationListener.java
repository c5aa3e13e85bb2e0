/*
 * Finishes a counter change animation. At its end the counter shows value at full opacity, padded
 * with a space on each side when below 10. The optional fadeView goes transparent. A
 * CounterLayoutListener is queued to remeasure and reposition the counter once the new text is
 * laid out. Nothing happens if the fragment has stopped.
 */
package unnamed;

import android.animation.Animator;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class CounterTextAnimationListener implements Animator.AnimatorListener {
    public final BoardGameFragment fragment;
    public final TextView counterView;
    public final int value;
    public final int mode;
    public final TextView fadeView;

    public CounterTextAnimationListener(BoardGameFragment fragment, TextView counterView, int value, int mode,
                                 TextView fadeView) {
        this.fragment = fragment;
        this.counterView = counterView;
        this.value = value;
        this.mode = mode;
        this.fadeView = fadeView;
    }

    public void onAnimationStart(Animator animation) {
    }

    // crea il listener di riposizionamento
    public void onAnimationEnd(Animator animation) {
        try {
            if (fragment.isStopped) return;
            if (counterView != null) {
                counterView.setText(new StringBuilder().append((value < 10) ? " " : "").append(value).append((value < 10) ? " " : "").toString());
                counterView.setAlpha(1.0f);
                ViewTreeObserver vto = counterView.getViewTreeObserver();
                // An observer whose view tree is gone is no longer alive, and adding a listener to
                // it throws, hence the check.
                if (vto.isAlive()) vto.addOnGlobalLayoutListener(new CounterLayoutListener(this));
            }
            if (fadeView != null) {
                fadeView.setAlpha(0.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
