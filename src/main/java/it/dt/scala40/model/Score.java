package it.dt.scala40.model;

/**
 * The board's score object: the board creates one and holds it. The match score itself is
 * StateGameManager.Score.
 */
public class Score {
}
