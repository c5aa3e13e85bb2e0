/*
 * Comparator on card values that ignores sign, used by GroupValidator to sort a finished group.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders card values by absolute value, so a jolly -v sits where v would and a run reads from its
 * low end to its high end.
 */
public class SequenceComparator implements Comparator<Integer> {
    public static SequenceComparator instance;

    public static synchronized SequenceComparator getInstance() {
        if (instance == null) {
            instance = new SequenceComparator();
        }
        return instance;
    }

    @Override
    public int compare(Integer first, Integer second) {
        // A jolly -18 and the card 18 compare equal, so 19, -18, 17 sorts to 17, -18, 19.
        return Integer.compare(Math.abs(first), Math.abs(second));
    }
}
