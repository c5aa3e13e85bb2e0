package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.model.StateGameManager.Card;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Board fragment that lays out the bottom player's hand, the status message and the players' level
 * badges.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    //Animazioni scala40
    public Animation blinkAnimation;
    public Animation fadeAnimation;

    public RelativeLayout boardLayout2;

    public ImageButton discardButton;
    public ImageButton cancelButton;
    public ImageButton sortButton;

    public ImageView deckImage2;

    public FrameLayout leftFrame;
    public FrameLayout bottomFrame;

    public FrameLayout levelFramePlayer0;
    public FrameLayout levelBottomPlayerFrame;

    public TextView levelTextPlayer0;
    public TextView fourthPlayerLabel;
    public TextView levelRightPlayerText;
    public TextView cardCountText;

    public TextView messageText;

    public CustomTextView statusText;

    public boolean sortLocked = false;

    /**
     * Matched against cards by getIdCard(). The matching card is raised and made non-clickable.
     */
    public Card lastDiscard;
    public Card acquiredDiscardCard;
    /**
     * In these methods it is only ever cleared, and only when a layout throws.
     */
    public boolean animationRunning = false;
    /**
     * Consumed by the next hand layout, which then fires event 25 once.
     */
    public boolean drawAnimationActive = false;
    public int drawnCardIndex = 0;

    /**
     * The list reference is fixed, but its contents can change.
     */
    public final List<Card> cardsOnTable = new ArrayList<>();

    /**
     * May be null, in which case board events are not sent.
     */
    public BoardListener gameController;

    /**
     * Lays the bottom hand out in rows in portrait. In landscape it hands off to
     * animazioneRiordinoCarteBottom, which uses a single vertical column.
     */
    public final void reorderBottomCardsDragAndDrop() {

        try {

            if( !BoardGraphicManager.portrait ) {
                animazioneRiordinoCarteBottom();
                return;
            }

            List<Card> carte2 = getPlayerCards((byte) 2);

            // The sort button is locked and its icon switched before any card moves.
            sortLocked = true;

            sortButton.setImageResource( R.drawable.ordinamento_carte_per_touch_36 );
            sortButton.requestLayout();

            int init;
            int increment;
            int spazio;
            int size = carte2.size();
            // nrCarte is the number of cards in one full row, at most getMaxCards().
            int nrCarte = (!(size < getMaxCards())) ? getMaxCards() : size;

            increment = BoardGraphicManager.cardWidth + BoardGraphicManager.spacingOffsetX;

            spazio =  BoardGraphicManager.cardWidth + ((nrCarte - 1) * increment) ;

            int widthLayout = BoardGraphicManager.getOffset(7);

            init =  ( widthLayout - spazio) / 2;

            // The cards no longer fit side by side, so they overlap: a fixed margin at both ends
            // and a smaller step. With width 1000, card 100, spacing 10 and 13 cards: spazio is
            // 1420, init becomes 10 and increment (1000 - 20 - 100) / 12 = 73. Integer division
            // leaves the right margin a few pixels wider than the left.
            if (spazio > widthLayout && nrCarte > 1) {
                init = BoardGraphicManager.spacingOffsetX;
                increment = (widthLayout - (init * 2) - BoardGraphicManager.cardWidth) / (nrCarte - 1);
            }

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop widthScaledCardInPixel: " + BoardGraphicManager.cardWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop marginForCardWidthInPixel: " + BoardGraphicManager.spacingOffsetX);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop init: " + init);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop increment: " + increment);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop spazio: " + spazio);

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop size: " + size);

            // This is the ceiling of size / getMaxCards(). 20 cards with a maximum of 13 gives 2
            // rows, and an empty hand gives 0 rows, so the loop does nothing.
            int nrRigheCarte = size / getMaxCards();
            nrRigheCarte = (size % getMaxCards()) != 0 ? nrRigheCarte + 1 : nrRigheCarte;

            // This centers the partial row using the same step as the full rows. When size is an
            // exact multiple of getMaxCards() the value is never used, because no i is below
            // nrCarteRigaIniziale = 0.
            int marginLeftStart2 = (widthLayout - (BoardGraphicManager.cardWidth
                    + (((size % getMaxCards() ) - 1) * increment))) / 2;

            int nrCarteRigaIniziale = size % getMaxCards();

            // Row numbers count down from nrRigheCarte to 1 as cards are placed.
            int currentRow = nrRigheCarte;
            int i = -1;
            int cardsInRow = 0;

            for (byte n_pezzo = 0; n_pezzo < size; n_pezzo++) {
                Card carta = carte2.get(n_pezzo);

                if (carta == null) {
                    continue;
                }

                // i counts only non-null cards, so null entries leave no gap in the layout, while
                // the row arithmetic above still uses the full list size.
                i++;

                carta.setVisibility(View.VISIBLE);

                DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card: " + (int) carta.getSymbol() + " " + (int) carta.getSeed());

                int leftMargin;
                int topMargin;

                if (nrRigheCarte == 1) {
                    leftMargin = (i * increment) + init;
                    topMargin = BoardGraphicManager.getPositionY(16, 2, -1);
                } else {
                    if (i < nrCarteRigaIniziale) {
                        leftMargin = marginLeftStart2 + (i * increment);
                    }
                    else {
                        // Full rows start at init, and their position restarts every getMaxCards()
                        // cards counted after the partial row.
                        leftMargin = (((i - nrCarteRigaIniziale) % getMaxCards()) * increment) + init;
                    }

                    // The partial row comes first at the top, each following full row sits one step lower
                    cardsInRow++;
                    // && binds tighter than ||, so this reads (still in the first row, a partial
                    // row exists and it has overflowed) or (any row has more than getMaxCards()
                    // cards). Either case moves down one row and restarts the count at 1.
                    if (currentRow == nrRigheCarte && nrCarteRigaIniziale > 0 && cardsInRow > nrCarteRigaIniziale
                            || cardsInRow > getMaxCards()) {
                        currentRow--;
                        cardsInRow = 1;
                    }
                    // A larger currentRow means a higher card, so the first row drawn is the top
                    // one and the last row has currentRow 1. Even that last row sits three
                    // quarters of a card above bottomRowTop. With size 20, max 13 and cardHeight
                    // 160: cards 0-6 get bottomRowTop - 240 and cards 7-19 get bottomRowTop - 120.
                    topMargin = BoardGraphicManager.bottomRowTop - BoardGraphicManager.cardHeight * 3 / 4 * currentRow;
                }

                // Marked cards and the ones just taken from the discard pile are raised
                topMargin += (!carta.isHidden() && (acquiredDiscardCard == null || carta.getIdCard() != acquiredDiscardCard.getIdCard())
                        && (lastDiscard == null || carta.getIdCard() != lastDiscard.getIdCard()) ? 0 : (int) (BoardGraphicManager.cardHeight * -0.25f));

                DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom leftMargin: " + leftMargin);
                DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom topMargin: " + topMargin);

                ObjectAnimator horizontalMoveAnimation = ObjectAnimator.ofFloat(carta, "X", leftMargin);
                ObjectAnimator horizontalMoveAnimation2 = ObjectAnimator.ofFloat(carta, "Y", topMargin);
                ObjectAnimator scaleAnimation1 = ObjectAnimator.ofFloat(carta, "scaleX", 1.0f);
                ObjectAnimator scaleAnimation2 = ObjectAnimator.ofFloat(carta, "scaleY", 1.0f);

                AnimatorSet set = new AnimatorSet();
                // Each card moves to absolute X/Y coordinates and its scale is reset to 1 in a
                // short set whose length is scaled by TimingConfig.
                set.setDuration ( TimingConfig.getInstance().scaleDuration(50) );

                set.playTogether(horizontalMoveAnimation, horizontalMoveAnimation2, scaleAnimation1, scaleAnimation2);

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop onAnimationEnd card: "+ (int) carta.getSymbol()+" " + CardFormatter.seedName(carta.getSeed()) +" X: "+carta.getX() + " Y: "+carta.getY());
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                set.start();

                // The card just taken from the discard pile, and the last discarded one, cannot be
                // clicked or long-clicked after the move.
                if (    ( acquiredDiscardCard != null && carta.getIdCard() == acquiredDiscardCard.getIdCard() )
                        || ( lastDiscard != null && carta.getIdCard() == lastDiscard.getIdCard() ) ) {
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card.getIdCard() == cartaScartoAcquisitaDalGiocatoreBottom.getIdCard()");
                    carta.setClickable(false);
                    carta.setLongClickable(false);
                }

                // Cards are brought to the front in list order, so each card overlaps the one
                // before it.
                boardLayout2.bringChildToFront(carta);
            }

            // Event 25 goes out at most once per draw, because the flag is cleared here. It is
            // skipped if an exception was thrown earlier, and skipped when no controller is set.
            if (drawAnimationActive) {
                if (gameController != null) {
                    gameController.onBoardEvent(25, null);
                }
                drawAnimationActive = false;
            }

        } catch ( Exception e ) {
            // Any failure clears animationRunning. The draw flag then stays set, and event 25 is
            // not sent.
            animationRunning = false;
            Log.e("Scala40", "Exception BoardGameFragment animazioneRiordinoCarteBottom");
            e.printStackTrace();
        }

    }

    public final void setIndicationMessage( boolean mostraMessaggio, boolean pesca, boolean fineRound, boolean nullMatch) {
        try {
            // Message priority: end of round, then null match, then draw, otherwise meld or
            // discard.
            if( mostraMessaggio ) {

                if( fineRound ) {
                    statusText.setText( N().getString(R.string.closing_summary_score) );
                }
                else
                if( nullMatch )
                    statusText.setText( N().getString(R.string.partita_nulla_bottom_giocatore) );
                else
                if( pesca )
                    statusText.setText( N().getString(R.string.prendi_carta_bottom_giocatore) );
                else
                    statusText.setText( N().getString(R.string.cala_o_scarta_bottom_giocatore) );

                statusText.setVisibility( View.VISIBLE );

                ViewTreeObserver vto = statusText.getViewTreeObserver();

                if( vto.isAlive()) {

                    // The text's width is known only after layout, so positioning waits for the
                    // next global layout pass. The listener removes itself first so that it runs
                    // once. Every call that shows a message registers a new listener.
                    vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                getCenterText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                DebugLog.log("BoardGameFragment messaggioBottomDiGiocoCustomTextView width prima: " + getCenterText(BoardGameFragment.this).getWidth());

                                ((RelativeLayout.LayoutParams) getCenterText(BoardGameFragment.this).getLayoutParams()).leftMargin =
                                        BoardGraphicManager.getPositionX(  28, 4 , getCenterText(BoardGameFragment.this).getWidth() );
                                ((RelativeLayout.LayoutParams) getCenterText(BoardGameFragment.this).getLayoutParams()).topMargin =
                                        BoardGraphicManager.getPositionY( 28, 4 , getCenterText(BoardGameFragment.this).getWidth() );

                                getCenterText(BoardGameFragment.this).requestLayout();

                                if (!BoardGraphicManager.portrait) {

                                    getCenterText(BoardGameFragment.this).setPivotX(0.0f);
                                    getCenterText(BoardGameFragment.this).setPivotY(0.0f);

                                    // With duration 0 the 90 degree turn takes effect immediately.
                                    // The pivot is the top-left corner, so the text swings around
                                    // its margin point rather than its center.
                                    ObjectAnimator animazioneInCorso = ObjectAnimator.ofFloat(getCenterText(BoardGameFragment.this), "rotation", 90.0f);
                                    animazioneInCorso.setDuration(0);
                                    animazioneInCorso.start();
                                }
                            }
                            catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
            else
            {
                // INVISIBLE keeps the text's layout space, unlike GONE.
                statusText.setVisibility( View.INVISIBLE );
            }

        }
        catch ( Exception e ) {
            Log.e("Scala40", "Exception BoardGameFragment setIndicazioniUtente: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Landscape layout: the whole hand forms one column, with the same overlap rule applied to the
     * vertical step.
     */
    public final void animazioneRiordinoCarteBottom() {

        try {
            List<Card> carte2 = getPlayerCards((byte) 2);

            sortLocked = true;

            sortButton.setImageResource( R.drawable.ordinamento_carte_per_touch_36 );
            sortButton.requestLayout();


            int init;
            int increment;
            int spazio;
            int size = carte2.size();
            int nrCarte = (!(size < getMaxCards())) ? getMaxCards() : size;

            increment = BoardGraphicManager.cardWidth + BoardGraphicManager.spacingOffsetX;

            spazio =  BoardGraphicManager.cardWidth + ((nrCarte - 1) * increment) ;

            int widthLayout = BoardGraphicManager.getOffset(7);

            init =  ( widthLayout - spazio) / 2;

            if (spazio > widthLayout && nrCarte > 1) {
                init = BoardGraphicManager.spacingOffsetX;
                increment = (widthLayout -(init * 2) - BoardGraphicManager.cardWidth) / (nrCarte - 1);
            }

            // init is clamped to this minimum after any overlap adjustment, so the column never
            // starts above that position. increment is not recomputed after the clamp.
            if( init < BoardGraphicManager.getPositionY(7, 4,  -1) ) {
                init = BoardGraphicManager.getPositionY(7, 4, -1 );
            }

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop widthScaledCardInPixel: " + BoardGraphicManager.cardWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop marginForCardWidthInPixel: " + BoardGraphicManager.spacingOffsetX);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop init: " + init);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop increment: " + increment);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop spazio: " + spazio);

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop size: " + size);

            int nrRigheCarte = size / getMaxCards();

            int nrCarteRigaFinale =  size % getMaxCards() ;

            int marginLeftEnd = (BoardGraphicManager.baseLeftMargin);

            int remainder =  size % getMaxCards();
            int remainder2 = size % getMaxCards();

            int i = -1;

            for (byte n_pezzo = 0; n_pezzo < size; n_pezzo++) {

                Card card = carte2.get(n_pezzo);

                if (card == null) {
                    continue;
                }

                i++;

                card.setVisibility(View.VISIBLE);

                DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card: " + (int) card.getSymbol() + " " + (int) card.getSeed());

                // In landscape the hand runs along the vertical axis
                int marginTop = (i * increment) + init;

                DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom leftMargin: " + 0);
                DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom topMargin: " + marginTop);

                // Raised cards move right by a quarter of the card height instead of up. For
                // example, cardHeight 160 gives 40 px.
                float marginLeft = BoardGraphicManager.getPositionX(16, 2, -1 )
                        + (!card.isHidden() && (acquiredDiscardCard == null || card.getIdCard() != acquiredDiscardCard.getIdCard())
                        && (lastDiscard == null || card.getIdCard() != lastDiscard.getIdCard()) ? 0 : (int) (BoardGraphicManager.cardHeight * 0.25f));

                ObjectAnimator horizontalMoveAnimation = ObjectAnimator.ofFloat(card, "X", marginLeft);

                ObjectAnimator horizontalMoveAnimation2 = ObjectAnimator.ofFloat(card, "Y", marginTop);

                ObjectAnimator scaleAnimation1 = ObjectAnimator.ofFloat(card, "scaleX", 1.0f);

                ObjectAnimator scaleAnimation2 = ObjectAnimator.ofFloat(card, "scaleY", 1.0f);

                AnimatorSet set = new AnimatorSet();
                set.setDuration ( TimingConfig.getInstance().scaleDuration(50) );

                set.playTogether(horizontalMoveAnimation, horizontalMoveAnimation2, scaleAnimation1, scaleAnimation2);

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottomDragAndDrop onAnimationEnd card: " + (int) card.getSymbol() + " " + CardFormatter.seedName(card.getSeed()) + " X: " + card.getX() + " Y: " + card.getY());

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.start();

                if ((acquiredDiscardCard != null && card.getIdCard() == acquiredDiscardCard.getIdCard())
                        || (lastDiscard != null && card.getIdCard() == lastDiscard.getIdCard())) {
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card.getIdCard() == cartaScartoAcquisitaDalGiocatoreBottom.getIdCard()");
                    card.setClickable(false);
                    card.setLongClickable(false);
                }

                boardLayout2.bringChildToFront(card);
            }

            if (drawAnimationActive) {
                if (gameController != null) {
                    gameController.onBoardEvent(25, null);
                }
                drawAnimationActive = false;
            }

        } catch ( Exception e) {
            animationRunning = false;
            Log.e("Scala40", "Exception BoardGameFragment animazioneRiordinoCarteBottom" );
            e.printStackTrace();
        }
    }

    public synchronized void setPlayerLevelInBoard( int positionPlayer ) {

        TextView levelCustomTextView = null;
        View levelFrame = null;
        try {

            // Positions outside 0-3 leave both views null, so nothing is shown or hidden.
            switch( positionPlayer ) {
                case 0:
                    levelCustomTextView = levelTextPlayer0;
                    levelFrame = levelFramePlayer0;
                    break;

                case 1:
                    levelCustomTextView = cardCountText;
                    levelFrame = bottomFrame;
                    break;

                case 2:
                    levelCustomTextView = fourthPlayerLabel;
                    levelFrame = levelBottomPlayerFrame;
                    break;

                case 3:
                    levelCustomTextView = levelRightPlayerText;
                    levelFrame = leftFrame;

                    break;
            }

            int livello = GoogleGameManager.getInstance().getPlayerLevel(positionPlayer);

            DebugLog.log("BoardGameFragment setLivelloPlayerInBoard positionPlayer: " + positionPlayer);
            DebugLog.log("BoardGameFragment setLivelloPlayerInBoard livello: " + livello);
            DebugLog.log("BoardGameFragment setLivelloPlayerInBoard livelloCustomTextView != null: " + (levelCustomTextView != null));

            // A level is shown only if it is above zero and the seat is position 2, or the game is
            // isMultiplayer2. In every other case the frame is hidden.
            if(
                    ( livello > 0 ) && levelCustomTextView != null &&
                            ( positionPlayer == 2 || StateGameManager.getInstance().isMultiplayer2())
            ) {

                // If the text view exists but the frame does not, the level is not shown at all.
                if ( levelFrame == null) {
                    return;
                }

                levelFrame.setVisibility(View.VISIBLE);

                levelCustomTextView.setText(""+livello);
                levelCustomTextView.setVisibility(View.VISIBLE);

            }
            else {
                if (levelFrame != null) {
                    levelFrame.setVisibility(View.GONE);
                }
            }
        }
        catch ( Exception e ) {
            Log.e("Scala40", "Exception BoardGameFragment setLivelloPlayerInBoard: " + e.getMessage());
            e.printStackTrace();
        }

    }

}
