/*
 * Comparator that reports every pair as equal, so a stable sort keeps the input order; compare
 * first passes each argument to ArgumentChecker.check, and compareCards ignores its arguments.
 */
package it.dt.scala40.model;

import java.util.Comparator;

import it.dt.scala40.model.StateGameManager.BaseGameEvent;
import unnamed.ArgumentChecker;

/**
 * Comparatore neutro: considera sempre uguali i due elementi.
 */
public class NoOpCardComparator implements Comparator {

	public int compareCards(BaseGameEvent event1, BaseGameEvent event2){
		return 0;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		ArgumentChecker.check(o1);
		ArgumentChecker.check(o2);
		return compareCards(null, null);
	}

}
