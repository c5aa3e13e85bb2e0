/*
 * Declares an empty TurnTracker class with no fields or methods.
 */
package it.dt.scala40.model;

public class TurnTracker {
}
