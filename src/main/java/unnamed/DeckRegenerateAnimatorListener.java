/*
 * Completes a deck refill animation owned by a DeckRefillAnimation. At the start the discard pile
 * image is raised above the other views. At the end the moving view is hidden, the card back and
 * draw pile images reappear, and the counter shows the new stock size and is repositioned after
 * layout. The discard pile image is then hidden and snapped back to its resting place. When the
 * refill is for dealing, the main activity is told the deck was regenerated. The fragment's
 * canRegenerate flag goes back to true on a completed run or on cancel.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import it.dt.scala40.ui.CustomApplication;

public class DeckRegenerateAnimatorListener implements Animator.AnimatorListener {
    public final DeckRefillAnimation parent;

    public DeckRegenerateAnimatorListener(DeckRefillAnimation parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione mSetLeftIn onAnimationStart playTogether");
            BoardGameFragment.getRootLayout(parent.fragment).bringChildToFront(BoardGameFragment.getDiscardPileImage(parent.fragment));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            // A stopped fragment returns here, before canRegenerate is reset.
            if (parent.fragment.isStopped) return;
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione mSetLeftIn onAnimationEnd playTogether");
            parent.hideView.setVisibility(View.INVISIBLE);
            BoardGameFragment.getCardBackImage(parent.fragment).setVisibility(View.VISIBLE);
            BoardGameFragment.getDrawPileImage(parent.fragment).setVisibility(View.VISIBLE);
            // When forDealing is true the counter shows the fixed value 108 instead of the size of
            // remainingCards; unlike the deal path, this text gets no padding.
            BoardGameFragment.getCardCountTalloneText(parent.fragment).setText("" + (parent.forDealing ? 108 : parent.remainingCards.size()));
            ViewTreeObserver vto = BoardGameFragment.getCardCountTalloneText(parent.fragment).getViewTreeObserver();
            if (vto.isAlive())
                vto.addOnGlobalLayoutListener(new DeckCountLayoutListener(this));
            // Each call moves a view to the top, so after the three calls the counter text is in
            // front, above the draw pile, which is above the card back.
            BoardGameFragment.getRootLayout(parent.fragment).bringChildToFront(BoardGameFragment.getCardBackImage(parent.fragment));
            BoardGameFragment.getRootLayout(parent.fragment).bringChildToFront(BoardGameFragment.getDrawPileImage(parent.fragment));
            BoardGameFragment.getRootLayout(parent.fragment).bringChildToFront(BoardGameFragment.getCardCountTalloneText(parent.fragment));
            BoardGameFragment.getDiscardPileImage(parent.fragment).setVisibility(View.INVISIBLE);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(BoardGameFragment.getDiscardPileImage(parent.fragment),
                    "X",
                    BoardGraphicManager.getPositionX(5, -1, -1));
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(BoardGameFragment.getDiscardPileImage(parent.fragment),
                    "Y",
                    BoardGraphicManager.getPositionY(5, -1, -1));
            AnimatorSet mSetLeftIn = new AnimatorSet();
            // Zero duration makes the hidden discard pile image jump to its target X and Y at
            // once.
            mSetLeftIn.setDuration(0);
            mSetLeftIn.playTogether(animatorX, animatorY);
            mSetLeftIn.start();
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione mSetLeftIn onAnimationEnd playTogether perDistribuzioneCarte: " + parent.forDealing);
            if (parent.forDealing) {
                // A missing main activity is taken from CustomApplication if one is current; if
                // neither has one, the notification is skipped and only logged.
                if (BoardGameFragment.getMainActivity(parent.fragment) == null) {
                    if (CustomApplication.getCurrentMainActivity() != null)
                        BoardGameFragment.setMainActivity(parent.fragment, CustomApplication.getCurrentMainActivity());
                    else
                        DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione mainActivity == null");
                }
                if (BoardGameFragment.getMainActivity(parent.fragment) != null)
                    BoardGameFragment.getMainActivity(parent.fragment).onDeckRegenerated("BoardGameFragment rigeneraTallone");
            }
            parent.fragment.canRegenerate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        parent.fragment.canRegenerate = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
