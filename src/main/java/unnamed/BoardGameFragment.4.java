package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Board screen of the game; it animates cards between the hands, the table and the discard pile,
 * and listens for clicks, touches and dialog events.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    public ImageButton sortButton;
    public int bottomScore;
    public TextView bottomScoreValue;
    public TextView leftPlayerCardsView;
    public TextView rightPlayerCardsView;
    public TextView bottomPlayerCardsView;
    /**
     * Cards currently laid on the table; the jolly exchange adds and removes entries here.
     */
    public final List cardsOnTable;
    public LinearLayout boardHandLayout;
    public TextView bottomScoreLabel;
    public MainActivity mainActivity;
    public int leftScore;
    public ImageButton discardButton;
    public Toast secondToast;
    public ImageView deckImage2;
    public Animation fadeAnimation;
    public CountDownTimer dealTimer;
    public Toast firstToast;
    public StateGameManager.Card acquiredDiscardCard;
    public boolean animationRunning;
    public int cardsDealt;
    public StateGameManager.Card lastDiscard;
    public boolean cardsVisibleToPlayer;
    public int bottomPosition;
    public TextView endOfGameText;
    public int bottomScoreY;
    public CustomButton jollyButton;
    public TextView chiusuraValueLeftText;
    public TextView chiusuraValueRightText;
    public int leftPlayerSlot;
    public TextView boardLayout;
    public int rightPlayerSlot;
    public int leftScoreY;
    public int currentPlayer;
    public CustomTextView topPlayerName;
    public CustomTextView statusText;
    public TextView levelRightPlayerText;
    public GameDialog boardHelper;
    public boolean isStopped;
    public StateGameManager.Card[] cards;
    public ObjectAnimator arrowAnimator;
    public LinearLayout bottomPlayerLayout;
    /**
     * Holds the score animation sets started by updateScoreAnimation.
     */
    public List animationSets;
    /**
     * Animates the exchange of a jolly on the table for a card of the bottom player. Returns
     * quietly when the action, its card list, the first listed card or the action card is missing.
     */
    public final void releaseJollyAnimation(final StateGameManager.GameAction gameAction, int i, int i2) {
        try {
            DebugLog.log("BoardGameFragment rilascioJollySulTavoloBottomAnimazione inizio");
            if (gameAction == null || gameAction.getCards() == null || gameAction.getCards().size() == 0 || gameAction.getCard() == null) {
                return;
            }
            // Only position 2 is animated here; any other player position goes to
            // releaseJollyOnTable.
            if (gameAction.getPlayerPosition() != 2) {
                releaseJollyOnTable(gameAction, i, i2);
                return;
            }
            final StateGameManager.Card cardViewNotJolly = gameAction.getCard();
            final StateGameManager.Card cardViewJolly = (StateGameManager.Card) gameAction.getCards().get(0);
            DebugLog.log("BoardGameFragment rilascioJollySulTavoloBottomAnimazione cardViewNotJolly != null: " + (cardViewNotJolly != null));
            DebugLog.log("BoardGameFragment rilascioJollySulTavoloBottomAnimazione cardViewJolly != null: " + (cardViewJolly != null));
            if (cardViewNotJolly == null || cardViewJolly == null) {
                return;
            }
            if (cardViewJolly.getSeed() == 108) {
                cardViewJolly.setImageBitmap(BitmapManager.getCardBitmap(cardViewJolly.getIdCard()));
            } else {
                if (cardViewJolly.getSeed() == 114) {
                    cardViewJolly.setImageBitmap(BitmapManager.getCardBitmap(cardViewJolly.getIdCard()));
                }
            }
            // The jolly joins the table as position 4 and takes clicks through this fragment
            // instead of touch dragging.
            cardViewJolly.setPosition((byte) 4);
            cardViewJolly.setSelect(false);
            cardViewJolly.setClickable(true);
            cardViewJolly.setLongClickable(false);
            cardViewJolly.setOnTouchListener(null);
            cardViewJolly.setOnClickListener(this);
            cardsOnTable.add(cardViewJolly);
            // The card the jolly replaced goes back to position 2 and leaves cardsOnTable.
            cardViewNotJolly.setPosition((byte) 2);
            cardViewNotJolly.setSelect(false);
            cardViewNotJolly.setClickable(true);
            cardViewNotJolly.setLongClickable(true);
            this.cardsOnTable.remove(cardViewNotJolly);
            this.jollyButton.setVisibility(View.INVISIBLE);
            this.lastDiscard = null;
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(cardViewNotJolly, "scaleX", 1f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(cardViewNotJolly, "scaleY", 1f);
            // Only Y is animated, so the card keeps its X and drops to the hand row while its
            // scale returns to 1.
            ObjectAnimator scaleAnimatorY2 = ObjectAnimator.ofFloat(cardViewNotJolly, "Y", BoardGraphicManager.getPositionY(16, 2, -1));
            AnimatorSet animatorSet = new AnimatorSet();
            // i is the start delay and i2 the duration, both in unscaled milliseconds.
            animatorSet.setStartDelay(TimingConfig.getInstance().scaleDuration(i));
            animatorSet.setDuration(TimingConfig.getInstance().scaleDuration(i2));
            animatorSet.playTogether(scaleAnimatorY2, scaleAnimatorX, scaleAnimatorY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }
                public void onAnimationEnd(Animator animator) {
                    try {
                        // Bottom actions are turned back on at the end only when the player is not
                        // already allowed to discard.
                        if (!BoardGameFragment.isCanDiscard(BoardGameFragment.this)) {
                            enableBottomActions(true, "rilascioJollySulTavoloBottomAnimazione");
                        }
                        if (cardViewNotJolly != null) {
                            cardViewNotJolly.setTouchMode(false);
                            cardViewNotJolly.setDragAndDrop(false);
                            BoardGameFragment.callRemoveCard(BoardGameFragment.this, cardViewNotJolly);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                public void onAnimationRepeat(Animator animator) {
                }
                public void onAnimationStart(Animator animator) {
                    try {
                        stopDiscardArrowAnimation();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animatorSet.start();
            // The hand reorder starts together with the drop instead of after it, using the same
            // delay and duration.
            animateReorderBottomCards(true, cardsVisibleToPlayer, cardViewNotJolly.getIdCard(), i, i2, true, "rilascioJollySulTavoloBottomAnimazione");
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment rilascioJollySulTavoloBottomAnimazione");
            e.printStackTrace();
        }
    }
    public final void updateScoreAnimation(int i, int i2) {
        try {
            TextView scoreTextView = null;
            TextView scoreLabelTextView = null;
            int i3 = 0;
            int i4 = 0;
            // i picks the player slot from 0 to 3; any other value leaves the views null, so
            // nothing animates.
            switch (i) {
                case 0:
                    scoreTextView = bottomScoreValue;
                    scoreLabelTextView = bottomScoreLabel;
                    i3 = bottomScore;
                    i4 = bottomScoreY;
                    break;
                case 1:
                    scoreTextView = leftPlayerCardsView;
                    scoreLabelTextView = chiusuraValueLeftText;
                    i3 = leftScore;
                    i4 = leftScoreY;
                    break;
                case 2:
                    scoreTextView = rightPlayerCardsView;
                    scoreLabelTextView = boardLayout;
                    i3 = cardsDealt;
                    i4 = leftPlayerSlot;
                    break;
                case 3:
                    scoreTextView = bottomPlayerCardsView;
                    scoreLabelTextView = chiusuraValueRightText;
                    i3 = bottomPosition;
                    i4 = rightPlayerSlot;
                    break;
            }
            int positionX = BoardGraphicManager
                    .getPositionX(19, i, i3);
            int positionY = BoardGraphicManager
                    .getPositionY(19, i, i4);
            // Nothing starts while isStopped is set; positions are still computed first.
            if (scoreTextView != null && scoreLabelTextView != null && !isStopped) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scoreLabelTextView, "X", positionX);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(scoreLabelTextView, "Y", positionY);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(TimingConfig.getInstance().scaleDuration(1000));
                animatorSet.playTogether(objectAnimator, objectAnimator2);
                // Each started set is kept in animationSets.
                animationSets.add(animatorSet);
                // i2 goes to the listener together with the slot and both text views.
                animatorSet.addListener(new CounterTextAnimationListener(this, scoreTextView, i2, i, scoreLabelTextView));
                animatorSet.start();
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment aggiornamentoPunteggio");
            e.printStackTrace();
        }
    }
    /**
     * Puts the cards of the action back into the bottom hand as selectable, long-clickable cards.
     * A null or empty card list does nothing.
     */
    public void returnCardsToBottomPlayer(StateGameManager.GameAction gameAction) {
        if (gameAction == null || gameAction.getCards() == null || gameAction.getCards().size() == 0) {
            return;
        }
        int i = 0;
        try {
            while (i < gameAction.getCards().size()) {
                StateGameManager.Card cardViewBottom = (StateGameManager.Card) gameAction.getCards()
                        .get(i);
                if (cardViewBottom != null) {
                    gameAction.getCards().size();
                    if (cardViewBottom.getSeed() == 108) {
                        cardViewBottom.setImageBitmap(BitmapManager.getCardBitmap(cardViewBottom.getIdCard()));
                    } else {
                        if (cardViewBottom.getSeed() == 114) {
                            cardViewBottom.setImageBitmap(BitmapManager.getCardBitmap(cardViewBottom.getIdCard()));
                        }
                    }
                    cardViewBottom.setPosition((byte) 2);
                    cardViewBottom.setSelect(false);
                    cardViewBottom.setClickable(true);
                    cardViewBottom.setLongClickable(true);
                    DebugLog.log("BoardGameFragment ritornoCarteDallAperturaAlGiocatoreBottom cartaScartoAcquisitaDalGiocatoreBottom != null: " + (acquiredDiscardCard != null));
                    // The card that was taken from the discard pile comes back already selected,
                    // so it stays marked in the hand.
                    if (acquiredDiscardCard != null && acquiredDiscardCard.getIdCard() == cardViewBottom.getIdCard()) {
                        cardViewBottom.setSelect(true);
                    }
                    cardViewBottom.setTouchMode(false);
                    cardViewBottom.setDragAndDrop(false);
                    addCardToHand(cardViewBottom);
                }
                ++i;
            }
            // The discard button is shown again whenever a discard card was acquired, even if it
            // was not among the returned cards.
            if (acquiredDiscardCard != null) {
                discardButton.setVisibility(View.VISIBLE);
            }
            // The hand is reordered once after all cards are added rather than once per card.
            animateReorderBottomCards(false, cardsVisibleToPlayer, -1, 0, 0, false, "ritornoCarteDallAperturaAlGiocatoreBottom");
            if (StateGameManager.getInstance().isMultiplayer2()) {

                // Interval and duration are equal, so onTick does nothing useful and only onFinish
                // matters; it tells the activity once the cards are back, after 500 ms scaled by
                // game speed.
                dealTimer = new CountDownTimer(TimingConfig.getInstance().scaleDuration(500), TimingConfig.getInstance().scaleDuration(500)) {
                    public void onFinish() {
                        try {
                            BoardGameFragment.getMainActivity(BoardGameFragment.this).onCardsReturned();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    public void onTick(long i) {
                    }
                };
                dealTimer.start();
            }

        } catch(Exception e){
            Log.e("Scala40", "Exception BoardGameFragment ritornoCarteDallAperturaAlGiocatoreBottom");
            e.printStackTrace();
        }
    }
    /**
     * Sends the ids of the selected cards of position 2 to the activity, with card as the table
     * target when it is given.
     */
    public final void addBottomCardsToTable(StateGameManager.Card card) {
        try {
            List<Integer> list = new ArrayList<>();
            List bottomCards = getCardsAtPosition((byte) 2);
            DebugLog.log("BoardGameFragment aggiungiCarteDelBottomSulTavolo aggiungiCarteSulTavolo stampa id carte bottom: " + formatCardIds(bottomCards));
            for (int i = 0; i < bottomCards.size(); i++) {
                StateGameManager.Card card1 = (StateGameManager.Card) bottomCards.get(i);
                if (card1 != null && card1.getSelect()) {
                    list.add(card1.getIdCard());
                }
            }
            DebugLog.log("BoardGameFragment aggiungiCarteDelBottomSulTavolo aggiungiCarteSulTavolo carteSelezionate: " + list);
            // A missing activity is taken from CustomApplication and cached in mainActivity for
            // later calls.
            if (this.mainActivity == null) {
                if (CustomApplication.getCurrentMainActivity() != null) {
                    this.mainActivity = CustomApplication.getCurrentMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment aggiungiCarteDelBottomSulTavolo aggiungiCarteSulTavolo mainActivity == null");
                }
            }
            // Nothing is sent when no card is selected; the table border is turned on just before
            // the selection goes to the activity.
            if (mainActivity != null && list.size() > 0) {
                updateTableBorder(true);
                // A null card sends a null target id.
                mainActivity.addCardsToTable(list, card != null ? Integer.valueOf(card.getIdCard()) : null, 0, false, "BoardGameFragment");
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment aggiungiCarteDelBottomSulTavolo: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Moves a discarded card to the discard spot. i is the player position, i2 the start delay and
     * i4 the duration, both in unscaled milliseconds; str only goes to the log.
     */
    public AnimatorSet discardAnimation(final StateGameManager.Card card, final int i, final int i2, final int i4, final String str) {
        final AnimatorSet animatorSet = new AnimatorSet();
        try {
            DebugLog.log("BoardGameFragment scartoAnimazione sorgente: " + str);
            DebugLog.log("BoardGameFragment scartoanimazione Pozzo size: " + StateGameManager.tableArea.getInstance().size2());
            updateTableBorder(false);
            if (jollyButton.getVisibility() == 0) {
                jollyButton.setVisibility(4);
            }
            if (discardButton.getVisibility() == 0) {
                discardButton.setVisibility(4);
            }
            if (i == 2) {
                resetBottomSelection();
                setBottomCardsClickable(false);
                stopArrowAnimation();
                stopDiscardArrowAnimation();
                enableTable(false);
            }
            if (card == null) {
                // When card is null the method returns null, yet for position 2 the bottom hand
                // has already been deselected, made unclickable and the table disabled, and both
                // buttons are already hidden.
                return null;
            }
            DebugLog.log("BoardGameFragment scartoAnimazione carta: " + card.getIdCard());
            DebugLog.log("BoardGameFragment scartoAnimazione carta visibile: " + (card.getVisibility() == 0));
            DebugLog.log("BoardGameFragment scartoAnimazione leftMargin: " + card.getLeftMargin());
            DebugLog.log("BoardGameFragment scartoAnimazione topMargin: " + card.getTopMargin());
            DebugLog.log("BoardGameFragment scartoAnimazione progressiveDistribution: " + card.getProgressiveDistribution());
            DebugLog.log("BoardGameFragment scartoAnimazione position: " + CardFormatter.playerName(card.getPosition()));
            DebugLog.log("BoardGameFragment scartoAnimazione carta tallone è visibile? " + (card.getVisibility() == 0));
            DebugLog.log("BoardGameFragment scartoAnimazione carta tallone è visibile? delayTime: " + i2);
            card.setClickable(false);
            card.setLongClickable(false);
            card.setOnTouchListener(null);
            card.setOnClickListener(null);
            card.setTouchMode(false);
            card.setDragAndDrop(false);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(card, "scaleX", 1f);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(card, "scaleY", 1f);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", BoardGraphicManager.getPositionX(5, 4, -1));
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", BoardGraphicManager.getPositionY(5, 4, -1));
            // Delay and duration are both passed through TimingConfig, so the game speed setting
            // stretches or shortens them together.
            animatorSet.setStartDelay(TimingConfig.getInstance().scaleDuration(i2));
            animatorSet.setDuration(TimingConfig.getInstance().scaleDuration(i4));
            // In landscape the card also turns 90 degrees while it moves; in portrait only
            // position and scale change.
            if (BoardGraphicManager.portrait) {
                animatorSet.playTogether(animatorX, animatorY, scaleAnimatorX, scaleAnimatorY);
            } else {
                ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", 90f);
                animatorSet.playTogether(animatorX, animatorY, rotation, scaleAnimatorX, scaleAnimatorY);
            }
            DebugLog.log("BoardGameFragment scartoAnimazione istante: " + System.currentTimeMillis());
            animatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }
                public void onAnimationEnd(Animator animator) {
                    try {
                        DebugLog.log("BoardGameFragment scartoAnimazione onAnimationEnd card: " + card.getIdCard());
                        List list = BoardGameFragment.callBuildMeldList(BoardGameFragment.this, (byte) i);
                        TextView objectDiscard = null;
                        ImageView imageViewDiscard = null;
                        // Position 2 leaves both views null, so the bottom hand has no counter
                        // update or hiding at the end of the round.
                        switch (i) {
                            case 0:
                                objectDiscard = getDeckCountView(BoardGameFragment.this);
                                imageViewDiscard = getDeckImage(BoardGameFragment.this);
                                break;
                            case 1:
                                objectDiscard = getDiscardCountView(BoardGameFragment.this);
                                imageViewDiscard = getDiscardImage(BoardGameFragment.this);
                                break;
                            case 2:
                                break;
                            case 3:
                                objectDiscard = getBottomScoreView(BoardGameFragment.this);
                                imageViewDiscard = getMeldImage(BoardGameFragment.this);
                                break;
                        }
                        DebugLog.log("BoardGameFragment scartoAnimazione onAnimationEnd cartascarto: " + (int) card.getPosition());
                        // The previous top card of the table and the card just discarded both
                        // become unclickable and take position 7, so only one layer of the discard
                        // pile reacts to touch.
                        if (StateGameManager.tableArea.getInstance().getTopCard() != null) {
                            StateGameManager.tableArea.getInstance().getTopCard().setClickable(false);
                            StateGameManager.tableArea.getInstance().getTopCard().setLongClickable(false);
                            StateGameManager.tableArea.getInstance().getTopCard().setSelect(false);
                            StateGameManager.tableArea.getInstance().getTopCard().setPosition((byte) 7);
                        }
                        if (card != null) {
                            card.setClickable(false);
                            card.setLongClickable(false);
                            card.setSelect(false);
                            card.setPosition((byte) 7);
                            card.invalidate();
                        }
                        if ((null != objectDiscard) && (null != list)) {
                            // Pads a single digit with a space on each side and caps the shown
                            // count at 13, so 7 shows " 7 ", 12 shows "12" and 15 shows "13".
                            objectDiscard.setText((list.size() < 10 ? " " : "") + (list.size() <= 13 ? list.size() : 13)
                                    + (list.size() < 10 ? " " : ""));
                        }
                        DebugLog.log("BoardGameFragment scartoAnimazione idsCard Aperol: " + callFormatList(BoardGameFragment.this, list));
                        // Position 4 only moves the card; the follow-up work (state update, end of
                        // discard, end of round) runs for every other position.
                        if (i != 4) {
                            if (i == 2) {
                                BoardGameFragment.callUpdateState(BoardGameFragment.this, false,
                                        BoardGameFragment.isHumanTurn(BoardGameFragment.this), -1, 0, 0, false,
                                        "scartoAnimazione onAnimationEnd");
                            }
                            // Outside a null match the activity takes over through onDiscardEnd.
                            // Otherwise the round ends here: the counter and image are hidden,
                            // flags and buttons reset, and the phone may vibrate.
                            if (!StateGameManager.getInstance().getGameState().isNullMatch()) {
                                if (getMainActivity(BoardGameFragment.this) != null) {
                                    getMainActivity(BoardGameFragment.this).onDiscardEnd("scartoAnimazione");
                                } else {
                                    if (CustomApplication.getCurrentMainActivity() != null) {
                                        BoardGameFragment.setMainActivity(BoardGameFragment.this,
                                                CustomApplication.getCurrentMainActivity());
                                        CustomApplication.getCurrentMainActivity().onDiscardEnd("scartoAnimazione");
                                    } else {
                                        DebugLog.log("BoardGameFragment scartoanimazione onEndAnimation mainActivity == null");
                                    }
                                }
                            } else {
                                if (objectDiscard != null) {
                                    objectDiscard.setVisibility(4);
                                }
                                if (null != imageViewDiscard) {
                                    imageViewDiscard.setVisibility(4);
                                }
                                stopDiscardArrowAnimation();
                                BoardGameFragment.callSetFlag(BoardGameFragment.this, false);
                                BoardGameFragment.callSetFlagAlt(BoardGameFragment.this, false);
                                resetProgress();
                                BoardGameFragment.callSetButtons(BoardGameFragment.this, true, false, true, false);
                                try {
                                    // Vibrates for 500 ms only when vibration is enabled in
                                    // settings and the activity is either absent or in the
                                    // foreground, so a backgrounded game stays silent.
                                    if (SettingsActivity.vibration && (BoardGameFragment.getMainActivity(BoardGameFragment.this) == null
                                            || BoardGameFragment.getMainActivity(BoardGameFragment.this).isInForeground()) && BoardGameFragment.this.getContext() != null && BoardGameFragment.this.getContext().getSystemService("vibrator") != null) {
                                        ((Vibrator) BoardGameFragment.this.getContext().getSystemService("vibrator"))
                                                .vibrate(500);
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                BoardGameFragment.callOnRoundEnd(BoardGameFragment.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                public void onAnimationStart(Animator animator) {
                    try {
                        DebugLog.log("BoardGameFragment scartoAnimazione onAnimationStart carta tallone è visibile? "
                                + (card.getVisibility() == 0));
                        DebugLog.log("BoardGameFragment scartoAnimazione onAnimationStart istante: "
                                + System.currentTimeMillis() + " delayTime: " + animatorSet.getStartDelay());
                        // The card is shown only when the start delay has elapsed, and is brought
                        // to the front so it is drawn above the other cards while it moves.
                        card.setVisibility(0);
                        BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(card);
                        List list = BoardGameFragment.callBuildMeldList(BoardGameFragment.this, (byte) i);
                        // An empty meld list for a position other than 2 and 4 triggers
                        // callAnimateMelds with no cards.
                        if (i != 4 && list != null && list.size() == 0) {
                            if (i != 2) {
                                BoardGameFragment.callAnimateMelds(BoardGameFragment.this, null, 0, i, 0);
                            }
                        }
                        if (i == 2) {
                            BoardGameFragment.callUpdateState(BoardGameFragment.this,
                                    true,
                                    BoardGameFragment.isHumanTurn(BoardGameFragment.this),
                                    -1, i2, i4, false, "scartoAnimazione onAnimationStart");
                        }
                        if (getStatsHolder(BoardGameFragment.this) != null
                                && i != 4) {
                            getStatsHolder(BoardGameFragment.this).onEvent(25, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment scartoAnimazione");
            e.printStackTrace();
        }
        // On an exception the set is still returned, possibly without listener or without having
        // started.
        return animatorSet;
    }

    /**
     * Sends the ids of the selected cards to the activity, with cardViewOnTheTable as the target
     * when it is given.
     */
    public final void addSelectedCardsToTable(StateGameManager.Card cardViewOnTheTable) {
        try {
            List<Integer> carteSelezionate = new ArrayList<>();
            int index = 0;

            // Scans the cards array rather than the cards at position 2; a null array gives an
            // empty selection and nothing is sent.
            while (cards != null && index < cards.length) {
                StateGameManager.Card cardView = cards[index];
                if (cardView != null && cardView.getSelect()) {
                    carteSelezionate.add(cardView.getIdCard());
                    DebugLog.log("BoardGameFragment aggiungiCarteSelezionateSulTavolo checkClick carteSelezionate number: " + cardView.getNumber());
                }

                ++index;
            }

            if (carteSelezionate.size() != 0) {
                DebugLog.log("BoardGameFragment aggiungiCarteSelezionateSulTavolo checkClick carteSelezionate: " + carteSelezionate);
                if (cardViewOnTheTable != null) {
                    DebugLog.log("BoardGameFragment aggiungiCarteSelezionateSulTavolo checkClick cardViewOnTheTable idCard: " + cardViewOnTheTable.getIdCard());
                    DebugLog.log("BoardGameFragment aggiungiCarteSelezionateSulTavolo checkClick cardViewOnTheTable number: " + cardViewOnTheTable.getNumber());
                }

                // Only the cached mainActivity is used here; when it is null the selection is not
                // sent.
                if (mainActivity != null) {
                    mainActivity.addCardsToTable(carteSelezionate, cardViewOnTheTable != null ? Integer.valueOf(cardViewOnTheTable.getIdCard()) : null, 0, false, "BoardGameFragment aggiungiCarteSelezionateSulTavolo");
                }
            }

        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment aggiungiCarteSelezionateSulTavolo: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Handles a tap on the discard area: discards the single selected bottom card, or shows help
     * when the selection is not exactly one card.
     */
    public final void hideCardOnTable() {
        try {
            if (StateGameManager.tableArea.getInstance().getTopCard() != null && StateGameManager.tableArea.getInstance().getTopCard().getVisibility() == View.VISIBLE && StateGameManager.tableArea.getInstance().getTopCard().getDrawable() != null) {
                // The top card of the table loses its color filter before the selection is
                // checked.
                StateGameManager.tableArea.getInstance().getTopCard().getDrawable().setColorFilter(null);
            }
            List<StateGameManager.Card> bottomCards = getCardsAtPosition((byte) 2);
            StateGameManager.Card cardViewSelect = null;
            // Only a single selected card can be discarded; more than one selected counts as none
            for (byte b = 0; b < bottomCards.size(); ++b) {
                StateGameManager.Card cardViewClicked = (StateGameManager.Card) bottomCards.get(b);
                if (cardViewClicked != null && cardViewClicked.getSelect()) {
                    if (cardViewSelect == null) {
                        cardViewSelect = cardViewClicked;
                    } else {
                        cardViewSelect = null;

                        break;
                    }
                }
            }
            DebugLog.log("BoardGameFragment onclick R.id.pozzoCardInTableBoardGameLL nascondiCartaTavolo cardViewSelect != null: " + (cardViewSelect != null));
            // The one selected card is set to position 2 again before the activity is asked to
            // discard it.
            if (cardViewSelect != null) {
                cardViewSelect.setPosition((byte) 2);
                if (mainActivity == null) {
                    if (CustomApplication.getCurrentMainActivity() != null) {
                        mainActivity = CustomApplication.getCurrentMainActivity();
                    } else {
                        DebugLog.log("BoardGameFragment onclick mainActivity == null");
                    }
                }
                if (mainActivity != null) {
                    mainActivity.discardCard(cardViewSelect.getIdCard(), true);
                }
            } else {
                animateReorderBottomCards(false, cardsVisibleToPlayer, -1, 0, 0, false, "TIPO_AZIONE_ERRORE");
                if (boardHelper == null) {
                    boardHelper = new GameDialog(mainActivity);
                }
                boardHelper.show(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
