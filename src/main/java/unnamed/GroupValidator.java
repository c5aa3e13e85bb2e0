/*
 * Checks card values against the set and run rules and builds the group they would form on the
 * table. group first screens the input. It then tries a set, then a run with the ace low, then a
 * run with the ace high, and sorts the first one that fits with SequenceComparator. isValid only
 * asks whether any attempt succeeded. The shared instance keeps no state between calls, so its
 * methods may be called in any order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells whether card values form a legal group. A set is 3 or 4 cards of one rank, each of another
 * suit. A run is 3 to 13 cards of one suit with consecutive ranks, the ace low (1) or high (14),
 * never both. Values are 15 * suit + rank; 0 is a free jolly, -v a jolly standing for v, and a
 * group holds at most one jolly.
 */
public class GroupValidator {
    public static GroupValidator instance;

    public static synchronized GroupValidator getInstance() {
        if (instance == null) {
            instance = new GroupValidator();
        }
        return instance;
    }

    public boolean isValid(List<Integer> values) {
        return group(values) != null;
    }

    /**
     * The group as it lies on the table: sorted by absolute value, the free jolly given the value
     * it stands for, an ace played high raised to rank 14. Null when the values are no group.
     */
    List<Integer> group(List<Integer> values) {
        // A null list, or fewer than 3 or more than 13 values, can form neither a set nor a run.
        if (values == null || values.size() < 3 || values.size() > 13) return null;
        int freeJolly = 0;
        int jolly = 0;
        List<Integer> cards = new ArrayList<Integer>();
        for (Integer value : values) {
            if (value == null) return null;
            // A free jolly (0) and a bound jolly (negative) both count toward the one-jolly limit.
            // Only the free one is kept out of cards.
            if (value <= 0) jolly++;
            if (value == 0) {
                freeJolly++;
                continue;
            }
            int abs = Math.abs(value);
            // An absolute value below 60 keeps the suit between 0 and 3, and a multiple of 15
            // would have rank 0. For example, 61 and 30 are both refused.
            if (abs >= 60 || abs % 15 == 0) return null;
            cards.add(value);
        }
        if (jolly > 1) return null;
        // A set is tried first, so values that fit both keep the set reading.
        List<Integer> group = set(cards, freeJolly);
        if (group == null) group = run(cards, freeJolly, false);
        if (group == null) group = run(cards, freeJolly, true);
        // Sorting by absolute value puts a jolly where its card would lie. For example, 19, -18,
        // 16, 17 becomes 16, 17, -18, 19, ace to 4.
        if (group != null) Collections.sort(group, SequenceComparator.getInstance());
        return group;
    }

    private List<Integer> set(List<Integer> cards, int freeJolly) {
        // There are only 4 suits, so a set never has more than 4 cards, and a free jolly counts as
        // one of them.
        if (cards.size() + freeJolly > 4) return null;
        // The first held card sets the rank every other card must match. cards is never empty
        // here, because at least 3 values were given and at most one was a jolly.
        int rank = Math.abs(cards.get(0)) % 15;
        boolean[] suits = new boolean[4];
        for (Integer card : cards) {
            int abs = Math.abs(card);
            // an ace counts the same whether held as rank 1 or 14
            if ((abs % 15 - rank) % 13 != 0 || suits[abs / 15]) return null;
            suits[abs / 15] = true;
        }
        List<Integer> group = new ArrayList<Integer>(cards);
        // the free jolly stands for the first missing suit
        for (int suit = 0; freeJolly > 0 && suit < 4; suit++)
            if (!suits[suit]) {
                // Example: 5 and 20 (rank 5, suits 0 and 1) plus a free jolly add -35, the 5 of
                // suit 2.
                group.add(-(15 * suit + rank));
                freeJolly--;
            }
        return group;
    }

    private List<Integer> run(List<Integer> cards, int freeJolly, boolean aceHigh) {
        // Every card, a bound jolly included, must share the suit of the first card.
        int suit = Math.abs(cards.get(0)) / 15;
        boolean[] ranks = new boolean[15];
        int min = 15;
        int max = 0;
        List<Integer> group = new ArrayList<Integer>();
        for (Integer card : cards) {
            int abs = Math.abs(card);
            int rank = abs % 15;
            // only a real ace is raised; a jolly keeps the ace it stands for
            if (aceHigh && rank == 1 && card > 0) rank = 14;
            // A card of another suit or a repeated rank ends this run attempt.
            if (abs / 15 != suit || ranks[rank]) return null;
            ranks[rank] = true;
            min = Math.min(min, rank);
            max = Math.max(max, rank);
            // Real cards are stored rewritten, so a high ace 16 becomes 29. A jolly keeps its own
            // value.
            group.add(card > 0 ? 15 * suit + rank : card);
        }
        // Gaps between the lowest and highest rank must be covered by the free jolly. For example,
        // 16, 17, 19 (ace, 2, 4) span 4 ranks with 3 cards, so 1 is missing.
        int missing = max - min + 1 - cards.size();
        // A run holding both 1 and 14 spans 14 ranks with at most 13 cards and leaves too many
        // gaps, so an ace is never low and high at once.
        if (missing > freeJolly) return null;
        if (freeJolly > 0) {
            // The free jolly fills the gap if there is one. Otherwise it extends the run upward,
            // or downward when the run already ends at 14. In the 16, 17, 19 example it becomes
            // -18, the 3.
            int rank = max < 14 ? max + 1 : min - 1;
            for (int r = min; r < max; r++)
                if (!ranks[r]) rank = r;
            group.add(-(15 * suit + rank));
        }
        return group;
    }
}
