/*
 * Plays matches against the computer on MainActivity's board through BoardGameFragment.onClick,
 * the handler a tap reaches. pauseFrames resets the game state, the stock and the settings (four
 * players, speed 100) before each test. startSavedMatch stores a fixed game state in preferences
 * so the board continues a known deal. until steps the clock one frame at a time until a condition
 * holds. personsTurn waits for seat 2's turn with no deal or placement running, and play taps
 * cards and then a target. The tests cover a round to its count, the 40-point opening, refused
 * discards, the discard card given back, a quick game to its end, and a table orientation change
 * during a computer turn.
 */
package it.dt.scala40.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import it.dt.scala40.model.StateGameManager;
import unnamed.BoardGameFragment;
import unnamed.PlayModeDialog;
import unnamed.TimingConfig;

/** A match against the computer as the person plays it on the board that MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class MatchFlowTest {

    private final StateGameManager sgm = StateGameManager.getInstance();
    /**
     * The same default preferences that SettingsActivity writes, so changes made here reach the
     * app's settings.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BoardGameFragment board;

    @Before
    public void pauseFrames() {
        sgm.getGameState().reset();
        // The board's hints blink for ever: frames follow the clock only, so the looper can go idle.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        // clear removes keys left by earlier tests, including any saved game, so only what a test
        // writes itself is continued.
        settings.edit().clear().putString("TypePlayerNumber", "4").putInt("SpeedGame", 100).commit();
        SettingsActivity.initSettings(settings);
        TimingConfig.getInstance().setSpeed(100);
        // The engine's piles are singletons: an empty stock means no game in progress.
        StateGameManager.DrawPile.getInstance().reset();
    }

    @After
    public void closeBoard() {
        // The cards are the engine's views: the board gives them back when it closes.
        controller.pause().stop().destroy();
    }

    /**
     * The final check is returned so callers can assert on it. A condition that is already true
     * runs no frame, and 3000 frames amount to 48 s of clock.
     */
    private static boolean until(BooleanSupplier done, int frames) {
        // One frame at a time: an animator ends only on a frame after its first one.
        for (int frame = 0; frame < frames && !done.getAsBoolean(); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        return done.getAsBoolean();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragment may attach a few frames after setup, so the wait allows up to 10 frames.
        until(() -> activity.boardGameFragment != null, 10);
        board = activity.boardGameFragment;
    }

    /** A saved match (seed 14, the left seat deals, the person plays first) that the start continues. */
    private void startSavedMatch() {
        // A fixed seed, dealer and turn make every run deal the same cards, and the card numbers
        // the tests pass to card depend on that.
        sgm.newMatch(201, 4);
        StateGameManager.StateGame state = sgm.getGameState();
        state.setStringValue("seed_carte", "14");
        state.setIntegerValue("giocatore_mazziere", 1);
        state.setIntegerValue("giocatore_di_turno", 2);
        // The state is saved as three JSON maps, one per value type, which the start reads to
        // continue the match.
        settings.edit().putString("statoDiGiocoStringMap", state.stringMapToJson())
                .putString("statoDiGiocoBooleanMap", state.booleanMapToJson())
                .putString("statoDiGiocoIntegerMap", state.integerMapToJson()).commit();
        // newMatch filled the stock, so it is emptied again: an empty stock means no game in
        // memory, and the saved one is continued.
        StateGameManager.DrawPile.getInstance().reset();
        start();
    }

    /** The person's turn has come (or the round has ended); true for the turn. */
    private boolean personsTurn() {
        // The wait also stops when the round ends, and the caller then gets false; otherwise it
        // waits up to 3000 frames for seat 2 with both the deal and the placement finished.
        until(() -> sgm.getGameState().isRoundEnded() || sgm.getPlayerOnTurn() == 2 && !board.dealInProgress && !board.cardsPlaced, 3000);
        return !sgm.getGameState().isRoundEnded();
    }

    private void drawFromStock() {
        board.onClick(board.talloneLayout);
        until(() -> false, 60);
        // 13 dealt cards plus the one drawn make 14.
        assertEquals(14, sgm.getPlayerGame((byte) 2).getCardCount());
    }

    private StateGameManager.Card card(int number) {
        for (Object card : board.getPlayerCards((byte) 2)) {
            if (((StateGameManager.Card) card).getNumber() == number) {
                return (StateGameManager.Card) card;
            }
        }
        // null when seat 2 does not hold the number, which only the fixed deal of startSavedMatch
        // prevents.
        return null;
    }

    /** The person taps the cards (selected), then the discard pile or the table. */
    private void play(int target, StateGameManager.Card... cards) {
        for (StateGameManager.Card card : cards) {
            // Each tap selects a card, and the tap on the target then acts on all the selected
            // cards together.
            board.onClick(card);
        }
        board.onClick(activity.findViewById(target));
        // 80 frames, about 1.3 s of clock, let the move's animation and the board's answer finish.
        until(() -> false, 80);
    }

    /** Draws, then discards the hand's cards in order until one is taken; the refusals are dismissed. */
    private void drawAndDiscard() {
        drawFromStock();
        // A copy is taken, because the hand changes once a discard is taken.
        for (Object card : new ArrayList<>(board.getPlayerCards((byte) 2))) {
            play(R.id.pozzoCardInTableBoardGameLL, (StateGameManager.Card) card);
            // The turn has moved on, so the discard was accepted.
            if (sgm.getPlayerOnTurn() != 2) {
                break;
            }
            // Refused: the error dialog is closed and the card deselected, so the next attempt
            // discards one card only.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            ((StateGameManager.Card) card).setSelect(false);
        }
        // 14 cards minus the one discarded leaves 13.
        assertEquals(13, board.getPlayerCards((byte) 2).size());
    }

    @Test
    public void aRoundIsPlayedFromTheStartToTheCountAndTheNextRound() {
        startSavedMatch();
        int personTurns = 0;
        while (personsTurn()) {
            // The turn counter before the person plays; the check below expects it 4 higher at the
            // next turn, one step for each of the four seats.
            int turn = sgm.getGameState().getIntegerValue("turno_di_gioco");
            drawAndDiscard();
            personTurns++;
            // The three computer seats play their turns before the person's next one.
            assertTrue(!personsTurn() || sgm.getGameState().getIntegerValue("turno_di_gioco") == turn + 4);
        }
        // The round lasted at least two of the person's turns.
        assertTrue(personTurns >= 2);
        // Up to 1500 frames for the continue button to show with its layout fully faded in.
        assertTrue(until(() -> board.continueButton.isShown() && board.buttonLayout.getAlpha() == 1f, 1500));
        StateGameManager.Score score = StateGameManager.Score.getInstance();
        assertTrue(score.getBottomPoints() > 0);
        board.onClick(board.continueButton);
        // Continuing deals the next round, and the points of the first round stay on the score.
        assertTrue(until(() -> !sgm.getGameState().isRoundEnded() && !board.dealInProgress, 3000));
        assertEquals(13, board.getPlayerCards((byte) 2).size());
        assertTrue(score.getBottomPoints() > 0);
    }

    @Test
    public void anOpeningBelow40WaitsAndAt40GoesOnTheTableThenAFittingDiscardIsRefused() {
        startSavedMatch();
        assertTrue(personsTurn());
        drawFromStock();
        // Three tens (30): staged, but the opening cannot be confirmed yet.
        play(R.id.centerTableBoardGame, card(10), card(40), card(55));
        assertTrue(board.cancelButton.isShown());
        assertFalse(board.cancelButton.isEnabled());
        // The staged opening counts 10 + 10 + 10 = 30, below the 40 needed.
        assertEquals("30", board.deckCountText.getText().toString().trim());
        // 4 5 6 of spades (15) bring it to 45: confirmed, both groups go onto the table.
        play(R.id.centerTableBoardGame, card(49), card(50), card(51));
        assertTrue(board.cancelButton.isEnabled());
        // Once the total reaches 40, the same button confirms: tapping it moves both groups onto
        // the table.
        board.onClick(board.cancelButton);
        until(() -> false, 60);
        assertEquals(2, StateGameManager.Board.getInstance().getGroupCards().size());
        // 14 cards minus the six placed leaves 8.
        assertEquals(8, board.getPlayerCards((byte) 2).size());
        // The 7 of spades fits 4 5 6: the discard is refused and the person is told.
        play(R.id.pozzoCardInTableBoardGameLL, card(52));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.error_discard_attaches_to_table),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(8, board.getPlayerCards((byte) 2).size());
        // The refused discard leaves the turn with seat 2.
        assertEquals(2, sgm.getPlayerOnTurn());
    }

    @Test
    public void theDiscardCardTakenAndGivenBackLeavesTheDrawFromTheStock() {
        startSavedMatch();
        assertTrue(personsTurn());
        // The discard pile's top card is taken, then discardButton gives it back.
        board.onClick(StateGameManager.DiscardPile.getInstance().getTopCard());
        assertTrue(until(() -> board.discardButton.isShown(), 100));
        board.onClick(board.discardButton);
        // Back at the draw step: both piles take a tap and the person is asked to draw.
        assertTrue(until(() -> board.talloneLayout.isClickable(), 100));
        assertTrue(board.cardOutTableLayout.isClickable());
        assertEquals(activity.getString(R.string.prendi_carta_bottom_giocatore), board.statusText.getText().toString().trim());
        // The draw from the stock still works and ends with 14 cards.
        drawFromStock();
    }

    @Test
    public void aDiscardWithAnOpeningStagedTakesTheOpeningBackToTheHandFirst() {
        startSavedMatch();
        assertTrue(personsTurn());
        drawFromStock();
        play(R.id.centerTableBoardGame, card(10), card(40), card(55));
        // With only 30 staged, discarding first takes the three tens back: 14 − 1 leaves 13 in
        // hand, and the turn passes.
        play(R.id.pozzoCardInTableBoardGameLL, card(52));
        assertTrue(StateGameManager.OpenBoard.getInstance().getGroupCards().isEmpty());
        assertFalse(board.aperturaLayout.isShown());
        assertEquals(13, board.getPlayerCards((byte) 2).size());
        assertTrue(sgm.getPlayerGame((byte) 2).getCards().containsAll(java.util.Arrays.asList(card(10), card(40), card(55))));
        assertTrue(sgm.getPlayerOnTurn() != 2);
    }

    @Test
    public void aQuickGameChosenAtTheStartEndsAfterItsRoundWithTheWinnerShown() {
        // No saved match, so the start shows PlayModeDialog.
        start();
        Dialog playMode = ShadowDialog.getLatestDialog();
        assertTrue(playMode.isShowing());
        playMode.findViewById(R.id.partitaVeloceButton).performClick();
        // Picking a quick game closes the dialog and deals at once.
        assertFalse(playMode.isShowing());
        while (personsTurn()) {
            drawAndDiscard();
        }
        assertTrue(until(() -> board.continueButton.isShown() && board.buttonLayout.getAlpha() == 1f, 1500));
        board.onClick(board.continueButton);
        // The cards go back to the discard pile, then the match's result and the new-game button.
        assertTrue(until(() -> board.endOfGameLayout.getAlpha() == 1f && board.actionButton.isShown(), 600));
        assertTrue(sgm.getGameState().isMatchEnded());
        StateGameManager.Score score = StateGameManager.Score.getInstance();
        assertEquals(activity.getString(score.isBottomWon() ? R.string.winner_summary_score : R.string.lose_summary_score),
                board.endOfGameText.getText().toString());
        // The finished match is counted once in the statistics preferences.
        assertEquals(1, activity.getSharedPreferences("statistics", Context.MODE_PRIVATE).getInt("stat_general_match", 0));
        // New game: the stock is gathered and PlayModeDialog asks for the next match.
        board.onClick(board.actionButton);
        // The dialog must be a new PlayModeDialog, not the one from the start.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof PlayModeDialog && ShadowDialog.getLatestDialog() != playMode, 300));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTableTurnedInTheSettingsDuringAComputerTurnLeavesOneTurnInPlay() {
        startSavedMatch();
        assertTrue(personsTurn());
        // After the person's discard, the next seat is playing its turn.
        drawAndDiscard();
        // The next seat is playing its turn on the board when the person turns the table in the settings.
        board.getView().findViewById(R.id.opzioniRapideImageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.impostazioniOpzioniRapideButton).performClick();
        // The board is paused while the settings screen, built from the intent the quick option
        // started, is open.
        controller.pause();
        org.robolectric.android.controller.ActivityController<SettingsActivity> screen =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The new orientation is committed while the settings screen is up, then the board
        // resumes.
        settings.edit().putString("TypeOrientationTable", activity.getString(R.string.type_horizonatal_orientation_table)).commit();
        screen.pause().stop().destroy();
        controller.resume();

        // The round is dealt again on the new board; the old board's animations no longer play the turn.
        board = activity.boardGameFragment;
        // The seat on turn is kept: the wait ends when the deal finishes or the turn moves, and
        // the turn must not have moved in the meantime.
        int seat = sgm.getPlayerOnTurn();
        assertTrue(until(() -> !board.dealInProgress || sgm.getPlayerOnTurn() != seat, 3000));
        assertEquals(seat, sgm.getPlayerOnTurn());
        assertTrue(personsTurn());
        // The person's next turn still plays normally on the new board.
        drawFromStock();
    }
}
