/*
 * Turns game actions into text messages for other multiplayer clients. Most builders put
 * buildHeader's four '*'-separated fields first, then '=', a one-letter action code, '*' and a
 * payload whose ids are separated by ';', ',' or ':'. Most builders return an empty string for an
 * empty or unknown action code or after a caught exception. buildActionMessage returns null when
 * its action lacks required data, and buildIdMessage returns null for a null id, so callers must
 * handle both an empty string and null.
 */
package it.dt.scala40.model;

import java.util.ArrayList;
import java.util.List;

import it.dt.scala40.model.StateGameManager.Card;
import it.dt.scala40.model.StateGameManager.GameAction;
import unnamed.DebugLog;
import unnamed.GoogleGameManager;

/**
 * Costruisce i messaggi di gioco che rappresentano un'azione in modalita' multiplayer.
 */

public class MultiplayerMessageBuilder {
	
	public static MultiplayerMessageBuilder instance;
	public static synchronized MultiplayerMessageBuilder getInstance() {
		if (instance == null)
			instance = new MultiplayerMessageBuilder();
		return instance;
	}

	@SuppressWarnings("all")
	public final synchronized String buildHeader() {
		try {
			String headerMsg = "";// message header
			headerMsg = headerMsg + GoogleGameManager.getInstance().getGameSlotValue(0);// campo 0
			headerMsg = headerMsg + "*";
			headerMsg = headerMsg + GoogleGameManager.getInstance().incrementSkipCounter();// campo 1
			headerMsg = headerMsg + "*";
			headerMsg = headerMsg + GoogleGameManager.getInstance().getUserName();// campo 2: nome utente
			headerMsg = headerMsg + "*";
			headerMsg = headerMsg + 0;// campo 3: sempre 0
			
			return headerMsg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Genera il messaggio relativo a un'azione di gioco.
	 *
	 * @param actionType tipo azione
	 * @param gameAction azione
	 * @return stringa da inviare agli altri client
	 */
	@SuppressWarnings("rawtypes")
	public synchronized String buildActionMessage(String actionType, GameAction gameAction){
		try {
			String messaggio = "";
			// The empty check also covers null, since a switch on a null String throws.
			if(actionType==null || actionType.equals(""))
				return "";
			switch (actionType) {
				case "c":
					// The 'c' payload is the single card id, for example header plus '=c*12'.
					if(gameAction == null || gameAction.getCard() == null)
						return null;
					messaggio = buildHeader();
					messaggio = messaggio + "=c*"+ gameAction.getCard().getIdCard();
					return messaggio;
				case "e":
					if(gameAction == null){
						return null;
					}
					else if(gameAction.getActionType() == 9){
						if(gameAction.getGroupCard() == null || gameAction.getCards() == null ||
								gameAction.getCards().size() <= 0)
							return null;
						String datiMsg = gameAction.getGroupCard().getGroupId()+";";
						int rilevaNumeroCarteValide = 0;
						for (int index = 0; index < gameAction.getCards().size(); index++) {
							Card card = (Card)gameAction.getCards().get(index);
							if (card != null) {
								datiMsg = datiMsg + ((rilevaNumeroCarteValide>0)?",":"") + card.getIdCard();// idCarta
								rilevaNumeroCarteValide++;
							}
						}
						messaggio = buildHeader();
						messaggio = messaggio + "=e*"+ datiMsg;
					}
					else{ 
						if(gameAction.getGroupCard() == null || gameAction.getGroupCard().getCards() == null ||
								gameAction.getGroupCard().getCards().size() <= 0)
							return null;
						String datiMsg = -1+";";
						int rilevaNumeroCarteValide = 0;
						for (int index = 0; index < gameAction.getGroupCard().getCards().size(); index++) {
							Card card = gameAction.getGroupCard().getCards().get(index);
							if (card != null) {
								datiMsg = datiMsg + ((rilevaNumeroCarteValide>0)?",":"") + card.getIdCard();// idCarta
								rilevaNumeroCarteValide++;
							}
						}
						messaggio = buildHeader();
						messaggio = messaggio + "=e*"+ datiMsg;
					}
					return messaggio;
				case "d":
					if(gameAction == null || gameAction.getCard() == null)
						return null;
					messaggio = buildHeader();
					// The 'd' payload is the card id and ';', then the comma-joined ids of
					// getCards(), or the literal text 'null' when that list is null or empty; for
					// example '=d*8;2,4'.
					messaggio = messaggio + "=d*"+ gameAction.getCard().getIdCard()+";";
					if(gameAction.getCards() != null && gameAction.getCards().size() > 0){
						int rilevaNumeroCarteValide = 0;
						for (int index = 0; index < gameAction.getCards().size(); index++) {
							Card card = (Card)gameAction.getCards().get(index);
							if (card != null) {
								messaggio = messaggio + ((rilevaNumeroCarteValide>0)?",":"") + card.getIdCard();// idCarta
								rilevaNumeroCarteValide++;
							}
						}
					}
					else 
						messaggio = messaggio + "null";
					return messaggio;
				case "f":
					if(gameAction == null || gameAction.getCard() == null || gameAction.getGroupCard() == null 
							|| gameAction.getCards() == null || gameAction.getCards().size() != 1 || gameAction.getCards().get(0) == null)
						return null;
					
					messaggio = buildHeader();
					// The 'f' payload is group id;card id;first listed card id, while 'g' below
					// writes group id;first listed card id;card id, so the two codes carry the
					// same fields in swapped order.
					messaggio = messaggio + "=f*"+ gameAction.getGroupCard().getGroupId() +";"+// id del gruppo sul tavolo
							gameAction.getCard().getIdCard() + ";" +
							((Card)gameAction.getCards().get(0)).getIdCard();
					return messaggio;
				case "g":
					if(gameAction == null || gameAction.getCard() == null || gameAction.getGroupCard() == null 
							|| gameAction.getCards() == null || gameAction.getCards().size() != 1 || gameAction.getCards().get(0) == null)
						return null;
					messaggio = buildHeader();
					messaggio = messaggio + "=g*";
					messaggio = messaggio + gameAction.getGroupCard().getGroupId()+";";// id del gruppo sul tavolo
					messaggio = messaggio + ((Card)gameAction.getCards().get(0)).getIdCard() + ";";
					messaggio = messaggio + gameAction.getCard().getIdCard();
					return messaggio;
				case "h":
					// The 'h' code carries no payload, only the header and '=h*'.
					messaggio = buildHeader();
					messaggio = messaggio + "=h*";
					return messaggio;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	@SuppressWarnings({ "rawtypes", "all" })
	public synchronized String buildTableCardsMessage(String actionType, ArrayList cards,Integer idCardSelectedOnTheTable,int valoreJolly,boolean sceltaPosizioneJolly ){
		try {
			String messaggio = "";
			if(actionType==null || actionType.equals(""))
				return "";
			switch (actionType) {
				case "e":// Id carte
					String cardIdsString = "";
					for (int index = 0; cards != null && index < cards.size(); index++) {
						cardIdsString = cardIdsString + ((index>0)?",":"") + cards.get(index);
					}
					DebugLog.log("MessageMultiplayerManager getMessageCarteDaCalareSulTavolo valueJolly: "+ valoreJolly);
					
					messaggio = cardIdsString + ";"// carte
							+ ((idCardSelectedOnTheTable==null)?" ":idCardSelectedOnTheTable)+ ";"// carta selezionata sul tavolo
							+ valoreJolly + ";"
							+ ((sceltaPosizioneJolly)?1:0);

					messaggio = "" + buildHeader() + "=" + actionType + "*"+ messaggio;
					DebugLog.log("MessageMultiplayerManager getMessageCarteDaCalareSulTavolo message: "+messaggio);
					return messaggio;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public synchronized String buildCardMessage(String actionType, Integer idGestJolly){
		try {
			String messaggio = "";
			if(actionType==null || actionType.equals(""))
				return "";
			switch (actionType) {
				case "c":
					messaggio = buildHeader();
					// idGestJolly is concatenated as it is, so a null id writes the text 'null'.
					messaggio = messaggio + "=c*"+ idGestJolly;
					return messaggio;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public synchronized String buildIdMessage(Integer idCards){
		try {
			if(idCards == null)
				return null;
			
			String messaggio = buildHeader();
			// The id goes out under code 'g', the same code buildActionMessage uses for its 'g'
			// case, but with a single id as payload.
			messaggio = messaggio + "=g*"+ idCards;
			return messaggio;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	public synchronized String buildOpeningPreparationMessage(List idCardsSequence){
		try {
			String dati = "";
			String separatore = ":";
			for (int index = 0; index < idCardsSequence.size(); index++) {
				// Each element is cast to String, so the list must hold Strings, and ids are
				// joined with ':' instead of ','. A null list throws inside the try and yields an
				// empty string.
				dati = dati + ((index>0)?separatore:"") + (String) idCardsSequence.get(index);
			}
			DebugLog.log("MessageMultiplayerManager getPreparazioneCarteDiAperturaDaCalareSulTavolo dati: "+dati);
			String messaggio = buildHeader();
			messaggio = messaggio + "=m*"+ dati;
			DebugLog.log("MessageMultiplayerManager getPreparazioneCarteDiAperturaDaCalareSulTavolo prova: "+messaggio);
			return messaggio;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@SuppressWarnings("rawtypes")
	public synchronized String buildSingleCombinationMessage(ArrayList cards,Integer idCardSelectedOnTheTable,int valoreJolly,boolean sceltaPosizioneJolly ) {
		String dati = "";
		try {
			for (int index = 0; cards != null && index < cards.size(); index++) {
				dati = dati + ((index>0)?",":"") + cards.get(index);
			}
			DebugLog.log("MessageMultiplayerManager getPreparazioneSingolaCombinazioneAperturaDaCalareSulTavolo valueJolly: "+ valoreJolly);
			
			dati = dati + ";"// carte
					+ ((idCardSelectedOnTheTable==null)?" ":idCardSelectedOnTheTable)+ ";"// carta selezionata sul tavolo
					+ valoreJolly + ";"
					+ ((sceltaPosizioneJolly)?1:0);
			DebugLog.log("MessageMultiplayerManager getPreparazioneSingolaCombinazioneAperturaDaCalareSulTavolo dati: "+dati);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dati;
	}
}
