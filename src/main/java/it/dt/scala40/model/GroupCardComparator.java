/*
 * Orders table groups by their integer group id, lowest first, through a raw Comparator that casts
 * both arguments to GroupCard.
 */
package it.dt.scala40.model;

import java.util.Comparator;

import it.dt.scala40.model.StateGameManager.GroupCard;

/**
 * Compara i gruppi in base all'id in ordine ascendente.
 */
public class GroupCardComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be GroupCard instances, or the cast throws ClassCastException.
		// Worked example: groups with ids 3 and 1 give a positive result, so group 1 sorts first.
		return Integer.compare(((GroupCard) o1).getGroupId(), ((GroupCard) o2).getGroupId());
	}
}
