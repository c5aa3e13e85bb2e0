package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scala40.model.CardOrderComparator;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.MainActivity;
import java.util.Collections;
import java.util.List;

/**
 * Board screen for the card table. Seat numbers follow setTimePlayerMultiplayer: 0 top, 1 left, 2
 * bottom, 3 right. The local hand is read with getPlayerCards((byte) 2). Every public entry point
 * catches and logs its own exceptions, so a failure leaves the views as far as they had got.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public TextView levelTextPlayer0;
    public ObjectAnimator flipTopAnim;
    public LinearLayout boardHandLayout;
    public TextView bottomScoreValue;
    public TextView leftPlayerCardsView;
    public TextView rightPlayerCardsView;
    public TextView bottomPlayerCardsView;
    public MainActivity mainActivity;
    public ImageView deckImage;
    public ImageView deckImage2;
    public ImageButton sortButton;
    public Animation fadeAnimation;
    public TextView countDownLabel;
    public TextView bottomTimerText;
    public CustomButton actionButton;
    public SquareProgressBar topPlayerPhoto;
    public SquareProgressBar leftPlayerPhoto;
    public BoardListener gameController;
    public SquareProgressBar bottomPlayerPhoto;
    public RelativeLayout boardLayout2;
    public SquareProgressBar rightPlayerPhoto;
    public final CardOrderComparator cardComparator2;
    public Toast secondToast;
    public final List cardsOnTable;
    public boolean cardsVisibleToPlayer;
    public StateGameManager.Card lastDiscard;
    public int leftPlayerSlot;
    public boolean cardsPlaced;
    public boolean dealInProgress;

    public final void updatePlayerPoints() {
        try {
            StateGameManager.Score score = StateGameManager.Score.getInstance();
            // A score of zero for every seat means a fresh game: all labels are reset to "0" and
            // hidden.
            if (score.getRightPoints() == 0 && score.getBottomPoints() == 0 && score.getLeftPoints() == 0 && score.getTopPoints() == 0) {
                bottomScoreValue.setText("0");
                leftPlayerCardsView.setText("0");
                rightPlayerCardsView.setText("0");
                bottomPlayerCardsView.setText("0");

                bottomScoreValue.setAlpha(0f);
                leftPlayerCardsView.setAlpha(0f);
                rightPlayerCardsView.setAlpha(0f);
                bottomPlayerCardsView.setAlpha(0f);
            } else {
                // Points are written as follows: right seat into bottomPlayerCardsView, top into
                // bottomScoreValue, left into leftPlayerCardsView, bottom into
                // rightPlayerCardsView. A seat past its limit has its label hidden, not cleared.
                if (score.isRightUnderLimit()) {
                    // Values below 10 (negatives included) are padded with a space each side: 7 →
                    // " 7 ", 12 → "12".
                    bottomPlayerCardsView.setText((score.getRightPoints() < 10 ? " " : "") + score.getRightPoints() + (score.getRightPoints() < 10 ? " " : ""));
                    bottomPlayerCardsView.setAlpha(1f);
                } else {
                    bottomPlayerCardsView.setAlpha(0f);
                }

                if (score.isTopUnderLimit()) {
                    bottomScoreValue.setText((score.getTopPoints() < 10 ? " " : "") + score.getTopPoints() + (score.getTopPoints() < 10 ? " " : ""));
                    bottomScoreValue.setAlpha(1f);
                } else {
                    bottomScoreValue.setAlpha(0f);
                }

                if (score.isLeftUnderLimit()) {
                    leftPlayerCardsView.setText((score.getLeftPoints() < 10 ? " " : "") + score.getLeftPoints() + (score.getLeftPoints() < 10 ? " " : ""));
                    leftPlayerCardsView.setAlpha(1f);
                } else {
                    leftPlayerCardsView.setAlpha(0f);
                }

                if (score.isBottomUnderLimit()) {
                    rightPlayerCardsView.setText((score.getBottomPoints() < 10 ? " " : "") + score.getBottomPoints() + (score.getBottomPoints() < 10 ? " " : ""));
                    rightPlayerCardsView.setAlpha(1f);
                } else {
                    rightPlayerCardsView.setAlpha(0f);
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setPuntiGiocatoriManager: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Animates the card the bottom player takes from the stock, both during the initial deal and
     * on a normal draw. dealIndex and startClickable are handed to DeckDrawListener, which runs
     * when the card flip ends.
     */
    public final void animateDeckDrawBottom(int dealIndex, boolean startClickable) {
        try {
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione distribuizoneCarteInCorsoBool: " + dealInProgress);

            // Set before any early return, so it is true even when no card is found.
            cardsPlaced = true;

            StateGameManager.Card cardView = null;
            if (dealInProgress) {
                // During the deal the hand is sorted first, so the card picked is the first
                // still-hidden one in comparator order.
                List cartePlayerBottom = getPlayerCards((byte) 2);
                if (cartePlayerBottom != null && cartePlayerBottom.size() > 1) {
                    Collections.sort(cartePlayerBottom, cardComparator2);
                }

                // the first bottom card that is still hidden is the one being dealt
                for (int i = 0; cardView == null && cartePlayerBottom != null && i < cartePlayerBottom.size(); i++) {
                    if (cartePlayerBottom.get(i) != null && ((StateGameManager.Card) cartePlayerBottom.get(i)).getVisibility() != View.VISIBLE) {
                        cardView = (StateGameManager.Card) cartePlayerBottom.get(i);
                    }
                }
            } else {
                // On a normal draw all input is switched off first: the discard-top card's
                // listeners, the bottom hand and the table. This stops the player acting while the
                // card flies in.
                if (StateGameManager.TableArea.getInstance().getTopCard() != null) {
                    StateGameManager.TableArea.getInstance().getTopCard().setOnTouchListener(null);
                    StateGameManager.TableArea.getInstance().getTopCard().setOnClickListener(null);
                    StateGameManager.TableArea.getInstance().getTopCard().setTouchMode(false);
                    StateGameManager.TableArea.getInstance().getTopCard().setDragAndDrop(false);
                }

                setBottomCardsClickable(false);
                enableTable(false);

                if (secondToast != null) {
                    secondToast.cancel();
                }

                // Outside the deal the animated card is the one the stock pile last handed out.
                cardView = StateGameManager.StockPile.getInstance().getLastDrawnCard();
            }

            DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione cardView == null: " + (cardView == null));
            // With no card nothing animates. On a normal draw the input disabled above stays
            // disabled.
            if (cardView == null)
                return;

            // During the deal the card keeps its place in the z-order.
            if (!dealInProgress) {
                this.boardLayout2.bringChildToFront(cardView);
            }

            cardView.setVisibility(View.VISIBLE);
            cardView.setClickable(false);
            cardView.setSelect(false);
            deckImage.setVisibility(View.VISIBLE);

            // Falls back to the application's current activity. If that is also null, this is only
            // logged and the animation still runs.
            if (this.mainActivity == null) {
                if (CustomApplication.getCurrentMainActivity() != null) {
                    this.mainActivity = CustomApplication.getCurrentMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione mainActivity == null");
                }
            }

            // The deck and the card flip together. Only the card flip's end continues the
            // sequence.
            AnimatorSet deckFlipAnimSet = createFlipAnimator(deckImage);
            AnimatorSet cardFlipAnimSet = createFlipAnimation(cardView);
            cardFlipAnimSet.addListener(new DeckDrawListener(this, cardView, dealIndex, startClickable));

            deckFlipAnimSet.start();
            cardFlipAnimSet.start();

        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomnimazione");
            e.printStackTrace();
        }

    }

    /**
     * hint is the seat whose turn it is and timeValue is its remaining time in percent. Each
     * branch zeroes the other three rings, so only the active seat shows progress. Above 20 % the
     * ring is green, otherwise red.
     */
    public void setTimePlayerMultiplayer(int hint, int timeValue) {
        try {
            DebugLog.log("BoardGameFragment setTimePlayerMultiplayer giocatoreDiTurno: " + CardFormatter.playerName((byte) hint) + " percent: " + timeValue);
            switch (hint) {
                case 0: {
                    topPlayerPhoto.setColor(timeValue > 20 ? "#18ec71" : "#df0000");
                    topPlayerPhoto.setProgress(timeValue);
                    bottomTimerText.setVisibility(View.INVISIBLE);
                    leftPlayerPhoto.setProgress(0);
                    rightPlayerPhoto.setProgress(0);
                    bottomPlayerPhoto.setProgress(0);
                    break;
                }

                case 1: {
                    leftPlayerPhoto.setColor(timeValue > 20 ? "#18ec71" : "#df0000");
                    leftPlayerPhoto.setProgress(timeValue);
                    bottomTimerText.setVisibility(View.INVISIBLE);
                    topPlayerPhoto.setProgress(0);
                    rightPlayerPhoto.setProgress(0);
                    bottomPlayerPhoto.setProgress(0);
                    break;
                }

                case 2: {
                    bottomPlayerPhoto.setColor(timeValue > 20 ? "#18ec71" : "#df0000");
                    bottomPlayerPhoto.setProgress(timeValue);
                    DebugLog.log("BoardGameFragment setTimePlayerMultiplayer BOTTOM_TABLE_POSITION percent: " + timeValue);
                    // remaining seconds of the 40 second turn
                    int seconds = timeValue * 40000 / 100 / 1000;
                    DebugLog.log("BoardGameFragment setTimePlayerMultiplayer BOTTOM_TABLE_POSITION valoreInSecondi: " + seconds);
                    // The bottom player's numeric countdown appears only for 1–10 remaining
                    // seconds. Other seats never show it.
                    if (0 < seconds && seconds <= 10) {
                        try {
                            // The previous label is compared with the new value. A padded " 9 "
                            // trims to 9, and the reset value "0" never differs by exactly 1, so
                            // the first tick shown raises no event. Skipped or repeated seconds
                            // also raise none. A parse failure is caught here, so the label below
                            // is still updated.
                            int precedentValue = Integer.parseInt(bottomTimerText.getText().toString().trim());
                            DebugLog.log("BoardGameFragment setTimePlayerMultiplayer BOTTOM_TABLE_POSITION valorePrecedente: " + precedentValue);
                            if (gameController != null && (precedentValue - seconds == 1)) {
                                // Event 27 is sent on the last second and 26 on the other
                                // countdown seconds.
                                gameController.notifyEvent(seconds == 1 ? 27 : 26, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Single-digit seconds are padded with a space on each side, e.g. 7 → " 7
                        // ", to keep the label width close to two digits.
                        bottomTimerText.setText((seconds >= 10 ? "" : " ") + seconds + (seconds >= 10 ? "" : " "));
                        bottomTimerText.setVisibility(View.VISIBLE);
                        this.boardLayout2.bringChildToFront(bottomTimerText);
                    } else {
                        // Resetting to "0" makes the next countdown start silently, as explained
                        // above.
                        bottomTimerText.setText("0");
                        bottomTimerText.setVisibility(View.INVISIBLE);
                    }

                    topPlayerPhoto.setProgress(0);
                    leftPlayerPhoto.setProgress(0);
                    rightPlayerPhoto.setProgress(0);
                    break;
                }

                case 3: {
                    rightPlayerPhoto.setColor(timeValue > 20 ? "#18ec71" : "#df0000");
                    rightPlayerPhoto.setProgress(timeValue);
                    bottomTimerText.setVisibility(View.INVISIBLE);
                    topPlayerPhoto.setProgress(0);
                    leftPlayerPhoto.setProgress(0);
                    bottomPlayerPhoto.setProgress(0);
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setTimePlayerMultiplayer: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Initial-deal step that turns the stock's top card over onto the discard slot. dealStep is
     * passed on to continueDeal when the flip ends.
     */
    public final void animateDeckDrawToDiscard(final int duration, final int dealStep) {
        try {
            stopArrowAnimation();
            stopDiscardArrowAnimation();
            this.boardLayout2.bringChildToFront(StateGameManager.TableArea.getInstance().getTopCard());
            StateGameManager.TableArea.getInstance().getTopCard().setVisibility(View.VISIBLE);
            deckImage.setVisibility(View.VISIBLE);

            if (this.mainActivity == null) {
                if (CustomApplication.getCurrentMainActivity() != null) {
                    this.mainActivity = CustomApplication.getCurrentMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerLoScartoDuranteLaDistribuzioneInizialeAnimazione mainActivity == null");
                }
            }

            AnimatorSet deckFlipAnimSet = createFlipAnimator(deckImage);
            AnimatorSet cardFlipAnimSet = createFlipAnimation(StateGameManager.TableArea.getInstance().getTopCard());
            cardFlipAnimSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        BoardGameFragment.getBoardLayout(BoardGameFragment.this).bringChildToFront(StateGameManager.TableArea.getInstance().getTopCard());
                        BoardGameFragment.getDiscardImage(BoardGameFragment.this).setVisibility(View.VISIBLE);
                        // A zero-duration set with the pivot at the corner makes the discard image
                        // opaque and face-up at once. Portrait flips around Y, landscape around X.
                        BoardGameFragment.getDiscardImage(BoardGameFragment.this).setPivotX(0.0f);
                        BoardGameFragment.getDiscardImage(BoardGameFragment.this).setPivotY(0.0f);
                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(BoardGameFragment.getDiscardImage(BoardGameFragment.this), "alpha", 0.0f, 1.0f);
                        ObjectAnimator rotationAnim = BoardGraphicManager.portrait
                                ? ObjectAnimator.ofFloat(BoardGameFragment.getDiscardImage(BoardGameFragment.this), "rotationY", 180.0f, 0.0f)
                                : ObjectAnimator.ofFloat(BoardGameFragment.getDiscardImage(BoardGameFragment.this), "rotationX", 180.0f, 0.0f);
                        AnimatorSet flipSet = new AnimatorSet();
                        flipSet.setDuration(0L);
                        flipSet.playTogether(alphaAnim, rotationAnim);
                        flipSet.start();

                        ObjectAnimator xAnim = ObjectAnimator.ofFloat(StateGameManager.TableArea.getInstance().getTopCard(), "X", BoardGraphicManager.getPositionX(5, 4, -1));
                        ObjectAnimator yAnim = ObjectAnimator.ofFloat(StateGameManager.TableArea.getInstance().getTopCard(), "Y", BoardGraphicManager.getPositionY(5, 4, -1));
                        AnimatorSet moveSet = new AnimatorSet();
                        // The move is started but not awaited. The deal carries on below while the
                        // card is still travelling.
                        moveSet.setDuration(TimingConfig.getInstance().scaleDuration(duration));
                        moveSet.playTogether(xAnim, yAnim);
                        moveSet.start();

                        BoardGameFragment.getDeckCountText(BoardGameFragment.this).setText("107");
                        DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo cardViewTallone CP1 size: " + BoardGameFragment.getDeckCountText(BoardGameFragment.this).getText());
                        // The counter's final margins depend on its measured width and height,
                        // known only after layout. The listener removes itself, so it runs once
                        // per call.
                        ViewTreeObserver viewTreeObserver = BoardGameFragment.getDeckCountText(BoardGameFragment.this).getViewTreeObserver();
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        TextView deckCountText = BoardGameFragment.getDeckCountText(BoardGameFragment.this);
                                        deckCountText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        ((RelativeLayout.LayoutParams) deckCountText.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, deckCountText.getWidth());
                                        ((RelativeLayout.LayoutParams) deckCountText.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, deckCountText.getHeight());
                                        deckCountText.requestLayout();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Order matters: the deal step is reset to 0 and the bottom hand refreshed
                        // before the deal resumes from dealStep.
                        BoardGameFragment.setDealStep(BoardGameFragment.this, 0);
                        BoardGameFragment.this.updateBottomHand(false);
                        BoardGameFragment.continueDeal(BoardGameFragment.this, dealStep);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });

            deckFlipAnimSet.start();
            cardFlipAnimSet.start();
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalMazzoPerLoScartoDuranteLaDistribuzioneInizialeAnimazione");
            e.printStackTrace();
        }
    }

    /**
     * A null card is ignored.
     */
    public final void setCardTouchMode(boolean touchMode, StateGameManager.Card card) {
        if (card == null)
            return;

        try {
            DebugLog.log("BoardGameFragment setTouchMode card.isClickable(): " + card.isClickable());
            card.setTouchMode(touchMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void j0(Bundle savedInstance) {
        super.j0(savedInstance);
        this.C1(false);
    }

    /**
     * Runs only in multiplayer2 mode and only for an opponent's group; the bottom seat uses
     * animateTableDrawBottom. The group's meld must have a non-empty card list, and the group a
     * non-empty card list.
     */
    public final void animateTableDraw(StateGameManager.GroupCard list, int delay, int duration) {
        try {
            if (StateGameManager.getInstance().isMultiplayer2()) {
                if (list != null && list.getPlayerPosition() != 2) {
                    if (list.getMeld() != null && list.getMeld().getCardList() != null && list.getMeld().getCardList().size() != 0 && list.getCards() != null && list.getCards().size() != 0) {
                        if (list.getCard() != null) {
                            StateGameManager.Card cardView = list.getCard();
                            DebugLog.log("BoardGameFragment cartaPescataDalTavoloAnimazione cardView != null: " + (cardView != null));
                            if (cardView == null)
                                return;

                            cardView.setPosition((byte) list.getPlayerPosition());
                            cardView.setSelect(false);
                            cardView.setClickable(false);
                            cardView.setLongClickable(false);
                            int i;
                            // Only the first entry with the same card id is removed. Breaking
                            // right after remove keeps the index valid.
                            for (i = 0; i < this.cardsOnTable.size(); i++) {
                                if (this.cardsOnTable.get(i) != null && ((StateGameManager.Card) this.cardsOnTable.get(i)).getIdCard() == cardView.getIdCard()) {
                                    this.cardsOnTable.remove(i);
                                    DebugLog.log("BoardGameFragment cartaPescataDalTavoloAnimazione cardviewRemoveTavoloBool: true");
                                    break;
                                }
                            }

                            // Seeds 108 and 114 get their face bitmap reloaded by card id. Other
                            // seeds keep their current image.
                            if (cardView.getSeed() == 108) {
                                cardView.setImageBitmap(BitmapManager.getCardBitmap(cardView.getIdCard()));
                            } else if (cardView.getSeed() == 114) {
                                cardView.setImageBitmap(BitmapManager.getCardBitmap(cardView.getIdCard()));
                            }

                            // The card returns to full scale while moving to slot 16 of the owning
                            // seat.
                            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardView, "scaleX", 1.0f);
                            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardView, "scaleY", 1.0f);
                            ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardView, "X", BoardGraphicManager.getPositionX(16, list.getPlayerPosition(), -1));
                            ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardView, "Y", BoardGraphicManager.getPositionY(16, list.getPlayerPosition(), -1));
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                            animSet.setDuration(TimingConfig.getInstance().scaleDuration(duration));
                            animSet.playTogether(new Animator[]{xAnim, yAnim, scaleXAnim, scaleYAnim});
                            animSet.start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalTavoloAnimazione");
            e.printStackTrace();
        }
    }

    /**
     * Clears touch and drag mode on every non-null bottom card and registers its listeners again.
     * Null entries are skipped.
     */
    public final void setClickableCardViewsBottomPlayer() {
        try {
            List players = getPlayerCards((byte) 2);
            for (byte i = 0; i < players.size(); i = (byte) (i + 1)) {
                if (players.get(i) != null) {
                    ((StateGameManager.Card) players.get(i)).setTouchMode(false);
                    ((StateGameManager.Card) players.get(i)).setDragAndDrop(false);
                    registerCardListeners((StateGameManager.Card) players.get(i));
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setClickableCardViewsBottomPlayer");
            e.printStackTrace();
        }
    }

    /**
     * Animates a card the bottom player takes from a group on the table. The same meld and
     * card-list checks as animateTableDraw apply, without the multiplayer or seat checks.
     */
    public final void animateTableDrawBottom(StateGameManager.GroupCard list, int delay, int duration) {
        try {
            if (list != null && list.getMeld() != null && list.getMeld().getCardList() != null && list.getMeld().getCardList().size() != 0 && list.getCards() != null && list.getCards().size() != 0) {
                if (list.getCard() != null) {
                    final StateGameManager.Card cardView = list.getCard();
                    DebugLog.log("BoardGameFragment cartaPescataDalTavoloBottomAnimazione cardView != null: " + (cardView != null));
                    if (cardView == null)
                        return;

                    // Kept for the reorder call at the end, which reads its id.
                    this.lastDiscard = cardView;
                    List cartePlayerBottom = getPlayerCards((byte) 2);
                    if (cartePlayerBottom != null) {
                        cardView.setPosition((byte) 2);
                        // Unlike an opponent's draw, the card arrives selected.
                        cardView.setSelect(true);
                        cardView.setClickable(false);
                        cardView.setLongClickable(false);

                        int i;
                        for (i = 0; i < this.cardsOnTable.size(); i++) {
                            if (this.cardsOnTable.get(i) != null && ((StateGameManager.Card) this.cardsOnTable.get(i)).getIdCard() == cardView.getIdCard()) {
                                this.cardsOnTable.remove(i);
                                DebugLog.log("BoardGameFragment cartaPescataDalTavoloBottomAnimazione cardviewRemoveTavoloBool: true");
                                break;
                            }
                        }

                        if (cardView.getSeed() == 108) {
                            cardView.setImageBitmap(BitmapManager.getCardBitmap(cardView.getIdCard()));
                        } else if (cardView.getSeed() == 114) {
                            cardView.setImageBitmap(BitmapManager.getCardBitmap(cardView.getIdCard()));
                        }
                    }

                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardView, "scaleX", 1.0f);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardView, "scaleY", 1.0f);
                    // Only one axis moves: portrait lifts the card by a quarter of the card height
                    // above the hand slot, landscape shifts it right by the same amount. For
                    // example, cardHeight 200 gives a 50 px offset.
                    ObjectAnimator xAnim = BoardGraphicManager.portrait
                            ? ObjectAnimator.ofFloat(cardView, "Y", BoardGraphicManager.getPositionY(16, 2, -1) - BoardGraphicManager.cardHeight * 0.25f)
                            : ObjectAnimator.ofFloat(cardView, "X", BoardGraphicManager.getPositionX(16, 2, -1) + BoardGraphicManager.cardHeight * 0.25f);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                    animSet.setDuration(TimingConfig.getInstance().scaleDuration(duration));
                    animSet.playTogether(new Animator[]{xAnim, scaleXAnim, scaleYAnim});
                    animSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {
                            try {
                                BoardGameFragment.this.stopDiscardArrowAnimation();
                                // The flag stays false for the length of the animation and is set
                                // back to true in onAnimationEnd.
                                BoardGameFragment.callSetFlagAlt(BoardGameFragment.this, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        // A cancelled AnimatorSet still calls onAnimationEnd, so the action button
                        // and player interaction come back even when the animation is cut short.
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                BoardGameFragment.getActionButton(BoardGameFragment.this).setVisibility(View.VISIBLE);
                                BoardGameFragment.getBoardLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getActionButton(BoardGameFragment.this));
                                if (cardView != null) {
                                    cardView.setTouchMode(false);
                                    cardView.setDragAndDrop(false);
                                    BoardGameFragment.removeCard(BoardGameFragment.this, cardView);
                                }

                                BoardGameFragment.callSetFlagAlt(BoardGameFragment.this, true);
                                BoardGameFragment.this.setPlayerInteractive(true, "onAnimationEnd cartaPescataDalTavoloBottomAnimazione");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }
                    });
                    animSet.start();
                    // The hand reorder starts now with the same delay and duration, so it runs
                    // alongside the card's move rather than after it.
                    animateReorderBottomCards(true, cardsVisibleToPlayer, lastDiscard.getIdCard(), delay, duration, true, "cartaPescataDalTavoloBottomAnimazione");
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalTavoloBottomAnimazione");
            e.printStackTrace();
        }
    }
}
