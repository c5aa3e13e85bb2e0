/*
 * Acts as the end listener of the first rebuild stage, the card turning over on the discard pile.
 * When that stage ends it animates the discard-pile image to the position BoardGraphicManager
 * gives for (4, -1, -1). The two listeners of the next stage are given this object, so they can
 * read its public fields.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.List;

/**
 * Second stage of the draw pile rebuild. When the covered card has turned over on the discard
 * pile, it moves onto the draw pile; HideViewAnimatorListener and DeckRegenerateAnimatorListener
 * then finish the rebuild.
 */
public class DeckRefillAnimation implements Animator.AnimatorListener {
    public final BoardGameFragment fragment;
    /**
     * Whether the rebuild happens as part of dealing. It is passed on through this object and also
     * logged.
     */
    public final boolean forDealing;
    /**
     * Handed on with this object for the following listeners.
     */
    public final View hideView;
    /**
     * Cards handed on for the following listeners, as a raw list.
     */
    public final List remainingCards;
    /**
     * Base duration, scaled by TimingConfig when the slide starts.
     */
    public final int duration;

    public DeckRefillAnimation(BoardGameFragment fragment, boolean forDealing, View hideView, List remainingCards, int duration) {
        this.fragment = fragment;
        this.forDealing = forDealing;
        this.hideView = hideView;
        this.remainingCards = remainingCards;
        this.duration = duration;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Any exception is printed and not rethrown, so the rebuild stops here instead of failing
        // inside the animation framework.
        try {
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione onAnimationEnd perDistribuzioneCarte: " + forDealing);
            // The covered card slides from the discard pile to the draw pile.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(BoardGameFragment.getDiscardPileImage(fragment),
                    "X",
                    BoardGraphicManager.getPositionX(4, -1, -1));
            // X and Y are animated together so the card moves in a straight line.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(BoardGameFragment.getDiscardPileImage(fragment),
                    "Y",
                    BoardGraphicManager.getPositionY(4, -1, -1));
            AnimatorSet set = new AnimatorSet();
            // The same scaled duration applies to both axes.
            set.setDuration(TimingConfig.getInstance().scaleDuration(duration));
            set.playTogether(animatorX, animatorY);
            // Both listeners are on the same set, so both are told when the slide ends.
            set.addListener(new HideViewAnimatorListener(this));
            set.addListener(new DeckRegenerateAnimatorListener(this));
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
