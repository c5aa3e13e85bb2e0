package unnamed;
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

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;
import java.util.Comparator;
import java.util.List;

public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public TextView roundText;
    public CountDownTimer drawTimer;
    public FrameLayout bottomFrame;
    public FrameLayout leftFrame;
    public FrameLayout levelFramePlayer0;
    public CustomTextView gameModeText;
    public ImageView boardImageA;
    public ImageView boardImageB;
    public ImageView boardImageC;
    public TextView cardCountTopText;
    public LinearLayout aperturaLayout;
    public TextView cardCountLeftText;
    public LinearLayout cardInTableLayout;
    public TextView bottomPlayerLabel;
    public LinearLayout cardOutTableLayout;
    public TextView deckCountText;
    public LinearLayout boardHandLayout;
    public TextView aperturaCountText;
    public LinearLayout actionLayout;
    public TextView bottomScoreLabel;
    public LinearLayout endOfGameLayout;
    public TextView boardLayout;
    public LinearLayout bottomPlayerLayout;
    public TextView chiusuraValueLeftText;
    public TextView chiusuraValueRightText;
    public TextView bottomScoreValue;
    public TextView leftPlayerCardsView;
    public TextView rightPlayerCardsView;
    public TextView bottomPlayerCardsView;
    public StateGameManager.Card[] cards;
    public TextView seatText;
    public MainActivity mainActivity;
    public ImageView deckImage;
    public ImageButton cancelButton;
    public ImageButton aperturaCancelButton;
    public Animation fadeAnimation;
    public TextView countDownLabel;
    public CustomButton jollyButton;
    public CustomButton continueButton;
    public CustomButton actionButton;
    public CustomButton buttonLeft;
    public ImageView arrowImage;
    public ImageView discardArrow;
    public SquareProgressBar topPlayerPhoto;
    public SquareProgressBar leftPlayerPhoto;
    public SquareProgressBar bottomPlayerPhoto;
    public RelativeLayout boardLayout2;
    public SquareProgressBar rightPlayerPhoto;
    public CustomTextView topPlayerName;
    public CustomTextView leftPlayerName;
    public CustomTextView rightPlayerName;
    public int boardPadding;
    public final List cardsOnTable;
    public boolean animating;
    public boolean cardsVisibleToPlayer;
    public boolean drawAnimationActive;
    public boolean discardArrowStopped;
    public StateGameManager.Card acquiredDiscardCard;
    public StateGameManager.Card lastDiscard;
    public int cardsDealt;
    public int seatCount;
    public boolean cardsPlaced;
    public int drawCountA;
    public int currentPlayer;
    public int lastDiscardIndex;
    public boolean isStopped;
    public boolean sortLocked;
    public boolean dealInProgress;
    public List animationSets;
    public List animators;

    // Orders cards by symbol, placing null cards last.
    public class CardComparator implements Comparator {
        public int compareCards(StateGameManager.Card card, StateGameManager.Card card2) {
            // Two nulls compare equal; a single null always ranks after any real card, whichever
            // argument it is.
            if (card == null && card2 == null) {
                return 0;
            }
            if (card == null) {
                return 1;
            }
            if (card2 == null) {
                return -1;
            }
            // If reading a symbol throws, the pair is treated as equal rather than aborting the
            // sort.
            try {
                return card.getSymbol() != card2.getSymbol() ? card.getSymbol() > card2.getSymbol() ? 1 : -1 : 0;
            } catch (Exception exception) {
                exception.printStackTrace();
                return 0;
            }
        }

        @Override
        public int compare(Object object, Object object2) {
            return compareCards((StateGameManager.Card) object, (StateGameManager.Card) object2);
        }
    }

    /**
     * Resets the board for a new hand and starts the deal from seat n. If the match has already
     * ended, it shows the round summary instead of dealing.
     */
    public void arrangeCardsOnTable(int n) {
        try {
            this.drawAnimationActive = false;
            this.acquiredDiscardCard = null;
            this.lastDiscard = null;
            TimingConfig.getInstance().init();
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavoloDaGioco widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavoloDaGioco heightLayoutInPixel: " + BoardGraphicManager.layoutHeight);
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavoloDaGioco widthScaledHideCardInPixel: " + BoardGraphicManager.hiddenCardWidth);
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavoloDaGioco heightScaledHideCardInPixel: " + BoardGraphicManager.layoutWidth);
            ((FrameLayout.LayoutParams) boardLayout2.getLayoutParams()).width = BoardGraphicManager.layoutWidth + (BoardGraphicManager.expandedCardHeight + boardPadding) * 2;
            ((FrameLayout.LayoutParams) boardLayout2.getLayoutParams()).height = BoardGraphicManager.layoutHeight + BoardGraphicManager.expandedCardHeight;
            boardLayout2.requestLayout();
            this.animating = false;
            this.cardsPlaced = false;
            this.lastDiscardIndex = -10;

            // Either list may not exist yet, so each is cleared only when present.
            if (this.animationSets != null) {
                this.animationSets.clear();
            }
            if (this.animators != null) {
                this.animators.clear();
            }

            // Falls back to the application's activity. If both are null, the photo calls below
            // dereference a null activity, and the outer catch abandons the rest of the setup.
            if (this.mainActivity == null) {
                if (CustomApplication.getMainActivity() != null) {
                    this.mainActivity = CustomApplication.getMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment disposizioneCarteSulTavoloDaGioco mainActivity == null");
                }
            }
            cardsOnTable.clear();
            for (byte b = 0; b < cards.length; ++b) {
                if (cards[b] != null) {

                    // Only cards of these two seeds get their bitmap reloaded from their id.
                    if (cards[b].getSeed() == 108) {
                        cards[b].setImageBitmap(BitmapManager.getCardBitmap(cards[b].getIdCard()));
                    } else if (cards[b].getSeed() == 114) {
                        cards[b].setImageBitmap(BitmapManager.getCardBitmap(cards[b].getIdCard()));
                    }
                    // Every card starts unselected, untappable, hidden and untinted, so nothing
                    // from the previous hand stays interactive.
                    cards[b].setSelect(false);
                    cards[b].setClickable(false);
                    cards[b].setLongClickable(false);
                    cards[b].setVisibility(View.INVISIBLE);
                    if (cards[b].getDrawable() != null) {
                        cards[b].getDrawable().setColorFilter(null);
                    }
                    // Each card is snapped instantly, with duration 0, onto the deck position at
                    // normal scale, so the deal animation starts every card from the deck.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(cards[b], "X",
                            BoardGraphicManager.getPositionX(4, 4, -1));
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(cards[b], "Y",
                            BoardGraphicManager.getPositionY(4, 4, -1));

                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(cards[b], "scaleX", 1.0f);
                    ObjectAnimator animator4 = ObjectAnimator.ofFloat(cards[b], "scaleY", 1.0f);
                    ObjectAnimator animator5;
                    // In landscape the whole board is drawn turned 90 degrees, so the cards are
                    // turned with it.
                    if (BoardGraphicManager.portrait) {
                        animator5 = ObjectAnimator.ofFloat(cards[b], "rotation", 0.0f);
                    } else {
                        animator5 = ObjectAnimator.ofFloat(cards[b], "rotation", 90.0f);
                    }

                    // A pivot at the top-left corner makes the 90 degree turn happen around the
                    // same corner the X/Y position refers to.
                    cards[b].setPivotX(0.0f);
                    cards[b].setPivotY(0.0f);

                    AnimatorSet animatorSet23 = new AnimatorSet();
                    animatorSet23.setDuration(0);
                    if (animator5 == null) {
                        animatorSet23.playTogether(animator, animator2, animator3, animator4);
                    } else {
                        animatorSet23.playTogether(animator, animator2, animator3, animator4, animator5);
                    }
                    animatorSet23.start();
                }
            }
            jollyButton.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
            continueButton.setVisibility(View.INVISIBLE);
            buttonLeft.setVisibility(View.INVISIBLE);
            this.bottomPlayerLayout.setAlpha(0.0f);
            this.endOfGameLayout.setAlpha(0.0f);

            this.arrowImage.setVisibility(View.INVISIBLE);
            this.discardArrow.setVisibility(View.INVISIBLE);

            // The remaining stock count stays on screen only when the match has ended. Otherwise
            // it is overwritten just before the deal starts.
            this.deckCountText.setText("" + StateGameManager.StockPile.getInstance().size3());

            this.cardCountTopText.setVisibility(View.INVISIBLE);
            this.cardCountLeftText.setVisibility(View.INVISIBLE);
            this.bottomPlayerLabel.setVisibility(View.INVISIBLE);

            // Photos for all four seats are set here. Seat 2 is set again further down with the
            // user's own photo, so that later call decides what the bottom seat shows.
            setPlayerProfilePhotoUri(mainActivity.getPlayerPhotoUri((byte) 0), (byte) 0);
            setPlayerProfilePhotoUri(mainActivity.getPlayerPhotoUri((byte) 2), (byte) 2);
            setPlayerProfilePhotoUri(mainActivity.getPlayerPhotoUri((byte) 3), (byte) 3);
            setPlayerProfilePhotoUri(mainActivity.getPlayerPhotoUri((byte) 1), (byte) 1);

            // Cleared before the deal so no turn progress from the previous hand stays visible.
            resetProgress();

            this.aperturaCountText.setText("0");
            this.aperturaCountText.setVisibility(View.INVISIBLE);

            this.aperturaCancelButton.setVisibility(View.INVISIBLE);
            this.cancelButton.setVisibility(View.INVISIBLE);
            this.actionLayout.setVisibility(View.INVISIBLE);
            this.aperturaLayout.setVisibility(View.VISIBLE);
            this.aperturaLayout.setClickable(true);
            this.boardHandLayout.setClickable(false);
            this.cardInTableLayout.setClickable(false);
            this.cardOutTableLayout.setClickable(false);
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo pozzoCardOutTableBoardGameLinearLayout.setClickable: " + cardOutTableLayout.isClickable());
            this.boardImageA.setVisibility(View.INVISIBLE);
            this.boardImageB.setVisibility(View.INVISIBLE);
            this.boardImageC.setVisibility(View.INVISIBLE);

            // Must be reset before the four additions below. With all four seats in play it ends
            // at 4 * 13 = 52, and with one seat out at 39.
            this.drawCountA = 0;
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo isTopPlayerInGame: " + StateGameManager.ScoreSummary.getInstance().isTopUnderLimit());
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo isLeftPlayerInGame: " + StateGameManager.ScoreSummary.getInstance().isLeftUnderLimit());
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo isBottomPlayerInGame: " + StateGameManager.ScoreSummary.getInstance().isBottomUnderLimit());
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo isRightPlayerInGame: " + StateGameManager.ScoreSummary.getInstance().isRightUnderLimit());

            // Every seat still in the game is dealt 13 cards
            this.topPlayerPhoto.setVisibility((StateGameManager.ScoreSummary.getInstance().isTopUnderLimit()) ? View.VISIBLE : View.INVISIBLE);
            this.drawCountA += (StateGameManager.ScoreSummary.getInstance().isTopUnderLimit()) ? 13 : 0;
            this.leftPlayerPhoto.setVisibility((StateGameManager.ScoreSummary.getInstance().isLeftUnderLimit()) ? View.VISIBLE : View.INVISIBLE);
            this.drawCountA += (StateGameManager.ScoreSummary.getInstance().isLeftUnderLimit()) ? 13 : 0;
            this.bottomPlayerPhoto.setVisibility((StateGameManager.ScoreSummary.getInstance().isBottomUnderLimit()) ? View.VISIBLE : View.INVISIBLE);
            this.drawCountA += (StateGameManager.ScoreSummary.getInstance().isBottomUnderLimit()) ? 13 : 0;
            this.rightPlayerPhoto.setVisibility((StateGameManager.ScoreSummary.getInstance().isRightUnderLimit()) ? View.VISIBLE : View.INVISIBLE);
            this.drawCountA += (StateGameManager.ScoreSummary.getInstance().isRightUnderLimit()) ? 13 : 0;

            this.bottomScoreLabel.setAlpha(0.0f);
            this.boardLayout.setAlpha(0.0f);
            this.chiusuraValueRightText.setAlpha(0.0f);
            this.chiusuraValueLeftText.setAlpha(0.0f);

            updateScores();

            // A view's size is only known after layout, so each label is placed from inside a
            // global layout callback. The callback removes itself on its first run, so the margins
            // are applied only once per registration.
            ViewTreeObserver bottomScoreObserver = bottomScoreValue.getViewTreeObserver();
            if (bottomScoreObserver.isAlive()) {
                bottomScoreObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The measured width and height are stored before computing the
                            // margins, because the position helpers take the label's own size as
                            // their last argument.
                            BoardGameFragment.getRightNameView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            BoardGameFragment.setBottomScore(BoardGameFragment.this, BoardGameFragment.getRightNameView(BoardGameFragment.this).getWidth());
                            BoardGameFragment.setPassCount(BoardGameFragment.this, BoardGameFragment.getRightNameView(BoardGameFragment.this).getHeight());
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getRightNameView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19, 0, BoardGameFragment.getBottomScore(BoardGameFragment.this));
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getRightNameView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19, 0, BoardGameFragment.getPassCount(BoardGameFragment.this));
                            BoardGameFragment.getRightNameView(BoardGameFragment.this).requestLayout();
                            // In landscape the label is turned 90 degrees around its top-left
                            // corner, matching the rotated board.
                            if (!BoardGraphicManager.portrait) {
                                BoardGameFragment.getRightNameView(BoardGameFragment.this).setPivotX(0.0f);
                                BoardGameFragment.getRightNameView(BoardGameFragment.this).setPivotY(0.0f);

                                ObjectAnimator animator5 = ObjectAnimator.ofFloat(BoardGameFragment.getRightNameView(BoardGameFragment.this), "rotation", 90.0f);
                                animator5.setDuration(0);
                                animator5.start();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }

            ViewTreeObserver leftCardsObserver = leftPlayerCardsView.getViewTreeObserver();
            if (leftCardsObserver.isAlive()) {
                leftCardsObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            BoardGameFragment.getPointsView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            BoardGameFragment.setLeftScore(BoardGameFragment.this, BoardGameFragment.getPointsView(BoardGameFragment.this).getWidth());
                            BoardGameFragment.setRoundCount(BoardGameFragment.this, BoardGameFragment.getPointsView(BoardGameFragment.this).getHeight());
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getPointsView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19, 1, BoardGameFragment.getLeftScore(BoardGameFragment.this));
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getPointsView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19, 1, BoardGameFragment.getRoundCount(BoardGameFragment.this));
                            BoardGameFragment.getPointsView(BoardGameFragment.this).requestLayout();
                            if (!BoardGraphicManager.portrait) {
                                BoardGameFragment.getPointsView(BoardGameFragment.this).setPivotX(0.0f);
                                BoardGameFragment.getPointsView(BoardGameFragment.this).setPivotY(0.0f);
                                ObjectAnimator animator5 = ObjectAnimator.ofFloat(BoardGameFragment.getPointsView(BoardGameFragment.this), "rotation", 90.0f);
                                animator5.setDuration(0);
                                animator5.start();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }

            ViewTreeObserver rightCardsObserver = rightPlayerCardsView.getViewTreeObserver();
            if (rightCardsObserver.isAlive()) {
                rightCardsObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            BoardGameFragment.getRoundView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            BoardGameFragment.setTopScore(BoardGameFragment.this, BoardGameFragment.getRoundView(BoardGameFragment.this).getWidth());
                            BoardGameFragment.setSeatCount(BoardGameFragment.this, BoardGameFragment.getRoundView(BoardGameFragment.this).getHeight());
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getRoundView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19, 2, BoardGameFragment.getTopScore(BoardGameFragment.this));
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getRoundView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19, 2, BoardGameFragment.getSeatCount(BoardGameFragment.this));
                            BoardGameFragment.getRoundView(BoardGameFragment.this).requestLayout();
                            if (!BoardGraphicManager.portrait) {
                                BoardGameFragment.getRoundView(BoardGameFragment.this).setPivotX(0.0f);
                                BoardGameFragment.getRoundView(BoardGameFragment.this).setPivotY(0.0f);
                                ObjectAnimator animator5 = ObjectAnimator.ofFloat(BoardGameFragment.getRoundView(BoardGameFragment.this), "rotation", 90.0f);
                                animator5.setDuration(0);
                                animator5.start();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }

            ViewTreeObserver bottomCardsObserver = bottomPlayerCardsView.getViewTreeObserver();
            if (bottomCardsObserver.isAlive()) {
                bottomCardsObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            BoardGameFragment.getHandView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            BoardGameFragment.setRightScore(BoardGameFragment.this, BoardGameFragment.getHandView(BoardGameFragment.this).getWidth());
                            BoardGameFragment.setTurnCount(BoardGameFragment.this, BoardGameFragment.getHandView(BoardGameFragment.this).getHeight());
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getHandView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19, 3, BoardGameFragment.getRightScore(BoardGameFragment.this));
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getHandView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19, 3, BoardGameFragment.getTurnCount(BoardGameFragment.this));
                            BoardGameFragment.getHandView(BoardGameFragment.this).requestLayout();
                            if (!BoardGraphicManager.portrait) {
                                BoardGameFragment.getHandView(BoardGameFragment.this).setPivotX(0.0f);
                                BoardGameFragment.getHandView(BoardGameFragment.this).setPivotY(0.0f);
                                ObjectAnimator animator5 = ObjectAnimator.ofFloat(BoardGameFragment.getHandView(BoardGameFragment.this), "rotation", 90.0f);
                                animator5.setDuration(0);
                                animator5.start();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                });
            }

            // Opponent names and levels are shown only in this multiplayer mode. Otherwise all of
            // them are hidden with GONE.
            if (StateGameManager.getInstance().isMultiplayer2()) {

                // A name is shown only when it is non-null and non-empty, the seat is still under
                // the score limit, and that player is active. Any failing condition hides the
                // name.
                if (Multiplayer2GameManager.getInstance().getPlayerName(0) != null && !Multiplayer2GameManager.getInstance().getPlayerName(0).equals("") && StateGameManager.ScoreSummary.getInstance().isTopUnderLimit() && Multiplayer2GameManager.getInstance().isPlayerActiveAt((byte) 0)) {
                    setPlayerNameInBoard(0, Multiplayer2GameManager.getInstance().getPlayerName(0));
                } else {
                    this.topPlayerName.setVisibility(View.GONE);
                }
                if (Multiplayer2GameManager.getInstance().getPlayerName(1) != null && !Multiplayer2GameManager.getInstance().getPlayerName(1).equals("") && StateGameManager.ScoreSummary.getInstance().isLeftUnderLimit() && Multiplayer2GameManager.getInstance().isPlayerActiveAt((byte) 1)) {
                    setPlayerNameInBoard(1, Multiplayer2GameManager.getInstance().getPlayerName(1));
                } else {
                    this.leftPlayerName.setVisibility(View.GONE);
                }
                if (Multiplayer2GameManager.getInstance().getPlayerName(3) != null && !Multiplayer2GameManager.getInstance().getPlayerName(3).equals("") && StateGameManager.ScoreSummary.getInstance().isRightUnderLimit() && Multiplayer2GameManager.getInstance().isPlayerActiveAt((byte) 3)) {
                    setPlayerNameInBoard(3, Multiplayer2GameManager.getInstance().getPlayerName(3));
                } else {
                    this.rightPlayerName.setVisibility(View.GONE);
                }

                // A negative level means the level frame is not shown.
                if (Multiplayer2GameManager.getInstance().getPlayerLevel(0) >= 0 && StateGameManager.ScoreSummary.getInstance().isTopUnderLimit() && Multiplayer2GameManager.getInstance().isPlayerActiveAt((byte) 0)) {
                    setPlayerLevelInBoard(0);
                } else {
                    this.levelFramePlayer0.setVisibility(View.GONE);
                }
                if (Multiplayer2GameManager.getInstance().getPlayerLevel(1) >= 0 && StateGameManager.ScoreSummary.getInstance().isLeftUnderLimit() && Multiplayer2GameManager.getInstance().isPlayerActiveAt((byte) 1)) {
                    setPlayerLevelInBoard(1);
                } else {
                    this.bottomFrame.setVisibility(View.GONE);
                }
                if (Multiplayer2GameManager.getInstance().getPlayerLevel(3) >= 0 && StateGameManager.ScoreSummary.getInstance().isRightUnderLimit() && Multiplayer2GameManager.getInstance().isPlayerActiveAt((byte) 3)) {
                    setPlayerLevelInBoard(3);
                } else {
                    this.leftFrame.setVisibility(View.GONE);
                }
            } else {
                this.topPlayerName.setVisibility(View.GONE);
                this.leftPlayerName.setVisibility(View.GONE);
                this.rightPlayerName.setVisibility(View.GONE);
                this.levelFramePlayer0.setVisibility(View.GONE);
                this.bottomFrame.setVisibility(View.GONE);
                this.leftFrame.setVisibility(View.GONE);
            }

            // The user's own name, photo and level for seat 2 are set in every mode, after the
            // opponents.
            setUserPlayerProfileName(Multiplayer2GameManager.getInstance().getUserName());
            setPlayerProfilePhotoUri(Multiplayer2GameManager.getInstance().getPhotoUri(), (byte) 2);
            setPlayerLevelInBoard(2);

            // An ended match returns here, before dealInProgress is set and before the table is
            // disabled.
            if (StateGameManager.getInstance().getGameState().isMatchEnded()) {
                showRoundSummary(StateGameManager.ScoreSummary.getInstance().isBottomWon(), StateGameManager.ScoreSummary.getInstance().isNullMatch());
                return;
            }
            // The table and the cards are locked for the whole deal. They are unlocked only after
            // the last card has been dealt.
            this.dealInProgress = true;

            enableTable(false);
            setCardsEnabled(false);

            this.setDealer((byte) n);

            this.deckCountText.setText("108");

            // Kicks off the chain of per-card deal animations, starting from seat n.
            scheduleCardDistribution(200, n);
        } catch (Exception exception) {
            Log.e("Scala40", "Exception BoardGameFragment disposizioneCarteSulTavoloDaGioco: " + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Stops offering the discard pick. It hides the arrow, makes both pile layouts untappable, and
     * removes the listener from the top table card, so a late tap cannot take it.
     */
    public void stopDiscardArrowAnimation() {
        try {
            DebugLog.log("BoardGameFragment stopAnimazioneFrecciaScarto");
            this.discardArrowStopped = true;
            if (this.discardArrow != null) {
                this.discardArrow.setVisibility(View.INVISIBLE);
            }
            this.cardInTableLayout.setClickable(false);
            this.cardOutTableLayout.setClickable(false);
            if (StateGameManager.TableArea.getInstance().getTopCard() != null) {
                StateGameManager.TableArea.getInstance().getTopCard().setClickable(false);
                StateGameManager.TableArea.getInstance().getTopCard().setOnClickListener(null);
            }
            DebugLog.log("BoardGameFragment stopAnimazioneFrecciaScarto pozzoCardOutTableBoardGameLinearLayout.setClickable: " + cardOutTableLayout.isClickable());
        } catch (Exception exception) {
            Log.e("Scala40", "Exception BoardGameFragment stopAnimazioneFrecciaScarto");
            exception.printStackTrace();
        }
    }

    /**
     * Called once per card during the deal. currentPlayer counts the cards dealt so far, and n is
     * the seat that received the previous card.
     */
    public final void animateCardDistribution(int n) {
        try {
            // When the fragment is stopped or the activity is closing, this call returns without
            // dealing or finishing anything.
            if (this.isStopped || CustomApplication.getMainActivity() == null || CustomApplication.getMainActivity().isShuttingDown()) {
                return;
            }
            DebugLog.log("BoardGameFragment distribuzioneCarteAiGiocatoriAnimazione posizioneGiocatoreParam: " + n);
            resetProgress();
            // On the very first call the count is 0, so the card goes to seat n itself and the
            // activity is told the deal has started. Later calls first advance past seats that are
            // out of the game.
            if (this.currentPlayer > 0) {
                // Move on to the next seat that is still in the game
                for (int i = 0; i < 4; ++i) {
                    n = CardFormatter.nextPlayer((byte) n);
                    boolean b = false;
                    // Seat numbers map as 0 top, 1 left, 2 bottom; any other value is treated as
                    // right.
                    if (n == 0) {
                        b = StateGameManager.ScoreSummary.getInstance().isTopUnderLimit();
                    } else if (n == 1) {
                        b = StateGameManager.ScoreSummary.getInstance().isLeftUnderLimit();
                    } else if (n == 2) {
                        b = StateGameManager.ScoreSummary.getInstance().isBottomUnderLimit();
                    } else {
                        b = StateGameManager.ScoreSummary.getInstance().isRightUnderLimit();
                    }
                    if (b) {
                        break;
                    }
                }
            } else {
                if (mainActivity != null) {
                    this.mainActivity.onCardDistributionStarted();
                }
            }
            // True only on the call made after the first card was dealt, so the game mode label is
            // set and placed once per deal.
            if (this.currentPlayer == 1) {
                // A value above 1 for OPZIONE_PUNTEGGIO_FINE_PARTITA selects the points-match
                // label followed by the value, for example ", 101". A value of 1 or less selects
                // the quick-game label with no number.
                gameModeText.setText(T(it.dt.scala40.ui.R.string.app_name) + ":  " + T((StateGameManager.StateGame.getInstance().getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue() > 1) ? it.dt.scala40.ui.R.string.partita_a_punti_button_menu : it.dt.scala40.ui.R.string.partita_veloce_button_menu) + ((StateGameManager.StateGame.getInstance().getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue() > 1) ? ", " + StateGameManager.StateGame.getInstance().getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA") : ""));
                ViewTreeObserver gameModeObserver = gameModeText.getViewTreeObserver();
                if (gameModeObserver.isAlive()) {
                    gameModeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                BoardGameFragment.getMessageText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                BoardGameFragment.getMessageText(BoardGameFragment.this).setVisibility(View.VISIBLE);
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getMessageText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(24, 2, (BoardGraphicManager.portrait) ? BoardGameFragment.getMessageText(BoardGameFragment.this).getWidth() : BoardGameFragment.getMessageText(BoardGameFragment.this).getHeight());
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getMessageText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(24, 2, (BoardGraphicManager.portrait) ? BoardGameFragment.getMessageText(BoardGameFragment.this).getHeight() : BoardGameFragment.getMessageText(BoardGameFragment.this).getWidth());
                                BoardGameFragment.getMessageText(BoardGameFragment.this).requestLayout();
                                if (!BoardGraphicManager.portrait) {
                                    BoardGameFragment.getMessageText(BoardGameFragment.this).setPivotX(0.0f);
                                    BoardGameFragment.getMessageText(BoardGameFragment.this).setPivotY(0.0f);
                                    ObjectAnimator animator5 = ObjectAnimator.ofFloat(BoardGameFragment.getMessageText(BoardGameFragment.this), "rotation", 90.0f);
                                    animator5.setDuration(0);
                                    animator5.start();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
                }
            }

            // The count is incremented before the comparison. With drawCountA = 52, calls 1
            // through 52 each deal one card, and the 53rd call falls through to end the deal.
            if (++this.currentPlayer <= drawCountA) {
                this.animateDrawnCard((byte) n, false, 0, 200, true);
                return;
            }
            // The deal is finished: cards are re-enabled and the bottom hand is reordered.
            this.dealInProgress = false;
            this.setCardsEnabled(true);
            this.animateReorderBottomCards(true, this.cardsVisibleToPlayer, -1, 0, 0, false, "distribuzioneCarteAiGiocatoriAnimazione");
            // All bottom cards are made untappable first, and then only the bottom player's own
            // cards are made tappable, so the order of these two calls matters.
            this.setBottomCardsClickable(false);
            this.setBottomPlayerCardsClickable();

            this.cardsPlaced = false;
            if (this.mainActivity == null) {
                if (CustomApplication.getMainActivity() != null) {
                    this.mainActivity = CustomApplication.getMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment distribuzioneCarteAiGiocatoriAnimazione mainActivity == null");
                }
            }
            // The turn indication is shown only when the turn belongs to seat 2, the bottom seat.
            if (StateGameManager.StateGame.getInstance().getIntegerValue("giocatore_di_turno").intValue() == 2) {
                setIndicationMessage(true, true, false, false);
            }
            // The first turn is started only after the deal has fully ended. With no activity, the
            // game waits without starting a turn.
            if (this.mainActivity != null) {
                this.mainActivity.startNextGameTurn("disposizioneCarteSulTavolo");
            }
            return;
        } catch (Exception exception) {
            Log.e("Scala40", "Exception BoardGameFragment distribuzioneCarteAnimazione: " + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Hides the continue button and the countdown, and cancels the timer. Each of these steps is
     * skipped when its view or timer is null.
     */
    public final void stopDealTimer() {
        try {
            this.continueButton.setVisibility(View.GONE);
            if (this.countDownLabel != null) {
                this.countDownLabel.setVisibility(View.GONE);
            }
            if (this.drawTimer != null) {
                this.drawTimer.cancel();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
