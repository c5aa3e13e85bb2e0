package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the game board. It animates cards, scores and end-of-hand summaries, and it is also
 * the listener for clicks, touches and dialog buttons. Animation delays are given unscaled and go
 * through TimingConfig only when a set is built.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public CountDownTimer actionTimer;
    public CountDownTimer animationTimer;
    public CountDownTimer continueTimer;
    public ErrorHandler errorHandler;
    public ImageView playerImage0;
    public ImageView playerImage1;
    public ImageView playerImage3;
    public ImageView resultFaceImage;
    public TextView playerLabel0;
    public TextView playerLabel1;
    public TextView playerLabel3;
    public TextView pointsText0;
    public LinearLayout summaryLayout;
    public TextView pointsText2;
    public LinearLayout summaryPanel;
    public TextView pointsText1;
    public TextView pointsText3;
    public JollyOptionsDialog jollyOptionsDialog;
    public TextView scoreText;
    public TextView resultText;
    public MainActivity mainActivity;
    public ImageView iconImage;
    public ImageButton firstImageButton;
    public ImageButton secondImageButton;
    public Animation animation;
    public TextView readyText;
    public TextView statusText;
    public CustomButton continueButton;
    public CustomButton readyButton;
    public CustomButton newGameButton;
    public RelativeLayout boardLayout;
    public CountDownTimer turnTimer;
    public CustomTextView titleText;
    public Toast firstToast;
    public Toast secondToast;
    public Toast thirdToast;
    public boolean isStarted;
    public boolean isEnded;
    public boolean isPlayerTurn;
    public boolean isWaiting;
    public int pointsTextWidth;
    public int pointsTextHeight;
    public int turnCount;
    public boolean isStopping;
    public boolean canContinue;
    public List animatorSets;

    /**
     * Moves the remaining cards of a player to their final positions at the end of the game
     * and shows the points they are worth next to them.
     */
    public final void listRemainingCardsAtGameEnd(List cards, int points, int position, int delay) {
        try {
            ImageView playerImage;
            TextView playerLabel;
            if (position != 0) {
                if (position != 1) {
                    if (position != 3) {
                        playerImage = null;
                        playerLabel = null;
                    } else {
                        playerImage = playerImage3;
                        playerLabel = playerLabel3;
                    }
                } else {
                    playerImage = playerImage1;
                    playerLabel = playerLabel1;
                }
            } else {
                playerImage = playerImage0;
                playerLabel = playerLabel0;
            }
            // Seat 2 has no avatar branch, so only seats 0, 1 and 3 slide their image out and fade
            // their name over 400.
            if (playerImage != null && playerLabel != null && !isStopping) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(playerLabel, "alpha", new float[]{1.0F, 0.0F});
                AnimatorSet set = new AnimatorSet();
                set.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                set.setDuration(TimingConfig.getInstance().scaleDuration(400));
                animatorSets.add(set);
                // In horizontal layout seats 1 and 3 slide along X and seat 0 along Y. In vertical
                // layout the axes swap.
                if (TableGeometry.isHorizontal) {
                    if (position != 1 && position != 3) {
                        if (position == 0) {
                            set.playTogether(ObjectAnimator.ofFloat(playerImage, "Y",
                                    new float[]{TableGeometry.getLeft(1, 0, -1) * -2}), animator);
                        }
                    } else {
                        set.playTogether(ObjectAnimator.ofFloat(playerImage, "X",
                                new float[]{position == 1 ? (float) (TableGeometry.getLeft(1, 1, -1) * 2)
                                        : TableGeometry.getLeft(1, 3, -1) * 2}), animator);
                    }
                } else if (position != 1 && position != 3) {
                    if (position == 0) {
                        set.playTogether(ObjectAnimator.ofFloat(playerImage, "X",
                                new float[]{TableGeometry.getLeft(1, 0, -1) + TableGeometry.getHeight(2) * 2}),
                                animator);
                    }
                } else {
                    set.playTogether(ObjectAnimator.ofFloat(playerImage, "Y",
                            new float[]{position == 1 ? (float) (TableGeometry.getHeight(2) * -2)
                                    : TableGeometry.getTop(1, 3, -1) + TableGeometry.getHeight(2) * 2}), animator);
                }
                set.start();
            }
            StateGameManager.Card lastCard = null;
            StateGameManager.Card firstCard = null;
            for (int index = 0; cards != null && index < cards.size(); index++) {
                StateGameManager.Card cardInfo = (StateGameManager.Card) cards.get(index);
                if (cardInfo != null) {
                    // Stopping mid-list leaves the remaining cards where they are and skips the
                    // points label entirely.
                    if (isStopping) {
                        return;
                    }
                    if (firstCard == null) {
                        firstCard = cardInfo;
                    }
                    StateGameManager.Card cardView = findCardView(cardInfo.getIdCard());
                    // lastCard moves forward even when no view is found. firstCard and lastCard
                    // follow the card infos, not the views on the board.
                    if (cardView == null) {
                        lastCard = cardInfo;
                    } else {
                        boardLayout.bringChildToFront(cardView);
                        cardView.setVisibility(0);
                        cardView.setPosition((byte) 4);
                        cardView.setSelect(false);
                        cardView.setClickable(false);
                        cardView.setLongClickable(false);
                        cardView.setOnTouchListener(null);
                        cardView.setOnClickListener(null);
                        cardView.setTouchMode(false);
                        cardView.setDragAndDrop(false);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(cardView, "scaleX", new float[]{0.9F});
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(cardView, "scaleY", new float[]{0.9F});
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(cardView, "X",
                                new float[]{cardInfo.getLeftMargin()});
                        ObjectAnimator animator3 = ObjectAnimator.ofFloat(cardView, "Y",
                                new float[]{cardInfo.getTopMargin()});
                        // Each card starts 100 later than the previous one. With an initial delay
                        // of 500, cards start at 600, 700, 800 and so on, before scaling.
                        delay += 100;
                        AnimatorSet set = new AnimatorSet();
                        set.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                        set.setDuration(TimingConfig.getInstance().scaleDuration(1000));
                        set.playTogether(animator, animator1, animator2, animator3);
                        animatorSets.add(set);
                        set.start();
                        lastCard = cardInfo;
                    }
                }
            }
            // position of the points label for the given player
            int labelX;
            int labelY;
            TextView pointsText;
            int topOffset;
            int extra;
            if (position != 0) {
                if (position != 1) {
                    if (position == 2) {
                        pointsText = pointsText2;
                        if (TableGeometry.isHorizontal) {
                            // Horizontal centring across the screen. Example: width 1080 and label
                            // width 80 give x = 500.
                            labelX = (TableGeometry.screenWidth - pointsTextWidth) / 2;
                            labelY = TableGeometry.getTop(0, 2, -1);
                        } else {
                            int left = TableGeometry.getLeft(0, 2, -1);
                            labelX = TableGeometry.offsetLeft + left;
                            topOffset = TableGeometry.getTop(7, 4, -1);
                            // Centres the label in the table height left after three card gaps.
                            // Example: height 600, gap 10, label width 40 gives (600 - 30 - 40) /
                            // 2 = 265 below the top offset.
                            extra = (TableGeometry.getHeight(0) - TableGeometry.cardGap * 3 - pointsTextWidth) / 2;
                            labelY = extra + topOffset;
                        }
                    } else if (position != 3) {
                        labelX = 0;
                        labelY = 0;
                        pointsText = null;
                    } else {
                        pointsText = pointsText3;
                        // Seats 1 and 3 anchor the label on the first card. Seat 0 anchors it on
                        // the last card.
                        if (firstCard == null) {
                            labelX = 0;
                            labelY = 0;
                        } else if (TableGeometry.isHorizontal) {
                            labelX = firstCard.getLeftMargin() - pointsTextWidth;
                            labelY = firstCard.getTopMargin();
                        } else {
                            labelX = firstCard.getLeftMargin() - TableGeometry.labelMargin;
                            labelY = firstCard.getTopMargin() - pointsTextWidth - TableGeometry.labelMargin;
                        }
                    }
                } else {
                    pointsText = pointsText1;
                    if (firstCard == null) {
                        labelX = 0;
                        labelY = 0;
                    } else if (TableGeometry.isHorizontal) {
                        labelX = firstCard.getLeftMargin() + TableGeometry.getWidth(3);
                        labelY = firstCard.getTopMargin();
                    } else {
                        labelX = firstCard.getLeftMargin() - TableGeometry.labelMargin;
                        labelY = firstCard.getTopMargin() + TableGeometry.getWidth(3) + TableGeometry.labelMargin;
                    }
                }
            } else {
                pointsText = pointsText0;
                if (lastCard == null) {
                    labelX = 0;
                    labelY = 0;
                } else if (!TableGeometry.isHorizontal) {
                    labelX = lastCard.getLeftMargin() - TableGeometry.labelMargin;
                    topOffset = lastCard.getTopMargin() + TableGeometry.getWidth(3);
                    extra = TableGeometry.labelMargin;
                    labelY = extra + topOffset;
                } else {
                    labelX = lastCard.getLeftMargin() + TableGeometry.getWidth(3) + TableGeometry.labelMargin;
                    // Centres the label vertically on the card. Example: card height 120 and label
                    // height 40 give a 40 offset.
                    labelY = lastCard.getTopMargin() + (TableGeometry.getHeight(3) - pointsTextHeight) / 2;
                }
            }
            if (pointsText != null && !isStopping) {
                // This reads as (lastCard == null && position != 2) || points <= 0. The label is
                // cleared when there are no points, or when a seat other than 2 had no card info.
                // Seat 2 is placed from table geometry, so it needs no card.
                if (lastCard == null && position != 2 || points <= 0) {
                    pointsText.setText("");
                } else {
                    pointsText.setText("+" + points);
                    boardLayout.bringChildToFront(pointsText);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(pointsText, "X", new float[]{labelX});
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(pointsText, "Y", new float[]{labelY});
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(pointsText, "alpha", new float[]{0.0F, 1.0F});
                    // The label waits until the last card has landed. For example, start delay 0
                    // with three cards gives card delays 100, 200 and 300. The label then appears
                    // at 1400, which is 100 after the last 1000-long move ends.
                    delay += 1100;
                    AnimatorSet set = new AnimatorSet();
                    set.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                    // With zero duration, the label jumps to its spot and becomes visible in one
                    // step instead of sliding.
                    set.setDuration(0L);
                    set.playTogether(animator, animator1, animator2);
                    animatorSets.add(set);
                    set.start();
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment elencaLeCarteRimasteInManoAlGiocatoreInChiusuraDiGioco");
            e.printStackTrace();
        }
    }

    public void hideReadyButton() {
        try {
            // readyButton is not null-checked. If it is null, the exception also skips hiding
            // readyText.
            readyButton.setVisibility(8);
            View readyText = this.readyText;
            if (readyText != null) {
                readyText.setVisibility(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops timers, animations, dialogs and toasts before the view goes away. */
    @Override
    public void u0() {
        // Animations are stopped before the board views are removed, so no running animator
        // targets a detached view.
        try {
            stopAnimations(true);
            CountDownTimer turnTimer = this.turnTimer;
            if (turnTimer != null) {
                turnTimer.cancel();
            }
            CountDownTimer timer = actionTimer;
            if (timer != null) {
                timer.cancel();
            }
            hideReadyButton();
            cancelPendingTasks();
            CountDownTimer timer1 = animationTimer;
            if (timer1 != null) {
                timer1.cancel();
            }
            CountDownTimer timer2 = continueTimer;
            if (timer2 != null) {
                timer2.cancel();
            }
            JollyOptionsDialog dialog = jollyOptionsDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            ViewGroup boardLayout = this.boardLayout;
            if (boardLayout != null) {
                boardLayout.removeAllViews();
            }
            Toast toast = firstToast;
            if (toast != null) {
                toast.cancel();
            }
            Toast toast1 = secondToast;
            if (toast1 != null) {
                toast1.cancel();
            }
            Toast toast2 = thirdToast;
            if (toast2 != null) {
                toast2.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the superclass teardown runs even when a cleanup step
        // throws.
        super.u0();
    }

    /** Plays, one after the other, the pending actions of the main activity (melds, draws, discards, errors). */
    public void runMeldAndDiscardAnimations() {
        try {
            // mainActivity is filled in lazily from CustomApplication. When neither is set,
            // actions stays null and the method returns below.
            if (this.mainActivity == null) {
                if (CustomApplication.getMainActivity() != null) {
                    this.mainActivity = CustomApplication.getMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni mainActivity == null");
                }
            }
            MainActivity activity = this.mainActivity;
            List actions;
            if (activity != null) {
                actions = activity.getPendingActions();
            } else {
                actions = null;
            }
            // A null or empty action list does nothing. No delay or button state is touched.
            if (actions == null || actions.size() == 0) {
                return;
            }
            int delay = 0;
            // After each step the index is narrowed to a byte. The list must therefore hold at
            // most 127 actions; past that the index turns negative and get throws into the catch
            // below.
            for (int index = 0; index < actions.size(); index++, index = (byte) index) {
                StateGameManager.Action action = (StateGameManager.Action) actions.get(index);
                // An action for seat 2 resets the running delay, so it starts at once rather than
                // queuing behind earlier opponent animations.
                if (action.getPlayerPosition() == 2) {
                    delay = 0;
                }
                DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni azione idAction: " + action.getIdAction()
                        + " tipo: " + action.getType());
                int firstType = action.getType();
                boolean found = true;
                // Type 1 is handed to animateAction without any delay.
                if (firstType == 1) {
                    animateAction(action);
                } else {
                    int secondType = action.getType();
                    int duration = 1000;
                    if (secondType == 2) {
                        if (action.getPlayerPosition() == 2) {
                            updateButtons(true, false, false, false);
                        }
                        if (action.getSubtype() == 1) {
                            animateDrawFromDeck((byte) action.getPlayerPosition(), action.getVariant() == 0, delay, 1000,
                                    false);
                            // Only an opponent's deck draw with variant 0 pushes later actions
                            // back by 1000. Seat 2 draws and variant draws do not shift the queue.
                            if (action.getPlayerPosition() != 2 && action.getVariant() == 0) {
                                delay += 1000;
                            }
                        } else if (action.getSubtype() == 2) {
                            animateDrawFromDiscard((byte) action.getPlayerPosition(), delay, 1000);
                        } else if (action.getSubtype() == 3) {
                            if (action.getPlayerPosition() == 2) {
                                animatePlayerJollySwap(action, delay, 1000);
                                animateTableMelds(action, delay, 1000);
                            } else {
                                animateJollySwap(action, delay, 1000);
                                animateTableMelds(action, delay, 1000);
                            }
                        }
                    } else if (action.getType() == 11) {
                        DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni id carta: "
                                + action.getCard().getIdCard());
                        StateGameManager.Card card = action.getCard();
                        StringBuilder builder = new StringBuilder()
                                .append("BoardGameFragment eseguiCalateEScartoAnimazioni cardView trovata: ");
                        if (card == null) {
                            found = false;
                        }
                        DebugLog.log(builder.append(found).toString());
                        if (card != null) {
                            card.setPosition((byte) action.getPlayerPosition());
                            if (action.getPlayerPosition() == 2) {
                                updateButtons(false, false, false, false);
                            }
                            DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni scarto carta giocatore: "
                                    + PlayerPosition.describe((byte) action.getPlayerPosition()));
                            int playerPosition = action.getPlayerPosition();
                            if (action.getPlayerPosition() == 2) {
                                // For seat 2's own discard, the third argument drops from 1000 to
                                // 0.
                                duration = 0;
                            }
                            animateDiscard(card, playerPosition, duration, 1000, "MainActivity eseguiCalateEScartoAnimazioni");
                            // A discard always resets the delay, whether the seat-2 duration of 0
                            // or 1000 was used.
                            delay = 0;
                        }
                    } else if (action.getType() != 10 && action.getType() != 9) {
                        if (action.getType() == 8) {
                            DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni AGGIUNGI_CS_SUL_TAVOLO delayTimeEseguiAzioniInGrafica: "
                                    + delay);
                            animateTableMelds(action, delay, 1500);
                        } else if (action.getType() == 0) {
                            if (this.mainActivity != null) {
                                StateGameManager.ErrorInfo errorInfo = action.getErrorInfo();
                                if (errorInfo == null) {
                                    this.mainActivity.showErrorMessage(0, 0, "Messaggio di errore");
                                } else {
                                    this.mainActivity.showErrorMessage(errorInfo.getCode(), errorInfo.getDetail(),
                                            "Messaggio di errore");
                                }
                            }
                            // On an error, input is disabled and the controls are refreshed before
                            // errorHandler receives the error type.
                            setInteractionEnabled(false);
                            DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni TIPO_AZIONE_ERRORE azione.getTypeError(): "
                                    + action.getTypeError());
                            updateControls(false, isPlayerTurn, -1, 0, 0, false, "TIPO_AZIONE_ERRORE");
                            errorHandler.handleError(action.getTypeError());
                        } else if (action.getType() == 3) {
                            animateMeld(action, delay, 1000);
                            animateTableMelds(action, delay, 1000);
                        } else if (action.getType() == 4) {
                            // The dialog is built once and reused for later type 4 actions.
                            if (jollyOptionsDialog == null) {
                                jollyOptionsDialog = new JollyOptionsDialog(l(), this.mainActivity);
                            }
                            List firstCards = new ArrayList<>();
                            for (int cardIndex = 0; cardIndex < action.getJollyOptions().getFirstCardIds().size(); cardIndex++) {
                                StateGameManager.Card card = findCardView(
                                        (Integer) action.getJollyOptions().getFirstCardIds().get(cardIndex));
                                // Card ids with no view on the board are dropped from the option
                                // lists without notice.
                                if (card != null) {
                                    firstCards.add(card);
                                }
                            }
                            List secondCards = new ArrayList<>();
                            for (int cardIndex = 0; cardIndex < action.getJollyOptions().getSecondCardIds().size(); cardIndex++) {
                                StateGameManager.Card card = findCardView(
                                        (Integer) action.getJollyOptions().getSecondCardIds().get(cardIndex));
                                if (card != null) {
                                    secondCards.add(card);
                                }
                            }
                            // Both jolly ids must resolve to views, because their seeds are read
                            // below without a null check.
                            StateGameManager.Card firstJolly = findCardView(action.getJollyOptions().getFirstJollyId());
                            StateGameManager.Card secondJolly = findCardView(action.getJollyOptions().getSecondJollyId());
                            jollyOptionsDialog.showOptions(action, firstCards, secondCards,
                                    action.getJollyOptions().getFirstJollyId(), action.getJollyOptions().getSecondJollyId(),
                                    firstJolly.getSeed(), secondJolly.getSeed());
                            updateControls(false, isPlayerTurn, -1, 0, 0, false, "TIPO_AZIONE_OPZIONI_JOLLY_CARTA");
                        } else if (action.getType() == 6) {
                            DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni AGGIUNGI_CS_CS_IN_APERTURA delayTimeEseguiAzioniInGrafica: "
                                    + delay);
                            animateOpeningMelds(action, delay, 1000);
                            animateTableMelds(action, delay, 1000);
                        } else if (action.getType() == 7) {
                            showActionMessage(action);
                        } else if (action.getType() == 13) {
                            applySpecialAction(action);
                        } else if (action.getType() == 14) {
                            applyFollowUpAction(action);
                        } else if (action.getType() == 5) {
                            // Dealing pushes every later action in this pass back by 1400.
                            animateDeal(delay, 1000, false);
                            delay += 1400;
                        } else if (action.getType() == 17) {
                            finishActions();
                        }
                    } else {
                        DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni AGGIUNGI_CS_SUL_TAVOLO delayTimeEseguiAzioniInGrafica: "
                                + delay);
                        animateTableMelds(action, delay, 1500);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment eseguiCalateEScartoAnimazioni: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /** Shows the end-of-hand summary: result text, face icon and the fade-in of the summary layouts. */
    public final void showScoreSummary(boolean isWinner, boolean isDraw) {
        try {
            // A draw takes precedence over a win when choosing the text and face.
            resultText.setText(isDraw ? it.dt.scala40.ui.R.string.null_summary_score
                    : isWinner ? it.dt.scala40.ui.R.string.winner_summary_score
                    : it.dt.scala40.ui.R.string.lose_summary_score);
            resultFaceImage.setImageResource(isDraw ? it.dt.scala40.ui.R.drawable.plain_face_48
                    : isWinner ? it.dt.scala40.ui.R.drawable.smile_face_48 : it.dt.scala40.ui.R.drawable.sad_face_48);
            ViewTreeObserver viewTreeObserver = resultText.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Margins depend on measured sizes, so they are set in a layout listener. The
                // listener removes itself on the first call, so the margins are set once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            BoardGameFragment.resultTextOf(BoardGameFragment.this).getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            if (TableGeometry.isHorizontal) {
                                ((RelativeLayout.LayoutParams) BoardGameFragment.resultLayoutOf(BoardGameFragment.this)
                                        .getLayoutParams()).leftMargin = TableGeometry.getLeft(7, 4, -1)
                                        + (TableGeometry.getWidth(0)
                                        - BoardGameFragment.resultTextOf(BoardGameFragment.this).getWidth()) / 2;
                                ((RelativeLayout.LayoutParams) BoardGameFragment.resultLayoutOf(BoardGameFragment.this)
                                        .getLayoutParams()).topMargin = TableGeometry.getTop(7, 4, -1)
                                        + TableGeometry.offsetTop;
                            } else {
                                ((RelativeLayout.LayoutParams) BoardGameFragment.resultLayoutOf(BoardGameFragment.this)
                                        .getLayoutParams()).leftMargin = TableGeometry.getLeft(7, 4, -1)
                                        + TableGeometry.getWidth(0);
                                ((RelativeLayout.LayoutParams) BoardGameFragment.resultLayoutOf(BoardGameFragment.this)
                                        .getLayoutParams()).topMargin = TableGeometry.getTop(7, 4, -1)
                                        + (TableGeometry.getHeight(0)
                                        - BoardGameFragment.resultTextOf(BoardGameFragment.this).getWidth()) / 2;
                                BoardGameFragment.resultLayoutOf(BoardGameFragment.this).setPivotX(0.0F);
                                BoardGameFragment.resultLayoutOf(BoardGameFragment.this).setPivotY(0.0F);
                                ObjectAnimator animator = ObjectAnimator.ofFloat(
                                        BoardGameFragment.resultLayoutOf(BoardGameFragment.this), "rotation",
                                        new float[]{90.0F});
                                animator.setDuration(0L);
                                animator.start();
                            }
                            BoardGameFragment.resultLayoutOf(BoardGameFragment.this).requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            ViewTreeObserver viewTreeObserver1 = summaryPanel.getViewTreeObserver();
            if (viewTreeObserver1.isAlive()) {
                viewTreeObserver1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            BoardGameFragment.summaryLayoutOf(BoardGameFragment.this).getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            if (TableGeometry.isHorizontal) {
                                ((RelativeLayout.LayoutParams) BoardGameFragment.summaryLayoutOf(BoardGameFragment.this)
                                        .getLayoutParams()).leftMargin = TableGeometry.getLeft(20, 4,
                                        BoardGameFragment.summaryLayoutOf(BoardGameFragment.this).getWidth());
                                ((RelativeLayout.LayoutParams) BoardGameFragment.summaryLayoutOf(BoardGameFragment.this)
                                        .getLayoutParams()).topMargin = TableGeometry.getTop(20, 4,
                                        BoardGameFragment.summaryLayoutOf(BoardGameFragment.this).getHeight());
                            } else {
                                ((RelativeLayout.LayoutParams) BoardGameFragment.summaryLayoutOf(BoardGameFragment.this)
                                        .getLayoutParams()).leftMargin = TableGeometry.getLeft(7, 4, -1)
                                        + BoardGameFragment.summaryLayoutOf(BoardGameFragment.this).getHeight();
                                ((RelativeLayout.LayoutParams) BoardGameFragment.summaryLayoutOf(BoardGameFragment.this)
                                        .getLayoutParams()).topMargin = TableGeometry.getTop(7, 4, -1)
                                        + (TableGeometry.getHeight(0)
                                        - BoardGameFragment.summaryLayoutOf(BoardGameFragment.this).getWidth()) / 2;
                                BoardGameFragment.summaryLayoutOf(BoardGameFragment.this).setPivotX(0.0F);
                                BoardGameFragment.summaryLayoutOf(BoardGameFragment.this).setPivotY(0.0F);
                                ObjectAnimator animator = ObjectAnimator.ofFloat(
                                        BoardGameFragment.summaryLayoutOf(BoardGameFragment.this), "rotation",
                                        new float[]{90.0F});
                                animator.setDuration(0L);
                                animator.start();
                            }
                            BoardGameFragment.summaryLayoutOf(BoardGameFragment.this).requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(summaryLayout, "alpha", new float[]{0.0F, 1.0F});
            // Set to transparent before the fade starts, so the panel does not flash at full
            // opacity for one frame.
            summaryPanel.setAlpha(0.0F);
            // Continue stays hidden during the fade. The action button is shown only when the fade
            // ends.
            continueButton.setVisibility(8);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(summaryPanel, "alpha", new float[]{0.0F, 1.0F});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(TimingConfig.getInstance().scaleDuration(500));
            set.playTogether(animator, animator1);
            animatorSets.add(set);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // An AnimatorSet also reports end after being cancelled. This check keeps
                        // a teardown cancel from showing buttons or starting the multiplayer end.
                        if (BoardGameFragment.this.isStopping) {
                            return;
                        }
                        DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto isMultiplayer: "
                                + StateGameManager.getInstance().isMultiplayer());
                        DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto isFineMultiplayerVolontarioBooblean: "
                                + MultiplayerSession.getInstance().isVoluntaryEnd());
                        if (StateGameManager.instance.getFlags().isActive()) {
                            // getFlag yields a Boolean that is unboxed here, so the flag must be
                            // present when flags are active.
                            if (StateGameManager.instance.getFlags().getFlag("inizio_partita_multiplayer")
                                    && !StateGameManager.getInstance().isMultiplayer()) {
                                BoardGameFragment.this.hideReadyButton();
                            } else if (!StateGameManager.instance.getFlags().getFlag("inizio_partita_multiplayer")
                                    || MultiplayerSession.getInstance().getStatus() != 12) {
                                BoardGameFragment.handleMultiplayerEnd(BoardGameFragment.this);
                            }
                        } else {
                            BoardGameFragment.this.hideReadyButton();
                        }
                        BoardGameFragment.actionButtonOf(BoardGameFragment.this).setVisibility(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {}
            });
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void runContinueCountDown() {
        try {
            // Does nothing until canContinue is set.
            if (!canContinue) {
                return;
            }
            DebugLog.log("BoardGameFragment eseguiContinuaCountDownTimer");
            continueButton.setVisibility(8);
            // The new-game button is shown only when the FINE_PARTITA flag is set. That flag must
            // be present, or booleanValue throws into the catch.
            newGameButton.setVisibility(
                    StateGameManager.getInstance().getFlags().getFlag("FINE_PARTITA").booleanValue() ? 0 : 8);
            // Goes through the same click path as a user tap on continue.
            onClick(continueButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
