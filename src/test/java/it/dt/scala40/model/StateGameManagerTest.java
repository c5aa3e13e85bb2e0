/*
 * Robolectric tests that drive StateGameManager through whole turns and check the turn log, the
 * piles, the scores and the card layout. Each test first calls newMatch(101, 4) on the shared
 * singletons. The first test plays a round to its end, with seat 2 discarding in hand order. The
 * second stages an opening below and at 40 points, then checks which discards are refused. The
 * third checks where a third opening group is laid out on a landscape board.
 */
package it.dt.scala40.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import it.dt.scala40.model.StateGameManager.Board;
import it.dt.scala40.model.StateGameManager.Card;
import it.dt.scala40.model.StateGameManager.GameAction;
import it.dt.scala40.model.StateGameManager.GroupCard;
import it.dt.scala40.model.StateGameManager.PlayerGame;
import it.dt.scala40.model.StateGameManager.Score;
import it.dt.scala40.model.StateGameManager.StateGame;
import it.dt.scala40.model.StateGameManager.TurnLog;
import unnamed.BoardGraphicManager;
import unnamed.CardRules;

/** A round driven through StateGameManager the way the board screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class StateGameManagerTest {

    @Test
    public void roundIsPlayedUntilASeatClosesAndIsScored() {
        StateGameManager sgm = StateGameManager.getInstance();
        sgm.newMatch(101, 4);
        assertEquals(13, sgm.getPlayerGame((byte) 2).getCardCount());
        // Four seats of 13 cards are expected to leave 108 - 52 - 1 = 55 cards in the draw pile.
        assertEquals(108 - 4 * 13 - 1, StateGameManager.DrawPile.getInstance().size());
        boolean voidRound = false;
        // The loop stops when the round ends or turns out void, or after 2000 turns, so a round
        // that never closes cannot hang the test.
        for (int turn = 0; turn < 2000 && !sgm.getGameState().isRoundEnded() && !voidRound; turn++) {
            sgm.startTurnWithCardPick();
            // The test plays seat 2 itself, and completeTurn plays every other seat.
            if (sgm.getPlayerOnTurn() == 2) {
                Card drawn = sgm.addCardToBottomPlayer(1);
                assertNotNull(drawn);
                ArrayList<Card> hand = new ArrayList<>(sgm.getPlayerGame((byte) 2).getCards());
                // The drawn card is tried first, then the rest of the hand in order.
                hand.add(0, drawn);
                // Discards are tried one by one until the log holds a type 11 action; a refused
                // discard leaves its card in hand.
                for (int i = 0; i < hand.size() && TurnLog.getInstance().getActionByType(11) == null; i++)
                    sgm.removeCardFromBottomPlayer(hand.get(i).getIdCard(), true);
                // Drawing one card and discarding one leaves 13 cards.
                assertEquals(13, sgm.getPlayerGame((byte) 2).getCardCount());
            } else {
                sgm.completeTurn();
            }
            // A void round ends the loop without a winner, and the scoring checks below then
            // expect 0 points.
            voidRound = sgm.isNullMatch();
        }
        assertTrue(sgm.getGameState().isRoundEnded());
        PlayerGame bottom = sgm.getPlayerGame((byte) 2);
        // The hand's value is read before prepareTableForScoring runs.
        int bottomValue = CardRules.getInstance().getCardsValue(bottom.getCardNumbers());
        sgm.prepareTableForScoring();
        assertNotNull(TurnLog.getInstance().getActionByType(13));
        // A void round scores 0; otherwise the bottom seat scores the value left in its hand.
        assertEquals(voidRound ? 0 : bottomValue, Score.getInstance().getBottomPoints());
        if (!voidRound) {
            int closed = 0;
            // Exactly one seat, the one that closed, has no cards left.
            for (byte seat = 0; seat < 4; seat++)
                if (sgm.getPlayerGame(seat).getCardCount() == 0)
                    closed++;
            assertEquals(1, closed);
        }
    }

    @Test
    public void openingIsStagedBelowAndAt40ThenADiscardThatFitsIsRefused() {
        StateGameManager sgm = StateGameManager.getInstance();
        sgm.newMatch(101, 4);
        // Seat 2 is put on turn with an emptied hand and drawing disabled, so it holds only the
        // ten cards below.
        sgm.getGameState().setIntegerValue("giocatore_di_turno", 2);
        PlayerGame bottom = sgm.getPlayerGame((byte) 2);
        bottom.reset();
        bottom.setDrawEnabled(false);
        // J Q K of one suit (30), A 2 3 4 of another (10), then 10, 5 and 5
        int[] numbers = {11, 12, 13, 16, 17, 18, 19, 10, 35, 50};
        int[] ids = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            Card card = StateGame.getInstance().getCardByNumber(numbers[i]);
            bottom.addCard(card);
            ids[i] = card.getIdCard();
        }
        // J Q K alone is worth 30, so the group is only staged: the log's type 6 action carries 30
        // and the board stays empty.
        sgm.addCardsOnTheTable(new ArrayList<>(Arrays.asList(ids[0], ids[1], ids[2])), null, 0, false);
        GameAction staged = TurnLog.getInstance().getActionByType(6);
        assertNotNull(staged);
        assertEquals(30, staged.getJollyNumber());
        // Adding A 2 3 4, worth 10, brings the staged total to 40, and the board is still empty.
        sgm.addCardsOnTheTable(new ArrayList<>(Arrays.asList(ids[3], ids[4], ids[5], ids[6])), null, 0, false);
        assertEquals(40, TurnLog.getInstance().getActionByType(6).getJollyNumber());
        assertEquals(0, Board.getInstance().getGroupCards().size());

        // Both staged groups go to the board, leaving the 10 and the two 5s in hand.
        sgm.passOpeningCardsToTable();
        assertEquals(2, Board.getInstance().getGroupCards().size());
        assertEquals(3, bottom.getCardCount());

        // the 10 goes on J Q K: discarding it is refused and the turn stays
        sgm.removeCardFromBottomPlayer(ids[7], true);
        GameAction refused = TurnLog.getInstance().getActionByType(0);
        assertNotNull(refused);
        // This refusal is marked by subtype 2 of the type 0 action.
        assertEquals(2, refused.getSubType());
        assertNull(TurnLog.getInstance().getActionByType(11));
        assertTrue(bottom.containsCard(ids[7]));
        assertEquals(2, sgm.getPlayerOnTurn());

        // A 5 fits neither group, so the discard is accepted, tops the discard pile and passes the
        // turn to seat 3.
        sgm.removeCardFromBottomPlayer(ids[8], true);
        assertNotNull(TurnLog.getInstance().getActionByType(11));
        assertEquals(ids[8], StateGameManager.DiscardPile.getInstance().getTopCardId());
        assertEquals(3, sgm.getPlayerOnTurn());
    }

    @Test
    public void landscapeOpeningWrapsToANewColumnInsideItsArea() {
        // A 1280 by 720 board in landscape. The test's last line restores the other orientation
        // for the tests that follow.
        BoardGraphicManager.setGraphicParameters(1280, 720, 200, 300, 1, 1, 1);
        BoardGraphicManager.setTableOrientation(false);
        StateGameManager sgm = StateGameManager.getInstance();
        sgm.newMatch(101, 4);
        PlayerGame bottom = sgm.getPlayerGame((byte) 2);
        bottom.reset();
        bottom.setDrawEnabled(false);
        // Ranks 2 to 5 in suits 0, 1 and 2, plus a spare 5 of suit 3.
        int[] numbers = {2, 3, 4, 5, 17, 18, 19, 20, 32, 33, 34, 35, 50};
        for (int number : numbers)
            bottom.addCard(StateGame.getInstance().getCardByNumber(number));
        // Each four-card run is laid with addCardsOnTheTable, so three groups fill area 6.
        for (int g = 0; g < 3; g++) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (int i = 0; i < 4; i++)
                ids.add(StateGame.getInstance().getCardByNumber(numbers[g * 4 + i]).getIdCard());
            sgm.addCardsOnTheTable(ids, null, 0, false);
        }
        int top = BoardGraphicManager.getPositionY(6, -1, -1);
        int left = BoardGraphicManager.getPositionX(6, -1, -1);
        // The first group starts at area 6's left edge.
        GroupCard first = (GroupCard) StateGameManager.OpenBoard.getInstance().getGroupCards().get(0);
        GroupCard wrapped = (GroupCard) StateGameManager.OpenBoard.getInstance().getGroupCards().get(2);
        assertEquals(left, first.getCards().get(0).getLeftMargin());
        // The third group wraps: it restarts at the area's top, left of the origin, and its left
        // margin minus dimension 3 is no smaller than left minus dimension 1.
        assertEquals(top, wrapped.getCards().get(0).getTopMargin());
        assertTrue(wrapped.getCards().get(0).getLeftMargin() < left);
        assertTrue(wrapped.getCards().get(0).getLeftMargin() - BoardGraphicManager.getDimension(3) >= left - BoardGraphicManager.getDimension(1));
        BoardGraphicManager.setTableOrientation(true);
    }
}
