package unnamed;

import android.animation.Animator;
import android.view.View;

public class VisibilityAnimatorListener implements Animator.AnimatorListener {
    public final CardDealAnimationListener parent;

    public VisibilityAnimatorListener(CardDealAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After the flip the draw pile image stays visible only while the deal is in progress.
        BoardGameFragment.getDrawPileImage(parent.fragment).setVisibility(BoardGameFragment.isLocked(parent.fragment) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
