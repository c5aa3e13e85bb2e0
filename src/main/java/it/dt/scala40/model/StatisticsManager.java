/*
 * Keeps a player's match statistics as integers in the private "statistics" SharedPreferences
 * file, as a "today" set tied to a stored calendar date and a "general" set that runs across days.
 * createStatistics copies starting values from the game state once, updateStatistics records each
 * finished match, and resetTodayStatistics zeroes the today set whenever its stored date is not
 * the current one. getStatisticsToString writes the same nineteen integers as semicolon-separated
 * key=value pairs. importStatistics parses that format back in, and updateStatistics and
 * resetAllStatistics upload it through GoogleGameManager when the player is signed in. One shared
 * instance holds the enabled flag that blocks a second import.
 */
package it.dt.scala40.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import it.dt.scala40.ui.CustomApplication;

import java.util.Calendar;

import unnamed.DebugLog;
import unnamed.GoogleGameManager;

public class StatisticsManager {
	/**
	 * Set to true only at the end of a successful importStatistics; while it is true, later
	 * imports are skipped.
	 */
	public boolean enabled = false;

	public StatisticsManager() {}

	public static StatisticsManager instance = null;
	/**
	 * Creates the shared instance on first use; synchronized so that two threads calling at once
	 * both get the same object.
	 */
	public static synchronized StatisticsManager getInstance() {
		if (instance==null) {
			instance = new StatisticsManager();
		}
		return instance;
	}
	
	/**
	 * Moves the nineteen statistic values from the game state into preferences, then clears them
	 * from the game state. A null context or game state does nothing.
	 */
	public void createStatistics(Context context, StateGameManager.StateGame gameState) {
		if ((context == null) || (gameState == null)) {
			// Fail
		}
		else {
			try {
				SharedPreferences statSP = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
				// resetAllStatistics also sets this flag, so after a full reset this copy never
				// runs.
				if (statSP.getBoolean("statistics_create_flag", false)) {
					// OK. Already created
					return;
				}
				
				SharedPreferences.Editor editor = statSP.edit();
				editor.putInt("stat_today_day_of_month_reference", gameState.getIntegerValue("stat_today_day_of_month_reference"));
				editor.putInt("stat_today_month_reference", gameState.getIntegerValue("stat_today_month_reference"));
				editor.putInt("stat_today_year_reference", gameState.getIntegerValue("stat_today_year_reference"));
				editor.putInt("stat_today_match", gameState.getIntegerValue("stat_today_match"));
				editor.putInt("stat_today_match_winner", gameState.getIntegerValue("stat_today_match_winner"));
				editor.putInt("stat_today_match_lose", gameState.getIntegerValue("stat_today_match_lose"));
				editor.putInt("stat_today_match_win_percent", gameState.getIntegerValue("stat_today_match_win_percent"));
				editor.putInt("stat_today_match_lose_percent", gameState.getIntegerValue("stat_today_match_lose_percent"));
				editor.putInt("stat_today_serie_corrente", gameState.getIntegerValue("stat_today_serie_corrente"));
				editor.putInt("stat_today_max_serie_positiva", gameState.getIntegerValue("stat_today_max_serie_positiva"));
				editor.putInt("stat_today_max_serie_negativa", gameState.getIntegerValue("stat_today_max_serie_negativa"));
				editor.putInt("stat_general_match", gameState.getIntegerValue("stat_general_match"));
				editor.putInt("stat_general_match_winner", gameState.getIntegerValue("stat_general_match_winner"));
				editor.putInt("stat_general_match_lose", gameState.getIntegerValue("stat_general_match_lose"));
				editor.putInt("stat_general_match_win_percent", gameState.getIntegerValue("stat_general_match_win_percent"));
				editor.putInt("stat_general_match_lose_percent", gameState.getIntegerValue("stat_general_match_lose_percent"));
				editor.putInt("stat_general_serie_corrente", gameState.getIntegerValue("stat_general_serie_corrente"));
				editor.putInt("stat_general_max_serie_positiva", gameState.getIntegerValue("stat_general_max_serie_positiva"));
				editor.putInt("stat_general_max_serie_negativa", gameState.getIntegerValue("stat_general_max_serie_negativa"));
				// The flag is committed together with the values, so if anything throws before the
				// commit, nothing is stored and the next call tries the copy again.
				editor.putBoolean("statistics_create_flag", true);
				editor.commit();
				
				// Clearing the game-state copy comes after the commit, so the values are already
				// in preferences before they leave the game state.
				gameState.removeStatistics();
			} catch (Exception e) {
				Log.e("Scala40", "Exception StatisticsManager createStatistics");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies a string in the format built by getStatisticsToString. It runs only while the
	 * manager is not enabled and the string is non-null and non-empty. Each pair is stored with
	 * putInt under its own key, so any key present in the string is written.
	 */
	public void importStatistics(Context context, String statisticsString) {
		try {
			DebugLog.log("StatisticsManager createStatistics statisticsString: "+statisticsString);
			if (!this.isEnabled() && context != null && statisticsString != null && !statisticsString.equals("")) {
				// OK
				SharedPreferences statSP = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
				// Example: "stat_general_match=12;stat_general_match_winner=7" gives two pieces,
				// which split into the keys and the texts "12" and "7". A piece with no "=", an
				// empty value or a second "=" does not give exactly two parts and is skipped.
				String[] elements = statisticsString.split(";");
				SharedPreferences.Editor editor = statSP.edit();
				String[] element;
				for (int i=0; i<elements.length; i++) {
					if (elements[i] != null && elements[i].contains("=")) {
						element = elements[i].split("=");
						if (element.length == 2) {
							// A non-numeric value throws NumberFormatException, which jumps to the
							// outer catch before the commit, so no pair is stored and enabled
							// stays false.
							editor.putInt(element[0], Integer.parseInt(element[1]));
						}
					}
				}
				// After this commit, resetTodayStatistics compares the imported reference date
				// with today and zeroes the today counters if they belong to another day.
				editor.commit();
				
				// Aggiorna statitische del giorno
				this.resetTodayStatistics(context);
				// Aggiorna le statistiche per visualizzazione aggiornate subito
				if (CustomApplication.getCurrentMainActivity() != null) {
					CustomApplication.getCurrentMainActivity().refreshStatistics();
				}
				
				// Reached only when every earlier step succeeded, so a failed import can be tried
				// again.
				this.setEnabled(true);
			}
		} catch (Exception e) {
			Log.e("Scala40", "Exception StatisticsManager getStatisticsToString");
			e.printStackTrace();
		}
	}

	/**
	 * Reads the nineteen values in a fixed order, with a missing key read as 0, and joins them as
	 * key=value pairs separated by ";". statistics_create_flag is not part of the string, so an
	 * import never changes it. A null context gives "".
	 */
	public String getStatisticsToString(Context context) {
		String statString = "";

		if (context == null) {
			return statString;
		}
		try {
			SharedPreferences statSP = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
			if (statSP == null) {
				return statString;
			}
			
			// Example: the string starts
			// "stat_today_day_of_month_reference=5;stat_today_month_reference=..." and has no
			// trailing separator.
			statString += "stat_today_day_of_month_reference="+statSP.getInt("stat_today_day_of_month_reference", 0);
			statString += ";stat_today_month_reference="+statSP.getInt("stat_today_month_reference", 0);
			statString += ";stat_today_year_reference="+statSP.getInt("stat_today_year_reference", 0);
			statString += ";stat_today_match="+statSP.getInt("stat_today_match", 0);
			statString += ";stat_today_match_winner="+statSP.getInt("stat_today_match_winner", 0);
			statString += ";stat_today_match_lose="+statSP.getInt("stat_today_match_lose", 0);
			statString += ";stat_today_match_win_percent="+statSP.getInt("stat_today_match_win_percent", 0);
			statString += ";stat_today_match_lose_percent="+statSP.getInt("stat_today_match_lose_percent", 0);
			statString += ";stat_today_serie_corrente="+statSP.getInt("stat_today_serie_corrente", 0);
			statString += ";stat_today_max_serie_positiva="+statSP.getInt("stat_today_max_serie_positiva", 0);
			statString += ";stat_today_max_serie_negativa="+statSP.getInt("stat_today_max_serie_negativa", 0);
			statString += ";stat_general_match="+statSP.getInt("stat_general_match", 0);
			statString += ";stat_general_match_winner="+statSP.getInt("stat_general_match_winner", 0);
			statString += ";stat_general_match_lose="+statSP.getInt("stat_general_match_lose", 0);
			statString += ";stat_general_match_win_percent="+statSP.getInt("stat_general_match_win_percent", 0);
			statString += ";stat_general_match_lose_percent="+statSP.getInt("stat_general_match_lose_percent", 0);
			statString += ";stat_general_serie_corrente="+statSP.getInt("stat_general_serie_corrente", 0);
			statString += ";stat_general_max_serie_positiva="+statSP.getInt("stat_general_max_serie_positiva", 0);
			statString += ";stat_general_max_serie_negativa="+statSP.getInt("stat_general_max_serie_negativa", 0);
		} catch (Exception e) {
			// A partial string is never returned
			statString = "";
			Log.e("Scala40", "Exception StatisticsManager getStatisticsToString");
			e.printStackTrace();
		}
		
		// The empty-string result on failure is logged the same way as a full string.
		DebugLog.log("StatisticsManager getStatisticsToString: "+statString);
		return statString;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Zeroes all nineteen values, including the reference date, in one commit. It then clears the
	 * game-state copy, refreshes the main activity if one exists and uploads the zeroed string
	 * when signed in.
	 */
	public void resetAllStatistics(Context context) {
		if (context == null) {
			return;
		}
		try {
			SharedPreferences statSP = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
			if (statSP == null) {
				return;
			}
			SharedPreferences.Editor editor = statSP.edit();
			editor.putInt("stat_today_day_of_month_reference", 0);
			editor.putInt("stat_today_month_reference", 0);
			editor.putInt("stat_today_year_reference", 0);
			editor.putInt("stat_today_match", 0);
			editor.putInt("stat_today_match_winner", 0);
			editor.putInt("stat_today_match_lose", 0);
			editor.putInt("stat_today_match_win_percent", 0);
			editor.putInt("stat_today_match_lose_percent", 0);
			editor.putInt("stat_today_serie_corrente", 0);
			editor.putInt("stat_today_max_serie_positiva", 0);
			editor.putInt("stat_today_max_serie_negativa", 0);
			editor.putInt("stat_general_match", 0);
			editor.putInt("stat_general_match_winner", 0);
			editor.putInt("stat_general_match_lose", 0);
			editor.putInt("stat_general_match_win_percent", 0);
			editor.putInt("stat_general_match_lose_percent", 0);
			editor.putInt("stat_general_serie_corrente", 0);
			editor.putInt("stat_general_max_serie_positiva", 0);
			editor.putInt("stat_general_max_serie_negativa", 0);
			// Keeps createStatistics from later refilling the zeroed values from the game state.
			editor.putBoolean("statistics_create_flag", true);
			editor.commit();
			
			// The all-zero reference date written above makes the next resetTodayStatistics call
			// treat the date as unset and store the current date.
			StateGameManager.getInstance().getGameState().removeStatistics();
			
			DebugLog.log("StatisticsManager resetAllStatistics CustomApplication.getMainActivity() != null? "+(CustomApplication.getCurrentMainActivity() != null?true:false));
			// Aggiorna le statistiche per visualizzazione aggiornate subito
			if (CustomApplication.getCurrentMainActivity() != null) {
				CustomApplication.getCurrentMainActivity().refreshStatistics();
			}
			
			// An upload failure is caught by this inner try, after the preferences are already
			// committed, so a reset still holds locally.
			boolean isSignedIn = GoogleGameManager.getInstance().isSignedIn();
			if (isSignedIn) {
				try {
					// Salvo Statistiche
					String statString = this.getStatisticsToString(context);
					byte[] stateBytes = statString.getBytes();
					GoogleGameManager.getInstance().saveStatistics(stateBytes, "Statistiche di gioco");
				} catch (Exception e) {
					Log.e("Scala40", "Exception StatisticsManager resetAllStatistics");
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.e("Scala40", "Exception StatisticsManager resetAllStatistics");
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when it zeroed the today set and stored the current date; it returns false
	 * when the stored date is already today, and on a null context or an exception.
	 */
	public boolean resetTodayStatistics(Context context) {
		if (context == null) {
			return false;
		}
		try {
			SharedPreferences statSP = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
			if (statSP == null) {
				return false;
			}
			int day = statSP.getInt("stat_today_day_of_month_reference", 0);
			int month = statSP.getInt("stat_today_month_reference", 0);
			int year = statSP.getInt("stat_today_year_reference", 0);
			Calendar cal = Calendar.getInstance();
			Calendar calSP = Calendar.getInstance();
			// calSP starts at the current time and gets only the stored year, month and day. The
			// stored month is a Calendar.MONTH value (0 to 11), as written below, so the date
			// round-trips.
			calSP.set(year, month, day);
			// The all-zero case marks a date never set (fresh file or after resetAllStatistics).
			// It is tested on its own because a lenient Calendar rolls day 0 back to the end of
			// the previous month instead of failing. Otherwise any difference in day, month or
			// year starts a new today set.
			if ((day == 0 && month == 0 && year == 0) || (cal.get(Calendar.DAY_OF_MONTH) != calSP.get(Calendar.DAY_OF_MONTH) || cal.get(Calendar.MONTH) != calSP.get(Calendar.MONTH) || cal.get(Calendar.YEAR) != calSP.get(Calendar.YEAR))) {
				// Reset Today Statistics
				SharedPreferences.Editor editor = statSP.edit();
				// Stores the date fields exactly as Calendar returns them, so the next comparison
				// matches field by field.
				editor.putInt("stat_today_day_of_month_reference", cal.get(Calendar.DAY_OF_MONTH));
				editor.putInt("stat_today_month_reference", cal.get(Calendar.MONTH));
				editor.putInt("stat_today_year_reference", cal.get(Calendar.YEAR));
				editor.putInt("stat_today_match", 0);
				editor.putInt("stat_today_match_winner", 0);
				editor.putInt("stat_today_match_win_percent", 0);
				editor.putInt("stat_today_match_lose", 0);
				editor.putInt("stat_today_match_lose_percent", 0);
				editor.putInt("stat_today_serie_corrente", 0);
				editor.putInt("stat_today_max_serie_positiva", 0);
				editor.putInt("stat_today_max_serie_negativa", 0);
				editor.commit();
				
				return true;
			}
			else {
				// OK
				return false;
			}
		} catch (Exception e) {
			Log.e("Scala40", "Exception StatisticsManager resetTodayStatistics");
			e.printStackTrace();
			return false;
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Records one finished match. When giocatoreVincente is true the match counts as a win,
	 * otherwise as a loss, for both the today and the general sets.
	 */
	public void updateStatistics(Context context, boolean giocatoreVincente) {
		if (context == null) {
			return;
		}
	
		try {
			SharedPreferences statSP = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
			if (statSP == null) {
				return;
			}
			
			// This must come before the reads below, so that the first match of a new day counts
			// from zeroed today counters. commit writes at once, so the reads see the reset
			// values.
			this.resetTodayStatistics(context);
			
			// Both match counts include this match, so they are at least 1 and the percentage
			// divisions below never divide by zero.
			int todayMatch = statSP.getInt("stat_today_match", 0) + 1;
			int todayMatchWinner = statSP.getInt("stat_today_match_winner", 0);
			int todayMatchLose = statSP.getInt("stat_today_match_lose", 0);
			int generalMatch = statSP.getInt("stat_general_match", 0) + 1;
			int generalMatchWinner = statSP.getInt("stat_general_match_winner", 0);
			int generalMatchLose = statSP.getInt("stat_general_match_lose", 0);
			int perc;
			
			SharedPreferences.Editor editor = statSP.edit();
			editor.putInt("stat_today_match", todayMatch);
			editor.putInt("stat_general_match", generalMatch);
			if (giocatoreVincente) {
				// Pre-increment makes the stored count and the later percentage both include this
				// match.
				editor.putInt("stat_today_match_winner", ++todayMatchWinner);
				editor.putInt("stat_general_match_winner", ++generalMatchWinner);
			}
			else {
				editor.putInt("stat_today_match_lose", ++todayMatchLose);
				editor.putInt("stat_general_match_lose", ++generalMatchLose);
			}

			// Calcolo Percentuale Vincite/Perse
			perc = Math.round(((float) todayMatchWinner/(float) todayMatch) * 100);
			// Example: 3 wins out of 7 matches gives 3/7*100 = 42.857, which rounds to 43 win and
			// 57 lose. The two percentages always sum to 100.
			editor.putInt("stat_today_match_win_percent", perc);
			editor.putInt("stat_today_match_lose_percent", 100-perc);
			perc=Math.round(((float) generalMatchWinner/(float) generalMatch) * 100);
			editor.putInt("stat_general_match_win_percent", perc);
			editor.putInt("stat_general_match_lose_percent", 100-perc);

			// Calcolo Serie Corrente
			if (giocatoreVincente) {
				// A current streak is signed: +n means n wins in a row, -n means n losses in a
				// row. These reads go to statSP, which does not see the editor's uncommitted
				// writes, so they return the values from before this match.
				int serieCorrente;
				int serieCorrenteGenerale;
				// Serie Corrente Positiva (NB! La Serie Corrente prima della partita 
				// conterrà il dato corretto della Serie Positiva)
				if (statSP.getInt("stat_today_serie_corrente", 0) > 0) {
					serieCorrente = statSP.getInt("stat_today_serie_corrente", 0)+1;
					editor.putInt("stat_today_serie_corrente", serieCorrente);
				}
				else {
					// La Serie prima della Partita è Negativa e deve diventare Positiva
					serieCorrente = 1;
					editor.putInt("stat_today_serie_corrente", serieCorrente);
				}
				// Generale
				if (statSP.getInt("stat_general_serie_corrente", 0) > 0) {
					serieCorrenteGenerale = statSP.getInt("stat_general_serie_corrente", 0)+1;
					editor.putInt("stat_general_serie_corrente", serieCorrenteGenerale);
				}
				else {
					// La Serie prima della Partita è Negativa e deve diventare Positiva
					serieCorrenteGenerale = 1;
					editor.putInt("stat_general_serie_corrente", serieCorrenteGenerale);
				}
				// The best positive streak only ever grows. Example: with a stored best of 3, a
				// current streak of 4 replaces it and a streak of 2 leaves it.
				if (serieCorrente > statSP.getInt("stat_today_max_serie_positiva", 0)) {
					editor.putInt("stat_today_max_serie_positiva", serieCorrente);
				}
				// Generale
				if (serieCorrenteGenerale > statSP.getInt("stat_general_max_serie_positiva", 0)) {
					editor.putInt("stat_general_max_serie_positiva", serieCorrenteGenerale);
				}
			}
			else {
				int serieCorrente;
				int serieCorrenteGenerale;
				// Serie Corrente Negativa (NB! In questo caso la Serie Corrente prima della partita 
				// conterrà il dato corretto della Serie Negativa)
				if (statSP.getInt("stat_today_serie_corrente", 0) < 0) {
					serieCorrente = statSP.getInt("stat_today_serie_corrente", 0)-1;
					editor.putInt("stat_today_serie_corrente", serieCorrente);
				}
				else {
					// La Serie prima della Partita è Positiva e deve diventare Negativa
					serieCorrente = -1;
					editor.putInt("stat_today_serie_corrente", serieCorrente);
				}
				// Generale
				if (statSP.getInt("stat_general_serie_corrente", 0) < 0) {
					serieCorrenteGenerale = statSP.getInt("stat_general_serie_corrente", 0)-1;
					editor.putInt("stat_general_serie_corrente", serieCorrenteGenerale);
				}
				else {
					// La Serie prima della Partita è Positiva e deve diventare Negativa
					serieCorrenteGenerale = -1;
					editor.putInt("stat_general_serie_corrente", serieCorrenteGenerale);
				}
				// The worst streak is stored as its most negative value. Example: a fourth loss in
				// a row gives -4, which replaces a stored -3.
				if (serieCorrente < statSP.getInt("stat_today_max_serie_negativa", 0)) {
					editor.putInt("stat_today_max_serie_negativa", serieCorrente);
				}
				// Generale
				if (serieCorrenteGenerale < statSP.getInt("stat_general_max_serie_negativa", 0)) {
					editor.putInt("stat_general_max_serie_negativa", serieCorrenteGenerale);
				}
			}
			// All counters, percentages and streaks for this match are written in this one commit.
			editor.commit();
			
			// The upload reads the values just committed. A failure is logged by the inner catch
			// and leaves the local statistics as they are.
			boolean isSignedIn = GoogleGameManager.getInstance().isSignedIn();
			if (isSignedIn) {
				try {
					// Salvo Statistiche
					String statString = this.getStatisticsToString(context);
					byte[] stateBytes = statString.getBytes();
					GoogleGameManager.getInstance().saveStatistics(stateBytes, "Statistiche di gioco");
				} catch (Exception e) {
					Log.e("Scala40", "Exception StatisticsManager updateStatistics");
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Log.e("Scala40", "Exception StatisticsManager updateStatistics");
			e.printStackTrace();
		}
	}

}
