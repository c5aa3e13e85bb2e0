/*
 * Decides and applies one player's moves on shared singleton state. evaluateDrawSource chooses
 * between takeFromDiscard and drawFromDeck. playBot lays groupings found in the hand, calls
 * modifyTable to attach cards and reuse table jollies, and ends the turn through chooseDiscard and
 * discardOnTable. addCardsToTable and createTableActions handle cards a player picked by hand:
 * they start a new group, extend a selected table group, or stop to offer two jolly placements
 * through JollyOptions. Each applied move changes Board, OpenBoard, DrawPile, DiscardPile or the
 * hand and is reported as a GameAction queued on TurnLog. lastDiscardCard is the one field carried
 * between calls: takeFromDiscard sets it, and performAction and modifyTable then treat that card
 * specially.
 */
package unnamed;

import android.util.Log;

import it.dt.scala40.model.CardComparator;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Game moves for one player: drawing, laying groups, adding to table groups, swapping table
 * jollies and discarding. Every move changes the shared singletons in StateGameManager and is
 * announced by queuing a GameAction on TurnLog. Card numbers use one encoding throughout. A
 * value is 15 * block + rank. A value of 0 or less is a jolly, and a negative jolly value -v means
 * the jolly stands for v. A rank-14 value on the table is held in hand as the card 13 lower, so 29
 * on the table is 16 in hand.
 */
public class GameLogic
{
    /**
     * Only used as the sort order for carteSenzaJolly when addCardsToTable builds the two jolly
     * placements.
     */
    public CardComparator cardComparator;
    public CombinationFinder combinationFinder;
    public GroupValidator groupValidator;
    /**
     * Only chooseDiscard uses this. It picks the value to discard when the hand holds more than
     * one card.
     */
    public DiscardSelector discardChooser;
    /**
     * Supplies the group values summed against the 40-point threshold in isClosableInHand, playBot
     * and evaluateDrawSource. It also supplies the single card value subtracted when a jolly is
     * trimmed from a grouping.
     */
    public CardRules scoreCalculator;
    /**
     * Filled lazily by getInstance. The constructor is public, so other instances with their own
     * lastDiscardCard can also exist.
     */
    public static GameLogic instance;
    /**
     * Set by takeFromDiscard and cleared twice in evaluateDrawSource before it decides a draw.
     * While it is non-null, performAction returns true at once and modifyTable tries to attach
     * this card to a table group as its last step.
     */
    public StateGameManager.Card lastDiscardCard;
    /**
     * Drives the coin flips in performAction. rebuildDeckFromDiscard shuffles with its own
     * time-seeded Random, and randomInRange makes a new one on each call.
     */
    public Random random;

    /**
     * Each collaborator is fetched once through its own getInstance, so later calls in this class
     * go through these fields. The exception is the code that calls GroupValidator.getInstance or
     * CombinationFinder.getInstance directly.
     */
    public GameLogic() {
        this.cardComparator = new CardComparator();
        this.combinationFinder = CombinationFinder.getInstance();
        this.groupValidator = GroupValidator.getInstance();
        this.discardChooser = DiscardSelector.getInstance();
        this.scoreCalculator = CardRules.getInstance();
        this.random = new Random();
        this.lastDiscardCard = null;
    }

    /**
     * Synchronized so that two threads asking at the same time cannot each create an instance.
     */
    public static synchronized GameLogic getInstance() {
        if (instance == null) {
            instance = new GameLogic();
        }
        return instance;
    }

    /**
     * Both ends are inclusive. For (12, 20) the bound is 20 - 12 + 1 = 9, so nextInt gives 0..8
     * and the result is 12..20. If iMax < iMin the bound is not positive, and Random.nextInt
     * throws IllegalArgumentException.
     */
    public static int randomInRange(int iMin, int iMax) {
        Random rand = new Random();
        return rand.nextInt((iMax - iMin) + 1) + iMin;
    }

    /**
     * Swaps the hand card cardPresa for the jolly of groupCard. The card leaves the hand, the
     * jolly joins the hand, and Board.editJollyGroupCard puts the card where the jolly was. If any
     * argument is null or the group holds no jolly, nothing changes and nothing is queued.
     */
    public void acquisizioneCartaJollyDalTavolo(StateGameManager.GroupCard groupCard, StateGameManager.Card cardPresa, StateGameManager.PlayerGame playerGame) { //acquisizioneCartaJollyDalTavolo
        try {
            if(groupCard != null && groupCard.containsJolly() && cardPresa != null && playerGame != null) {
                StateGameManager.Card jollyTavolo = groupCard.getJollyCard();
                // A jolly standing for a rank-14 value gets a card that the hand holds 13 lower.
                // The card is renumbered to the table value, so a jolly of -29 makes the card from
                // hand 16 become 29.
                if((Math.abs(jollyTavolo.getNumber()) % 15) == 14)
                    cardPresa.setNumber(Math.abs(jollyTavolo.getNumber()));

                List<StateGameManager.Card> carte = new ArrayList<StateGameManager.Card>();
                carte.add(cardPresa);

                // Only the first hand card with cardPresa's id is removed, and the loop stops
                // there. If no id matches, the jolly is still added, and the hand grows by one.
                for(int i = 0; i < playerGame.getCardCount(); i++){
                    if (playerGame.getCards().get(i) != null &&
                        playerGame.getCards().get(i).getIdCard() == cardPresa.getIdCard()) {
                        playerGame.getCards().remove(i);
                        break;
                    }
                }
                // The jolly keeps its non-positive number when it enters the hand. getJollyCard is
                // read again below before editJollyGroupCard runs, while the group still holds the
                // jolly. Moving those reads after the edit could return a different card.
                playerGame.getCards().add(groupCard.getJollyCard());

                StateGameManager.GameAction jollySwapAction = StateGameManager.GameAction.createAction();
                jollySwapAction.setPlayerPosition(playerGame.getPosition());
                // Type 2 with source index 3 is the pair every jolly swap in this class is queued
                // with. Draws from the pile use index 1 and takes from the discard use index 2.
                jollySwapAction.setActionType(2);
                jollySwapAction.setGroupCard(groupCard);
                jollySwapAction.setCards(carte);
                jollySwapAction.setCard(groupCard.getJollyCard());
                jollySwapAction.setSourceIndex(3);

                StateGameManager.Board.getInstance().editJollyGroupCard(jollySwapAction.getGroupCard(), cardPresa, jollySwapAction);
                // Set after the hand changed. One card out and one jolly in normally leaves the
                // count the caller started with.
                jollySwapAction.setRemainingCards(playerGame.getCardCount());
                StateGameManager.TurnLog.getInstance().addAction(jollySwapAction);
            }
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco acquisizioneCartaJollyDalTavolo");
            e.printStackTrace();
        }
    }

    /**
     * Entry point for cards a player chose. carte holds the chosen cards. idCardSelectedOnTheTable
     * names a card inside an existing table group to extend, or is null for a new group. With
     * sceltaPosizioneJolly true, every jolly in carte takes valoreJolly and the cards are placed
     * without validation. The outcome is always expressed through TurnLog: a refusal action with
     * type 0, a jolly swap, a choice action with type 4, or the actions from createTableActions.
     */
    public void addCardsToTable(StateGameManager.PlayerGame playerGame, List<StateGameManager.Card> carte, Integer idCardSelectedOnTheTable,
                                int valoreJolly, boolean sceltaPosizioneJolly) { //aggiungiCarteSulTavolo

        try{
            if(carte == null || carte.size() == 0 || playerGame == null ||
                playerGame.getCards() == null || playerGame.getCards().size() == 0) return;

            StateGameManager.Board.getInstance().printGroupCards();
            String cartePlayer = "";
            for(int i = 0; i < playerGame.getCardCount(); i++)
                cartePlayer += " " + playerGame.getCards().get(i).getNumber();

            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo idCardSelectedOnTheTable: " + idCardSelectedOnTheTable);
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo cartePlayer: " + cartePlayer);
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo valueJolly: " + valoreJolly);
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo sceltaPosizioneJolly: " + sceltaPosizioneJolly);

            // The queue is emptied before anything is decided, so afterwards it holds only what
            // this call adds. createTableActions relies on that when it scans the queue for an
            // earlier type-8 action on the same group.
            StateGameManager.TurnLog.getInstance().clear();
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo playerGame.quantityCard(): " + playerGame.getCardCount());
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo carte.size(): " + carte.size());
            // Only for position 2: if playing every chosen card would leave the hand empty, an
            // action of type 0, subtype 4 is queued and nothing is placed. For example, 3 cards in
            // hand and 3 chosen gives 0.
            if((playerGame.getCardCount() - carte.size()) == 0 && playerGame.getPosition() == 2) {
                StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                action.setPlayerPosition(playerGame.getPosition());
                action.setActionType(0);
                action.setSubType(4);
                StateGameManager.TurnLog.getInstance().addAction(action);
                return;
            }

            // supporto becomes the integer picture of the group being built. It starts with one
            // value per non-null chosen card, and the selected table group's numbers may be
            // appended later. Null entries in carte are skipped, so supporto can be shorter than
            // carte.
            List<Integer> supporto = new ArrayList<Integer>();
            StateGameManager.Card cardJollyDaMettereSulTavolo = null;
            StateGameManager.GroupCard groupCardSelecezionata = null;

            for(int i = 0; i < carte.size(); i++)
                if(carte.get(i) != null) {
                    if (carte.get(i).getNumber() <= 0) {
                        // Without a chosen position, a jolly is recorded as 0 and remembered for
                        // the two-option offer further down. With several jollies in carte, only
                        // the last one is remembered.
                        if (!sceltaPosizioneJolly) {
                            supporto.add(0);
                            cardJollyDaMettereSulTavolo = carte.get(i);
                        }
                        else {
                            supporto.add(valoreJolly);
                            // The card object itself is renumbered, so the caller's card keeps
                            // valoreJolly even if the call later refuses the move.
                            carte.get(i).setNumber(valoreJolly);
                        }
                    }
                    else
                        supporto.add(carte.get(i).getNumber());
                }
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo carte: " + supporto);

            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo playerGame.isAperturaEffettuata(): " + playerGame.isDrawEnabled());
            boolean prelevaJollyDalTavolo = false;
            // A table group can only be targeted while playerGame.isDrawEnabled() is true.
            // createTableActions sets that flag after a successful placement.
            if(idCardSelectedOnTheTable != null && playerGame.isDrawEnabled()){
                // Both loops stop at the first group holding a card with the selected id. The
                // chosen group's numbers then join supporto.
                for(int i = 0; groupCardSelecezionata == null &&  i < StateGameManager.Board.getInstance().getGroupCards().size(); i++){
                    StateGameManager.GroupCard groupCard = StateGameManager.Board.getInstance().getGroupCards().get(i);
                    if(groupCard != null && groupCard.getCards() != null) {
                        for (int x = 0; groupCardSelecezionata == null && x < groupCard.getCards().size(); x++) {
                            StateGameManager.Card card = groupCard.getCards().get(x);
                            if (card != null && card.getIdCard() == idCardSelectedOnTheTable) {
                                if (groupCard.containsJolly()) {
                                    StateGameManager.Card jollyTavolo = groupCard.getJollyCard();

                                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo cardJolly in group card selected: " + jollyTavolo.getNumber());
                                    // The value the jolly stands for is converted to the value a
                                    // hand card would carry. A jolly of -29 gives 29 % 15 = 14, so
                                    // the hand value is 16; a jolly of -20 gives 20.
                                    Integer valueAbs = (Math.abs(jollyTavolo.getNumber()) % 15) == 14 ? Math.abs(jollyTavolo.getNumber()) - 13 : Math.abs(jollyTavolo.getNumber());

                                    // True when one of the chosen cards is exactly the card the
                                    // group's jolly stands for, which turns the move into a jolly
                                    // swap below.
                                    prelevaJollyDalTavolo = supporto.contains(valueAbs);
                                }
                                // The group's numbers are appended whether or not it holds a
                                // jolly, so validation below sees the whole resulting group.
                                supporto.addAll(groupCard.getNumbers());
                                groupCardSelecezionata = groupCard;
                            }
                        }
                    }
                }
            }
            else if(idCardSelectedOnTheTable != null && !playerGame.isDrawEnabled()) {
                // Targeting a table group while isDrawEnabled is false is refused. The subtype is
                // 11, or 12 once OpenBoard already holds points.
                StateGameManager.GameAction refusalAction = StateGameManager.GameAction.createAction();
                refusalAction.setPlayerPosition(playerGame.getPosition());
                refusalAction.setActionType(0);
                int valueAction = 11;
                if(StateGameManager.OpenBoard.getInstance().getTotalPoints() > 0)
                    valueAction = 12;
                refusalAction.setSubType(valueAction);
                StateGameManager.TurnLog.getInstance().addAction(refusalAction);
                return;
            }

            // With a chosen jolly position, the group is not checked by GroupValidator here. It
            // goes straight to createTableActions with the jolly values already set.
            if(sceltaPosizioneJolly) {
                createTableActions(playerGame, groupCardSelecezionata, carte, supporto);
                return;
            }

            // check if he took a jolly from the table
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo prelevaJollyDalTavolo: " + prelevaJollyDalTavolo);
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo carte.size(): " + carte.size());
            // A jolly swap needs exactly one chosen card. More than one card gives a subtype-5
            // refusal, but only for position 2; any other position gets no action at all. Either
            // way nothing else happens.
            if(prelevaJollyDalTavolo){
                if(carte.size() == 1)
                    acquisizioneCartaJollyDalTavolo(groupCardSelecezionata, carte.get(0), playerGame);
                else if(playerGame.getPosition() == 2){
                    StateGameManager.GameAction refusalAction = StateGameManager.GameAction.createAction();
                    refusalAction.setPlayerPosition(playerGame.getPosition());
                    refusalAction.setActionType(0);
                    refusalAction.setSubType(5);
                    StateGameManager.TurnLog.getInstance().addAction(refusalAction);
                }
                return;
            }

            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo supporto con jolly negativo: " + supporto);
            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo supporto con jolly negativo size: " + supporto.size());
            // An invalid group is refused with subtype 11 when isDrawEnabled is false and
            // OpenBoard holds no points. Otherwise it is refused with subtype 3.
            if(!GroupValidator.getInstance().isValid(supporto)){
                if(!playerGame.isDrawEnabled() && StateGameManager.OpenBoard.getInstance().getTotalPoints() <= 0) {
                    StateGameManager.GameAction refusalAction = StateGameManager.GameAction.createAction();
                    refusalAction.setPlayerPosition(playerGame.getPosition());
                    refusalAction.setActionType(0);
                    refusalAction.setSubType(11);
                    StateGameManager.TurnLog.getInstance().addAction(refusalAction);
                    return;
                }

                StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                action.setPlayerPosition(playerGame.getPosition());
                action.setActionType(0);
                action.setSubType(3);
                StateGameManager.TurnLog.getInstance().addAction(action);
            }
            else {
                DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo supporto dopo validazione: " + supporto);

                // The result is not returned, so any effect is on supporto itself.
                // createTableActions calls it again on the same list.
                CombinationFinder.getInstance().applySpecialValues(supporto);

                DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo supporto dopo valori speciali: " + supporto);

                // A held-back jolly may have several places. Build the two options in JollyOptions
                // and let the player choose (action type 4) instead of placing the cards now.
                if(cardJollyDaMettereSulTavolo != null){
                    // True when every pair of neighbours differs by 1 modulo 15 in absolute value.
                    // For [5, 6, 7] the gaps are 1 and 1, so it is true. For [5, 20, 35] the gaps
                    // are 15, and 15 % 15 = 0, so it is false. The test follows supporto's current
                    // order.
                    boolean sequenzaCarteBool = true;
                    for(int i = 0; sequenzaCarteBool && i < supporto.size()-1; i++)
                        if((Math.abs(Math.abs(supporto.get(i+1)) - Math.abs(supporto.get(i))) % 15) != 1)
                            sequenzaCarteBool = false;

                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo sequenzaCarteBool: " + sequenzaCarteBool);

                    // JollyOptions is a shared singleton. It is reset first so options from an
                    // earlier call do not remain.
                    StateGameManager.JollyOptions.getInstance().reset();
                    if(sequenzaCarteBool){
                        // Two placements exist only when the jolly sits at one end. firstValue and
                        // lastValue skip at most one end entry. For [0, 5, 6, 7], firstValue is 5
                        // and lastValue is 7.
                        if(supporto.get(0) <= 0 || supporto.get(supporto.size() - 1) <= 0){
                            int firstValue = Math.abs(supporto.get(0) > 0 ? supporto.get(0): supporto.get(1));
                            int lastValue = Math.abs(supporto.get(supporto.size() - 1) > 0 ? supporto.get(supporto.size() - 1) : supporto.get(supporto.size() - 2));

                            // The jolly must fit both below the first card and above the last.
                            // With first 5 and last 7, 7 % 15 = 7 <= 13 and 5 % 15 = 5 >= 2, so
                            // the options are -4 and -8.
                            if((lastValue % 15) <= 13 && (firstValue % 15) >= 2) {

                                List<StateGameManager.Card> carteSenzaJolly = new ArrayList<StateGameManager.Card>();
                                // carteSenzaJolly holds every card of the resulting group except the jolly,
                                // sorted with cardComparator.
                                carteSenzaJolly.addAll(carte);
                                if(groupCardSelecezionata != null)
                                    carteSenzaJolly.addAll(groupCardSelecezionata.getCards());

                                // Only the first card with the jolly's id is removed. This list
                                // covers the chosen cards plus the selected group's cards.
                                for(int i = 0; i < carteSenzaJolly.size(); i++){
                                    if(carteSenzaJolly.get(i) != null && carteSenzaJolly.get(i).getIdCard() == cardJollyDaMettereSulTavolo.getIdCard()){
                                        carteSenzaJolly.remove(i);
                                        break;
                                    }
                                }

                                Collections.sort(carteSenzaJolly, cardComparator);

                                // In option one the jolly id comes first, followed by the sorted
                                // other cards, which puts the jolly at the low end.
                                StateGameManager.JollyOptions.getInstance().addFirstOptionId(cardJollyDaMettereSulTavolo.getIdCard());
                                for(int i = 0; i < carteSenzaJolly.size(); i++)
                                    if(carteSenzaJolly.get(i) != null)
                                        StateGameManager.JollyOptions.getInstance().addFirstOptionId(carteSenzaJolly.get(i).getIdCard());

                                StateGameManager.JollyOptions.getInstance().setFirstOptionJollyValue(-(firstValue - 1));

                                // getCardByNumber looks up the real card the jolly would replace,
                                // which is 4 in the example above. Without such a card the id is
                                // -1, and no options are offered below.
                                StateGameManager.Card cardInSostituzioneDelJolly = StateGameManager.StateGame.getInstance().getCardByNumber(firstValue - 1);

                                DebugLog.log("LogicaDiGioco cardInSostituzioneDelJolly 1 valore: " + (firstValue - 1));
                                DebugLog.log("LogicaDiGioco cardInSostituzioneDelJolly 1 cardInSostituzioneDelJolly != null: " + (cardInSostituzioneDelJolly != null));

                                StateGameManager.JollyOptions.getInstance().setFirstOptionReplacedCardId(cardInSostituzioneDelJolly != null ? cardInSostituzioneDelJolly.getIdCard() : -1);

                                for(int i = 0; i < carteSenzaJolly.size(); i++)
                                    if(carteSenzaJolly.get(i) != null)
                                        StateGameManager.JollyOptions.getInstance().addSecondOptionId(carteSenzaJolly.get(i).getIdCard());
                                // In option two the jolly id comes last, which puts the jolly at
                                // the high end with value -(lastValue + 1).
                                StateGameManager.JollyOptions.getInstance().addSecondOptionId(cardJollyDaMettereSulTavolo.getIdCard());

                                StateGameManager.JollyOptions.getInstance().setSecondOptionJollyValue(-(lastValue + 1));

                                cardInSostituzioneDelJolly = StateGameManager.StateGame.getInstance().getCardByNumber(lastValue + 1);
                                StateGameManager.JollyOptions.getInstance().setSecondOptionReplacedCardId(cardInSostituzioneDelJolly != null ? cardInSostituzioneDelJolly.getIdCard() : -1);

                                DebugLog.log("LogicaDiGioco cardInSostituzioneDelJolly 2 valore: " + (lastValue + 1));

                                DebugLog.log("LogicaDiGioco cardInSostituzioneDelJolly 2 cardInSostituzioneDelJolly != null: " + (cardInSostituzioneDelJolly != null));
                            }
                        }
                    }
                    else if(supporto.size() == 3){
                        int valoreCombinazioneBase = 0;
                        // The base rank comes from the first positive value. For [0, 5, 20] it is
                        // 5, so the loop below tries 5, 20, 35 and 50.
                        for(int i = 0; valoreCombinazioneBase == 0 && i < supporto.size(); i++)
                            if(supporto.get(i) > 0)
                                valoreCombinazioneBase = Math.abs(supporto.get(i)) % 15;

                        DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo valoreCombinazioneBase: "+valoreCombinazioneBase);
                        DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo cardJollyDaMettereSulTavolo != null: "+(cardJollyDaMettereSulTavolo != null));

                        int conterJolly = 0;
                        for(int i = 0; i < 4; i++) {
                            int valoreCombinazione = ((15 * i) + valoreCombinazioneBase);
                            DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo valoreCombinazione nel for: " + valoreCombinazione);
                            boolean trovata = false;
                            // A value held by a chosen card goes into both options. Only carte is
                            // searched, not the selected table group.
                            for (int x = 0; !trovata && x < carte.size(); x++)
                                if (carte.get(x) != null) {
                                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo carte.get(indexCarte): " + carte.get(x).getNumber());
                                    if (carte.get(x).getNumber() == valoreCombinazione) {
                                        StateGameManager.JollyOptions.getInstance().addFirstOptionId(carte.get(x).getIdCard());
                                        StateGameManager.JollyOptions.getInstance().addSecondOptionId(carte.get(x).getIdCard());
                                        trovata = true;
                                    }
                                }

                            // The first missing value becomes option one's jolly value and the
                            // second becomes option two's. With 5 and 20 held, option one is -35
                            // and option two is -50. A third missing value would overwrite option
                            // two's value.
                            if (!trovata) {
                                if (conterJolly == 0) {
                                    StateGameManager.JollyOptions.getInstance().addFirstOptionId(cardJollyDaMettereSulTavolo.getIdCard());

                                    StateGameManager.JollyOptions.getInstance().setFirstOptionJollyValue(-valoreCombinazione);

                                    StateGameManager.Card cardInSostituzioneDelJolly = StateGameManager.StateGame.getInstance().getCardByNumber(valoreCombinazione);
                                    StateGameManager.JollyOptions.getInstance().setFirstOptionReplacedCardId(cardInSostituzioneDelJolly != null ? cardInSostituzioneDelJolly.getIdCard() : -1);
                                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo cardInSostituzioneDelJolly != null: " + (cardInSostituzioneDelJolly != null));

                                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo conterJolly == 0: " + (-valoreCombinazione));
                                } else {
                                    StateGameManager.JollyOptions.getInstance().addSecondOptionId(cardJollyDaMettereSulTavolo.getIdCard());

                                    StateGameManager.JollyOptions.getInstance().setSecondOptionJollyValue(-valoreCombinazione);

                                    StateGameManager.Card cardInSostituzioneDelJolly = StateGameManager.StateGame.getInstance().getCardByNumber(valoreCombinazione);
                                    StateGameManager.JollyOptions.getInstance().setSecondOptionReplacedCardId(cardInSostituzioneDelJolly != null ? cardInSostituzioneDelJolly.getIdCard() : -1);

                                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo cardInSostituzioneDelJolly != null: " + (cardInSostituzioneDelJolly != null));
                                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo conterJolly == 1: " + (-valoreCombinazione));
                                }

                                conterJolly++;
                            }
                        }
                    }

                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo getFirstOptionIdsList().size(): " + StateGameManager.JollyOptions.getInstance().getFirstOptionIds().size());
                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo getSecondOptionIdsList().size(): " + StateGameManager.JollyOptions.getInstance().getSecondOptionIds().size());
                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo getFirstValueJollyFirstOption(): " + StateGameManager.JollyOptions.getInstance().getFirstOptionJollyValue());
                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo getSecondValueJollyFirstOption(): " + StateGameManager.JollyOptions.getInstance().getSecondOptionJollyValue());
                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo getIdCardFirstOption(): " + StateGameManager.JollyOptions.getInstance().getFirstOptionReplacedCardId());
                    DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo getIdCardSecondOption(): " + StateGameManager.JollyOptions.getInstance().getSecondOptionReplacedCardId());

                    // The choice is offered only when both options have ids and both replaced
                    // cards were found. Otherwise the code falls through and places the cards with
                    // the jolly at its supporto value.
                    if(StateGameManager.JollyOptions.getInstance().getFirstOptionIds().size() > 0 && StateGameManager.JollyOptions.getInstance().getSecondOptionIds().size() > 0
                            && StateGameManager.JollyOptions.getInstance().getFirstOptionReplacedCardId() != -1 && StateGameManager.JollyOptions.getInstance().getSecondOptionReplacedCardId() != -1) {
                        StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                        action.setPlayerPosition(playerGame.getPosition());
                        // Type 4 carries the shared JollyOptions singleton itself. A later reset
                        // of JollyOptions changes what this queued action sees.
                        action.setActionType(4);
                        action.setGroupCard(groupCardSelecezionata);
                        action.setJollyOptions(StateGameManager.JollyOptions.getInstance());
                        StateGameManager.TurnLog.getInstance().addAction(action);

                        return;
                    }
                }
                DebugLog.log("LogicaDiGioco aggiungiCarteSulTavolo supporto: " + supporto);
                createTableActions(playerGame, groupCardSelecezionata, carte, supporto);

            }
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco aggiungiCarteSulTavolo");
            e.printStackTrace();
        }
    }

    /**
     * Draws the top of DrawPile into the hand. Nothing happens if the hand is empty or the pile is
     * already empty.
     */
    public void drawFromDeck(StateGameManager.PlayerGame playerGame) { //cartaPescataDalMazzo
        try {
            if(playerGame == null || playerGame.getCards() == null || playerGame.getCards().size() == 0
                    || StateGameManager.DrawPile.getInstance().size() == 0) return;

            StateGameManager.Card drawnCard = StateGameManager.DrawPile.getInstance().drawCard();
            playerGame.getCards().add(drawnCard);
            drawnCard.setPosition(playerGame.getPosition());

            DebugLog.log("LogicaDiGioco cartaPescataDalMazzo controlloCartaPescataDalMazzo carta presa dal mazzo: " + CardFormatter.symbolName(drawnCard.getSymbol()) + " " + CardFormatter.seedName(drawnCard.getSeed()));

            StateGameManager.GameAction drawAction = StateGameManager.GameAction.createAction();
            drawAction.setPlayerPosition(playerGame.getPosition());
            drawAction.setActionType(2);
            drawAction.setRemainingCards(playerGame.getCardCount());
            // The points field carries the number of cards left in the pile, not a score.
            drawAction.setPoints(StateGameManager.DrawPile.getInstance().size());
            drawAction.setCard(drawnCard);
            drawAction.setSourceIndex(1);
            StateGameManager.TurnLog.getInstance().addAction(drawAction);

            if(StateGameManager.getInstance().isMultiplayer())
                StateGameManager.getInstance().setPlayerGameState(4);

            // the deck is empty: rebuild it from the discard pile
            if(StateGameManager.DrawPile.getInstance().size() == 0){
                // Both cards are read before rebuildDeckFromDiscard, which resets both piles. They
                // are written back afterwards, so the top discard is both moved into the new pile
                // and recorded as its reserve card.
                StateGameManager.Card cartaAppoggio = StateGameManager.DrawPile.getInstance().getLastDrawnCard();
                StateGameManager.Card cartaColpevole = StateGameManager.DiscardPile.getInstance().getTopCard();
                rebuildDeckFromDiscard();

                StateGameManager.DrawPile.getInstance().setLastDrawnCard(cartaAppoggio);
                StateGameManager.DrawPile.getInstance().setReserveCard(cartaColpevole);

                StateGameManager.GameAction refillAction = StateGameManager.GameAction.createAction();
                refillAction.setPlayerPosition(playerGame.getPosition());
                refillAction.setPoints(StateGameManager.DrawPile.getInstance().size());
                refillAction.setActionType(5);
                StateGameManager.TurnLog.getInstance().addAction(refillAction);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the top of the discard pile into the hand and remembers it in lastDiscardCard. Nothing
     * happens if the hand or the discard pile is empty.
     */
    public void takeFromDiscard(StateGameManager.PlayerGame playerGame) {
        try {
            if(playerGame == null || playerGame.getCards() == null || playerGame.getCards().size() == 0
                || StateGameManager.DiscardPile.getInstance().size() == 0) return;

            lastDiscardCard = StateGameManager.DiscardPile.getInstance().removeTopCard();
            playerGame.getCards().add(lastDiscardCard);
            lastDiscardCard.setPosition(playerGame.getPosition());
            DebugLog.log("Scala40 errore carta presa dallo scarto: " + lastDiscardCard.getNumber());

            StateGameManager.GameAction takeAction = StateGameManager.GameAction.createAction();
            takeAction.setPlayerPosition(playerGame.getPosition());
            takeAction.setRemainingCards(playerGame.getCardCount());
            // Points is set to 0 here. For a draw from the pile the same field carries the pile
            // size.
            takeAction.setPoints(0);
            takeAction.setActionType(2);
            takeAction.setCard(lastDiscardCard);
            takeAction.setSourceIndex(2);
            StateGameManager.TurnLog.getInstance().addAction(takeAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests, on integer lists only, whether the hand could be played out leaving exactly one card.
     * It swaps table jollies for matching hand values, lays the groupings findGroupings returns
     * (after a 40-point check when not yet opened), swaps jollies again, and then attaches
     * leftover values to table groups in at most two passes. The shown code adds nothing to Board
     * and queues no action.
     */
    public boolean isClosableInHand(StateGameManager.PlayerGame playerGame) { //checkChiusuraInMano
        try {
            if(playerGame == null || playerGame.getCards() == null || playerGame.getCards().size() == 0) return false;

            int valoreCalata = 0;
            boolean modificaTavoloDaGiocoBool;
            List<List<Integer>> raggruppamenti;
            boolean aperturaFlag = false;

            DebugLog.log("LogicaDiGioco checkChiusuraInMano 0.5 carte giocatore: " + CardFormatter.formatNumbers(playerGame.getCardNumbers()));

            DebugLog.log("LogicaDiGioco checkChiusuraInMano 7");
            // Fewer than 13 cards in hand is taken to mean the opening is already done. Only then
            // may table groups be used.
            modificaTavoloDaGiocoBool = playerGame.getCards().size() < 13;

            List<Integer> manoSimulata = playerGame.getCardNumbers();
            List<List<Integer>> board = StateGameManager.Board.getInstance().getBoardNumberList();

            // For each table group of three or more, only its first non-positive value is
            // examined, and the break follows whether or not a swap happened. If the hand holds
            // what that jolly stands for, the group gets the positive value and the hand gets a 0.
            // A group [4, 5, -6] and a hand holding 6 become [4, 5, 6] and a hand with 0 in place
            // of 6.
            for (int i = 0; modificaTavoloDaGiocoBool && i < board.size(); i++) {
                List<Integer> supporto = board.get(i);
                if (supporto != null && supporto.size() >= 3) {
                    for (int x = 0; x < supporto.size(); x++) {
                        Integer num = supporto.get(x);
                        if (num <= 0) {
                            Integer valueAbs = (Math.abs(num) % 15) == 14 ? Math.abs(num) - 13 : Math.abs(num);
                            if (manoSimulata.contains(valueAbs)) {
                                supporto.set(x, Math.abs(num));
                                manoSimulata.add(0);
                                // indexOf returns an int, so this is List.remove(int) and removes
                                // by position. contains was checked first, so the index is never
                                // -1.
                                manoSimulata.remove(manoSimulata.indexOf(valueAbs));
                            }
                            break;
                        }
                    }
                }
            }

            DebugLog.log("LogicaDiGioco checkChiusuraInMano 8 carte giocatore pre ricerca ottimizzata: " + playerGame.getCardNumbers());
            // The second argument is true only while not yet opened.
            raggruppamenti = combinationFinder.findGroupings(manoSimulata, !modificaTavoloDaGiocoBool);
            DebugLog.log("LogicaDiGioco checkChiusuraInMano 9 carte giocatore post ricerca ottimizzata: " + playerGame.getCardNumbers());

            // Before opening, the groupings are summed toward 40, but a grouping counts only if at
            // least one card would remain. With 13 cards and groupings of 6, 4 and 3, the running
            // total reaches 6, then 10, then 13. At 13 the last grouping is backed out and not
            // counted.
            if (!modificaTavoloDaGiocoBool) {
                int conteggioCarte = 0;
                for (byte i = 0; i < raggruppamenti.size(); i++) {
                    List<Integer> supporto = raggruppamenti.get(i);
                    if (supporto != null && supporto.size() >= 3
                            && supporto.size() > 0) {

                        conteggioCarte += supporto.size();
                        // The limit is the real hand size from getCardNumbers, not the size of
                        // manoSimulata.
                        if(conteggioCarte < playerGame.getCardNumbers().size()) {
                            valoreCalata += scoreCalculator.getGroupValue(supporto);
                        }
                        else
                            conteggioCarte -= supporto.size();
                    }
                }
                if (valoreCalata >= 40) {
                    modificaTavoloDaGiocoBool = true;
                    aperturaFlag = true;
                }
            }

            DebugLog.log("LogicaDiGioco checkChiusuraInMano 10 valoreCalata: " + valoreCalata);

            DebugLog.log("LogicaDiGioco checkChiusuraInMano 11 raggruppamenti: " + raggruppamenti);
            DebugLog.log("LogicaDiGioco checkChiusuraInMano 11 raggruppamenti.size(): " + raggruppamenti.size());

            // Each grouping of three or more that is smaller than what remains in manoSimulata is
            // laid. A grouping that would use every remaining card is skipped.
            for (byte i = 0; modificaTavoloDaGiocoBool && i < raggruppamenti.size(); i++) {
                List<Integer> supporto = raggruppamenti.get(i);
                if (supporto != null && supporto.size() >= 3
                        && supporto.size() < manoSimulata.size()) {

                    DebugLog.log("LogicaDiGioco checkChiusuraInMano 12 supporto pre controllo jolly: " + supporto);

                    // Only groupings longer than three may lose their jolly. Equal ranks in the
                    // first two entries mean a set, and the first jolly found is used. Otherwise
                    // the grouping is a run and only a jolly at either end is considered.
                    if (supporto.size() > 3) {
                        int idJollyInSupporto = -1;
                        if ((Math.abs(supporto.get(1)) % 15) - (Math.abs(supporto.get(0)) % 15) == 0) {
                            int index = 0;
                            while (idJollyInSupporto == -1 && index < supporto.size()) {
                                if (supporto.get(index) <= 0)
                                    idJollyInSupporto = index;
                                index++;
                            }
                        } else if (supporto.get(0) <= 0) {
                            idJollyInSupporto = 0;
                        } else if (supporto.get(supporto.size() - 1) <= 0) {
                            idJollyInSupporto = supporto.size() - 1;
                        }

                        if (idJollyInSupporto != -1) {
                            // While opening, a jolly is dropped only if the total stays at 40 or
                            // more after subtracting what it stands for. The subtraction stays
                            // even when the jolly is kept. From 45, a value of 10 leaves 35: the
                            // jolly stays, and later groupings keep theirs too.
                            if (aperturaFlag && valoreCalata >= 40) {
                                valoreCalata -= scoreCalculator.getCardValue(Math.abs(supporto.get(idJollyInSupporto)));
                                if (valoreCalata >= 40)
                                    supporto.remove(idJollyInSupporto);
                            } else if (!aperturaFlag && valoreCalata == 0) {
                                supporto.remove(idJollyInSupporto);
                            }
                        }
                    }

                    DebugLog.log("LogicaDiGioco checkChiusuraInMano 13 supporto post controllo jolly: " + supporto);

                    // card is an Integer, so remove(card) removes by value, not by index.
                    // Non-positive entries remove one 0 entry instead.
                    for (int x = 0; x < supporto.size(); x++) {
                        Integer card = supporto.get(x);
                        if (card <= 0) manoSimulata.remove(Integer.valueOf(0));
                        else manoSimulata.remove(card);
                    }
                    // The laid grouping joins the board list, so the second jolly swap and the
                    // attach passes can use it.
                    board.add(supporto);
                }
            }

            DebugLog.log("LogicaDiGioco checkChiusuraInMano 17 fine ricerca raggruppamenti playerGame.getCards().size(): " + playerGame.getCards().size());
            DebugLog.log("LogicaDiGioco checkChiusuraInMano 18 modificaTavoloDaGiocoBool: " + modificaTavoloDaGiocoBool);

            // The jolly swap is repeated so that groupings laid in this call can also give up a
            // jolly.
            for (int i = 0; modificaTavoloDaGiocoBool && i < board.size(); i++) {
                List<Integer> supporto = board.get(i);
                if (supporto != null && supporto.size() >= 3) {
                    for (int x = 0; x < supporto.size(); x++) {
                        Integer num = supporto.get(x);
                        if (num <= 0) {
                            Integer valueAbs = (Math.abs(num) % 15) == 14 ? Math.abs(num) - 13 : Math.abs(num);
                            if (manoSimulata.contains(valueAbs)) {
                                supporto.set(x, Math.abs(num));
                                manoSimulata.add(0);
                                manoSimulata.remove(manoSimulata.indexOf(valueAbs));
                            }
                            break;
                        }
                    }
                }
            }

            int pass = 0;
            List<Integer> editCardList = new ArrayList<Integer>();
            int sizeCards = 0;

            // Add pass, run at most twice, so cards that fit only after the first pass's additions
            // get a second chance. Matches are collected in editCardList and removed after the
            // loop, so manoSimulata is not shortened while it is being indexed. The pass stops once
            // one card is left for the discard.
            do {
                pass++;
                editCardList.clear();
                sizeCards = manoSimulata.size();

                for (int indexManoSimulata = 0; modificaTavoloDaGiocoBool && sizeCards > 1 &&
                        indexManoSimulata < manoSimulata.size(); indexManoSimulata++) {

                    Integer numero = manoSimulata.get(indexManoSimulata);

                    for (int i = 0; modificaTavoloDaGiocoBool && i < board.size(); i++) {
                        List<Integer> supporto = board.get(i);
                        if (supporto != null && supporto.size() >= 3) {
                            // The value is appended to a group and kept there if the group stays
                            // valid, so later values are tested against the extended group.
                            // Otherwise it is popped off again. Each value goes to at most one
                            // group.
                            supporto.add(numero);
                            if (GroupValidator.getInstance().isValid(supporto)) {
                                editCardList.add(numero);
                                sizeCards--;
                                break;
                            }
                            supporto.remove(supporto.size() - 1);
                        }
                    }
                }

                for (int r = 0; modificaTavoloDaGiocoBool && r < editCardList.size(); r++)
                    manoSimulata.remove(editCardList.get(r));

            } while (pass < 2 && sizeCards > 1);

            // Exactly one value must remain, as the card to discard. An empty simulated hand also
            // gives false.
            return manoSimulata.size() == 1;
        } catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco checkChiusuraInMano");
            e.printStackTrace();
        }
        // Reached only after an exception, which is treated as not closable.
        return false;
    }

    /**
     * Applies a move whose complete set of values is in supporto. With a selected table group,
     * only the values the group does not already hold are taken, from the hand or from the discard
     * top, and added with an edit action of type 9. Otherwise the chosen cards leave the hand and
     * become a new group. That group goes to Board with type 10, or to OpenBoard with type 6 while
     * opening.
     */
    public void createTableActions(StateGameManager.PlayerGame playerGame, StateGameManager.GroupCard groupCardSelecezionata,
                                   List<StateGameManager.Card> carte, List<Integer> supporto) {

        try {
            // The sceltaPosizioneJolly path of addCardsToTable reaches here without the earlier
            // call, so the values are adjusted here in every case.
            CombinationFinder.getInstance().applySpecialValues(supporto);

            if (groupCardSelecezionata != null) {
                DebugLog.log("LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo supporto: " + supporto);
                StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                action.setPlayerPosition(playerGame.getPosition());
                action.setActionType(9);
                action.setGroupCard(groupCardSelecezionata);

                List<StateGameManager.Card> editCardList = new ArrayList<StateGameManager.Card>(carte.size());
                List<Integer> idCardsPresenti = groupCardSelecezionata.getNumbers();
                // Values the group already holds are skipped. For each other value, only a hand
                // card whose id is also in carte may be taken.
                for (int i = 0; i < supporto.size(); i++) {
                    if (!idCardsPresenti.contains(supporto.get(i))) {
                        StateGameManager.Card card = takeCardForBottomPlayer(playerGame.getCards(), supporto.get(i), carte);

                        // A chosen card that is not in the hand may be the top of the discard
                        // pile. It is popped from the pile and renumbered to the needed value.
                        if (card == null) {
                            // the card may be the top of the discard pile
                            for (int x = 0; x < carte.size(); x++) {
                                StateGameManager.Card cardInAdd = carte.get(x);
                                if(cardInAdd != null && StateGameManager.DiscardPile.getInstance().getTopCardId() == cardInAdd.getIdCard()){
                                    StateGameManager.DiscardPile.getInstance().removeTopCard();
                                    cardInAdd.setNumber(supporto.get(i));
                                    card = cardInAdd;
                                    break;
                                }
                            }
                        }
                        if (card != null)
                            editCardList.add(card);
                    }
                }

                String cardInEdit = "";
                for (int c = 0; c < editCardList.size(); c++)
                    if (editCardList.get(c) != null)
                        cardInEdit += " " + editCardList.get(c).getNumber();

                DebugLog.log("LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo editCardList: " + cardInEdit);

                action.setCards(editCardList);
                // Extending a table group enables the flag that addCardsToTable checks before
                // allowing a table group to be targeted.
                playerGame.setDrawEnabled(true);
                StateGameManager.Board.getInstance().editGroupCard(groupCardSelecezionata, editCardList, action);

                // Looks for a type-8 action on the same group id already in TurnLog. After
                // addCardsToTable has cleared the queue, only actions from the same call can
                // match.
                boolean contain = false;
                if (StateGameManager.TurnLog.getInstance().getActions() != null)
                    for (int indexAzioni = 0; !contain && indexAzioni < StateGameManager.TurnLog.getInstance().getActions().size(); indexAzioni++) {
                        StateGameManager.GameAction queuedAction = StateGameManager.TurnLog.getInstance().getActions().get(indexAzioni);
                        if(queuedAction != null) {
                            if (queuedAction.getActionType() == 8 &&
                                queuedAction.getGroupCard() != null && queuedAction.getGroupCard().getGroupId() == action.getGroupCard().getGroupId()) {
                                contain = true;
                            }
                        }
                    }

                action.setRemainingCards(playerGame.getCardCount());
                // Without such an action, the edit is queued as type 9. With one, it is queued
                // only in multiplayer, retyped to 16, and dropped otherwise. Board.editGroupCard
                // has already applied the cards in every case.
                if(!contain) StateGameManager.TurnLog.getInstance().addAction(action);
                else if(StateGameManager.getInstance().isMultiplayer()){
                    action.setActionType(16);
                    StateGameManager.TurnLog.getInstance().addAction(action);
                    }

                // After the edit, if one of carte is the current discard top, that top is popped.
                // Only the first match counts.
                for(int i = 0; i < carte.size(); i++)
                    if (StateGameManager.DiscardPile.getInstance().getTopCardId() == carte.get(i).getIdCard()) {
                        StateGameManager.DiscardPile.getInstance().removeTopCard();
                        break;
                    }
            }
            else {
                DebugLog.log("LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo groupCardSelecezionata == null " +
                    "playerGame.quantityCard() prima: " + playerGame.getCardCount());
                boolean aperturaFlag = false;
                // Position 2 with isDrawEnabled false is treated as an opening in progress. The
                // group then goes to OpenBoard, and draw stays disabled.
                if (playerGame.getPosition() == 2 && !playerGame.isDrawEnabled()) {
                    aperturaFlag = true;
                }

                boolean trovata;
                // Each chosen card leaves the hand by id. A chosen card not in the hand is popped
                // from the discard pile if it is on top.
                for (int i = 0; i < carte.size(); i++) {
                    trovata = false;
                    if (playerGame.containsCard(carte.get(i).getIdCard())) {
                        playerGame.removeCard(carte.get(i));
                        trovata = true;
                    }
                    if (!trovata && StateGameManager.DiscardPile.getInstance().getTopCardId() == carte.get(i).getIdCard())
                        StateGameManager.DiscardPile.getInstance().removeTopCard();
                }

                DebugLog.log("LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo groupCardSelecezionata == null " +
                    "playerGame.quantityCard() dopo: " + playerGame.getCardCount());
                DebugLog.log("LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo groupCardSelecezionata == null supporto: " + supporto);
                DebugLog.log("LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo groupCardSelecezionata == null carte size: " + carte.size());
                DebugLog.log("LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo aperturaFlag: " + aperturaFlag);

                StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                action.setPlayerPosition(playerGame.getPosition());
                action.setActionType(!aperturaFlag ? 10 : 6);
                // createGroupCard sorts and consumes carte, so the caller's list is left without
                // the cards that went into the group.
                action.setGroupCard(createGroupCard(supporto, carte));
                action.setRemainingCards(playerGame.getCardCount());

                // On null the method returns without queuing. The cards removed from the hand
                // above stay removed.
                if (action.getGroupCard() == null)
                    return;

                if (!aperturaFlag) {
                    // The type-10 action is queued only if Board accepted the group, but draw is
                    // enabled either way.
                    if(StateGameManager.Board.getInstance().addGroupCard(action.getGroupCard(), "LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo"))
                        StateGameManager.TurnLog.getInstance().addAction(action);
                    playerGame.setDrawEnabled(true);
                } else {
                    StateGameManager.OpenBoard.getInstance().addGroupCard(action.getGroupCard(), "LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo");
                    // The jolly-number field of the type-6 action carries OpenBoard's running
                    // point total.
                    action.setJollyNumber(StateGameManager.OpenBoard.getInstance().getTotalPoints());
                    StateGameManager.TurnLog.getInstance().addAction(action);
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco creaActionPerLeCarteDaMettereSulTavolo");
            e.printStackTrace();
        }
    }

    /**
     * Builds a group from carte in supporto's order, taking one card per value with takeCard.
     * Jolly values and rank-14 values renumber the card taken. carte is sorted in place and loses
     * every card put into the group.
     */
    public final StateGameManager.GroupCard createGroupCard(List<Integer> supporto, List<StateGameManager.Card> carte) {
        try {
            if (supporto == null || supporto.size() == 0 ||
                    carte == null || carte.size() == 0) return null;

            Collections.sort(carte, NumberComparator.getInstance());

            // Every value is checked before anything is removed, so a missing value normally costs
            // nothing. Duplicates are not counted: [5, 5] with a single card numbered 5 passes the
            // check, the second takeCard finds nothing, and null is returned after the first 5 has
            // already left carte.
            for (int i = 0; i < supporto.size(); i++)
                if (!containsCardValue(carte, supporto.get(i)))
                    return null;

            StateGameManager.GroupCard cardGroup = StateGameManager.GroupCard.createGroupCard();
            for (int i = 0; i < supporto.size(); i++) {
                StateGameManager.Card card = takeCard(carte, supporto.get(i));
                if (card == null) {
                    DebugLog.log("Scala40 errore createGroupCard null: " + supporto.get(i));
                    return null;
                }

                cardGroup.addCard(card);
            }
            return cardGroup;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like createGroupCard, but a non-positive value in supporto is filled by cardJolly, renumbered to
     * that value, instead of by a jolly from carte. With cardJolly null the checks are the same as in
     * createGroupCard. A value whose card cannot be taken is logged and skipped, so the returned
     * group may be shorter than supporto.
     */
    public final StateGameManager.GroupCard createGroupCardWithCard(List<Integer> supporto, List<StateGameManager.Card> carte, StateGameManager.Card cardJolly) {
        StateGameManager.Card card;
        try {
            if (supporto == null || supporto.size() == 0 ||
                    carte == null || carte.size() == 0) return null;

            Collections.sort(carte, NumberComparator.getInstance());

            // a jolly value is covered by cardJolly, every other value must be in carte
            for (int i = 0; i < supporto.size(); i++)
                if ((supporto.get(i) > 0 || cardJolly == null) && !containsCardValue(carte, supporto.get(i)))
                    return null;


            StateGameManager.GroupCard cardGroup = StateGameManager.GroupCard.createGroupCard();
            for (int i = 0; i < supporto.size(); i++) {
                // Jolly slot with cardJolly present: cardJolly takes the slot and is not looked up in
                // carte.
                if (!(supporto.get(i) > 0 || cardJolly == null)) {
                    // The same cardJolly object is used for every jolly slot, so with two such
                    // slots it is added twice and keeps the last value.
                    cardJolly.setNumber(supporto.get(i));
                    card = cardJolly;
                }
                else
                    card = takeCard(carte, supporto.get(i));

                if(card != null)
                    cardGroup.addCard(card);
                else
                    DebugLog.log("Scala40 errore createGroupCard null: " + supporto.get(i));
            }
            return cardGroup;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns whether the caller should go ahead with its move this turn. The answer is true when
     * a discard was taken this turn, in multiplayer, when isClosableInHand holds, or when every
     * hand card attaches to a table group. Otherwise StateGame flags decide, sometimes by a coin
     * flip. playBot and evaluateDrawSource call it separately, so each call can give a different
     * random answer.
     */
    public final boolean performAction(StateGameManager.PlayerGame playerGame) {
        try {
            if (lastDiscardCard != null ||
                StateGameManager.getInstance().isMultiplayer() ||
                isClosableInHand(playerGame)) return true;

            boolean valueRandomBool = false;

            if (playerGame != null) {

                StateGameManager.Board board = StateGameManager.Board.getInstance();
                boolean attaccoFatto = true;

                // true only when every card in hand can be attached to a group on the table
                cardLoop:
                for (int indexCarte = 0; attaccoFatto && indexCarte < playerGame.getCardCount(); indexCarte++) {
                    StateGameManager.Card card = playerGame.getCards().get(indexCarte);
                    if (card != null) {
                        for (int indexTavolo = 0; indexTavolo < board.getGroupCards().size(); indexTavolo++) {
                            StateGameManager.GroupCard groupCard = board.getGroupCards().get(indexTavolo);
                            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0
                                    && (card.getNumber() > 0 || !groupCard.containsJolly())) {
                                List<Integer> supporto = groupCard.getNumbers();
                                DebugLog.log("LogicaDiGioco effettuaAzione 4 supporto: " + supporto);
                                supporto.add(card.getNumber());
                                if (groupValidator.isValid(supporto)) {
                                    DebugLog.log("LogicaDiGioco effettuaAzione 5 carta attaccca: " + card.getNumber());
                                    continue cardLoop;
                                }
                            }
                        }
                        attaccoFatto = false;
                    }
                }
                if (attaccoFatto) return true;
            }
            StateGameManager.StateGame stateGame = StateGameManager.StateGame.getInstance();
            DebugLog.log("LogicaDiGioco effettuaAzione PERSA_ULTIMA_SMAZZATA_GIOCATA_BOTTOM: " + stateGame.getBooleanValue("persa_ultima_smazzata_giocata_bottom"));
            DebugLog.log("LogicaDiGioco effettuaAzione TURNO_DI_GIOCO: " + stateGame.getIntegerValue("turno_di_gioco"));
            // The flag is read under the key persa_ultima_smazzata_giocata_bottom. When it is
            // false the answer is always true. When it is true, a coin flip decides once the key
            // apertura_bottom_effettuata is set. Failing that, a coin flip decides only if
            // turno_di_gioco is at least a fresh random value in 12..20, and the answer is false
            // otherwise.
            if(stateGame.getBooleanValue("persa_ultima_smazzata_giocata_bottom")) {
                DebugLog.log("LogicaDiGioco effettuaAzione APERTURA_BOTTOM_EFFETTUATA: " + stateGame.getBooleanValue("apertura_bottom_effettuata"));
                if(stateGame.getBooleanValue("apertura_bottom_effettuata")){
                    valueRandomBool = random.nextBoolean();
                }
                else if(stateGame.getIntegerValue("turno_di_gioco") >= randomInRange(12, 20))
                    valueRandomBool = random.nextBoolean();
            }
            else valueRandomBool = true;
            DebugLog.log("LogicaDiGioco effettuaAzione valueBool: " + valueRandomBool);
            return valueRandomBool;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception counts as true.
        return true;
    }

    /**
     * Removes and returns the first card, in NumberComparator order, that matches cardNumber. A
     * match is an exact number, any card of 0 or less for a value of 0 or less, or the card 13
     * lower for a rank-14 value. Jolly and rank-14 matches are renumbered to cardNumber, so asking
     * for 29 takes card 16 and makes it 29. carte stays sorted even when nothing matches and null
     * is returned.
     */
    public final StateGameManager.Card takeCard(List<StateGameManager.Card> carte, int cardNumber) {

        if(carte == null) return null;

        try {
            Collections.sort(carte, NumberComparator.getInstance());
            StateGameManager.Card card = null;
            for (int i = 0; i < carte.size(); i++) {
                if (carte.get(i) != null &&
                        (carte.get(i).getNumber() == cardNumber ||
                                (cardNumber <= 0 && carte.get(i).getNumber() <= 0) ||
                                (cardNumber % 15) == 14 && carte.get(i).getNumber() == cardNumber - 13)) {
                    if (cardNumber <= 0) {
                        card = carte.remove(i);
                        card.setNumber(cardNumber);
                    } else if ((cardNumber % 15) == 14) {
                        card = carte.remove(i);
                        card.setNumber(cardNumber);
                    } else
                        card = carte.remove(i);

                    break;
                }
            }
            if (card == null) DebugLog.log("Scala40 errore getCard card == null valore: " + cardNumber);
            return card;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like takeCard, but only a card whose id is also in carteScelte is taken, so a card with the right
     * number that was not chosen stays in carte. Both lists are sorted in place.
     */
    public final StateGameManager.Card takeCardForBottomPlayer(List<StateGameManager.Card> carte, int cardNumber, List<StateGameManager.Card> carteScelte) {

        if(carte == null) return null;

        try {
            for(int i = 0; i < carte.size(); i++)
                if(carte.get(i) != null) {
                    DebugLog.log("LogicadiGioco getCardForBottomPlayer cards index: " + i);
                    DebugLog.log("LogicadiGioco getCardForBottomPlayer cards index: " + carte.get(i).getNumber());
                }

            for(int i = 0; i < carteScelte.size(); i++)
                if(carteScelte.get(i) != null) {
                    DebugLog.log("LogicadiGioco getCardForBottomPlayer addCardList index: " + i);
                    DebugLog.log("LogicadiGioco getCardForBottomPlayer addCardList index: " + carteScelte.get(i).getNumber());
                }

            Collections.sort(carte, NumberComparator.getInstance());
            Collections.sort(carteScelte, NumberComparator.getInstance());
            StateGameManager.Card card = null;
            // The outer loop stops once a card is taken. A card with the right number is taken
            // only if its id appears in carteScelte; otherwise the search goes on to the next
            // matching card.
            for (int i = 0; card == null &&  i < carte.size(); i++) {
                if (carte.get(i) != null &&
                    (carte.get(i).getNumber() == cardNumber ||
                    (cardNumber <= 0 && carte.get(i).getNumber() <= 0) ||
                    (cardNumber % 15) == 14 && carte.get(i).getNumber() == cardNumber - 13)) {

                    for(int y = 0; card == null && y < carteScelte.size(); y++){
                        if (carteScelte.get(y) != null && carte.get(i).getIdCard() == carteScelte.get(y).getIdCard()) {
                            if (cardNumber <= 0) {
                                card = carte.remove(i);
                                card.setNumber(cardNumber);
                            } else if ((cardNumber % 15) == 14) {
                                card = carte.remove(i);
                                card.setNumber(cardNumber);
                            } else
                                card = carte.remove(i);
                        }
                    }
                }
            }
            if (card == null) DebugLog.log("Scala40 errore getCardForBottomPlayer card == null valore: " + cardNumber);
            return card;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Spends hand cards on table groups while the hand has more than one card, in fixed stages.
     * First, table jollies are won back with a hand card and reused: in a new group, beside a hand
     * card at a run's end, or alone. Next come two-card run extensions, one-card extensions to
     * sets and runs, and jolly-plus-card extensions. Then a jolly alone when two or three cards
     * remain, and finally the card taken from the discard. Each stage reads the hand as the
     * earlier stages left it.
     */
    public final void modifyTable(StateGameManager.PlayerGame playerGame) { //modificaIlTavoloConLeCarteDelGiocatore
        try {
            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 1 playerGame.getCards().size(): " + playerGame.getCards().size());
            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 2 board size(): " + StateGameManager.Board.getInstance().getGroupCards().size());

            if(playerGame.getCards().size() > 1 && StateGameManager.Board.getInstance().getGroupCards().size() > 0) {
                StateGameManager.Board board = StateGameManager.Board.getInstance();
                int conterAttacchiJollyInGroupCard = 0;
                int conterAttacchiInOpenBoard = 0;
                // The first counter covers groups holding a jolly. The second covers jolly-free
                // groups that still have room: sets of exactly three and runs under 13 cards. Only
                // the second counter gates the ways a freed jolly can be placed on another group.
                for (int indexTavolo = 0; indexTavolo < board.getGroupCards().size(); indexTavolo++) {
                    StateGameManager.GroupCard groupCard = board.getGroupCards().get(indexTavolo);
                    if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0) {
                        if (groupCard.containsJolly())
                            conterAttacchiJollyInGroupCard++;
                        else if (groupCard.isSet() && groupCard.getCards().size() == 3
                             || groupCard.isRun() && groupCard.getCards().size() < 13)
                            conterAttacchiInOpenBoard++;
                    }
                }
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 3 counterGroupCardConJolly: " + conterAttacchiJollyInGroupCard);
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 4 counterGroupCardSenzaJolly: " + conterAttacchiInOpenBoard);

                if(conterAttacchiJollyInGroupCard > 0) {

                    List<StateGameManager.Card> editCardList;

                    // For each table group with a jolly, while more than one card remains, the
                    // hand card the jolly stands for is taken out first. The stages below then try
                    // to place the jolly elsewhere. If all fail, the card goes back to the hand.
                    for (int indexTavolo = 0; playerGame.getCardCount() > 1 && indexTavolo < board.getGroupCards().size(); indexTavolo++) {
                        StateGameManager.GroupCard groupCard = board.getGroupCards().get(indexTavolo);
                        if (groupCard == null || groupCard.getCards() == null || !groupCard.containsJolly()) continue;
                        StateGameManager.Card cardJolly = groupCard.getJollyCard();
                        if (cardJolly == null) continue;
                        Integer valueOfJollyInGroupCard = Math.abs(cardJolly.getNumber());

                        Integer valueInHand = (valueOfJollyInGroupCard % 15) == 14 ? valueOfJollyInGroupCard - 13 : valueOfJollyInGroupCard;

                        if (playerGame.getCardNumbers().contains(valueInHand)) {
                            // takeCard is asked for the table value, so a rank-14 jolly of 29
                            // takes hand card 16 and renumbers it to 29. The card keeps that
                            // number if it is later put back.
                            StateGameManager.Card cardInHand = takeCard(playerGame.getCards(), valueOfJollyInGroupCard);
                            if (cardInHand == null) continue;

                            boolean acquisizionejollyBool = false;
                            // Groupings are built around one 0 placeholder for the freed jolly and
                            // sorted with GroupingComparator. The first grouping that fits is laid
                            // with cardJolly in the jolly slot.
                            List<List<Integer>> raggruppamentiConJolly = combinationFinder.findGroupingsWith(0, playerGame.getCardNumbers(), false);
                            if (raggruppamentiConJolly != null && raggruppamentiConJolly.size() > 0) {
                                Collections.sort(raggruppamentiConJolly, GroupingComparator.getInstance());
                                for (byte i = 0; !acquisizionejollyBool && i < raggruppamentiConJolly.size(); i++) {
                                    List<Integer> supporto = raggruppamentiConJolly.get(i);
                                    if (supporto != null && supporto.size() != 0) {
                                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 4.1 raggruppamento per rigiocare il jolly: " + supporto);
                                        // The +1 counts the slot filled by the table jolly rather
                                        // than a hand card. With 4 cards left, a grouping of 5
                                        // gives 0 and is skipped, while a grouping of 4 gives 1
                                        // and is used.
                                        if ((playerGame.getCardCount() - supporto.size() + 1) > 0) {
                                            StateGameManager.GameAction actionSupporto = StateGameManager.GameAction.createAction();
                                            actionSupporto.setPlayerPosition(playerGame.getPosition());
                                            actionSupporto.setActionType(10);
                                            // createGroupCardWithCard renumbers cardJolly and
                                            // takes the other cards out of the hand before the
                                            // swap below happens.
                                            actionSupporto.setGroupCard(createGroupCardWithCard(supporto, playerGame.getCards(), cardJolly));
                                            if (actionSupporto.getGroupCard() != null) {

                                                List<StateGameManager.Card> editCardSupporto = new ArrayList<StateGameManager.Card>();
                                                editCardSupporto.add(cardInHand);
                                                StateGameManager.GameAction jollySwapAction = StateGameManager.GameAction.createAction();
                                                jollySwapAction.setPlayerPosition(playerGame.getPosition());
                                                jollySwapAction.setActionType(2);
                                                jollySwapAction.setGroupCard(groupCard);
                                                jollySwapAction.setCards(editCardSupporto);
                                                jollySwapAction.setCard(cardJolly);
                                                jollySwapAction.setSourceIndex(3);

                                                // The swap is applied and queued before
                                                // Board.addGroupCard is tried. The new group's
                                                // action is queued only if Board accepts it, and the
                                                // jolly counts as reused either way.
                                                StateGameManager.Board.getInstance().editJollyGroupCard(jollySwapAction.getGroupCard(), cardInHand, jollySwapAction);
                                                jollySwapAction.setRemainingCards(playerGame.getCardCount());
                                                StateGameManager.TurnLog.getInstance().addAction(jollySwapAction);
                                                if(StateGameManager.Board.getInstance().addGroupCard(actionSupporto.getGroupCard(), "sorg2")) {
                                                    actionSupporto.setRemainingCards(playerGame.getCardCount());
                                                    StateGameManager.TurnLog.getInstance().addAction(actionSupporto);
                                                }
                                                acquisizionejollyBool = true;
                                            }
                                        }
                                    }
                                }
                            }

                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 4");
                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 4 playerGame.quantityCard(): " + playerGame.getCardCount());
                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 4 playerGame.getNumeriCarte: " + playerGame.getCardNumbers());

                            // This stage tries the jolly at a run's end with a hand card beyond
                            // it, on jolly-free runs of 3 to 11 cards. Sets and 12-card runs are
                            // skipped.
                            if (!acquisizionejollyBool && conterAttacchiInOpenBoard > 0) {
                                // jolly placed before the card from hand
                                for (int targetIndex = 0; !acquisizionejollyBool && playerGame.getCardCount() > 1 && targetIndex < board.getGroupCards().size(); targetIndex++) {
                                    StateGameManager.GroupCard targetGroup = board.getGroupCards().get(targetIndex);
                                    if (targetGroup != null && targetGroup.getCards() != null && !targetGroup.containsJolly()
                                            && targetGroup.getCards().size() >= 3
                                            && targetGroup.getCards().size() < 13) {

                                        List<Integer> supporto = targetGroup.getNumbers();
                                        if (supporto.size() < 3 ||
                                                supporto.size() >= 13)
                                            continue;

                                        Collections.sort(supporto, SequenceComparator.getInstance());

                                        if (targetGroup.isSet() || supporto.size() == 12)
                                            continue;

                                        editCardList = new ArrayList<StateGameManager.Card>();
                                        int firstValueInGroupCard = Math.abs(supporto.get(0));
                                        int lastValueInGroupCard = Math.abs(supporto.get(supporto.size() - 1));

                                        // The low end needs a first rank above 2, or above 3 when
                                        // the run ends on rank 14. The hand must hold first - 2
                                        // but not first - 1. For a run 6, 7, 8 and a hand holding
                                        // 4 but not 5, the jolly becomes -5 and card 4 follows it.
                                        if ((firstValueInGroupCard % 15) > (lastValueInGroupCard % 15 == 14 ? 3 : 2))
                                            if (playerGame.getCardNumbers().contains(firstValueInGroupCard - 2) && !playerGame.getCardNumbers().contains(firstValueInGroupCard - 1)) {

                                                supporto.add(-(firstValueInGroupCard - 1));
                                                supporto.add(firstValueInGroupCard - 2);
                                                boolean valore = GroupValidator.getInstance().isValid(supporto);
                                                if (valore) {
                                                    cardJolly.setNumber(-(firstValueInGroupCard - 1));
                                                    editCardList.add(cardJolly);
                                                    editCardList.add(takeCard(playerGame.getCards(), firstValueInGroupCard - 2));
                                                    acquisizionejollyBool = true;
                                                } else
                                                    supporto = targetGroup.getNumbers();
                                            }

                                        // The high end needs a last rank below 13, or below 12
                                        // when the run starts at rank 1. Reaching rank 14 means
                                        // the hand holds the card 13 lower: for a run 10, 11, 12
                                        // in block 0, last + 2 is 14, the hand must hold 1, and
                                        // takeCard(14) renumbers that card to 14.
                                        if (editCardList.size() == 0 && (lastValueInGroupCard % 15) < (firstValueInGroupCard % 15 == 1 ? 12 : 13))
                                            if (playerGame.getCardNumbers().contains(((lastValueInGroupCard + 2) % 15 == 14 ? lastValueInGroupCard - 11 : lastValueInGroupCard + 2)) &&
                                                    !playerGame.getCardNumbers().contains(lastValueInGroupCard + 1)) {
                                                supporto.add(-(lastValueInGroupCard + 1));
                                                supporto.add((lastValueInGroupCard + 2));
                                                if (GroupValidator.getInstance().isValid(supporto)) {
                                                    cardJolly.setNumber(-(lastValueInGroupCard + 1));
                                                    editCardList.add(cardJolly);
                                                    editCardList.add(takeCard(playerGame.getCards(), (lastValueInGroupCard + 2)));
                                                    acquisizionejollyBool = true;
                                                } else
                                                    supporto = targetGroup.getNumbers();
                                            }

                                        // Only the swap action is queued on TurnLog here. The edit
                                        // action goes with the cards to Board.editGroupCard.
                                        if (editCardList.size() > 0) {

                                            List<StateGameManager.Card> editCardSupporto = new ArrayList<StateGameManager.Card>();
                                            editCardSupporto.add(cardInHand);
                                            StateGameManager.GameAction actionSupporto = StateGameManager.GameAction.createAction();
                                            actionSupporto.setPlayerPosition(playerGame.getPosition());
                                            actionSupporto.setActionType(2);
                                            actionSupporto.setGroupCard(groupCard);
                                            actionSupporto.setCards(editCardSupporto);
                                            actionSupporto.setCard(cardJolly);
                                            actionSupporto.setSourceIndex(3);

                                            StateGameManager.Board.getInstance().editJollyGroupCard(actionSupporto.getGroupCard(), cardInHand, actionSupporto);
                                            actionSupporto.setRemainingCards(playerGame.getCardCount());
                                            StateGameManager.TurnLog.getInstance().addAction(actionSupporto);

                                            StateGameManager.GameAction editAction = StateGameManager.GameAction.createAction();
                                            editAction.setPlayerPosition(playerGame.getPosition());
                                            editAction.setActionType(9);
                                            editAction.setGroupCard(targetGroup);

                                            editAction.setCards(editCardList);
                                            StateGameManager.Board.getInstance().editGroupCard(targetGroup, editCardList, editAction);
                                            editAction.setRemainingCards(playerGame.getCardCount());
                                            acquisizionejollyBool = true;
                                        }
                                    }
                                }
                            }
                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 5");
                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 5 playerGame.quantityCard(): " + playerGame.getCardCount());
                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 5 playerGame.getNumeriCarte: " + playerGame.getCardNumbers());
                            // Mirror of the previous stage: a hand card at first - 1 with the
                            // jolly at first - 2, or a hand card at last + 1 with the jolly at
                            // last + 2.
                            if (!acquisizionejollyBool && conterAttacchiInOpenBoard > 0) {
                                // card from hand placed before the jolly
                                for (int targetIndex = 0; !acquisizionejollyBool && playerGame.getCardCount() > 1 && targetIndex < board.getGroupCards().size(); targetIndex++) {
                                    StateGameManager.GroupCard targetGroup = board.getGroupCards().get(targetIndex);
                                    if (targetGroup != null && targetGroup.getCards() != null && !targetGroup.containsJolly() &&
                                            targetGroup.getCards().size() >= 3 && targetGroup.getCards().size() < 13) {

                                        List<Integer> supporto = targetGroup.getNumbers();
                                        if (supporto.size() < 3 ||
                                                supporto.size() >= 13)
                                            continue;

                                        Collections.sort(supporto, SequenceComparator.getInstance());

                                        if (targetGroup.isSet() || supporto.size() == 12) continue;

                                        //controllo da sinistra
                                        editCardList = new ArrayList<StateGameManager.Card>();
                                        int firstValueInGroupCard = Math.abs(supporto.get(0));
                                        int lastValueInGroupCard = Math.abs(supporto.get(supporto.size() - 1));

                                        // For a run 6, 7, 8 the hand must hold 5 but not 4. Card 5
                                        // is added and the jolly becomes -4.
                                        if ((firstValueInGroupCard % 15) > (lastValueInGroupCard % 15 == 14 ? 3 : 2))
                                            if (playerGame.getCardNumbers().contains(firstValueInGroupCard - 1) && !playerGame.getCardNumbers().contains(firstValueInGroupCard - 2)) {

                                                supporto.add(firstValueInGroupCard - 1);
                                                supporto.add(-(firstValueInGroupCard - 2));

                                                if (GroupValidator.getInstance().isValid(supporto)) {
                                                    editCardList.add(takeCard(playerGame.getCards(), firstValueInGroupCard - 1));
                                                    cardJolly.setNumber(-(firstValueInGroupCard - 2));
                                                    editCardList.add(cardJolly);
                                                    acquisizionejollyBool = true;
                                                } else
                                                    supporto = targetGroup.getNumbers();
                                            }

                                        if (editCardList.size() == 0 && (lastValueInGroupCard % 15) < (firstValueInGroupCard % 15 == 1 ? 12 : 13))
                                            if (playerGame.getCardNumbers().contains((lastValueInGroupCard + 1) % 15 == 14 ? lastValueInGroupCard - 12 : lastValueInGroupCard + 1) &&
                                                    !playerGame.getCardNumbers().contains(lastValueInGroupCard + 2)) {
                                                supporto.add(lastValueInGroupCard + 1);
                                                supporto.add(-(lastValueInGroupCard + 2));

                                                if (GroupValidator.getInstance().isValid(supporto)) {
                                                    editCardList.add(takeCard(playerGame.getCards(), lastValueInGroupCard + 1));
                                                    cardJolly.setNumber(-(lastValueInGroupCard + 2));
                                                    editCardList.add(cardJolly);
                                                    acquisizionejollyBool = true;
                                                } else
                                                    supporto = targetGroup.getNumbers();
                                            }

                                        if (editCardList.size() > 0) {
                                            List<StateGameManager.Card> editCardSupporto = new ArrayList<StateGameManager.Card>();
                                            editCardSupporto.add(cardInHand);
                                            StateGameManager.GameAction actionSupporto = StateGameManager.GameAction.createAction();
                                            actionSupporto.setPlayerPosition(playerGame.getPosition());
                                            actionSupporto.setActionType(2);
                                            actionSupporto.setGroupCard(groupCard);
                                            actionSupporto.setCards(editCardSupporto);
                                            actionSupporto.setCard(cardJolly);
                                            actionSupporto.setSourceIndex(3);

                                            StateGameManager.Board.getInstance().editJollyGroupCard(actionSupporto.getGroupCard(), cardInHand, actionSupporto);
                                            actionSupporto.setRemainingCards(playerGame.getCardCount());
                                            StateGameManager.TurnLog.getInstance().addAction(actionSupporto);

                                            StateGameManager.GameAction editAction = StateGameManager.GameAction.createAction();
                                            editAction.setPlayerPosition(playerGame.getPosition());
                                            editAction.setActionType(9);
                                            editAction.setGroupCard(targetGroup);
                                            editAction.setCards(editCardList);
                                            StateGameManager.Board.getInstance().editGroupCard(targetGroup, editCardList, editAction);
                                            editAction.setRemainingCards(playerGame.getCardCount());
                                            acquisizionejollyBool = true;
                                        }
                                    }
                                }
                            }
                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 6");
                            // Last try for the freed jolly: on its own, onto a jolly-free set of
                            // three or at either end of a run. Positions whose real card is still
                            // in the hand are avoided.
                            if (!acquisizionejollyBool && conterAttacchiInOpenBoard > 0) {
                                // jolly alone attached to a group
                                for (int targetIndex = 0; !acquisizionejollyBool && targetIndex < board.getGroupCards().size(); targetIndex++) {
                                    StateGameManager.GroupCard targetGroup = board.getGroupCards().get(targetIndex);
                                    if (targetGroup != null && targetGroup.getCards() != null && !targetGroup.containsJolly() &&
                                            targetGroup.getCards().size() >= 3 && targetGroup.getCards().size() < 13) {

                                        List<Integer> supporto = targetGroup.getNumbers();
                                        if (supporto.size() < 3 ||
                                                supporto.size() >= 13)
                                            continue;

                                        Collections.sort(supporto, SequenceComparator.getInstance());

                                        editCardList = new ArrayList<StateGameManager.Card>();
                                        if (targetGroup.isSet()) {
                                            if (supporto.size() == 4) continue;

                                            // The four values of the rank are tried in order, and
                                            // the first that is neither in the set nor in the hand
                                            // takes the jolly. For [7, 22, 37] it is 52, and the
                                            // jolly becomes -52.
                                            int valoreCombinazioneBase = (Math.abs(supporto.get(0)) % 15);

                                            for (byte i = 0; !acquisizionejollyBool && i < 4; i++) {
                                                int valueCard = ((15 * i) + valoreCombinazioneBase);
                                                if (!supporto.contains(valueCard) && !supporto.contains(-valueCard) &&
                                                        !playerGame.getCardNumbers().contains(valueCard)) {
                                                    supporto.add(-valueCard);

                                                    if (GroupValidator.getInstance().isValid(supporto)) {
                                                        cardJolly.setNumber(-valueCard);
                                                        editCardList.add(cardJolly);
                                                        acquisizionejollyBool = true;
                                                    } else
                                                        supporto = targetGroup.getNumbers();
                                                }
                                            }
                                        } else {
                                            int firstValueInGroupCard = Math.abs(supporto.get(0));
                                            int lastValueInGroupCard = Math.abs(supporto.get(supporto.size() - 1));

                                            // Low end: first rank above 1, or above 2 when the run
                                            // ends on rank 14, with first - 1 not in hand. The
                                            // validation uses the positive value, and the jolly is
                                            // then set to its negative.
                                            if (!acquisizionejollyBool && (firstValueInGroupCard % 15) > (lastValueInGroupCard % 15 == 14 ? 2 : 1))
                                                if (!playerGame.getCardNumbers().contains(firstValueInGroupCard - 1)) {

                                                    supporto.add(firstValueInGroupCard - 1);

                                                    if (GroupValidator.getInstance().isValid(supporto)) {
                                                        cardJolly.setNumber(-(firstValueInGroupCard - 1));
                                                        editCardList.add(cardJolly);
                                                        acquisizionejollyBool = true;
                                                    } else
                                                        supporto = targetGroup.getNumbers();
                                                }

                                            // High end: last rank below 14, or below 13 when the
                                            // run starts at rank 1. For a run 4, 5, 6 without 7 in
                                            // the hand, the jolly becomes -7.
                                            if (!acquisizionejollyBool && (lastValueInGroupCard % 15) < (firstValueInGroupCard % 15 == 1 ? 13 : 14)) {
                                                int nextValue = ((lastValueInGroupCard + 1) % 15 == 14 ? lastValueInGroupCard - 12 : lastValueInGroupCard + 1);
                                                if (!playerGame.getCardNumbers().contains(nextValue)) {
                                                    supporto.add(-(lastValueInGroupCard + 1));

                                                    if (GroupValidator.getInstance().isValid(supporto)) {
                                                        cardJolly.setNumber(-(lastValueInGroupCard + 1));
                                                        editCardList.add(cardJolly);
                                                        acquisizionejollyBool = true;
                                                    } else
                                                        supporto = targetGroup.getNumbers();
                                                }
                                            }
                                        }
                                        if (editCardList.size() > 0) {

                                            List<StateGameManager.Card> editCardSupporto = new ArrayList<StateGameManager.Card>();
                                            editCardSupporto.add(cardInHand);
                                            StateGameManager.GameAction actionSupporto = StateGameManager.GameAction.createAction();
                                            actionSupporto.setPlayerPosition(playerGame.getPosition());
                                            actionSupporto.setActionType(2);
                                            actionSupporto.setGroupCard(groupCard);
                                            actionSupporto.setCards(editCardSupporto);
                                            actionSupporto.setCard(cardJolly);
                                            actionSupporto.setSourceIndex(3);

                                            StateGameManager.Board.getInstance().editJollyGroupCard(actionSupporto.getGroupCard(), cardInHand, actionSupporto);
                                            actionSupporto.setRemainingCards(playerGame.getCardCount());
                                            StateGameManager.TurnLog.getInstance().addAction(actionSupporto);

                                            StateGameManager.GameAction editAction = StateGameManager.GameAction.createAction();
                                            editAction.setPlayerPosition(playerGame.getPosition());
                                            editAction.setActionType(9);
                                            editAction.setGroupCard(targetGroup);
                                            editAction.setCards(editCardList);

                                            StateGameManager.Board.getInstance().editGroupCard(targetGroup, editCardList, editAction);
                                            editAction.setRemainingCards(playerGame.getCardCount());
                                            acquisizionejollyBool = true;
                                        }
                                    }
                                }
                            }
                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 7 operazioneTerminataConSuccesso: " + acquisizionejollyBool);
                            // None of the stages used the jolly, so the card taken for the swap
                            // returns to the hand.
                            if (!acquisizionejollyBool)
                                playerGame.getCards().add(cardInHand);
                        }
                    }
                }

                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 8 playerGame.quantityCard(): " + playerGame.getCardCount());
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 8 playerGame.getNumeriCarte: " + playerGame.getCardNumbers());

                //Inizio: rigioca con 2 carte max
                List<StateGameManager.Card> editCardList;

                // Two-card run extensions, while more than two cards remain. This stage does not
                // check for a jolly in the target group, and it skips sets and 12-card runs.
                for (int targetIndex = 0; playerGame.getCardCount() > 2 && targetIndex < board.getGroupCards().size(); targetIndex++) {
                    StateGameManager.GroupCard targetGroup = board.getGroupCards().get(targetIndex);
                    if (targetGroup != null && targetGroup.getCards() != null
                            && (targetGroup.getCards().size() >= 3
                            && targetGroup.getCards().size() < 13)) {
                        List<Integer> supporto = targetGroup.getNumbers();
                        if (supporto.size() < 3 ||
                                supporto.size() >= 13)
                            continue;

                        Collections.sort(supporto, SequenceComparator.getInstance());
                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 8.1 groupCard.isCombinazione(): " + targetGroup.isSet());
                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 8.2 supporto: " + supporto);

                        if (targetGroup.isSet() || supporto.size() == 12) continue;

                        editCardList = new ArrayList<StateGameManager.Card>();
                        //controllo da sinistra
                        if ((Math.abs(supporto.get(0)) % 15) > 2) {
                            List<Integer> numeriCarte = playerGame.getCardNumbers();
                            int firstValueInGroupCard = Math.abs(supporto.get(0));
                            // Both cards leave the hand before validation and go back together if
                            // the group would be invalid. For a run 5, 6, 7 with 4 and 3 in hand,
                            // the run becomes 3..7.
                            if (numeriCarte.contains(firstValueInGroupCard - 1) &&
                                    numeriCarte.contains(firstValueInGroupCard - 2)) {

                                editCardList.add(takeCard(playerGame.getCards(), firstValueInGroupCard - 1));
                                supporto.add(firstValueInGroupCard - 1);
                                editCardList.add(takeCard(playerGame.getCards(), firstValueInGroupCard - 2));
                                supporto.add(firstValueInGroupCard - 2);

                                if (!GroupValidator.getInstance().isValid(supporto)) {
                                    playerGame.getCards().addAll(editCardList);
                                    editCardList.clear();
                                }

                                supporto = targetGroup.getNumbers();
                            }
                        }
                        //controllo da destra
                        if (((playerGame.getCardCount() > 2 && editCardList.size() == 0)
                                || (playerGame.getCardCount() > 4 && editCardList.size() > 0))
                                        && (Math.abs(supporto.get(supporto.size() - 1)) % 15) < 13) {
                            List<Integer> numeriCarte = playerGame.getCardNumbers();
                            int lastValueInGroupCard = Math.abs(supporto.get(supporto.size() - 1));
                            // last + 2 reaching rank 14 is looked up 13 lower in the hand: last 12
                            // needs hand card 1.
                            if (numeriCarte.contains(lastValueInGroupCard + 1) &&
                                    numeriCarte.contains((lastValueInGroupCard + 2) % 15 == 14
                                            ? lastValueInGroupCard - 11 : lastValueInGroupCard + 2)) {

                                editCardList.add(takeCard(playerGame.getCards(), lastValueInGroupCard + 1));
                                supporto.add(lastValueInGroupCard + 1);
                                editCardList.add(takeCard(playerGame.getCards(), lastValueInGroupCard + 2));
                                supporto.add(lastValueInGroupCard + 2);

                                if (!GroupValidator.getInstance().isValid(supporto)) {
                                    playerGame.getCards().addAll(editCardList);
                                    editCardList.clear();
                                }
                            }
                        }

                        // The edit goes to Board.editGroupCard, and no action is queued on TurnLog
                        // in this stage. The same holds for every later stage of this method.
                        if (editCardList.size() > 0) {
                            StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                            action.setPlayerPosition(playerGame.getPosition());
                            action.setActionType(9);
                            action.setGroupCard(targetGroup);
                            action.setCards(editCardList);
                            StateGameManager.Board.getInstance().editGroupCard(targetGroup, editCardList, action);
                            action.setRemainingCards(playerGame.getCardCount());
                        }
                    }
                }

                //Fine: rigioca con 2 carte max
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 9 playerGame.quantityCard(): " + playerGame.getCardCount());
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 9 playerGame.getNumeriCarte: " + playerGame.getCardNumbers());

                //Inizio: rigioco con una carta
                for (int targetIndex = 0; playerGame.getCardCount() > 1 && targetIndex < board.getGroupCards().size(); targetIndex++) {
                    StateGameManager.GroupCard targetGroup = board.getGroupCards().get(targetIndex);
                    if (targetGroup != null && targetGroup.getCards() != null
                            && (targetGroup.getCards().size() >= 3
                            && targetGroup.getCards().size() < 13)) {

                        List<Integer> supporto = targetGroup.getNumbers();
                        if (supporto.size() < 3 ||
                                supporto.size() >= 13)
                            continue;

                        Collections.sort(supporto, SequenceComparator.getInstance());
                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 9.1 groupCard.isCombinazione(): " + targetGroup.isSet());
                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 9.2 supporto: " + supporto);

                        editCardList = new ArrayList<StateGameManager.Card>();
                        if (targetGroup.isSet()) {
                            if (supporto.size() == 4) continue;

                            int valoreCombinazioneBase = (Math.abs(supporto.get(0)) % 15);

                            for (byte i = 0; i < 4; i++) {
                                int valueCard = ((15 * i) + valoreCombinazioneBase);
                                if (!supporto.contains(valueCard) && !supporto.contains(-valueCard) && playerGame.getCardNumbers().contains(valueCard)) {
                                    supporto.add(valueCard);
                                    if (GroupValidator.getInstance().isValid(supporto)) {
                                        editCardList.add(takeCard(playerGame.getCards(), valueCard));

                                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 9.3 carta aggiunta valore: " + valueCard);
                                        break;
                                    } else {
                                        // The failed value is taken out again by value, so the
                                        // next value of the rank is tested against the original
                                        // set.
                                        for (int x = 0; x < supporto.size(); x++) {
                                            if (supporto.get(x) == valueCard) {
                                                supporto.remove(x);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (targetGroup.isRun() && editCardList.size() == 0) {
                            if ((Math.abs(supporto.get(0)) % 15) > 1) { //controllo da sinistra
                                int previousValue = Math.abs(supporto.get(0)) - 1;
                                if (playerGame.getCardNumbers().contains(previousValue)) {

                                    supporto.add(previousValue);

                                    if (GroupValidator.getInstance().isValid(supporto)) {
                                        editCardList.add(takeCard(playerGame.getCards(), previousValue));

                                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 9.3 carta aggiunta valore: " + previousValue);
                                    }

                                    // The low-end value is removed from supporto whether or not it
                                    // was kept, so the high-end check validates only its own card
                                    // against the original run.
                                    for (int x = 0; x < supporto.size(); x++) {
                                        if (supporto.get(x) == previousValue) {
                                            supporto.remove(x);
                                            break;
                                        }
                                    }
                                }
                            }

                            if (playerGame.getCardNumbers().size() > 1 &&
                                    (Math.abs(supporto.get(supporto.size() - 1)) % 15) < 14) { //controllo da destra
                                int lastValueInGroupCard = Math.abs(supporto.get(supporto.size() - 1));
                                int nextValue = lastValueInGroupCard + 1;
                                // next reaching rank 14 is looked up 13 lower: last 13 gives 14,
                                // the hand must hold 1, and takeCard(14) renumbers it.
                                if (playerGame.getCardNumbers().contains(nextValue % 15 == 14
                                        ? lastValueInGroupCard - 12 : nextValue)) {

                                    supporto.add(nextValue);

                                    if (GroupValidator.getInstance().isValid(supporto)) {
                                        editCardList.add(takeCard(playerGame.getCards(), nextValue));
                                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 9.3 carta aggiunta valore: " + nextValue);
                                    }
                                }
                            }
                        }
                        if (editCardList.size() > 0) {
                            StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                            action.setPlayerPosition(playerGame.getPosition());
                            action.setActionType(9);
                            action.setGroupCard(targetGroup);

                            action.setCards(editCardList);
                            StateGameManager.Board.getInstance().editGroupCard(targetGroup, editCardList, action);
                            action.setRemainingCards(playerGame.getCardCount());
                        }
                    }
                }
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 10 playerGame.quantityCard(): " + playerGame.getCardCount());
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 10 playerGame.getNumeriCarte: " + playerGame.getCardNumbers());
                //Fine: rigioca con una carta

                //Inizio: rigioca con un jolly
                int conterJolly = 0;
                // Counts hand cards of 0 or less. The next two stages run only while this count is
                // positive.
                for (int i = 0; i < playerGame.getCardCount(); i++)
                    if (playerGame.getCards().get(i).getNumber() <= 0)
                        conterJolly++;

                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11 counterJolly: " + conterJolly);
                // Jolly-plus-card run extensions, while more than two cards remain, on jolly-free
                // runs. Unlike the earlier jolly stages, this one does not require the gap card to
                // be missing from the hand.
                for (int targetIndex = 0; conterJolly > 0 && playerGame.getCardCount() > 2 && targetIndex < board.getGroupCards().size(); targetIndex++) {
                    StateGameManager.GroupCard targetGroup = board.getGroupCards().get(targetIndex);
                    if (targetGroup != null && targetGroup.getCards() != null && !targetGroup.containsJolly()
                            && (targetGroup.getCards().size() >= 3 && targetGroup.getCards().size() < 13)) {

                        List<Integer> supporto = targetGroup.getNumbers();
                        if (supporto.size() < 3 ||
                                supporto.size() >= 13)
                            continue;

                        Collections.sort(supporto, SequenceComparator.getInstance());
                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.1 groupCard.isCombinazione(): " + targetGroup.isSet());
                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.2 supporto: " + supporto);
                        if (targetGroup.isSet() || supporto.size() == 12) continue;

                        editCardList = new ArrayList<StateGameManager.Card>();
                        //rigioca Da sinistra due
                        int firstValueInGroupCard = Math.abs(supporto.get(0));
                        // For a run 6, 7, 8 with 4 in hand, the jolly becomes -5 and 4 follows it.
                        // takeCard(-5) takes whichever hand jolly sorts first and renumbers it.
                        if ((firstValueInGroupCard % 15) > 2)
                            if (playerGame.getCardNumbers().contains(firstValueInGroupCard - 2)) {

                                supporto.add(-(firstValueInGroupCard - 1));
                                supporto.add(firstValueInGroupCard - 2);
                                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.2.1 supporto: " + supporto);
                                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.2.1 valore: " + firstValueInGroupCard);

                                if (GroupValidator.getInstance().isValid(supporto)) {
                                    editCardList.add(takeCard(playerGame.getCards(), -(firstValueInGroupCard - 1)));
                                    DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.3 carta aggiunta valore: " + (-(firstValueInGroupCard - 1)));
                                    conterJolly--;

                                    editCardList.add(takeCard(playerGame.getCards(), (firstValueInGroupCard - 2)));
                                    DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.3 carta aggiunta valore: " + (firstValueInGroupCard - 2));
                                }
                                supporto = targetGroup.getNumbers();
                            }

                        //rigioca Da destra due
                        if (playerGame.getCardCount() > 2 && conterJolly > 0) {
                            int lastValueInGroupCard = Math.abs(supporto.get(supporto.size() - 1));
                            // High end: last rank below 13, with last + 2 mapped 13 lower at rank
                            // 14. For a run 6, 7, 8 with 10 in hand, the jolly becomes -9.
                            if ((lastValueInGroupCard % 15) < 13 && playerGame.getCardNumbers().contains(((lastValueInGroupCard + 2) % 15 == 14 ? lastValueInGroupCard - 11 : lastValueInGroupCard + 2))) {
                                supporto.add(-(lastValueInGroupCard + 1));
                                supporto.add((lastValueInGroupCard + 2));
                                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.2.1 supporto: " + supporto);
                                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.2.1 valore: " + lastValueInGroupCard);

                                if (GroupValidator.getInstance().isValid(supporto)) {
                                    editCardList.add(takeCard(playerGame.getCards(), -(lastValueInGroupCard + 1)));
                                    DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.3 carta aggiunta valore: " + (-(lastValueInGroupCard + 1)));

                                    conterJolly--;

                                    editCardList.add(takeCard(playerGame.getCards(), (lastValueInGroupCard + 2)));
                                    DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 11.3 carta aggiunta valore: " + (lastValueInGroupCard + 2));
                                }
                            }
                        }


                        if (editCardList.size() > 0) {
                            StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                            action.setPlayerPosition(playerGame.getPosition());
                            action.setActionType(9);
                            action.setGroupCard(targetGroup);

                            action.setCards(editCardList);
                            StateGameManager.Board.getInstance().editGroupCard(targetGroup, editCardList, action);
                            action.setRemainingCards(playerGame.getCardCount());
                        }
                    }
                }

                //Inizio: rigioca jolly o ultima carta da mano
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 12 playerGame.quantityCard(): " + playerGame.getCardCount());
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 12 playerGame.getNumeriCarte: " + playerGame.getCardNumbers());
                DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 13 counterJolly: " + conterJolly);

                // This stage runs unless both the key partita_multiplayer and the key
                // OPZIONE_PARTITA_VELOCE are set. Even then it runs when exactly two cards remain.
                // It only places jollies while two or three cards are left.
                if (!StateGameManager.StateGame.getInstance().getBooleanValue("partita_multiplayer")
                        || !StateGameManager.StateGame.getInstance().getBooleanValue("OPZIONE_PARTITA_VELOCE")
                        ||  playerGame.getCardCount() == 2)
                    for (int targetIndex = 0; conterJolly > 0 && playerGame.getCardCount() > 1 && playerGame.getCardCount() < 4 && targetIndex < board.getGroupCards().size(); targetIndex++) {
                    StateGameManager.GroupCard targetGroup = board.getGroupCards().get(targetIndex);
                    if (targetGroup != null && targetGroup.getCards() != null && !targetGroup.containsJolly()
                            && (targetGroup.getCards().size() >= 3 && targetGroup.getCards().size() < 13)) {
                        List<Integer> supporto = targetGroup.getNumbers();
                        if (supporto.size() < 3 ||
                                supporto.size() >= 13)
                            continue;

                        Collections.sort(supporto, SequenceComparator.getInstance());

                        editCardList = new ArrayList<StateGameManager.Card>();
                        // A set of three takes a jolly for the first value of its rank it lacks.
                        // Failed values are not removed from supporto, so each later try is
                        // validated together with the values already added.
                        if (targetGroup.isSet()) { //combinazione
                            if (supporto.size() == 4) continue;
                            int valoreCombinazioneBase = (Math.abs(supporto.get(0)) % 15);

                            for (byte i = 0; i < 4; i++) {
                                int valueCard = ((15 * i) + valoreCombinazioneBase);
                                if (!supporto.contains(valueCard) && !supporto.contains(-valueCard)) {
                                    supporto.add(-valueCard);
                                    if (GroupValidator.getInstance().isValid(supporto)) {
                                        conterJolly--;
                                        editCardList.add(takeCard(playerGame.getCards(), -valueCard));
                                        break;
                                    }
                                }
                            }
                        } else if (targetGroup.isRun() && editCardList.size() == 0) { //run
                            // A run takes the jolly above its last card unless the last is rank
                            // 14; only then is the low end tried.
                            if ((Math.abs(supporto.get(supporto.size() - 1)) % 15) < 14) {
                                int lastValueInGroupCard = Math.abs(supporto.get(supporto.size() - 1));
                                supporto.add(-(lastValueInGroupCard + 1));
                                if (GroupValidator.getInstance().isValid(supporto)) {
                                    editCardList.add(takeCard(playerGame.getCards(), -(lastValueInGroupCard + 1)));
                                    conterJolly--;
                                }
                            } else if ((Math.abs(supporto.get(0)) % 15) > 1) {
                                int valoreJolly = -(Math.abs(supporto.get(0)) - 1);
                                supporto.add(valoreJolly);
                                if (GroupValidator.getInstance().isValid(supporto)) {
                                    editCardList.add(takeCard(playerGame.getCards(), valoreJolly));
                                    conterJolly--;
                                }
                            }
                        }

                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 13.1 supporto: " + supporto);
                        DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 13.2 editCardList.size(): " + editCardList.size());

                        if (editCardList.size() > 0) {
                            StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                            action.setPlayerPosition(playerGame.getPosition());
                            action.setActionType(9);
                            action.setGroupCard(targetGroup);

                            action.setCards(editCardList);
                            StateGameManager.Board.getInstance().editGroupCard(targetGroup, editCardList, action);
                            action.setRemainingCards(playerGame.getCardCount());
                        }
                    }
                }
                //Fine: rigioca jolly

                //Inizio: rigiocaCartaScartata
                if(lastDiscardCard != null && playerGame.containsCard(lastDiscardCard.getIdCard())) {
                    DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 14.1 cartaScartoAcquisitaCard != null: " + (lastDiscardCard != null));
                    for (int i = 0; i < board.getGroupCards().size(); i++) {
                        StateGameManager.GroupCard groupCard = board.getGroupCards().get(i);
                        if (groupCard == null || groupCard.getCards() == null || groupCard.getCards().size() == 0) continue;

                        List<Integer> supporto = groupCard.getNumbers();
                        supporto.add(lastDiscardCard.getNumber());
                        if (groupValidator.isValid(supporto)) {
                            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 14.2 validazione true");
                            List<StateGameManager.Card> editCardSupporto = new ArrayList<StateGameManager.Card>();
                            // takeCard looks the card up by number, not by id, so it takes the
                            // first hand card with that number. For a value of 0 or less, that is
                            // the first jolly in NumberComparator order.
                            editCardSupporto.add(takeCard(playerGame.getCards(), lastDiscardCard.getNumber()));
                            StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                            action.setPlayerPosition(playerGame.getPosition());
                            action.setActionType(9);
                            action.setGroupCard(groupCard);

                            action.setCards(editCardSupporto);
                            StateGameManager.Board.getInstance().editGroupCard(groupCard, editCardSupporto, action);
                            action.setRemainingCards(playerGame.getCardCount());
                            break;
                        }
                    }
                }
                //Fine: cartaScartoAcquisita
            }

            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 14 playerGame.getNumeriCarte: " + playerGame.getCardNumbers());
            DebugLog.log("LogicaDiGioco modificaIlTavoloConLeCarteDelGiocatore 14 fine");
        } catch (Exception e) {
            Log.e("Scala40", "Exception Logica modificaIlTavoloConLeCarteDelGiocatore");
            e.printStackTrace();
        }
    }

    /**
     * One full turn after the draw. It lays groupings from the hand when performAction allows it,
     * runs modifyTable when opened and performAction allows it again, and discards through
     * chooseDiscard. The flag passed to chooseDiscard comes from those two performAction answers
     * in single player and is always false in multiplayer.
     */
    public void playBot(StateGameManager.PlayerGame playerGame) {
        try {
            if (playerGame == null || playerGame.getCards() == null || playerGame.getCards().size() == 0) return;

            List<List<Integer>> raggruppamenti;
            DebugLog.log("LogicaDiGioco playBot 0.5 carte giocatore: " + CardFormatter.formatNumbers(playerGame.getCardNumbers()));

            StateGameManager.Board.getInstance().printGroupCards();
            int valoreCalata = 0;
            boolean aperturaFlag = false;

            DebugLog.log("LogicaDiGioco playBot 7");
            boolean punteggio = true;
            // Fewer than 13 cards means opened. Below, an opening of 40 or more points made this
            // turn also sets it.
            boolean aperturaEffettuata = playerGame.getCards().size() < 13;

            boolean performActionCondition;

            DebugLog.log("LogicaDiGioco playBot 8 carte giocatore pre ricerca ottimizzata: " + playerGame.getCardNumbers());
            // A false answer leaves raggruppamenti empty, so nothing is laid this turn, and
            // performActionCondition remembers it for the discard flag.
            if (performAction(playerGame)) {
                performActionCondition = false;
                raggruppamenti = combinationFinder.findGroupings(playerGame.getCardNumbers(), !aperturaEffettuata);
            }
            else{
                raggruppamenti = new ArrayList<List<Integer>>();
                performActionCondition = true;
            }

            DebugLog.log("LogicaDiGioco playBot 9 carte giocatore post ricerca ottimizzata: " + playerGame.getCardNumbers());

            // Same count as in isClosableInHand: a grouping counts toward 40 only if at least one
            // hand card would remain. With 13 cards and groupings of 6, 4 and 3, the last one is
            // backed out.
            if (!aperturaEffettuata) {
                int conteggioCarte = 0;
                for (byte i = 0; i < raggruppamenti.size(); i++) {
                    List<Integer> supporto = raggruppamenti.get(i);
                    if (supporto != null && supporto.size() >= 3
                            && supporto.size() > 0) {

                        conteggioCarte += supporto.size();
                        if(conteggioCarte < playerGame.getCardNumbers().size())
                            valoreCalata += scoreCalculator.getGroupValue(supporto);
                        else
                            conteggioCarte -= supporto.size();
                    }
                }
                if (valoreCalata >= 40) {
                    aperturaEffettuata = true;
                    aperturaFlag = true;
                }
            }

            DebugLog.log("LogicaDiGioco playBot 10 valoreCalata: " + valoreCalata);
            DebugLog.log("LogicaDiGioco playBot 11 raggruppamenti: " + raggruppamenti);
            DebugLog.log("LogicaDiGioco playBot 11 raggruppamenti.size(): " + raggruppamenti.size());
            for (byte i = 0; aperturaEffettuata && i < raggruppamenti.size(); i++) {
                List<Integer> supporto = raggruppamenti.get(i);
                // The comparison uses the live hand, which shrinks as groupings are laid. A
                // grouping that would take every remaining card is skipped.
                if (supporto != null && supporto.size() >= 3
                        && supporto.size() < playerGame.getCardNumbers().size()) {

                    DebugLog.log("LogicaDiGioco playBot 12 supporto pre controllo jolly: " + supporto);

                    // Same trimming as in isClosableInHand. A jolly at a run's end, or the first
                    // jolly of a set, stays in the hand if the opening total can spare it or if
                    // the opening was done earlier.
                    if (supporto.size() > 3) {
                        int idJollyInSupporto = -1;
                        if ((Math.abs(supporto.get(1)) % 15) - (Math.abs(supporto.get(0)) % 15) == 0) {
                            int index = 0;
                            while (idJollyInSupporto == -1 && index < supporto.size()) {
                                if (supporto.get(index) <= 0)
                                    idJollyInSupporto = index;
                                index++;
                            }
                        } else if (supporto.get(0) <= 0) {
                            idJollyInSupporto = 0;
                        } else if (supporto.get(supporto.size() - 1) <= 0) {
                            idJollyInSupporto = supporto.size() - 1;
                        }

                        if (idJollyInSupporto != -1) {
                            if (aperturaFlag && valoreCalata >= 40) {
                                valoreCalata -= scoreCalculator.getCardValue(Math.abs(supporto.get(idJollyInSupporto)));
                                if (valoreCalata >= 40)
                                    supporto.remove(idJollyInSupporto);
                            } else if (!aperturaFlag && valoreCalata == 0) {
                                supporto.remove(idJollyInSupporto);
                            }
                        }
                    }

                    DebugLog.log("LogicaDiGioco playBot 13 supporto post controllo jolly: " + supporto);
                    DebugLog.log("LogicaDiGioco playBot 14 playerGame prima della creazione del gc: " + playerGame.getCardNumbers());

                    StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                    action.setPlayerPosition(playerGame.getPosition());
                    action.setActionType(10);
                    // createGroupCard takes the cards out of the hand as it builds the group. The
                    // action is queued only if Board accepts the group.
                    action.setGroupCard(createGroupCard(supporto, playerGame.getCards()));
                    action.setRemainingCards(playerGame.getCardCount());

                    DebugLog.log("LogicaDiGioco playBot 15 playerGame dopo la creazione del gc: " + playerGame.getCardNumbers());
                    if (action.getGroupCard() != null) {
                        DebugLog.log("LogicaDiGioco playBot 16 carte del groupcard: " + action.getGroupCard().getNumbers());
                        if(StateGameManager.Board.getInstance().addGroupCard(action.getGroupCard(), "sorg1")) {
                            action.setRemainingCards(playerGame.getCardCount());
                            StateGameManager.TurnLog.getInstance().addAction(action);
                        }
                    }
                }
            }

            DebugLog.log("LogicaDiGioco playBot 17 fine ricerca raggruppamenti playerGame.getCards().size(): " + playerGame.getCards().size());

            DebugLog.log("LogicaDiGioco playBot 18 modificaTavoloDaGiocoBool: " + aperturaEffettuata);
            // punteggio ends up true only when this second performAction call says no, or when the
            // first call said no and modifyTable is not reached.
            if(aperturaEffettuata && playerGame.getCards().size() > 1) {
                if (performAction(playerGame)) {
                    modifyTable(playerGame);
                    punteggio = performActionCondition;
                }
            }
            else
                punteggio = performActionCondition;

            DebugLog.log("LogicaDiGioco playBot 19 carte giocatore prima dello scarto: " + playerGame.getCardNumbers());
            StateGameManager.Board.getInstance().printGroupCards();

            chooseDiscard(playerGame, !StateGameManager.getInstance().isMultiplayer() ? punteggio : false);
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco playBot");
            e.printStackTrace();
        }
    }

    /**
     * Moves every card of the discard pile into DrawPile and returns false only when the discard
     * pile is empty. In multiplayer the cards go in from the last list entry to the first, with no
     * shuffle. Otherwise they are shuffled and each gets its new order and position 6. An
     * exception after the check still returns true.
     */
    public boolean rebuildDeckFromDiscard() { //rigeneraMazzoDiCarteDalloScarto

        try {

            DebugLog.log("LogicaDiGioco rigeneraMazzoDiCarteDalloScarto Pozzo.getInstance().size(): " + StateGameManager.DiscardPile.getInstance().size());
            String stringCard = "";

            if (StateGameManager.DiscardPile.getInstance().size() == 0)
                return false;

            if(StateGameManager.getInstance().isMultiplayer()) {
                StateGameManager.DrawPile.getInstance().reset();
                // The discard list is read in full before DiscardPile.reset, and the draw pile is
                // rebuilt from it first.
                List<StateGameManager.Card> cartePozzo = StateGameManager.DiscardPile.getInstance().getCards();
                for (int z = cartePozzo.size()-1; z>= 0; z--) {
                    StateGameManager.Card element = cartePozzo.get(z);
                    StateGameManager.DrawPile.getInstance().addCard(element);
                }
                StateGameManager.DiscardPile.getInstance().reset();
                return true;
            }

            List<StateGameManager.Card> carte = StateGameManager.DiscardPile.getInstance().getCards();

            String stringCardScarto = "";
            for (int i = 0; carte != null && i < carte.size(); i++){
                stringCardScarto += " " + carte.get(i).getNumber();
            }

            DebugLog.log("rigenerazione tallone scarto: " + stringCardScarto);

            // The cards are copied before DiscardPile.reset, so the shuffle below does not depend
            // on whether reset clears the list getCards returned.
            List<StateGameManager.Card> cardInFinePozzo = new ArrayList<StateGameManager.Card>(carte.size());
            for (byte i = 0; i < carte.size(); i++) {
                cardInFinePozzo.add(carte.get(i));
            }

            StateGameManager.DiscardPile.getInstance().reset();

            int dimensione = cardInFinePozzo.size();
            Random random = new Random(System.currentTimeMillis());

            int randomNumber = -1;
            StateGameManager.DrawPile.getInstance().reset();

            // shuffle the discarded cards into the new deck
            for(int i = 0; i < dimensione; i++) {
                // Each step removes a random card among those left and appends it to the pile, so
                // every card is placed exactly once. setProgressiveDistribution records its place
                // in the new pile.
                randomNumber = cardInFinePozzo.size() == 1 ? 0 : random.nextInt(cardInFinePozzo.size());
                StateGameManager.Card card = cardInFinePozzo.remove(randomNumber);
                card.setProgressiveDistribution(i);
                card.setPosition((byte) 6);
                StateGameManager.DrawPile.getInstance().addCard(card);
            }

            for (int i = 0; i < StateGameManager.DrawPile.getInstance().size() ; i++)
                stringCard += " " + StateGameManager.DrawPile.getInstance().getCards().get(i).getNumber();

            DebugLog.log("rigenerazione tallone nuovo tallone: " + stringCard);

        }
        catch (Exception e) {
            Log.e("Scala40", "Exception Logica rigeneraMazzoDiCarteDalloScarto");
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the first table group the card could join, or null. The card joins a group if it is
     * exactly what the group's jolly stands for, or if appending its value keeps the group valid.
     * A rank-1 card also matches a jolly standing for the rank-14 value 13 higher: card 16 matches
     * a jolly of -29.
     */
    public StateGameManager.GroupCard findGroupForDiscard(StateGameManager.Card card) {
        if(card == null) return null;

        try {
            for (int i = 0; i < StateGameManager.Board.getInstance().getGroupCards().size(); i++) {
                StateGameManager.GroupCard groupCard = StateGameManager.Board.getInstance().getGroupCards().get(i);
                if (groupCard == null || groupCard.getCards() == null) continue;

                if (groupCard.containsJolly() && (Math.abs(groupCard.getJollyCard().getNumber()) == (card.getNumber()) ||
                        ((card.getNumber()) % 15) == 1 && Math.abs(groupCard.getJollyCard().getNumber()) == card.getNumber() + 13))
                    return groupCard;
                else {
                    List<Integer> supporto = groupCard.getNumbers();
                    supporto.add(card.getNumber());

                    if (GroupValidator.getInstance().isValid(supporto))
                        return groupCard;
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco scartoCartaSulTavolo PlayerGame, List<Card>");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Puts card on the discard pile and queues type 11 with the cards left in hand, followed by
     * type 12 if the hand is now empty. A null card is replaced by the last positive hand card
     * findGroupForDiscard cannot place, or by the first hand card if every card fits.
     */
    public void discardOnTable(StateGameManager.Card card, StateGameManager.PlayerGame playerGame, boolean punteggioBoolInput) { //scartoCartaSulTavolo
        try {
            DebugLog.log("LogicaDiGioco scartoCartaSulTavolo 19.1");
            DebugLog.log("LogicaDiGioco scartoCartaSulTavolo 21 card scarto: " + (card != null));

            if (card == null) {
                for (int i = 0; i < playerGame.getCardCount(); i++) {
                    if (playerGame.getCards().get(i).getNumber() > 0 && findGroupForDiscard(playerGame.getCards().get(i)) == null) {
                        card = playerGame.getCards().get(i);
                    }
                }

                if (card == null)
                    card = playerGame.getCards().get(0);
            }

            DebugLog.log("LogicaDiGioco scartoCartaSulTavolo 22 card scarto: " + (card != null));

            if (card != null) {
                playerGame.removeCard(card);
                StateGameManager.DiscardPile.getInstance().addCard(card);
                // Position 7 marks the card as on the discard pile. Cards rebuilt into the draw
                // pile get position 6.
                card.setPosition((byte) 7);

                List<StateGameManager.Card> cards = new ArrayList<StateGameManager.Card>();

                for (int i = 0; i < playerGame.getCardCount(); i++) {
                    StateGameManager.Card handCard = playerGame.getCards().get(i);
                    if (handCard != null)
                        cards.add(handCard);
                }
                StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                action.setPlayerPosition(playerGame.getPosition());
                action.setRemainingCards(playerGame.getCardCount());
                action.setActionType(11);
                action.setCard(card);
                action.setCards(cards);

                StateGameManager.TurnLog.getInstance().addAction(action);

                if (StateGameManager.getInstance().isMultiplayer())
                    StateGameManager.getInstance().setPlayerGameState(9);
            }

            DebugLog.log("LogicaDiGioco scartoCartaSulTavolo 24 playerGame.quantityCard(): " + playerGame.getCardCount());

            if(playerGame.getCardCount() == 0) {
                StateGameManager.GameAction action = StateGameManager.GameAction.createAction();
                action.setPlayerPosition(playerGame.getPosition());
                action.setActionType(12);
                StateGameManager.TurnLog.getInstance().addAction(action);
            }

            DebugLog.log("LogicaDiGioco scartoCartaSulTavolo 25 fine");
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco scartoCartaSulTavolo PlayerGame, List<Card>");
            e.printStackTrace();
        }
    }

    /**
     * A single card is discarded as it is. Otherwise DiscardSelector picks a value from the hand
     * numbers and the table groups. takeCard then removes a matching card, renumbering a jolly or
     * a rank-14 card. If no card matches, the null card lets discardOnTable choose one itself.
     */
    public void chooseDiscard(StateGameManager.PlayerGame playerGame, boolean punteggioBoolInput) { //scartoCartaSulTavolo
        try {
            DebugLog.log("LogicaDiGioco scartoCartaSulTavolo 19.1");

            int valoreScarto = playerGame.getCardCount() == 1 ? playerGame.getCards().get(0).getNumber() :
                    discardChooser.chooseDiscard(playerGame.getCardNumbers(), StateGameManager.Board.getInstance().getGroupCards(), punteggioBoolInput);

            DebugLog.log("LogicaDiGioco scartoCartaSulTavolo 20 valore scarto: " + valoreScarto);

            StateGameManager.Card card = takeCard(playerGame.getCards(), valoreScarto);

            DebugLog.log("LogicaDiGioco scartoCartaSulTavolo 21 card scarto: " + (card != null));

            discardOnTable(card, playerGame, punteggioBoolInput);
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco scartoCartaSulTavolo PlayerGame, List<Card>");
            e.printStackTrace();
        }
    }

    /**
     * Same match rule as takeCard, without removing or renumbering. carte is sorted in place by
     * NumberComparator as a side effect.
     */
    public final boolean containsCardValue(List<StateGameManager.Card> carte, int cardNumber) {

        if(carte == null) return false;

        try {
            Collections.sort(carte, NumberComparator.getInstance());
            for (int i = 0; i < carte.size(); i++) {
                if (carte.get(i) != null &&
                        (carte.get(i).getNumber() == cardNumber ||
                                (cardNumber <= 0 && carte.get(i).getNumber() <= 0) ||
                                (cardNumber % 15) == 14 && carte.get(i).getNumber() == cardNumber - 13))
                    return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when every non-null card could join some table group, either by filling what a jolly
     * stands for or by keeping the group valid once its value is appended. It returns false for a
     * null or empty list or an empty board, and true if an exception occurs.
     */
    public boolean canDiscardAll(List<StateGameManager.Card> carte) {

        try{
            if(carte == null || carte.size() == 0 ||
                    StateGameManager.Board.getInstance().getGroupCards() == null ||
                    StateGameManager.Board.getInstance().getGroupCards().size() == 0)
                return false;

            List<Integer> supporto;
            cardLoop:
            for(int index = 0; index < carte.size(); index++) {
                StateGameManager.Card card = carte.get(index);
                if (card != null) {
                    for (int groupIndex = 0; groupIndex < StateGameManager.Board.getInstance().getGroupCards().size(); groupIndex++) {
                        StateGameManager.GroupCard groupCard = StateGameManager.Board.getInstance().getGroupCards().get(groupIndex);
                        if (groupCard != null && groupCard.getCards() != null) {
                            if (groupCard.containsJolly() && (Math.abs(groupCard.getJollyCard().getNumber()) == (card.getNumber()) ||
                                    ((card.getNumber()) % 15) == 1 && Math.abs(groupCard.getJollyCard().getNumber()) == card.getNumber() + 13)) {
                                continue cardLoop;
                            }
                            supporto = groupCard.getNumbers();
                            supporto.add(card.getNumber());

                            if (GroupValidator.getInstance().isValid(supporto))
                                continue cardLoop;
                        }
                    }
                    return false;
                }
            }
        }
        catch (Exception e) {
            Log.e("Scala40", "Exception LogicaDiGioco scartoCartaSulTavolo PlayerGame, List<Card>");
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Draws for the player: from the discard pile when the checks below favour its top card,
     * otherwise from DrawPile. Nothing at all happens if the hand is empty or DrawPile is empty.
     * If performAction says no, the player always draws from the pile.
     */
    public void evaluateDrawSource(StateGameManager.PlayerGame playerGame) { //valutaCartaPresaDalTalloneOPozzo
        if (playerGame != null && playerGame.getCards() != null && playerGame.getCards().size() != 0
                && StateGameManager.DrawPile.getInstance().size() != 0) {
            try {
                lastDiscardCard = null;
                // cartaDalloScarto starts true because one path leaves the labelled block early
                // and relies on it. That path is the one where the top card fits a table group.
                boolean cartaDalloScarto = true;
                boolean cartaPescata = false;
                boolean modificaTavoloDaGiocoBool = playerGame.getCardCount() < 13;
                StateGameManager.Board board = StateGameManager.Board.getInstance();
                DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 0 cartaPescata playerGame.quantityCard(): " + playerGame.getCardCount());
                DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 1 modificaTavoloDaGiocoBool: " + modificaTavoloDaGiocoBool);
                if (performAction(playerGame) && StateGameManager.DiscardPile.getInstance().size() > 0
                        && StateGameManager.DiscardPile.getInstance().getTopCard() != null) {
                    evaluation:
                    {
                        // Before opening, when SettingsActivity.isAvailable() holds and the top
                        // card's value is not already in hand, the top card is taken only if a
                        // counted grouping uses it and the counted total reaches 40. Counting
                        // again leaves at least one card, measured against the hand plus the top
                        // card.
                        if (SettingsActivity.isAvailable() && !modificaTavoloDaGiocoBool
                                && !playerGame.getCardNumbers().contains(StateGameManager.DiscardPile.getInstance().getTopCard().getNumber())) {
                            // take the discard only if it helps to reach the 40 points opening
                            List<Integer> numeriCarte = playerGame.getCardNumbers();
                            numeriCarte.add(StateGameManager.DiscardPile.getInstance().getTopCard().getNumber());
                            List<List<Integer>> raggruppamenti = combinationFinder.findGroupings(numeriCarte, !modificaTavoloDaGiocoBool);
                            cartaDalloScarto = false;
                            int valoreCalata = 0;
                            int conteggioCarte = 0;
                            for (int i = 0; i < raggruppamenti.size(); i++) {
                                List<Integer> supporto = raggruppamenti.get(i);
                                if (supporto != null && supporto.size() >= 3 && supporto.size() > 0) {
                                    conteggioCarte += supporto.size();
                                    if (conteggioCarte < numeriCarte.size()) {
                                        valoreCalata += scoreCalculator.getGroupValue(supporto);
                                        if (!cartaDalloScarto)
                                            cartaDalloScarto = supporto.contains(StateGameManager.DiscardPile.getInstance().getTopCard().getNumber());
                                    } else
                                        conteggioCarte -= supporto.size();
                                }
                            }
                            if (cartaDalloScarto && valoreCalata < 40)
                                cartaDalloScarto = false;
                        } else if (modificaTavoloDaGiocoBool
                                && !playerGame.getCardNumbers().contains(StateGameManager.DiscardPile.getInstance().getTopCard().getNumber())) {
                            int number = StateGameManager.DiscardPile.getInstance().getTopCard().getNumber();
                            List<List<Integer>> raggruppamenti = combinationFinder.findGroupingsWith(number, playerGame.getCardNumbers(), false);
                            DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo raggruppamenti : " + raggruppamenti);
                            if (raggruppamenti.size() > 0) {
                                for (int i = 0; !cartaPescata && i < raggruppamenti.size(); i++) {
                                    List<Integer> supporto = raggruppamenti.get(i);
                                    if (supporto != null && supporto.size() != 0) {
                                        DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 3 supporto: " + supporto);
                                        // The grouping includes the top card, which is not in the
                                        // hand yet. With 5 cards and a grouping of 4 the result is
                                        // 1 and the card is accepted; with 4 cards it is 0 and
                                        // rejected.
                                        if (playerGame.getCardCount() - supporto.size() >= 1)
                                            cartaPescata = true;
                                        DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 3 cartaPescata: " + cartaPescata);
                                    }
                                }
                                cartaDalloScarto = cartaPescata;
                            } else {
                                for (int i = 0; i < board.getGroupCards().size(); i++) {
                                    StateGameManager.GroupCard groupCard = board.getGroupCards().get(i);
                                    if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0
                                            && (number > 0 || !groupCard.containsJolly())) {
                                        List<Integer> supporto = groupCard.getNumbers();
                                        DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 4 supporto: " + supporto);
                                        supporto.add(number);
                                        if (groupValidator.isValid(supporto)) {
                                            DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 3 cartaPescata: " + true);
                                            break evaluation;
                                        }
                                    }
                                }
                                cartaDalloScarto = false;
                            }
                        } else {
                            cartaDalloScarto = false;
                        }
                    }
                    // Cleared again so that only takeFromDiscard below can set it for this turn.
                    lastDiscardCard = null;
                    DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 2 cartaPescata scarto: " + cartaDalloScarto);
                    if (cartaDalloScarto)
                        takeFromDiscard(playerGame);
                    cartaPescata = cartaDalloScarto;
                }
                DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 3 cartaPescata scarto: " + cartaPescata);
                if (!cartaPescata)
                    drawFromDeck(playerGame);
                DebugLog.log("LogicaDiGioco valutaCartaPresaDalTalloneOPozzo 6 fine");
            } catch (Exception e) {
                Log.e("Scala40", "Exception LogicaDiGioco valutaCartaPresaDalTalloneOPozzo");
                e.printStackTrace();
            }
        }
    }
}
