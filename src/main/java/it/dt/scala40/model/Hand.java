/*
 * Compares hand cards by symbol first and by seed only when the symbols match. Together these two
 * fields give one ordering, so a sort gathers each rank into a block with its seeds ascending
 * inside it.
 */
package it.dt.scala40.model;

import java.util.Comparator;

/**
 * Orders the cards of a hand by rank (symbol), and cards of the same rank by seed, so equal ranks
 * stand side by side. A jolly has symbol 0 and comes first.
 */
public class Hand implements Comparator<StateGameManager.Card> {

    @Override
    public int compare(StateGameManager.Card first, StateGameManager.Card second) {
        // When the symbols differ the seed is never read. Worked example: symbol 7 with seed 0
        // against symbol 3 with seed 2 gives a positive result, so the 3 comes first.
        if (first.getSymbol() != second.getSymbol()) {
            return Integer.compare(first.getSymbol(), second.getSymbol());
        }
        // Worked example for equal symbols: symbol 7 with seed 2 against symbol 7 with seed 1
        // gives a positive result, so seed 1 sorts first. Equal symbol and equal seed give 0.
        return Integer.compare(first.getSeed(), second.getSeed());
    }
}
