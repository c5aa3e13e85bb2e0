package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;
import java.util.List;

// Fragment showing the game board: card return to the discard pile, player-out display and card draw animations.
public class BoardGameFragment extends Fragment implements  View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener  {

    public FrameLayout levelFramePlayer1;
    public FrameLayout levelFramePlayer3;
    public FrameLayout levelFramePlayer0;
    public TextView cardCountTalloneText;
    public LinearLayout actionLayout;
    public LinearLayout bottomPlayerLayout;
    public LinearLayout boardHandLayout;
    public TextView countDownLabel;
    public JollyCardOptionsDialog bottomCardsDialog;
    public StateGameManager.Card[] cards;
    public TextView endOfGameText;
    public ImageView cardBackImage;
    public MainActivity mainActivity;
    public ImageView deckImage;
    public ImageView deckImage2;
    public ImageButton sortButton;
    public ImageButton discardButton;
    public Animation blinkAnimation;
    public ImageButton cancelButton;
    public TextView bottomTimerText;
    public TextView chiusuraValueLeftText;
    public SquareProgressBar leftPlayerPhoto;
    public RelativeLayout boardLayout2;
    public CustomTextView topPlayerName;
    public CustomTextView leftPlayerName;
    public CustomTextView rightPlayerName;
    public Toast firstToast;
    public Toast secondToast;
    public Toast thirdToast;
    public final List cardsOnTable;
    public boolean animationRunning;
    public boolean canDiscard;
    public boolean dealingInProgress;
    public boolean cardsVisibleToPlayer;
    public StateGameManager.Card acquiredDiscardCard;
    public StateGameManager.Card lastDiscard;
    public int cardsDealt;
    public boolean cardsPlaced;


    /**
     * Sends the card taken from the discard pile back there with an animation. Returns false when
     * there is no such card or setup throws, and true once the animation has started. The table is
     * disabled first. It is re-enabled in onAnimationEnd only when the timer has not expired.
     */
    public boolean animateDiscardCardReturn(boolean timerExpired) {
        DebugLog.log("BoardGameFragment cartaDiRitornoAlloScartoPescataDalGiocatoreBottomAnimazione timerScaduto: " + timerExpired);
        DebugLog.log("BoardGameFragment cartaDiRitornoAlloScartoPescataDalGiocatoreBottomAnimazione (cartaScartoAcquisitaDalGiocatoreBottom == null): " + (this.acquiredDiscardCard == null));
        if (this.acquiredDiscardCard == null) {
            return false;
        }
        try {
            this.cardsPlaced = false;
            enableTable(false);
            // This falls back to the application's current activity. If both are null, the discard
            // is not reported, but the animation still runs.
            if(this.mainActivity == null) {
                if(CustomApplication.getCurrentMainActivity() != null) {
                    this.mainActivity = CustomApplication.getCurrentMainActivity();
                }else {
                    DebugLog.log("BoardGameFragment cartaDiRitornoAlloScartoPescataDalGiocatoreBottomAnimazione mainActivity == null");
                }
            }
            MainActivity activity = this.mainActivity;
            if(activity != null) {
                activity.discardCard(this.acquiredDiscardCard.getIdCard(), false);
            }
            this.discardButton.setVisibility(4);
            // Every card of player 2 is deselected so none stays selected while the returned card
            // moves. A null list or null entries are skipped.
            List cartePescateDalGiocatore = getPlayerCards((byte) 2);
            for (int i = 0; cartePescateDalGiocatore != null && i < cartePescateDalGiocatore.size(); i++) {
                StateGameManager.Card card = (StateGameManager.Card) cartePescateDalGiocatore.get(i);
                if (card != null) {
                    card.setSelect(false);
                }
            }
            ObjectAnimator moveAnimX = ObjectAnimator.ofFloat(this.acquiredDiscardCard, "X", new float[]{BoardGraphicManager.getPositionX(5, 2, -1)});
            ObjectAnimator moveAnimY = ObjectAnimator.ofFloat(this.acquiredDiscardCard, "Y", new float[]{BoardGraphicManager.getPositionY(5, 2, -1)});
            AnimatorSet moveSet = new AnimatorSet();
            // The 500 ms base duration is scaled through TimingConfig.
            moveSet.setDuration(TimingConfig.getInstance().scaleDuration(500));
            moveSet.playTogether(new Animator[]{moveAnimX, moveAnimY});
            final String logTag = "cartaDiRitornoAlloScartoPescataDalGiocatoreBottomAnimazione";
            moveSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // All end steps share one try, so a throw at any step, including the log line,
                    // skips the steps after it, the unlock among them.
                    try {
                        DebugLog.log("BoardGameFragment " + logTag + " onAnimationEnd isSelect? " + BoardGameFragment.getSelectedCard(BoardGameFragment.this).isSelect());
                        BoardGameFragment.setSelectedCard(BoardGameFragment.this, null);
                        // INVISIBLE (4) hides the table's second card but keeps its layout slot.
                        if (StateGameManager.TableArea.getInstance().getSecondCard() != null) {
                            StateGameManager.TableArea.getInstance().getSecondCard().setVisibility(4);
                        }
                        // With the timer expired, the return is not finished and the table is left
                        // disabled here.
                        if (!timerExpired) {
                            BoardGameFragment.this.finishCardReturn();
                            BoardGameFragment.this.unlockTableAfterAnimation(false, logTag);
                        }
                        DebugLog.log("BoardGameFragment " + logTag + " onAnimationEnd cartaPescata: " + BoardGameFragment.isCardDrawn(BoardGameFragment.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        // Brought to front so it draws above the other cards while moving.
                        BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getSelectedCard(BoardGameFragment.this));
                        BoardGameFragment.getStatsHolder(BoardGameFragment.this).notifyEvent(25, null);
                        BoardGameFragment.getSelectedCard(BoardGameFragment.this).setPosition((byte) 7);
                        BoardGameFragment.getSelectedCard(BoardGameFragment.this).setSelect(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            moveSet.start();
            // Reordering the bottom cards starts right after the move starts, so both play at the
            // same time rather than one after the other.
            animateReorderBottomCards(false, this.cardsVisibleToPlayer, -1, 0, 0, false, logTag);
            return true;
        } catch (Exception e2) {
            Log.e("Scala40", "Exception BoardGameFragment cartaDiRitornoAlloScartoPescataDalGiocatoreBottomAnimazione");
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Hides a player's name and level frame and clears the profile image. Only 0 (top), 1 (left)
     * and 3 (right) have name and level views. Any other index only clears the profile image.
     * INVISIBLE keeps the slots, so surrounding views do not shift.
     */
    public synchronized void setPlayerOut(int playerIndex) {
        try {
            View nameView = null;
            View levelFrame = null;
            if (playerIndex == 0) {
                nameView = this.topPlayerName;
                levelFrame = this.levelFramePlayer0;
            } else if (playerIndex == 1) {
                nameView = this.leftPlayerName;
                levelFrame = this.levelFramePlayer1;
            } else if (playerIndex == 3) {
                nameView = this.rightPlayerName;
                levelFrame = this.levelFramePlayer3;
            }
            setPlayerProfileBitmap(null, (byte) playerIndex);
            if (nameView != null) {
                nameView.setVisibility(4);
            }
            if (levelFrame != null) {
                levelFrame.setVisibility(4);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setPlayerOutInBoard: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Moves the face-down deck image to a player's hand, then shows the drawn card and updates the
     * deck and hand counts. Delay and duration are base values scaled through TimingConfig.
     * Position 2 is handed to animateDrawFromDeck and returns before any of this.
     */
    public synchronized void animateDrawnCard(final byte posizioneGiocatore, boolean isFirstDealCard, final int ritardoAnimazione, int durataAnimazione, final boolean perDistribuzioneCarteIniziale) {
        try {
            stopArrowAnimation();
            stopDiscardArrowAnimation();
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione posizioneGiocatore: " + CardFormatter.playerName(posizioneGiocatore));
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione talloneCartaNascostaInMovimentoImageView isVisible: " + (this.deckImage.getVisibility() == 0));
            // The deck image is shown and raised, then the count text is raised above it, so the
            // moving card never covers the number.
            this.deckImage.setVisibility(0);
            this.boardLayout2.bringChildToFront(this.deckImage);
            this.boardLayout2.bringChildToFront(this.cardCountTalloneText);
            // On the first card of a deal, the card-back image is hidden.
            if (isFirstDealCard) {
                this.cardBackImage.setVisibility(4);
                this.cardBackImage.requestLayout();
            }
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione talloneCartaNascostaInMovimentoImageView isVisible: " + this.deckImage.getAlpha());
            int moveX;
            int moveY;
            // -90 is the default kept by player 3 in portrait and player 0 in landscape.
            int rotation = -90;
            if (posizioneGiocatore == (byte) 0) {
                if (BoardGraphicManager.portrait) {
                    // Pivot is the top-left corner, so a rotation turns the image around that
                    // corner. The target point is offset by the card size so the rotated image
                    // still covers the slot. At 180 degrees the image spans x-cardWidth..x and
                    // y-cardHeight..y, so adding cardWidth and cardHeight puts it back over the
                    // slot.
                    moveX = BoardGraphicManager.getPositionX(1, 0, -1) + BoardGraphicManager.cardWidth;
                    moveY = BoardGraphicManager.getPositionY(1, 0, -1) + BoardGraphicManager.cardHeight;
                } else {
                    moveX = BoardGraphicManager.getPositionX(1, 0, -1);
                    moveY = BoardGraphicManager.getPositionY(1, 0, -1) + BoardGraphicManager.cardWidth;
                }
                if (BoardGraphicManager.portrait) {
                    rotation = 180;
                }
            } else if (posizioneGiocatore == (byte) 1) {
                if (BoardGraphicManager.portrait) {
                    // At 90 degrees clockwise around the top-left pivot, the image spans
                    // x-cardHeight..x and y..y+cardWidth, so only X is offset, by cardHeight.
                    moveX = BoardGraphicManager.getPositionX(1, 1, -1) + BoardGraphicManager.cardHeight;
                    moveY = BoardGraphicManager.getPositionY(1, 1, -1);
                } else {
                    moveX = BoardGraphicManager.getPositionX(1, 1, -1) + BoardGraphicManager.cardWidth;
                    moveY = BoardGraphicManager.getPositionY(1, 1, -1) + BoardGraphicManager.cardHeight;
                }
                rotation = BoardGraphicManager.portrait ? 90 : 180;
            } else if (posizioneGiocatore == (byte) 2) {
                animateDrawFromDeck(durataAnimazione, perDistribuzioneCarteIniziale);
                return;
            } else if (posizioneGiocatore == (byte) 3) {
                if (BoardGraphicManager.portrait) {
                    moveX = BoardGraphicManager.getPositionX(1, 3, -1);
                    // At -90 degrees the image spans x..x+cardHeight and y-cardWidth..y, so only Y
                    // is offset, by cardWidth.
                    moveY = BoardGraphicManager.getPositionY(1, 3, -1) + BoardGraphicManager.cardWidth;
                } else {
                    moveX = BoardGraphicManager.getPositionX(1, 3, -1) + BoardGraphicManager.cardWidth;
                    moveY = BoardGraphicManager.getPositionY(1, 3, -1) + BoardGraphicManager.cardHeight;
                }
                if (!BoardGraphicManager.portrait) {
                    rotation = 180;
                }
            } else {
                rotation = 0;
                moveX = 0;
                moveY = 0;
            }
            ObjectAnimator animXTemp = ObjectAnimator.ofFloat(this.deckImage, "X", new float[]{(float) moveX});
            ObjectAnimator animYTemp = ObjectAnimator.ofFloat(this.deckImage, "Y", new float[]{(float) moveY});
            // Both pivot settings must be in place before the rotation animator runs, or the X/Y
            // offsets above no longer line up with the slot.
            this.deckImage.setPivotX(0.0f);
            this.deckImage.setPivotY(0.0f);
            ObjectAnimator animRotation = ObjectAnimator.ofFloat(this.deckImage, "rotation", new float[]{(float) rotation});
            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(TimingConfig.getInstance().scaleDuration(ritardoAnimazione));
            set.setDuration(TimingConfig.getInstance().scaleDuration(durataAnimazione));
            set.playTogether(new Animator[]{animXTemp, animYTemp, animRotation});
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione istante: " + System.currentTimeMillis());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        StateGameManager.Card card2 = null;
                        if (BoardGameFragment.getStatsHolder(BoardGameFragment.this) != null) {
                            // A zero scaled delay updates the deck count right away. Otherwise a
                            // one-shot CountDownTimer waits the same scaled delay as the set's
                            // start delay. Its interval equals its total, and onTick is empty, so
                            // only onFinish does work.
                            if (TimingConfig.getInstance().scaleDuration(ritardoAnimazione) == 0) {
                                BoardGameFragment.getStatsHolder(BoardGameFragment.this).notifyEvent(24, null);
                                // While dealing, the count is deck length minus cards dealt minus
                                // 1, the 1 being the card now in flight. With 20 deck cards and 5
                                // dealt it shows 14. Outside dealing it is the stock pile's own
                                // count.
                                int numeroCarteRimasteSulTavolo = BoardGameFragment.isDealingInProgress(BoardGameFragment.this) ? (BoardGameFragment.getDeckCards(BoardGameFragment.this).length - BoardGameFragment.getCardsDealtCount(BoardGameFragment.this)) - 1 : StateGameManager.StockPile.getInstance().getCardCount();
                                // One-digit numbers get a space on each side, so 7 is shown as " 7
                                // ". Two-digit numbers are shown bare.
                                BoardGameFragment.getDeckCountView(BoardGameFragment.this).setText((numeroCarteRimasteSulTavolo < 10 ? " " : "") + numeroCarteRimasteSulTavolo + (numeroCarteRimasteSulTavolo < 10 ? " " : ""));
                                // The count view is hidden at zero and nothing in this method
                                // shows it again.
                                if (numeroCarteRimasteSulTavolo == 0) {
                                    BoardGameFragment.getDeckCountView(BoardGameFragment.this).setVisibility(4);
                                }
                                // The label's width and height change with its text, so it is
                                // recentred at position (8, 4) only after the next layout pass.
                                // The listener removes itself first, so it runs once per update.
                                ViewTreeObserver vto = BoardGameFragment.getDeckCountView(BoardGameFragment.this).getViewTreeObserver();
                                if (vto.isAlive()) {
                                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            try {
                                                BoardGameFragment.getDeckCountView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckCountView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, BoardGameFragment.getDeckCountView(BoardGameFragment.this).getWidth());
                                                ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckCountView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, BoardGameFragment.getDeckCountView(BoardGameFragment.this).getHeight());
                                                BoardGameFragment.getDeckCountView(BoardGameFragment.this).requestLayout();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // The timer is stored through setTurnTimer, replacing whatever
                                // timer reference was held before.
                                BoardGameFragment.setTurnTimer(BoardGameFragment.this,new CountDownTimer(TimingConfig.getInstance().scaleDuration(ritardoAnimazione), TimingConfig.getInstance().scaleDuration(ritardoAnimazione)) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        try {
                                            if (BoardGameFragment.getStatsHolder(BoardGameFragment.this) != null) {
                                                BoardGameFragment.getStatsHolder(BoardGameFragment.this).notifyEvent(24, null);
                                            }
                                            int numeroCarteRimasteSulTavolo = BoardGameFragment.isDealingInProgress(BoardGameFragment.this) ? (BoardGameFragment.getDeckCards(BoardGameFragment.this).length - BoardGameFragment.getCardsDealtCount(BoardGameFragment.this)) - 1 : StateGameManager.StockPile.getInstance().getCardCount();
                                            BoardGameFragment.getDeckCountView(BoardGameFragment.this).setText((numeroCarteRimasteSulTavolo < 10 ? " " : "") + numeroCarteRimasteSulTavolo + (numeroCarteRimasteSulTavolo < 10 ? " " : ""));
                                            if (numeroCarteRimasteSulTavolo == 0) {
                                                BoardGameFragment.getDeckCountView(BoardGameFragment.this).setVisibility(4);
                                            }
                                            ViewTreeObserver vto = BoardGameFragment.getDeckCountView(BoardGameFragment.this).getViewTreeObserver();
                                            if (vto.isAlive()) {
                                                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                    @Override
                                                    public void onGlobalLayout() {
                                                        try {
                                                            BoardGameFragment.getDeckCountView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                            ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckCountView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, BoardGameFragment.getDeckCountView(BoardGameFragment.this).getWidth());
                                                            ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckCountView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, BoardGameFragment.getDeckCountView(BoardGameFragment.this).getHeight());
                                                            BoardGameFragment.getDeckCountView(BoardGameFragment.this).requestLayout();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                BoardGameFragment.getTurnTimer(BoardGameFragment.this).start();
                            }
                        }
                        // set here is the outer AnimatorSet. The inner one is declared later in a
                        // nested block.
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione onAnimationStart istante: " + System.currentTimeMillis() + " delayTime: " + set.getStartDelay());
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione onAnimationStart distribuizoneCarteInCorsoBool: " + BoardGameFragment.isDealingInProgress(BoardGameFragment.this));
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione onAnimationStart perDistribuzioneCarteIniziale: " + perDistribuzioneCarteIniziale);
                        // While dealing, the card shown is the first hidden card in that player's
                        // hand, i.e. the next one being dealt. Otherwise it is the stock pile's
                        // last drawn card. Null entries are skipped. If no card is found, nothing
                        // is shown.
                        if (BoardGameFragment.isDealingInProgress(BoardGameFragment.this)) {
                            List cartePossedute = StateGameManager.getInstance().getPlayerGame(posizioneGiocatore).getCards();
                            if (cartePossedute != null) {
                                for (int counter = 0; card2 == null && counter < cartePossedute.size(); counter++) {
                                    if (!(cartePossedute.get(counter) == null || ((StateGameManager.Card) cartePossedute.get(counter)).getVisibility() == 0)) {
                                        card2 = (StateGameManager.Card) cartePossedute.get(counter);
                                    }
                                }
                            }
                        } else {
                            card2 = StateGameManager.StockPile.getInstance().getLastDrawnCard();
                        }
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione onAnimationStart cardView != null: " + (card2 != null));
                        if (card2 != null) {
                            // The card appears at once at slot 16 for that player, unselected and
                            // not clickable, while the deck image is still moving toward the
                            // player.
                            card2.setVisibility(0);
                            card2.setSelect(false);
                            card2.setClickable(false);
                            card2.setLongClickable(false);
                            ObjectAnimator animXView = ObjectAnimator.ofFloat(card2, "X", new float[]{(float) BoardGraphicManager.getPositionX(16, (int) posizioneGiocatore, -1)});
                            ObjectAnimator animYView = ObjectAnimator.ofFloat(card2, "Y", new float[]{(float) BoardGraphicManager.getPositionY(16, (int) posizioneGiocatore, -1)});
                            AnimatorSet set = new AnimatorSet();
                            set.setDuration(0);
                            set.playTogether(new Animator[]{animXView, animYView});
                            set.start();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione Thai onAnimationEnd posizioneGiocatore: " + CardFormatter.playerName(posizioneGiocatore));
                        ImageView cardContainerImage = null;
                        TextView labelView = null;
                        BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setVisibility(4);
                        List cardViewPlayer = BoardGameFragment.callGetPlayerCardViews(BoardGameFragment.this, posizioneGiocatore);
                        // Position 2 returned before the animation, and any other unlisted
                        // position leaves both views null, so the label and hand-image steps are
                        // skipped.
                        switch (posizioneGiocatore) {
                            case 0:
                                cardContainerImage = BoardGameFragment.getPlayer0HandImage(BoardGameFragment.this);
                                labelView = BoardGameFragment.getPlayer0CardCountView(BoardGameFragment.this);
                                break;
                            case 1:
                                cardContainerImage = BoardGameFragment.getPlayer1HandImage(BoardGameFragment.this);
                                labelView = BoardGameFragment.getPlayer1CardCountView(BoardGameFragment.this);
                                break;
                            case 3:
                                cardContainerImage = BoardGameFragment.getPlayer3HandImage(BoardGameFragment.this);
                                labelView = BoardGameFragment.getPlayer3CardCountView(BoardGameFragment.this);
                                break;
                        }
                        // The hand image is shown and snapped to slot 1 only during the initial
                        // deal. A plain draw leaves it as it is.
                        if (perDistribuzioneCarteIniziale && cardContainerImage != null) {
                            cardContainerImage.setVisibility(0);
                            ObjectAnimator animXImg = ObjectAnimator.ofFloat(cardContainerImage, "X", new float[]{(float) BoardGraphicManager.getPositionX(1, posizioneGiocatore, -1)});
                            ObjectAnimator animYImg = ObjectAnimator.ofFloat(cardContainerImage, "Y", new float[]{(float) BoardGraphicManager.getPositionY(1, posizioneGiocatore, -1)});
                            AnimatorSet set2 = new AnimatorSet();
                            set2.setDuration(0);
                            set2.playTogether(new Animator[]{animXImg, animYImg});
                            set2.start();
                        }
                        // Same remaining-count formula as at the start. It is recomputed because
                        // the dealt count or stock may have changed during the animation.
                        int numeroCarteRimasteSulTavolo = BoardGameFragment.isDealingInProgress(BoardGameFragment.this) ? (BoardGameFragment.getDeckCards(BoardGameFragment.this).length - BoardGameFragment.getCardsDealtCount(BoardGameFragment.this)) - 1 : StateGameManager.StockPile.getInstance().getCardCount();
                        BoardGameFragment.getDeckCountView(BoardGameFragment.this).setText((numeroCarteRimasteSulTavolo < 10 ? " " : "") + numeroCarteRimasteSulTavolo + (numeroCarteRimasteSulTavolo < 10 ? " " : ""));
                        ViewTreeObserver vto = BoardGameFragment.getDeckCountView(BoardGameFragment.this).getViewTreeObserver();
                        if (vto.isAlive()) {
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        BoardGameFragment.getDeckCountView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckCountView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, BoardGameFragment.getDeckCountView(BoardGameFragment.this).getWidth());
                                        ((RelativeLayout.LayoutParams) BoardGameFragment.getDeckCountView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, BoardGameFragment.getDeckCountView(BoardGameFragment.this).getHeight());
                                        BoardGameFragment.getDeckCountView(BoardGameFragment.this).requestLayout();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        DebugLog.log("BoardGameFragment carte possedute cartaPescataDalMazzoAnimazione posizione giocatore: " + CardFormatter.playerName(posizioneGiocatore));
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione Thai onAnimationEnd cardViewPlayer: " + BoardGameFragment.callFormatList(BoardGameFragment.this, cardViewPlayer));
                        if (!(labelView == null || cardViewPlayer == null)) {
                            // While dealing, the label shows how many cards are visible so far
                            // rather than the full hand size.
                            if (BoardGameFragment.isDealingInProgress(BoardGameFragment.this)) {
                                // Count the leading visible cards; stop at the first one not yet shown.
                                int size2 = 0;
                                for (int counter2 = 0; counter2 < cardViewPlayer.size(); counter2++) {
                                    if (cardViewPlayer.get(counter2) != null) {
                                        if (((StateGameManager.Card) cardViewPlayer.get(counter2)).getVisibility() != 0) {
                                            break;
                                        }
                                        size2++;
                                    }
                                }
                                numeroCarteRimasteSulTavolo = size2;
                            } else {
                                numeroCarteRimasteSulTavolo = cardViewPlayer.size();
                            }
                            // The displayed count is capped at 14, but the padding check uses the
                            // uncapped value. 3 shows as " 3 " and 20 shows as "14".
                            labelView.setText((numeroCarteRimasteSulTavolo < 10 ? " " : "") + (numeroCarteRimasteSulTavolo > 14 ? 14 : numeroCarteRimasteSulTavolo) + (numeroCarteRimasteSulTavolo < 10 ? " " : ""));
                            if (perDistribuzioneCarteIniziale) {
                                labelView.setVisibility(0);
                                // A zero-duration alpha animation from 0 to 1 makes the label
                                // fully opaque at once.
                                ObjectAnimator labelAnim = ObjectAnimator.ofFloat(labelView, "alpha", new float[]{0.0f, 1.0f});
                                labelAnim.setDuration(0);
                                labelAnim.start();
                            }
                        }
                        // The draw-pile image is snapped back to position (4, 4) with no duration,
                        // so the next draw starts from the deck. It is turned 90 degrees in
                        // landscape and 0 in portrait.
                        ObjectAnimator anim5X = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "X", new float[]{(float) BoardGraphicManager.getPositionX(4, 4, -1)});
                        ObjectAnimator anim5Y = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "Y", new float[]{(float) BoardGraphicManager.getPositionY(4, 4, -1)});
                        float rotationDegrees = 0.0f;
                        if (!BoardGraphicManager.portrait) {
                            rotationDegrees = 90.0f;
                        }
                        ObjectAnimator anim5R = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "rotation", new float[]{rotationDegrees});
                        AnimatorSet set5 = new AnimatorSet();
                        set5.setDuration(0);
                        set5.playTogether(new Animator[]{anim5X, anim5Y, anim5R});
                        set5.start();
                        // After a normal draw the activity is told which player drew. During the
                        // initial deal callSetDealer is called with that position instead.
                        if (!perDistribuzioneCarteIniziale) {
                            // The activity is looked up again because the fragment may not hold
                            // one. If none is found, the notification is skipped but the reset
                            // above has already been done.
                            if (BoardGameFragment.getMainActivity(BoardGameFragment.this) == null) {
                                if(CustomApplication.getCurrentMainActivity() != null) {
                                    BoardGameFragment.setMainActivity(BoardGameFragment.this, CustomApplication.getCurrentMainActivity());
                                }else {
                                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione mainActivity == null");
                                }
                            }
                            if (BoardGameFragment.getMainActivity(BoardGameFragment.this) != null) {
                                BoardGameFragment.getMainActivity(BoardGameFragment.this).onCardDrawnFromDeck(posizioneGiocatore);
                            }
                        } else {
                            BoardGameFragment.callSetDealer(BoardGameFragment.this, posizioneGiocatore);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            set.start();
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalMazzoAnimazione");
            e.printStackTrace();
        }
    }
}
