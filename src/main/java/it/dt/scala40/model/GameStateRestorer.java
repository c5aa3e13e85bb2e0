package it.dt.scala40.model;

import android.content.Context;
import android.util.Log;

import unnamed.BitmapManager;
import unnamed.DebugLog;
import unnamed.Preferences;
import unnamed.TimingConfig;

/**
 * Ripristino dello stato di gioco serializzato.
 *
 */
public class GameStateRestorer {

	public static GameStateRestorer instance;
	public static synchronized GameStateRestorer getInstance() {
		if (instance == null)
			instance = new GameStateRestorer();
		return instance;
	}

	/**
	 * Ripristina lo stato di gioco da snapshot serializzato.
	 *
	 * @param context context Android
	 * @param openAppBool {@code true} quando il ripristino avviene in avvio app
	 * @param handGroupsState stato salvato dei gruppi in mano
	 * @param boardGroupsState stato salvato dei gruppi sul tavolo
	 * @param stockPileState stato salvato della pescata
	 * @param discardPileState stato salvato della scarti
	 * @param source etichetta della sorgente di restore
	 */
	@SuppressWarnings("all")
	public synchronized void restoreGameState(Context context,
											  boolean openAppBool,
											  String handGroupsState,
											  String boardGroupsState,
											  String stockPileState,
                                              String discardPileState,
											  String source) {
		// Always restores the four serialized states. Points history, statistics and preferences
		// are loaded only when openAppBool is set and context is non-null.
		try {
			DebugLog.debug("StateGameManager ripristinoStatoDiGioco sorgente: "+ source);
			DebugLog.debug("StateGameManager ripristinoStatoDiGioco openAppBool: "+ openAppBool);
			
			// un solo caricamento: se non riesce il ripristino prosegue
			if(openAppBool)
				BitmapManager.loadBitmapsFromPreferences();
			DebugLog.debug("StateGameManager ripristinoStatoDiGioco dopo il while");
			
			// Runs only at app start, after the bitmap load above.
			if(openAppBool)
				TimingConfig.getInstance().init();
			
			// Must precede the points history load, which reads its value from the restored game
			// state.
			StateGameManager.getInstance().restoreGameState(handGroupsState,
					boardGroupsState, stockPileState, discardPileState);
			
			if(openAppBool && context != null){
				// A separate try so that a points history failure still lets statistics and
				// preferences load.
				try{
					DebugLog.log("RipristinoStatoDiGioco setPuntiGuadagnati LIVELLO_PUNTI_GUADAGNATI: "+StateGameManager.getInstance().getGameState().getStringValue("storico_livello_punti_guadagnati"));
					LevelManager.getInstance().loadPointsHistory(StateGameManager.getInstance().getGameState().getStringValue("storico_livello_punti_guadagnati"));
				}catch (Exception e) {
					DebugLog.log("RipristinoStatoDiGioco setPuntiGuadagnati errore");
					Log.d("Scala40", "Errore RipristinoStatoDiGioco ripristinoStatoDiGioco 1: "+ e.getMessage());
				}
				DebugLog.debug("StateGameManager ripristinoStatoDiGioco openAppBool && context != null");
				StatisticsManager.getInstance().createStatistics(context, StateGameManager.getInstance().getGameState());
				Preferences.getInstance().load(context);
			}
		}
		catch (Exception e) {
			Log.e("Scala40", "Errore RipristinoStatoDiGioco ripristinoStatoDiGioco: "+ e.getMessage());
			e.printStackTrace();
		}
	}
}
