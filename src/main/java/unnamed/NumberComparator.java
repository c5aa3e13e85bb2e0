/*
 * Comparator that orders StateGameManager.Card objects by ascending getNumber.
 */
package unnamed;

import it.dt.scala40.model.StateGameManager;

import java.util.Comparator;

/**
 * Orders cards by number, jollies (0 or negative) first.
 */
public class NumberComparator implements Comparator<StateGameManager.Card> {
    public static NumberComparator instance;

    public static synchronized NumberComparator getInstance() {
        if (instance == null) {
            instance = new NumberComparator();
        }
        return instance;
    }

    @Override
    public int compare(StateGameManager.Card first, StateGameManager.Card second) {
        // Integer.compare avoids subtraction overflow. Cards with equal numbers compare as 0, so a
        // stable sort keeps their original order.
        return Integer.compare(first.getNumber(), second.getNumber());
    }
}
