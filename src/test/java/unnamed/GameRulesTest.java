/*
 * Plain JUnit tests, with no Android runner, of three rule singletons working on lists of int card
 * values. GroupValidator.isValid accepts a set or a run. CombinationFinder.applySpecialValues
 * rewrites a group in place, placing the jolly and the ace. CardRules gives opening points for a
 * group and penalty points for loose cards. findGroupings and findGroupingsWith split a hand into
 * groups, and the test checks each group back against the validator and the point rules.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The rules of sets, runs, opening and penalty points as the model calls them. Values are
 * 15 * suit + rank; 0 is a free jolly, -v a jolly standing for v.
 */
public class GameRulesTest {
    private final GroupValidator validator = GroupValidator.getInstance();
    private final CardRules rules = CardRules.getInstance();
    private final CombinationFinder finder = CombinationFinder.getInstance();

    /**
     * Returns a mutable ArrayList, because applySpecialValues and the remove calls change lists in
     * place and a list from Arrays.asList alone has a fixed size.
     */
    private static List<Integer> list(Integer... values) {
        return new ArrayList<Integer>(Arrays.asList(values));
    }

    @Test
    public void sets() {
        assertTrue(validator.isValid(list(3, 18, 33)));
        assertTrue(validator.isValid(list(48, 3, 18, 33)));
        assertTrue(validator.isValid(list(3, 0, 33)));
        // 1 and 16 are aces of suits 0 and 1, and -31 is a jolly standing for 31, the ace of suit
        // 2, so this is a set of three aces.
        assertTrue(validator.isValid(list(1, 16, -31)));
        assertFalse("duplicate suit", validator.isValid(list(3, 18, 3)));
        assertFalse("five cards", validator.isValid(list(3, 18, 33, 48, 0)));
        assertFalse("too short", validator.isValid(list(3, 18)));
        assertFalse("two ranks", validator.isValid(list(3, 18, 34)));
        assertFalse("two jollies", validator.isValid(list(3, 0, 0)));
        // -18 stands for 18, the three of suit 1 that is already in the group, so the jolly
        // repeats a suit.
        assertFalse("jolly of a suit held", validator.isValid(list(3, 18, -18)));
    }

    @Test
    public void runs() {
        assertTrue(validator.isValid(list(6, 4, 5)));
        assertTrue(validator.isValid(list(4, 0, 6)));
        assertTrue(validator.isValid(list(4, 5, 0)));
        assertTrue("ace low", validator.isValid(list(1, 2, 3)));
        // 27 and 28 are the queen and king of suit 1 (ranks 12 and 13), and 16 is that suit's ace,
        // placed after the king.
        assertTrue("ace high", validator.isValid(list(27, 28, 16)));
        // 29 is rank 14 of suit 1, so -29 is a jolly standing for the ace after the king, as it
        // appears on the table.
        assertTrue("ace high on the table", validator.isValid(list(27, 28, -29, 26)));
        // 13 1 2 is king, ace, two of suit 0: a run may not wrap from the king back to the ace.
        assertFalse("round the corner", validator.isValid(list(13, 1, 2)));
        assertFalse("mixed suits", validator.isValid(list(4, 5, 21)));
        assertFalse("gap without jolly", validator.isValid(list(4, 6, 7)));
        // The jolly claims the 5 while the real 5 is also in the group.
        assertFalse("card the jolly stands for", validator.isValid(list(4, -5, 6, 5)));
        // All thirteen ranks plus a jolly make 14 cards, one more than a suit's run can hold.
        assertFalse("fourteen cards", validator.isValid(list(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 0)));
    }

    @Test
    public void specialValuesPlaceJollyAndAce() {
        List<Integer> run = list(13, 1, 0);
        finder.applySpecialValues(run);
        // In the run the ace moves to 14 after the king and the jolly becomes -12, the queen it
        // fills. In the set 7 22 37 are the sevens of suits 0, 1 and 2, so the jolly takes -22,
        // the missing suit 1. In both results the values are ordered by the card they stand for.
        assertEquals(list(-12, 13, 14), run);
        List<Integer> set = list(37, 7, 0);
        finder.applySpecialValues(set);
        assertEquals(list(7, -22, 37), set);
    }

    @Test
    public void openingValueAndPenalty() {
        // J Q K count 10 each, giving 30. The high ace counts 11, so 27 28 29 gives 31, while the
        // low ace counts 1, so 1 2 3 gives 6. Three aces give 33. A jolly counts as the card it
        // stands for, so -11 12 13 still gives 30.
        assertEquals(30, rules.getGroupValue(list(11, 12, 13)));
        assertEquals(31, rules.getGroupValue(list(27, 28, 29)));
        assertEquals(6, rules.getGroupValue(list(1, 2, 3)));
        assertEquals(33, rules.getGroupValue(list(1, 16, 31)));
        assertEquals(30, rules.getGroupValue(list(-11, 12, 13)));
        // Penalty on loose cards: jolly 25, ace 11, king 10, five 5, total 51.
        assertEquals(25 + 11 + 10 + 5, rules.getCardsValue(list(0, 1, 13, 5)));
    }

    @Test
    public void groupingsOfAHand() {
        List<Integer> hand = list(11, 12, 13, 26, 41, 56, 2, 0, 34, 36, 50);
        List<List<Integer>> groupings = finder.findGroupings(hand, true);
        int points = 0;
        int cards = 0;
        List<Integer> left = new ArrayList<Integer>(hand);
        for (List<Integer> grouping : groupings) {
            assertTrue(validator.isValid(grouping));
            points += rules.getGroupValue(grouping);
            cards += grouping.size();
            for (Integer value : grouping)
                assertTrue(left.remove(Integer.valueOf(value < 0 ? 0 : value)));
        }
        // J Q K, the three other jacks, and 4 jolly 6: two cards are left
        assertEquals(30 + 30 + 15, points);
        assertTrue(cards < hand.size());

        // a run of four cannot all be laid: one card is kept to discard
        assertEquals(3, finder.findGroupings(list(4, 5, 6, 7), false).get(0).size());

        // the jolly taken from the table with the hand: 5 6 jolly, jolly 22 37, 5 jolly 50
        assertEquals(Arrays.asList(list(-7, 22, 37), list(5, 6, -7), list(5, -20, 50)),
                finder.findGroupingsWith(0, list(5, 6, 22, 37, 50), false));
    }
}
