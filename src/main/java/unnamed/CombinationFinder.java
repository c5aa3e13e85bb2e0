/*
 * Lists the sets and runs a hand can form and picks the best disjoint choice of them. A hand is
 * first turned into counts per card value. groups builds every candidate from these counts and has
 * GroupValidator check and normalise it. search then tries every combination of candidates,
 * spending the counts as it goes, so no card is used twice. findGroupingsWith instead keeps every
 * candidate that uses one given extra card. findPairs looks for two-card starts of a group.
 * Results are sorted with GroupingComparator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the groups a hand can lay. Hand values are 15 * suit + rank with the ace as rank 1 and a
 * jolly as 0 or less; a group found is given as it lies on the table (GroupValidator).
 */
public class CombinationFinder {
    public static CombinationFinder instance;

    public static synchronized CombinationFinder getInstance() {
        if (instance == null) {
            instance = new CombinationFinder();
        }
        return instance;
    }

    /**
     * Turns a valid group into its table form in place: sorted, the free jolly given its value,
     * a high ace raised to rank 14. Other lists are left as they are.
     */
    public void applySpecialValues(List<Integer> values) {
        // When the validator returns null the list is left unchanged, so a caller cannot tell from
        // the list alone whether the group was valid.
        List<Integer> group = GroupValidator.getInstance().group(values);
        if (group != null) {
            values.clear();
            values.addAll(group);
        }
    }

    /**
     * The best disjoint groups of the hand that leave at least one card to discard: the most
     * points while opening, otherwise the most cards.
     */
    public List<List<Integer>> findGroupings(List<Integer> hand, boolean opening) {
        // Stays empty when nothing scores, because search only keeps a choice whose score beats
        // the starting score of 0.
        List<List<Integer>> best = new ArrayList<List<Integer>>();
        // A group needs at least 3 cards, and one more card must be left to discard.
        if (hand == null || hand.size() < 4) return best;
        // Candidates are built from the counts, and search spends those same counts to keep the
        // chosen groups disjoint.
        int[] counts = counts(hand);
        List<List<Integer>> groups = groups(counts);
        // The budget is the hand size minus one, which keeps a card free for the discard. The
        // two-element array carries the best score across the recursion.
        search(groups, 0, counts, hand.size() - 1, opening, new ArrayList<List<Integer>>(), best, new int[2]);
        Collections.sort(best, GroupingComparator.getInstance());
        return best;
    }

    /**
     * Every group made of the card required (0 for a jolly) and cards of the hand.
     */
    public List<List<Integer>> findGroupingsWith(int required, List<Integer> hand, boolean opening) {
        List<List<Integer>> found = new ArrayList<List<Integer>>();
        if (hand == null) return found;
        // A copy is used, so the caller's hand is not changed by adding the required card.
        List<Integer> cards = new ArrayList<Integer>(hand);
        // The required card is counted like a held card, so groups that need it become possible.
        cards.add(required);
        // the groups are alternatives, the same whether opening or not
        for (List<Integer> group : groups(counts(cards)))
            if (handValues(group).contains(required <= 0 ? 0 : required))
                found.add(group);
        // Each entry is a separate alternative, and two entries may share cards of the hand.
        Collections.sort(found, GroupingComparator.getInstance());
        return found;
    }

    /**
     * Two cards that may become a group: same rank of two suits, or same suit one or two ranks
     * apart (the ace also next to the king).
     */
    public List<List<Integer>> findPairs(List<Integer> cards) {
        // A hand holding two copies of the same card would produce the same pair twice, so the
        // contains check below keeps only one.
        List<List<Integer>> pairs = new ArrayList<List<Integer>>();
        if (cards == null) return pairs;
        List<Integer> sorted = new ArrayList<Integer>(cards);
        // After sorting, first is never above second, and jollies come first.
        Collections.sort(sorted);
        for (int i = 0; i < sorted.size(); i++)
            for (int j = i + 1; j < sorted.size(); j++) {
                int first = sorted.get(i);
                int second = sorted.get(j);
                // Jollies are never paired, and neither are two copies of the same card.
                if (first <= 0 || first == second) continue;
                // Cards of different suits get distance 0, so only the same-rank test below can
                // keep them.
                int distance = first / 15 != second / 15 ? 0 : second % 15 - first % 15;
                // A low ace with a queen or king of its suit is measured from a raised ace
                // instead. Ace and king, 1 and 13, give 14 - 13 = 1.
                if (first % 15 == 1 && distance >= 11) distance = 14 - second % 15;
                // A difference that is a multiple of 15 means same rank, different suit; for
                // example 2 and 17.
                if ((second - first) % 15 != 0 && distance != 1 && distance != 2) continue;
                List<Integer> found = new ArrayList<Integer>();
                found.add(first);
                found.add(second);
                if (!pairs.contains(found)) pairs.add(found);
            }
        return pairs;
    }

    // counts[v] is how many cards of value v the hand holds, counts[0] the jollies
    private int[] counts(List<Integer> hand) {
        // Size 60 covers every card number up to 15 * 3 + 14 = 59. Larger values are not counted.
        int[] counts = new int[60];
        for (Integer value : hand) {
            if (value == null) continue;
            // A raised ace, rank 14, is counted as rank 1 of the same suit, so 14 goes to 1. Every
            // jolly goes to index 0.
            int card = value <= 0 ? 0 : value % 15 == 14 ? value - 13 : value;
            if (card < 60) counts[card]++;
        }
        return counts;
    }

    // the hand cards a table group is made of: a raised ace back to rank 1, the jolly as 0
    private List<Integer> handValues(List<Integer> group) {
        // Table groups come back from the validator with jollies and raised aces, and this turns
        // them back into the count indexes that search spends.
        List<Integer> cards = new ArrayList<Integer>();
        for (Integer value : group)
            cards.add(value <= 0 ? 0 : value % 15 == 14 ? value - 13 : value);
        return cards;
    }

    // every set and run the cards can form, each once
    private List<List<Integer>> groups(int[] counts) {
        List<List<Integer>> groups = new ArrayList<List<Integer>>();
        // At most one jolly is used per candidate group, however many the hand holds.
        int jolly = counts[0] > 0 ? 1 : 0;
        for (int rank = 1; rank <= 13; rank++) {
            // sets: every choice of suits held, with or without the jolly
            for (int suits = 1; suits < 16; suits++) {
                // Suit mask bit s stands for suit s; a mask with a suit the hand lacks sets cards
                // to null and stops.
                List<Integer> cards = new ArrayList<Integer>();
                for (int suit = 0; suit < 4; suit++)
                    if ((suits & (1 << suit)) != 0) {
                        // Any suit in the mask that the hand lacks drops the whole choice.
                        if (counts[15 * suit + rank] == 0) cards = null;
                        if (cards == null) break;
                        cards.add(15 * suit + rank);
                    }
                addGroup(groups, cards);
                // Each set that was found is also tried with the jolly added. Which of the two
                // forms are valid is for GroupValidator to decide.
                if (cards != null && jolly > 0) {
                    cards.add(0);
                    addGroup(groups, cards);
                }
            }
        }
        // runs: every stretch of ranks of a suit missing at most one card, which the jolly fills
        for (int suit = 0; suit < 4; suit++)
            for (int low = 1; low <= 12; low++)
                for (int high = low + 2; high <= 14 && high - low < 13; high++) {
                    // Ranks low to high, with 14 read as the ace after the king. The bound high -
                    // low < 13 leaves out a run from ace to ace.
                    List<Integer> cards = new ArrayList<Integer>();
                    // Counts the ranks of the stretch that the hand lacks.
                    int missing = 0;
                    for (int rank = low; rank <= high; rank++) {
                        // Rank 14 looks up the ace at rank 1, so a queen, king and ace of suit 0
                        // read 12, 13 and 1.
                        int card = 15 * suit + (rank == 14 ? 1 : rank);
                        if (counts[card] > 0) cards.add(card);
                        else missing++;
                    }
                    // One gap is allowed only when a jolly is held. A stretch with no gap is built
                    // without the jolly.
                    if (missing > jolly) continue;
                    // The jolly is appended at the end, and the validator gives it its place in
                    // the run.
                    if (missing == 1) cards.add(0);
                    addGroup(groups, cards);
                }
        return groups;
    }

    /**
     * The validator's table form is used both to check validity and to drop duplicates.
     */
    private void addGroup(List<List<Integer>> groups, List<Integer> cards) {
        List<Integer> group = GroupValidator.getInstance().group(cards);
        if (group != null && !groups.contains(group)) groups.add(group);
    }

    // tries every choice of disjoint groups from index on, keeping the best in best
    private void search(List<List<Integer>> groups, int index, int[] counts, int free, boolean opening,
                        List<List<Integer>> chosen, List<List<Integer>> best, int[] bestScore) {
        // The score is worked out again from the chosen groups at every call, including the empty
        // choice at the start.
        int cards = 0;
        int points = 0;
        for (List<Integer> group : chosen) {
            cards += group.size();
            points += CardRules.getInstance().getGroupValue(group);
        }
        // While opening the first key is points and ties go to more cards; otherwise the first key
        // is cards and ties go to more points.
        int first = opening ? points : cards;
        int second = opening ? cards : points;
        // Only a strictly better score replaces best. Copies are stored because chosen keeps
        // changing as the search backtracks.
        if (first > bestScore[0] || first == bestScore[0] && second > bestScore[1]) {
            bestScore[0] = first;
            bestScore[1] = second;
            best.clear();
            for (List<Integer> group : chosen) best.add(new ArrayList<Integer>(group));
        }
        // Starting at index and recursing from i + 1 tries each set of groups once, in list order.
        for (int i = index; i < groups.size(); i++) {
            List<Integer> group = groups.get(i);
            // A group bigger than the cards still free would leave nothing to discard.
            if (group.size() > free) continue;
            List<Integer> cardsOfGroup = handValues(group);
            boolean fits = true;
            // All cards are decremented even after one goes negative. The loop below then restores
            // every one of them.
            for (int card : cardsOfGroup)
                if (--counts[card] < 0) fits = false;
            // When the group fits, the search goes deeper with fewer free cards; afterwards the
            // group is taken off so that later candidates start from the same choice.
            if (fits) {
                chosen.add(group);
                search(groups, i + 1, counts, free - group.size(), opening, chosen, best, bestScore);
                chosen.remove(chosen.size() - 1);
            }
            // Runs whether or not the group fit, so the counts are back to what they were before
            // this candidate.
            for (int card : cardsOfGroup)
                counts[card]++;
        }
    }
}
