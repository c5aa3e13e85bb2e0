package it.dt.scala40.model;

import android.util.Log;

import it.dt.scala40.ui.CustomApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.DebugLog;
import unnamed.GoogleGameManager;

/**
 * Facade di dominio per il calcolo, la lettura e la sincronizzazione dei punti e
 * del livello di gioco.
 * 
 * <p>Il manager gestisce quindi la relazione tra punti accumulati, livello corrente,
 * percentuale di avanzamento, aggiornamento degli stati UI e persistenza locale
 * tramite storico per utente.</p>
 */
public class LevelManager {
	public static LevelManager instance;
	
	/**
	 * Keys are room codes from GoogleGameManager. Values are the points as decimal strings.
	 */
	public Map pointsHistory;
	
	/**
	 * Flag di sincronizzazione cloud del livello.
	 */
	public boolean cloudSynced = false;
	
	/**
	 * Punti aggiunti da updatePoints quando il parametro vale true
	 */
	public static int pointsPerAperturaGain = 5;
	/**
	 * Punti aggiunti da updatePoints quando il parametro vale false
	 */
	public static int pointsPerDefaultGain = 2;
	
	/**
	 * Punti base per livello: il livello n richiede levelStepPoints * n punti
	 * in piu' rispetto al livello precedente
	 */
	public static int levelStepPoints = pointsPerAperturaGain * 3;
	
	public static synchronized LevelManager getInstance() {
		if(instance == null)
			instance = new LevelManager();
		return instance;
	}
	
	public LevelManager(){
		pointsHistory = new HashMap();
	}
	
	/**
	 * Crea una mappa a partire dalla stringa di punti guadagnati
	 * @param pointsHistoryString
	 */
	public void loadPointsHistory(String pointsHistoryString) {
		try
		{
			DebugLog.log("LivelloManager creaHashMapStoricoPuntiGuadagnatiUtentiApp storicoStringParam: "+ pointsHistoryString);

			if(pointsHistoryString != null && !pointsHistoryString.equals("")){
				if(pointsHistory == null)
					pointsHistory = new HashMap();
				else
					pointsHistory.clear();
				
				// The format is key%KEY_VALUE%value entries joined by %LIV_UTENTI%; the % signs
				// are literal in these split patterns. The map is cleared first. An entry without
				// %KEY_VALUE% throws, which leaves earlier entries loaded and skips refreshUI. A
				// null or empty input leaves the map untouched.
				String[] splitStoriciUtenti = pointsHistoryString.split("%LIV_UTENTI%");
				String[] chiaveValoreSplit = null;
				for (String keyValue : splitStoriciUtenti) {
					chiaveValoreSplit = keyValue.split("%KEY_VALUE%");
					DebugLog.log("LivelloManager creaHashMapStoricoPuntiGuadagnatiUtentiApp chiaveValoreSplit[0]: "+ chiaveValoreSplit[0]);//chiave
					DebugLog.log("LivelloManager creaHashMapStoricoPuntiGuadagnatiUtentiApp chiaveValoreSplit[1]: "+ chiaveValoreSplit[1]);// valore
					pointsHistory.put(chiaveValoreSplit[0], chiaveValoreSplit[1]);
				}
				refreshUI(true);
			}
		}
		catch (Exception e) {
			Log.e("Scala40", "Exception LivelloManager creaHashMapStoricoPuntiGuadagnatiUtentiApp");
		}
	}

	/**
	 * Calcola il livello corrente a partire dai punti accumulati.
	 *
	 * @return livello derivato dai punti, oppure {@code -1} se non disponibile
	 */
	@SuppressWarnings("all")
	public int getLevel(){
		try
		{
			int counterPunti = 0;
			long puntiGuadagnati = getEarnedPoints();
			if(puntiGuadagnati < 0)
				return -1;
			DebugLog.log("LivelloManager getLivello puntiGuadagnati: "+ puntiGuadagnati );
			int livello = 0;
			// Level n needs levelStepPoints*(1+..+n) points to be passed. With a step of 15 the
			// thresholds are 15, 45, 90: 0 points gives 1, 15 gives 2, 45 gives 3. Missing points
			// (-1) give -1.
			do {
				livello++;
				counterPunti = counterPunti + (levelStepPoints * livello);
			} while (puntiGuadagnati>=counterPunti);
			DebugLog.log("LivelloManager getLivello livello: "+ livello );
			return livello;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Calcola la percentuale di avanzamento rispetto alla soglia del livello successivo.
	 *
	 * @return percentuale tra 0 e 100
	 */
	public int getPercentage(){
		// Example: 20 points is level 2, 25 short of 45 over a 30-point span. (25/30)*100
		// truncates to 83, so the result is 17. Zero or missing points give 0.
		long puntiGuadagnati = getEarnedPoints();

		DebugLog.log("LivelloManager getPercentuale puntiGuadagnati: "+ puntiGuadagnati );
		DebugLog.log("LivelloManager getPercentuale: "+ (puntiGuadagnati == 0 ? 0 : 100 - (int)((Math.abs(getPointsToNextLevel())/((float) getLevel()*(float)levelStepPoints))*100)) );
		return puntiGuadagnati > 0 ? 100 - (int)((Math.abs(getPointsToNextLevel())/((float) getLevel()*(float)levelStepPoints))*100) : 0;
	}
	
	/**
	 * Restituisce i punti attualmente salvati per l'utente corrente.
	 *
	 * @return punti salvati, oppure {@code -1} se non disponibili
	 */
	public long getEarnedPoints() {
		try {
			if(GoogleGameManager.getInstance().isSignedIn()){
				String idWhoMasterSlaveParam = GoogleGameManager.getInstance().getCurrentPlayerId();
				DebugLog.log("LivelloManager getPuntiGuadagnati idWhoMasterSlaveParam: " + idWhoMasterSlaveParam);
				if (idWhoMasterSlaveParam != null && !idWhoMasterSlaveParam.equals("")) {
					if(pointsHistory != null &&
							pointsHistory.containsKey(idWhoMasterSlaveParam) && pointsHistory.get(idWhoMasterSlaveParam) != null && !((String)pointsHistory.get(idWhoMasterSlaveParam)).trim().equals("")){
						return Long.parseLong(((String)pointsHistory.get(idWhoMasterSlaveParam)).trim());
					}
				}
			}
		} catch (Exception e) {
			Log.e("Scala40", "Errore LivelloManager getPuntiGuadagnati");
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Calcola quanti punti mancano al passaggio al livello successivo.
	 *
	 * @return differenza tra punti guadagnati e soglia del livello successivo
	 */
	@SuppressWarnings("all")
	public int getPointsToNextLevel(){
		// Sums the same thresholds as getLevel, so the result is normally negative. Its magnitude
		// is the points still missing, e.g. 20 points gives 20-45 = -25. With level -1 the loop
		// does not run.
		long puntiGuadagnati = getEarnedPoints();
		
		int counterPunti = 0;
		int livello = getLevel();
		for (int x = 1; x <= livello; x++) {
			counterPunti = counterPunti + (levelStepPoints * x);
		}
		
		if(puntiGuadagnati >= counterPunti)
			counterPunti = counterPunti + ((livello+1)*levelStepPoints);

		DebugLog.log("LivelloManager getPuntiPerCompletareIlLivello puntiGuadagnati: "+ puntiGuadagnati );
		DebugLog.log("LivelloManager getPuntiPerCompletareIlLivello counterPunti: "+ counterPunti );
		long differenzaPuntiMancanti = puntiGuadagnati - counterPunti;
		DebugLog.log("LivelloManager getPuntiPerCompletareIlLivello DIFFERENZA: "+ differenzaPuntiMancanti );
		return (int) differenzaPuntiMancanti;
	}
	
	/**
	 * Serializza la mappa corrente dei punti salvati per utente.
	 *
	 * @return rappresentazione testuale dello storico punti
	 */
	public String getPointsHistoryString(){
		// Produces the format read by loadPointsHistory. Entry order follows HashMap iteration and
		// is not fixed. An empty map gives "".
		String stringaResult = "";
		try {
			for (Iterator iterator = pointsHistory.keySet().iterator(); iterator.hasNext();) {
				String mapKeyString =  (String) iterator.next();
				if(!stringaResult.equals(""))
					stringaResult = stringaResult + "%LIV_UTENTI%";
				DebugLog.log("LivelloManager getStringHashMapStoricoPuntiGuadagnatiUtentiApp mapKeyString: "+ mapKeyString);
				stringaResult = stringaResult + mapKeyString+"%KEY_VALUE%"+((String)pointsHistory.get(mapKeyString));
			}
		} catch (Exception e) {
			Log.e("Scala40", "Exception LivelloManager salvaHashMapStoricoPuntiGuadagnatiUtentiApp");
		}
		DebugLog.log("LivelloManager getStringHashMapStoricoPuntiGuadagnatiUtentiApp stringaResult: "+ stringaResult);
		return stringaResult;
	}
	
	public boolean isCloudSynced() {
		return cloudSynced;
	}
	public void setCloudSynced(boolean cloudSynced) {
		this.cloudSynced = cloudSynced;
	}
	
	/**
	 * Salva i punti ricevuti per l'utente corrente, se maggiori di quelli gia' presenti.
	 * 
	 * @param puntiGuadagnati punti guadagnati
	 */
	public void setPointsFromCloud(long puntiGuadagnati) {
		// Applies once: after a positive value is stored for a non-empty room code, cloudSynced
		// blocks later calls. The stored points are only raised, never lowered. Zero or negative
		// points change nothing and leave the flag unset.
		try {
			if(!cloudSynced && GoogleGameManager.getInstance().isSignedIn()){
				if(puntiGuadagnati > 0){
					String idWhoMasterSlaveParam = GoogleGameManager.getInstance().getCurrentPlayerId();
					DebugLog.log("LivelloManager setPuntiGuadagnatiDalCloud idWhoMasterSlaveParam: " + idWhoMasterSlaveParam);
					if (idWhoMasterSlaveParam != null && !idWhoMasterSlaveParam.equals("")) {
						if (pointsHistory == null) {
							pointsHistory = new HashMap<>();
							pointsHistory.put(idWhoMasterSlaveParam, String.valueOf(puntiGuadagnati));
						} else {
							if (pointsHistory.containsKey(idWhoMasterSlaveParam) && pointsHistory.get(idWhoMasterSlaveParam) != null &&
									!((String) pointsHistory.get(idWhoMasterSlaveParam)).trim().equals("")) {
								if (Long.parseLong(((String) pointsHistory.get(idWhoMasterSlaveParam)).trim()) < puntiGuadagnati) {
									pointsHistory.put(idWhoMasterSlaveParam, String.valueOf(puntiGuadagnati));
								}
							} else {
								pointsHistory.put(idWhoMasterSlaveParam, String.valueOf(puntiGuadagnati));
							}
						}
						refreshUI(true);
						setCloudSynced(true);
					}
				}
			}
		} catch (Exception e) {
			Log.e("Scala40", "Errore LivelloManager setPuntiGuadagnatiDalCloud");
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the entry without comparing, unlike setPointsFromCloud.
	 */
	public final void updatePointsHistory(long newPoints){
		try {
			String idWhoMasterSlaveParam = GoogleGameManager.getInstance().getCurrentPlayerId();
			DebugLog.log("LivelloManager updateHashMapStoricoPuntiGuadagnatiUtentiApp idWhoMasterSlaveParam: "+ idWhoMasterSlaveParam);
			if (pointsHistory != null && idWhoMasterSlaveParam != null && !idWhoMasterSlaveParam.equals("")) {
				pointsHistory.put(idWhoMasterSlaveParam, String.valueOf(newPoints));
			}
		} catch (Exception e) {
			Log.e("Scala40", "Exception LivelloManager updateHashMapStoricoPuntiGuadagnatiUtentiApp");
		}
	}

	/**
	 * Aggiorna punti e livello, salvando stato e UI.
	 *
	 * @param giocaFuoriApertura seleziona l'incremento di punti da applicare
	 */
	public void updatePoints(boolean giocaFuoriApertura){
		try
		{
			// The level is read before the gain so the change can be detected. Missing points (-1)
			// count as 0, so the first gain is exactly 5 or 2.
			long puntiGuadagnati = getEarnedPoints();
			int livelloVecchio = getLevel();
			if(puntiGuadagnati < 0)
				puntiGuadagnati = 0;
			
			puntiGuadagnati = puntiGuadagnati + (giocaFuoriApertura ? pointsPerAperturaGain : pointsPerDefaultGain);
			// Order matters: the map must hold the new value before it is serialized into the game
			// state. The cloud save then gets the points as decimal bytes.
			updatePointsHistory(puntiGuadagnati);

			StateGameManager.getInstance().getGameState().updateLivelloPuntiGuadagnati(getPointsHistoryString());
			GoogleGameManager.getInstance().executeLivelloGameSaving(((""+puntiGuadagnati).getBytes()), "Livello di gioco");
			
			refreshUI(getLevel() != livelloVecchio);
		}
		catch (Exception e) {
			Log.e("Scala40", "Errore LivelloManager updatePunti");
			e.printStackTrace();
		}
	}

	/**
	 * Aggiorna l'interfaccia correlata quando cambiano punti o livello.
	 *
	 * @param livelloCambiato {@code true} quando e' necessario pubblicare anche i dati del giocatore
	 */
	public final void refreshUI(boolean livelloCambiato){
		if(CustomApplication.getCurrentMainActivity()!=null){
			CustomApplication.getCurrentMainActivity().updateInterface(true, "LivelloManager updateUI");
			CustomApplication.getCurrentMainActivity().refreshLevel();
		}
		if(livelloCambiato){
			GoogleGameManager.getInstance().savePlayerValues();
		}
	}
}
