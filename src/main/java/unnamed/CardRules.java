/*
 * Scores cards for two uses: meeting the opening threshold with the groups laid, and the penalty
 * for the cards still held. Both read the rank as the card number modulo 15, where rank 14 is an
 * ace raised above the king. getGroupValue tells a set from a run by comparing the ranks of the
 * first two cards. Only a set makes a low-ranked ace worth 11. getCardsValue charges fixed prices
 * for jollies and aces before it falls back to the card value.
 */
package unnamed;

import java.util.List;

/**
 * Points of the cards. Laid on the table a card is worth its rank, a figure 10, an ace 1 low in a
 * run and 11 high or in a set. Left in hand at the end of a round an ace costs 11 and a jolly 25.
 */
public class CardRules {
    /**
     * Created lazily by getInstance and shared; it holds no state.
     */
    public static CardRules instance;

    public static synchronized CardRules getInstance() {
        if (instance == null) {
            instance = new CardRules();
        }
        return instance;
    }

    public int getCardValue(int value) {
        // Math.abs means a negative number scores like the card of the same absolute value.
        int rank = Math.abs(value) % 15;
        // A raised ace scores 11, a low ace 1, and ranks 11 to 13 are capped at 10.
        if (rank == 14) return 11;
        return Math.min(rank, 10);
    }

    /**
     * Points a group is worth towards the 40 of the opening; a jolly counts as the card it stands
     * for.
     */
    public int getGroupValue(List<Integer> values) {
        int points = 0;
        if (values == null || values.size() == 0) return points;
        // a set of aces counts them high
        boolean set = values.size() > 1 && Math.abs(values.get(0)) % 15 == Math.abs(values.get(1)) % 15;
        for (Integer value : values)
            points += set && Math.abs(value) % 15 == 1 ? 11 : getCardValue(value);
        return points;
    }

    /**
     * Penalty of the cards left in a hand.
     */
    public int getCardsValue(List<Integer> values) {
        int points = 0;
        if (values == null) return points;
        for (Integer value : values) {
            // The jolly test has to come first, because a jolly is non-positive and has no rank to
            // price.
            if (value <= 0) points += 25;
            else if (value % 15 == 1) points += 11;
            else points += getCardValue(value);
        }
        return points;
    }
}
