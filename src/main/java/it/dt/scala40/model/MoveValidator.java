/*
 * Answers yes-or-no questions about a proposed move: whether a card may go onto a table group's
 * joker, whether a discard matches the player's hand, whether it is the player's turn, and whether
 * cards to lay form a valid group. The lay check turns card ids into numbers, merges them with the
 * numbers of a selected table group, and passes the list to GroupValidator.isValid for the final
 * answer.
 */
package it.dt.scala40.model;

import java.util.ArrayList;
import java.util.List;

import it.dt.scala40.model.StateGameManager.Board;
import it.dt.scala40.model.StateGameManager.Card;
import it.dt.scala40.model.StateGameManager.GroupCard;
import it.dt.scala40.model.StateGameManager.PlayerGame;
import it.dt.scala40.model.StateGameManager.StateGame;
import it.dt.scala40.model.StateGameManager.DiscardPile;
import unnamed.CardFormatter;
import unnamed.DebugLog;
import unnamed.GroupValidator;

/**
 * Lazily created singleton. Every check reads live state from StateGameManager, Board and
 * DiscardPile, and any exception makes the check fail (false).
 */
public class MoveValidator {

	public static MoveValidator instance;
	public static synchronized MoveValidator getInstance(){
		if (instance == null)
			instance = new MoveValidator();
		return instance;
	}
	
	/**
	 * True only when the group with id idGruppo exists, its joker card's id equals gruppoCart, and
	 * idCartaDaInserire is in the hand of idGiocatore; a group whose joker has id 52 passes only
	 * with gruppoCart 52. A group without a joker, a negative group id or a missing group all give
	 * false.
	 */
	public boolean checkCardPlacement(int gruppoCart, int idGruppo, int idCartaDaInserire, int idGiocatore){
		if (idGruppo<0)
			return false;
		try
		{
			Card cardJolly = null;
			GroupCard gruppo = Board.getInstance().getGroupCardById(idGruppo);
			if(gruppo==null)
				return false;
			cardJolly = gruppo.getJollyCard();
			if(cardJolly!=null && cardJolly.getIdCard() == gruppoCart){
				if(!StateGameManager.getInstance().isCardInPlayerHand(idCartaDaInserire, idGiocatore))
					return false;
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	@SuppressWarnings("rawtypes")
	public boolean checkDiscard(int idDiscardCard,List newCardListAfterDiscard,int playerId) {
		boolean ok=false;
		try
		{
			DebugLog.log("CheckActionMessageManager checkCartaScarto idCartaScarto: "+ idDiscardCard );
			DebugLog.log("CheckActionMessageManager checkCartaScarto carteRimanentiList: "+ newCardListAfterDiscard );
			byte giocatoreDiTurno = (byte) playerId;
			DebugLog.log("CheckActionMessageManager checkCartaScarto giocatoreDiTurno: "+ CardFormatter.playerName(giocatoreDiTurno));
			PlayerGame playerGame = StateGameManager.getInstance().getPlayerGame(giocatoreDiTurno);
			boolean isListEqualSet = true;
			if(playerGame != null && newCardListAfterDiscard != null){
				// A hand of 6 cards passes with a list of 5, and the loop below stops at the first
				// id not found in the hand. List entries must be Integer, or the cast throws and
				// the result stays false.
				isListEqualSet =  playerGame.getCardCount() == newCardListAfterDiscard.size() + 1;
				// Controlla che ogni carta di newCardListAfterDiscard sia presente in mano al giocatore
				for(int index = 0; isListEqualSet && index < newCardListAfterDiscard.size(); index++)
					isListEqualSet = StateGameManager.getInstance().isCardInPlayerHand((int)newCardListAfterDiscard.get(index), playerId);
			}
			
			if(isListEqualSet && idDiscardCard >= 0 && StateGameManager.getInstance().isCardInPlayerHand(idDiscardCard, playerId))
				ok = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * A player is on turn when its id is StateGameManager's getPlayerOnTurn(). Negative ids are always
	 * rejected.
	 */
	public boolean isTurnOfPlayer(int playerId){
		return playerId>=0 && StateGameManager.getInstance().getPlayerOnTurn() == playerId;
	}

	@SuppressWarnings("rawtypes")
	public boolean checkTableCardsToLay(int idGiocatore,ArrayList cartePerCalaggio,Integer idCardSelectedOnTheTable,int valoreJolly,boolean sceltaPosizioneJolly ){
		
		boolean cartePerCalaggioCorrette = false;
		if(cartePerCalaggio==null || cartePerCalaggio.size() == 0)
			return false;
			
		try
		{
			PlayerGame playerGame = StateGameManager.getInstance().getPlayerGame((byte) idGiocatore);
			if(playerGame == null)
				return false;
			
			List supporto = new ArrayList();
			
			// Costruisco la lista supporto in base alle carte da calare
			GroupCard groupJolly = null;
			
			DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare playerGame.isAperturaEffettuata(): "+ playerGame.isDrawEnabled());

			// The table group is looked up only when a table card is selected and the player's
			// isDrawEnabled() is true; the scan stops at the first group containing that card id,
			// so otherwise groupJolly stays null.
			if(idCardSelectedOnTheTable != null && playerGame.isDrawEnabled()){ 
				for (int index = 0; groupJolly==null && index < Board.getInstance().getGroupCards().size(); index++) {
					GroupCard group = Board.getInstance().getGroupCards().get(index);
					if(group!=null && group.getCards()!=null){
						for (int cardIndex = 0; groupJolly==null && cardIndex < group.getCards().size(); cardIndex++) {
							Card card = group.getCards().get(cardIndex);
							if(card!=null && card.getIdCard() == idCardSelectedOnTheTable)
								groupJolly = group;
						}
					}
				}
			}
		
			DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare carte: "+ cartePerCalaggio );
			DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare idCardSelectedOnTheTable: "+ idCardSelectedOnTheTable );
			DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare valueJolly: "+ valoreJolly );
			DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare sceltaPosizioneJolly: "+ sceltaPosizioneJolly );
			
			int index = 0;
			while(index < cartePerCalaggio.size()){
				// Null entries are skipped, but an id with no matching card rejects the whole lay
				// at once.
				if(cartePerCalaggio.get(index)!=null){
					Card card = StateGame.getInstance().getCardById((int) cartePerCalaggio.get(index));
					if(card == null){
						return false;
					}
					DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare isIdCardInPlayerGame: "+ StateGameManager.getInstance().isCardInPlayerHand((int) cartePerCalaggio.get(index), idGiocatore));
					DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare card getIdCard: "+ card.getIdCard());
					DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare card number: "+ card.getNumber());

					
					// A card is accepted if it is in the hand, or is DiscardPile's top card, or
					// belongs to the selected table group. It is rejected only when all three
					// fail.
					if( !StateGameManager.getInstance().isCardInPlayerHand((int) cartePerCalaggio.get(index), idGiocatore) && 
							DiscardPile.getInstance().getTopCardId() != card.getIdCard() && 
							(groupJolly==null || groupJolly.getCardIds()==null || !groupJolly.getCardIds().contains((int) cartePerCalaggio.get(index)))){
						return false;
					} else {

						// Cards numbered 0 or below count as jokers: with sceltaPosizioneJolly
						// true and valoreJolly 5, a joker adds 5, otherwise it adds 0.
						if(card.getNumber()<=0){//jolly
							// senza scelta della posizione il jolly vale 0
							if(sceltaPosizioneJolly == false)
								supporto.add(0);
							// con scelta della posizione il jolly vale valoreJolly
							else
							{
								supporto.add(valoreJolly);
							}
						}
						else{
							supporto.add(card.getNumber());
						}
					}
				}
				index++;
			}
			
			boolean prelevaJollyDalTavolo = false;
			Card cartaJolly = null;
			if(groupJolly != null){
				// The joker counts as taken when supporto already holds its matching value; with
				// the reduction below, a joker numbered 14 or -14 is matched by a laid 1, and one
				// numbered 7 by a laid 7.
				if(groupJolly.containsJolly()){
					cartaJolly = groupJolly.getJollyCard();
					DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare cardJolly id: "+ cartaJolly.getIdCard());
					DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare cardJolly number: "+ cartaJolly.getNumber());
					// i valori con resto 14 modulo 15 vengono ricondotti sottraendo 13
					if(Math.abs(cartaJolly.getNumber()) % 15 == 14)
						prelevaJollyDalTavolo = supporto.contains(Math.abs(cartaJolly.getNumber()) - 13);
					else
						prelevaJollyDalTavolo = supporto.contains(Math.abs(cartaJolly.getNumber()));
				}
				
				//Aggiungo carte di supporto del gruppo jolly
				for (int numberIndex = 0; numberIndex < groupJolly.getNumbers().size(); numberIndex++) {
					// Group numbers are added only when absent, so a value already laid from the
					// hand appears once; values repeated among the laid cards themselves stay
					// duplicated.
					if(!supporto.contains((Integer) groupJolly.getNumbers().get(numberIndex)))
						supporto.add((Integer) groupJolly.getNumbers().get(numberIndex));
				}
				
				// remove(Object) drops only the first element equal to the joker's signed number,
				// not its absolute value.
				if(prelevaJollyDalTavolo && cartaJolly != null)
					supporto.remove(new Integer(cartaJolly.getNumber()));
			}
			
			DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare prelevaJollyDalTavolo: "+ prelevaJollyDalTavolo );
			DebugLog.log("CheckActionMessageManager checkCarteSulTavoloDaCalare supporto: "+ supporto );

			// Taking the joker is accepted only for a single laid card, and in that case
			// GroupValidator is not consulted.
			if(prelevaJollyDalTavolo){
				if(cartePerCalaggio.size()==1)
					cartePerCalaggioCorrette = true;
			}
			else
				cartePerCalaggioCorrette = GroupValidator.getInstance().isValid(supporto);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return cartePerCalaggioCorrette;
	}

	
}
