/*
 * Compares two cards only by the absolute value of getNumber and ignores seed and symbol, so cards
 * whose numbers have equal absolute values compare as equal.
 */
package it.dt.scala40.model;

import java.util.Comparator;

/**
 * Orders the cards of a group by absolute number, so a jolly standing for v lies where v would and
 * a run is laid out from its low end to its high end.
 */
public class CardComparator implements Comparator<StateGameManager.Card> {

    @Override
    public int compare(StateGameManager.Card first, StateGameManager.Card second) {
        // Worked example: numbers -5 and 3 become 5 and 3, so the card numbered 3 sorts first.
        // Numbers 4 and -4 both become 4, so the result is 0.
        return Integer.compare(Math.abs(first.getNumber()), Math.abs(second.getNumber()));
    }
}
