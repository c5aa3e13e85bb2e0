/*
 * Orders group cards by group id from highest to lowest, with null groups placed before non-null
 * ones; compare casts both arguments to GroupCard and delegates to compareGroupsDescending.
 */
package it.dt.scala40.model;

import android.util.Log;

import java.util.Comparator;

import it.dt.scala40.model.StateGameManager.GroupCard;

/**
 * Compara i gruppi in base all'id in ordine discendente.
 */
public class DescendingGroupComparator implements Comparator {
	public int compareGroupsDescending(GroupCard primoGruppo,GroupCard secondoGruppo){
		if (primoGruppo == null && secondoGruppo == null)
            return 0;
        else if (primoGruppo == null)
            return -1;
        else if (secondoGruppo == null)
            return 1;
		else {
			try {
				// Equal ids, or an exception while reading them, give 0; otherwise ids 3 and 7
				// return 1, so the group with id 7 sorts first.
				if (primoGruppo.getGroupId() != secondoGruppo.getGroupId())
					return primoGruppo.getGroupId() < secondoGruppo.getGroupId() ? 1 : -1;
			} catch (Exception e) {
				Log.e("Scala40",
						"Exception DescendingIdGroupCardComparator compare");
				e.printStackTrace();
			}
            return 0;
        }
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareGroupsDescending((GroupCard)o1, (GroupCard)o2);
	}
}
