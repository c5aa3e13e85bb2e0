/*
 * Tests of the computer player's draw and discard choices on a fresh 101-point, four-seat match.
 * deal puts a chosen hand and discard-pile top on one seat and clears the turn log, so each check
 * starts from a known state. evaluateDrawSource records its draw in TurnLog, and the test reads
 * action type 2 for the source it used. chooseDiscard is called directly with hand card numbers
 * and the table's groups, and it returns the number to throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.model.StateGameManager.DiscardPile;
import it.dt.scala40.model.StateGameManager.GroupCard;
import it.dt.scala40.model.StateGameManager.PlayerGame;
import it.dt.scala40.model.StateGameManager.StateGame;
import it.dt.scala40.model.StateGameManager.TurnLog;

/** The computer player's draw choice and discard choice. */
@RunWith(RobolectricTestRunner.class)
public class GameLogicTest {

    /**
     * Resets the seat, the discard pile and the turn log before adding cards, so a second call in
     * the same test does not see the previous draw. The single discard number becomes the only
     * card and top of the pile.
     */
    private static void deal(PlayerGame seat, int discard, int... hand) {
        seat.reset();
        for (int number : hand)
            seat.addCard(StateGame.getInstance().getCardByNumber(number));
        DiscardPile.getInstance().reset();
        DiscardPile.getInstance().addCard(StateGame.getInstance().getCardByNumber(discard));
        TurnLog.getInstance().clear();
    }

    @Test
    public void botTakesTheDiscardOnlyWhenItMakesAGroup() {
        StateGameManager sgm = StateGameManager.getInstance();
        sgm.newMatch(101, 4);
        // no holding back after a round the bottom seat lost
        StateGame.getInstance().setBooleanValue("persa_ultima_smazzata_giocata_bottom", false);
        PlayerGame bot = sgm.getPlayerGame((byte) 0);
        // already opened (under 13 cards): the 7 makes 5 6 7, the 3 of another suit makes nothing
        deal(bot, 7, 5, 6, 24, 41, 57);
        GameLogic.getInstance().evaluateDrawSource(bot);
        // Source index 2 is what the log shows when the bot took the discard, and the 7 has moved
        // into its hand.
        assertEquals(2, TurnLog.getInstance().getActionByType(2).getSourceIndex());
        assertTrue(bot.getCardNumbers().contains(7));

        // Same hand, only the discard changes: with 33 on top the log shows source 1 and the
        // discard stays on the pile.
        deal(bot, 33, 5, 6, 24, 41, 57);
        GameLogic.getInstance().evaluateDrawSource(bot);
        assertEquals(1, TurnLog.getInstance().getActionByType(2).getSourceIndex());
        assertEquals(33, DiscardPile.getInstance().getTopCard().getNumber());
    }

    @Test
    public void discardKeepsTheCardThatFitsATableGroup() {
        StateGameManager.getInstance().newMatch(101, 4);
        GroupCard table = new GroupCard(1);
        for (int number : new int[]{25, 26, 27})
            table.addCard(StateGame.getInstance().getCardByNumber(number));
        // 28 goes on the table run, 5 6 7 is a run: the lone 48 is the discard
        List<Integer> hand = new ArrayList<>(Arrays.asList(28, 5, 48, 6, 7));
        // The table group 25 26 27 goes in as a one-element list. The bot keeps 28 for it and 5 6
        // 7 as a run, so 48, which fits neither, is the number returned.
        assertEquals(48, DiscardSelector.getInstance().chooseDiscard(hand, Collections.singletonList(table), false));
    }
}
