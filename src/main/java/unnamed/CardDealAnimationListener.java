/*
 * Runs the second stage of dealing one card from the draw pile: when the first animator ends, it
 * flips the draw pile image in zero time, slides the card to its target X or Y coordinate,
 * refreshes the draw pile counter text and hands the turn onward. The slide is followed by
 * CardDealEndListener and the flip by VisibilityAnimatorListener. The counter's margins are set
 * after the next layout pass by TextMarginLayoutListener. Each of the three holds this object as
 * its parent. Both non-empty callbacks catch and print any exception, so a failure silently stops
 * the rest of the chain.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import it.dt.scala40.model.StateGameManager;

public class CardDealAnimationListener implements Animator.AnimatorListener {
    public final BoardGameFragment fragment;
    public final StateGameManager.Card card;
    public final int speed;
    /**
     * Decides how the deal ends: true calls the fragment's dealer setter with 2, false resumes the
     * bottom turn, and CardDealEndListener makes the card clickable only when it is false.
     */
    public final boolean bottomPlayerTurn;

    public CardDealAnimationListener(BoardGameFragment fragment, StateGameManager.Card card, int speed, boolean bottomPlayerTurn) {
        this.fragment = fragment;
        this.card = card;
        this.speed = speed;
        this.bottomPlayerTurn = bottomPlayerTurn;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            DebugLog.log("BooiardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione onAnimationStart mSetLeftIn");
            if (BoardGameFragment.getStatsHolder(fragment) != null) {
                // Event 24 goes to the stats holder only when the fragment has one; with none, the
                // start is only logged.
                BoardGameFragment.getStatsHolder(fragment).notifyEvent(24, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // crea il listener di riposizionamento
    @Override
    public void onAnimationEnd(final Animator animation) {
        try {
            // A stopped fragment skips every step below, so neither the slide nor the turn
            // handover happens.
            if (fragment.isStopped) return;
            DebugLog.log("BooiardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione onAnimationEnd mSetLeftIn");
            StateGameManager.Card cardView;
            float positionView;

            BoardGameFragment.getDrawPileImage(fragment).setVisibility(View.VISIBLE);
            // With the pivot at the top left corner, the 180 to 0 degree flip turns the image
            // about its left edge in portrait or its top edge in landscape rather than about its
            // centre.
            BoardGameFragment.getDrawPileImage(fragment).setPivotX(0f);
            BoardGameFragment.getDrawPileImage(fragment).setPivotY(0f);
            ObjectAnimator animatorFadeIn = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(fragment), "alpha", 0.0f, 1.0f);
            ObjectAnimator animatorFlip = BoardGraphicManager.portrait ?
                    ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(fragment), "rotationY", 180f, 0f) :
                    ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(fragment), "rotationX", 180f, 0f);
            AnimatorSet mSetLeftIn = new AnimatorSet();
            // Zero duration makes the fade-in and flip jump straight to their end values; the
            // attached listener then sets the final visibility.
            mSetLeftIn.setDuration(0);
            mSetLeftIn.playTogether(animatorFadeIn, animatorFlip);
            mSetLeftIn.addListener(new VisibilityAnimatorListener(this));
            mSetLeftIn.start();
            cardView = card;
            // Only one coordinate is animated, Y in portrait and X in landscape, so the card keeps
            // its other coordinate.
            positionView = BoardGraphicManager.portrait ?
                    BoardGraphicManager.getPositionY(16, 2, -1) :
                    BoardGraphicManager.getPositionX(16, 2, -1);
            ObjectAnimator destinationAnimator = ObjectAnimator.ofFloat(
                    cardView,
                    BoardGraphicManager.portrait ? "Y" : "X",
                    positionView);
            // The duration comes from the speed passed in, scaled by TimingConfig, and the end of
            // this slide triggers CardDealEndListener.
            destinationAnimator.setDuration(TimingConfig.getInstance().scaleDuration(speed));
            destinationAnimator.addListener(new CardDealEndListener(this));
            destinationAnimator.start();
            if (cardView != null) {
                // These run right after start() returns, so the card is already marked at position
                // 2, unselected and unclickable while it slides.
                cardView.setPosition((byte) 2);
                cardView.setSelect(false);
                cardView.setClickable(false); // disabilita il click in ingresso
            }
            if (bottomPlayerTurn &&
                    (card.getPosition() != 2)) {
                DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione posizioni differenti true");
            }
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione carta: "
                    + CardFormatter.symbolName(card.getSymbol())
                    + CardFormatter.seedName(card.getSeed()));
            int leftScore;
            if (BoardGameFragment.isLocked(fragment)) {
                // While dealing: dealt cards minus current player minus 1. With 13 dealt cards
                // and player 2 that is 10. Otherwise it is the stock's remaining count.
                leftScore = (BoardGameFragment.getDealtCards(fragment).length - BoardGameFragment.getCurrentPlayer(fragment) - 1);
            } else {
                leftScore = StateGameManager.DrawPile.getInstance().size();
            }
            // Counts below 10 get a space on each side, so 7 shows as " 7 " and 12 as "12"; the
            // resulting width feeds the margin computation after layout.
            BoardGameFragment.getCardCountTalloneText(fragment).setText(new StringBuilder().append((leftScore < 10) ? " " : "").append(leftScore).append((leftScore < 10) ? " " : "").toString());
            ViewTreeObserver vto = BoardGameFragment.getCardCountTalloneText(fragment).getViewTreeObserver();
            // The margins depend on the measured text width, so they are set in a layout listener
            // that fires once the new text has been laid out.
            if (vto.isAlive()) vto.addOnGlobalLayoutListener(new TextMarginLayoutListener(this));
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione cardView.isClickable()? prima del riordino "
                    + card.isClickable());
            // The fragment's state update receives the drawn card's id and the current speed, with
            // the calling method's name as the last argument.
            BoardGameFragment.callUpdateState(fragment, true, BoardGameFragment.isHumanTurn(fragment), card.getIdCard(), 0,
                    speed, false, "cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione");
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione cardView.isClickable()? dopo il riordino "
                    + card.isClickable());
            if (bottomPlayerTurn) {
                BoardGameFragment.callSetDealer(fragment, 2);
            } else {
                fragment.resumeBottomTurn();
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
