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
	
	/**
	 * Always 0, so a stable sort such as Collections.sort keeps the input order. The arguments
	 * only go through ArgumentChecker.check.
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		ArgumentChecker.check(arg0);
		ArgumentChecker.check(arg1);
		return compareCards(null, null);
	}

}
