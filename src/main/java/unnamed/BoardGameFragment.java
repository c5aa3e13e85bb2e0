package unnamed;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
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

import it.dt.scala40.model.CardOrderComparator;
import it.dt.scala40.model.Deck;
import it.dt.scala40.model.Hand;
import it.dt.scala40.model.Meld;
import it.dt.scala40.model.Score;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.CustomTextView;
import it.dt.scala40.ui.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import com.google.android.gms.common.images.ImageManager;
import it.dt.scala40.model.StateGameManager.Card;
import it.dt.scala40.ui.CardImageView;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.R;
import it.dt.scala40.ui.SettingsActivity;
import java.util.Collections;

/**
 * The game board screen. It is its own listener for view clicks, touches and dialog clicks and
 * cancels. Other classes read and write much of its state through the static accessors below.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    // Orders cards by symbol; null cards go last.
    public class CardComparator implements Comparator {

        public int compareCards(StateGameManager.Card first, StateGameManager.Card second) {
            if (first == null && second == null) {
                return 0;
            } else if (first == null) {
                return 1;
            } else if (second == null) {
                return -1;
            } else {
                // Any exception from getSymbol makes the pair compare as equal, so sorting
                // continues and the sort decides their relative order.
                try {
                    return first.getSymbol() == second.getSymbol() ? 0 : (first.getSymbol() > second.getSymbol() ? 1 : -1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        }

        @Override
        public int compare(Object first, Object second) {
            // The casts run before compareCards' try block, so an element that is not a Card
            // throws ClassCastException here instead of comparing as equal.
            return this.compareCards((StateGameManager.Card) first, (StateGameManager.Card) second);
        }
    }

    public CountDownTimer drawTimer;
    public CountDownTimer actionTimer;
    public CountDownTimer pauseTimer;
    public TextView player0BadgeText;
    public CountDownTimer autoPlayTimer;
    public TextView player3BadgeText;
    public CountDownTimer turnTimer;
    public FrameLayout bottomFrame;
    public CountDownTimer dealTimer;
    public FrameLayout leftFrame;
    public CountDownTimer blinkTimer;
    public FrameLayout levelFramePlayer0;
    public InfoDialog infoDialog;
    public FrameLayout levelBottomPlayerFrame;
    public JollyCardOptionsDialog jollyOptionsDialog;
    public CustomTextView gameModeText;
    public AiPlayer aiPlayer;
    public ObjectAnimator deckArrowShowAnimator;
    public ImageView topHandImage;
    public ObjectAnimator deckArrowHideAnimator;
    public ImageView leftHandImage;
    public ObjectAnimator pozzoArrowShowAnimator;
    public ImageView rightHandImage;
    public ObjectAnimator pozzoArrowHideAnimator;
    public ImageView endOfGameImage;
    public RelativeLayout tableLayout;
    public TextView player0CardCountText;
    public LinearLayout aperturaLayout;
    public TextView player1CardCountText;
    public LinearLayout cardInTableLayout;
    public TextView player3CardCountText;
    public LinearLayout cardOutTableLayout;
    public TextView cardCountTalloneText;
    public LinearLayout talloneLayout;
    public TextView deckCountText;
    public LinearLayout buttonLayout;
    public TextView topClosingValue;
    public LinearLayout endOfGameLayout;
    public TextView bottomClosingValue;
    public LinearLayout aperturaButtonLayout;
    public TextView leftClosingValue;
    public TextView rightClosingValue;
    public TextView bottomScoreValue;
    public TextView leftPlayerCardsView;
    public GameDialog gameDialog;
    public TextView rightPlayerCardsView;
    public TextView bottomPlayerCardsView;
    public StateGameManager.Card[] cards;
    public TextView endOfGameText;
    public ImageView deckBackImage;
    public MainActivity mainActivity;
    public ImageView deckImage;
    public ImageView pozzoCardImage;
    public ImageButton cancelButton;
    public ImageButton aperturaCancelButton;
    public ImageButton discardButton;
    public Animation blinkAnimation;
    public ImageButton sortButton;
    public Animation fadeAnimation;
    public TextView countDownLabel;
    public TextView bottomTimerText;
    public CustomButton jollyButton;
    public CustomButton continueButton;
    public CustomButton actionButton;
    public CustomButton buttonLeft;
    public ImageView arrowImage;
    public ImageView discardArrow;
    public SquareProgressBar topPlayerPhoto;
    public SquareProgressBar leftPlayerPhoto;
    public BoardListener gameController;
    public SquareProgressBar bottomPlayerPhoto;
    public RelativeLayout rootLayout;
    public SquareProgressBar rightPlayerPhoto;
    public CustomTextView topPlayerName;
    public CustomTextView leftPlayerName;
    public CustomTextView rightPlayerName;
    public CustomTextView bottomPlayerName;
    public CountDownTimer closeTimer;
    public CustomTextView statusText;
    /**
     * The final int settings are fixed in the constructor: cardAnimDelay 500, turnTimeout 1000,
     * maxCards 14.
     */
    public final int cardAnimDelay;
    public final int turnTimeout;
    public final int maxCards;
    public final CardComparator cardComparator;
    public final Deck deck;
    public final Hand hand;
    public final Meld meld;
    public final Score score;
    public final CardOrderComparator cardOrderComparator;
    public int boardPadding;
    public int scoreA;
    public int scoreB;
    public int scoreC;
    public Toast firstToast;
    public Toast secondToast;
    public Toast thirdToast;
    public String lastMessage;

    /**
     * The list reference is fixed, but its contents can change.
     */
    public final List cardsOnTable;
    public boolean humanTurn;
    public boolean dealingInProgress;
    public boolean canDiscard;
    public String currentPlayerName;
    /**
     * Consumed by the next hand layout, which then fires event 25 once.
     */
    public boolean drawAnimationActive = false;
    /**
     * In these methods it is only ever cleared, and only when a layout throws.
     */
    public boolean animationRunning = false;
    public boolean cardsVisibleToPlayer;
    public boolean animating;
    public boolean animationsEnabled;
    public boolean discardArrowStopped;
    public StateGameManager.Card acquiredDiscardCard;
    public StateGameManager.Card lastDiscard;
    public int bottomScoreValueWidth;
    public int leftPlayerCardsViewWidth;
    public int rightPlayerCardsViewWidth;
    public int bottomPlayerCardsViewWidth;
    public int bottomScoreValueHeight;
    public int leftPlayerCardsViewHeight;
    public int rightPlayerCardsViewHeight;
    public int bottomPlayerCardsViewHeight;
    public boolean cardsPlaced;
    public int moveCounter;
    public int currentPlayer;
    public int animationCounter;
    public int lastPosition;

    public boolean sortLocked = false;
    public boolean animationStopped;
    public boolean canRegenerate;
    /**
     * Distinct from dealingInProgress. isLocked reports only this flag.
     */
    public boolean dealInProgress;
    public List animationSets;
    public List animators;

    public BoardGameFragment() {
        cardAnimDelay = 500;
        turnTimeout = 1000;
        // Matches the 14 returned by getMaxCards.
        maxCards = 14;
        cardComparator = new CardComparator();
        deck = new Deck();
        hand = new Hand();
        meld = new Meld();
        score = new Score();
        cardOrderComparator = new CardOrderComparator();
        boardPadding = 10;
        scoreA = 0;
        scoreB = 0;
        scoreC = 0;
        firstToast = null;
        secondToast = null;
        thirdToast = null;
        lastMessage = "";
        // The capacity of 52 only presizes the list. It does not limit how many cards the list can
        // hold.
        cardsOnTable = new ArrayList<>(52);
        humanTurn = true;
        dealingInProgress = false;
        canDiscard = false;
        currentPlayerName = "";
        drawAnimationActive = false;
        animationRunning = false;
        cardsVisibleToPlayer = true;
        animating = false;
        animationsEnabled = true;
        // Starts true; isShowHints reports this field.
        discardArrowStopped = true;
        acquiredDiscardCard = null;
        lastDiscard = null;
        pointsTextWidth = 0;
        pointsTextHeight = 0;
        bottomScoreValueWidth = 0;
        leftPlayerCardsViewWidth = 0;
        rightPlayerCardsViewWidth = 0;
        bottomPlayerCardsViewWidth = 0;
        bottomScoreValueHeight = 0;
        leftPlayerCardsViewHeight = 0;
        rightPlayerCardsViewHeight = 0;
        bottomPlayerCardsViewHeight = 0;
        cardsPlaced = false;
        moveCounter = 0;
        currentPlayer = 0;
        animationCounter = 0;
        // Starts at -10, not 0, so until it is first set it cannot equal any position of 0 or
        // more.
        lastPosition = -10;
        sortLocked = false;
        animationStopped = false;
        canRegenerate = true;
        dealInProgress = false;
        animationSets = new ArrayList<>();
        animators = new ArrayList<>();
    }

    /**
     * Each static bridge takes the fragment explicitly and reads, writes or forwards to one
     * member. Several names differ from the member they touch, so check the field before reusing
     * an accessor.
     */
    public static CustomTextView getRightPlayerName(BoardGameFragment fragment) {
        return fragment.rightPlayerName;
    }

    public static void callShowCard(BoardGameFragment fragment, StateGameManager.Card card) {
        fragment.addSelectedCardsToTable(card);
    }

    public static CustomTextView getTopPlayerName(BoardGameFragment fragment) {
        return fragment.topPlayerName;
    }

    /**
     * All seven arguments go unchanged and in the same order to animateReorderBottomCards.
     */
    public static void callUpdateState(BoardGameFragment fragment, boolean animation, boolean riordinaPerSemes, int idCardDaEscludere, int timeAnimation, int nPause, boolean riguardaIlJollyBool, String chiamataSorgente) {
        fragment.animateReorderBottomCards(animation, riordinaPerSemes, idCardDaEscludere, timeAnimation, nPause, riguardaIlJollyBool, chiamataSorgente);
    }

    public static ImageButton getSortButton(BoardGameFragment fragment) {
        return fragment.sortButton;
    }

    public static void callRemoveCard(BoardGameFragment fragment, StateGameManager.Card card) {
        fragment.createDragAndDropCardView(card);
    }

    /**
     * Reports cardsVisibleToPlayer. humanTurn is a separate field and is not read here.
     */
    public static boolean isHumanTurn(BoardGameFragment fragment) {
        return fragment.cardsVisibleToPlayer;
    }

    public static void callSetDealer(BoardGameFragment fragment, int count) {
        fragment.animateCardDistribution(count);
    }

    /**
     * Returns bottomPlayerPhoto, while getTopPlayerPhoto returns topPlayerPhoto.
     */
    public static SquareProgressBar getBottomPlayerPhoto(BoardGameFragment fragment) {
        return fragment.bottomPlayerPhoto;
    }

    public static void callAnimateMelds(BoardGameFragment fragment, List cards, int points, int position, int delay) {
        fragment.listRemainingCardsAtGameEnd(cards, points, position, delay);
    }

    public static SquareProgressBar getLeftProgress(BoardGameFragment fragment) {
        return fragment.leftPlayerPhoto;
    }

    public static boolean callCanPlay(BoardGameFragment fragment, StateGameManager.Card card) {
        return fragment.handleCardTouch(card);
    }

    public static SquareProgressBar getRightProgress(BoardGameFragment fragment) {
        return fragment.rightPlayerPhoto;
    }

    /**
     * The byte index is passed unchanged to getPlayerCards.
     */
    public static List callBuildMeldList(BoardGameFragment fragment, byte index) {
        return fragment.getPlayerCards(index);
    }

    public static ObjectAnimator getDeckArrowShowAnimator(BoardGameFragment fragment) {
        return fragment.deckArrowShowAnimator;
    }

    public static SquareProgressBar getTopPlayerPhoto(BoardGameFragment fragment) {
        return fragment.topPlayerPhoto;
    }

    public static void callRefreshScore(BoardGameFragment fragment, int x, int y) {
        fragment.manageDefaultDragListener(x, y);
    }

    public static ObjectAnimator getDeckArrowHideAnimator(BoardGameFragment fragment) {
        return fragment.deckArrowHideAnimator;
    }

    public static void handleMultiplayerEnd(BoardGameFragment fragment) {
        fragment.continueButton.setVisibility(View.VISIBLE);
        fragment.countDownLabel.setVisibility(View.VISIBLE);
    }

    public static ImageButton getUndoButton(BoardGameFragment fragment) {
        return fragment.discardButton;
    }

    public static void callAnimateCard(BoardGameFragment fragment, StateGameManager.Card card, int x, int y) {
        fragment.manageDropDragListener(card, x, y);
    }

    public static ObjectAnimator getPozzoArrowShowAnimator(BoardGameFragment fragment) {
        return fragment.pozzoArrowShowAnimator;
    }

    public static LinearLayout getCardInTableLayout(BoardGameFragment fragment) {
        return fragment.cardInTableLayout;
    }

    /**
     * Forwards delay, count and flag unchanged and in the same order to
     * regenerateDrawPileAnimation.
     */
    public static void callShowMessage(BoardGameFragment fragment, int delay, int count, boolean flag) {
        fragment.regenerateDrawPileAnimation(delay, count, flag);
    }

    /**
     * Returns pozzoArrowHideAnimator, the fade-out half of the discard arrow blink.
     */
    public static ObjectAnimator getPozzoArrowHideAnimator(BoardGameFragment fragment) {
        return fragment.pozzoArrowHideAnimator;
    }

    public static LinearLayout getCardOutTableLayout(BoardGameFragment fragment) {
        return fragment.cardOutTableLayout;
    }

    public static void callSetInputEnabled(BoardGameFragment fragment, boolean clickable) {
        fragment.setBottomCardsClickable(clickable);
    }

    public static CustomButton getJollyButton(BoardGameFragment fragment) {
        return fragment.jollyButton;
    }

    public static ImageView getDiscardPileImage(BoardGameFragment fragment) {
        return fragment.pozzoCardImage;
    }

    public static void callSetButtons(BoardGameFragment fragment, boolean mostraMessaggio, boolean pesca, boolean fineRound, boolean nullMatch) {
        fragment.setIndicationMessage(mostraMessaggio, pesca, fineRound, nullMatch);
    }

    public static boolean isCanDiscard(BoardGameFragment fragment) {
        return fragment.canDiscard;
    }

    public static TextView getRightPlayerCardsView(BoardGameFragment fragment) {
        return fragment.rightPlayerCardsView;
    }

    public static String callFormatList(BoardGameFragment fragment, List list) {
        return fragment.joinCardIds(list);
    }

    public static ImageButton getAperturaCancelButton(BoardGameFragment fragment) {
        return fragment.aperturaCancelButton;
    }

    public static TextView getLeftPlayerCardsView(BoardGameFragment fragment) {
        return fragment.leftPlayerCardsView;
    }

    public static void callOnRoundEnd(BoardGameFragment fragment) {
        fragment.startCloseTimer();
    }

    public static ImageButton getCancelButton(BoardGameFragment fragment) {
        return fragment.cancelButton;
    }

    public static TextView getBottomPlayerCardsView(BoardGameFragment fragment) {
        return fragment.bottomPlayerCardsView;
    }

    public static LinearLayout getBottomMeldLayout(BoardGameFragment fragment) {
        return fragment.aperturaLayout;
    }

    public static TextView getBottomScoreValue(BoardGameFragment fragment) {
        return fragment.bottomScoreValue;
    }

    public static void callSetTimers(BoardGameFragment fragment, boolean isWinner, boolean isDraw) {
        fragment.showScoreSummary(isWinner, isDraw);
    }

    public static LinearLayout getAperturaButtonLayout(BoardGameFragment fragment) {
        return fragment.aperturaButtonLayout;
    }

    public static boolean isAnimationsEnabled(BoardGameFragment fragment) {
        return fragment.animationsEnabled;
    }

    public static RelativeLayout getRootLayout(BoardGameFragment fragment) {
        return fragment.rootLayout;
    }

    public static boolean isShowHints(BoardGameFragment fragment) {
        return fragment.discardArrowStopped;
    }

    public static StateGameManager.Card[] getDealtCards(BoardGameFragment fragment) {
        return fragment.cards;
    }

    public static ImageView getDrawPileImage(BoardGameFragment fragment) {
        return fragment.deckImage;
    }

    public static LinearLayout getButtonLayout(BoardGameFragment fragment) {
        return fragment.buttonLayout;
    }

    public static ImageView getCardBackImage(BoardGameFragment fragment) {
        return fragment.deckBackImage;
    }

    public static ImageView getLeftHandImage(BoardGameFragment fragment) {
        return fragment.leftHandImage;
    }

    public static LinearLayout getTalloneLayout(BoardGameFragment fragment) {
        return fragment.talloneLayout;
    }

    public static ImageView getRightHandImage(BoardGameFragment fragment) {
        return fragment.rightHandImage;
    }

    public static TextView getDeckCountText(BoardGameFragment fragment) {
        return fragment.deckCountText;
    }

    public static ImageView getTopHandImage(BoardGameFragment fragment) {
        return fragment.topHandImage;
    }

    public static TextView getBottomClosingValue(BoardGameFragment fragment) {
        return fragment.bottomClosingValue;
    }

    public static boolean isDiscardHighlighted(BoardGameFragment fragment) {
        return fragment.cardsPlaced;
    }

    public static TextView getLeftClosingValue(BoardGameFragment fragment) {
        return fragment.leftClosingValue;
    }

    public static StateGameManager.Card getSelectedCard(BoardGameFragment fragment) {
        return fragment.acquiredDiscardCard;
    }

    public static TextView getRightClosingValue(BoardGameFragment fragment) {
        return fragment.rightClosingValue;
    }

    public static RelativeLayout getTableLayout(BoardGameFragment fragment) {
        return fragment.tableLayout;
    }

    public static TextView getTopClosingValue(BoardGameFragment fragment) {
        return fragment.topClosingValue;
    }

    public static TextView getPlayer1CardCountText(BoardGameFragment fragment) {
        return fragment.player1CardCountText;
    }

    /**
     * Reads rightPlayerCardsViewHeight; setRightPlayerCardsViewHeight writes the same field.
     */
    public static int getRightPlayerCardsViewHeight(BoardGameFragment fragment) {
        return fragment.rightPlayerCardsViewHeight;
    }

    public static TextView getPlayer3CardCountText(BoardGameFragment fragment) {
        return fragment.player3CardCountText;
    }

    /**
     * Reads leftPlayerCardsViewHeight; setLeftPlayerCardsViewHeight writes the same field.
     */
    public static int getLeftPlayerCardsViewHeight(BoardGameFragment fragment) {
        return fragment.leftPlayerCardsViewHeight;
    }

    public static TextView getCardCountTalloneText(BoardGameFragment fragment) {
        return fragment.cardCountTalloneText;
    }

    /**
     * Reads bottomPlayerCardsViewHeight; setBottomPlayerCardsViewHeight writes the same field.
     */
    public static int getBottomPlayerCardsViewHeight(BoardGameFragment fragment) {
        return fragment.bottomPlayerCardsViewHeight;
    }

    public static TextView getPlayer0CardCountText(BoardGameFragment fragment) {
        return fragment.player0CardCountText;
    }

    /**
     * Reads bottomScoreValueHeight; setBottomScoreValueHeight writes the same field.
     */
    public static int getBottomScoreValueHeight(BoardGameFragment fragment) {
        return fragment.bottomScoreValueHeight;
    }

    public static CustomButton getContinueButton(BoardGameFragment fragment) {
        return fragment.continueButton;
    }

    /**
     * Reads rightPlayerCardsViewWidth; setRightPlayerCardsViewWidth writes the same field.
     */
    public static int getRightPlayerCardsViewWidth(BoardGameFragment fragment) {
        return fragment.rightPlayerCardsViewWidth;
    }

    public static CountDownTimer getTurnTimer(BoardGameFragment fragment) {
        return fragment.turnTimer;
    }

    public static int getLeftPlayerCardsViewWidth(BoardGameFragment fragment) {
        return fragment.leftPlayerCardsViewWidth;
    }

    public static TextView getBottomTimerText(BoardGameFragment fragment) {
        return fragment.bottomTimerText;
    }

    /**
     * Reads bottomPlayerCardsViewWidth; setBottomPlayerCardsViewWidth writes the same field.
     */
    public static int getBottomPlayerCardsViewWidth(BoardGameFragment fragment) {
        return fragment.bottomPlayerCardsViewWidth;
    }

    public static int getCurrentPlayer(BoardGameFragment fragment) {
        return fragment.currentPlayer;
    }

    public static int getBottomScoreValueWidth(BoardGameFragment fragment) {
        return fragment.bottomScoreValueWidth;
    }

    /**
     * Reads animationCounter; setDrawCount writes the same field.
     */
    public static int getDrawCount(BoardGameFragment fragment) {
        return fragment.animationCounter;
    }

    public static void setSelectedCard(BoardGameFragment fragment, StateGameManager.Card card) {
        fragment.acquiredDiscardCard = card;
    }

    /**
     * Reads dealInProgress only. dealingInProgress is a separate flag and is not consulted.
     */
    public static boolean isLocked(BoardGameFragment fragment) {
        return fragment.dealInProgress;
    }

    public static void setTurnTimer(BoardGameFragment fragment, CountDownTimer timer) {
        fragment.turnTimer = timer;
    }

    public static CustomButton getCloseButton(BoardGameFragment fragment) {
        return fragment.buttonLeft;
    }

    public static CustomButton getActionButton(BoardGameFragment fragment) {
        return fragment.actionButton;
    }

    public static void setCurrentPlayer(BoardGameFragment fragment, int value) {
        fragment.currentPlayer = value;
    }

    public static LinearLayout getEndOfGameLayout(BoardGameFragment fragment) {
        return fragment.endOfGameLayout;
    }

    public static void setDrawCount(BoardGameFragment fragment, int value) {
        fragment.animationCounter = value;
    }

    public static TextView getEndOfGameText(BoardGameFragment fragment) {
        return fragment.endOfGameText;
    }

    /**
     * Writes pointsTextHeight.
     */
    public static void setDealerIndex(BoardGameFragment fragment, int value) {
        fragment.pointsTextHeight = value;
    }

    public static ImageView getDiscardArrow(BoardGameFragment fragment) {
        return fragment.discardArrow;
    }

    public static void setAiPlayer(BoardGameFragment fragment, AiPlayer player) {
        fragment.aiPlayer = player;
    }

    public static ImageView getArrowImage(BoardGameFragment fragment) {
        return fragment.arrowImage;
    }

    public static void setMainActivity(BoardGameFragment fragment, MainActivity activity) {
        fragment.mainActivity = activity;
    }

    public static AiPlayer getAiPlayer(BoardGameFragment fragment) {
        return fragment.aiPlayer;
    }

    public static void setRightPlayerCardsViewHeight(BoardGameFragment fragment, int value) {
        fragment.rightPlayerCardsViewHeight = value;
    }

    public static BoardListener getStatsHolder(BoardGameFragment fragment) {
        return fragment.gameController;
    }

    public static void setLeftPlayerCardsViewHeight(BoardGameFragment fragment, int value) {
        fragment.leftPlayerCardsViewHeight = value;
    }

    public static FrameLayout getLevelBottomPlayerFrame(BoardGameFragment fragment) {
        return fragment.levelBottomPlayerFrame;
    }

    public static void setBottomPlayerCardsViewHeight(BoardGameFragment fragment, int value) {
        fragment.bottomPlayerCardsViewHeight = value;
    }

    public static FrameLayout getBottomFrame(BoardGameFragment fragment) {
        return fragment.bottomFrame;
    }

    public static void setBottomScoreValueHeight(BoardGameFragment fragment, int value) {
        fragment.bottomScoreValueHeight = value;
    }

    public static FrameLayout getLeftFrame(BoardGameFragment fragment) {
        return fragment.leftFrame;
    }

    public static void setRightPlayerCardsViewWidth(BoardGameFragment fragment, int value) {
        fragment.rightPlayerCardsViewWidth = value;
    }

    public static FrameLayout getTopFrame(BoardGameFragment fragment) {
        return fragment.levelFramePlayer0;
    }

    public static void setLeftPlayerCardsViewWidth(BoardGameFragment fragment, int value) {
        fragment.leftPlayerCardsViewWidth = value;
    }

    public static MainActivity getMainActivity(BoardGameFragment fragment) {
        return fragment.mainActivity;
    }

    public static void setBottomPlayerCardsViewWidth(BoardGameFragment fragment, int value) {
        fragment.bottomPlayerCardsViewWidth = value;
    }

    public static CustomTextView getCenterText(BoardGameFragment fragment) {
        return fragment.statusText;
    }

    public static void setBottomScoreValueWidth(BoardGameFragment fragment, int value) {
        fragment.bottomScoreValueWidth = value;
    }

    public static CustomTextView getGameModeText(BoardGameFragment fragment) {
        return fragment.gameModeText;
    }

    /**
     * Writes pointsTextWidth.
     */
    public static void setRoundIndex(BoardGameFragment fragment, int value) {
        fragment.pointsTextWidth = value;
    }

    public static CustomTextView getBottomPlayerName(BoardGameFragment fragment) {
        return fragment.bottomPlayerName;
    }

    public static void callSetFlag(BoardGameFragment fragment, boolean enabled) {
        fragment.setCardsEnabled(enabled);
    }

    public static CustomTextView getLeftPlayerName(BoardGameFragment fragment) {
        return fragment.leftPlayerName;
    }

    public static void callSetFlagAlt(BoardGameFragment fragment, boolean enabled) {
        fragment.enableTable(enabled);
    }

    public final int getMaxCards() {
        // Returns the literal 14, the same value the constructor gives maxCards; keep the two in
        // step.
        return 14;
    }

    // Flips the view over and hides it halfway through the turn.
    public final AnimatorSet createFlipAnimator(View view) {
        try {
            ObjectAnimator rotation;
            // Portrait boards flip around the vertical axis (rotationY) and landscape boards
            // around the horizontal axis (rotationX); both turn from 0 to 180 degrees.
            if (BoardGraphicManager.portrait) {
                rotation = ObjectAnimator.ofFloat(view, "rotationY", new float[]{0.0F, 180.0F});
            } else {
                rotation = ObjectAnimator.ofFloat(view, "rotationX", new float[]{0.0F, 180.0F});
            }
            // Both durations pass through TimingConfig.adjustDuration, so the 150 ms turn and the
            // 75 ms fade delay are scaled by the same call; 75 is half of 150 before that
            // adjustment.
            rotation.setDuration(TimingConfig.getInstance().scaleDuration(150));

            // The fade takes 1 ms and starts at the turn's midpoint, when the view is edge-on at
            // 90 degrees, so the view disappears there instead of showing its mirrored back for
            // the second half of the turn.
            ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
            fade.setStartDelay(TimingConfig.getInstance().scaleDuration(75));
            fade.setDuration(1L);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(rotation, fade);
            return set;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the animators returns null, so callers must check the
            // result before starting or adding it.
            return null;
        }
    }

    public final StateGameManager.PlayerGame findMeld(byte index) {
        // Returns the player's game for this index, or null when StateGameManager has none for it.
        return StateGameManager.getInstance().getPlayerGame(index) == null ? null : StateGameManager.getInstance().getPlayerGame(index);
    }

    public void resumeBottomTurn() {
        try {

            // When the stock is empty, the draw pile regeneration (delay 0, 1000, false) is
            // started before the bottom player's cards and the table are re-enabled.
            if (StateGameManager.DrawPile.getInstance().size() == 0) {
                this.regenerateDrawPileAnimation(0, 1000, false);
            }

            // For the bottom player's turn only the first indication flag is set.
            this.setIndicationMessage(true, false, false, false);
            this.setBottomCardsClickable(true);
            this.enableTable(true);

            // Play hints are refreshed only when the player holds neither an acquired discard card
            // nor a last discard; otherwise the current indication is left as it is.
            if (this.acquiredDiscardCard == null && this.lastDiscard == null) {
                this.startDiscardArrowAnimation(true, "ilGiocatoreBottomPuoCalareOScartareAnimazione");
            }
        } catch (Exception e) {
            // Failures are logged under the "Scala40" tag and swallowed, so the turn stays in
            // whatever state the steps above had reached.
            Log.e("Scala40", "Exception BoardGameFragment ilGiocatoreBottomPuoCalareOScartareAnimazione");
            e.printStackTrace();
        }

    }

    public boolean canContinue() {
        // Always false.
        return false;
    }
    public TextView infoTextView;
    public Animation arrowAnimation;
    /**
     * Cleared when a reorder attempt fails with an exception.
     */
    public boolean draggingCard;
    public boolean gameStatus;
    /**
     * Set to true after a drag reorders the bottom hand.
     */
    public boolean cardsReordered;
    public boolean isStopped;
    public boolean busy;

    // Moves the dragged card to its new index among the bottom player's cards; true if the order changed
    public final boolean isCardMovedWithinBottomCards(StateGameManager.Card card, int newPositionX, int newPositionY) {
        if (card == null) {
            return false;
        }
        try {
            DebugLog.log("BoardGameFragment isSpostamentoDellaCartaTraQuelleDelBottom *** cardViewParam: "
                    + CardFormatter.symbolName(card.getSymbol()) + " " + CardFormatter.seedName(card.getSeed()));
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
                tableLayout.setBackground(getContext().getDrawable(withBorder ? it.dt.scala40.ui.R.drawable.shape_tavolo_scale_con_bordo : plainShape));
            } else {
                tableLayout.setBackground(getContext().getDrawable(it.dt.scala40.ui.R.drawable.shape_tavolo_scale));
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
            if (cardInTableLayout.isClickable() && StateGameManager.DiscardPile.getInstance().getTopCard() != null
                    && StateGameManager.DiscardPile.getInstance().getTopCard().getVisibility() == View.VISIBLE) {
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
                    if (StateGameManager.DiscardPile.getInstance().getTopCard().getDrawable() != null) {
                        DebugLog.log("BoardGameFragment managerDefaultOnDragListener setColorFilter color_giallo_carta_selezionata 2");
                        // MULTIPLY tints the pile card with the selection yellow. Leaving the box
                        // clears the filter again.
                        StateGameManager.DiscardPile.getInstance().getTopCard().getDrawable()
                                .setColorFilter(getContext().getColor(it.dt.scala40.ui.R.color.color_giallo_carta_selezionata),
                                PorterDuff.Mode.MULTIPLY);
                    }
                } else if (StateGameManager.DiscardPile.getInstance().getTopCard().getDrawable() != null) {
                    StateGameManager.DiscardPile.getInstance().getTopCard().getDrawable().setColorFilter(null);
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
                reorderBottomCardsDragAndDrop();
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
                    if (!card.getSelect()) {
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
                            if (BoardGameFragment.getMainActivity(BoardGameFragment.this) != null) {
                                StateGameManager.GroupCard groupCard = BoardGameFragment.getMainActivity(BoardGameFragment.this).getGroupAt(x, y, "managerDropOnDragListener");
                                BoardGameFragment.getMainActivity(BoardGameFragment.this).highlightTableAt(0, 0, "managerDropOnDragListener");
                                StateGameManager.Card firstCard;
                                if (groupCard != null && groupCard.getCards() != null) {
                                    DebugLog.log("BoardGameFragment managerDropOnDragListener animationSet.addListener onAnimationEnd groupCard.getCards().size(): "
                                            + groupCard.getCards().size());
                                    firstCard = (StateGameManager.Card) groupCard.getCards().get(0);
                                    // A group of two gets its first card selected, and a
                                    // single-card group gets its first card deselected. Groups of
                                    // three or more are left as they are.
                                    if (groupCard.getCards().size() < 3 && groupCard.getCards().size() != 1) {
                                        if (firstCard != null && !firstCard.getSelect()) {
                                            firstCard.setSelect(true);
                                        }
                                    } else if (groupCard.getCards().size() == 1 && firstCard != null && firstCard.getSelect()) {
                                        firstCard.setSelect(false);
                                    }
                                } else {
                                    // With no group at the drop point, the table handler receives
                                    // null.
                                    firstCard = null;
                                }
                                BoardGameFragment.callShowCard(BoardGameFragment.this, firstCard);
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
                    if (discardButton.getVisibility() == View.VISIBLE && acquiredDiscardCard != null && card.getIdCard() == acquiredDiscardCard.getIdCard() && x >= pileLeft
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
                                // Clicking the undo button performs the undo once the card sits
                                // on the pile.
                                fragment.onClick(BoardGameFragment.getUndoButton(fragment));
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
                        if (!card.getSelect()) {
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
                                fragment.onClick(BoardGameFragment.getCardInTableLayout(fragment));
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationStart(Animator animator) {}
                        });
                        set.start();
                    } else if (talloneLayout.isClickable() || tableLayout.isClickable()) {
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
                StateGameManager.GameAction action = (StateGameManager.GameAction) actions.get(actionIndex);
                if (action != null && action.getActionType() == 18 && action.getGroupCard() != null && action.getGroupCard().getCards() != null) {
                    DebugLog.log("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo action.getGroupCard().getCards().size(): "
                            + action.getGroupCard().getCards().size());
                    for (int cardIndex = 0; cardIndex < action.getGroupCard().getCards().size(); cardIndex++) {
                        StateGameManager.Card card = (StateGameManager.Card) action.getGroupCard().getCards().get(cardIndex);
                        StringBuilder builder = new StringBuilder()
                                .append("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo card == null: ");
                        boolean hasDrawable = true;
                        DebugLog.log(builder.append(card == null).toString());
                        if (card != null) {
                            DebugLog.log("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo card.getNumber(): "
                                    + card.getNumber());
                            DebugLog.log("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo action.isFlagged(): "
                                    + action.isFlagged());
                            StringBuilder drawableBuilder = new StringBuilder()
                                    .append("BoardGameFragment managerOmbreggiaGruppiDiCarteSulTavolo getDrawable() != null: ");
                            if (card.getDrawable() == null) {
                                hasDrawable = false;
                            }
                            DebugLog.log(drawableBuilder.append(hasDrawable).toString());
                            if (action.isFlagged()) {
                                if (card.getDrawable() != null) {
                                    card.getDrawable()
                                            .setColorFilter(getContext()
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
            stopDeckArrowAnimation();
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
                    if ((mainActivity == null || mainActivity.isActivityResume()) && getContext() != null) {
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
	public boolean isHumanTurn;
	public int lastCountDownSecond;

	public void prepareTable(StateGameManager.GameAction action) {
		if ((action != null) && (action.getCards() != null) && (action.getCards().size() != 0) && !isStopped) {
			try {
				resetProgress();
				if (animationSets == null) {
					animationSets = new ArrayList();
				}
				else {
					animationSets.clear();
				}
				if (animators == null) {
					animators = new ArrayList();
				}
				else {
					animators.clear();
				}
				// Card discards are staggered: with 3 cards they start at 2000, 2100 and 2200 ms,
				// and delay ends at 2300. The remaining-hand reveal uses that end value, and the
				// bottom fade starts 1000 ms later (3300 before scaling).
				int delay = 2000;
				for (int i = 0; i < action.getCards().size(); i++) {
					StateGameManager.Card card = (StateGameManager.Card)action.getCards().get(i);
					if (card != null) {
						// Stopping mid-loop returns without the fade, so the bottom layout stays
						// at whatever alpha it had.
						if (isStopped) {
							return;
						}
						AnimatorSet animatorSet = discardAnimation(card, 4, delay, 1000, "BoardGameFragment preparareIlTavoloPerLaContaDelleCarte");
						if (animatorSet != null) {
							animationSets.add(animatorSet);
						}
						delay = delay + 100;
					}
				}
				// During the count, bottom-hand cards are deselected and cannot be clicked or
				// long-clicked.
				List bottomCards = getPlayerCards((byte)2);
				for (int i = 0; (bottomCards != null) && (i < bottomCards.size()); i++) {
					StateGameManager.Card card = (StateGameManager.Card)bottomCards.get(i);
					if (card != null) {
						if (isStopped) {
							return;
						}
						card.setSelect(false);
						card.setClickable(false);
						card.setLongClickable(false);
					}
				}
				// Positions are 0 top, 1 left, 3 right and 2 bottom; a player is skipped when its
				// count is 0.
				if (action.getRoundTally().getTopValue() > 0) {
					listRemainingCardsAtGameEnd(action.getRoundTally().getTopCards(), action.getRoundTally().getTopValue(), 0, delay);
				}
				if (action.getRoundTally().getLeftValue() > 0) {
					listRemainingCardsAtGameEnd(action.getRoundTally().getLeftCards(), action.getRoundTally().getLeftValue(), 1, delay);
				}
				if (action.getRoundTally().getRightValue() > 0) {
					listRemainingCardsAtGameEnd(action.getRoundTally().getRightCards(), action.getRoundTally().getRightValue(), 3, delay);
				}
				if (action.getRoundTally().getBottomValue() > 0) {
					listRemainingCardsAtGameEnd(action.getRoundTally().getBottomCards(), action.getRoundTally().getBottomValue(), 2, delay);
				}

				// Alpha goes to 0 before the fade is built, so the hand fades in from hidden.
				buttonLayout.setAlpha(0.0F);
				actionButton.setVisibility(View.GONE);
				ObjectAnimator fade = ObjectAnimator.ofFloat(buttonLayout, "alpha", new float[] { 0.0F, 1.0F });
				fade.setStartDelay(TimingConfig.getInstance().scaleDuration(delay + 1000));
				fade.setDuration(TimingConfig.getInstance().scaleDuration(500));
				animators.add(fade);
				fade.addListener(new Animator.AnimatorListener() {
					@Override public void onAnimationStart(Animator animation) {}

					@Override public void onAnimationEnd(Animator animation) {
						try {
							getContinueButton(BoardGameFragment.this).setVisibility(View.VISIBLE);
							getCloseButton(BoardGameFragment.this).setVisibility(View.VISIBLE);
							callSetButtons(BoardGameFragment.this, false, false, false, false);
							ViewTreeObserver vto = getButtonLayout(BoardGameFragment.this).getViewTreeObserver();
							if (vto.isAlive()) {
								vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override public void onGlobalLayout() {
										try {
											// Width and height are only known after layout, so
											// this listener runs once and removes itself first to
											// avoid repositioning on every later layout pass.
											getButtonLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
											if (BoardGraphicManager.portrait) {
												((RelativeLayout.LayoutParams)getButtonLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(20, 4, getButtonLayout(BoardGameFragment.this).getWidth());
												((RelativeLayout.LayoutParams)getButtonLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(20, 4, getButtonLayout(BoardGameFragment.this).getHeight());
											}
											else {
												((RelativeLayout.LayoutParams)getButtonLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1) + getButtonLayout(BoardGameFragment.this).getHeight();
												((RelativeLayout.LayoutParams)getButtonLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1) + (BoardGraphicManager.getDimension(0) - getButtonLayout(BoardGameFragment.this).getWidth()) / 2;
												getButtonLayout(BoardGameFragment.this).setPivotX(0.0F);
												getButtonLayout(BoardGameFragment.this).setPivotY(0.0F);
												ObjectAnimator rotation = ObjectAnimator.ofFloat(getButtonLayout(BoardGameFragment.this), "rotation", new float[] { 90.0F });
												// A zero-length animator applies the rotation at
												// once.
												rotation.setDuration(0L);
												rotation.start();
											}
											getButtonLayout(BoardGameFragment.this).requestLayout();
										}
										catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
							// Drawn last, the top hand sits above the other children of the root
							// layout.
							getRootLayout(BoardGameFragment.this).bringChildToFront(getButtonLayout(BoardGameFragment.this));
							// Event 29 is sent only when the match has ended, the bottom player
							// won and the view is not stopped.
							if (StateGameManager.Score.getInstance().isPartitaFinita() && StateGameManager.Score.getInstance().isBottomWon() && (getStatsHolder(BoardGameFragment.this) != null) && !isStopped) {
								getStatsHolder(BoardGameFragment.this).notifyEvent(29, null);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override public void onAnimationCancel(Animator animation) {}

					@Override public void onAnimationRepeat(Animator animation) {}
				});
				fade.start();
			}
			catch (Exception e) {
				Log.e("Scala40", "Exception BoardGameFragment preparareIlTavoloPerLaContaDelleCarte");
				e.printStackTrace();
			}
		}
	}

	public final void drawFromPile() {
		try {
			DebugLog.log("BoardGameFragment onclick pozzoCardOutTableBoardGameLL cartaPescata: " + cardsPlaced);

			// cardsPlaced blocks a second draw until something resets it; event 30 is sent before
			// the flag is set.
			if (!cardsPlaced) {
				if (gameController != null) {
					gameController.notifyEvent(30, null);
				}
				cardsPlaced = true;
				// Falls back to the activity held by the application when none is set; without
				// either, the draw is only logged.
				if (mainActivity == null) {
					if (CustomApplication.getCurrentMainActivity() != null) {
						mainActivity = CustomApplication.getCurrentMainActivity();
					}
					else {
						DebugLog.log("BoardGameFragment onclick mainActivity == null");
					}
				}
				if (mainActivity != null) {
					mainActivity.onCardDrawn(2);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("ConstantConditions")
	public final void collectRemainingCards(final StateGameManager.GameAction action) {
		if ((action != null) && (action.getCards() != null) && (action.getCards().size() != 0) && !isStopped) {
			try {
				continueButton.setVisibility(View.INVISIBLE);
				buttonLeft.setVisibility(View.INVISIBLE);
				buttonLayout.setAlpha(0.0F);
				int delay;
				if (animationSets == null)
					animationSets = new ArrayList();
				else
					animationSets.clear();
				if (animators == null)
					animators = new ArrayList();
				else
					animators.clear();
				delay = 0;
				for (int i = 0; i < action.getCards().size(); i++) {
					StateGameManager.Card card = (StateGameManager.Card)action.getCards().get(i);
					if (card != null) {
						if (isStopped) {
							return;
						}
						AnimatorSet animatorSet = discardAnimation(card, 4, delay, 1000, "BoardGameFragment raccogliereLeRimanentiCarteNelloScarto");
						if (animatorSet != null) {
							animationSets.add(animatorSet);
						}
						delay = delay + 100;
					}
				}
				// Visibility 0 is VISIBLE; scores animate only for seats whose photo is shown.
				if (topPlayerPhoto.getVisibility() == View.VISIBLE) {
					updateScoreAnimation(0, action.getScores().getTopPoints());
				}
				if (leftPlayerPhoto.getVisibility() == View.VISIBLE) {
					updateScoreAnimation(1, action.getScores().getLeftPoints());
				}
				if (rightPlayerPhoto.getVisibility() == View.VISIBLE) {
					updateScoreAnimation(3, action.getScores().getRightPoints());
				}
				if (bottomPlayerPhoto.getVisibility() == View.VISIBLE) {
					updateScoreAnimation(2, action.getScores().getBottomPoints());
				}
				DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto delay: " + delay);
				int timerLength;

				// In multiplayer mode the length stays in raw milliseconds; otherwise it is
				// scaled. With 4 cards delay is 400, giving 1900 ms before scaling.
				timerLength = delay + 1500;
	
				if (!StateGameManager.getInstance().isMultiplayer()) {
					timerLength = TimingConfig.getInstance().scaleDuration(delay + 1500);
				}
				// Interval equals length and onTick is empty, so only onFinish matters.
				actionTimer = new CountDownTimer(timerLength, timerLength) {
					@Override
					public void onTick(long seconds) {
					}

					@Override
					public void onFinish() {
						try {
							// The timer can outlive the view, so a stopped fragment ignores it.
							if (isStopped) {
								return;
							}
							DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto fineSmazzataPartitaCountDownTimer isFinePartita: " + action.getScores().isPartitaFinita());
							DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto fineSmazzataPartitaCountDownTimer stateGame isFinePartita: " + StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"));
							if (action.getScores().isPartitaFinita()) {
								callSetTimers(BoardGameFragment.this, action.getScores().isBottomWon(), action.getScores().isPartitaNulla());
							}
							else {
								callShowMessage(BoardGameFragment.this, 0, 1000, true);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			catch (Exception e) {
				Log.e("Scala40", "Exception BoardGameFragment raccogliereLeRimanentiCarteNelloScarto");
				e.printStackTrace();
			}
		}
	}

	public void resetProgress() {
		try {
			leftPlayerPhoto.setProgress(0);
			rightPlayerPhoto.setProgress(0);
			topPlayerPhoto.setProgress(0);
			bottomPlayerPhoto.setProgress(0);
			if (bottomTimerText != null) {
				bottomTimerText.setText("0");
				// Visibility 4 is INVISIBLE, so the text keeps its layout space.
				bottomTimerText.setVisibility(View.INVISIBLE);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setCardsEnabled(boolean enable) {
		try {
			// The try wraps the whole loop, so an exception on one card leaves the later cards
			// unchanged.
			for (int i = 0; i < cards.length; i++) {
				setCardTouchMode(enable, cards[i]);
				if (cards[i].getDrawable() != null) {
					// Clearing the filter removes any tint applied when the card was disabled.
					cards[i].getDrawable().setColorFilter(null);
				}
			}
		}
		catch (Exception e) {
			Log.e("Scala40", "Exception BoardGameFragment disabilitaCarteDaGioco");
			e.printStackTrace();
		}
	}

	/**
	 * Regenerate the deck with the discard pile
	 */
	public final void regenerateDrawPileAnimation(final int delay, final int duration, final boolean fromDealing) {
        try {
            // canRegenerate is cleared before any animation starts, so only one regeneration runs
            // until it is set true again.
            if (!canRegenerate) {
                return;
            }
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione Pozzo.size(): " + StateGameManager.DiscardPile.getInstance().size());
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione Tallone.size(): " + StateGameManager.DrawPile.getInstance().size());
            // An empty draw pile ends the call, and the activity hears of it only when dealing.
            if (StateGameManager.DrawPile.getInstance().size() == 0) {
                if (fromDealing && (mainActivity != null)) {
                    mainActivity.onDeckRegenerated("BoardGameFragment rigeneraTallone");
                }
                return;
            }
            canRegenerate = false;
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione delayTime: " + delay);
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione durationTime: " + duration);
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione perDistribuzioneCarte: " + fromDealing);

			final List discards;
			StateGameManager.Card cardNN = null;

            // The flipped card is the draw pile's first card, or the discard pile's when that is
            // null; with neither there is nothing to animate.
            if (StateGameManager.DrawPile.getInstance().getFirstCard() != null) {
                cardNN = StateGameManager.DrawPile.getInstance().getFirstCard();
            }
            else if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
                cardNN = StateGameManager.DiscardPile.getInstance().getTopCard();
            }

			if (cardNN == null) {
				return;
			}			

            final StateGameManager.Card finalCard = cardNN;
		
            DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione cartaPozzoPerRigenerazioneTalloneFinal: " + CardFormatter.symbolName(finalCard.getSymbol()) + " " + CardFormatter.seedName(finalCard.getSeed()));
            if (StateGameManager.DiscardPile.getInstance().getSecondCard() != null) {
                DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione getSecondaCarta: " + CardFormatter.symbolName(StateGameManager.DiscardPile.getInstance().getSecondCard().getSymbol()) + " " + CardFormatter.seedName(StateGameManager.DiscardPile.getInstance().getSecondCard().getSeed()));
			}	

			discards = StateGameManager.DiscardPile.getInstance().getCards();
			final List deck = StateGameManager.DrawPile.getInstance().getCards();
			List list = null;

            // Discards are preferred over the deck; index 0 is left visible below because
            // finalCard animates in its place.
            if ((discards != null) && (discards.size() > 0)) {
                list = discards;
            }
            else if ((deck != null) && (deck.size() > 0)) {
                list = deck;
            }
            if ((list == null) || (list.size() == 0)) {
                return;
            }
            rootLayout.bringChildToFront(finalCard);
            pozzoCardImage.setVisibility(View.VISIBLE);
            // When dealing the card back and deck image keep their state; otherwise the deck image
            // hides at once for zero delay or after the scaled delay.
            if (!fromDealing) {
                deckBackImage.setVisibility(View.INVISIBLE);

				if (delay == 0) {
                    deckImage.setVisibility(View.INVISIBLE);
                }
                else {
                    pauseTimer = new CountDownTimer(TimingConfig.getInstance().scaleDuration(delay), TimingConfig.getInstance().scaleDuration(delay)) {
                        @Override
                        public void onTick(long arg0) {}

						@Override
                        public void onFinish() {
                            try {
                                getDrawPileImage(BoardGameFragment.this).setVisibility(View.INVISIBLE);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
					}.start();
                }
            }

			if (mainActivity == null) {
                if (CustomApplication.getCurrentMainActivity() != null) {
                    mainActivity = CustomApplication.getCurrentMainActivity();
                }
                else {
                    DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione mainActivity == null");
                }
            }

            for (int i = 1; i < list.size(); i++) {
                if (list.get(i) != null) {
					((StateGameManager.Card)list.get(i)).setVisibility(View.INVISIBLE);
                }
            }

            AnimatorSet cardFlipSet = createFlipAnimator(finalCard);
            // Both sets share the same scaled start delay so the card and the deck image flip
            // together.
            cardFlipSet.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
            cardFlipSet.addListener(new Animator.AnimatorListener() {
                // Only used for logging.
                @Override public void onAnimationStart(Animator animation) {
                    try {
                        DebugLog.log("BoardGameFragment rigeneraTalloneAnimazione onAnimationStart card pozzo zero id: " + finalCard.getIdCard());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Hidden after the flip so only the refill animation shows the cards.
                @Override public void onAnimationEnd(Animator animation) {
                    finalCard.setVisibility(View.INVISIBLE);
                }

                @Override public void onAnimationCancel(Animator animation) {}

                @Override public void onAnimationRepeat(Animator animation) {}
            });
			
			AnimatorSet discardImageFlipSet = createFlipAnimation(pozzoCardImage);
            discardImageFlipSet.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
            discardImageFlipSet.addListener(new DeckRefillAnimation(this, fromDealing, finalCard, list, duration));

            cardFlipSet.start();
            discardImageFlipSet.start();
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment rigeneraTalloneAnimazione");
            e.printStackTrace();
        }
    }

	public final void enableTable(boolean enable) {
		try {
			tableLayout.setClickable(enable);
			for (int i = 0; i < cardsOnTable.size(); i++) {
				// Only cards at position 4 are toggled; they are also made visible and untinted.
				if ((cardsOnTable.get(i) != null) && (((StateGameManager.Card)cardsOnTable.get(i)).getPosition() == 4)) {
					((StateGameManager.Card)cardsOnTable.get(i)).setClickable(enable);
					((StateGameManager.Card)cardsOnTable.get(i)).setVisibility(View.VISIBLE);
					if (((ImageView)cardsOnTable.get(i)).getDrawable() != null) {
						((ImageView)cardsOnTable.get(i)).getDrawable().setColorFilter(null);
					}
				}
			}
			// The layout's clickability changes only while it is visible.
			if (aperturaLayout.getVisibility() == View.VISIBLE) {
				aperturaLayout.setClickable(enable);
			}
			setBottomCardsClickable(enable);
			manageTableBorder(false);
		}
		catch (Exception e) {
			Log.e("Scala40", "Exception BoardGameFragment abilitaIlTavoloDaGioco");
			e.printStackTrace();
		}
	}

	public final void releaseJollyOnTable(final StateGameManager.GameAction action, int startDelay, int duration) {
		try {
			DebugLog.log("BoardGameFragment rilascioJollySulTavoloAnimazione inizio");
			if ((action == null) || (action.getCards() == null) || (action.getCards().size() == 0) || (action.getCard() == null)) {
				return;
			}
			StateGameManager.Card cardViewNotJolly = action.getCard();
			// The jolly is the first card of the action; action.getCard() is the card moved back
			// to the acting player.
			StateGameManager.Card cardJolly = (StateGameManager.Card)action.getCards().get(0);
			DebugLog.log("BoardGameFragment rilascioJollySulTavoloAnimazione cardViewNotJolly != null: " + (cardViewNotJolly != null));
			DebugLog.log("BoardGameFragment rilascioJollySulTavoloAnimazione cardViewJolly != null: " + (cardJolly != null));
			if ((cardViewNotJolly == null) || (cardJolly == null)) {
				return;
			}
			if (cardJolly.getSeed() == 108) {
				cardJolly.setImageBitmap(BitmapManager.getCardBitmap(cardJolly.getIdCard()));
			}
			else if (cardJolly.getSeed() == 114) {
				cardJolly.setImageBitmap(BitmapManager.getCardBitmap(cardJolly.getIdCard()));
			}

			// Position 4 marks the jolly as on the table, so enableTable will toggle it.
			cardJolly.setPosition((byte)4);
			cardJolly.setSelect(false);
			cardJolly.setClickable(true);
			cardJolly.setLongClickable(false);
			setCardTouchMode(false, cardJolly);
			cardsOnTable.add(cardJolly);
			cardViewNotJolly.setPosition((byte)action.getPlayerPosition());
			cardViewNotJolly.setSelect(false);
			cardViewNotJolly.setClickable(true);
			boolean longClickable;
			// Only the bottom player (position 2) gets long-click on the returned card.
			if (action.getPlayerPosition() == 2) {
				longClickable = true;
			}
			else {
				longClickable = false;
			}
			cardViewNotJolly.setLongClickable(longClickable);
			setCardTouchMode(false, cardViewNotJolly);
			// Removed from cardsOnTable so table enabling no longer touches it.
			cardsOnTable.remove(cardViewNotJolly);
			jollyButton.setVisibility(View.INVISIBLE);
			ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(cardViewNotJolly, "scaleX", new float[] { 1.0F });
			ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(cardViewNotJolly, "scaleY", new float[] { 1.0F });
			// Moves the card to slot 16 for the acting player's position while restoring scale to
			// 1.
			ObjectAnimator xAnimator = ObjectAnimator.ofFloat(cardViewNotJolly, "X", new float[] { BoardGraphicManager.getPositionX(16, action.getPlayerPosition(), -1) });
			ObjectAnimator yAnimator = ObjectAnimator.ofFloat(cardViewNotJolly, "Y", new float[] { BoardGraphicManager.getPositionY(16, action.getPlayerPosition(), -1) });
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setStartDelay(TimingConfig.getInstance().scaleDuration(startDelay));
			animatorSet.setDuration(TimingConfig.getInstance().scaleDuration(duration));
			animatorSet.playTogether(new Animator[] { xAnimator, yAnimator, scaleAnimatorX, scaleAnimatorY });
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override public void onAnimationCancel(Animator animation) {}

				@Override public void onAnimationEnd(Animator animation) {}
				@Override public void onAnimationRepeat(Animator animation) {}
				@Override public void onAnimationStart(Animator animation) {}
			});
			animatorSet.start();
		}
		catch (Exception e) {
			Log.e("Scala40", "Exception BoardGameFragment rilascioJollySulTavoloAnimazione");
			e.printStackTrace();
		}
	}

	public void updateCountDown(int seconds) {
		try {
			DebugLog.log("BoardGameFragment aggiornaFineSmazzataCountDownTimer secondi: " + seconds);
			// lastCountDownSecond holds the last second shown, so a repeated value is ignored. It is
			// updated only at the end, so an exception leaves the old value in place.
			if (countDownLabel == null || lastCountDownSecond == seconds) {
				return;
			}

			// A negative second hides the label.
			if (seconds < 0) {
				countDownLabel.setVisibility(View.GONE);
			}
			else {
				if (seconds <= 10) {
					try {
						// The label shows "" at zero, so parsing can throw; that is caught here
						// and the rest of the update still runs.
						int previousLabelNumberValue = Integer.parseInt(countDownLabel.getText().toString().trim());
						DebugLog.log("BoardGameFragment changeLabelCountDownTimerFineSamazzataGameMultiplayerButton valorePrecedente: " + previousLabelNumberValue);
						// The event fires only when the count drops by exactly one second (27 at
						// one, 26 otherwise), so repeated or skipped values raise no event.
						if ((gameController != null) && ((previousLabelNumberValue - seconds) == 1)) {
							gameController.notifyEvent((seconds == 1) ? 27 : 26, null);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				countDownLabel.setVisibility(View.VISIBLE);
				// Zero is shown as an empty label.
				countDownLabel.setText(seconds != 0 ? "" + seconds : "");
				DebugLog.log("BoardGameFragment Google aggiornaFineSmazzataCountDownTimer secondi: " + seconds);
				DebugLog.log("BoardGameFragment Google aggiornaFineSmazzataCountDownTimer FINE_PARTITA: " + StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"));
				// This check comes before the zero-second branches, so at zero with FINE_PARTITA
				// set and continueButton visible, the countdown resumes and the actionButton
				// branch is skipped.
				if (seconds < 12 && StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA") && continueButton.getVisibility() == View.VISIBLE) {
					runContinueCountDown();
				}
				else if (seconds == 0 && StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA") && actionButton.getVisibility() == View.VISIBLE) {
					// At zero after the match ends, the action button and label hide and
					// buttonLeft shows.
					actionButton.setVisibility(View.GONE);
					countDownLabel.setVisibility(View.GONE);
					buttonLeft.setVisibility(View.VISIBLE);
					GoogleGameManager.getInstance().deleteMe(true);
				}
				else if (seconds == 0 && !StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA")) {
					DebugLog.log("BoardGameFragment Google aggiornaFineSmazzataCountDownTimer eseguiContinuaCountDownTimer");
					countDownLabel.setVisibility(View.INVISIBLE);
					runContinueCountDown();
				}
			}

			lastCountDownSecond = seconds;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
  public GameDialog boardHelper;
    /**
     * Animates the exchange of a jolly on the table for a card of the bottom player. Returns
     * quietly when the action, its card list, the first listed card or the action card is missing.
     */
    public final void releaseJollyAnimation(final StateGameManager.GameAction gameAction, int startDelay, int duration) {
        try {
            DebugLog.log("BoardGameFragment rilascioJollySulTavoloBottomAnimazione inizio");
            if (gameAction == null || gameAction.getCards() == null || gameAction.getCards().size() == 0 || gameAction.getCard() == null) {
                return;
            }
            // Only position 2 is animated here; any other player position goes to
            // releaseJollyOnTable.
            if (gameAction.getPlayerPosition() != 2) {
                releaseJollyOnTable(gameAction, startDelay, duration);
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
            ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(cardViewNotJolly, "Y", BoardGraphicManager.getPositionY(16, 2, -1));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(TimingConfig.getInstance().scaleDuration(startDelay));
            animatorSet.setDuration(TimingConfig.getInstance().scaleDuration(duration));
            animatorSet.playTogether(dropAnimator, scaleAnimatorX, scaleAnimatorY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                }
                public void onAnimationEnd(Animator animator) {
                    try {
                        if (isStopped) {
                            return;
                        }
                        // Bottom actions are turned back on at the end only when the player is not
                        // already allowed to discard.
                        if (!BoardGameFragment.isCanDiscard(BoardGameFragment.this)) {
                            startDiscardArrowAnimation(true, "rilascioJollySulTavoloBottomAnimazione");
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
            animateReorderBottomCards(true, cardsVisibleToPlayer, cardViewNotJolly.getIdCard(), startDelay, duration, true, "rilascioJollySulTavoloBottomAnimazione");
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment rilascioJollySulTavoloBottomAnimazione");
            e.printStackTrace();
        }
    }
    public final void updateScoreAnimation(int playerSlot, int points) {
        try {
            TextView scoreTextView = null;
            TextView scoreLabelTextView = null;
            int scoreViewWidth = 0;
            int scoreViewHeight = 0;
            // playerSlot runs from 0 to 3; any other value leaves the views null, so
            // nothing animates.
            switch (playerSlot) {
                case 0:
                    scoreTextView = bottomScoreValue;
                    scoreLabelTextView = topClosingValue;
                    scoreViewWidth = bottomScoreValueWidth;
                    scoreViewHeight = bottomScoreValueHeight;
                    break;
                case 1:
                    scoreTextView = leftPlayerCardsView;
                    scoreLabelTextView = leftClosingValue;
                    scoreViewWidth = leftPlayerCardsViewWidth;
                    scoreViewHeight = leftPlayerCardsViewHeight;
                    break;
                case 2:
                    scoreTextView = rightPlayerCardsView;
                    scoreLabelTextView = bottomClosingValue;
                    scoreViewWidth = rightPlayerCardsViewWidth;
                    scoreViewHeight = rightPlayerCardsViewHeight;
                    break;
                case 3:
                    scoreTextView = bottomPlayerCardsView;
                    scoreLabelTextView = rightClosingValue;
                    scoreViewWidth = bottomPlayerCardsViewWidth;
                    scoreViewHeight = bottomPlayerCardsViewHeight;
                    break;
            }
            int positionX = BoardGraphicManager
                    .getPositionX(19, playerSlot, scoreViewWidth);
            int positionY = BoardGraphicManager
                    .getPositionY(19, playerSlot, scoreViewHeight);
            // Nothing starts while isStopped is set; positions are still computed first.
            if (scoreTextView != null && scoreLabelTextView != null && !isStopped) {
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(scoreLabelTextView, "X", positionX);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(scoreLabelTextView, "Y", positionY);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(TimingConfig.getInstance().scaleDuration(1000));
                animatorSet.playTogether(xAnimator, yAnimator);
                // Each started set is kept in animationSets.
                animationSets.add(animatorSet);
                // points goes to the listener together with the slot and both text views.
                animatorSet.addListener(new CounterTextAnimationListener(this, scoreTextView, points, playerSlot, scoreLabelTextView));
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
                    createDragAndDropCardView(cardViewBottom);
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
            if (StateGameManager.getInstance().isMultiplayer()) {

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
            List bottomCards = getPlayerCards((byte) 2);
            DebugLog.log("BoardGameFragment aggiungiCarteDelBottomSulTavolo aggiungiCarteSulTavolo stampa id carte bottom: " + joinCardIds(bottomCards));
            for (int i = 0; i < bottomCards.size(); i++) {
                StateGameManager.Card bottomCard = (StateGameManager.Card) bottomCards.get(i);
                if (bottomCard != null && bottomCard.getSelect()) {
                    list.add(bottomCard.getIdCard());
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
                manageTableBorder(true);
                // A null card sends a null target id.
                mainActivity.addCardsToTable(list, card != null ? Integer.valueOf(card.getIdCard()) : null, 0, false, "BoardGameFragment");
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment aggiungiCarteDelBottomSulTavolo: " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Moves a discarded card to the discard spot. startDelay and duration are in unscaled
     * milliseconds; source only goes to the log.
     */
    public AnimatorSet discardAnimation(final StateGameManager.Card card, final int playerPosition, final int startDelay, final int duration, final String source) {
        final AnimatorSet animatorSet = new AnimatorSet();
        try {
            DebugLog.log("BoardGameFragment scartoAnimazione sorgente: " + source);
            DebugLog.log("BoardGameFragment scartoanimazione Pozzo size: " + StateGameManager.DiscardPile.getInstance().size());
            manageTableBorder(false);
            if (jollyButton.getVisibility() == View.VISIBLE) {
                jollyButton.setVisibility(View.INVISIBLE);
            }
            if (discardButton.getVisibility() == View.VISIBLE) {
                discardButton.setVisibility(View.INVISIBLE);
            }
            if (playerPosition == 2) {
                deselectCards();
                setBottomCardsClickable(false);
                stopDeckArrowAnimation();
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
            DebugLog.log("BoardGameFragment scartoAnimazione carta visibile: " + (card.getVisibility() == View.VISIBLE));
            DebugLog.log("BoardGameFragment scartoAnimazione leftMargin: " + card.getLeftMargin());
            DebugLog.log("BoardGameFragment scartoAnimazione topMargin: " + card.getTopMargin());
            DebugLog.log("BoardGameFragment scartoAnimazione progressiveDistribution: " + card.getProgressiveDistribution());
            DebugLog.log("BoardGameFragment scartoAnimazione position: " + CardFormatter.playerName(card.getPosition()));
            DebugLog.log("BoardGameFragment scartoAnimazione carta tallone è visibile? " + (card.getVisibility() == View.VISIBLE));
            DebugLog.log("BoardGameFragment scartoAnimazione carta tallone è visibile? delayTime: " + startDelay);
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
            animatorSet.setStartDelay(TimingConfig.getInstance().scaleDuration(startDelay));
            animatorSet.setDuration(TimingConfig.getInstance().scaleDuration(duration));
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
                        if (isStopped) {
                            return;
                        }
                        DebugLog.log("BoardGameFragment scartoAnimazione onAnimationEnd card: " + card.getIdCard());
                        List list = BoardGameFragment.callBuildMeldList(BoardGameFragment.this, (byte) playerPosition);
                        TextView objectDiscard = null;
                        ImageView imageViewDiscard = null;
                        // Position 2 leaves both views null, so the bottom hand has no counter
                        // update or hiding at the end of the round.
                        switch (playerPosition) {
                            case 0:
                                objectDiscard = getPlayer0CardCountText(BoardGameFragment.this);
                                imageViewDiscard = getTopHandImage(BoardGameFragment.this);
                                break;
                            case 1:
                                objectDiscard = getPlayer1CardCountText(BoardGameFragment.this);
                                imageViewDiscard = getLeftHandImage(BoardGameFragment.this);
                                break;
                            case 2:
                                break;
                            case 3:
                                objectDiscard = getPlayer3CardCountText(BoardGameFragment.this);
                                imageViewDiscard = getRightHandImage(BoardGameFragment.this);
                                break;
                        }
                        DebugLog.log("BoardGameFragment scartoAnimazione onAnimationEnd cartascarto: " + (int) card.getPosition());
                        // The previous top card of the table and the card just discarded both
                        // become unclickable and take position 7, so only one layer of the discard
                        // pile reacts to touch.
                        if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
                            StateGameManager.DiscardPile.getInstance().getTopCard().setClickable(false);
                            StateGameManager.DiscardPile.getInstance().getTopCard().setLongClickable(false);
                            StateGameManager.DiscardPile.getInstance().getTopCard().setSelect(false);
                            StateGameManager.DiscardPile.getInstance().getTopCard().setPosition((byte) 7);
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
                        if (playerPosition != 4) {
                            if (playerPosition == 2) {
                                BoardGameFragment.callUpdateState(BoardGameFragment.this, false,
                                        BoardGameFragment.isHumanTurn(BoardGameFragment.this), -1, 0, 0, false,
                                        "scartoAnimazione onAnimationEnd");
                            }
                            // Outside a null match the activity takes over through onDiscardEnd.
                            // Otherwise the round ends here: the counter and image are hidden,
                            // flags and buttons reset, and the phone may vibrate.
                            if (!StateGameManager.getInstance().getGameState().isRoundEnded()) {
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
                                    objectDiscard.setVisibility(View.INVISIBLE);
                                }
                                if (null != imageViewDiscard) {
                                    imageViewDiscard.setVisibility(View.INVISIBLE);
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
                                            || BoardGameFragment.getMainActivity(BoardGameFragment.this).isActivityResume()) && BoardGameFragment.this.getContext() != null && BoardGameFragment.this.getContext().getSystemService("vibrator") != null) {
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
                                + (card.getVisibility() == View.VISIBLE));
                        DebugLog.log("BoardGameFragment scartoAnimazione onAnimationStart istante: "
                                + System.currentTimeMillis() + " delayTime: " + animatorSet.getStartDelay());
                        // The card is shown only when the start delay has elapsed, and is brought
                        // to the front so it is drawn above the other cards while it moves.
                        card.setVisibility(View.VISIBLE);
                        BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(card);
                        List list = BoardGameFragment.callBuildMeldList(BoardGameFragment.this, (byte) playerPosition);
                        // An empty meld list for a position other than 2 and 4 triggers
                        // callAnimateMelds with no cards.
                        if (playerPosition != 4 && list != null && list.size() == 0) {
                            if (playerPosition != 2) {
                                BoardGameFragment.callAnimateMelds(BoardGameFragment.this, null, 0, playerPosition, 0);
                            }
                        }
                        if (playerPosition == 2) {
                            BoardGameFragment.callUpdateState(BoardGameFragment.this,
                                    true,
                                    BoardGameFragment.isHumanTurn(BoardGameFragment.this),
                                    -1, startDelay, duration, false, "scartoAnimazione onAnimationStart");
                        }
                        if (getStatsHolder(BoardGameFragment.this) != null
                                && playerPosition != 4) {
                            getStatsHolder(BoardGameFragment.this).notifyEvent(25, null);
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
            if (StateGameManager.DiscardPile.getInstance().getTopCard() != null && StateGameManager.DiscardPile.getInstance().getTopCard().getVisibility() == View.VISIBLE && StateGameManager.DiscardPile.getInstance().getTopCard().getDrawable() != null) {
                // The top card of the table loses its color filter before the selection is
                // checked.
                StateGameManager.DiscardPile.getInstance().getTopCard().getDrawable().setColorFilter(null);
            }
            List<StateGameManager.Card> bottomCards = getPlayerCards((byte) 2);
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
                boardHelper.showStatus(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public StateGameManager.Card[] tableCards;
    public CustomTextView titleText;
    public ImageView backgroundImage;
    public ImageView overlayImage;
    public Animation marker;
    public TextView messageText;
    public ImageView iconImage;
    public SquareProgressBar progressBar;
    public CustomTextView playerNameView;
    public int indexOfSelectedCard;

    /**
     * Moves every card of the action's group onto the table. Each card gets its own AnimatorSet
     * with the same start delay and duration, so all cards travel together to their own left and
     * top margins and shrink to 90%. A null action, a null group or an empty card list returns
     * before any view changes.
     */
    public final void addCardsToTable(final StateGameManager.GameAction prosMossa, final int timeAnimation, final int nPause) {
        try {
            int i;
            boolean bl;
            animationCounter = 0;
            if (prosMossa == null || prosMossa.getGroupCard() == null || prosMossa.getGroupCard().getCards() == null || prosMossa.getGroupCard().getCards().size() == 0) {
                return;
            }
            // i is first used as a flag: if either button was visible, the card state is refreshed
            // once, after both are hidden. It is then reused as the loop index.
            i = 0;
            if (discardButton.getVisibility() == View.VISIBLE) {
                i = 1;
                disableDiscardPickup();
            }

            if (jollyButton.getVisibility() == View.VISIBLE) {
                i = 1;
                jollyButton.setVisibility(View.INVISIBLE);
            }

            if (i != 0) {
                startDiscardArrowAnimation(true, "aggiungiModificaCarteSulTavolo");
            }
            cancelButton.setEnabled(false);

            for (i = 0; i < prosMossa.getGroupCard().getCards().size(); i++) {
                StateGameManager.Card currentCard = (StateGameManager.Card) prosMossa.getGroupCard().getCards().get(i);
                if (currentCard == null) {
                    continue;
                }
                DebugLog.log("BoardGameFragment carte possedute aggiungiModificaCarteSulTavolo posizione giocatore: " + CardFormatter.playerName((byte) prosMossa.getPlayerPosition()));

                // Se è un jolly, ne verifico il seme e valorizzo l'animazione corrispondente
                if (currentCard.getNumber() <= 0) {
                    // For a card number of zero or below, the seed is the magnitude divided by 15,
                    // e.g. -16 gives 1 and -31 gives 2. Zero gives 0, and any magnitude from 45 up
                    // falls into the default branch.
                    int seed = Math.abs(currentCard.getNumber()) / 15;

                    switch (seed) {
                        case 0:
                            customizeJollyCard(100, currentCard);
                            break;
                        case 1:
                            customizeJollyCard(98, currentCard);
                            break;
                        case 2:
                            customizeJollyCard(99, currentCard);
                            break;
                        default:
                            customizeJollyCard(115, currentCard);
                            break;
                    }
                }

                // Cards on the table keep only the click listener. Touch, long click and drag are
                // turned off whatever state they had in the hand.
                currentCard.setVisibility(View.VISIBLE);
                currentCard.setPosition((byte) 4);
                currentCard.setSelect(false);
                currentCard.setLongClickable(false);
                currentCard.setOnTouchListener(null);
                currentCard.setOnClickListener(this);

                // Only cards played from position 2 stay clickable on the table.
                if (prosMossa.getPlayerPosition() == 2) {
                    currentCard.setClickable(true);
                } else {
                    currentCard.setClickable(false);
                }

                currentCard.setTouchMode(false);
                currentCard.setDragAndDrop(false);

                // Raising the view keeps the card drawn above the cards already on the board while
                // it moves.
                rootLayout.bringChildToFront(currentCard);

                DebugLog.log("aggiungiModificaCarteSulTavolo problemaCartaProvienteDalloScarto carta: " + CardFormatter.symbolName(currentCard.getSymbol()) + " " + CardFormatter.seedName(currentCard.getSeed()));
                DebugLog.log("aggiungiModificaCarteSulTavolo problemaCartaProvienteDalloScarto carta pozione: " + (int) currentCard.getPosition());

                // Cards are matched by idCard, not by reference, so a card already on the table is
                // not added twice. Null entries are skipped.
                bl = false;
                for (int k = 0; !bl && k < cardsOnTable.size(); k++) {
                    if (cardsOnTable.get(k) == null || ((StateGameManager.Card) cardsOnTable.get(k)).getIdCard() != currentCard.getIdCard()) {
                        continue;
                    }
                    bl = true;
                }

                if (!bl) {
                    cardsOnTable.add(currentCard);
                }

                // Once the last discarded card reaches the table, it is no longer treated as
                // special by the reorder and clickability code.
                if (lastDiscard != null &&
                        currentCard.getIdCard() == lastDiscard.getIdCard()) {
                    lastDiscard = null;
                }

                // For every action type except 6, the acquired discard card stops being tracked
                // once it is placed on the table.
                if (prosMossa.getActionType() != 6 &&
                        acquiredDiscardCard != null &&
                        currentCard.getIdCard() == acquiredDiscardCard.getIdCard()) {
                    acquiredDiscardCard = null;
                }
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(currentCard, "X", (float) currentCard.getLeftMargin());
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(currentCard, "Y", (float) currentCard.getTopMargin());
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(currentCard, "scaleX", 0.90f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(currentCard, "scaleY", 0.90f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setStartDelay(TimingConfig.getInstance().scaleDuration(timeAnimation));
                animatorSet.setDuration(TimingConfig.getInstance().scaleDuration(nPause));
                animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);

                // This listener is attached to each card's own set, so the start and end blocks
                // run once per card, not once per action.
                animatorSet.addListener(new Animator.AnimatorListener() {
                                   @Override
                                   public void onAnimationEnd(Animator animation) {
                                       try {
                                           if (isStopped) {
                                               return;
                                           }
                                           List meldList = callBuildMeldList(BoardGameFragment.this, (byte) prosMossa.getPlayerPosition());
                                           TextView scoreView = null;
                                           switch (prosMossa.getPlayerPosition()) {
                                               case 0:
                                                   scoreView = getPlayer0CardCountText(BoardGameFragment.this);
                                                   break;
                                               case 1:
                                                   scoreView = getPlayer1CardCountText(BoardGameFragment.this);
                                                   break;
                                               case 2:
                                                   scoreView = null;
                                                   break;
                                               case 3:
                                                   scoreView = getPlayer3CardCountText(BoardGameFragment.this);
                                                   break;
                                           }

                                           if (scoreView != null) {
                                               // The value is capped at 14 and padded to a width of
                                               // two characters, e.g. 3 shows as " 3 ", 12 as "12"
                                               // and 20 as "14".
                                               scoreView.setText((meldList.size() < 10 ? " " : "") + (meldList.size() > 14 ? 14 : meldList.size()) + (meldList.size() < 10 ? " " : ""));
                                           }
                                           getDeckCountText(BoardGameFragment.this).setText((prosMossa.getJollyNumber() < 10 ? " " : "") + prosMossa.getJollyNumber() + (prosMossa.getJollyNumber() < 10 ? " " : ""));

                                           // The back button is re-enabled only from a jolly
                                           // number of 40 up. The menu button is always
                                           // re-enabled.
                                           if (prosMossa.getJollyNumber() >= 40) {
                                               getCancelButton(BoardGameFragment.this).setEnabled(true);
                                           }
                                           getAperturaCancelButton(BoardGameFragment.this).setEnabled(true);
                                           manageTableBorder(false);

                                           // Input comes back only for this combination of
                                           // position 2, action type 2 and source index 3, and the
                                           // action's own card is then made non-clickable.
                                           if (prosMossa.getPlayerPosition() == 2 && prosMossa.getActionType() == 2 &&
                                                   prosMossa.getSourceIndex() == 3) {
                                               callSetInputEnabled(BoardGameFragment.this, true);
                                               View carta = prosMossa.getCard();
                                               if (carta != null) {
                                                   carta.setClickable(false);
                                               }
                                           }
                                       } catch (Exception ex) {
                                           // Swallowing the exception keeps one failing callback
                                           // from stopping the other cards' animations.
                                           ex.printStackTrace();
                                       }
                                   }

                                   @Override
                                   public void onAnimationCancel(Animator animation) {
                                   }

                                   @Override
                                   public void onAnimationRepeat(Animator animation) {
                                   }

                                   @Override
                                   public void onAnimationStart(Animator animation) {
                                       try {
                                           // The count is incremented once per card, so event 25
                                           // is sent only when the first card of the sequence
                                           // starts, while the count is still zero.
                                           if (getStatsHolder(BoardGameFragment.this) != null && getDrawCount(BoardGameFragment.this) == 0) {
                                               getStatsHolder(BoardGameFragment.this).notifyEvent(25, null);
                                           }

                                           setDrawCount(BoardGameFragment.this, getDrawCount(BoardGameFragment.this) + 1);

                                           if (prosMossa.getPlayerPosition() == 2) {
                                               // Only position 2 refreshes the state. The flag
                                               // passed is true when the source index is 3 or the
                                               // action type is 3.
                                               callUpdateState(BoardGameFragment.this, true, isHumanTurn(BoardGameFragment.this), -1, timeAnimation, nPause, (prosMossa.getSourceIndex() == 3 || prosMossa.getActionType() == 3), "aggiungiModificaCarteSulTavolo");
                                           }
                                       } catch (Exception ex) {
                                           ex.printStackTrace();
                                       }
                                   }
                               }

                );
                animatorSet.start();
            }
        }
        catch (Exception ex)
        {
            Log.e("Scala40","Exception BoardGameFragment aggiungiModificaCarteSulTavolo");
            ex.printStackTrace();
        }
    }

    /**
     * Disabling affects every bottom card except the last discard. Enabling affects only cards
     * that are not yet clickable and are not the acquired discard card. The last discard's
     * clickability is never changed here.
     */
    public final void setBottomCardsClickable(boolean enabled) {
        try {
            List fullView = getPlayerCards((byte) 2);
            byte i = 0;
            while (i < fullView.size()) {
                if (fullView.get(i) != null) {
                    // Abilitando, le carte già cliccabili e la carta acquisita dallo scarto restano invariate
                    if (!enabled || (!((StateGameManager.Card) fullView.get(i)).isClickable()
                            && (acquiredDiscardCard == null || acquiredDiscardCard.getIdCard() != ((StateGameManager.Card) fullView.get(i)).getIdCard()))) {
                        if (lastDiscard == null || lastDiscard.getIdCard() != ((StateGameManager.Card) fullView.get(i)).getIdCard()) {
                            ((StateGameManager.Card) fullView.get(i)).setClickable(enabled);
                        }
                    }
                }
                ++i;
            }
        }
        catch (Exception ex)
        {
            Log.e("Scala40","Exception BoardGameFragment setClickableCardViewsBottomPlayer");
            ex.printStackTrace();
        }
    }

    /**
     * Lays out the bottom player's cards in rows of at most 14, sorting them first unless sorting
     * is locked. Non-tablet layouts use the compact variant instead.
     */
    public final void animateReorderBottomCards(final boolean animation , final boolean riordinaPerSemes, final int idCardDaEscludere, final int timeAnimation, final int nPause, final boolean riguardaIlJollyBool,final String chiamataSorgente) {
        try {
            if(!BoardGraphicManager.tablet) {
                animateBottomCardsReorder(animation, riordinaPerSemes, idCardDaEscludere, timeAnimation, nPause, riguardaIlJollyBool, chiamataSorgente);
                return;
            }
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom distribuizoneCarteInCorsoBool: " + dealInProgress);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom animation: " + animation);
            List cartaCaricataBottom = getPlayerCards((byte) 2);
            if (cartaCaricataBottom == null) {
                drawAnimationActive = false;
                return;
            }

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom carte bottom: " + joinCardIds(cartaCaricataBottom));
            int size = 0;
            // During the deal, only visible cards count, because cards not yet dealt are hidden.
            if ((dealInProgress)) {
                for (int i = 0; i < cartaCaricataBottom.size(); i++) {
                    if (cartaCaricataBottom.get(i) != null && ((StateGameManager.Card) cartaCaricataBottom.get(i)).getVisibility() == View.VISIBLE) {
                        size++;
                    }
                }
                // If no card is visible yet, size is forced to 1 so the method does not return
                // early and the pending draw event below is still sent and cleared.
                if (size == 0 && cartaCaricataBottom.size() > 0) {
                    for (int i = 0; i < cartaCaricataBottom.size(); i++) {
                        if (cartaCaricataBottom.get(i) != null) {
                            ((StateGameManager.Card) cartaCaricataBottom.get(i)).setVisibility(View.INVISIBLE);
                        }
                    }
                    size = 1;
                }
            } else {
                size = cartaCaricataBottom.size();
            }
            if (size == 0) {
                drawAnimationActive = false;
                return;
            }
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom1 size: " + size);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom1 cardViewBottomPlayer.size(): " + cartaCaricataBottom.size());

            // The comparators sort the list returned by getPlayerCards in place. prepare runs on
            // the suit comparator even when sorting by rank.
            if (!sortLocked) {
                meld.prepare(cartaCaricataBottom);
                Collections.sort(cartaCaricataBottom, riordinaPerSemes ? meld : hand);
                sortButton.setImageResource(riordinaPerSemes ? 2131230892 : 2131230893);
                sortButton.requestLayout();
            }

            int initU = BoardGraphicManager.margin;
            int increment=0;

            int numeroCarteCoorrentePerRiga = (size < 14 ? size : 14);

            // spazio is the width one full row needs. With cardWidth 100, margin 10 and 14 cards
            // it is 110*14+10 = 1550.
            int spazio = (BoardGraphicManager.cardWidth + BoardGraphicManager.margin) * numeroCarteCoorrentePerRiga + BoardGraphicManager.margin;


            // If the row does not fit, the cards overlap. With layoutWidth 1200 and
            // hiddenCardWidth 100, the step is (1200-20-100)/13 = 83. Otherwise the row is centred
            // with a fixed step of card width plus margin.
            if (spazio > BoardGraphicManager.layoutWidth) {
                increment = ((BoardGraphicManager.layoutWidth - (BoardGraphicManager.margin * 2)) - BoardGraphicManager.hiddenCardWidth) / (numeroCarteCoorrentePerRiga - 1);
            } else {
                initU = ((BoardGraphicManager.layoutWidth - spazio) / 2) + BoardGraphicManager.margin;
                increment = BoardGraphicManager.margin + BoardGraphicManager.cardWidth;
            }

            // La riga incompleta viene centrata a parte
            int righeDiCarte = (int) (size / 14 + (size % 14 != 0 ? 1 : 0));
            // Example: 17 cards give 2 rows with 3 cards in the incomplete row. Its width is
            // cardWidth + 2*increment. When size is a multiple of 14, the incomplete row has no
            // cards and these values are never used.
            int centrale = (int) (BoardGraphicManager.cardWidth + ((size % 14) - 1) * increment);
            int initRigaIncompleta = (int) ((BoardGraphicManager.layoutWidth - centrale) / 2);


            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom widthScaledCardInPixel: " + BoardGraphicManager.cardWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom marginForCardWidthInPixel: " + BoardGraphicManager.margin);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom init: " + initU);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom increment: " + increment);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom spazio: " + spazio);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom size: " + size);


            int yLayout, xLayout, counterRiga, couterIndex, numeroCarteRigaInCompleta, counterCartaPerRiga;
            StateGameManager.Card cartaCorrente;
            counterRiga = righeDiCarte;
            numeroCarteRigaInCompleta = size % 14;
            counterCartaPerRiga = 0;
            couterIndex = -1;
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly riguardaIlJollyBool : " + riguardaIlJollyBool + " ***************************************");
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly chiamataSorgente : " + chiamataSorgente + " ***************************************");
            for (int k = 0; k < cartaCaricataBottom.size(); k++){
                cartaCorrente = (StateGameManager.Card) cartaCaricataBottom.get(k);
                if (cartaCorrente != null && cartaCorrente.getVisibility() ==  View.VISIBLE) {
                    couterIndex++;
                    cartaCorrente.setVisibility( View.VISIBLE);
                    cartaCorrente.setLongClickable(!dealInProgress);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card: " + (int) cartaCorrente.getSymbol() + " " + (int) cartaCorrente.getSeed());

                    // With one row, y is fixed. With several rows, the first size%14 cards form
                    // the incomplete row at the top, and each following group of 14 sits one row
                    // lower.
                    if (righeDiCarte == 1) {
                        yLayout = (int ) BoardGraphicManager.getPositionY(16, 2, -1);
                        xLayout = ((couterIndex * increment) + initU);
                    } else {
                        if (couterIndex < numeroCarteRigaInCompleta) {
                            xLayout = ((couterIndex * increment) + initRigaIncompleta);
                        } else {
                            xLayout = ((((couterIndex - numeroCarteRigaInCompleta) % 14) * increment) + initU);
                        }
                        counterCartaPerRiga++;
                        // counterCartaPerRiga is incremented before this test, so the card that
                        // overflows a row starts the next one at count 1.
                        if (counterRiga == righeDiCarte && numeroCarteRigaInCompleta > 0 && counterCartaPerRiga > numeroCarteRigaInCompleta) {
                            counterRiga--;
                            counterCartaPerRiga = 1;
                        } else if (counterCartaPerRiga > 14) {
                            counterRiga--;
                            counterCartaPerRiga = 1;
                        }
                        // Rows step by three quarters of a card height, so they overlap. With
                        // cardHeight 200 and layoutHeight 1000, 17 cards put the incomplete row at
                        // y 700 and the full row at y 850.
                        yLayout = ((int) BoardGraphicManager.layoutHeight - ((BoardGraphicManager.cardHeight * 3 / 4)* counterRiga));
                    }
                    int appoggio = 0 ;
                    // Raised cards, the acquired discard card and the last discard sit a quarter
                    // card higher, e.g. 50 px for a card height of 200.
                    if (cartaCorrente.getSelect() || (acquiredDiscardCard != null && cartaCorrente.getIdCard() == acquiredDiscardCard.getIdCard()) ||
                            (lastDiscard != null && cartaCorrente.getIdCard() == lastDiscard.getIdCard())) {
                        appoggio = (int) (BoardGraphicManager.cardHeight * -0.25F);
                    } else {
                        appoggio = 0;
                    }

                    yLayout += appoggio;

                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special idCardDaEscludere: " + idCardDaEscludere);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special size: " + size);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special righeDiCarte: " + righeDiCarte);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special counterRiga: " + counterRiga);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special numeroCarteRigaInCompleta: " + numeroCarteRigaInCompleta);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special counterCartaPerRiga: " + counterCartaPerRiga);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special coordinate leftMargin: " + xLayout);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special coordinate topMargin: " + yLayout);

                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(cartaCorrente, "X", (float) xLayout);
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cartaCorrente, "scaleX", 1.00f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cartaCorrente, "scaleY", 1.00f);
                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(cartaCorrente, "Y", (float) yLayout);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setStartDelay(TimingConfig.getInstance().scaleDuration(timeAnimation));
                    // Without animation the duration is 0, so cards jump into place. Otherwise
                    // nPause is used only when it is positive and the move concerns the jolly or
                    // the excluded card. Every other case uses 200 before scaling.
                    animatorSet.setDuration(animation ? TimingConfig.getInstance().scaleDuration((nPause > 0 && (riguardaIlJollyBool || cartaCorrente.getIdCard() == idCardDaEscludere) ? nPause : 200)) : 0);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly animation: " + animation);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly durationTime: " + nPause);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly setDuration: " + (nPause > 0 && cartaCorrente.getIdCard() == idCardDaEscludere ? nPause : 200));
                    if (animation) {
                        // The excluded card moves only horizontally and keeps its current Y.
                        if (idCardDaEscludere >= 0 && cartaCorrente.getIdCard() == idCardDaEscludere) {
                            animatorSet.playTogether(xAnimator, scaleXAnimator, scaleYAnimator);
                        } else {
                            animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                        }
                    } else {
                        animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                    }

                    animatorSet.start();


                    // After every reorder, the acquired discard card and the last discard card
                    // cannot be clicked or long-clicked.
                    if (acquiredDiscardCard != null && cartaCorrente.getIdCard() == acquiredDiscardCard.getIdCard() || lastDiscard != null && cartaCorrente.getIdCard() == lastDiscard.getIdCard()) {
                        DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card.getIdCard() == cartaScartoAcquisitaDalGiocatoreBottom.getIdCard()");
                        cartaCorrente.setClickable(false);
                        cartaCorrente.setLongClickable(false);
                    }

                    rootLayout.bringChildToFront(cartaCorrente);
                }
            }
            // A pending draw is reported to the controller once and then cleared.
            if (drawAnimationActive && gameController!= null) {
                gameController.notifyEvent(25, null);
            }
            drawAnimationActive = false;

        }catch(Exception ex ){
            animationRunning = false;
            Log.e("Scala40","Exception BoardGameFragment animazioneRiordinoCarteBottom");
            ex.printStackTrace();
        }
    }

    /**
     * Pausing cancels the toasts, all timers and the tracked animator sets and animators. The
     * lists are then emptied so cancelled animations are not cancelled again later. Resuming only
     * stores the flag.
     */
    public void setPaused(boolean value){
        try{
            isStopped= value;

            if ((isStopped)) {
                if (firstToast != null) {
                    firstToast.cancel();
                }
                if (secondToast != null) {
                    secondToast.cancel();
                }
                if (thirdToast != null) {
                    thirdToast.cancel();
                }
                stopDealTimer();
                hideReadyButton();
                if (turnTimer != null) {
                    turnTimer.cancel();
                }
                if (dealTimer != null) {
                    dealTimer.cancel();
                }
                if (closeTimer != null) {
                    closeTimer.cancel();
                }
                if (pauseTimer != null) {
                    pauseTimer.cancel();
                }
                if (blinkTimer != null) {
                    blinkTimer.cancel();
                }
                if (actionTimer != null) {
                    actionTimer.cancel();
                }
                if (animationSets != null) {
                    for (int i = 0; i < animationSets.size(); i++) {
                        AnimatorSet as = (AnimatorSet) animationSets.get(i);
                        if (as != null) {
                            as.cancel();
                        }
                    }
                    animationSets.clear();
                }
                if (animators != null) {
                    for (int i = 0; i < animators.size(); i++) {
                        ObjectAnimator a = (ObjectAnimator) animators.get(i);
                        if (a != null) {
                            a.cancel();
                        }
                    }
                    animators.clear();
                }
            }
            // Both arrow animations are stopped on pause and on resume alike.
            stopDeckArrowAnimation();
            stopDiscardArrowAnimation();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    public TextView player2BadgeText;
    public TextView player1BadgeText;
    public int drawnCardIndex = 0;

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

            List<Card> carte = getPlayerCards((byte) 2);

            // The sort button is locked and its icon switched before any card moves.
            sortLocked = true;

            sortButton.setImageResource( R.drawable.ordinamento_carte_per_touch_36 );
            sortButton.requestLayout();

            int init;
            int increment;
            int spazio;
            int size = carte.size();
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
            int partialRowLeftMargin = (widthLayout - (BoardGraphicManager.cardWidth
                    + (((size % getMaxCards() ) - 1) * increment))) / 2;

            int nrCarteRigaIniziale = size % getMaxCards();

            // Row numbers count down from nrRigheCarte to 1 as cards are placed.
            int currentRow = nrRigheCarte;
            int i = -1;
            int cardsInRow = 0;

            for (byte n_pezzo = 0; n_pezzo < size; n_pezzo++) {
                Card carta = carte.get(n_pezzo);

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
                        leftMargin = partialRowLeftMargin + (i * increment);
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
                topMargin += (!carta.getSelect() && (acquiredDiscardCard == null || carta.getIdCard() != acquiredDiscardCard.getIdCard())
                        && (lastDiscard == null || carta.getIdCard() != lastDiscard.getIdCard()) ? 0 : (int) (BoardGraphicManager.cardHeight * -0.25f));

                DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom leftMargin: " + leftMargin);
                DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom topMargin: " + topMargin);

                ObjectAnimator horizontalMoveAnimation = ObjectAnimator.ofFloat(carta, "X", leftMargin);
                ObjectAnimator verticalMoveAnimation = ObjectAnimator.ofFloat(carta, "Y", topMargin);
                ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(carta, "scaleX", 1.0f);
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(carta, "scaleY", 1.0f);

                AnimatorSet set = new AnimatorSet();
                // Each card moves to absolute X/Y coordinates and its scale is reset to 1 in a
                // short set whose length is scaled by TimingConfig.
                set.setDuration ( TimingConfig.getInstance().scaleDuration(50) );

                set.playTogether(horizontalMoveAnimation, verticalMoveAnimation, scaleXAnimation, scaleYAnimation);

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
                rootLayout.bringChildToFront(carta);
            }

            // Event 25 goes out at most once per draw, because the flag is cleared here. It is
            // skipped if an exception was thrown earlier, and skipped when no controller is set.
            if (drawAnimationActive) {
                if (gameController != null) {
                    gameController.notifyEvent(25, null);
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
                    statusText.setText( getContext().getString(R.string.closing_summary_score) );
                }
                else
                if( nullMatch )
                    statusText.setText( getContext().getString(R.string.partita_nulla_bottom_giocatore) );
                else
                if( pesca )
                    statusText.setText( getContext().getString(R.string.prendi_carta_bottom_giocatore) );
                else
                    statusText.setText( getContext().getString(R.string.cala_o_scarta_bottom_giocatore) );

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
            List<Card> carte = getPlayerCards((byte) 2);

            sortLocked = true;

            sortButton.setImageResource( R.drawable.ordinamento_carte_per_touch_36 );
            sortButton.requestLayout();


            int init;
            int increment;
            int spazio;
            int size = carte.size();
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

            int i = -1;

            for (byte n_pezzo = 0; n_pezzo < size; n_pezzo++) {

                Card card = carte.get(n_pezzo);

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
                        + (!card.getSelect() && (acquiredDiscardCard == null || card.getIdCard() != acquiredDiscardCard.getIdCard())
                        && (lastDiscard == null || card.getIdCard() != lastDiscard.getIdCard()) ? 0 : (int) (BoardGraphicManager.cardHeight * 0.25f));

                ObjectAnimator horizontalMoveAnimation = ObjectAnimator.ofFloat(card, "X", marginLeft);

                ObjectAnimator verticalMoveAnimation = ObjectAnimator.ofFloat(card, "Y", marginTop);

                ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(card, "scaleX", 1.0f);

                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(card, "scaleY", 1.0f);

                AnimatorSet set = new AnimatorSet();
                set.setDuration ( TimingConfig.getInstance().scaleDuration(50) );

                set.playTogether(horizontalMoveAnimation, verticalMoveAnimation, scaleXAnimation, scaleYAnimation);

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

                rootLayout.bringChildToFront(card);
            }

            if (drawAnimationActive) {
                if (gameController != null) {
                    gameController.notifyEvent(25, null);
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
                    levelCustomTextView = player0BadgeText;
                    levelFrame = levelFramePlayer0;
                    break;

                case 1:
                    levelCustomTextView = player1BadgeText;
                    levelFrame = bottomFrame;
                    break;

                case 2:
                    levelCustomTextView = player2BadgeText;
                    levelFrame = levelBottomPlayerFrame;
                    break;

                case 3:
                    levelCustomTextView = player3BadgeText;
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
                            ( positionPlayer == 2 || StateGameManager.getInstance().isMultiplayer())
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

    public boolean turnChangeInProgress;
    public boolean searchJollyOnly;

    /**
     * Lays out the bottom player's cards in one column along Y, optionally sorting them first.
     * delay and durationTime are scaled through TimingConfig.
     */
    public final void animateBottomCardsReorder(boolean animation, boolean sort, int idCardDaEscludere, int delay, int durationTime,
                                                boolean riguardaIlJollyBool, String chiamataSorgente) {

        try {
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom distribuizoneCarteInCorsoBool: " + dealInProgress);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom animation: " + animation);

            List<StateGameManager.Card> cardViewBottomPlayer;
            // Position 2 is the bottom player. With no hand the draw flag is cleared and nothing
            // moves.
            cardViewBottomPlayer = getPlayerCards((byte) 2);
            if (cardViewBottomPlayer == null) {
                drawAnimationActive = false;
                return;
            }

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom carte bottom: " + joinCardIds(cardViewBottomPlayer));


            int size = 0;
            if (dealInProgress) { //durante la distribuzione si muovono solo le carte visibili

                for (int i = 0; i < cardViewBottomPlayer.size(); i++) {
                    if (cardViewBottomPlayer.get(i) != null && cardViewBottomPlayer.get(i).getVisibility() == View.VISIBLE) {
                        size += 1;
                    }
                }
                // During a deal only visible cards are placed. If none is visible the whole hand
                // is hidden and size is forced to 1, so the method still reaches the end, where
                // event 25 is raised and drawAnimationActive is cleared, but the loop below moves
                // no card.
                if (size == 0 && cardViewBottomPlayer.size() > 0) { //nessuna carta visibile: errore con le visibility
                    for (int i = 0; i < cardViewBottomPlayer.size(); i++) {
                        if (cardViewBottomPlayer.get(i) != null) {
                            cardViewBottomPlayer.get(i).setVisibility(View.INVISIBLE);
                        }

                    }
                    size = 1;
                }


            } else {
                size = cardViewBottomPlayer.size();
            }

            // Empty hand: nothing is laid out and event 25 is not raised.
            if (size == 0) {
                drawAnimationActive = false;
                return;
            }


            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom1 size: " + size);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom1 cardViewBottomPlayer.size(): " + cardViewBottomPlayer.size());

            // With sortLocked the hand keeps its current order and the sort icon is left
            // unchanged. prepare runs on the list before it is sorted.
            if (!sortLocked) {
                meld.prepare(cardViewBottomPlayer);
                // sort delle carte
                Collections.sort(cardViewBottomPlayer, sort ? meld : hand);
                // The icon follows the mode just applied.
                sortButton.setImageResource(sort ? 2131230892 : 2131230893);
                sortButton.requestLayout();
            }


            // al massimo 14 carte per riga
            int numeroCarteRigaCompleta;
            // Never more than 14 cards in the column. 10 cards keep 10, 16 cards give 14.
            if (size < 14)
                numeroCarteRigaCompleta = size;
            else numeroCarteRigaCompleta = 14;

            int init = BoardGraphicManager.getPositionY(7, 4, -1);//defaultMarginForScreen
            int marginOrizontalSpaceInPixel = BoardGraphicManager.marginHorizontalSpaceInPixel;
            int widthScaledCardInPixel = BoardGraphicManager.cardWidth;
            int marginForCardWidthInPixel = BoardGraphicManager.marginForCardWidthInPixel;

            int increment;
            // Length of a full column including the outer margin, e.g. (60 + 5) * 14 + 5 = 915 px.
            int spazio = (widthScaledCardInPixel + marginForCardWidthInPixel) * numeroCarteRigaCompleta + marginForCardWidthInPixel;
            int widthLayoutInPixel = BoardGraphicManager.getOffset(0) - BoardGraphicManager.cardWidth * 3;
            // When the column does not fit, cards overlap. The free length minus two margins and
            // the jolly extra is shared over n-1 steps, e.g. (800 - 10 - 20) / 13 = 59 with
            // integer division.
            if (spazio > widthLayoutInPixel) { //se le carte non ci stanno vengono sovrapposte
                increment = (widthLayoutInPixel - BoardGraphicManager.marginForCardWidthInPixel * 2 - BoardGraphicManager.extraWidthForJollyInPixel) / (numeroCarteRigaCompleta - 1);
            } else {
                // When it fits, the column is centred but never starts before the default margin.
                // With 800 free and spazio 600, start = 100 + 5 = 105.
                int centeredInit = (widthLayoutInPixel - spazio) / 2 + BoardGraphicManager.marginForCardWidthInPixel;
                init = centeredInit < BoardGraphicManager.getPositionY(7, 4, -1)
                        ? BoardGraphicManager.getPositionY(7, 4, -1) : centeredInit; //margine rispetto allo schermo
                increment = marginOrizontalSpaceInPixel + BoardGraphicManager.cardWidth;
            }

            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom widthScaledCardInPixel: " + BoardGraphicManager.cardWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom marginForCardWidthInPixel: " + BoardGraphicManager.marginForCardWidthInPixel);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom widthLayoutInPixel: " + BoardGraphicManager.layoutWidth);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom init: " + init);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom increment: " + increment);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom spazio: " + spazio);
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom size: " + size);


            // numero totale delle righe di carte
            int righeDiCarte = size / 14 + (size % 14 != 0 ? 1 : 0);

            int marginForCardHeightInPixel = BoardGraphicManager.marginForCardHeightInPixel;
            int marginForJollyHeightInPixel = BoardGraphicManager.marginForCardHeightInPixel;

            int numeroCarteRigaInCompleta = size % 14;
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly riguardaIlJollyBool : " + riguardaIlJollyBool + " ***************************************");
            DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly chiamataSorgente : " + chiamataSorgente + " ***************************************");
            // Only visible cards advance the counter, so hidden cards leave no gap. With init 105
            // and increment 65 the third visible card gets 105 + 2*65 = 235.
            int counterCarta = -1; //parto da -1 fa partire tutto da 0
            for (byte i = 0; i < cardViewBottomPlayer.size(); i++) {
                if (cardViewBottomPlayer.get(i) != null && cardViewBottomPlayer.get(i).getVisibility() == View.VISIBLE) {
                    counterCarta++;

                    cardViewBottomPlayer.get(i).setVisibility(View.VISIBLE);

                    // Long-press is disabled while a deal is in progress.
                    cardViewBottomPlayer.get(i).setLongClickable(!dealInProgress);

                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card: " + (int) cardViewBottomPlayer.get(i).getSymbol() + " " + (int) cardViewBottomPlayer.get(i).getSeed());

                    // le carte della mano sono disposte lungo l'asse Y
                    int topMargin = counterCarta * increment + init;

                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special idCardDaEscludere: " + idCardDaEscludere);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special size: " + size);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special righeDiCarte: " + righeDiCarte);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special counterRiga: " + righeDiCarte);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special numeroCarteRigaInCompleta: " + numeroCarteRigaInCompleta);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special counterCartaPerRiga: " + 0);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special coordinate leftMargin: " + 0);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom special coordinate topMargin: " + topMargin);


                    ObjectAnimator Yanimation = ObjectAnimator.ofFloat(cardViewBottomPlayer.get(i), "Y", topMargin);

                    ObjectAnimator scaleXSmallToNormal = ObjectAnimator.ofFloat(cardViewBottomPlayer.get(i), "scaleX", 1f);
                    ObjectAnimator scaleYSmallToNormal = ObjectAnimator.ofFloat(cardViewBottomPlayer.get(i), "scaleY", 1f);

                    // le carte selezionate o già acquisite vengono spostate in X
                    ObjectAnimator Xanimation;
                    // X target is the base left margin, plus a quarter of cardShiftUnitInPixel
                    // when the card is selected, is the picked-up discard, or is the last discard.
                    // With a shift unit of 40 px those cards sit 10 px further over.
                    float xAnimationTarget = BoardGraphicManager.getPositionX(16, 2, -1) + (!cardViewBottomPlayer.get(i).getSelect()
                            && (acquiredDiscardCard == null || cardViewBottomPlayer.get(i).getIdCard() != acquiredDiscardCard.getIdCard())
                            && (lastDiscard == null || cardViewBottomPlayer.get(i).getIdCard() != lastDiscard.getIdCard())
                            ? 0 : (int) (BoardGraphicManager.cardShiftUnitInPixel * 0.25F));
                    Xanimation = ObjectAnimator.ofFloat(cardViewBottomPlayer.get(i), "X", xAnimationTarget);

                    AnimatorSet setXY = new AnimatorSet();
                    setXY.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                    // With animation false the cards jump at zero duration. Otherwise durationTime
                    // is used only when it is positive and either the call concerns the jolly or
                    // this is the excluded card; every other card takes 200 before TimingConfig
                    // scaling.
                    setXY.setDuration(animation ? TimingConfig.getInstance().scaleDuration(durationTime > 0 && (riguardaIlJollyBool || cardViewBottomPlayer.get(i).getIdCard() == idCardDaEscludere) ? durationTime : 200) : 0L);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly animation: " + animation);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly durationTime: " + durationTime);
                    DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom problema presa jolly setDuration: " + (durationTime > 0 && (cardViewBottomPlayer.get(i).getIdCard() == idCardDaEscludere) ? durationTime : 200));


                    if (animation) {

                        // The excluded card (id 0 or more) keeps its current X while animating and
                        // only moves in Y and scale. With animation off every card also snaps to
                        // its X target.
                        if (idCardDaEscludere >= 0 && cardViewBottomPlayer.get(i).getIdCard() == idCardDaEscludere)
                            setXY.playTogether(Yanimation, scaleXSmallToNormal, scaleYSmallToNormal);
                        else {
                            setXY.playTogether(Xanimation, Yanimation, scaleXSmallToNormal, scaleYSmallToNormal);
                        }

                    } else {
                        setXY.playTogether(Xanimation, Yanimation, scaleXSmallToNormal, scaleYSmallToNormal);
                    }


                    //esecuzione dell'animazione
                    setXY.start();


                    // Runs after the long-click setting above, so the picked-up or last discard
                    // card ends up neither clickable nor long-clickable, even outside a deal.
                    if ((acquiredDiscardCard != null && cardViewBottomPlayer.get(i).getIdCard() == acquiredDiscardCard.getIdCard()) || (lastDiscard != null && cardViewBottomPlayer.get(i).getIdCard() == lastDiscard.getIdCard())) {
                        DebugLog.log("BoardGameFragment animazioneRiordinoCarteBottom card.getIdCard() == cartaScartoAcquisitaDalGiocatoreBottom.getIdCard()");
                        //carta già presa e non posso scartarla
                        cardViewBottomPlayer.get(i).setClickable(false);
                        cardViewBottomPlayer.get(i).setLongClickable(false);

                    }

                    //metto la carta in primo piano in modo che le carte non si sovrappongono
                    rootLayout.bringChildToFront(cardViewBottomPlayer.get(i));
                }


            }

            // Event 25 is sent only when the caller set drawAnimationActive. The flag is cleared
            // on every normal exit, including the early returns. On an exception only
            // animationRunning is reset.
            if (drawAnimationActive && gameController != null) {
                gameController.notifyEvent(25, null);
            }

            drawAnimationActive = false;


        } catch (Exception e) {
            animationRunning = false;
            Log.e("Scala40", "Exception BoardGameFragment animazioneRiordinoCarteBottom");
            e.printStackTrace();
        }

    }

    public synchronized void setPlayerProfileBitmap(Bitmap bitmap, byte positionPlayer) {
        //not used
    }

    public synchronized void setPlayerProfilePhotoUri(final Uri uri, final byte positionPlayer) {
        try {
            DebugLog.log("BoardGameFragment setPhotoPlayerProfileViewUri uri: " + uri);
            DebugLog.log("BoardGameFragment setPhotoPlayerProfileViewUri positionPlayer bottom: " + (positionPlayer == 2));
            int PhotoSize = BoardGraphicManager.marginForCardHeightInPixel;
            int photoMargin = BoardGraphicManager.marginForCardHeightInPixel;
            SquareProgressBar photo;

            if (positionPlayer == 0)
                photo = topPlayerPhoto;
            else if (positionPlayer == 1) {
                photo = leftPlayerPhoto;
                int leftPhotoMargin = BoardGraphicManager.marginForCardHeightInPixel;
            } else if (positionPlayer == 2) {
                photo = bottomPlayerPhoto;
                int fulllAvailableWidth = BoardGraphicManager.marginForCardHeightInPixel;
                int singleImageWidth = BoardGraphicManager.marginForCardHeightInPixel;
                int marginImages = BoardGraphicManager.marginForCardHeightInPixel;
                if (getPlayerCards((byte) 2) != null) {
                    getPlayerCards((byte) 2).size();
                }
                int bottomPhotoWidth = BoardGraphicManager.marginForCardHeightInPixel;
                int bottomPhotoHeight = BoardGraphicManager.marginForCardHeightInPixel;
                int bottomPhotoMargin = BoardGraphicManager.marginForCardHeightInPixel;
            } else if (positionPlayer == 3) {
                photo = rightPlayerPhoto;
                int rightPhotoWidth = BoardGraphicManager.marginForCardHeightInPixel;
                int rightPhotoHeight = BoardGraphicManager.marginForCardHeightInPixel;
                int rightPhotoMargin = BoardGraphicManager.marginForCardHeightInPixel;
            } else
                photo = null;

            // A null uri puts the default image on the photo. A position outside 0-3 changes
            // nothing.
            if (uri != null && photo != null) {
                ImageManager.create(getContext()).loadImage(photo.getImageView(), uri);
                photo.setVisibility(View.VISIBLE);

                // The listener removes itself on the first layout pass, so the photo is resized to
                // photoSizeInPixel and raised only once per call.
                ViewTreeObserver vto = photo.getViewTreeObserver();
                if (vto.isAlive()) {
                    ViewTreeObserver.OnGlobalLayoutListener ViewTreeObserverListener;
                    final SquareProgressBar finalPhoto = photo;
                    ViewTreeObserverListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")

                        @Override
                        public void onGlobalLayout() {
                            try {
                                finalPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) finalPhoto.getLayoutParams()).width = BoardGraphicManager.photoSizeInPixel;
                                ((RelativeLayout.LayoutParams) finalPhoto.getLayoutParams()).height = BoardGraphicManager.photoSizeInPixel;
                                finalPhoto.requestLayout();

                                BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(finalPhoto);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    };
                    vto.addOnGlobalLayoutListener(ViewTreeObserverListener);
                }

            } else if (photo != null)
                photo.setImage(2131230866);

        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setPhotoPlayerProfileViewUri: " + e.toString());
            e.printStackTrace();
        }
    }



    // Used for setting the name in a player position
    public synchronized void setPlayerNameInBoard(final int positionPlayer, final String struNamePlayer) {
        CustomTextView PlayerName = null;
        // A null or empty name leaves whatever name is already shown. Unlike the bottom-name
        // setter, blank names are not trimmed or hidden.
        if (struNamePlayer == null || struNamePlayer.equals(""))
            return;
        try {

            if (positionPlayer == 0)
                PlayerName = topPlayerName;
            else if (positionPlayer == 1)
                PlayerName = leftPlayerName;
            else if (positionPlayer == 2)
                PlayerName = bottomPlayerName;
            else if (positionPlayer == 3)
                PlayerName = rightPlayerName;


            if (PlayerName == null)
                return;
            PlayerName.setText(struNamePlayer);
            PlayerName.setVisibility(View.VISIBLE);
            // Width is read before the new text is laid out. The listener stays registered until a
            // layout pass reports a different width, then repositions the name once from its
            // measured size.
            final int width = PlayerName.getWidth();

            final ViewTreeObserver vto = PlayerName.getViewTreeObserver();
            if (vto != null && vto.isAlive()) {
                final CustomTextView finalPlayerName = PlayerName;
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {

                            // riposiziona il nome solo quando la larghezza del testo è cambiata
                            if (width != finalPlayerName.getWidth()) {

                                finalPlayerName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                ((RelativeLayout.LayoutParams) finalPlayerName.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, positionPlayer, finalPlayerName.getWidth());
                                ((RelativeLayout.LayoutParams) finalPlayerName.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, positionPlayer, finalPlayerName.getHeight());

                                finalPlayerName.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setNamePlayerInBoard: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public final void animateCurrentTurnPlayer(StateGameManager.GameAction currentTurn) {
        // A null action is ignored. Only the bottom player's turn resets selection, the discard
        // arrow and any drag in progress.
        if (currentTurn != null) {
            try {
                setTurnIndicator((byte) currentTurn.getPlayerPosition());
                List cards = getPlayerCards((byte) 2);
                if (currentTurn.getPlayerPosition() == 2) {
                    // Cleared before updateBoard so the board is redrawn as no longer changing
                    // turn.
                    turnChangeInProgress = false;
                    setClickableCardViewsBottomPlayer();
                    for (byte i = 0; i < cards.size(); i++) {
                        if (cards.get(i) != null) {
                            ((StateGameManager.Card) cards.get(i)).setSelect(false);
                        }
                    }
                    discardArrow.setVisibility(currentTurn.isDrawAllowed() ? View.VISIBLE : View.INVISIBLE);
                    if (currentTurn.isDrawAllowed()) {
                        startDiscardArrowAnimation(false, "animazioniGiocatoreDiTurno");
                    }
                    // A card still being dragged when the turn arrives is taken out of touch and
                    // drag mode and put back in place.
                    if (StateGameManager.DragState.getInstance().getDraggedCard() != null) {
                        StateGameManager.DragState.getInstance().getDraggedCard().setTouchMode(false);
                        StateGameManager.DragState.getInstance().getDraggedCard().setDragAndDrop(false);
                        animateReorderBottomCards(false, cardsVisibleToPlayer, -1, 0, 0, false, "animazioniGiocatoreDiTurno");
                    }
                    turnChangeInProgress = false;
                }
            } catch (Exception e) {
                Log.e("Scala40", "Exception BoardGameFragment animazioniGiocatoreDiTurno: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public synchronized void setNameUserPlayerProfileView(String name) {
        try {
            DebugLog.log("BoardGameFragment setNameUserPlayerProfileView name: " + name);
            if (bottomPlayerName == null) {
                return;
            }
            // A blank name hides the bottom name view with GONE, so it takes no space. Otherwise
            // the trimmed name is shown.
            if (name != null && !name.trim().equals("")) {
                bottomPlayerName.setText(name.trim());
                bottomPlayerName.setVisibility(View.VISIBLE);
                ViewTreeObserver vto = bottomPlayerName.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            try {
                                BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23,
                                        2, BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getWidth());
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 2,
                                        BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getHeight());
                                BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                bottomPlayerName.setVisibility(View.VISIBLE);
            } else {
                bottomPlayerName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setNameUserPlayerProfileView: " + e.toString());
            e.printStackTrace();
        }
    }

    public void onAperturaCancel(boolean fromClick) {
        try {
            aperturaLayout.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            aperturaCancelButton.setVisibility(View.INVISIBLE);
            deckCountText.setVisibility(View.INVISIBLE);
            deckCountText.setText(" 0 ");
            aperturaButtonLayout.setVisibility(View.VISIBLE);
            aperturaButtonLayout.setClickable(true);
            // The discard indicator is refreshed only for a user click and only if no discard card
            // was picked up.
            if (acquiredDiscardCard == null && fromClick) {
                startDiscardArrowAnimation(true, "onclick aperturaCancelImageButton");
            }
            // Falls back to the activity held by CustomApplication. If neither exists, the cancel
            // is not forwarded.
            if (this.mainActivity == null) {
                if (CustomApplication.getMainActivity() != null) {
                    this.mainActivity = CustomApplication.getMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment onclick mainActivity == null");
                }
            }
            MainActivity activity = this.mainActivity;
            if (activity != null) {
                activity.onAperturaCancelled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void showPlayerProfilePhoto(byte positionPlayer) {
        try {
            View photo;
            if (positionPlayer == 0)
                photo = topPlayerPhoto;
            else if (positionPlayer == 1)
                photo = leftPlayerPhoto;
            else if (positionPlayer == 2)
                photo = bottomPlayerPhoto;
            else if (positionPlayer == 3)
                photo = rightPlayerPhoto;
            else
                photo = null;

            // Without the board layout the photo is hidden instead of placed.
            if (photo != null && rootLayout != null) {
                ((RelativeLayout.LayoutParams) photo.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(0, positionPlayer, -1);
                ((RelativeLayout.LayoutParams) photo.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(0, positionPlayer, -1);
                photo.requestLayout();
                photo.setVisibility(View.VISIBLE);
                rootLayout.bringChildToFront(photo);
                // In portrait the photo is turned 90 degrees at once, with zero duration.
                if (BoardGraphicManager.portrait) {
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(photo, "rotation", 90.0F);
                    rotation.setDuration(0L);
                    rotation.start();
                }
            } else if (photo != null) {
                photo.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment setPhotoUserProfileViewBitmap 1: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void onAnnullaJolly(boolean searchJollyOnly) {
        try {
            this.searchJollyOnly = searchJollyOnly;
            List cards = getPlayerCards((byte) 2);
            StateGameManager.Card cardViewSelect = null;
            StateGameManager.Card firstSelected = null;
            byte i = 0;
            // con searchJollyOnly cerca un jolly selezionato, altrimenti l'unica carta selezionata
            while (true) {
                if (i >= cards.size()) {
                    cardViewSelect = firstSelected;
                    break;
                }
                StateGameManager.Card card = (StateGameManager.Card) cards.get(i);
                if (searchJollyOnly) {
                    if (card != null && card.getSelect() && card.getSymbol() <= 0) {
                        cardViewSelect = card;
                        break;
                    }
                } else if (card != null && card.getSelect()) {
                    if (firstSelected != null) {
                        break;
                    }
                    firstSelected = card;
                }
                i++;
            }
            DebugLog.log("BoardGameFragment onClick annullaJollyButton cardViewSelect != null: " + (cardViewSelect != null));
            if (cardViewSelect != null) {
                DebugLog.log("BoardGameFragment onClick annullaJollyButton cardViewSelect: " + CardFormatter.symbolName(cardViewSelect.getSymbol()) + " "
                        + CardFormatter.seedName(cardViewSelect.getSeed()));
                DebugLog.log("BoardGameFragment onClick annullaJollyButton cardViewSelect symbol: " + (int) cardViewSelect.getSymbol());
                DebugLog.log("BoardGameFragment onClick annullaJollyButton cardViewSelect isSelect? " + cardViewSelect.getSelect());
            }
            if (cardViewSelect != null) {
                if (this.mainActivity == null) {
                    if (CustomApplication.getMainActivity() != null) {
                        this.mainActivity = CustomApplication.getMainActivity();
                    } else {
                        DebugLog.log("BoardGameFragment onclick mainActivity == null");
                    }
                }
                MainActivity activity = this.mainActivity;
                if (activity != null) {
                    activity.cancelJolly(cardViewSelect.getIdCard());
                }
                return;
            }
            // When nothing was chosen and it is the bottom player's turn, dialog 8 is shown
            // instead.
            if (StateGameManager.getInstance().getGameState().getIntegerValue("giocatore_di_turno").intValue() == 2) {
                boardHelper.showStatus(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showAperturaControls(StateGameManager.GameAction action, int first, int second) {
        try {
            aperturaLayout.setVisibility(View.VISIBLE);
            // Each raise goes above the previous one, so deckCountText ends up topmost.
            rootLayout.bringChildToFront(aperturaLayout);
            cancelButton.setVisibility(View.VISIBLE);
            // The open button starts disabled.
            cancelButton.setEnabled(false);
            rootLayout.bringChildToFront(cancelButton);
            aperturaCancelButton.setVisibility(View.VISIBLE);
            rootLayout.bringChildToFront(aperturaCancelButton);
            deckCountText.setVisibility(View.VISIBLE);
            rootLayout.bringChildToFront(deckCountText);
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment aperturaCarteSulTavolo");
            e.printStackTrace();
        }
    }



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
            this.discardButton.setVisibility(View.INVISIBLE);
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
                        if (isStopped) {
                            return;
                        }
                        DebugLog.log("BoardGameFragment " + logTag + " onAnimationEnd isSelect? " + BoardGameFragment.getSelectedCard(BoardGameFragment.this).getSelect());
                        BoardGameFragment.setSelectedCard(BoardGameFragment.this, null);
                        // INVISIBLE (4) hides the table's second card but keeps its layout slot.
                        if (StateGameManager.DiscardPile.getInstance().getSecondCard() != null) {
                            StateGameManager.DiscardPile.getInstance().getSecondCard().setVisibility(View.INVISIBLE);
                        }
                        // With the timer expired, the return is not finished and the table is left
                        // disabled here.
                        if (!timerExpired) {
                            BoardGameFragment.this.enableTable(true);
                            BoardGameFragment.this.startDiscardArrowAnimation(false, logTag);
                            // back at the draw step: the stock takes a tap again
                            BoardGameFragment.this.startDrawPileArrowAnimation();
                            BoardGameFragment.this.setIndicationMessage(true, true, false, false);
                        }
                        DebugLog.log("BoardGameFragment " + logTag + " onAnimationEnd cartaPescata: " + BoardGameFragment.isDiscardHighlighted(BoardGameFragment.this));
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
        } catch (Exception e) {
            Log.e("Scala40", "Exception BoardGameFragment cartaDiRitornoAlloScartoPescataDalGiocatoreBottomAnimazione");
            e.printStackTrace();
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
                levelFrame = this.bottomFrame;
            } else if (playerIndex == 3) {
                nameView = this.rightPlayerName;
                levelFrame = this.leftFrame;
            }
            setPlayerProfileBitmap(null, (byte) playerIndex);
            if (nameView != null) {
                nameView.setVisibility(View.INVISIBLE);
            }
            if (levelFrame != null) {
                levelFrame.setVisibility(View.INVISIBLE);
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
            stopDeckArrowAnimation();
            stopDiscardArrowAnimation();
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione posizioneGiocatore: " + CardFormatter.playerName(posizioneGiocatore));
            DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione talloneCartaNascostaInMovimentoImageView isVisible: " + (this.deckImage.getVisibility() == View.VISIBLE));
            // The deck image is shown and raised, then the count text is raised above it, so the
            // moving card never covers the number.
            this.deckImage.setVisibility(View.VISIBLE);
            this.rootLayout.bringChildToFront(this.deckImage);
            this.rootLayout.bringChildToFront(this.cardCountTalloneText);
            // When this draw empties the stock, the card-back image is hidden.
            if (isFirstDealCard) {
                this.deckBackImage.setVisibility(View.INVISIBLE);
                this.deckBackImage.requestLayout();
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
                animateDeckDrawBottom(durataAnimazione, perDistribuzioneCarteIniziale);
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
                        StateGameManager.Card drawnCard = null;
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
                                int numeroCarteRimasteSulTavolo = BoardGameFragment.isLocked(BoardGameFragment.this) ? (BoardGameFragment.getDealtCards(BoardGameFragment.this).length - BoardGameFragment.getCurrentPlayer(BoardGameFragment.this)) - 1 : StateGameManager.DrawPile.getInstance().size();
                                // One-digit numbers get a space on each side, so 7 is shown as " 7
                                // ". Two-digit numbers are shown bare.
                                BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).setText((numeroCarteRimasteSulTavolo < 10 ? " " : "") + numeroCarteRimasteSulTavolo + (numeroCarteRimasteSulTavolo < 10 ? " " : ""));
                                // The count view is hidden at zero and nothing in this method
                                // shows it again.
                                if (numeroCarteRimasteSulTavolo == 0) {
                                    BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).setVisibility(View.INVISIBLE);
                                }
                                // The label's width and height change with its text, so it is
                                // recentred at position (8, 4) only after the next layout pass.
                                // The listener removes itself first, so it runs once per update.
                                ViewTreeObserver vto = BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getViewTreeObserver();
                                if (vto.isAlive()) {
                                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            try {
                                                BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getWidth());
                                                ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getHeight());
                                                BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).requestLayout();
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
                                            int numeroCarteRimasteSulTavolo = BoardGameFragment.isLocked(BoardGameFragment.this) ? (BoardGameFragment.getDealtCards(BoardGameFragment.this).length - BoardGameFragment.getCurrentPlayer(BoardGameFragment.this)) - 1 : StateGameManager.DrawPile.getInstance().size();
                                            BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).setText((numeroCarteRimasteSulTavolo < 10 ? " " : "") + numeroCarteRimasteSulTavolo + (numeroCarteRimasteSulTavolo < 10 ? " " : ""));
                                            if (numeroCarteRimasteSulTavolo == 0) {
                                                BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).setVisibility(View.INVISIBLE);
                                            }
                                            ViewTreeObserver vto = BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getViewTreeObserver();
                                            if (vto.isAlive()) {
                                                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                    @Override
                                                    public void onGlobalLayout() {
                                                        try {
                                                            BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                            ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getWidth());
                                                            ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getHeight());
                                                            BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).requestLayout();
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
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione onAnimationStart distribuizoneCarteInCorsoBool: " + BoardGameFragment.isLocked(BoardGameFragment.this));
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione onAnimationStart perDistribuzioneCarteIniziale: " + perDistribuzioneCarteIniziale);
                        // While dealing, the card shown is the first hidden card in that player's
                        // hand, i.e. the next one being dealt. Otherwise it is the stock pile's
                        // last drawn card. Null entries are skipped. If no card is found, nothing
                        // is shown.
                        if (BoardGameFragment.isLocked(BoardGameFragment.this)) {
                            List cartePossedute = StateGameManager.getInstance().getPlayerGame(posizioneGiocatore).getCards();
                            if (cartePossedute != null) {
                                for (int counter = 0; drawnCard == null && counter < cartePossedute.size(); counter++) {
                                    if (!(cartePossedute.get(counter) == null || ((StateGameManager.Card) cartePossedute.get(counter)).getVisibility() == View.VISIBLE)) {
                                        drawnCard = (StateGameManager.Card) cartePossedute.get(counter);
                                    }
                                }
                            }
                        } else {
                            drawnCard = StateGameManager.DrawPile.getInstance().getLastDrawnCard();
                        }
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione onAnimationStart cardView != null: " + (drawnCard != null));
                        if (drawnCard != null) {
                            // The card appears at once at slot 16 for that player, unselected and
                            // not clickable, while the deck image is still moving toward the
                            // player.
                            drawnCard.setVisibility(View.VISIBLE);
                            drawnCard.setSelect(false);
                            drawnCard.setClickable(false);
                            drawnCard.setLongClickable(false);
                            ObjectAnimator animXView = ObjectAnimator.ofFloat(drawnCard, "X", new float[]{(float) BoardGraphicManager.getPositionX(16, (int) posizioneGiocatore, -1)});
                            ObjectAnimator animYView = ObjectAnimator.ofFloat(drawnCard, "Y", new float[]{(float) BoardGraphicManager.getPositionY(16, (int) posizioneGiocatore, -1)});
                            AnimatorSet set = new AnimatorSet();
                            set.setDuration(0);
                            set.playTogether(new Animator[]{animXView, animYView});
                            set.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        if (isStopped) {
                            return;
                        }
                        DebugLog.log("BoardGameFragment cartaPescataDalMazzoAnimazione Thai onAnimationEnd posizioneGiocatore: " + CardFormatter.playerName(posizioneGiocatore));
                        ImageView cardContainerImage = null;
                        TextView labelView = null;
                        BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setVisibility(View.INVISIBLE);
                        List cardViewPlayer = BoardGameFragment.callBuildMeldList(BoardGameFragment.this, posizioneGiocatore);
                        // Position 2 returned before the animation, and any other unlisted
                        // position leaves both views null, so the label and hand-image steps are
                        // skipped.
                        switch (posizioneGiocatore) {
                            case 0:
                                cardContainerImage = BoardGameFragment.getTopHandImage(BoardGameFragment.this);
                                labelView = BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this);
                                break;
                            case 1:
                                cardContainerImage = BoardGameFragment.getLeftHandImage(BoardGameFragment.this);
                                labelView = BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this);
                                break;
                            case 3:
                                cardContainerImage = BoardGameFragment.getRightHandImage(BoardGameFragment.this);
                                labelView = BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this);
                                break;
                        }
                        // The hand image is shown and snapped to slot 1 only during the initial
                        // deal. A plain draw leaves it as it is.
                        if (perDistribuzioneCarteIniziale && cardContainerImage != null) {
                            cardContainerImage.setVisibility(View.VISIBLE);
                            ObjectAnimator animXImg = ObjectAnimator.ofFloat(cardContainerImage, "X", new float[]{(float) BoardGraphicManager.getPositionX(1, posizioneGiocatore, -1)});
                            ObjectAnimator animYImg = ObjectAnimator.ofFloat(cardContainerImage, "Y", new float[]{(float) BoardGraphicManager.getPositionY(1, posizioneGiocatore, -1)});
                            AnimatorSet containerImageSet = new AnimatorSet();
                            containerImageSet.setDuration(0);
                            containerImageSet.playTogether(new Animator[]{animXImg, animYImg});
                            containerImageSet.start();
                        }
                        // Same remaining-count formula as at the start. It is recomputed because
                        // the dealt count or stock may have changed during the animation.
                        int numeroCarteRimasteSulTavolo = BoardGameFragment.isLocked(BoardGameFragment.this) ? (BoardGameFragment.getDealtCards(BoardGameFragment.this).length - BoardGameFragment.getCurrentPlayer(BoardGameFragment.this)) - 1 : StateGameManager.DrawPile.getInstance().size();
                        BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).setText((numeroCarteRimasteSulTavolo < 10 ? " " : "") + numeroCarteRimasteSulTavolo + (numeroCarteRimasteSulTavolo < 10 ? " " : ""));
                        ViewTreeObserver vto = BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getViewTreeObserver();
                        if (vto.isAlive()) {
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getWidth());
                                        ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getHeight());
                                        BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).requestLayout();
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
                            if (BoardGameFragment.isLocked(BoardGameFragment.this)) {
                                // Count the leading visible cards; stop at the first one not yet shown.
                                int visibleCards = 0;
                                for (int counter = 0; counter < cardViewPlayer.size(); counter++) {
                                    if (cardViewPlayer.get(counter) != null) {
                                        if (((StateGameManager.Card) cardViewPlayer.get(counter)).getVisibility() != View.VISIBLE) {
                                            break;
                                        }
                                        visibleCards++;
                                    }
                                }
                                numeroCarteRimasteSulTavolo = visibleCards;
                            } else {
                                numeroCarteRimasteSulTavolo = cardViewPlayer.size();
                            }
                            // The displayed count is capped at 14, but the padding check uses the
                            // uncapped value. 3 shows as " 3 " and 20 shows as "14".
                            labelView.setText((numeroCarteRimasteSulTavolo < 10 ? " " : "") + (numeroCarteRimasteSulTavolo > 14 ? 14 : numeroCarteRimasteSulTavolo) + (numeroCarteRimasteSulTavolo < 10 ? " " : ""));
                            if (perDistribuzioneCarteIniziale) {
                                labelView.setVisibility(View.VISIBLE);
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
                        ObjectAnimator animXDrawPile = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "X", new float[]{(float) BoardGraphicManager.getPositionX(4, 4, -1)});
                        ObjectAnimator animYDrawPile = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "Y", new float[]{(float) BoardGraphicManager.getPositionY(4, 4, -1)});
                        float rotationDegrees = 0.0f;
                        if (!BoardGraphicManager.portrait) {
                            rotationDegrees = 90.0f;
                        }
                        ObjectAnimator animRotationDrawPile = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "rotation", new float[]{rotationDegrees});
                        AnimatorSet drawPileImageSet = new AnimatorSet();
                        drawPileImageSet.setDuration(0);
                        drawPileImageSet.playTogether(new Animator[]{animXDrawPile, animYDrawPile, animRotationDrawPile});
                        drawPileImageSet.start();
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
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * on a normal draw. dealIndex and startClickable are handed to CardDealAnimationListener, which runs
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
                    Collections.sort(cartePlayerBottom, cardOrderComparator);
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
                if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
                    StateGameManager.DiscardPile.getInstance().getTopCard().setOnTouchListener(null);
                    StateGameManager.DiscardPile.getInstance().getTopCard().setOnClickListener(null);
                    StateGameManager.DiscardPile.getInstance().getTopCard().setTouchMode(false);
                    StateGameManager.DiscardPile.getInstance().getTopCard().setDragAndDrop(false);
                }

                setBottomCardsClickable(false);
                enableTable(false);

                if (secondToast != null) {
                    secondToast.cancel();
                }

                // Outside the deal the animated card is the one the stock pile last handed out.
                cardView = StateGameManager.DrawPile.getInstance().getLastDrawnCard();
            }

            DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione cardView == null: " + (cardView == null));
            // With no card nothing animates. On a normal draw the input disabled above stays
            // disabled.
            if (cardView == null)
                return;

            // During the deal the card keeps its place in the z-order.
            if (!dealInProgress) {
                this.rootLayout.bringChildToFront(cardView);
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
            cardFlipAnimSet.addListener(new CardDealAnimationListener(this, cardView, dealIndex, startClickable));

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
                        this.rootLayout.bringChildToFront(bottomTimerText);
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
            stopDeckArrowAnimation();
            stopDiscardArrowAnimation();
            this.rootLayout.bringChildToFront(StateGameManager.DiscardPile.getInstance().getTopCard());
            StateGameManager.DiscardPile.getInstance().getTopCard().setVisibility(View.VISIBLE);
            deckImage.setVisibility(View.VISIBLE);

            if (this.mainActivity == null) {
                if (CustomApplication.getCurrentMainActivity() != null) {
                    this.mainActivity = CustomApplication.getCurrentMainActivity();
                } else {
                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerLoScartoDuranteLaDistribuzioneInizialeAnimazione mainActivity == null");
                }
            }

            AnimatorSet deckFlipAnimSet = createFlipAnimator(deckImage);
            AnimatorSet cardFlipAnimSet = createFlipAnimation(StateGameManager.DiscardPile.getInstance().getTopCard());
            cardFlipAnimSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        if (isStopped) {
                            return;
                        }
                        BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(StateGameManager.DiscardPile.getInstance().getTopCard());
                        BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setVisibility(View.VISIBLE);
                        // A zero-duration set with the pivot at the corner makes the draw pile image
                        // opaque and face-up at once. Portrait flips around Y, landscape around X.
                        BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setPivotX(0.0f);
                        BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setPivotY(0.0f);
                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "alpha", 0.0f, 1.0f);
                        ObjectAnimator rotationAnim = BoardGraphicManager.portrait
                                ? ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "rotationY", 180.0f, 0.0f)
                                : ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "rotationX", 180.0f, 0.0f);
                        AnimatorSet flipSet = new AnimatorSet();
                        flipSet.setDuration(0L);
                        flipSet.playTogether(alphaAnim, rotationAnim);
                        flipSet.start();

                        ObjectAnimator xAnim = ObjectAnimator.ofFloat(StateGameManager.DiscardPile.getInstance().getTopCard(), "X", BoardGraphicManager.getPositionX(5, 4, -1));
                        ObjectAnimator yAnim = ObjectAnimator.ofFloat(StateGameManager.DiscardPile.getInstance().getTopCard(), "Y", BoardGraphicManager.getPositionY(5, 4, -1));
                        AnimatorSet moveSet = new AnimatorSet();
                        // The move is started but not awaited. The deal carries on below while the
                        // card is still travelling.
                        moveSet.setDuration(TimingConfig.getInstance().scaleDuration(duration));
                        moveSet.playTogether(xAnim, yAnim);
                        moveSet.start();

                        BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).setText("107");
                        DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo cardViewTallone CP1 size: " + BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getText());
                        // The counter's final margins depend on its measured width and height,
                        // known only after layout. The listener removes itself, so it runs once
                        // per call.
                        ViewTreeObserver viewTreeObserver = BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getViewTreeObserver();
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    try {
                                        TextView deckCountText = BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this);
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
                        BoardGameFragment.setCurrentPlayer(BoardGameFragment.this, 0);
                        BoardGameFragment.this.setBottomCardsClickable(false);
                        BoardGameFragment.callSetDealer(BoardGameFragment.this, dealStep);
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
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setRetainInstance(false);
    }

    /**
     * Runs only in multiplayer mode and only for an opponent's group; the bottom seat uses
     * animateTableDrawBottom. The group's meld must have a non-empty card list, and the group a
     * non-empty card list.
     */
    public final void animateTableDraw(StateGameManager.GameAction list, int delay, int duration) {
        try {
            if (StateGameManager.getInstance().isMultiplayer()) {
                if (list != null && list.getPlayerPosition() != 2) {
                    if (list.getGroupCard() != null && list.getGroupCard().getCards() != null && list.getGroupCard().getCards().size() != 0 && list.getCards() != null && list.getCards().size() != 0) {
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
                    createDragAndDropCardView((StateGameManager.Card) players.get(i));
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
    public final void animateTableDrawBottom(StateGameManager.GameAction list, int delay, int duration) {
        try {
            if (list != null && list.getGroupCard() != null && list.getGroupCard().getCards() != null && list.getGroupCard().getCards().size() != 0 && list.getCards() != null && list.getCards().size() != 0) {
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
                                if (isStopped) {
                                    return;
                                }
                                BoardGameFragment.getJollyButton(BoardGameFragment.this).setVisibility(View.VISIBLE);
                                BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getJollyButton(BoardGameFragment.this));
                                if (cardView != null) {
                                    cardView.setTouchMode(false);
                                    cardView.setDragAndDrop(false);
                                    BoardGameFragment.callRemoveCard(BoardGameFragment.this, cardView);
                                }

                                BoardGameFragment.callSetFlagAlt(BoardGameFragment.this, true);
                                BoardGameFragment.this.startDiscardArrowAnimation(true, "onAnimationEnd cartaPescataDalTavoloBottomAnimazione");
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
	public JollyCardOptionsDialog jollyCardOptionsDialog;
	public TextView labelText;
	public ImageView tableImage;
	public boolean refreshPending;
	public StateGameManager.Card lastSelectedCard;
	public int currentIndex;
	public boolean boardLocked;

	/**
	 * Highlights whose turn it is for seats 0 to 3; seat 2 is the bottom seat, the one whose hand
	 * is animated at the bottom. For any other value only the reset steps before the switch run,
	 * and the previous highlight stays. Any exception is logged and the rest of the update is
	 * skipped.
	 */
	public final void setTurnIndicator(final byte b) {
		try {
			DebugLog.log("BoardGameFragment setTurnoDiGioco posizionegiocatore: " + b);
			// Clears every indication first so no message from the previous turn survives; only
			// seat 2 turns them back on below.
			this.setIndicationMessage(false, false, false, false);
			this.bottomTimerText.setVisibility(View.INVISIBLE);
			if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
				// The top discard card loses touch mode on every turn change, so it can no longer
				// be dragged until a discard arrow animation re-arms it.
				this.setCardTouchMode(false, StateGameManager.DiscardPile.getInstance().getTopCard());
			}
			switch (b) {
				// Bottom seat: besides the highlight it notifies the host (event 27), re-lays out
				// the hand and clears any selection. There is no card-count view for this seat, so
				// only the other three counters are reset.
				case 2: {
					if (this.gameController != null) {
						this.gameController.notifyEvent(27, null);
					}
					this.bottomPlayerPhoto.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
					this.bottomPlayerPhoto.setProgress(0);
					this.leftPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.leftPlayerPhoto.setProgress(0);
					this.rightPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.rightPlayerPhoto.setProgress(0);
					this.topPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.topPlayerPhoto.setProgress(0);
					this.player0CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player3CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player2BadgeText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player3BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player0BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.topPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.leftPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.rightPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.bottomPlayerName.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
					// While cards are still being dealt the bottom player's indication stays off.
					if(!dealInProgress){
						this.setIndicationMessage(true, true, false, false);
					}
					this.animateReorderBottomCards(false, this.cardsVisibleToPlayer, -1, 0, 0, false, "setTurnoDiGioco");
					this.deselectCards();
					break;
				}
				// Each case makes exactly one photo bar, badge, name and counter use the turn
				// drawables, resets the others and sets every bar's progress to 0.
				case 0: {
					this.topPlayerPhoto.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
					this.topPlayerPhoto.setProgress(0);
					this.leftPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.leftPlayerPhoto.setProgress(0);
					this.rightPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.rightPlayerPhoto.setProgress(0);
					this.bottomPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.bottomPlayerPhoto.setProgress(0);
					this.player0CardCountText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player3CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player0BadgeText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player3BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player2BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.topPlayerName.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
					this.leftPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.rightPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.bottomPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					break;
				}
				case 1: {
					this.leftPlayerPhoto.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
					this.leftPlayerPhoto.setProgress(0);
					this.rightPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.rightPlayerPhoto.setProgress(0);
					this.topPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.topPlayerPhoto.setProgress(0);
					this.bottomPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.bottomPlayerPhoto.setProgress(0);
					this.player1CardCountText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player0CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player3CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1BadgeText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player0BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player3BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player2BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.topPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.leftPlayerName.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
					this.rightPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.bottomPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					break;
				}
				case 3: {
					this.rightPlayerPhoto.setBackgroundResource(R.drawable.rectangle_photo_user_di_turno_player);
					this.rightPlayerPhoto.setProgress(0);
					this.leftPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.leftPlayerPhoto.setProgress(0);
					this.topPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.topPlayerPhoto.setProgress(0);
					this.bottomPlayerPhoto.setBackgroundResource(R.drawable.rectangle_score_player);
					this.bottomPlayerPhoto.setProgress(0);
					this.player3CardCountText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player0CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1CardCountText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player3BadgeText.setBackgroundResource(R.drawable.circular_turno_di_gioco_counter_card);
					this.player0BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player1BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.player2BadgeText.setBackgroundResource(R.drawable.circular_counter_card);
					this.topPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.leftPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					this.rightPlayerName.setBackgroundResource(R.drawable.rect_background_turno_di_gioco_name_player);
					this.bottomPlayerName.setBackgroundResource(R.drawable.rect_background_name_player);
					break;
				}
			}
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment setTurnoDiGioco: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement BoardListener.
		this.gameController = (BoardListener) activity;
	}

	/**
	 * seat takes the discard; startDelay and duration are scaled by TimingConfig. Does nothing
	 * if the table area has no last removed card.
	 */
	public void animateDrawFromDiscard(final byte seat, final int startDelay, final int duration) {
		try {
			if (StateGameManager.DiscardPile.getInstance().getLastRemovedCard() == null) {
				return;
			}
			if (seat == 2) {
				// The bottom seat uses its own animation, which ignores startDelay and duration.
				this.animateDrawToBottomPlayer();
				return;
			}

			this.stopDeckArrowAnimation();
			this.stopDiscardArrowAnimation();
			this.manageTableBorder(false);
			if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
				StateGameManager.DiscardPile.getInstance().getTopCard().setVisibility(View.VISIBLE);
			}

			// Slot 16 is the target both axes animate to for the seat; X and Y run together in one
			// set.
			final ObjectAnimator xAnimator = ObjectAnimator.ofFloat(StateGameManager.DiscardPile.getInstance().getLastRemovedCard(), "X", new float[]{BoardGraphicManager.getPositionX(16, seat, -1)});
			final ObjectAnimator yAnimator = ObjectAnimator.ofFloat(StateGameManager.DiscardPile.getInstance().getLastRemovedCard(), "Y", new float[]{BoardGraphicManager.getPositionY(16, seat, -1)});
			final AnimatorSet set = new AnimatorSet();
			set.setStartDelay(TimingConfig.getInstance().scaleDuration(startDelay));
			set.setDuration(TimingConfig.getInstance().scaleDuration(duration));
			set.playTogether(xAnimator, yAnimator);
			set.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(final Animator animator) {
				}

				@Override
				public void onAnimationEnd(final Animator animator) {
					try {
						if (isStopped) {
							return;
						}
						DebugLog.log("BoardGameFragment cartaPescataDalloScartoAnimazione nascondiCartaTavolo onAnimationEnd");
						BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setVisibility(View.INVISIBLE);
						TextView textView = null;
						// Seats 0, 3 and 1 each update the text view that these accessors return;
						// seat 2 never reaches here and any other value leaves the text unchanged.
						switch (seat) {
							case 0: {
								textView = BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this);
								break;
							}
							case 3: {
								textView = BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this);
								break;
							}
							case 1: {
								textView = BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this);
								break;
							}
						}
						final List callBuildMeldList = BoardGameFragment.callBuildMeldList(BoardGameFragment.this, seat);
						final StateGameManager.Card lastRemovedCard = StateGameManager.DiscardPile.getInstance().getLastRemovedCard();
						lastRemovedCard.setSelect(false);
						lastRemovedCard.setClickable(false);
						lastRemovedCard.setLongClickable(false);
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo carta pescata: " + lastRemovedCard.getIdCard());
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo carta pescata: " + CardFormatter.symbolName(lastRemovedCard.getSymbol()) + " " + CardFormatter.seedName(lastRemovedCard.getSeed()));
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo carta posizione: " + lastRemovedCard.getPosition());
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo posizione giocatore: " + CardFormatter.playerName(seat));
						DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione nascondiCartaTavolo onAnimationEnd: " + BoardGameFragment.callFormatList(BoardGameFragment.this, callBuildMeldList));
						if (textView != null && callBuildMeldList != null) {
							DebugLog.log("BoardGameFragment carte possedute cartaPescataDalloScartoAnimazione onAnimationEnd cardViewPlayer.size(): " + callBuildMeldList.size());
							// Pads the count to a fixed width: 7 cards gives " 7 ", 12 gives "12".
							textView.setText(new StringBuilder().append((callBuildMeldList.size() < 10) ? " " : "").append(callBuildMeldList.size()).append((callBuildMeldList.size() >= 10) ? "" : " ").toString());
							textView.invalidate();
						}
						// Falls back to the application's current main activity when the fragment
						// holds none; without either, the draw is never reported.
						if (BoardGameFragment.getMainActivity(BoardGameFragment.this) == null) {
							if (CustomApplication.getCurrentMainActivity() != null) {
								BoardGameFragment.setMainActivity(BoardGameFragment.this, CustomApplication.getCurrentMainActivity());
							}
							else {
								DebugLog.log("BoardGameFragment cartaPescataDalloScartoAnimazione nascondiCartaTavolo onAnimationEnd mainActivity == null");
							}
						}
						if (BoardGameFragment.getMainActivity(BoardGameFragment.this) != null) {
							// Reported only after the text update; an exception earlier in this
							// handler skips the report.
							BoardGameFragment.getMainActivity(BoardGameFragment.this).onCardDrawnFromDiscard(seat);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onAnimationRepeat(final Animator animator) {
				}

				@Override
				public void onAnimationStart(final Animator animator) {
					try {
						DebugLog.log("BoardGameFragment cartaPescataDalloScartoAnimazione nascondiCartaTavolo onAnimationStart");
						BoardGameFragment.getStatsHolder(BoardGameFragment.this).notifyEvent(25, null);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			set.start();
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalloScartoAnimazione");
			ex.printStackTrace();
		}
	}

	/**
	 * Returns "" for a null list or on any exception; otherwise each id is preceded by a space, so
	 * ids 5 and 12 give " 5 12".
	 */
	public final String joinCardIds(final List list) {
		if (list == null) {
			return "";
		}
		String s = "";
		try {
            for (byte index = 0; index < list.size(); index++) {
				s = s + " " + ((StateGameManager.Card)list.get(index)).getIdCard();
			}
			return s;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Bottom-seat draw from the discard. Does nothing if the table area has no last removed card.
	 */
	public void animateDrawToBottomPlayer() {
		try {
			if (StateGameManager.DiscardPile.getInstance().getLastRemovedCard() == null) {
				return;
			}

			cardsPlaced = true;
			if (StateGameManager.DiscardPile.getInstance().size() > 0) {
				if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
					StateGameManager.DiscardPile.getInstance().getTopCard().setVisibility(View.VISIBLE);
				}
			}
			this.stopDeckArrowAnimation();
			this.stopDiscardArrowAnimation();
			DebugLog.log("BoardGameFragment cartaPescataDalloScartoPerIlGiocatoreBottomAnimazione pozzoCardOutTableBoardGameLinearLayout.setClickable: " + this.cardOutTableLayout.isClickable());
			// Keeps the undo button drawn above the card being moved.
			this.rootLayout.bringChildToFront(this.discardButton);
			this.acquiredDiscardCard = StateGameManager.DiscardPile.getInstance().getLastRemovedCard();
			// Only one axis moves. In portrait the card goes to slot 16's Y minus a quarter card
			// height, in landscape to its X plus a quarter card height, so it stands out from the
			// hand: with cardHeight 200 the offset is 50.
			final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.acquiredDiscardCard, (BoardGraphicManager.portrait == true) ? "Y" : "X", new float[] { (BoardGraphicManager.portrait == true) ? (BoardGraphicManager.getPositionY(16, 2, -1) - BoardGraphicManager.cardHeight * 0.25f) : (BoardGraphicManager.getPositionX(16, 2, -1) + BoardGraphicManager.cardHeight * 0.25f) });
			ofFloat.setDuration(TimingConfig.getInstance().scaleDuration(500));
			ofFloat.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(final Animator animator) {
				}
				
				@Override
				public void onAnimationEnd(final Animator animator) {
					try {
						if (isStopped) {
							return;
						}
						// The undo button becomes visible only once the card has arrived.
						BoardGameFragment.callSetFlagAlt(BoardGameFragment.this, true);
						BoardGameFragment.getUndoButton(BoardGameFragment.this).setVisibility(View.VISIBLE);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				@Override
				public void onAnimationRepeat(final Animator animator) {
				}
				
				@Override
				public void onAnimationStart(final Animator animator) {
					try {
						// At start the card is assigned to seat 2 and shown selected, with clicks
						// and long clicks turned off while it moves.
						BoardGameFragment.getSelectedCard(BoardGameFragment.this).setPosition((byte) 2);
						BoardGameFragment.getSelectedCard(BoardGameFragment.this).setSelect(true);
						BoardGameFragment.getSelectedCard(BoardGameFragment.this).setClickable(false);
						BoardGameFragment.getSelectedCard(BoardGameFragment.this).setLongClickable(false);
						BoardGameFragment.getStatsHolder(BoardGameFragment.this).notifyEvent(24, null);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			ofFloat.start();
			// Runs alongside the lift with the same 500 ms, making room in the hand for the
			// acquired card's id.
			this.animateReorderBottomCards(true, this.cardsVisibleToPlayer, this.acquiredDiscardCard.getIdCard(), 0, 500, false, "cartaPescataDalloScartoPerIlGiocatoreBottomAnimazione");
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment cartaPescataDalloScartoPerIlGiocatoreBottomAnimazione");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Re-arms the draw pile for a new turn: clears the stopped and placed flags and enables both
	 * the deck and the bottom cards. Animators and the arrow image may be null and are skipped.
	 */
	public void startDrawPileArrowAnimation() {
		try {
			this.animationsEnabled = false;
			this.cardsPlaced = false;
			if (this.arrowImage != null) {
				this.arrowImage.setVisibility(View.VISIBLE);
			}
			if (this.deckArrowShowAnimator != null) {
				this.deckArrowShowAnimator.start();
			}
			if (this.deckArrowHideAnimator != null) {
				this.deckArrowHideAnimator.start();
			}
			this.talloneLayout.setClickable(true);
			this.setBottomCardsClickable(true);
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment startAnimazioneFrecciaMazzo");
			ex.printStackTrace();
		}
	}

	/**
	 * Touch mode is set before the drag flag is checked, so a card whose listener is already
	 * installed is still switched back to touch mode. The listener is installed at most once per
	 * card, guarded by the drag flag, and a card already in touch mode is left as is.
	 */
	public final void createDragAndDropCardView(final StateGameManager.Card card) {
		if (card != null && !card.getTouchMode()) {
			DebugLog.log("BoardGameFragment createDragAndDropCardView carta: " + CardFormatter.symbolName(card.getSymbol()) + " " + CardFormatter.seedName(card.getSeed()) + " touchMode: " + card.getTouchMode());
			this.setCardTouchMode(true, card);
				if (card.getDragAndDrop()) {
					return;
				}
				card.setDragAndDrop(true);
				DebugLog.log("BoardGameFragment createDragAndDropCardView cardParam.isClickable()? " + card.isClickable());
				card.setOnTouchListener(new CardDragTouchListener(this, card));
		}
	}
	
	/**
	 * b chooses which discard layout accepts clicks, and the other one is disabled; s only names
	 * the caller in the log.
	 */
	public void startDiscardArrowAnimation(final boolean b, final String s) {
		try {
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto in: " +(boolean)b);
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto sorgente: " + s);
			this.discardArrowStopped = false;
			if (this.discardArrow != null) {
				this.discardArrow.setVisibility(View.VISIBLE);
			}
			if (this.pozzoArrowShowAnimator != null) {
				this.pozzoArrowShowAnimator.start();
			}
			if (this.pozzoArrowHideAnimator != null) {
				this.pozzoArrowHideAnimator.start();
			}
			this.cardInTableLayout.setClickable(b);
			this.cardOutTableLayout.setClickable(!b);
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto pozzoCardOutTableBoardGameLinearLayout.setClickable: " + this.cardOutTableLayout.isClickable());
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto pozzoCardInTableBoardGameLinearLayout.isClickable(): " + this.cardInTableLayout.isClickable());
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto pozzoCardOutTableBoardGameLinearLayout.isClickable(): " + this.cardOutTableLayout.isClickable());
			DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto StateGameManager.Pozzo.getInstance().getCartaVisibile() != null: " + (StateGameManager.DiscardPile.getInstance().getTopCard() != null));
			if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
				DebugLog.log("BoardGameFragment startAnimazioneFrecciaScarto carta pozzo visibile: " + CardFormatter.symbolName(StateGameManager.DiscardPile.getInstance().getTopCard().getSymbol()) + " " + CardFormatter.seedName(StateGameManager.DiscardPile.getInstance().getTopCard().getSeed()));
			}
			if (b) {
				if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
					// With b true the top discard card is picked by a click that this fragment
					// handles.
					StateGameManager.DiscardPile.getInstance().getTopCard().setOnClickListener((View.OnClickListener)this);
					StateGameManager.DiscardPile.getInstance().getTopCard().setClickable(true);
				}
			}
			else if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
				// Both flags are cleared first; otherwise createDragAndDropCardView would return
				// early and no drag listener would be installed.
				StateGameManager.DiscardPile.getInstance().getTopCard().setTouchMode(false);
				StateGameManager.DiscardPile.getInstance().getTopCard().setDragAndDrop(false);
				this.createDragAndDropCardView(StateGameManager.DiscardPile.getInstance().getTopCard());
			}
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment startAnimazioneFrecciaScarto");
			ex.printStackTrace();
		}
	}

	/**
	 * A null array does nothing and null entries are skipped.
	 */
	public final void deselectCards() {
		if (this.cards == null) {
			return;
		}
		try {
			for (int index = 0; index < this.cards.length; index++) {
				CardImageView view = this.cards[index];
				if (view != null) {
					view.setSelect(false);
				}
			}
		}
		catch (Exception ex) {
			Log.e("Scala40", "Exception BoardGameFragment deselezionaCarte: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onCancel(final DialogInterface dialogInterface) {
	}
	
	/**
	 * One-shot 2 s delay. Tick interval equals the total, so onTick does no work and only onFinish
	 * matters.
	 */
	public final void startCloseTimer() {
		try {
			this.closeTimer = new CountDownTimer(2000L, 2000L) {
				@Override
				public void onFinish() {
					try {
						// With no main activity the board is never closed.
						if (BoardGameFragment.getMainActivity(BoardGameFragment.this) != null) {
							// Order matters: prepare the close, reset progress, then complete the
							// close.
							BoardGameFragment.getMainActivity(BoardGameFragment.this).prepareBoardClose();
							BoardGameFragment.this.resetProgress();
							BoardGameFragment.getMainActivity(BoardGameFragment.this).completeBoardClose();
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onTick(final long n) {
				}
			}.start();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    private final static int STATUS_GIOCATORE_PRONTO = 7;

    @Override
    public void onClick(View view) {
        try {
            DebugLog.log("BoardGameFragment onClick");

            if (view instanceof StateGameManager.Card) {
                final StateGameManager.Card card = (StateGameManager.Card) view;
                // The selection flag is read here, before it is flipped below, so the animation
                // goes to the new state. A card not yet selected moves up by a quarter of the card
                // height (cardHeight 200 gives -50 px after the int cast). An already selected
                // card goes back to the base Y of getPositionY(16, 2, -1).
                if (card.getPosition() == 2) {
                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione stopAnimazioneFrecciaMazzo: " + animationsEnabled);

                    // animationsEnabled becomes true only in stopDeckArrowAnimation in this class.
                    // Until then, tapping a card at position 2 shows status 7 and changes nothing.
                    if (!animationsEnabled) {
                        if (gameDialog == null) {
                            gameDialog = new GameDialog(mainActivity);
                        }
                        gameDialog.showStatus(STATUS_GIOCATORE_PRONTO);
                        return;
                    }

                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione onClick cardView.isClickable(): " + card.isClickable());

                    if (!card.isClickable()) {
                        return;
                    }

                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione onClick cardView.isSelect: "
                            + card.getSelect());

                    /* Animazione di spostamento della carta in base alla selezione o deselezione */
                    if (BoardGraphicManager.portrait) {
                        ObjectAnimator animation = ObjectAnimator.ofFloat(card, "Y",
                                new float[]{
                                        /* La carta che viene selezionata e' spostata di 1/4 dell'altezza della carta,
                                         * quella deselezionata torna alla posizione base */
                                        BoardGraphicManager.getPositionY(16, 2, -1) +
                                                (int) ((card.getSelect() ? 0.0f : -0.25f) * (float) BoardGraphicManager.cardHeight)});
                        animation.setDuration(TimingConfig.getInstance().scaleDuration(200));
                        animation.start();
                    } else {
                        // In landscape the offset is applied on X with a positive sign, still
                        // sized by the card height, not its width.
                        ObjectAnimator animation = ObjectAnimator.ofFloat(card, "X",
                                new float[]{
                                        /* La carta che viene selezionata e' spostata di 1/4 dell'altezza della carta,
                                         * quella deselezionata torna alla posizione base */
                                        BoardGraphicManager.getPositionX(16, 2, -1) +
                                                (int) ((card.getSelect() ? 0.0f : 0.25f) * (float) BoardGraphicManager.cardHeight)});
                        animation.setDuration(TimingConfig.getInstance().scaleDuration(200));
                        animation.start();
                    }

                    DebugLog.log("BoardGameFragment cartaPescataDalMazzoPerIlGiocatoreBottomAnimazione onClick cardView position: " + card.getPosition());
                    // The toggle has to stay after the animator is built, because the target
                    // position above depends on the old value.
                    card.setSelect(card.getSelect() ? false : true);
                    // On deselection the activity is asked to search for a group at (0, 0).
                    if (card.getSelect() == false) {
                        if (mainActivity != null) {
                            mainActivity.highlightTableAt(0, 0, "BoardGameFragment onClick");
                        }
                    }
                    if (gameController != null) {
                        gameController.notifyEvent(30, null);
                    }
                } else if (card.getPosition() == 7) {
                    DebugLog.log("BoardGameFragment onClick(View) cardView.getPosition() == DataType.DISCOVERED_DECK_TABLE_POSITION presaCartaDalloScarto");
                    // Hiding the card on the table takes priority over drawing from the pile. If
                    // neither layout is clickable, the tap does nothing.
                    if (cardInTableLayout.isClickable()) {
                        hideCardOnTable();
                    } else if (cardOutTableLayout.isClickable()) {
            /* Pesca la carta dal pozzo degli scarti */
                        drawFromPile();
                    }
                } else if (card.getPosition() == 4) {
                    if (!card.isClickable()) {
                        return;
                    }

                    // The yellow highlight is applied only when findMeld returns null or a player
                    // who has opened. addBottomCardsToTable is called in every case.
                    StateGameManager.PlayerGame player = findMeld((byte) 2);
                    if (player == null || player.isOpened() == true) {
                        if (gameController != null) {
                            gameController.notifyEvent(30, null);
                        }
                        if (card.getDrawable() != null) {
                            card.getDrawable().setColorFilter(getContext().getColor(R.color.color_giallo_carta_selezionata), PorterDuff.Mode.MULTIPLY);
                        }
                        // Interval and total both equal the scaled 1000 ms, so onTick has no work.
                        // onFinish removes the highlight once.
                        blinkTimer = new CountDownTimer(TimingConfig.getInstance().scaleDuration(1000), TimingConfig.getInstance().scaleDuration(1000)) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                try {
                                    if (card.getDrawable() != null) {
                                        card.getDrawable().setColorFilter(null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    addBottomCardsToTable(card);
                }

            } else if (view.getId() == R.id.talloneTableBoardGameLL) {

        /* Pesca una carta dal tallone, se non e' gia' stata pescata */

                DebugLog.log("BoardGameFragment onClick(View) talloneTableBoardGameLL cartaPescata: " + cardsPlaced);
                DebugLog.log("BoardGameFragment onClick(View) talloneTableBoardGameLLs pozzoCardOutTableBoardGameLinearLayout.isClickable(): " + cardOutTableLayout.isClickable());

                // cardsPlaced is set before drawFromDeck is called, so a second tap on the deck
                // draws nothing more.
                if (cardsPlaced == false) {
                    if (gameController != null) {
                        gameController.notifyEvent(30, null);
                    }
                    cardsPlaced = true;
                    // If the field is empty, the activity currently tracked by CustomApplication
                    // is used instead. If that is also null, the step is only logged.
                    if (mainActivity == null) {
                        if (CustomApplication.getCurrentMainActivity() != null) {
                            mainActivity = CustomApplication.getCurrentMainActivity();
                        } else {
                            DebugLog.log("BoardGameFragment onclick mainActivity == null");
                        }
                    }
                    if (mainActivity != null) {
                        mainActivity.onCardDrawn(1);
                    }
                }

            } else if (view.getId() == R.id.pozzoCardOutTableBoardGameLL) {
                DebugLog.log("BoardGameFragment onclick pozzoCardOutTableBoardGameLL");
                drawFromPile();

            } else if (view.getId() == R.id.pozzoCardInTableBoardGameLL) {
                hideCardOnTable();
            } else if (view.getId() == R.id.ordinamentoCarteBottomImageButton) {
                // Sorting is ignored during a null match.
                if (StateGameManager.getInstance().getGameState().isRoundEnded()) {
                    return;
                }
                drawAnimationActive = true;
                sortLocked = false;
                // Toggles cardsVisibleToPlayer. Numeric sorting is always its opposite, so true
                // here means non-numeric ordering.
                cardsVisibleToPlayer = cardsVisibleToPlayer != false ? false : true;

                StateGameManager.getInstance().setNumericCardSorting(!cardsVisibleToPlayer);
                animateReorderBottomCards(true, cardsVisibleToPlayer, -1, 0, 0, false, "ordinamentoCarteBottomImageButton");
            } else if (view.getId() == R.id.infoGameImageButton) {
                if (infoDialog == null) {
                    infoDialog = new InfoDialog(mainActivity);
                }
                infoDialog.show();
            } else if (view.getId() == R.id.pozzoCancelImageButton) {
                animateDiscardCardReturn(false);
            } else if (view.getId() == R.id.aperturaCancelImageButton) {
                onAperturaCancel(true);
            } else if (view.getId() == R.id.aperturaOkImageButton) {
                // Confirming the opening hides every opening control and resets the counter text
                // to " 0 " before the cards are passed to the table.
                aperturaButtonLayout.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                aperturaCancelButton.setVisibility(View.INVISIBLE);
                deckCountText.setVisibility(View.INVISIBLE);
                deckCountText.setText(" " + 0 + " ");
                aperturaLayout.setVisibility(View.INVISIBLE);
                aperturaLayout.setClickable(false);
                disableDiscardPickup();
                startDiscardArrowAnimation(true, "onClick aperturaOkImageButton");
                if (mainActivity == null) {
                    if (CustomApplication.getCurrentMainActivity() != null) {
                        mainActivity = CustomApplication.getCurrentMainActivity();
                    } else {
                        DebugLog.log("BoardGameFragment onclick mainActivity == null");
                    }
                }

                if (mainActivity != null) {
                    mainActivity.passCardsFromOpeningToTable();
                }
            } else if (view.getId() == R.id.centerTableBoardGame || view.getId() == R.id.aperturaTableBoardGame) {
                DebugLog.log("BoardGameFragment onclick centerTableBoardGame");
                if (gameController != null) {
                    gameController.notifyEvent(30, null);
                }
                addBottomCardsToTable(null);
            } else if (view.getId() == R.id.annullaJollyButton) {
                onAnnullaJolly(false);
            } else if (view.getId() == R.id.continuaPartitaButton) {
                setIndicationMessage(false, false, false, false);
                stopDealTimer();
                // In multiplayer, before the final state, continuing means going to the rematch
                // wait room. If mainActivity is null, execution falls through to collecting the
                // remaining cards.
                if (StateGameManager.getInstance().isMultiplayer()
                        && !StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA")) {
                    if (mainActivity != null) {
                        mainActivity.handleWaitRoomRivincita();
                        return;
                    }
                }
                if (mainActivity == null) {
                    if (CustomApplication.getCurrentMainActivity() != null) {
                        mainActivity = CustomApplication.getCurrentMainActivity();
                    } else {
                        DebugLog.log("BoardGameFragment onclick mainActivity == null");
                    }
                }
                if (mainActivity != null) {
                    mainActivity.collectRemainingCardsToDiscard();
                }
            } else if (view.getId() == R.id.nuovaPartitaButton) {
                setIndicationMessage(false, false, false, false);
                hideReadyButton();
                DebugLog.log("BoardGameFragment onclick nuovaPartitaButton isMultiplayer? " + StateGameManager.getInstance().isMultiplayer());

                if (StateGameManager.getInstance().isMultiplayer()) {
                    if (mainActivity != null) {
                        mainActivity.handleWaitRoomRivincita();
                        return;
                    }
                }
                // At the start of a multiplayer game, status 9 is shown for two players and 10
                // otherwise.
                if (StateGameManager.getInstance().getGameState().getBooleanValue("inizio_partita_multiplayer")) {

                    jollyButton.setVisibility(View.INVISIBLE);

                    if (CustomApplication.getCurrentMainActivity() != null) {
                        CustomApplication.getCurrentMainActivity().refreshApplication();
                    }
                    hideReadyButton();
                    if (gameDialog == null) {
                        gameDialog = new GameDialog(mainActivity);
                    }
                    gameDialog.showStatus((GoogleGameManager.getInstance().dimensioneGiocatori() == 2) ? 9 : 10);
                    return;
                }

                // Scores, card counters and the end-of-game panel go fully transparent before the
                // draw pile animation restarts the game.
                bottomScoreValue.setAlpha(0.0f);
                rightPlayerCardsView.setAlpha(0.0f);
                leftPlayerCardsView.setAlpha(0.0f);
                bottomPlayerCardsView.setAlpha(0.0f);

                jollyButton.setVisibility(View.INVISIBLE);
                buttonLeft.setVisibility(View.INVISIBLE);
                buttonLayout.setAlpha(0.0f);
                endOfGameLayout.setAlpha(0.0f);

                regenerateDrawPileAnimation(0, 1000, true);
            } else if (view.getId() == R.id.esciPartitaButton) {
                if (mainActivity != null) {
                    mainActivity.onBackPressed();
                }
            } else if (view.getId() == R.id.opzioniRapideImageButton) {
                DebugLog.log("BoardGameFragment onClick opzioniRapideImageButton mainActivity != null: "
                        + (mainActivity != null));
                if (mainActivity != null) {
                    mainActivity.openDialog(17);
                }
            }

        } catch (Exception e) {
            // Clears the flag so that a click which throws does not leave it set.
            animationRunning = false;
            Log.e("Scala40", "Exception " + "BoardGameFragment" + " onClick");
            e.printStackTrace();
        }
    }

    /*
     * Registra il tocco sul tallone, senza consumare l'evento
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        try {

            if (view.getId() == R.id.talloneTableBoardGameLL) {
                DebugLog.log("BoardGameFragment onTouch talloneTableBoardGameLL");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the event unconsumed, so onClick still fires for the deck.
        return false;
    }

    /**
     * Annulla la selezione delle carte del bottom sul tavolo
     */
    public void deselectBottomCards() {
        // The jolly options dialog is dismissed before the bottom cards are reordered in their
        // deselected layout.
        try {
            if (jollyOptionsDialog != null) {
                jollyOptionsDialog.dismiss();
            }
            animateReorderBottomCards(false, cardsVisibleToPlayer, -1, 0, 0, false, "deselezionaLeCarteDelBottom");
        } catch (Exception e) {
            Log.e("Scala40", "Exception " + "BoardGameFragment" + " aggiungiCarteDelBottomSulTavolo: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Mostra il pulsante jolly
     */
    public final void showJollyButton() {
        try {
            jollyButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disabilita la presa della carta dallo scarto nascondendo il relativo pulsante
     */
    public final void disableDiscardPickup() {
        // The action buttons are refreshed only when the discard button was visible. It is hidden
        // in every case.
        try {
            if (discardButton.getVisibility() == View.VISIBLE) {
                startDiscardArrowAnimation(true, "disabilitaPresaCartaDalloscarto");
            }
            discardButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides hiding the arrow, this enables taps on cards at position 2 and makes the hand layout
     * non-clickable.
     */
    public void stopDeckArrowAnimation() {
        try {
            animationsEnabled = true;
            if (arrowImage != null) {
                arrowImage.setVisibility(View.INVISIBLE);
            }
            talloneLayout.setClickable(false);
        } catch (Exception e) {
            Log.e("Scala40", "Exception " + "BoardGameFragment" + " stopAnimazioneFrecciaMazzo");
            e.printStackTrace();
        }
    }
    public TextView roundText;
    public TextView seatText;
    public int seatCount;
    public int drawCountA;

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
            ((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).width = BoardGraphicManager.layoutWidth + (BoardGraphicManager.expandedCardHeight + boardPadding) * 2;
            ((FrameLayout.LayoutParams) rootLayout.getLayoutParams()).height = BoardGraphicManager.layoutHeight + BoardGraphicManager.expandedCardHeight;
            rootLayout.requestLayout();
            this.animating = false;
            this.cardsPlaced = false;
            this.lastCountDownSecond = -10;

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
                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(cards[b], "X",
                            BoardGraphicManager.getPositionX(4, 4, -1));
                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(cards[b], "Y",
                            BoardGraphicManager.getPositionY(4, 4, -1));

                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cards[b], "scaleX", 1.0f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cards[b], "scaleY", 1.0f);
                    ObjectAnimator rotationAnimator;
                    // In landscape the whole board is drawn turned 90 degrees, so the cards are
                    // turned with it.
                    if (BoardGraphicManager.portrait) {
                        rotationAnimator = ObjectAnimator.ofFloat(cards[b], "rotation", 0.0f);
                    } else {
                        rotationAnimator = ObjectAnimator.ofFloat(cards[b], "rotation", 90.0f);
                    }

                    // A pivot at the top-left corner makes the 90 degree turn happen around the
                    // same corner the X/Y position refers to.
                    cards[b].setPivotX(0.0f);
                    cards[b].setPivotY(0.0f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(0);
                    if (rotationAnimator == null) {
                        animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                    } else {
                        animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator, rotationAnimator);
                    }
                    animatorSet.start();
                }
            }
            jollyButton.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
            continueButton.setVisibility(View.INVISIBLE);
            buttonLeft.setVisibility(View.INVISIBLE);
            this.buttonLayout.setAlpha(0.0f);
            this.endOfGameLayout.setAlpha(0.0f);

            this.arrowImage.setVisibility(View.INVISIBLE);
            this.discardArrow.setVisibility(View.INVISIBLE);

            // The remaining stock count stays on screen only when the match has ended. Otherwise
            // it is overwritten just before the deal starts.
            this.cardCountTalloneText.setText("" + StateGameManager.DrawPile.getInstance().size());

            this.player0CardCountText.setVisibility(View.INVISIBLE);
            this.player1CardCountText.setVisibility(View.INVISIBLE);
            this.player3CardCountText.setVisibility(View.INVISIBLE);

            // Photos for all four seats are set here. Seat 2 is set again further down with the
            // user's own photo, so that later call decides what the bottom seat shows.
            setPlayerProfilePhotoUri(mainActivity.getPlayerPhotoUri((byte) 0), (byte) 0);
            setPlayerProfilePhotoUri(mainActivity.getPlayerPhotoUri((byte) 2), (byte) 2);
            setPlayerProfilePhotoUri(mainActivity.getPlayerPhotoUri((byte) 3), (byte) 3);
            setPlayerProfilePhotoUri(mainActivity.getPlayerPhotoUri((byte) 1), (byte) 1);

            // Cleared before the deal so no turn progress from the previous hand stays visible.
            resetProgress();

            this.deckCountText.setText("0");
            this.deckCountText.setVisibility(View.INVISIBLE);

            this.aperturaCancelButton.setVisibility(View.INVISIBLE);
            this.cancelButton.setVisibility(View.INVISIBLE);
            this.aperturaButtonLayout.setVisibility(View.INVISIBLE);
            this.aperturaLayout.setVisibility(View.VISIBLE);
            this.aperturaLayout.setClickable(true);
            this.talloneLayout.setClickable(false);
            this.cardInTableLayout.setClickable(false);
            this.cardOutTableLayout.setClickable(false);
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo pozzoCardOutTableBoardGameLinearLayout.setClickable: " + cardOutTableLayout.isClickable());
            this.topHandImage.setVisibility(View.INVISIBLE);
            this.leftHandImage.setVisibility(View.INVISIBLE);
            this.rightHandImage.setVisibility(View.INVISIBLE);

            // Must be reset before the four additions below. With all four seats in play it ends
            // at 4 * 13 = 52, and with one seat out at 39.
            this.drawCountA = 0;
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo isTopPlayerInGame: " + StateGameManager.Score.getInstance().isTopUnderLimit());
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo isLeftPlayerInGame: " + StateGameManager.Score.getInstance().isLeftUnderLimit());
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo isBottomPlayerInGame: " + StateGameManager.Score.getInstance().isBottomUnderLimit());
            DebugLog.log("BoardGameFragment disposizioneCarteSulTavolo isRightPlayerInGame: " + StateGameManager.Score.getInstance().isRightUnderLimit());

            // Every seat still in the game is dealt 13 cards
            this.topPlayerPhoto.setVisibility((StateGameManager.Score.getInstance().isTopUnderLimit()) ? View.VISIBLE : View.INVISIBLE);
            this.drawCountA += (StateGameManager.Score.getInstance().isTopUnderLimit()) ? 13 : 0;
            this.leftPlayerPhoto.setVisibility((StateGameManager.Score.getInstance().isLeftUnderLimit()) ? View.VISIBLE : View.INVISIBLE);
            this.drawCountA += (StateGameManager.Score.getInstance().isLeftUnderLimit()) ? 13 : 0;
            this.bottomPlayerPhoto.setVisibility((StateGameManager.Score.getInstance().isBottomUnderLimit()) ? View.VISIBLE : View.INVISIBLE);
            this.drawCountA += (StateGameManager.Score.getInstance().isBottomUnderLimit()) ? 13 : 0;
            this.rightPlayerPhoto.setVisibility((StateGameManager.Score.getInstance().isRightUnderLimit()) ? View.VISIBLE : View.INVISIBLE);
            this.drawCountA += (StateGameManager.Score.getInstance().isRightUnderLimit()) ? 13 : 0;

            this.topClosingValue.setAlpha(0.0f);
            this.bottomClosingValue.setAlpha(0.0f);
            this.rightClosingValue.setAlpha(0.0f);
            this.leftClosingValue.setAlpha(0.0f);

            updatePlayerPoints();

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
                            BoardGameFragment.getBottomScoreValue(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            BoardGameFragment.setBottomScoreValueWidth(BoardGameFragment.this, BoardGameFragment.getBottomScoreValue(BoardGameFragment.this).getWidth());
                            BoardGameFragment.setBottomScoreValueHeight(BoardGameFragment.this, BoardGameFragment.getBottomScoreValue(BoardGameFragment.this).getHeight());
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomScoreValue(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19, 0, BoardGameFragment.getBottomScoreValueWidth(BoardGameFragment.this));
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomScoreValue(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19, 0, BoardGameFragment.getBottomScoreValueHeight(BoardGameFragment.this));
                            BoardGameFragment.getBottomScoreValue(BoardGameFragment.this).requestLayout();
                            // In landscape the label is turned 90 degrees around its top-left
                            // corner, matching the rotated board.
                            if (!BoardGraphicManager.portrait) {
                                BoardGameFragment.getBottomScoreValue(BoardGameFragment.this).setPivotX(0.0f);
                                BoardGameFragment.getBottomScoreValue(BoardGameFragment.this).setPivotY(0.0f);

                                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomScoreValue(BoardGameFragment.this), "rotation", 90.0f);
                                rotationAnimator.setDuration(0);
                                rotationAnimator.start();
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
                            BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            BoardGameFragment.setLeftPlayerCardsViewWidth(BoardGameFragment.this, BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this).getWidth());
                            BoardGameFragment.setLeftPlayerCardsViewHeight(BoardGameFragment.this, BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this).getHeight());
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19, 1, BoardGameFragment.getLeftPlayerCardsViewWidth(BoardGameFragment.this));
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19, 1, BoardGameFragment.getLeftPlayerCardsViewHeight(BoardGameFragment.this));
                            BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this).requestLayout();
                            if (!BoardGraphicManager.portrait) {
                                BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this).setPivotX(0.0f);
                                BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this).setPivotY(0.0f);
                                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLeftPlayerCardsView(BoardGameFragment.this), "rotation", 90.0f);
                                rotationAnimator.setDuration(0);
                                rotationAnimator.start();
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
                            BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            BoardGameFragment.setRightPlayerCardsViewWidth(BoardGameFragment.this, BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this).getWidth());
                            BoardGameFragment.setRightPlayerCardsViewHeight(BoardGameFragment.this, BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this).getHeight());
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19, 2, BoardGameFragment.getRightPlayerCardsViewWidth(BoardGameFragment.this));
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19, 2, BoardGameFragment.getRightPlayerCardsViewHeight(BoardGameFragment.this));
                            BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this).requestLayout();
                            if (!BoardGraphicManager.portrait) {
                                BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this).setPivotX(0.0f);
                                BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this).setPivotY(0.0f);
                                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getRightPlayerCardsView(BoardGameFragment.this), "rotation", 90.0f);
                                rotationAnimator.setDuration(0);
                                rotationAnimator.start();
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
                            BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            BoardGameFragment.setBottomPlayerCardsViewWidth(BoardGameFragment.this, BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this).getWidth());
                            BoardGameFragment.setBottomPlayerCardsViewHeight(BoardGameFragment.this, BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this).getHeight());
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(19, 3, BoardGameFragment.getBottomPlayerCardsViewWidth(BoardGameFragment.this));
                            ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(19, 3, BoardGameFragment.getBottomPlayerCardsViewHeight(BoardGameFragment.this));
                            BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this).requestLayout();
                            if (!BoardGraphicManager.portrait) {
                                BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this).setPivotX(0.0f);
                                BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this).setPivotY(0.0f);
                                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomPlayerCardsView(BoardGameFragment.this), "rotation", 90.0f);
                                rotationAnimator.setDuration(0);
                                rotationAnimator.start();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                });
            }

            // Opponent names and levels are shown only in this multiplayer mode. Otherwise all of
            // them are hidden with GONE.
            if (StateGameManager.getInstance().isMultiplayer()) {

                // A name is shown only when it is non-null and non-empty, the seat is still under
                // the score limit, and that player is active. Any failing condition hides the
                // name.
                if (GoogleGameManager.getInstance().getPlayerName(0) != null && !GoogleGameManager.getInstance().getPlayerName(0).equals("") && StateGameManager.Score.getInstance().isTopUnderLimit() && GoogleGameManager.getInstance().isPlayerActiveAt((byte) 0)) {
                    setPlayerNameInBoard(0, GoogleGameManager.getInstance().getPlayerName(0));
                } else {
                    this.topPlayerName.setVisibility(View.GONE);
                }
                if (GoogleGameManager.getInstance().getPlayerName(1) != null && !GoogleGameManager.getInstance().getPlayerName(1).equals("") && StateGameManager.Score.getInstance().isLeftUnderLimit() && GoogleGameManager.getInstance().isPlayerActiveAt((byte) 1)) {
                    setPlayerNameInBoard(1, GoogleGameManager.getInstance().getPlayerName(1));
                } else {
                    this.leftPlayerName.setVisibility(View.GONE);
                }
                if (GoogleGameManager.getInstance().getPlayerName(3) != null && !GoogleGameManager.getInstance().getPlayerName(3).equals("") && StateGameManager.Score.getInstance().isRightUnderLimit() && GoogleGameManager.getInstance().isPlayerActiveAt((byte) 3)) {
                    setPlayerNameInBoard(3, GoogleGameManager.getInstance().getPlayerName(3));
                } else {
                    this.rightPlayerName.setVisibility(View.GONE);
                }

                // A negative level means the level frame is not shown.
                if (GoogleGameManager.getInstance().getPlayerLevel(0) >= 0 && StateGameManager.Score.getInstance().isTopUnderLimit() && GoogleGameManager.getInstance().isPlayerActiveAt((byte) 0)) {
                    setPlayerLevelInBoard(0);
                } else {
                    this.levelFramePlayer0.setVisibility(View.GONE);
                }
                if (GoogleGameManager.getInstance().getPlayerLevel(1) >= 0 && StateGameManager.Score.getInstance().isLeftUnderLimit() && GoogleGameManager.getInstance().isPlayerActiveAt((byte) 1)) {
                    setPlayerLevelInBoard(1);
                } else {
                    this.bottomFrame.setVisibility(View.GONE);
                }
                if (GoogleGameManager.getInstance().getPlayerLevel(3) >= 0 && StateGameManager.Score.getInstance().isRightUnderLimit() && GoogleGameManager.getInstance().isPlayerActiveAt((byte) 3)) {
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
            setNameUserPlayerProfileView(GoogleGameManager.getInstance().getUserName());
            setPlayerProfilePhotoUri(GoogleGameManager.getInstance().getPhotoUri(), (byte) 2);
            setPlayerLevelInBoard(2);

            // An ended match returns here, before dealInProgress is set and before the table is
            // disabled.
            if (StateGameManager.getInstance().getGameState().isMatchEnded()) {
                showScoreSummary(StateGameManager.Score.getInstance().isBottomWon(), StateGameManager.Score.getInstance().isPartitaNulla());
                return;
            }
            // The table and the cards are locked for the whole deal. They are unlocked only after
            // the last card has been dealt.
            this.dealInProgress = true;

            enableTable(false);
            setCardsEnabled(false);

            this.setTurnIndicator((byte) n);

            this.cardCountTalloneText.setText("108");

            // Kicks off the chain of per-card deal animations, starting from seat n.
            animateDeckDrawToDiscard(200, n);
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
            if (StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
                StateGameManager.DiscardPile.getInstance().getTopCard().setClickable(false);
                StateGameManager.DiscardPile.getInstance().getTopCard().setOnClickListener(null);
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
                        b = StateGameManager.Score.getInstance().isTopUnderLimit();
                    } else if (n == 1) {
                        b = StateGameManager.Score.getInstance().isLeftUnderLimit();
                    } else if (n == 2) {
                        b = StateGameManager.Score.getInstance().isBottomUnderLimit();
                    } else {
                        b = StateGameManager.Score.getInstance().isRightUnderLimit();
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
                gameModeText.setText(getString(it.dt.scala40.ui.R.string.app_name) + ":  " + getString((StateGameManager.StateGame.getInstance().getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue() > 1) ? it.dt.scala40.ui.R.string.partita_a_punti_button_menu : it.dt.scala40.ui.R.string.partita_veloce_button_menu) + ((StateGameManager.StateGame.getInstance().getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue() > 1) ? ", " + StateGameManager.StateGame.getInstance().getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA") : ""));
                ViewTreeObserver gameModeObserver = gameModeText.getViewTreeObserver();
                if (gameModeObserver.isAlive()) {
                    gameModeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                BoardGameFragment.getGameModeText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                BoardGameFragment.getGameModeText(BoardGameFragment.this).setVisibility(View.VISIBLE);
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getGameModeText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(24, 2, (BoardGraphicManager.portrait) ? BoardGameFragment.getGameModeText(BoardGameFragment.this).getWidth() : BoardGameFragment.getGameModeText(BoardGameFragment.this).getHeight());
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getGameModeText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(24, 2, (BoardGraphicManager.portrait) ? BoardGameFragment.getGameModeText(BoardGameFragment.this).getHeight() : BoardGameFragment.getGameModeText(BoardGameFragment.this).getWidth());
                                BoardGameFragment.getGameModeText(BoardGameFragment.this).requestLayout();
                                if (!BoardGraphicManager.portrait) {
                                    BoardGameFragment.getGameModeText(BoardGameFragment.this).setPivotX(0.0f);
                                    BoardGameFragment.getGameModeText(BoardGameFragment.this).setPivotY(0.0f);
                                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getGameModeText(BoardGameFragment.this), "rotation", 90.0f);
                                    rotationAnimator.setDuration(0);
                                    rotationAnimator.start();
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
            this.setClickableCardViewsBottomPlayer();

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
  public Animation showPhotoAnimation;
  public Animation hidePhotoAnimation;
  public boolean waitingForAnimation;
  public StateGameManager.Card selectedCard;
  public int turnPlayer;
  public boolean dragInProgress;
  public boolean endOfRound;
  public boolean endOfGame;
  public boolean aperturaInProgress;

  /**
   * Most placement cannot happen here, because views have no size until the first layout. Each
   * element gets a one-shot global layout listener that sets its size and margins, and rotates it
   * in landscape.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


    // Inflate the layout for this fragment
    final View v = inflater.inflate(R.layout.fragment_board_game, container, false);
    // Any exception here is logged and the view is still returned. Fields after the failing step
    // stay unassigned.
    try {
      // TimingConfig is initialised before any duration is read from it in this method.
      TimingConfig.getInstance().init();


      ImageView a =  v.findViewById(R.id.starBottomPlayerBoardGameImageView);
      // Read before the first layout, this is normally 0. The listener compares against it to
      // detect the first real measurement.
      int widthStarBottomPlayerBoardGameImageView = a. getWidth();
      // `a` is your view innstance.
      ViewTreeObserver vto =  a.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{

              // Right after inflation the star image has not been measured, so the width read
              // earlier is normally 0. This listener stays registered and runs on every layout
              // pass until the width differs from that first value. It then removes itself and
              // copies the measured size into BoardGraphicManager. If the width never changes, the
              // listener never runs its body.
              if( widthStarBottomPlayerBoardGameImageView != a.getWidth()){
                a.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Several listeners in this method write cardAspectHeight and cardAspectWidth,
                // each from a different view's width and height. The values left are those of
                // whichever listener ran last.
                BoardGraphicManager.cardAspectHeight = a. getWidth();
                BoardGraphicManager.cardAspectWidth = a. getHeight();
                DebugLog.log("BoardGameFragment onCreateView widthStarBottomPlayerBoardGameImageView: "+BoardGraphicManager.cardAspectHeight);
                DebugLog.log("BoardGameFragment onCreateView heightStarBottomPlayerBoardGameImageView: "+BoardGraphicManager.cardAspectWidth);
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }

      // The photo starts with the launcher icon, a 4 px green progress border with rounded
      // corners, and no progress. Its layout listener makes it a square of side
      // BoardGraphicManager.margin.
      topPlayerPhoto =  v.findViewById(R.id.photoTopPlayerSProgressbar);
      topPlayerPhoto.setImage(R.mipmap.ic_launcher);
      topPlayerPhoto.setRoundedCorners(true);
      topPlayerPhoto.setColor("#18ec71");
      topPlayerPhoto.setWidth(4);
      topPlayerPhoto.setProgress(0);
      topPlayerPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            // The AI player is created on demand if none exists when a photo is clicked.
            if (BoardGameFragment.getAiPlayer(BoardGameFragment.this)==null){
              BoardGameFragment.setAiPlayer(BoardGameFragment.this,new AiPlayer(BoardGameFragment.getMainActivity(BoardGameFragment.this)));
            }
            // Seat byte 0 is used for the top photo, 1 for left, 2 for bottom and 3 for right.
            BoardGameFragment.getAiPlayer(BoardGameFragment.this).showPlayerInfo((byte) 0);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      vto =  topPlayerPhoto.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              // Each listener removes itself before changing layout params. requestLayout starts
              // another layout pass, and a listener still registered would run again on every
              // pass.
              BoardGameFragment.getBottomPlayerPhoto(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomPlayerPhoto(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.margin;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomPlayerPhoto(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.margin;
              BoardGameFragment.getBottomPlayerPhoto(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      topPlayerName =  v.findViewById(R.id.nameTopPlayerCustomTextView);
      vto =  topPlayerName.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              // This listener is added through the top name's observer but removed through
              // getTopPlayerName's observer. Once the views are attached to the window they share
              // one ViewTreeObserver, so the removal reaches this listener.
              BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 0, BoardGraphicManager.portrait ? -1 : BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 0, BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getHeight());

              BoardGameFragment.getTopPlayerName(BoardGameFragment.this).requestLayout();

              if( !BoardGraphicManager.portrait){
                BoardGameFragment. getTopPlayerName(BoardGameFragment.this).setPivotX( 0);
                BoardGameFragment.getTopPlayerName(BoardGameFragment.this).setPivotY( 0);
                // A 90 degree rotation about the top-left corner (pivot 0,0) turns the view
                // clockwise. It then covers x from minus its height to 0 and y from 0 to its
                // width, relative to its laid-out corner. In landscape that is why the positions
                // get the height where portrait passes a width.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTopPlayerName(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }

            }catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }

      leftPlayerPhoto = v.findViewById(R.id.photoLeftPlayerSProgressbar);
      leftPlayerPhoto.setImage(R.mipmap.ic_launcher);
      leftPlayerPhoto.setRoundedCorners(true);
      leftPlayerPhoto.setColor("#18ec71");
      leftPlayerPhoto.setWidth(4);
      leftPlayerPhoto.setProgress(0);
      leftPlayerPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            if (BoardGameFragment.getAiPlayer(BoardGameFragment.this)==null){
              BoardGameFragment.setAiPlayer(BoardGameFragment.this,new AiPlayer(BoardGameFragment.getMainActivity(BoardGameFragment.this)));
            }
            BoardGameFragment.getAiPlayer(BoardGameFragment.this).showPlayerInfo((byte) 1);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      vto =  leftPlayerPhoto.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getLeftProgress(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftProgress(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.margin;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftProgress(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.margin;
              BoardGameFragment.getLeftProgress(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }


      leftPlayerName =  v.findViewById(R.id.nameLeftPlayerCustomTextView);
      vto =  leftPlayerName.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              // Until BoardGraphicManager reports a positive offset for index 6, the listener
              // stays registered and rechecks on every layout pass. Only after that does it place
              // the text and remove itself. The same gate holds for the listener on the right
              // name.
              if(BoardGraphicManager.getOffset(6) > 0 ){
                BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 1,(BoardGraphicManager.portrait ? BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getHeight() : BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getWidth()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 1, (BoardGraphicManager.portrait ? BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getWidth() : BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getHeight()));
                BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).requestLayout();
                BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).setPivotY(0);
                if(BoardGraphicManager.portrait) {
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLeftPlayerName(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }

              }
          }catch(Exception ex){
            ex.printStackTrace();
          }

          }
        });
      }

      bottomPlayerPhoto = v.findViewById(R.id.photoBottomPlayerSProgressbar);
      bottomPlayerPhoto.setImage(R.mipmap.ic_launcher);
      bottomPlayerPhoto.setRoundedCorners(true);
      bottomPlayerPhoto.setColor("#18ec71");
      bottomPlayerPhoto.setWidth(4);
      bottomPlayerPhoto.setProgress(0);
      bottomPlayerPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            if (BoardGameFragment.getAiPlayer(BoardGameFragment.this)==null){
              BoardGameFragment.setAiPlayer(BoardGameFragment.this,new AiPlayer(BoardGameFragment.getMainActivity(BoardGameFragment.this)));
            }
            BoardGameFragment.getAiPlayer(BoardGameFragment.this).showPlayerInfo((byte) 2);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      vto =  bottomPlayerPhoto.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTopPlayerPhoto(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopPlayerPhoto(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.margin;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopPlayerPhoto(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.margin;
              BoardGameFragment.getTopPlayerPhoto(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      bottomPlayerName =  v.findViewById(R.id.nameBottomPlayerCustomTextView);
      vto =  bottomPlayerName.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 2,(BoardGraphicManager.portrait ? BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getWidth() : BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getHeight()));
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 2, BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).getHeight());

              BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getBottomPlayerName(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomPlayerName(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }

            }catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }

      gameModeText =  v.findViewById(R.id.modalitaDiGiocoCustomTextView);
      vto =  gameModeText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getGameModeText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

              ((RelativeLayout.LayoutParams) BoardGameFragment.getGameModeText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(24, 2, (BoardGraphicManager.portrait ? BoardGameFragment.getGameModeText(BoardGameFragment.this).getWidth() : BoardGameFragment.getGameModeText(BoardGameFragment.this).getHeight()))+ (BoardGraphicManager.portrait ? 0 : BoardGameFragment.getGameModeText(BoardGameFragment.this).getHeight()*2);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getGameModeText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(24, 2, BoardGraphicManager.portrait ? BoardGameFragment.getGameModeText(BoardGameFragment.this).getHeight() : BoardGameFragment.getGameModeText(BoardGameFragment.this).getWidth())-(BoardGraphicManager.portrait ? BoardGameFragment.getGameModeText(BoardGameFragment.this).getHeight()*2: 0);

              // The margins above shift the message by twice its own height beyond the looked-up
              // position. In landscape that is to the right, in portrait upward: a text 30 px high
              // moves by 60 px.
              BoardGameFragment.getGameModeText(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getGameModeText(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getGameModeText(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getGameModeText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }

            }catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }
      statusText = v.findViewById(R.id.messaggioBottomDiGiocoCustomTextView);

      rightPlayerPhoto = v.findViewById(R.id.photoRightPlayerSProgressbar);
      rightPlayerPhoto.setImage(R.mipmap.ic_launcher);
      rightPlayerPhoto.setRoundedCorners(true);
      rightPlayerPhoto.setColor("#18ec71");
      rightPlayerPhoto.setWidth(4);
      rightPlayerPhoto.setProgress(0);
      rightPlayerPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            if (BoardGameFragment.getAiPlayer(BoardGameFragment.this)==null){
              BoardGameFragment.setAiPlayer(BoardGameFragment.this,new AiPlayer(BoardGameFragment.getMainActivity(BoardGameFragment.this)));
            }
            BoardGameFragment.getAiPlayer(BoardGameFragment.this).showPlayerInfo((byte) 3);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      });
      vto =  rightPlayerPhoto.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getRightProgress(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightProgress(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.margin;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightProgress(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.margin;
              BoardGameFragment.getRightProgress(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      rightPlayerName =  v.findViewById(R.id.nameRightPlayerCustomTextView);
      vto =  rightPlayerName.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              if( BoardGraphicManager.getOffset(6) > 0){
                BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RelativeLayout.LayoutParams) BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 3, BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getWidth());
                ((RelativeLayout.LayoutParams) BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 3, -1);

                BoardGameFragment.getRightPlayerName(BoardGameFragment.this).requestLayout();
                // Unlike the others, this text turns about its top-right corner, and by -90
                // degrees. It swings out to the right of its laid-out right edge instead of to the
                // left of its left edge.
                BoardGameFragment.getRightPlayerName(BoardGameFragment.this).setPivotX(BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getWidth());
                BoardGameFragment.getRightPlayerName(BoardGameFragment.this).setPivotY(0);
                if(BoardGraphicManager.portrait) {
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getRightPlayerName(BoardGameFragment.this), "rotation", -90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }

            }}catch(Exception ex){
              ex.printStackTrace();
            }

          }
        });
      }

      levelBottomPlayerFrame = v.findViewById(R.id.livelloBottomPlayerBoardGameFrameLayout);
      player2BadgeText = v.findViewById(R.id.livelloBottomPlayerBoardGameTextView);
      // Read before layout, so normally 0. It is the baseline the listener uses to tell when the
      // frame has been measured.
      final int widthlivelloBottomPlayerBoardGameFrameLayout = levelBottomPlayerFrame. getWidth();
      ViewTreeObserver viewTreeObserver = levelBottomPlayerFrame.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              // Same first-measure gate as for the star image: the frame's width at creation is
              // compared. The body runs once, on the first layout that changes it.
              if( BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).getWidth() != widthlivelloBottomPlayerBoardGameFrameLayout){
                BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // topOffset is captured by the nested listener below. In portrait the sort layout
                // is placed relative to this frame, so it must be worked out before that listener
                // is added.
                int topOffset = BoardGraphicManager.getPositionY(25, 2, (BoardGraphicManager.portrait ? BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).getHeight() : BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).getWidth()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(25, 2, (BoardGraphicManager.portrait ? BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).getWidth() : BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).getHeight()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).getLayoutParams()).topMargin = topOffset;
                BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).requestLayout();
                if( !BoardGraphicManager.portrait){
                  BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).setPivotX(0);
                  BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this).setPivotY(0);
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLevelBottomPlayerFrame(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }
                // This listener is only added once the frame has been placed, so it runs on a
                // later layout pass. It positions the same sort layout as the listener on
                // sortButton. In portrait this one sets it directly above the frame.
                ViewTreeObserver helpButtonObserver = BoardGameFragment.getSortButton(BoardGameFragment.this).getViewTreeObserver();
                if (helpButtonObserver.isAlive()) {
                  helpButtonObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                      try{
                        BoardGameFragment.getSortButton(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The sort layout is one and a half times the button in each direction,
                        // with integer division. A 48 px button gives 48 + 24 = 72, and a 49 px
                        // button gives 49 + 24 = 73.
                        int width = BoardGameFragment.getSortButton(BoardGameFragment.this).getWidth() + BoardGameFragment.getSortButton(BoardGameFragment.this).getWidth()/2;
                        int height = BoardGameFragment.getSortButton(BoardGameFragment.this).getHeight() + BoardGameFragment.getSortButton(BoardGameFragment.this).getHeight()/2;

                        LinearLayout ordinamentoCarteBottomLinearLayout = v.findViewById(R.id.ordinamentoCarteBottomLinearLayout);
                        ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).width = width;
                        ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).height = height;

                        ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(12, 4, width);
                        // In portrait the sort layout's bottom edge meets the frame's top. With
                        // topOffset 800 and height 72, topMargin is 728. In landscape it goes
                        // through the normal position lookup instead.
                        if(BoardGraphicManager.portrait) {
                          ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).topMargin = topOffset-height;

                        }else
                          ((RelativeLayout.LayoutParams) ordinamentoCarteBottomLinearLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(12, 4, height);
                        ordinamentoCarteBottomLinearLayout.requestLayout();
                        // The icon follows the same sorting flag that sets cardsVisibleToPlayer at
                        // the end of onCreateView. The listener on sortButton makes the same
                        // choice.
                        BoardGameFragment.getSortButton(BoardGameFragment.this).setImageResource(((StateGameManager.getInstance().isNumericCardSorting()) ? R.drawable.ic_order_numeric_white_48px : R.drawable.ic_order_semi_numeric_white_48px));
                        BoardGameFragment.getSortButton(BoardGameFragment.this).requestLayout();

                        BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(ordinamentoCarteBottomLinearLayout);

                      }catch(Exception ex){
                        ex.printStackTrace();
                      }
                    }
                  });
                }
              }
          }catch(Exception ex){
            ex.printStackTrace();
          }

          }
        });
      }

      bottomFrame = v.findViewById(R.id.livelloLeftPlayerBoardGameFrameLayout);
      player1BadgeText = v.findViewById(R.id.livelloLeftPlayerBoardGameTextView);
      final int widthLivelloLeftPlayerBoardGameFrameLayout = bottomFrame.getWidth();
      viewTreeObserver = bottomFrame.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              if( BoardGameFragment.getBottomFrame(BoardGameFragment.this).getWidth() != widthLivelloLeftPlayerBoardGameFrameLayout){
                BoardGameFragment.getBottomFrame(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                BoardGraphicManager.cardAspectHeight = BoardGameFragment.getBottomFrame(BoardGameFragment.this).getWidth();
                BoardGraphicManager.cardAspectWidth = BoardGameFragment.getBottomFrame(BoardGameFragment.this).getHeight();

                ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomFrame(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(25, 1,(BoardGraphicManager.portrait ? BoardGameFragment.getBottomFrame(BoardGameFragment.this).getWidth() : BoardGameFragment.getBottomFrame(BoardGameFragment.this).getHeight()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomFrame(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(25, 1, (BoardGraphicManager.portrait ? BoardGameFragment.getBottomFrame(BoardGameFragment.this).getHeight() : BoardGameFragment.getBottomFrame(BoardGameFragment.this).getWidth()));
                BoardGameFragment.getBottomFrame(BoardGameFragment.this).requestLayout();
                if( !BoardGraphicManager.portrait){
                  BoardGameFragment.getBottomFrame(BoardGameFragment.this).setPivotX(0);
                  BoardGameFragment.getBottomFrame(BoardGameFragment.this).setPivotY(0);
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomFrame(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }
                // Once the frame is placed, the left card text is placed again with the same
                // formula used by its own listener. Whichever of the two finishes layout first,
                // the text ends up on the current BoardGraphicManager geometry. It is skipped
                // while the text has no measured size.
                if(BoardGameFragment.getLeftPlayerName(BoardGameFragment.this) != null  && BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getWidth() > 0 && BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getHeight() > 0){
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 1, (BoardGraphicManager.portrait ? BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getHeight() : BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getWidth()));
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 1, (BoardGraphicManager.portrait ? BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getWidth() : BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).getHeight()));

                  BoardGameFragment.getLeftPlayerName(BoardGameFragment.this).requestLayout();
                }
              }
          }catch(Exception ex){
            ex.printStackTrace();
          }

          }
        });
      }

      leftFrame = v.findViewById(R.id.livelloRightPlayerBoardGameFrameLayout);
      player3BadgeText = v.findViewById(R.id.livelloRightPlayerBoardGameTextView);
      final int widthLivelloRightPlayerBoardGameFrameLayout = leftFrame.getWidth();
      viewTreeObserver = leftFrame.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              if( BoardGameFragment.getLeftFrame(BoardGameFragment.this).getWidth() != widthLivelloRightPlayerBoardGameFrameLayout){
                BoardGameFragment.getLeftFrame(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                BoardGraphicManager.cardAspectHeight = BoardGameFragment.getLeftFrame(BoardGameFragment.this).getWidth();
                BoardGraphicManager.cardAspectWidth = BoardGameFragment.getLeftFrame(BoardGameFragment.this).getHeight();

                ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftFrame(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(25, 3,(BoardGraphicManager.portrait ? BoardGameFragment.getLeftFrame(BoardGameFragment.this).getWidth() : BoardGameFragment.getLeftFrame(BoardGameFragment.this).getHeight()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftFrame(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(25, 3, (BoardGraphicManager.portrait ? BoardGameFragment.getLeftFrame(BoardGameFragment.this).getHeight() : BoardGameFragment.getLeftFrame(BoardGameFragment.this).getWidth()));
                BoardGameFragment.getLeftFrame(BoardGameFragment.this).requestLayout();
                if( !BoardGraphicManager.portrait){
                  BoardGameFragment.getLeftFrame(BoardGameFragment.this).setPivotX(0);
                  BoardGameFragment.getLeftFrame(BoardGameFragment.this).setPivotY(0);
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLeftFrame(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }
                // Same re-placement for the top card text. Only its width is checked, because the
                // vertical position is asked for with -1 instead of a height.
                if(BoardGameFragment.getRightPlayerName(BoardGameFragment.this) != null && BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getWidth() > 0){
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 3, BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getWidth());
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getRightPlayerName(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 3, -1);

                  BoardGameFragment.getRightPlayerName(BoardGameFragment.this).requestLayout();
                }

              }
          }catch(Exception ex){
            ex.printStackTrace();
          }

          }
        });
      }

      levelFramePlayer0 = v.findViewById(R.id.livelloTopPlayerBoardGameFrameLayout);
      player0BadgeText = v.findViewById(R.id.livelloTopPlayerBoardGameTextView);
      final int widthLivelloTopPlayerBoardGameFrameLayout = levelFramePlayer0.getWidth();
      viewTreeObserver = levelFramePlayer0.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              if( BoardGameFragment.getTopFrame(BoardGameFragment.this).getWidth() != widthLivelloTopPlayerBoardGameFrameLayout){
                BoardGameFragment.getTopFrame(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                BoardGraphicManager.cardAspectHeight = BoardGameFragment.getTopFrame(BoardGameFragment.this).getWidth();
                BoardGraphicManager.cardAspectWidth = BoardGameFragment.getTopFrame(BoardGameFragment.this).getHeight();

                ((RelativeLayout.LayoutParams) BoardGameFragment.getTopFrame(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(25, 0,(BoardGraphicManager.portrait ? BoardGameFragment.getTopFrame(BoardGameFragment.this).getWidth() : BoardGameFragment.getTopFrame(BoardGameFragment.this).getHeight()));
                ((RelativeLayout.LayoutParams) BoardGameFragment.getTopFrame(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(25, 0, (BoardGraphicManager.portrait ? BoardGameFragment.getTopFrame(BoardGameFragment.this).getHeight() : BoardGameFragment.getTopFrame(BoardGameFragment.this).getWidth()));
                BoardGameFragment.getTopFrame(BoardGameFragment.this).requestLayout();
                if( !BoardGraphicManager.portrait){
                  BoardGameFragment.getTopFrame(BoardGameFragment.this).setPivotX(0);
                  BoardGameFragment.getTopFrame(BoardGameFragment.this).setPivotY(0);
                  ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTopFrame(BoardGameFragment.this), "rotation", 90f);
                  objectAnimator.setDuration(0);
                  objectAnimator.start();
                }
                // Re-places the bottom card text after this frame has been laid out, once the text
                // has a measured height.
                if(BoardGameFragment.getTopPlayerName(BoardGameFragment.this) != null && BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getHeight() > 0){
                  DebugLog.log("BoardGameFragment nameTopPlayerCustomTextView getHeight: "+BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getHeight());
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(23, 0, BoardGraphicManager.portrait ? -1 : BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getHeight());
                  ((RelativeLayout.LayoutParams) BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(23, 0, BoardGameFragment.getTopPlayerName(BoardGameFragment.this).getHeight());

                  BoardGameFragment.getTopPlayerName(BoardGameFragment.this).requestLayout();
                }
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      showPhotoAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.visualizza_on_foto_giocatore_animazione);
      hidePhotoAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.visualizza_off_foto_giocatore_animazione);

      tableLayout = v.findViewById(R.id.centerTableBoardGame);
      vto = tableLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTableLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT left " + BoardGraphicManager.getPositionX(7, 4, -1));
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT top " + BoardGraphicManager.getPositionY(7, 4, -1));
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT BoardGraphicManager.getPositionY(BoardGraphicManager.TALLONE, DataType.BOARD_TABLE_POSITION, -1) " + BoardGraphicManager.getPositionY(4, 4, -1));
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT heightScaledHideCardInPixel " + BoardGraphicManager.heightScaledHideCardInPixel);
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT BoardGraphicManager.marginForCardWidthInPixel / 2  " + BoardGraphicManager.marginForCardWidthInPixel / 2);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTableLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTableLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1);
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT width " + BoardGraphicManager.getOffset(0));
              DebugLog.log("BoardGameFragment onCreateView TAVOLO_LAYOUT height " + BoardGraphicManager.getDimension(0));
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTableLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.getOffset(0);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTableLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.getDimension(0);
              // The table is sized from getOffset(0) and getLayoutHeight(0). The button row and
              // end-of-game layout use the same values to place themselves against it.
              BoardGameFragment.getTableLayout(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      // The center table, apertura area, deck and both discard layouts all send their clicks to
      // this fragment's onClick.
      tableLayout.setOnClickListener(this);

      aperturaLayout = v.findViewById(R.id.aperturaTableBoardGame);
      vto = aperturaLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.getOffset(1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.getDimension(1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(6, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(6, 4, -1);
              BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).requestLayout();
              DebugLog.log("BoardGameFragment aperturaTableBoardGameLinearLayout width: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).getLayoutParams()).width);
              DebugLog.log("BoardGameFragment aperturaTableBoardGameLinearLayout height: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).getLayoutParams()).height);
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomMeldLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      aperturaLayout.setOnClickListener(this);

      talloneLayout = v.findViewById(R.id.talloneTableBoardGameLL);
      vto = talloneLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(4, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(4, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.cardWidth;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTalloneLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.cardHeight;
              BoardGameFragment.getTalloneLayout(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getTalloneLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getTalloneLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTalloneLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              DebugLog.log("viewTreeObserverTalloneTableBoardGameRelativeLayout");
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      talloneLayout.setOnClickListener(this);
      // Returning true consumes every touch on the deck. The click listener set just above
      // therefore never fires through the normal path. Here onClick runs for each touch event
      // delivered while the layout is clickable.
      talloneLayout.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          DebugLog.log("BoardGameFragment talloneTableBoardGameLinearLayout onTouch clickable: " + BoardGameFragment.getTalloneLayout(BoardGameFragment.this).isClickable());
          if (BoardGameFragment.getTalloneLayout(BoardGameFragment.this).isClickable()) {
            BoardGameFragment.this.onClick(BoardGameFragment.getTalloneLayout(BoardGameFragment.this));
          }
          return true;
        }
      });

      aperturaButtonLayout = v.findViewById(R.id.aperturaTableButtonLinearLayout);
      vto = aperturaButtonLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(21, 4, BoardGraphicManager.portrait ? BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getWidth() : BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(21, 4, BoardGraphicManager.portrait ? BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getHeight() : BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).getWidth());
              BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getAperturaButtonLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      cardOutTableLayout = v.findViewById(R.id.pozzoCardOutTableBoardGameLL);
      vto = cardOutTableLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(5, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(5, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.cardWidth;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.cardHeight;
              BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getCardOutTableLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              DebugLog.log("viewTreeObserverPozzoCardOutTableBoardGameRelativeLayout");
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      cardOutTableLayout.setOnClickListener(this);

      cardInTableLayout = v.findViewById(R.id.pozzoCardInTableBoardGameLL);
      vto = cardInTableLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              DebugLog.log("BoarGameFragment onCreate pozzoCardInTableBoardGameLinearLayout 1 width: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getLayoutParams()).width);
              DebugLog.log("BoarGameFragment onCreate pozzoCardInTableBoardGameLinearLayout 1 height: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getLayoutParams()).height);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(5, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(5, 4, -1);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getLayoutParams()).width = BoardGraphicManager.cardWidth;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getLayoutParams()).height = BoardGraphicManager.cardHeight;
              BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getCardInTableLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              DebugLog.log("BoarGameFragment onCreate pozzoCardInTableBoardGameLinearLayout 2 width: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getLayoutParams()).width);
              DebugLog.log("BoarGameFragment onCreate pozzoCardInTableBoardGameLinearLayout 2 height: " + ((RelativeLayout.LayoutParams) BoardGameFragment.getCardInTableLayout(BoardGameFragment.this).getLayoutParams()).height);
              DebugLog.log("viewTreeObserverPozzoCardInTableBoardGameRelativeLayout");
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      cardInTableLayout.setOnClickListener(this);

      jollyButton = v.findViewById(R.id.annullaJollyButton);
      vto = jollyButton.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getJollyButton(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getJollyButton(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(17, 4, BoardGraphicManager.portrait ? BoardGameFragment.getJollyButton(BoardGameFragment.this).getWidth() : BoardGameFragment.getJollyButton(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getJollyButton(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(17, 4, BoardGraphicManager.portrait ? BoardGameFragment.getJollyButton(BoardGameFragment.this).getHeight() : BoardGameFragment.getJollyButton(BoardGameFragment.this).getWidth());
              BoardGameFragment.getJollyButton(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getJollyButton(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getJollyButton(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getJollyButton(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      jollyButton.setOnClickListener(this);

      buttonLayout = v.findViewById(R.id.buttonLinearLayout);
      vto = buttonLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getButtonLayout(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              if(BoardGraphicManager.portrait){
                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(20, 4, BoardGameFragment.getButtonLayout(BoardGameFragment.this).getWidth());
                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(20, 4, BoardGameFragment.getButtonLayout(BoardGameFragment.this).getHeight());
              }else{
                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1) + BoardGameFragment.getButtonLayout(BoardGameFragment.this).getHeight();
                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1) + (BoardGraphicManager.getDimension(0) - BoardGameFragment.getButtonLayout(BoardGameFragment.this).getWidth()) / 2;
                // In landscape the button row is rotated about its top-left corner, so it is drawn
                // to the left of its margin by its own height. Adding that height puts its visible
                // edge on the table's left edge. With the table at x 100 and a row 60 px high, the
                // margin is 160 and the row fills 100 to 160. The top centers the row's width,
                // which is now vertical, in the table height: (600 - 200) / 2 = 200 below the
                // table top.
                BoardGameFragment.getButtonLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getButtonLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getButtonLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              BoardGameFragment.getButtonLayout(BoardGameFragment.this).requestLayout();
              // Alpha 0 hides the row but leaves it laid out and still able to receive clicks.
              // Showing it later only needs an alpha change.
              BoardGameFragment.getButtonLayout(BoardGameFragment.this).setAlpha(0f);
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      cancelButton = v.findViewById(R.id.aperturaOkImageButton);
      cancelButton.setOnClickListener(this);
      aperturaCancelButton = v.findViewById(R.id.aperturaCancelImageButton);
      aperturaCancelButton.setOnClickListener(this);

      discardButton = v.findViewById(R.id.pozzoCancelImageButton);
      vto = discardButton.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getUndoButton(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getUndoButton(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(9, 4, BoardGameFragment.getUndoButton(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getUndoButton(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(9, 4, BoardGameFragment.getUndoButton(BoardGameFragment.this).getHeight());
              BoardGameFragment.getUndoButton(BoardGameFragment.this).requestLayout();
              // bringChildToFront reorders the root's children and asks for a new layout. The
              // listener has already removed itself, so this does not bring it back.
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getUndoButton(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getUndoButton(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getUndoButton(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getUndoButton(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      // INVISIBLE still takes part in measure and layout, so the placement listener above still
      // runs and gets a real size. GONE would leave it 0 by 0.
      discardButton.setVisibility(View.INVISIBLE);
      discardButton.setOnClickListener(this);

      LinearLayout sortLayout = v.findViewById(R.id.ordinamentoCarteBottomLinearLayout);
      sortButton = v.findViewById(R.id.ordinamentoCarteBottomImageButton);
      vto = sortButton.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getSortButton(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              int width = BoardGameFragment.getSortButton(BoardGameFragment.this).getWidth() + BoardGameFragment.getSortButton(BoardGameFragment.this).getWidth()/2;
              int height = BoardGameFragment.getSortButton(BoardGameFragment.this).getHeight() + BoardGameFragment.getSortButton(BoardGameFragment.this).getHeight()/2;
              ((RelativeLayout.LayoutParams) sortLayout.getLayoutParams()).width = width;
              ((RelativeLayout.LayoutParams) sortLayout.getLayoutParams()).height = height;
              ((RelativeLayout.LayoutParams) sortLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(12, 4, width);
              ((RelativeLayout.LayoutParams) sortLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(12, 4, height);
              sortLayout.requestLayout();
              BoardGameFragment.getSortButton(BoardGameFragment.this).setImageResource(((StateGameManager.getInstance().isNumericCardSorting()) ? R.drawable.ic_order_numeric_white_48px : R.drawable.ic_order_semi_numeric_white_48px));
              BoardGameFragment.getSortButton(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(sortLayout);
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sortLayout, "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      sortButton.setOnClickListener(this);
      sortButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          try{
            // Only the background changes on press and release. Returning false leaves the event
            // to the button, so its click listener still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              sortLayout.setBackgroundResource(R.drawable.button_grigio_bucato);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              sortLayout.setBackgroundResource(R.drawable.button_grigio);
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          return false;
        }
      });

      LinearLayout infoGameLayout = v.findViewById(R.id.infoGameLinearLayout);
      // Only landscape adds this listener. The listener on the quick options layout positions the
      // info layout in both orientations.
      if( !BoardGraphicManager.portrait){
        ViewTreeObserver infoGameObserver = infoGameLayout.getViewTreeObserver();
        if (infoGameObserver.isAlive()) {
          infoGameObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              try{
                // Removal comes first, as in every other listener here, so the requestLayout and
                // bringChildToFront calls do not re-trigger it.
                infoGameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(22, 4, infoGameLayout.getWidth());
                ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(22, 4, infoGameLayout.getHeight());
                infoGameLayout.requestLayout();
                BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(infoGameLayout);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(infoGameLayout, "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }catch(Exception ex){
                ex.printStackTrace();
              }
            }
          });
        }
      }
      ImageButton infoGameButton = v.findViewById(R.id.infoGameImageButton);
      infoGameButton.setOnClickListener(this);
      infoGameButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          try{
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              infoGameLayout.setBackgroundResource(R.drawable.button_grigio_bucato);
              infoGameButton.setImageResource(R.drawable.info_36);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              infoGameLayout.setBackgroundResource(R.drawable.button_grigio);
              infoGameButton.setImageResource(R.drawable.info_black_36);
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          // False again, so the info button's own click handling still gets the event after the
          // background and icon swap.
          return false;
        }
      });

      // Besides placing itself, this listener gives the info layout the same declared size as the
      // quick options layout.
      LinearLayout quickOptionsLayout = v.findViewById(R.id.opzioniRapideLinearLayout);
      vto = quickOptionsLayout.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              quickOptionsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              // These are the declared layout params, not the measured size. For a layout declared
              // match_parent or wrap_content they hold the negative constants MATCH_PARENT or
              // WRAP_CONTENT, not pixels. Those values are copied to the info layout as they are.
              int width = ((RelativeLayout.LayoutParams) quickOptionsLayout.getLayoutParams()).width;
              int height = ((RelativeLayout.LayoutParams) quickOptionsLayout.getLayoutParams()).height;
              ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).width = width;
              ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).height = height;
              ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(22, 4, width);
              ((RelativeLayout.LayoutParams) infoGameLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(22, 4, height);
              infoGameLayout.requestLayout();
              ((RelativeLayout.LayoutParams) quickOptionsLayout.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(27, 4, quickOptionsLayout.getWidth());
              ((RelativeLayout.LayoutParams) quickOptionsLayout.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(27, 4, quickOptionsLayout.getHeight());
              quickOptionsLayout.requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(quickOptionsLayout);
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(quickOptionsLayout, "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      ImageButton quickOptionsButton = v.findViewById(R.id.opzioniRapideImageButton);
      quickOptionsButton.setOnClickListener(this);
      quickOptionsButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          try{
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              quickOptionsLayout.setBackgroundResource(R.drawable.button_grigio_bucato);
              quickOptionsButton.setImageResource(R.drawable.setting_36);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              quickOptionsLayout.setBackgroundResource(R.drawable.button_grigio);
              quickOptionsButton.setImageResource(R.drawable.setting_black_36);
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          return false;
        }
      });

      topClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraTopPlayerTextView);
      vto = topClosingValue.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTopClosingValue(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              // Only the top player's closing text has its measured size stored on the fragment.
              // The other three are centered but their sizes are not recorded.
              BoardGameFragment.setRoundIndex(BoardGameFragment.this, BoardGameFragment.getTopClosingValue(BoardGameFragment.this).getWidth());
              BoardGameFragment.setDealerIndex(BoardGameFragment.this, BoardGameFragment.getTopClosingValue(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopClosingValue(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.closingValueAreaWidth - BoardGameFragment.getTopClosingValue(BoardGameFragment.this).getWidth()) / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopClosingValue(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.closingValueAreaHeight - BoardGameFragment.getTopClosingValue(BoardGameFragment.this).getHeight()) / 2;
              // The margins above center the text in the closing-value area. An area 120 wide with
              // text 40 wide gives a left margin of 40. Text wider than the area gives a negative
              // margin.
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getTopClosingValue(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getTopClosingValue(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getTopClosingValue(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      leftClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraLeftPlayerTextView);
      vto = leftClosingValue.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getLeftClosingValue(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftClosingValue(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.closingValueAreaWidth - BoardGameFragment.getLeftClosingValue(BoardGameFragment.this).getWidth()) / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftClosingValue(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.closingValueAreaHeight - BoardGameFragment.getLeftClosingValue(BoardGameFragment.this).getHeight()) / 2;
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getLeftClosingValue(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getLeftClosingValue(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getLeftClosingValue(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      rightClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraRightPlayerTextView);
      vto = rightClosingValue.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getRightClosingValue(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightClosingValue(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.closingValueAreaWidth - BoardGameFragment.getRightClosingValue(BoardGameFragment.this).getWidth()) / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightClosingValue(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.closingValueAreaHeight - BoardGameFragment.getRightClosingValue(BoardGameFragment.this).getHeight()) / 2;
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getRightClosingValue(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getRightClosingValue(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getRightClosingValue(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      bottomClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraBottomPlayerTextView);
      vto = bottomClosingValue.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getBottomClosingValue(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomClosingValue(BoardGameFragment.this).getLayoutParams()).leftMargin = (BoardGraphicManager.closingValueAreaWidth - BoardGameFragment.getBottomClosingValue(BoardGameFragment.this).getWidth()) / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomClosingValue(BoardGameFragment.this).getLayoutParams()).topMargin = (BoardGraphicManager.closingValueAreaHeight - BoardGameFragment.getBottomClosingValue(BoardGameFragment.this).getHeight()) / 2;
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getBottomClosingValue(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getBottomClosingValue(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomClosingValue(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      bottomScoreValue = v.findViewById(R.id.punteggioTopPlayerTextView);
      rightPlayerCardsView = v.findViewById(R.id.punteggioBottomPlayerTextView);
      leftPlayerCardsView = v.findViewById(R.id.punteggioLeftPlayerTextView);
      bottomPlayerCardsView = v.findViewById(R.id.punteggioRightPlayerTextView);
      endOfGameLayout = v.findViewById(R.id.esitoFinePartitaLinearLayout);

      endOfGameText = v.findViewById(R.id.esitoFinePartitaTextView);
      vto = endOfGameText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              // In portrait the result is centered across the table: table 600 wide and text 200
              // wide gives 200 px from the table's left edge. It is placed
              // marginForCardHeightInPixel below the table top.
              if(BoardGraphicManager.portrait){
                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1) + (BoardGraphicManager.getOffset(0) - BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getWidth()) / 2;
                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1) + BoardGraphicManager.marginForCardHeightInPixel;
              }else{
                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1) + BoardGraphicManager.getOffset(0);
                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1) + (BoardGraphicManager.getDimension(0) - BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getWidth()) / 2;
                // In landscape the margin sits at the table's right edge, and the clockwise turn
                // about the top-left corner pulls the text back inside. With the table at x 100,
                // 600 wide, and text 40 high, the margin is 700 and the text fills 660 to 700. The
                // vertical centering uses the text width, which runs vertically after the turn.
                BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).requestLayout();
              // Alpha 0 keeps the layout measured and placed but not drawn. Unlike INVISIBLE, a
              // view at alpha 0 still receives touches.
              BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).setAlpha(0f);
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      endOfGameImage = v.findViewById(R.id.esitoFinePartitaImageView);

      arrowImage = v.findViewById(R.id.frecciaTalloneImageView);
      vto = arrowImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getArrowImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              // Both arrows are square, half a card wide: a 90 px card gives a 45 px arrow. The
              // same size is passed to the position lookup so it can offset by the arrow's extent.
              int arrowSize = BoardGraphicManager.cardWidth / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getArrowImage(BoardGameFragment.this).getLayoutParams()).width = arrowSize;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getArrowImage(BoardGameFragment.this).getLayoutParams()).height = arrowSize;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getArrowImage(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(13, 4, arrowSize);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getArrowImage(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(13, 4, arrowSize);
              BoardGameFragment.getArrowImage(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getArrowImage(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getArrowImage(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getArrowImage(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getArrowImage(BoardGameFragment.this));
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      discardArrow = v.findViewById(R.id.frecciaPozzoImageView);
      vto = discardArrow.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getDiscardArrow(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              int arrowSize = BoardGraphicManager.cardWidth / 2;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDiscardArrow(BoardGameFragment.this).getLayoutParams()).width = arrowSize;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDiscardArrow(BoardGameFragment.this).getLayoutParams()).height = arrowSize;
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDiscardArrow(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(14, 4, arrowSize);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDiscardArrow(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(14, 4, arrowSize);
              BoardGameFragment.getDiscardArrow(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getDiscardArrow(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getDiscardArrow(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getDiscardArrow(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getDiscardArrow(BoardGameFragment.this));
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      // blinking arrow over the deck: hide and show animators restart each other
      animationsEnabled = true;
      // Durations go through TimingConfig, which is initialised at the top of this method. These
      // animators must be built after that call.
      deckArrowHideAnimator = ObjectAnimator.ofFloat(arrowImage, "alpha", 0f);
      deckArrowHideAnimator.setDuration(TimingConfig.getInstance().scaleDuration(500));
      // The hide and show animators restart each other from onAnimationEnd, making an endless
      // blink with no repeat count. Cancelling an Animator still calls onAnimationEnd after
      // onAnimationCancel. So cancel alone starts the other half again, and the loop ends only
      // once isDeckArrowStopped reports true.
      deckArrowHideAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          try{
            // The show animator must exist and the arrow must not be stopped. Otherwise the
            // fade-out ends with the arrow left at alpha 0.
            if (BoardGameFragment.getDeckArrowShowAnimator(BoardGameFragment.this) != null && !BoardGameFragment.isAnimationsEnabled(BoardGameFragment.this)) {
              BoardGameFragment.getDeckArrowShowAnimator(BoardGameFragment.this).start();
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {
          DebugLog.log("BoardGameFragment animazioneFrecciaMazzoScompareObjectAnimator Start");
        }
      });
      deckArrowShowAnimator = ObjectAnimator.ofFloat(arrowImage, "alpha", 1f);
      deckArrowShowAnimator.setDuration(TimingConfig.getInstance().scaleDuration(500));
      deckArrowShowAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          try{
            // Same rule on the other half of the loop: while the deck arrow is not stopped, the
            // end of the fade-in starts the fade-out.
            if (BoardGameFragment.getDeckArrowHideAnimator(BoardGameFragment.this) != null && !BoardGameFragment.isAnimationsEnabled(BoardGameFragment.this)) {
              BoardGameFragment.getDeckArrowHideAnimator(BoardGameFragment.this).start();
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {
          DebugLog.log("BoardGameFragment animazioneFrecciaMazzoCompareObjectAnimator Start");
        }
      });

      // blinking arrow over the discard pile
      discardArrowStopped = true;
      pozzoArrowHideAnimator = ObjectAnimator.ofFloat(discardArrow, "alpha", 0f);
      pozzoArrowHideAnimator.setDuration(TimingConfig.getInstance().scaleDuration(500));
      // The discard arrow blinks by the same pair of chained animators. The stopped check is what
      // ends the loop, since onAnimationEnd also runs after a cancel.
      pozzoArrowHideAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          try{
            // While the pozzo arrow is not stopped, the end of this fade-out starts the fade-in.
            if (BoardGameFragment.getPozzoArrowHideAnimator(BoardGameFragment.this) != null && !BoardGameFragment.isShowHints(BoardGameFragment.this)) {
              BoardGameFragment.getPozzoArrowShowAnimator(BoardGameFragment.this).start();
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {}
      });
      pozzoArrowShowAnimator = ObjectAnimator.ofFloat(discardArrow, "alpha", 1f);
      pozzoArrowShowAnimator.setDuration(TimingConfig.getInstance().scaleDuration(500));
      pozzoArrowShowAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
          try{
            if (BoardGameFragment.getPozzoArrowShowAnimator(BoardGameFragment.this) != null && !BoardGameFragment.isShowHints(BoardGameFragment.this)) {
              // While the pozzo arrow is not stopped, the end of this fade-in starts the fade-out
              // again.
              BoardGameFragment.getPozzoArrowHideAnimator(BoardGameFragment.this).start();
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {}
      });

      // mainActivity must be set here, before the dialogs and the AI player below are built with
      // it. The photo click listeners added earlier read it only when clicked.
      mainActivity = (MainActivity) getActivity();
      rootLayout = v.findViewById(R.id.boardGameRelativeLayout);
      // Seats are prepared in the order 2, 0, 3, 1, using the same byte seat indexes that the
      // photo listeners pass to showPlayerInfo.
      showPlayerProfilePhoto((byte) 2);
      showPlayerProfilePhoto((byte) 0);
      showPlayerProfilePhoto((byte) 3);
      showPlayerProfilePhoto((byte) 1);
      // Both dialogs and the AI player share the activity assigned just above.
      gameDialog = new GameDialog(mainActivity);
      infoDialog = new InfoDialog(mainActivity);
      aiPlayer = new AiPlayer(mainActivity);

      topHandImage = new ImageView(getActivity().getApplicationContext());
      // In landscape each hand image takes the bitmap of the neighbouring seat: top uses the
      // right-hand bitmap, left uses the top one, and right uses the card back. Its layout
      // listener sizes it from the same bitmap choice, so the two choices must change together.
      topHandImage.setImageBitmap(BoardGraphicManager.portrait ? BitmapManager.coverTopBitmap : BitmapManager.coverRightBitmap);
      // addView on the RelativeLayout gives the image RelativeLayout.LayoutParams, so the casts in
      // its layout listener and further down hold.
      rootLayout.addView(topHandImage);
      topHandImage.setVisibility(View.VISIBLE);
      vto = topHandImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getTopHandImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopHandImage(BoardGameFragment.this).getLayoutParams()).width = (BoardGraphicManager.portrait ? BitmapManager.coverTopBitmap : BitmapManager.coverRightBitmap).getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getTopHandImage(BoardGameFragment.this).getLayoutParams()).height = (BoardGraphicManager.portrait ? BitmapManager.coverTopBitmap : BitmapManager.coverRightBitmap).getHeight();
              BoardGameFragment.getTopHandImage(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      leftHandImage = new ImageView(getActivity().getApplicationContext());
      leftHandImage.setImageBitmap(BoardGraphicManager.portrait ? BitmapManager.coverLeftBitmap : BitmapManager.coverTopBitmap);
      rootLayout.addView(leftHandImage);
      leftHandImage.setVisibility(View.VISIBLE);
      vto = leftHandImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getLeftHandImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftHandImage(BoardGameFragment.this).getLayoutParams()).width = (BoardGraphicManager.portrait ? BitmapManager.coverLeftBitmap : BitmapManager.coverTopBitmap).getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getLeftHandImage(BoardGameFragment.this).getLayoutParams()).height = (BoardGraphicManager.portrait ? BitmapManager.coverLeftBitmap : BitmapManager.coverTopBitmap).getHeight();
              BoardGameFragment.getLeftHandImage(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      rightHandImage = new ImageView(getActivity().getApplicationContext());
      rightHandImage.setImageBitmap(BoardGraphicManager.portrait ? BitmapManager.coverRightBitmap : BitmapManager.coverBottomBitmap);
      rootLayout.addView(rightHandImage);
      rightHandImage.setVisibility(View.VISIBLE);
      vto = rightHandImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getRightHandImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightHandImage(BoardGameFragment.this).getLayoutParams()).width = (BoardGraphicManager.portrait ? BitmapManager.coverRightBitmap : BitmapManager.coverBottomBitmap).getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getRightHandImage(BoardGameFragment.this).getLayoutParams()).height = (BoardGraphicManager.portrait ? BitmapManager.coverRightBitmap : BitmapManager.coverBottomBitmap).getHeight();
              BoardGameFragment.getRightHandImage(BoardGameFragment.this).requestLayout();
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      deckBackImage = new ImageView(getActivity().getApplicationContext());
      deckBackImage.setImageBitmap(BitmapManager.coverBottomBitmap);
      rootLayout.addView(deckBackImage);
      deckBackImage.setVisibility(View.VISIBLE);
      vto = deckBackImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getCardBackImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardBackImage(BoardGameFragment.this).getLayoutParams()).width = BitmapManager.coverBottomBitmap.getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardBackImage(BoardGameFragment.this).getLayoutParams()).height = BitmapManager.coverBottomBitmap.getHeight();
              BoardGameFragment.getCardBackImage(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getCardBackImage(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getCardBackImage(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getCardBackImage(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      deckImage = new ImageView(getActivity().getApplicationContext());
      deckImage.setImageBitmap(BitmapManager.coverBottomBitmap);
      rootLayout.addView(deckImage);
      deckImage.setVisibility(View.VISIBLE);
      // The deck top image is brought forward here and again after the cards are added, so it
      // stays above them.
      rootLayout.bringChildToFront(deckImage);
      vto = deckImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getDrawPileImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDrawPileImage(BoardGameFragment.this).getLayoutParams()).width = BitmapManager.coverBottomBitmap.getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDrawPileImage(BoardGameFragment.this).getLayoutParams()).height = BitmapManager.coverBottomBitmap.getHeight();
              BoardGameFragment.getDrawPileImage(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getDrawPileImage(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getDrawPileImage(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      pozzoCardImage = new ImageView(getActivity().getApplicationContext());
      pozzoCardImage.setImageBitmap(BitmapManager.coverBottomBitmap);
      rootLayout.addView(pozzoCardImage);
      // The discard card image starts hidden, while the two deck images start visible.
      pozzoCardImage.setVisibility(View.INVISIBLE);
      vto = pozzoCardImage.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getDiscardPileImage(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDiscardPileImage(BoardGameFragment.this).getLayoutParams()).width = BitmapManager.coverBottomBitmap.getWidth();
              ((RelativeLayout.LayoutParams) BoardGameFragment.getDiscardPileImage(BoardGameFragment.this).getLayoutParams()).height = BitmapManager.coverBottomBitmap.getHeight();
              BoardGameFragment.getDiscardPileImage(BoardGameFragment.this).requestLayout();
              if( !BoardGraphicManager.portrait){
                BoardGameFragment.getDiscardPileImage(BoardGameFragment.this).setPivotX(0);
                BoardGameFragment.getDiscardPileImage(BoardGameFragment.this).setPivotY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getDiscardPileImage(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      player0CardCountText = v.findViewById(R.id.contatoreCarteTopPlayerTextView);
      player1CardCountText = v.findViewById(R.id.contatoreCarteLeftPlayerTextView);
      player3CardCountText = v.findViewById(R.id.contatoreCarteRightPlayerTextView);
      cardCountTalloneText = v.findViewById(R.id.contatoreCarteTalloneTextView);
      deckCountText = v.findViewById(R.id.valoreCarteAperturaTextView);
      topClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraTopPlayerTextView);
      bottomClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraBottomPlayerTextView);
      leftClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraLeftPlayerTextView);
      rightClosingValue = v.findViewById(R.id.valoreCarteDaPagareInChiusuraRightPlayerTextView);
      // All four closing values start at alpha 0. They stay laid out so their listeners still get
      // real sizes.
      topClosingValue.setAlpha(0f);
      bottomClosingValue.setAlpha(0f);
      leftClosingValue.setAlpha(0f);
      rightClosingValue.setAlpha(0f);
      tableLayout = v.findViewById(R.id.centerTableBoardGame);
      aperturaLayout = v.findViewById(R.id.aperturaTableBoardGame);
      cardInTableLayout = v.findViewById(R.id.pozzoCardInTableBoardGameLL);
      cardOutTableLayout = v.findViewById(R.id.pozzoCardOutTableBoardGameLL);
      talloneLayout = v.findViewById(R.id.talloneTableBoardGameLL);
      continueButton = v.findViewById(R.id.continuaPartitaButton);
      continueButton.setOnClickListener(this);
      actionButton = v.findViewById(R.id.nuovaPartitaButton);
      actionButton.setOnClickListener(this);
      buttonLeft = v.findViewById(R.id.esciPartitaButton);
      buttonLeft.setOnClickListener(this);
      countDownLabel = v.findViewById(R.id.countdownTimerFineSmazzataTextView);
      bottomTimerText = v.findViewById(R.id.countDownTimerOnlineDialogBottomPlayerTextView);

      rootLayout.setOnDragListener(new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent event) {
          try{
            int action = event.getAction();
            // The nested tests pick out STARTED, DROP, ENDED, ENTERED and EXITED in turn. The
            // innermost branch is reached by every other action, which is the stream of
            // ACTION_DRAG_LOCATION updates while the card moves.
            if (action != DragEvent.ACTION_DRAG_STARTED) {
              if (action != DragEvent.ACTION_DROP) {
                if (action != DragEvent.ACTION_DRAG_ENDED) {
                  if (action != DragEvent.ACTION_DRAG_ENTERED) {
                    if (action != DragEvent.ACTION_DRAG_EXITED) {
                      DebugLog.log("BoardGameFragment onDrag onTouchOnDrag default X: " + event.getX() + " Y: " + event.getY());
                      // Position updates move a card only when the drag carries a local state.
                      // Drags started without one are logged and otherwise ignored.
                      if ((View) event.getLocalState() != null) {
                        BoardGameFragment.callRefreshScore(BoardGameFragment.this, (int) event.getX(), (int) event.getY());
                      }
                    } else {
                      DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_EXITED X: " + event.getX() + " Y: " + event.getY());
                      View localState = (View) event.getLocalState();
                    }
                  } else {
                    DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENTERED X: " + event.getX() + " Y: " + event.getY());
                  }
                } else {
                  DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENDED");
                  DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENDED event.getX(): " + event.getX());
                  DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENDED event.getY(): " + event.getY());
                  View localState = (View) event.getLocalState();
                  // ENDED reaches this listener after every drag, whether or not a drop happened
                  // over the root. Visibility is restored here so a card is never left invisible.
                  // Both flags are then reset so the next drag starts clean.
                  if (localState != null) {
                    localState.setVisibility(View.VISIBLE);
                    DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_ENDED onDrop: " + ((StateGameManager.Card) localState).dropped);
                    // a card released outside any drop target counts as a click
                    if (!((StateGameManager.Card) localState).dropped) {
                      BoardGameFragment.this.onClick(localState);
                    }
                    ((StateGameManager.Card) localState).dragged = false;
                    ((StateGameManager.Card) localState).dropped = false;
                  }
                }
              } else {
                DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DROP");
                DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DROP event.getX(): " + event.getX());
                DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DROP event.getY(): " + event.getY());
                View localState = (View) event.getLocalState();
                // The card is shown again before dropCard runs, and dropped is set so the ENDED
                // branch will not also treat this release as a click. dropCard is called even when
                // no local state came with the drag.
                if (localState != null) {
                  localState.setVisibility(View.VISIBLE);
                  ((StateGameManager.Card) localState).dropped = true;
                }
                BoardGameFragment.callAnimateCard(BoardGameFragment.this, (StateGameManager.Card) localState, (int) event.getX(), (int) event.getY());
              }
            } else {
              DebugLog.log("BoardGameFragment onDrag onTouchOnDrag ACTION_DRAG_STARTED X: " + event.getX() + " Y: " + event.getY());
              View localState = (View) event.getLocalState();
              if (localState != null) {
                // The card being dragged is hidden while its drag shadow follows the finger. Its
                // dropped flag is cleared so a flag left from an earlier drag cannot stop this one
                // from counting as a click.
                localState.setVisibility(View.INVISIBLE);
                ((StateGameManager.Card) localState).dropped = false;
              }
            }
          }catch(Exception ex){
            ex.printStackTrace();
          }
          // Returning true for every event matters most on ACTION_DRAG_STARTED: a view that
          // returns false there gets no more events for that drag. That includes the drop and end
          // events that put the card back on screen. A true result on ACTION_DROP also marks the
          // drop as accepted.
          return true;
        }
      });

      cards = StateGameManager.getInstance().getGameState().getAllCards();
      for (int i = 0; i < cards.length; i++) {
        DebugLog.log("BoardGameFragment onCreateView car counter: " + i);
        DebugLog.log("BoardGameFragment onCreateView car symbol: " + (int) cards[i].getSymbol());
        DebugLog.log("BoardGameFragment onCreateView car seed: " + CardFormatter.seedName(cards[i].getSeed()));
        // Bitmaps are taken by array index. The order of BitmapManager.getCardBitmap must match the
        // order returned by getDeckCards, or faces and cards will not match.
        cards[i].setImageBitmap(BitmapManager.getCardBitmap(i));
        rootLayout.addView(cards[i]);
        // Cards are added hidden, and the layout listener sizes each one to its own bitmap.
        cards[i].setVisibility(View.INVISIBLE);
        ViewTreeObserver cardObserver = cards[i].getViewTreeObserver();
        if (cardObserver.isAlive()) {
          final int index = i;
          cardObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              try{
                // index is copied into a final local so each listener sizes its own card, not the
                // last value of i.
                BoardGameFragment.getDealtCards(BoardGameFragment.this)[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RelativeLayout.LayoutParams) BoardGameFragment.getDealtCards(BoardGameFragment.this)[index].getLayoutParams()).width = BitmapManager.getCardBitmap(index).getWidth();
                ((RelativeLayout.LayoutParams) BoardGameFragment.getDealtCards(BoardGameFragment.this)[index].getLayoutParams()).height = BitmapManager.getCardBitmap(index).getHeight();
                BoardGameFragment.getDealtCards(BoardGameFragment.this)[index].requestLayout();
              }catch(Exception ex){
                ex.printStackTrace();
              }
            }
          });
        }
        // place every card on the deck position
        ObjectAnimator moveX = ObjectAnimator.ofFloat(cards[i], "X", BoardGraphicManager.getPositionX(4, 4, -1));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(cards[i], "Y", BoardGraphicManager.getPositionY(4, 4, -1));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cards[i], "scaleX", 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cards[i], "scaleY", 1f);
        // Pivot 0,0 keeps scaling anchored at the card's top-left corner, the same corner the X
        // and Y values refer to.
        cards[i].setPivotX(0);
        cards[i].setPivotY(0);
        AnimatorSet animatorSet = new AnimatorSet();
        // A zero duration set moves all cards onto the deck position with no visible motion. X and
        // Y act through translation, while the deck images below are placed with margins.
        animatorSet.setDuration(0);
        animatorSet.playTogether(moveX, moveY, scaleX, scaleY);
        animatorSet.start();
      }
      ((RelativeLayout.LayoutParams) deckBackImage.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(4, 4, -1);
      ((RelativeLayout.LayoutParams) deckBackImage.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(4, 4, -1);
      // These margin casts rely on the deck images having been added to the RelativeLayout earlier
      // in this method.
      deckBackImage.requestLayout();
      // Bringing the deck back, the deck top and the discard card to the front in this order
      // leaves the discard card topmost. All three sit above the dealt cards added in the loop.
      rootLayout.bringChildToFront(deckBackImage);
      ((RelativeLayout.LayoutParams) deckImage.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(4, 4, -1);
      ((RelativeLayout.LayoutParams) deckImage.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(4, 4, -1);
      deckImage.requestLayout();
      rootLayout.bringChildToFront(deckImage);
      ((RelativeLayout.LayoutParams) pozzoCardImage.getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(5, 4, -1);
      ((RelativeLayout.LayoutParams) pozzoCardImage.getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(5, 4, -1);
      pozzoCardImage.requestLayout();
      rootLayout.bringChildToFront(pozzoCardImage);

      vto = player0CardCountText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(3, 0, BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(3, 0, BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this).getHeight());
              BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getPlayer0CardCountText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      vto = player1CardCountText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(3, 1, BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(3, 1, BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this).getHeight());
              BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getPlayer1CardCountText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      vto = player3CardCountText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(3, 3, BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(3, 3, BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this).getHeight());
              BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getPlayer3CardCountText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      vto = cardCountTalloneText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(8, 4, BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(8, 4, BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).getHeight());
              BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getCardCountTalloneText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }

      vto = bottomTimerText.getViewTreeObserver();
      if (vto.isAlive()) {
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try{
              BoardGameFragment.getBottomTimerText(BoardGameFragment.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
              DebugLog.log("BoardGameFragment countDownTimerOnlineDialogBottomPlayerTextViewTreeObserver width: " + BoardGameFragment.getBottomTimerText(BoardGameFragment.this).getWidth());
              DebugLog.log("BoardGameFragment countDownTimerOnlineDialogBottomPlayerTextViewTreeObserver height: " + BoardGameFragment.getBottomTimerText(BoardGameFragment.this).getHeight());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomTimerText(BoardGameFragment.this).getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(26, 2, BoardGameFragment.getBottomTimerText(BoardGameFragment.this).getWidth());
              ((RelativeLayout.LayoutParams) BoardGameFragment.getBottomTimerText(BoardGameFragment.this).getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(26, 2, BoardGameFragment.getBottomTimerText(BoardGameFragment.this).getHeight());
              BoardGameFragment.getBottomTimerText(BoardGameFragment.this).requestLayout();
              BoardGameFragment.getRootLayout(BoardGameFragment.this).bringChildToFront(BoardGameFragment.getBottomTimerText(BoardGameFragment.this));
              if( !BoardGraphicManager.portrait){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BoardGameFragment.getBottomTimerText(BoardGameFragment.this), "rotation", 90f);
                objectAnimator.setDuration(0);
                objectAnimator.start();
              }
            }catch(Exception ex){
              ex.printStackTrace();
            }
          }
        });
      }
      // INVISIBLE, like the cancel button, so the countdown is measured and placed by its listener
      // before it is first shown.
      bottomTimerText.setVisibility(View.INVISIBLE);
      // cardsVisibleToPlayer is always the negation of the stored numeric sorting setting.
      cardsVisibleToPlayer = !StateGameManager.getInstance().isNumericCardSorting();
      boardHelper = new GameDialog(mainActivity);
      // The turn is set last, after boardHelper and every view field has been assigned.
      setTurnIndicator(StateGameManager.getInstance().getGameState().getIntegerValue("giocatore_di_turno").byteValue());

    }catch(Exception e){
      // A failure anywhere in setup ends up here. The fragment then shows whatever part of the
      // board was built before it.
      Log.e("Scala40", "Exception BoardGameFragment onCreateView: "+e.getMessage());
      e.printStackTrace();
    }

    return v;
  }
    public CountDownTimer animationTimer;
    public CountDownTimer continueTimer;
    public ErrorHandler errorHandler = new ErrorHandler(this);
    public TextView scoreText;
    public ImageButton firstImageButton;
    public ImageButton secondImageButton;
    public Animation animation;
    public boolean isStarted;
    public boolean isEnded;
    public boolean isWaiting;
    public int pointsTextWidth;
    public int pointsTextHeight;
    public int turnCount;
    public boolean canContinue;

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
                        playerImage = rightHandImage;
                        playerLabel = player3CardCountText;
                    }
                } else {
                    playerImage = leftHandImage;
                    playerLabel = player1CardCountText;
                }
            } else {
                playerImage = topHandImage;
                playerLabel = player0CardCountText;
            }
            // Seat 2 has no avatar branch, so only seats 0, 1 and 3 slide their image out and fade
            // their name over 400.
            if (playerImage != null && playerLabel != null && !isStopped) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(playerLabel, "alpha", new float[]{1.0F, 0.0F});
                AnimatorSet set = new AnimatorSet();
                set.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                set.setDuration(TimingConfig.getInstance().scaleDuration(400));
                animationSets.add(set);
                // In horizontal layout seats 1 and 3 slide along X and seat 0 along Y. In vertical
                // layout the axes swap.
                if (BoardGraphicManager.portrait) {
                    if (position != 1 && position != 3) {
                        if (position == 0) {
                            set.playTogether(ObjectAnimator.ofFloat(playerImage, "Y",
                                    new float[]{BoardGraphicManager.getPositionX(1, 0, -1) * -2}), animator);
                        }
                    } else {
                        set.playTogether(ObjectAnimator.ofFloat(playerImage, "X",
                                new float[]{position == 1 ? (float) (BoardGraphicManager.getPositionX(1, 1, -1) * 2)
                                        : BoardGraphicManager.getPositionX(1, 3, -1) * 2}), animator);
                    }
                } else if (position != 1 && position != 3) {
                    if (position == 0) {
                        set.playTogether(ObjectAnimator.ofFloat(playerImage, "X",
                                new float[]{BoardGraphicManager.getPositionX(1, 0, -1) + BoardGraphicManager.getDimension(2) * 2}),
                                animator);
                    }
                } else {
                    set.playTogether(ObjectAnimator.ofFloat(playerImage, "Y",
                            new float[]{position == 1 ? (float) (BoardGraphicManager.getDimension(2) * -2)
                                    : BoardGraphicManager.getPositionY(1, 3, -1) + BoardGraphicManager.getDimension(2) * 2}), animator);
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
                    if (isStopped) {
                        return;
                    }
                    if (firstCard == null) {
                        firstCard = cardInfo;
                    }
                    StateGameManager.Card cardView = getCardAt(cardInfo.getIdCard());
                    // lastCard moves forward even when no view is found. firstCard and lastCard
                    // follow the card infos, not the views on the board.
                    if (cardView == null) {
                        lastCard = cardInfo;
                    } else {
                        rootLayout.bringChildToFront(cardView);
                        cardView.setVisibility(View.VISIBLE);
                        cardView.setPosition((byte) 4);
                        cardView.setSelect(false);
                        cardView.setClickable(false);
                        cardView.setLongClickable(false);
                        cardView.setOnTouchListener(null);
                        cardView.setOnClickListener(null);
                        cardView.setTouchMode(false);
                        cardView.setDragAndDrop(false);
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardView, "scaleX", new float[]{0.9F});
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardView, "scaleY", new float[]{0.9F});
                        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(cardView, "X",
                                new float[]{cardInfo.getLeftMargin()});
                        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(cardView, "Y",
                                new float[]{cardInfo.getTopMargin()});
                        // Each card starts 100 later than the previous one. With an initial delay
                        // of 500, cards start at 600, 700, 800 and so on, before scaling.
                        delay += 100;
                        AnimatorSet set = new AnimatorSet();
                        set.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                        set.setDuration(TimingConfig.getInstance().scaleDuration(1000));
                        set.playTogether(scaleXAnimator, scaleYAnimator, xAnimator, yAnimator);
                        animationSets.add(set);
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
                        pointsText = bottomClosingValue;
                        if (BoardGraphicManager.portrait) {
                            // Horizontal centring across the screen. Example: width 1080 and label
                            // width 80 give x = 500.
                            labelX = (BoardGraphicManager.layoutWidth - pointsTextWidth) / 2;
                            labelY = BoardGraphicManager.getPositionY(0, 2, -1);
                        } else {
                            int left = BoardGraphicManager.getPositionX(0, 2, -1);
                            labelX = BoardGraphicManager.margin + left;
                            topOffset = BoardGraphicManager.getPositionY(7, 4, -1);
                            // Centres the label in the table height left after three card gaps.
                            // Example: height 600, gap 10, label width 40 gives (600 - 30 - 40) /
                            // 2 = 265 below the top offset.
                            extra = (BoardGraphicManager.getDimension(0) - BoardGraphicManager.gap * 3 - pointsTextWidth) / 2;
                            labelY = extra + topOffset;
                        }
                    } else if (position != 3) {
                        labelX = 0;
                        labelY = 0;
                        pointsText = null;
                    } else {
                        pointsText = rightClosingValue;
                        // Seats 1 and 3 anchor the label on the first card. Seat 0 anchors it on
                        // the last card.
                        if (firstCard == null) {
                            labelX = 0;
                            labelY = 0;
                        } else if (BoardGraphicManager.portrait) {
                            labelX = firstCard.getLeftMargin() - pointsTextWidth;
                            labelY = firstCard.getTopMargin();
                        } else {
                            labelX = firstCard.getLeftMargin() - BoardGraphicManager.margin;
                            labelY = firstCard.getTopMargin() - pointsTextWidth - BoardGraphicManager.margin;
                        }
                    }
                } else {
                    pointsText = leftClosingValue;
                    if (firstCard == null) {
                        labelX = 0;
                        labelY = 0;
                    } else if (BoardGraphicManager.portrait) {
                        labelX = firstCard.getLeftMargin() + BoardGraphicManager.getOffset(3);
                        labelY = firstCard.getTopMargin();
                    } else {
                        labelX = firstCard.getLeftMargin() - BoardGraphicManager.margin;
                        labelY = firstCard.getTopMargin() + BoardGraphicManager.getOffset(3) + BoardGraphicManager.margin;
                    }
                }
            } else {
                pointsText = topClosingValue;
                if (lastCard == null) {
                    labelX = 0;
                    labelY = 0;
                } else if (!BoardGraphicManager.portrait) {
                    labelX = lastCard.getLeftMargin() - BoardGraphicManager.margin;
                    topOffset = lastCard.getTopMargin() + BoardGraphicManager.getOffset(3);
                    extra = BoardGraphicManager.margin;
                    labelY = extra + topOffset;
                } else {
                    labelX = lastCard.getLeftMargin() + BoardGraphicManager.getOffset(3) + BoardGraphicManager.margin;
                    // Centres the label vertically on the card. Example: card height 120 and label
                    // height 40 give a 40 offset.
                    labelY = lastCard.getTopMargin() + (BoardGraphicManager.getDimension(3) - pointsTextHeight) / 2;
                }
            }
            if (pointsText != null && !isStopped) {
                // This reads as (lastCard == null && position != 2) || points <= 0. The label is
                // cleared when there are no points, or when a seat other than 2 had no card info.
                // Seat 2 is placed from table geometry, so it needs no card.
                if (lastCard == null && position != 2 || points <= 0) {
                    pointsText.setText("");
                } else {
                    pointsText.setText("+" + points);
                    rootLayout.bringChildToFront(pointsText);
                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(pointsText, "X", new float[]{labelX});
                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(pointsText, "Y", new float[]{labelY});
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(pointsText, "alpha", new float[]{0.0F, 1.0F});
                    // The label waits until the last card has landed. For example, start delay 0
                    // with three cards gives card delays 100, 200 and 300. The label then appears
                    // at 1400, which is 100 after the last 1000-long move ends.
                    delay += 1100;
                    AnimatorSet set = new AnimatorSet();
                    set.setStartDelay(TimingConfig.getInstance().scaleDuration(delay));
                    // With zero duration, the label jumps to its spot and becomes visible in one
                    // step instead of sliding.
                    set.setDuration(0L);
                    set.playTogether(xAnimator, yAnimator, alphaAnimator);
                    animationSets.add(set);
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
            // continueButton is not null-checked. If it is null, the exception also skips hiding
            // countDownLabel.
            continueButton.setVisibility(View.GONE);
            View countDownLabel = this.countDownLabel;
            if (countDownLabel != null) {
                countDownLabel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops timers, animations, dialogs and toasts before the view goes away. */
    @Override
    public void onDestroyView() {
        // Animations are stopped before the board views are removed, so no running animator
        // targets a detached view.
        try {
            setPaused(true);
            CountDownTimer turnTimer = this.turnTimer;
            if (turnTimer != null) {
                turnTimer.cancel();
            }
            CountDownTimer timer = actionTimer;
            if (timer != null) {
                timer.cancel();
            }
            hideReadyButton();
            stopDealTimer();
            if (animationTimer != null) {
                animationTimer.cancel();
            }
            if (continueTimer != null) {
                continueTimer.cancel();
            }
            JollyCardOptionsDialog dialog = jollyOptionsDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            ViewGroup rootLayout = this.rootLayout;
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            if (firstToast != null) {
                firstToast.cancel();
            }
            if (secondToast != null) {
                secondToast.cancel();
            }
            if (thirdToast != null) {
                thirdToast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the superclass teardown runs even when a cleanup step
        // throws.
        super.onDestroyView();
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
                StateGameManager.GameAction action = (StateGameManager.GameAction) actions.get(index);
                // An action for seat 2 resets the running delay, so it starts at once rather than
                // queuing behind earlier opponent animations.
                if (action.getPlayerPosition() == 2) {
                    delay = 0;
                }
                DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni azione idAction: " + action.getActionId()
                        + " tipo: " + action.getActionType());
                int firstType = action.getActionType();
                boolean found = true;
                // Type 1 is handed to animateAction without any delay.
                if (firstType == 1) {
                    animateCurrentTurnPlayer(action);
                } else {
                    int secondType = action.getActionType();
                    int duration = 1000;
                    if (secondType == 2) {
                        if (action.getPlayerPosition() == 2) {
                            setIndicationMessage(true, false, false, false);
                        }
                        if (action.getSourceIndex() == 1) {
                            animateDrawnCard((byte) action.getPlayerPosition(), action.points == 0, delay, 1000,
                                    false);
                            // Only an opponent's deck draw with variant 0 pushes later actions
                            // back by 1000. Seat 2 draws and variant draws do not shift the queue.
                            if (action.getPlayerPosition() != 2 && action.points == 0) {
                                delay += 1000;
                            }
                        } else if (action.getSourceIndex() == 2) {
                            animateDrawFromDiscard((byte) action.getPlayerPosition(), delay, 1000);
                        } else if (action.getSourceIndex() == 3) {
                            if (action.getPlayerPosition() == 2) {
                                animateTableDrawBottom(action, delay, 1000);
                                addCardsToTable(action, delay, 1000);
                            } else {
                                animateTableDraw(action, delay, 1000);
                                addCardsToTable(action, delay, 1000);
                            }
                        }
                    } else if (action.getActionType() == 11) {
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
                                setIndicationMessage(false, false, false, false);
                            }
                            DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni scarto carta giocatore: "
                                    + CardFormatter.playerName((byte) action.getPlayerPosition()));
                            int playerPosition = action.getPlayerPosition();
                            if (action.getPlayerPosition() == 2) {
                                // For seat 2's own discard, the third argument drops from 1000 to
                                // 0.
                                duration = 0;
                            }
                            discardAnimation(card, playerPosition, duration, 1000, "MainActivity eseguiCalateEScartoAnimazioni");
                            // A discard always resets the delay, whether the seat-2 duration of 0
                            // or 1000 was used.
                            delay = 0;
                        }
                    } else if (action.getActionType() != 10 && action.getActionType() != 9) {
                        if (action.getActionType() == 8) {
                            DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni AGGIUNGI_CS_SUL_TAVOLO delayTimeEseguiAzioniInGrafica: "
                                    + delay);
                            addCardsToTable(action, delay, 1500);
                        } else if (action.getActionType() == 0) {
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
                            setCardsEnabled(false);
                            DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni TIPO_AZIONE_ERRORE azione.getTypeError(): "
                                    + action.getSubType());
                            animateReorderBottomCards(false, cardsVisibleToPlayer, -1, 0, 0, false, "TIPO_AZIONE_ERRORE");
                            errorHandler.handleError(action.getSubType());
                        } else if (action.getActionType() == 3) {
                            releaseJollyAnimation(action, delay, 1000);
                            addCardsToTable(action, delay, 1000);
                        } else if (action.getActionType() == 4) {
                            // The dialog is built once and reused for later type 4 actions.
                            if (jollyOptionsDialog == null) {
                                jollyOptionsDialog = new JollyCardOptionsDialog(getContext(), this.mainActivity);
                            }
                            List firstCards = new ArrayList<>();
                            for (int cardIndex = 0; cardIndex < action.getJollyOptions().getFirstOptionIds().size(); cardIndex++) {
                                StateGameManager.Card card = getCardAt(
                                        (Integer) action.getJollyOptions().getFirstOptionIds().get(cardIndex));
                                // Card ids with no view on the board are dropped from the option
                                // lists without notice.
                                if (card != null) {
                                    firstCards.add(card);
                                }
                            }
                            List secondCards = new ArrayList<>();
                            for (int cardIndex = 0; cardIndex < action.getJollyOptions().getSecondOptionIds().size(); cardIndex++) {
                                StateGameManager.Card card = getCardAt(
                                        (Integer) action.getJollyOptions().getSecondOptionIds().get(cardIndex));
                                if (card != null) {
                                    secondCards.add(card);
                                }
                            }
                            // Both jolly ids must resolve to views, because their seeds are read
                            // below without a null check.
                            StateGameManager.Card firstJolly = getCardAt(action.getJollyOptions().getFirstOptionReplacedCardId());
                            StateGameManager.Card secondJolly = getCardAt(action.getJollyOptions().getSecondOptionReplacedCardId());
                            jollyOptionsDialog.showCards(action, firstCards, secondCards,
                                    action.getJollyOptions().getFirstOptionReplacedCardId(), action.getJollyOptions().getSecondOptionReplacedCardId(),
                                    firstJolly.getSeed(), secondJolly.getSeed());
                            animateReorderBottomCards(false, cardsVisibleToPlayer, -1, 0, 0, false, "TIPO_AZIONE_OPZIONI_JOLLY_CARTA");
                        } else if (action.getActionType() == 6) {
                            DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni AGGIUNGI_CS_CS_IN_APERTURA delayTimeEseguiAzioniInGrafica: "
                                    + delay);
                            showAperturaControls(action, delay, 1000);
                            addCardsToTable(action, delay, 1000);
                        } else if (action.getActionType() == 7) {
                            returnCardsToBottomPlayer(action);
                        } else if (action.getActionType() == 13) {
                            prepareTable(action);
                        } else if (action.getActionType() == 14) {
                            collectRemainingCards(action);
                        } else if (action.getActionType() == 5) {
                            // Dealing pushes every later action in this pass back by 1400.
                            regenerateDrawPileAnimation(delay, 1000, false);
                            delay += 1400;
                        } else if (action.getActionType() == 17) {
                            playNullGameAnimation();
                        }
                    } else {
                        DebugLog.log("BoardGameFragment eseguiCalateEScartoAnimazioni AGGIUNGI_CS_SUL_TAVOLO delayTimeEseguiAzioniInGrafica: "
                                + delay);
                        addCardsToTable(action, delay, 1500);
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
            endOfGameText.setText(isDraw ? it.dt.scala40.ui.R.string.null_summary_score
                    : isWinner ? it.dt.scala40.ui.R.string.winner_summary_score
                    : it.dt.scala40.ui.R.string.lose_summary_score);
            endOfGameImage.setImageResource(isDraw ? it.dt.scala40.ui.R.drawable.plain_face_48
                    : isWinner ? it.dt.scala40.ui.R.drawable.smile_face_48 : it.dt.scala40.ui.R.drawable.sad_face_48);
            ViewTreeObserver viewTreeObserver = endOfGameText.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Margins depend on measured sizes, so they are set in a layout listener. The
                // listener removes itself on the first call, so the margins are set once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            if (BoardGraphicManager.portrait) {
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this)
                                        .getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1)
                                        + (BoardGraphicManager.getOffset(0)
                                        - BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getWidth()) / 2;
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this)
                                        .getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1)
                                        + BoardGraphicManager.marginForCardHeightInPixel;
                            } else {
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this)
                                        .getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1)
                                        + BoardGraphicManager.getOffset(0);
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this)
                                        .getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1)
                                        + (BoardGraphicManager.getDimension(0)
                                        - BoardGameFragment.getEndOfGameText(BoardGameFragment.this).getWidth()) / 2;
                                BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).setPivotX(0.0F);
                                BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).setPivotY(0.0F);
                                ObjectAnimator animator = ObjectAnimator.ofFloat(
                                        BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this), "rotation",
                                        new float[]{90.0F});
                                animator.setDuration(0L);
                                animator.start();
                            }
                            BoardGameFragment.getEndOfGameLayout(BoardGameFragment.this).requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            ViewTreeObserver buttonLayoutObserver = buttonLayout.getViewTreeObserver();
            if (buttonLayoutObserver.isAlive()) {
                buttonLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            BoardGameFragment.getButtonLayout(BoardGameFragment.this).getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            if (BoardGraphicManager.portrait) {
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this)
                                        .getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(20, 4,
                                        BoardGameFragment.getButtonLayout(BoardGameFragment.this).getWidth());
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this)
                                        .getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(20, 4,
                                        BoardGameFragment.getButtonLayout(BoardGameFragment.this).getHeight());
                            } else {
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this)
                                        .getLayoutParams()).leftMargin = BoardGraphicManager.getPositionX(7, 4, -1)
                                        + BoardGameFragment.getButtonLayout(BoardGameFragment.this).getHeight();
                                ((RelativeLayout.LayoutParams) BoardGameFragment.getButtonLayout(BoardGameFragment.this)
                                        .getLayoutParams()).topMargin = BoardGraphicManager.getPositionY(7, 4, -1)
                                        + (BoardGraphicManager.getDimension(0)
                                        - BoardGameFragment.getButtonLayout(BoardGameFragment.this).getWidth()) / 2;
                                BoardGameFragment.getButtonLayout(BoardGameFragment.this).setPivotX(0.0F);
                                BoardGameFragment.getButtonLayout(BoardGameFragment.this).setPivotY(0.0F);
                                ObjectAnimator animator = ObjectAnimator.ofFloat(
                                        BoardGameFragment.getButtonLayout(BoardGameFragment.this), "rotation",
                                        new float[]{90.0F});
                                animator.setDuration(0L);
                                animator.start();
                            }
                            BoardGameFragment.getButtonLayout(BoardGameFragment.this).requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            ObjectAnimator endOfGameFadeIn = ObjectAnimator.ofFloat(endOfGameLayout, "alpha", new float[]{0.0F, 1.0F});
            // Set to transparent before the fade starts, so the panel does not flash at full
            // opacity for one frame.
            buttonLayout.setAlpha(0.0F);
            // Continue stays hidden during the fade. The action button is shown only when the fade
            // ends.
            continueButton.setVisibility(View.GONE);
            ObjectAnimator buttonLayoutFadeIn = ObjectAnimator.ofFloat(buttonLayout, "alpha", new float[]{0.0F, 1.0F});
            AnimatorSet set = new AnimatorSet();
            set.setDuration(TimingConfig.getInstance().scaleDuration(500));
            set.playTogether(endOfGameFadeIn, buttonLayoutFadeIn);
            animationSets.add(set);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // An AnimatorSet also reports end after being cancelled. This check keeps
                        // a teardown cancel from showing buttons or starting the multiplayer end.
                        if (BoardGameFragment.this.isStopped) {
                            return;
                        }
                        DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto isMultiplayer: "
                                + StateGameManager.getInstance().isMultiplayer());
                        DebugLog.log("BoardGameFragment raccogliereLeRimanentiCarteNelloScarto isFineMultiplayerVolontarioBooblean: "
                                + GoogleGameManager.getInstance().removeGame);
                        if (StateGameManager.getInstance().isMultiplayer()) {
                            // getFlag yields a Boolean that is unboxed here, so the flag must be
                            // present when flags are active.
                            if (StateGameManager.getInstance().getGameState().getBooleanValue("inizio_partita_multiplayer")
                                    && !StateGameManager.getInstance().isMultiplayer()) {
                                BoardGameFragment.this.hideReadyButton();
                            } else if (!StateGameManager.getInstance().getGameState().getBooleanValue("inizio_partita_multiplayer")
                                    || GoogleGameManager.getInstance().getGameVariant() != 12) {
                                BoardGameFragment.handleMultiplayerEnd(BoardGameFragment.this);
                            }
                        } else {
                            BoardGameFragment.this.hideReadyButton();
                        }
                        BoardGameFragment.getActionButton(BoardGameFragment.this).setVisibility(View.VISIBLE);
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
            continueButton.setVisibility(View.GONE);
            // The new-game button is shown only when the FINE_PARTITA flag is set. That flag must
            // be present, or booleanValue throws into the catch.
            actionButton.setVisibility(
                    StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA").booleanValue() ? 0 : 8);
            // Goes through the same click path as a user tap on continue.
            onClick(continueButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageView imageViewDeckcard;

    /**
     * Always returns true, so every touch counts as consumed, including a null card and any
     * failure caught below.
     */
    public final boolean handleCardTouch(StateGameManager.Card view){
      if (view==null) return true;// Per riga nulla.
      try{
        // Carta cliccabile in posizione 4: azione base.
        if (view.isClickable() && view.getPosition() == 4){
          onClick(view);
          return true;
        }

        // Solo le carte in mano proseguono.
        if(!view.getDragAndDrop()){
          return true;
        }

        DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: "
            + CardFormatter.symbolName(view.getNumber()) + " "
            + CardFormatter.seedName(view.getSeed()));
        DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag pozzoCardOutTableBoardGameLinearLayout.isClickable(): "+cardOutTableLayout.isClickable());
        DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag pozzoCardInTableBoardGameLinearLayout.isClickable(): "+cardInTableLayout.isClickable());

        // Se viene toccata una carta del mazzo scoperto (posizione 7)
        // applico i click corrispondenti al LinearLayout dei mazzi.
        if( view.getPosition() == 7 ){

          DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: DISCOVERED_DECK_TABLE_POSITION");

          // The discard pile wins when both piles are clickable; if neither is, the touch falls
          // through to the card's own click.
          if (cardOutTableLayout.isClickable()) {
            DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: pozzoCardOutTableBoardGameLinearLayout.isClickable");
            onClick(cardOutTableLayout);
            return true;
          }
          if (cardInTableLayout.isClickable()) {
            DebugLog.debug("BoardGameFragment createDragAndDropCardView onTouchOnDrag card: pozzoCardInTableBoardGameLinearLayout.isClickable");
            onClick(cardInTableLayout);
            return true;
          }
        }

        onClick(view);
      }catch(Exception e){
        e.printStackTrace();
      }
      return true;
    }// FINE onTouch

    /** Recupero l'oggetto "Card" (game.manager) dall'array "cards".
     * @param cardNumber Indice della carta nell'array.
     * @return Null se non trovata, altrimenti la carta.
     *  */
    public StateGameManager.Card getCardAt(int cardNumber) {
      if (cardNumber >= 0) {
        try {
          // The field is read once, so the null check, the length check and the access all use the
          // same array. A negative index, an out-of-range index or a missing array gives null.
          StateGameManager.Card[] cards = this.cards;
          if (cards != null && cardNumber < cards.length) {
            return cards[cardNumber];
          }
        }
        catch(Exception e){
            Log.e("Scala40","Exception BoardGameFragment getCardView");
            e.printStackTrace();
        }
      }
      return null;
    } // fine get object Card

    public final List getPlayerCards(byte playerId) {
      // Null when the manager has no game for this player.
      if (StateGameManager.getInstance().getPlayerGame(playerId)==null )
      {
        return null;
      }
      return  StateGameManager.getInstance().getPlayerGame(playerId).getCards();
    } // fine getPlayerCards (byte)

    /**
     * Cancella le Toast altrimenti restano sullo schermo.
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden){
      // Toasts are cancelled before the superclass call so none stays on screen.
      if (firstToast!=null) firstToast.cancel();
      if (secondToast!=null) secondToast.cancel();
      if (thirdToast!=null) thirdToast.cancel();
      super.onHiddenChanged(hidden);
    }

    /** Crea la doppia animazione per simulare
     * un "flip".
     * @param view
     */
    public final AnimatorSet createFlipAnimation(View view ){

      float rotationFrom = 0.0f;
      float rotationTo = 0.0f;

      try{
        // The zero-length fade-out hides the view at once. With the base values, 75 against 150,
        // the fade-in brings it back halfway through the turn, at -90 degrees, when the card is
        // edge-on.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f );
        fadeOut.setDuration(0);

        ObjectAnimator rotateAnimator = null;
          // Portrait turns around the Y axis and landscape around X; both go from -180 to 0.
          if( BoardGraphicManager.portrait == true ){
          rotationFrom = -180;
          rotationTo = 0;
          rotateAnimator = ObjectAnimator.ofFloat(view, "rotationY", rotationFrom,rotationTo );
        }
        else{
            rotationFrom = -180;
            rotationTo = 0;
          rotateAnimator = ObjectAnimator.ofFloat(view,
                "rotationX", rotationFrom, rotationTo);
        }

        rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotateAnimator.setDuration(TimingConfig.getInstance().scaleDuration(150));

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f );
        fadeIn.setStartDelay(TimingConfig.getInstance().scaleDuration(75));
        fadeIn.setDuration(0);

        AnimatorSet animatorSetRotator = new AnimatorSet();
        animatorSetRotator.playTogether(fadeOut, rotateAnimator, fadeIn);
        return animatorSetRotator;
      }catch (Exception e){
        e.printStackTrace();
        // Callers get null instead of an animation when building fails.
        return null;
      }
    }// fine createFlipAnimation

    /**
     * Dialog button presses are ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
