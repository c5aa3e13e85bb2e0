/*
 * Turns seats, ranks and suits into the short labels used in log texts, and steps the seat order
 * of play. Card numbers follow 15 * suit + rank, so the suit comes from the number divided by 15
 * and the rank from the number modulo 15. Non-positive numbers are jollies. They get the first
 * symbol and no suit letter. formatNumbers joins these labels for a whole list of cards.
 */
package unnamed;

import java.util.List;

/**
 * Names of seats, ranks and suits for the log texts, and the seat order of play. Seats: 0 top,
 * 1 left, 2 bottom, 3 right; play moves from one to the next.
 */
public class CardFormatter {
    /**
     * Indexed by seat, 0 to 3.
     */
    public static final String[] PLAYERS = {"TOP", "LEFT", "BOTTOM", "RIGHT"};
    /**
     * Index 0 is the jolly, 1 to 13 the ranks, and 14 an ace counted high, so a raised ace prints
     * as an ace too.
     */
    public static final String[] SYMBOLS = {"Jolly", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};
    /**
     * Suit index 0 to 3 gives the letter at the same position.
     */
    public static final String SEEDS = "dbcs";

    public static String playerName(byte position) {
        // A seat outside 0..3 is printed as its plain number.
        return position >= 0 && position < 4 ? PLAYERS[position] : String.valueOf(position);
    }

    public static byte nextPlayer(byte position) {
        // Wraps round, so seat 3 is followed by seat 0.
        return (byte) ((position + 1) % 4);
    }

    public static byte previousPlayer(byte position) {
        // Adding 3 instead of subtracting 1 keeps the result non-negative, so seat 0 goes back to
        // seat 3.
        return (byte) ((position + 3) % 4);
    }

    /**
     * Rank of a card symbol (0 for a jolly) or of a card number (0 or negative for a jolly).
     */
    public static String symbolName(int symbol) {
        // A card number such as 17 gives 17 % 15 = 2, so "2".
        return symbol <= 0 ? SYMBOLS[0] : SYMBOLS[symbol % 15];
    }

    /**
     * The seed letter of a card: d, b, c, s, or l and r for the two jollies.
     */
    public static String seedName(byte seed) {
        return String.valueOf((char) seed);
    }

    /**
     * The seed letter of a card number.
     */
    public static String suitLabel(int number) {
        // 17 / 15 = 1, and 1 % 4 = 1, so the second letter of SEEDS.
        return number <= 0 ? "" : String.valueOf(SEEDS.charAt(number / 15 % 4));
    }

    public static String formatNumbers(List<Integer> numbers) {
        StringBuilder text = new StringBuilder();
        // A null list gives an empty string, and each card is written with a leading space, so
        // [17] becomes " 2" plus that suit letter.
        for (int i = 0; numbers != null && i < numbers.size(); i++)
            text.append(' ').append(symbolName(numbers.get(i))).append(suitLabel(numbers.get(i)));
        return text.toString();
    }

    public static String formatSpeed(int speed) {
        return String.valueOf(speed);
    }
}
