/*
 * Sorts cards only by their progressiveDistribution value, lowest first. No other field of the
 * card is read, so two cards with the same value compare as equal.
 */
package it.dt.scala40.model;

import java.util.Comparator;

/**
 * Orders cards by the order they were dealt in (progressiveDistribution), so every seat and every
 * device draws the piles in the same order.
 */
public class CardOrderComparator implements Comparator<StateGameManager.Card> {

    @Override
    public int compare(StateGameManager.Card first, StateGameManager.Card second) {
        // Worked example: cards with progressiveDistribution 12 and 7 give a positive result, so
        // the card with 7 comes before the card with 12.
        return Integer.compare(first.getProgressiveDistribution(), second.getProgressiveDistribution());
    }
}
