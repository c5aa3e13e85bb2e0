package it.dt.scala40.model;

/**
 * The board's deck object: the board creates one and holds it. The cards themselves live in
 * StateGameManager (DrawPile, DiscardPile, StateGame).
 */
public class Deck {
}
