package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.SettingsActivity;
import java.util.List;

/**
 * The fragment is its own listener for view clicks and touches, and for dialog clicks and cancels.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public RelativeLayout tableLayout;
    public LinearLayout cardInTableLayout;
    public LinearLayout boardHandLayout;
    public TextView infoTextView;
    public TextView bottomPlayerCardsView;
    public MainActivity mainActivity;
    public ImageView deckImage;
    public ImageButton discardButton;
    public ImageButton cancelButton;
    public ImageButton sortButton;
    public Animation arrowAnimation;
    public CustomTextView topPlayerName;
    public CustomTextView bottomPlayerName;
    public final List cardsOnTable;
    /**
     * Cleared when a reorder attempt fails with an exception.
     */
    public boolean draggingCard;
    public boolean gameStatus;
    /**
     * Set to true after a drag reorders the bottom hand.
     */
    public boolean cardsReordered;
    /**
     * This is the card last taken from the pile. Dropping it back on the pile while the cancel
     * button is visible undoes the take.
     */
    public StateGameManager.Card lastTakenCard;
    public int cardsDealt;
    public boolean isStopped;
    public boolean animating;
    public boolean busy;

    // Moves the dragged card to its new index among the bottom player's cards; true if the order changed
    public final boolean isCardMovedWithinBottomCards(StateGameManager.Card card, int newPositionX, int newPositionY) {
        if (card == null) {
            return false;
        }
        try {
            DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** cardViewParam: "
                    + CardNames.symbolToString(card.getSymbol()) + " " + CardNames.seedToString(card.getSeed()));
            DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** newPositionX: " + newPositionX);
            DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** newPositionY: " + newPositionY);
            List bottomCards = getPlayerCards((byte) 2);
            // With zero or one card there is nothing to reorder.
            if (bottomCards == null || bottomCards.size() <= 1) {
                return false;
            }
            DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom ** size cardViewBottomPlayer: "
                    + bottomCards.size());
            // Only the first non-null card decides whether the drop is still inside the hand area
            int checked = 0;
            for (int index = 0; checked == 0 && index < bottomCards.size(); index++) {
                View cardView = (StateGameManager.Card) bottomCards.get(index);
                if (cardView != null) {
                    checked++;
                    DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom ** size cardViewBottomPlayer: "
                            + (cardView.getY() - BoardGraphicManager.cardHeight / 2));
                    DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom ** newPositionX: " + newPositionX);
                    DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom ** newPositionY: " + newPositionY);
                    DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom ** cardViewSupporto.getX(): "
                            + cardView.getX());
                    DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom ** cardViewSupporto.getY(): "
                            + cardView.getY());
                    if (BoardGraphicManager.portrait) {
                        // A drop higher than half a card above the hand counts as outside it, not
                        // as a reorder.
                        if (newPositionY < cardView.getY() - BoardGraphicManager.cardHeight / 2) {
                            return false;
                        }
                    } else {
                        // In a vertical hand, a drop more than half a card height to the right of
                        // the card, or below areaTop(4, 4, -1), counts as outside.
                        if (newPositionX > cardView.getX() + BoardGraphicManager.cardHeight / 2) {
                            return false;
                        }
                        if (newPositionY > BoardGraphicManager.getPositionY(4, 4, -1)) {
                            return false;
                        }
                    }
                }
            }
            DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** carta rimossa da quelle del bottom");
            int diffFound = 0;
            int newIndex = 0;
            int diff = 0;
            int nearestIndex = -1;
            int oldIndex = -1;
            while (true) {
                // This is reached only when no break happened. Up to 14 cards it means no card was
                // at or past the drop point. Above 14 it takes the nearest match, which stays -1
                // when none matched.
                if (newIndex >= bottomCards.size()) {
                    newIndex = nearestIndex;
                    break;
                }
                StateGameManager.Card bottomCard = (StateGameManager.Card) bottomCards.get(newIndex);
                if (bottomCard != null) {
                    if (bottomCard.getIdCard() == card.getIdCard()) {
                        // oldIndex is found only if the dragged card comes before the break. When
                        // it lies after, the target is before it and needs no shift.
                        oldIndex = newIndex;
                    }
                    DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** cardView X: " + bottomCard.getX());
                    DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** cardView Y: " + bottomCard.getY());
                    // A card at or past the drop point along the hand's main axis (X when
                    // horizontal, Y otherwise) marks the insert slot.
                    if (BoardGraphicManager.portrait ? !(bottomCard.getX() < newPositionX) : !(bottomCard.getY() < newPositionY)) {
                        // Up to 14 cards the first such card wins. Above 14 the scan goes on over
                        // every card and keeps the closest one along the other axis.
                        if (bottomCards.size() <= 14) {
                            DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** newIndexCardDrandAndDrop: "
                                    + newIndex);
                            break;
                        }
                        // With many cards the nearest one along the other axis is chosen
                        int tempDiff;
                        if (BoardGraphicManager.portrait) {
                            tempDiff = Math.abs(newPositionY - (int) bottomCard.getY());
                        } else {
                            tempDiff = Math.abs(newPositionX - (int) bottomCard.getX());
                        }
                        // diffFound marks that diff holds a real distance. The first candidate is
                        // taken whatever its value, and later ones only when strictly closer, so
                        // ties keep the earlier index.
                        if (diffFound != 0) {
                            if (diff > tempDiff) {
                                diff = tempDiff;
                                nearestIndex = newIndex;
                            }
                        } else {
                            diff = tempDiff;
                            nearestIndex = newIndex;
                            diffFound = 1;
                        }
                        DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** tempDiff: " + tempDiff);
                        DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** diff: " + diff);
                        DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** newIndexCardDrandAndDrop: "
                                + nearestIndex);
                    }
                }
                newIndex++;
            }
            // Removing the card from its old slot shifts every later card left by one, so a target
            // after the old slot is moved back one. Example: in [A,B,C,D], dragging A before D
            // gives index 3; after removing A the list is [B,C,D], and inserting at 2 gives
            // [B,C,A,D].
            if (newIndex != -1 && oldIndex != -1 && newIndex > oldIndex) {
                newIndex--;
            }
            // No card lies at or past the drop point, so the card goes last. With 4 cards it is
            // removed and then reinserted at index 3, which is the end of the 3-card list.
            if (newIndex == -1) {
                newIndex = bottomCards.size() - 1;
            }
            DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** newIndexCardDrandAndDrop: " + newIndex);
            if (newIndex >= 0 && newIndex < bottomCards.size()) {
                StateGameManager.Card bottomCard = (StateGameManager.Card) bottomCards.get(newIndex);
                if (bottomCard != null) {
                    DebugLog.log(new StringBuilder()
                            .append("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** cardViewSupporto.getIdCard() != cardViewParam.getIdCard(): ")
                            .append(bottomCard.getIdCard() != card.getIdCard()).toString());
                    // Landing on its own slot means the order is unchanged, so nothing is moved
                    // and false is returned.
                    if (bottomCard.getIdCard() != card.getIdCard()) {
                        // If the card is not in the list, the hand is left untouched and no move
                        // is reported.
                        if (!bottomCards.remove(card)) {
                            return false;
                        }
                        DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** cardViewBottomPlayer.size: "
                                + bottomCards.size());
                        DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** add newIndexCardDrandAndDrop: "
                                + newIndex);
                        bottomCards.add(newIndex, card);
                        DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** cardViewBottomPlayer.size: "
                                + bottomCards.size());
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            // On any failure the drag flag is cleared and the card is reported as not moved.
            draggingCard = false;
            Log.e("Scala40", "Exception BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom");
            ex.printStackTrace();
        }
        DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** false");
        return false;
    }

    public void manageTableBorder(boolean withBorder) {
        DebugLog.log("BoardGameFragment managerBordoTavolo conBordoBool: " + withBorder);
        DebugLog.log(new StringBuilder()
                .append("BoardGameFragment managerBordoTavolo tavoloAmicoBoardGameLinearLayout != null: ")
                .append(tableLayout != null).toString());
        if (tableLayout != null) {
            DebugLog.log("BoardGameFragment managerBordoTavolo isClickable: " + tableLayout.isClickable());
        }
        View view = tableLayout;
        if (view != null) {
            boolean clickable = view.isClickable();
            int plainShape = it.dt.scala40.ui.R.drawable.shape_tavolo_scale;
            // The border shows only while the table accepts clicks and withBorder is true. A
            // non-clickable table always gets the plain shape.
            if (clickable) {
                tableLayout.setBackground(N().getDrawable(withBorder ? it.dt.scala40.ui.R.drawable.shape_tavolo_scale_con_bordo : plainShape));
            } else {
                tableLayout.setBackground(N().getDrawable(it.dt.scala40.ui.R.drawable.shape_tavolo_scale));
            }
            // invalidate makes the table redraw with the new background.
            tableLayout.invalidate();
        }
    }

    // Highlights the table or the discard pile while a card is dragged over them
    public final void manageDefaultDragListener(int x, int y) {
        try {
            DebugLog.log("BoardGameFragment managerDefaultOnDragListener");
            // A null tableLayout or cardInTableLayout lands in the catch, and nothing is
            // highlighted.
            boolean clickable = tableLayout.isClickable();
            int left = 0;
            if (clickable) {
                int tableLeft = BoardGraphicManager.getPositionX(7, 4, -1);
                int tableRight = BoardGraphicManager.getOffset(0) + tableLeft;
                int tableTop = BoardGraphicManager.getPositionY(7, 4, -1);
                int tableBottom = BoardGraphicManager.getDimension(0) + tableTop;
                // Inside the table the method returns before the pile check, so the pile tint is
                // not updated while over the table.
                if (x >= tableLeft && x <= tableRight && y >= tableTop && y <= tableBottom) {
                    DebugLog.log("BoardGameFragment managerDefaultOnDragListener tavoloAmicoBoardGameLinearLayout X: " + x
                            + " Y: " + y);
                    MainActivity mainActivity = this.mainActivity;
                    if (mainActivity != null) {
                        mainActivity.highlightTableAt(x, y, "managerDefaultOnDragListener");
                    }
                    return;
                }
                MainActivity mainActivity = this.mainActivity;
                if (mainActivity != null) {
                    // Outside the table the call is made with 0, 0 instead of the drag point. The
                    // drop handler makes the same call after a drop.
                    mainActivity.highlightTableAt(0, 0, "managerDropOnDragListener");
                }
            }
            // Visibility 0 is View.VISIBLE, so a hidden or missing discard view gets no highlight.
            if (cardInTableLayout.isClickable() && StateGameManager.state.getBoard().getDiscardCardView() != null
                    && StateGameManager.state.getBoard().getDiscardCardView().getVisibility() == 0) {
                DebugLog.log("BoardGameFragment managerDefaultOnDragListener pozzoCardInTableBoardGameLinearLayout");
                int right;
                int top;
                int height;
                if (BoardGraphicManager.portrait) {
                    left = BoardGraphicManager.getPositionX(5, 4, -1);
                    right = BoardGraphicManager.getOffset(2) + left;
                    top = BoardGraphicManager.getPositionY(5, 4, -1);
                    height = BoardGraphicManager.getDimension(2);
                } else {
                    right = BoardGraphicManager.getDimension(2);
                    top = BoardGraphicManager.getPositionY(5, 4, -1);
                    height = BoardGraphicManager.getOffset(2);
                }
                if (x >= left && x <= right && y >= top && y <= height + top) {
                    if (StateGameManager.state.getBoard().getDiscardCardView().getDrawable() != null) {
                        DebugLog.log("BoardGameFragment managerDefaultOnDragListener setColorFilter color_giallo_carta_selezionata 2");
                        // MULTIPLY tints the pile card with the selection yellow. Leaving the box
                        // clears the filter again.
                        StateGameManager.state.getBoard().getDiscardCardView().getDrawable()
                                .setColorFilter(N().getColor(it.dt.scala40.ui.R.color.color_giallo_carta_selezionata),
                                PorterDuff.Mode.MULTIPLY);
                    }
                } else if (StateGameManager.state.getBoard().getDiscardCardView().getDrawable() != null) {
                    StateGameManager.state.getBoard().getDiscardCardView().getDrawable().setColorFilter(null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Handles the drop of a dragged card: reorder in hand, play on table, put back or discard on the pile
    public final void manageDropDragListener(StateGameManager.Card card, int x, int y) {
        try {
            // Only cards with position 2 can be reordered. The drop point is moved back by half a
            // card so it compares with getX and getY, which give the top-left corner of a view.
            if (card.getPosition() == 2 && isCardMovedWithinBottomCards(card, x - BoardGraphicManager.cardWidth / 2, y - BoardGraphicManager.cardHeight / 2)) {
                cardsReordered = true;
                refreshBottomCards();
            } else {
                int tableLeft = BoardGraphicManager.getPositionX(7, 4, -1);
                int tableRight = BoardGraphicManager.getOffset(0) + tableLeft;
                int tableTop = BoardGraphicManager.getPositionY(7, 4, -1);
                int tableBottom = BoardGraphicManager.getDimension(0) + tableTop;
                // Playing on the table needs a clickable table, a card at position 2 and a drop
                // inside the table box. Otherwise the pile and fallback branches are tried.
                if (tableLayout.isClickable() && card.getPosition() == 2 && x >= tableLeft && x <= tableRight && y >= tableTop && y <= tableBottom) {
                    DebugLog.log("BoardGameFragment managerDropOnDragListener centerTableBoardGameRelativeLayout default X: "
                            + x + " Y: " + y);
                    // The card is selected before the group lookup in onAnimationEnd runs.
                    if (!card.isCardSelected()) {
                        onClick(card);
                    }
                    float cardX = x;
                    // A 1 ms animation places the card at the drop point. It defers the follow-up
                    // to onAnimationEnd, which runs after the move is applied.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", new float[]{cardX});
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", new float[]{y});
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(1L);
                    set.playTogether(animatorX, animatorY);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            DebugLog.log("BoardGameFragment managerDropOnDragListener animationSet.addListener onAnimationEnd");
                            if (BoardGameFragment.accessMainActivity(BoardGameFragment.this) != null) {
                                StateGameManager.GroupCard groupCard = BoardGameFragment.accessMainActivity(BoardGameFragment.this).getGroupAt(x, y, "managerDropOnDragListener");
                                BoardGameFragment.accessMainActivity(BoardGameFragment.this).highlightTableAt(0, 0, "managerDropOnDragListener");
                                StateGameManager.Card firstCard;
                                if (groupCard != null && groupCard.getCardList() != null) {
                                    DebugLog.log("BoardGameFragment managerDropOnDragListener animationSet.addListener onAnimationEnd groupCard.getCardList().size(): "
                                            + groupCard.getCardList().size());
                                    firstCard = (StateGameManager.Card) groupCard.getCardList().get(0);
                                    // A group of two gets its first card selected, and a
                                    // single-card group gets its first card deselected. Groups of
                                    // three or more are left as they are.
                                    if (groupCard.getCardList().size() < 3 && groupCard.getCardList().size() != 1) {
                                        if (firstCard != null && !firstCard.isCardSelected()) {
                                            firstCard.setSelect(true);
                                        }
                                    } else if (groupCard.getCardList().size() == 1 && firstCard != null && firstCard.isCardSelected()) {
                                        firstCard.setSelect(false);
                                    }
                                } else {
                                    // With no group at the drop point, the table handler receives
                                    // null.
                                    firstCard = null;
                                }
                                BoardGameFragment.handleCardDroppedOnTable(BoardGameFragment.this, firstCard);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {
                            DebugLog.log("BoardGameFragment managerDropOnDragListener animationSet.addListener onAnimationStart");
                        }
                    });
                    set.start();
                } else {
                    DebugLog.log("BoardGameFragment managerDropOnDragListener pozzoCardInTableBoardGameLinearLayout coordinate");
                    int pileLeft;
                    int pileRight;
                    int pileTop;
                    int pileBottom;
                    if (BoardGraphicManager.portrait) {
                        pileLeft = BoardGraphicManager.getPositionX(5, 4, -1);
                        pileRight = BoardGraphicManager.getOffset(2) + pileLeft;
                        pileTop = BoardGraphicManager.getPositionY(5, 4, -1);
                        pileBottom = BoardGraphicManager.getDimension(2) + pileTop;
                    } else {
                        pileRight = BoardGraphicManager.getDimension(2);
                        pileTop = BoardGraphicManager.getPositionY(5, 4, -1);
                        pileBottom = BoardGraphicManager.getOffset(2) + pileTop;
                        // In a vertical layout the pile box starts at x 0. It uses areaHeight(2)
                        // as its right edge and areaWidth(2) as its height.
                        pileLeft = 0;
                    }
                    // The card just taken from the pile dropped back on it undoes the take
                    if (cancelButton.getVisibility() == 0 && lastTakenCard != null && card.getIdCard() == lastTakenCard.getIdCard() && x >= pileLeft
                            && x <= pileRight && y >= pileTop && y <= pileBottom) {
                        DebugLog.log("BoardGameFragment managerDropOnDragListener pozzoCardInTableBoardGameLinearLayout");
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", new float[]{x});
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", new float[]{y});
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(1L);
                        set.playTogether(animatorX, animatorY);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                BoardGameFragment fragment = BoardGameFragment.this;
                                // Clicking the cancel button performs the undo once the card sits
                                // on the pile.
                                fragment.onClick(BoardGameFragment.accessCancelButton(fragment));
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationStart(Animator animator) {}
                        });
                        set.start();
                    } else if (cardInTableLayout.isClickable() && card.getPosition() == 2 && x >= pileLeft && x <= pileRight && y >= pileTop && y <= pileBottom) {
                        DebugLog.log("BoardGameFragment managerDropOnDragListener pozzoCardInTableBoardGameLinearLayout");
                        // The card must be selected before the pile click can discard it.
                        if (!card.isCardSelected()) {
                            onClick(card);
                        }
                        float cardX = x;
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "X", new float[]{cardX});
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, "Y", new float[]{y});
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(1L);
                        set.playTogether(animatorX, animatorY);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                BoardGameFragment fragment = BoardGameFragment.this;
                                // Clicking the pile layout discards the selected card.
                                fragment.onClick(BoardGameFragment.accessCardInTableLayout(fragment));
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationStart(Animator animator) {}
                        });
                        set.start();
                    } else if (boardHandLayout.isClickable() || tableLayout.isClickable()) {
                        DebugLog.log("BoardGameFragment managerDropOnDragListener onClick(cardSelected) is clickable? "
                                + card.isClickable());
                        onClick(card);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so a failed drop never throws out of the drag
            // handling.
            ex.printStackTrace();
        }
    }

    /**
     * Tints or clears the cards of the group in every type 18 action, depending on isOmbreggia. A
     * null list is ignored.
     */
    public void manageGroupShading(List actions, String source) {
        if (actions == null) {
            return;
        }
        DebugLog.log("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo sorgente: " + source);
        DebugLog.log("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo azioni.size: " + actions.size());
        int actionIndex = 0;
        // The try wraps the whole loop, so an exception on one action skips all later actions.
        try {
            for (; actionIndex < actions.size(); actionIndex++) {
                StateGameManager.Action action = (StateGameManager.Action) actions.get(actionIndex);
                if (action != null && action.getType() == 18 && action.getGroupCard() != null && action.getGroupCard().getCardList() != null) {
                    DebugLog.log("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo action.getGroupCard().getCardList().size(): "
                            + action.getGroupCard().getCardList().size());
                    for (int cardIndex = 0; cardIndex < action.getGroupCard().getCardList().size(); cardIndex++) {
                        StateGameManager.Card card = (StateGameManager.Card) action.getGroupCard().getCardList().get(cardIndex);
                        StringBuilder builder = new StringBuilder()
                                .append("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo card == null: ");
                        boolean hasDrawable = true;
                        DebugLog.log(builder.append(card == null).toString());
                        if (card != null) {
                            DebugLog.log("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo card.getNumber(): "
                                    + card.getNumber());
                            DebugLog.log("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo action.isOmbreggia(): "
                                    + action.isOmbreggia());
                            StringBuilder drawableBuilder = new StringBuilder()
                                    .append("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo getDrawable() != null: ");
                            if (card.getDrawable() == null) {
                                hasDrawable = false;
                            }
                            DebugLog.log(drawableBuilder.append(hasDrawable).toString());
                            if (action.isOmbreggia()) {
                                if (card.getDrawable() != null) {
                                    card.getDrawable()
                                            .setColorFilter(N()
                                            .getColor(it.dt.scala40.ui.R.color.color_giallo_carta_selezionata),
                                            PorterDuff.Mode.MULTIPLY);
                                }
                            } else if (card.getDrawable() != null) {
                                card.getDrawable().setColorFilter(null);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void playNullGameAnimation() {
        try {
            // Nothing happens once isStopped is set.
            if (isStopped) {
                return;
            }
            stopArrowAnimation();
            stopDiscardArrowAnimation();
            resetProgress();
            setIndicationMessage(true, false, false, true);
            // The vibration has its own try, so a failure there still lets the message animation
            // start.
            try {
                if (SettingsActivity.vibration) {
                    MainActivity mainActivity = this.mainActivity;
                    // Vibrates for 500 ms only when vibration is enabled and a context exists. The
                    // activity must also be unset or in the foreground.
                    if ((mainActivity == null || mainActivity.isInForeground()) && getContext() != null) {
                        Context context = getContext();
                        getContext();
                        if (context.getSystemService("vibrator") != null) {
                            Context vibratorContext = getContext();
                            getContext();
                            ((Vibrator) vibratorContext.getSystemService("vibrator")).vibrate(500L);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            startMessageAnimation();
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment partitaNullaAnimazione");
            e.printStackTrace();
        }
    }

    // Draws a jolly card with the image of the seed it stands for
    public final void customizeJollyCard(int seed, StateGameManager.Card cardView) {
        if (cardView == null) {
            return;
        }
        try {
            // Only card views with seed 114 or 108 are redrawn. Any other seed leaves the image
            // untouched.
            if (cardView.getSeed() == 114) {
                DebugLog.log("BoardGameFragment personalizzaJollyCard cardView seed: " + (int) cardView.getSeed());
                DebugLog.log("BoardGameFragment personalizzaJollyCard seed: " + seed);
                // Seeds 98, 99 and 100 choose images 1, 2 and 0. Any other seed falls to image 3.
                switch (seed) {
                    case 98:
                        cardView.setImageBitmap(BitmapManager.getRightCornerBitmap(1));
                        break;
                    case 99:
                        cardView.setImageBitmap(BitmapManager.getRightCornerBitmap(2));
                        break;
                    case 100:
                        cardView.setImageBitmap(BitmapManager.getRightCornerBitmap(0));
                        break;
                    default:
                        cardView.setImageBitmap(BitmapManager.getRightCornerBitmap(3));
                        break;
                }
                // requestLayout lets the view measure again for the new bitmap.
                cardView.requestLayout();
            } else if (cardView.getSeed() == 108) {
                DebugLog.log("BoardGameFragment personalizzaJollyCard cardView seed: " + (int) cardView.getSeed());
                DebugLog.log("BoardGameFragment personalizzaJollyCard seed: " + seed);
                switch (seed) {
                    case 98:
                        cardView.setImageBitmap(BitmapManager.getLeftCornerBitmap(1));
                        break;
                    case 99:
                        cardView.setImageBitmap(BitmapManager.getLeftCornerBitmap(2));
                        break;
                    case 100:
                        cardView.setImageBitmap(BitmapManager.getLeftCornerBitmap(0));
                        break;
                    default:
                        cardView.setImageBitmap(BitmapManager.getLeftCornerBitmap(3));
                        break;
                }
                cardView.requestLayout();
            }
        } catch (Exception ex) {
            Log.e("Scala40", "Exception BoardGameFragment personalizzaJollyCard int, CardView");
            ex.printStackTrace();
        }
    }
}
