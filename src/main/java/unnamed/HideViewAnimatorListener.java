/*
 * Hides the DeckRefillAnimation's hideView when the animation it listens to ends; the other
 * callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

public class HideViewAnimatorListener implements Animator.AnimatorListener {
    public final DeckRefillAnimation parent;

    public HideViewAnimatorListener(DeckRefillAnimation parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.hideView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
