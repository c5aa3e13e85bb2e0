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
    public TextView levelBottomPlayerText;
    public CountDownTimer actionTimer;
    public TextView levelLeftPlayerText;
    public CountDownTimer pauseTimer;
    public TextView levelTopPlayerText;
    public CountDownTimer autoPlayTimer;
    public TextView levelRightPlayerText;
    public CountDownTimer turnTimer;
    public FrameLayout bottomFrame;
    public CountDownTimer dealTimer;
    public FrameLayout leftFrame;
    public CountDownTimer blinkTimer;
    public FrameLayout topFrame;
    public InfoDialog infoDialog;
    public FrameLayout rightFrame;
    public JollyCardOptionsDialog jollyOptionsDialog;
    public CustomTextView gameModeText;
    public AiPlayer aiPlayer;
    public ObjectAnimator flipBottomAnim;
    public ImageView boardImageA;
    public ObjectAnimator flipLeftAnim;
    public ImageView boardImageB;
    public ObjectAnimator flipTopAnim;
    public ImageView boardImageC;
    public ObjectAnimator arrowAnimator;
    public ImageView bottomCardImage;
    public RelativeLayout tableLayout;
    public TextView cardCountTopText;
    public LinearLayout aperturaLayout;
    public TextView cardCountLeftText;
    public LinearLayout cardInTableLayout;
    public TextView bottomPlayerLabel;
    public LinearLayout cardOutTableLayout;
    public TextView cardCountTalloneText;
    public LinearLayout boardHandLayout;
    public TextView deckCountText;
    public LinearLayout bottomPlayerLayout;
    public TextView bottomScoreLabel;
    public LinearLayout endOfGameLayout;
    public TextView bottomNameText;
    public LinearLayout actionLayout;
    public TextView chiusuraValueLeftText;
    public TextView chiusuraValueRightText;
    public TextView bottomScoreValue;
    public TextView leftPlayerCardsView;
    public GameDialog gameDialog;
    public TextView rightPlayerCardsView;
    public TextView bottomPlayerCardsView;
    public StateGameManager.Card[] cards;
    public TextView endOfGameText;
    public ImageView cardBackImage;
    public MainActivity mainActivity;
    public ImageView deckImage;
    public ImageView deckImage2;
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
    public GameController gameController;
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
     * Raw List; it holds cards placed on the table and is never reassigned.
     */
    public final List cardsOnTable;
    public boolean humanTurn;
    public boolean dealingInProgress;
    public boolean canDiscard;
    public String currentPlayerName;
    public boolean drawAnimationActive;
    public boolean animationRunning;
    public boolean cardsVisibleToPlayer;
    public boolean animating;
    public boolean animationsEnabled;
    public boolean discardArrowStopped;
    public StateGameManager.Card acquiredDiscardCard;
    public StateGameManager.Card lastDiscard;
    public int cardWidth;
    public int cardHeight;
    public int bottomScore;
    public int leftScore;
    public int cardsDealt;
    public int bottomPosition;
    public int bottomScoreY;
    public int leftScoreY;
    public int leftPlayerSlot;
    public int rightPlayerSlot;
    public boolean cardsPlaced;
    public int moveCounter;
    public int currentPlayer;
    public int animationCounter;
    public int lastPosition;
    public boolean sortLocked;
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
        cardWidth = 0;
        cardHeight = 0;
        bottomScore = 0;
        leftScore = 0;
        cardsDealt = 0;
        bottomPosition = 0;
        bottomScoreY = 0;
        leftScoreY = 0;
        leftPlayerSlot = 0;
        rightPlayerSlot = 0;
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
     * member. Several names differ from the member they touch; this one returns rightPlayerName,
     * so check the field before reusing an accessor.
     */
    public static CustomTextView getTopCardText(BoardGameFragment fragment) {
        return fragment.rightPlayerName;
    }

    public static void callShowCard(BoardGameFragment fragment, StateGameManager.Card card) {
        fragment.addSelectedCardsToTable(card);
    }

    public static CustomTextView getBottomCardText(BoardGameFragment fragment) {
        return fragment.topPlayerName;
    }

    /**
     * All seven arguments go unchanged and in the same order to animateReorderBottomCards.
     */
    public static void callUpdateState(BoardGameFragment fragment, boolean flag1, boolean flag2, int value1, int value2, int value3, boolean flag3, String text) {
        fragment.animateReorderBottomCards(flag1, flag2, value1, value2, value3, flag3, text);
    }

    public static ImageButton getHelpButton(BoardGameFragment fragment) {
        return fragment.sortButton;
    }

    public static void callRemoveCard(BoardGameFragment fragment, StateGameManager.Card card) {
        fragment.removeCard(card);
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
     * Returns bottomPlayerPhoto, while getBottomProgress returns topPlayerPhoto.
     */
    public static SquareProgressBar getTopProgress(BoardGameFragment fragment) {
        return fragment.bottomPlayerPhoto;
    }

    public static void callAnimateMelds(BoardGameFragment fragment, List list, int value1, int value2, int value3) {
        fragment.showRemainingCards(list, value1, value2, value3);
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

    public static ObjectAnimator getFlipBottomAnim(BoardGameFragment fragment) {
        return fragment.flipBottomAnim;
    }

    public static SquareProgressBar getBottomProgress(BoardGameFragment fragment) {
        return fragment.topPlayerPhoto;
    }

    public static void callRefreshScore(BoardGameFragment fragment, int x, int y) {
        fragment.handleDefaultDrop(x, y);
    }

    public static ObjectAnimator getFlipLeftAnim(BoardGameFragment fragment) {
        return fragment.flipLeftAnim;
    }

    public static ImageButton getUndoButton(BoardGameFragment fragment) {
        return fragment.discardButton;
    }

    public static void callAnimateCard(BoardGameFragment fragment, StateGameManager.Card card, int x, int y) {
        fragment.handleCardDrop(card, x, y);
    }

    public static ObjectAnimator getFlipTopAnim(BoardGameFragment fragment) {
        return fragment.flipTopAnim;
    }

    public static LinearLayout getLeftMeldLayout(BoardGameFragment fragment) {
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
     * Returns arrowAnimator. There is no separate right flip animator field.
     */
    public static ObjectAnimator getFlipRightAnim(BoardGameFragment fragment) {
        return fragment.arrowAnimator;
    }

    public static LinearLayout getTopMeldLayout(BoardGameFragment fragment) {
        return fragment.cardOutTableLayout;
    }

    public static void callSetInputEnabled(BoardGameFragment fragment, boolean clickable) {
        fragment.setBottomCardsClickable(clickable);
    }

    public static CustomButton getDrawButton(BoardGameFragment fragment) {
        return fragment.jollyButton;
    }

    public static ImageView getDiscardPileImage(BoardGameFragment fragment) {
        return fragment.deckImage2;
    }

    public static void callSetButtons(BoardGameFragment fragment, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        fragment.setIndicationMessage(flag1, flag2, flag3, flag4);
    }

    public static boolean isCanDiscard(BoardGameFragment fragment) {
        return fragment.canDiscard;
    }

    public static TextView getRoundView(BoardGameFragment fragment) {
        return fragment.rightPlayerCardsView;
    }

    public static String callFormatList(BoardGameFragment fragment, List list) {
        return fragment.formatCardList(list);
    }

    public static ImageButton getMenuButton(BoardGameFragment fragment) {
        return fragment.aperturaCancelButton;
    }

    public static TextView getPointsView(BoardGameFragment fragment) {
        return fragment.leftPlayerCardsView;
    }

    public static void callOnRoundEnd(BoardGameFragment fragment) {
        fragment.onRoundEnd();
    }

    public static ImageButton getBackButton(BoardGameFragment fragment) {
        return fragment.cancelButton;
    }

    public static TextView getHandView(BoardGameFragment fragment) {
        return fragment.bottomPlayerCardsView;
    }

    public static void callStartRound(BoardGameFragment fragment) {
        fragment.startRound();
    }

    public static LinearLayout getBottomMeldLayout(BoardGameFragment fragment) {
        return fragment.aperturaLayout;
    }

    public static TextView getRightNameView(BoardGameFragment fragment) {
        return fragment.bottomScoreValue;
    }

    public static void callSetTimers(BoardGameFragment fragment, boolean flag1, boolean flag2) {
        fragment.showRoundSummary(flag1, flag2);
    }

    public static LinearLayout getBottomHandLayout(BoardGameFragment fragment) {
        return fragment.bottomPlayerLayout;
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

    public static LinearLayout getTopHandLayout(BoardGameFragment fragment) {
        return fragment.actionLayout;
    }

    public static ImageView getCardBackImage(BoardGameFragment fragment) {
        return fragment.cardBackImage;
    }

    public static ImageView getDiscardImage(BoardGameFragment fragment) {
        return fragment.boardImageB;
    }

    public static LinearLayout getRightMeldLayout(BoardGameFragment fragment) {
        return fragment.boardHandLayout;
    }

    public static ImageView getMeldImage(BoardGameFragment fragment) {
        return fragment.boardImageC;
    }

    public static TextView getTopScoreView(BoardGameFragment fragment) {
        return fragment.deckCountText;
    }

    public static ImageView getDeckImage(BoardGameFragment fragment) {
        return fragment.boardImageA;
    }

    public static TextView getBottomNameView(BoardGameFragment fragment) {
        return fragment.bottomNameText;
    }

    public static boolean isDiscardHighlighted(BoardGameFragment fragment) {
        return fragment.cardsPlaced;
    }

    public static TextView getLeftNameView(BoardGameFragment fragment) {
        return fragment.chiusuraValueLeftText;
    }

    public static StateGameManager.Card getSelectedCard(BoardGameFragment fragment) {
        return fragment.acquiredDiscardCard;
    }

    public static TextView getTopNameView(BoardGameFragment fragment) {
        return fragment.chiusuraValueRightText;
    }

    public static RelativeLayout getTableLayout(BoardGameFragment fragment) {
        return fragment.tableLayout;
    }

    public static TextView getRightScoreView(BoardGameFragment fragment) {
        return fragment.bottomScoreLabel;
    }

    public static TextView getDiscardCountView(BoardGameFragment fragment) {
        return fragment.cardCountLeftText;
    }

    /**
     * Reads leftPlayerSlot; setSeatCount writes the same field.
     */
    public static int getSeatCount(BoardGameFragment fragment) {
        return fragment.leftPlayerSlot;
    }

    public static TextView getBottomScoreView(BoardGameFragment fragment) {
        return fragment.bottomPlayerLabel;
    }

    /**
     * Reads leftScoreY; setRoundCount writes the same field.
     */
    public static int getRoundCount(BoardGameFragment fragment) {
        return fragment.leftScoreY;
    }

    public static TextView getLeftScoreView(BoardGameFragment fragment) {
        return fragment.cardCountTalloneText;
    }

    /**
     * Reads rightPlayerSlot; setTurnCount writes the same field.
     */
    public static int getTurnCount(BoardGameFragment fragment) {
        return fragment.rightPlayerSlot;
    }

    public static TextView getDeckCountView(BoardGameFragment fragment) {
        return fragment.cardCountTopText;
    }

    /**
     * Reads bottomScoreY; setPassCount writes the same field.
     */
    public static int getPassCount(BoardGameFragment fragment) {
        return fragment.bottomScoreY;
    }

    public static CustomButton getDiscardButton(BoardGameFragment fragment) {
        return fragment.continueButton;
    }

    /**
     * Reads cardsDealt; setTopScore writes the same field.
     */
    public static int getTopScore(BoardGameFragment fragment) {
        return fragment.cardsDealt;
    }

    public static CountDownTimer getTurnTimer(BoardGameFragment fragment) {
        return fragment.turnTimer;
    }

    public static int getLeftScore(BoardGameFragment fragment) {
        return fragment.leftScore;
    }

    public static TextView getMessageView(BoardGameFragment fragment) {
        return fragment.bottomTimerText;
    }

    /**
     * Reads bottomPosition; setRightScore writes the same field.
     */
    public static int getRightScore(BoardGameFragment fragment) {
        return fragment.bottomPosition;
    }

    public static int getCurrentPlayer(BoardGameFragment fragment) {
        return fragment.currentPlayer;
    }

    public static int getBottomScore(BoardGameFragment fragment) {
        return fragment.bottomScore;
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

    public static void setCurrentPlayer(BoardGameFragment fragment, int value) {
        fragment.currentPlayer = value;
    }

    public static LinearLayout getLeftHandLayout(BoardGameFragment fragment) {
        return fragment.endOfGameLayout;
    }

    public static void setDrawCount(BoardGameFragment fragment, int value) {
        fragment.animationCounter = value;
    }

    public static TextView getScoreView(BoardGameFragment fragment) {
        return fragment.endOfGameText;
    }

    /**
     * Writes cardHeight.
     */
    public static void setDealerIndex(BoardGameFragment fragment, int value) {
        fragment.cardHeight = value;
    }

    public static ImageView getHelpImage(BoardGameFragment fragment) {
        return fragment.discardArrow;
    }

    public static void setAiPlayer(BoardGameFragment fragment, AiPlayer player) {
        fragment.aiPlayer = player;
    }

    public static ImageView getTurnIndicatorImage(BoardGameFragment fragment) {
        return fragment.arrowImage;
    }

    public static void setMainActivity(BoardGameFragment fragment, MainActivity activity) {
        fragment.mainActivity = activity;
    }

    public static AiPlayer getAiPlayer(BoardGameFragment fragment) {
        return fragment.aiPlayer;
    }

    public static void setSeatCount(BoardGameFragment fragment, int value) {
        fragment.leftPlayerSlot = value;
    }

    public static GameController getStatsHolder(BoardGameFragment fragment) {
        return fragment.gameController;
    }

    public static void setRoundCount(BoardGameFragment fragment, int value) {
        fragment.leftScoreY = value;
    }

    public static FrameLayout getRightFrame(BoardGameFragment fragment) {
        return fragment.rightFrame;
    }

    public static void setTurnCount(BoardGameFragment fragment, int value) {
        fragment.rightPlayerSlot = value;
    }

    public static FrameLayout getBottomFrame(BoardGameFragment fragment) {
        return fragment.bottomFrame;
    }

    public static void setPassCount(BoardGameFragment fragment, int value) {
        fragment.bottomScoreY = value;
    }

    public static FrameLayout getLeftFrame(BoardGameFragment fragment) {
        return fragment.leftFrame;
    }

    public static void setTopScore(BoardGameFragment fragment, int value) {
        fragment.cardsDealt = value;
    }

    public static FrameLayout getTopFrame(BoardGameFragment fragment) {
        return fragment.topFrame;
    }

    public static void setLeftScore(BoardGameFragment fragment, int value) {
        fragment.leftScore = value;
    }

    public static MainActivity getMainActivity(BoardGameFragment fragment) {
        return fragment.mainActivity;
    }

    public static void setRightScore(BoardGameFragment fragment, int value) {
        fragment.bottomPosition = value;
    }

    public static CustomTextView getCenterText(BoardGameFragment fragment) {
        return fragment.statusText;
    }

    public static void setBottomScore(BoardGameFragment fragment, int value) {
        fragment.bottomScore = value;
    }

    public static CustomTextView getMessageText(BoardGameFragment fragment) {
        return fragment.gameModeText;
    }

    /**
     * Writes cardWidth.
     */
    public static void setRoundIndex(BoardGameFragment fragment, int value) {
        fragment.cardWidth = value;
    }

    public static CustomTextView getRightCardText(BoardGameFragment fragment) {
        return fragment.bottomPlayerName;
    }

    public static void callSetFlag(BoardGameFragment fragment, boolean enabled) {
        fragment.setCardsEnabled(enabled);
    }

    public static CustomTextView getLeftCardText(BoardGameFragment fragment) {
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
            if (StateGameManager.StockPile.getInstance().getCardCount() == 0) {
                this.regenerateDrawPileAnimation(0, 1000, false);
            }

            // For the bottom player's turn only the first indication flag is set.
            this.setIndicationMessage(true, false, false, false);
            this.setBottomCardsClickable(true);
            this.enableTable(true);

            // Play hints are refreshed only when the player holds neither an acquired discard card
            // nor a last discard; otherwise the current indication is left as it is.
            if (this.acquiredDiscardCard == null && this.lastDiscard == null) {
                this.refreshPlayerHints(true, "ilGiocatoreBottomPuoCalareOScartareAnimazione");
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
}
