/*
 * Finishes dealing a card when its slide animation ends. It fixes the card at position 2. Only
 * when the deal was not for the bottom player's turn, it also makes the card clickable with touch
 * mode and drag and drop off, then has the fragment remove it and set its alternate flag. It
 * shares the card, fragment and turn flag of the CardDealAnimationListener that created it.
 */
package unnamed;

import android.animation.Animator;

public class CardDealEndListener implements Animator.AnimatorListener {
    public final CardDealAnimationListener parent;

    public CardDealEndListener(CardDealAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione cardView.isClickable()? onAnimationStart "
                    + parent.card.isClickable());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        try {
            // Checked first so that a stopped fragment's card keeps whatever state it had.
            if (parent.fragment.isStopped) return;
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione cardView.isClickable()? onAnimationEnd "
                    + parent.card.isClickable());
            parent.card.setPosition((byte) 2);
            if (!parent.bottomPlayerTurn) {
                parent.card.setClickable(true);
                parent.card.setTouchMode(false);
                parent.card.setDragAndDrop(false);
                BoardGameFragment.callRemoveCard(parent.fragment, parent.card);
                BoardGameFragment.callSetFlagAlt(parent.fragment, true);
                DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione dopo acquisizione carta cardView.isClickable()? "
                        + parent.card.isClickable());
            }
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
