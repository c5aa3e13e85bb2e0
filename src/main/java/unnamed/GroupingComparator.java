/*
 * Comparator for lists of card values: the longer list sorts first, and lists of equal length are
 * ordered by descending CardRules.getGroupValue.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

/**
 * Orders groupings so that the one laying more cards comes first, and among equals the one worth
 * more points.
 */
public class GroupingComparator implements Comparator<List<Integer>> {
    public static GroupingComparator instance;

    public static synchronized GroupingComparator getInstance() {
        if (instance == null) {
            instance = new GroupingComparator();
        }
        return instance;
    }

    @Override
    public int compare(List<Integer> first, List<Integer> second) {
        // Sizes 4 and 3 give 3 - 4 = -1, so the 4-card grouping comes first.
        if (first.size() != second.size()) return second.size() - first.size();
        // For example, group values 30 and 25 return 25 - 30 = -5, so the 30-point grouping comes
        // first.
        return CardRules.getInstance().getGroupValue(second) - CardRules.getInstance().getGroupValue(first);
    }
}
