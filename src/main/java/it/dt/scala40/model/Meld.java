/*
 * Sorts a hand into blocks, one per seed, in an order taken from a list that prepare fills
 * beforehand; inside each block the cards go by symbol. The comparator keeps state in seedOrder,
 * so prepare must run on the same list before the sort. A later prepare replaces the order used by
 * the earlier one. Cards with symbol zero or less never reach the seed lookup: they compare only
 * on being a jolly or not.
 */
package it.dt.scala40.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the cards of a hand by seed and, within a seed, by rank, so the runs of each seed stand
 * together. The seeds keep the order in which prepare found them in the hand, so sorting again
 * does not move the blocks around. Jollies (symbol 0 or less) go last.
 */
public class Meld implements Comparator<StateGameManager.Card> {

    /**
     * Holds the seeds in the order they first appear, and a seed's index here is its block
     * position. The field is public and mutable, so any change to it changes the block order of
     * the next sort.
     */
    public final List<Byte> seedOrder = new ArrayList<>();

    /**
     * Notes the seeds of the hand in the order they first appear. Call it on the list before
     * sorting it.
     */
    public void prepare(List<StateGameManager.Card> cards) {
        // Cleared first, so the seeds of an earlier hand do not keep their old positions.
        seedOrder.clear();
        for (StateGameManager.Card card : cards) {
            // Jollies are left out, so a hand holding only jollies leaves seedOrder empty. The
            // contains check keeps each seed once. Worked example: seeds 3, 1, 3, 2 in hand order
            // give seedOrder [3, 1, 2].
            if (card.getSymbol() > 0 && !seedOrder.contains(card.getSeed())) {
                seedOrder.add(card.getSeed());
            }
        }
    }

    @Override
    public int compare(StateGameManager.Card first, StateGameManager.Card second) {
        // Uses the same symbol <= 0 test as prepare, so a jolly never needs an entry in seedOrder.
        boolean firstJolly = first.getSymbol() <= 0;
        boolean secondJolly = second.getSymbol() <= 0;
        if (firstJolly || secondJolly) {
            // Boolean.compare puts false before true, so a normal card comes before a jolly. Two
            // jollies give 0, and a stable sort keeps them in their original relative order.
            return Boolean.compare(firstJolly, secondJolly);
        }
        if (first.getSeed() != second.getSeed()) {
            // indexOf returns -1 for a seed that prepare did not record, so such a card sorts
            // ahead of every recorded block. Worked example: with seedOrder [3, 1, 2], seed 1
            // (index 1) goes before seed 2 (index 2), and seed 3 (index 0) goes first although its
            // value is the highest.
            return Integer.compare(seedOrder.indexOf(first.getSeed()), seedOrder.indexOf(second.getSeed()));
        }
        // Within one seed, symbols 9 and 4 give a positive result, so the 4 is placed first and
        // each run rises from low to high.
        return Integer.compare(first.getSymbol(), second.getSymbol());
    }
}
