/*
 * Keeps and changes the state of a four-seat rummy-style game with 108 cards: dealing, moving
 * cards among hands, table, draw pile and discard pile, passing turns, and scoring rounds against
 * a points limit. newRound, also reached from newMatch, calls assegnazioneCartePredefinita, which
 * gives each card a position code from a seeded shuffle, then distributeCards, which moves the
 * cards there; turn methods follow, and prepareTableForScoring closes the round. StateGame holds
 * the key-value maps saved as JSON plus every Card; Board, OpenBoard, DrawPile, DiscardPile, Score
 * and TurnLog are further singletons. Most turn steps clear TurnLog, then append GameAction
 * records of what changed.
 */
package it.dt.scala40.model;

import android.util.Log;

import it.dt.scala40.ui.CardImageView;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BoardGraphicManager;
import unnamed.CardFormatter;
import unnamed.CardRules;
import unnamed.DebugLog;
import unnamed.GameLogic;
import unnamed.GameRules;
import unnamed.GoogleGameManager;
import unnamed.GroupValidator;
import unnamed.MusicController;

/**
 * Reached through getInstance. The state-changing game methods are synchronized on the one
 * instance, and nearly all of them catch and log their own exceptions instead of rethrowing. A
 * caller therefore learns of a failure only from the log, and any changes made before the
 * exception stay in place.
 */
public class StateGameManager {
    /**
     * Set once by getInstance and kept for the life of the process; the nested singletons used
     * below are created on first use in the same way.
     */
    public static StateGameManager instance;

    /**
     * Field initialisers run before the constructor body, so the StateGame singleton, with its 108
     * Card objects, exists before the seats are built.
     */
    public StateGame gameState = StateGame.getInstance();
    /**
     * The four seats. Each PlayerGame carries its seat code; getPlayerGame maps 0, 1 and 2 to top,
     * left and bottom, and every other code to right.
     */
    public PlayerGame topPlayerGame = null;
    public PlayerGame rightPlayerGame = null;
    public PlayerGame bottomPlayerGame = null;
    public PlayerGame leftPlayerGame = null;
    public Board board = null;
    public GameRules gameRules = null;
    public CardOrderComparator cardComparatorNumber = new CardOrderComparator();
    public TurnTracker turnTracker = new TurnTracker();
    public NoOpCardComparator distributionCard = new NoOpCardComparator();
    public BoardLayout boardLayout = new BoardLayout();
    public List carteDelTalLone = new ArrayList<>(40);
    public List carteDelPozzo = new ArrayList<>(40);
    public List carteDaRiprodurreDalTavolo = new ArrayList<>(10);
    public List carteNellaMano = new ArrayList<>(10);
    public List carteIlJolly = new ArrayList<>(4);
    public List carteDellaSmazzata = new ArrayList<>(4);
    public List carteSelezionate = new ArrayList<>(20);
    public List carteDaGiocare = new ArrayList<>(20);
    public PendingMove pendingMove = new PendingMove();
    public boolean partitaMultiplayer = false;
    public boolean inizializzazioneMultiplayer = false;
    public Random random = new Random();
    public int maxSeed = 1000000;
    public int[] leftMarginsBuffer = new int[10];
    public int[] topMarginsBuffer = new int[10];
    public int[] leftMarginsSaved = new int[10];
    public int[] topMarginsSaved = new int[10];
    public int[] cardLeftPositions = new int[10];
    public int[] cardTopPositions = new int[10];
    public int[] groupLeftPositions = new int[10];
    public int[] groupTopPositions = new int[10];
    public int[] playerScores = new int[2];

    public StateGameManager() {
        try {
            // The codes passed here are the ones getPlayerGame switches on and that
            // PlayerGame.addCard writes into each Card's position, so all three must agree.
            topPlayerGame = new PlayerGame((byte) 0);
            leftPlayerGame = new PlayerGame((byte) 1);
            rightPlayerGame = new PlayerGame((byte) 3);
            bottomPlayerGame = new PlayerGame((byte) 2);
            board = Board.getInstance();
            // reset marks both the match and the round as ended and sets giocatore_di_turno to -1,
            // so a new manager reports no game in progress until newMatch runs.
            gameState.reset();
            gameRules = GameRules.getInstance();
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager costruttore");
            e.printStackTrace();
        }
    }

    /**
     * Synchronized lazy creation. The first call builds the manager, which in turn creates the
     * StateGame and Board singletons; later calls return the same object.
     */
    public static synchronized StateGameManager getInstance() {
        if (instance == null) {
            instance = new StateGameManager();
        }
        return instance;
    }

    /**
     * Closes a round for scoring. It sweeps every table group into the discard pile, lays the top,
     * left and right hands out in a row for display, and has CardRules value each hand. Each value
     * is stored in RoundTally and, unless the round is void, added to that seat's running total in
     * Score. The totals are mirrored into gameState so restoreMatch can rebuild them. One
     * GameAction of type 13 carries the swept table cards, the tally and the scores.
     */
    public synchronized void prepareTableForScoring() {
        try {
            TurnLog.getInstance().clear();
            // Starts true and is only overruled by the comparison before setBottomWon; no other
            // step changes it.
            boolean bottomWon = true;
            // the round is void when no active player has emptied the hand
            boolean partitaNulla;
            // Example: bottom is still in the match and has emptied its hand, so the round is not
            // void. The next three tests can only clear the flag, never set it, so any one opened
            // seat with no cards is enough to make the round count.
            if (bottomPlayerGame != null && bottomPlayerGame.isOpened() && bottomPlayerGame.getCardCount() == 0) {
                partitaNulla = false;
            } else {
                partitaNulla = true;
            }
            if (topPlayerGame != null && topPlayerGame.isOpened() && topPlayerGame.getCardCount() == 0) {
                partitaNulla = false;
            }
            if (leftPlayerGame != null && leftPlayerGame.isOpened() && leftPlayerGame.getCardCount() == 0) {
                partitaNulla = false;
            }
            if (rightPlayerGame != null && rightPlayerGame.isOpened() && rightPlayerGame.getCardCount() == 0) {
                partitaNulla = false;
            }
            // The same list object is handed to the action below before any card is added, so the
            // action sees the table cards that the loop puts into it.
            List list = new ArrayList<>();
            Score score = Score.getInstance();
            score.setPartitaComincita(true);
            RoundTally roundTally = RoundTally.getInstance();
            // reset zeroes the four values and clears the card lists in place; the per-seat
            // setters below then replace the lists with new ones.
            roundTally.reset();
            GameAction gameAction = GameAction.createAction();
            gameAction.setActionType(13);
            gameAction.setCards(list);
            gameAction.setRoundTally(roundTally);
            gameAction.setScores(score);
            TurnLog.getInstance().addAction(gameAction);
            // The table groups themselves stay in Board; only their cards are repositioned and
            // pushed onto DiscardPile, which sets each card's position to 7 and puts it at the
            // front of the pile.
            for (int i = 0; i < Board.getInstance().getGroupCards().size(); i++) {
                GroupCard groupCard = Board.getInstance().getGroupCards().get(i);
                // Missing or empty groups are skipped before addAll and the card loop touch them.
                if (groupCard == null || groupCard.getCards() == null || groupCard.getCards().size() == 0) {
                    continue;
                }
                list.addAll(groupCard.getCards());

                for (int indexCard = 0; indexCard < groupCard.getCards().size(); indexCard++) {
                    // A null slot inside a group is only logged; the remaining cards of that group
                    // are still moved.
                    if (groupCard.getCards().get(indexCard) == null) {
                        DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte card null groupCard: " + groupCard.getNumbers());
                        DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte card null groupCard indexCard: " + groupCard.getNumbers());
                    } else {
                        groupCard.getCards().get(indexCard).setLeftMargin(BoardGraphicManager.getPositionX(5, 4, -1));
                        groupCard.getCards().get(indexCard).setTopMargin(BoardGraphicManager.getPositionY(5, 4, -1));
                        DiscardPile.getInstance().addCard(groupCard.getCards().get(indexCard));
                    }
                }
            }
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il board editListCard: " + list.size());
            // Start of the top hand's row. After each card the x coordinate advances by
            // getOffset(4) in portrait, the y coordinate in landscape, so the hand fans out along
            // one axis.
            int xOut = BoardGraphicManager.getPositionX(18, 0, -1);
            int yOut = BoardGraphicManager.getPositionY(18, 0, -1);
            List listCardNumber = new ArrayList<>();
            ArrayList<Card> listCard = new ArrayList<>();
            // Cards stay in topPlayerGame's list; they only get new margins and are copied into
            // listCard, the list RoundTally keeps for display.
            for (int cardIndex = 0; cardIndex < topPlayerGame.getCardCount(); cardIndex++) {
                Card card = topPlayerGame.getCards().get(cardIndex);
                if (card == null) {
                    continue;
                }
                card.setLeftMargin(xOut);
                card.setTopMargin(yOut);
                listCard.add(card);
                listCardNumber.add(card.getNumber());
                if (BoardGraphicManager.portrait) {
                    xOut += BoardGraphicManager.getOffset(4);
                } else {
                    yOut += BoardGraphicManager.getOffset(4);
                }
            }
            roundTally.setTopCards(listCard);
            // The value is computed from card numbers only; null cards were skipped above, so they
            // add nothing.
            roundTally.setTopValue(CardRules.getInstance().getCardsValue(listCardNumber));
            // Only a round someone closed adds points: in a void round every seat keeps its
            // previous total while RoundTally still shows what each hand held.
            if (!partitaNulla) {
                score.setTopPoints(score.getTopPoints() + roundTally.getTopValue());
            }
            // Copy of the running total kept in gameState; restoreMatch reads these four keys back
            // into Score after a restart.
            gameState.setIntegerValue("PUNTEGGIO_TOTALE_TOP_PLAYER", score.getTopPoints());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il TOP editListCard: " + list.size());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il TOP carteGiocatore: " + listCardNumber.size());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il TOP getValoreCarteDaPagareTopPlayer: " + roundTally.getTopValue());
            // A fresh list is needed because setTopCards stored the previous one by reference, and
            // clearing it would empty the top seat's tally too. listCardNumber, by contrast, can
            // be cleared, since only the computed value was kept.
            listCard = new ArrayList<>();
            // The second argument of getPositionX and getPositionY is the seat code (0 top, 1
            // left, 3 right), so each hand gets its own start point.
            xOut = BoardGraphicManager.getPositionX(18, 1, -1);
            yOut = BoardGraphicManager.getPositionY(18, 1, -1);
            listCardNumber.clear();
            // Left and right hands step by getDimension(4) rather than getOffset(4), and in
            // landscape they move towards smaller x, the opposite direction of the top hand.
            for (int cardIndex = 0; cardIndex < leftPlayerGame.getCardCount(); cardIndex++) {
                Card card = leftPlayerGame.getCards().get(cardIndex);
                if (card == null) {
                    continue;
                }
                card.setLeftMargin(xOut);
                card.setTopMargin(yOut);
                listCard.add(card);
                listCardNumber.add(card.getNumber());
                if (BoardGraphicManager.portrait) {
                    yOut += BoardGraphicManager.getDimension(4);
                } else {
                    xOut -= BoardGraphicManager.getDimension(4);
                }
            }
            roundTally.setLeftCards(listCard);
            roundTally.setLeftValue(CardRules.getInstance().getCardsValue(listCardNumber));
            if (!partitaNulla) {
                score.setLeftPoints(score.getLeftPoints() + roundTally.getLeftValue());
            }
            gameState.setIntegerValue("PUNTEGGIO_TOTALE_LEFT_PLAYER", score.getLeftPoints());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il LEFT editListCard: " + list.size());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il LEFT carteGiocatore: " + listCardNumber.size());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il LEFT getValoreCarteDaPagareLeftPlayer: " + roundTally.getLeftValue());
            listCard = new ArrayList<>();
            xOut = BoardGraphicManager.getPositionX(18, 3, -1);
            yOut = BoardGraphicManager.getPositionY(18, 3, -1);
            listCardNumber.clear();
            for (int cardIndex = 0; cardIndex < rightPlayerGame.getCardCount(); cardIndex++) {
                Card card = rightPlayerGame.getCards().get(cardIndex);
                if (card == null) {
                    continue;
                }
                card.setLeftMargin(xOut);
                card.setTopMargin(yOut);
                listCard.add(card);
                listCardNumber.add(card.getNumber());
                if (BoardGraphicManager.portrait) {
                    yOut += BoardGraphicManager.getDimension(4);
                } else {
                    xOut -= BoardGraphicManager.getDimension(4);
                }
            }
            roundTally.setRightCards(listCard);
            roundTally.setRightValue(CardRules.getInstance().getCardsValue(listCardNumber));
            if (!partitaNulla) {
                score.setRightPoints(score.getRightPoints() + roundTally.getRightValue());
            }
            gameState.setIntegerValue("PUNTEGGIO_TOTALE_RIGHT_PLAYER", score.getRightPoints());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il RIGHT editListCard: " + list.size());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il RIGHT carteGiocatore: " + listCardNumber.size());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il RIGHT getValoreCarteDaPagareRightPlayer: " + roundTally.getRightValue());
            listCardNumber.clear();
            // The bottom hand is only valued, not repositioned, and RoundTally has no setter for
            // bottom cards, so its bottom list stays as reset left it.
            for (int cardIndex = 0; cardIndex < bottomPlayerGame.getCardCount(); cardIndex++) {
                Card card = bottomPlayerGame.getCards().get(cardIndex);
                if (card == null) {
                    continue;
                }
                listCardNumber.add(card.getNumber());
            }
            roundTally.setBottomValue(CardRules.getInstance().getCardsValue(listCardNumber));
            if (!partitaNulla) {
                score.setBottomPoints(score.getBottomPoints() + roundTally.getBottomValue());
            }
            gameState.setIntegerValue("PUNTEGGIO_TOTALE_BOTTOM_PLAYER", score.getBottomPoints());
            // FINE_PARTITA was decided by manageActionsToPlay when a hand emptied; it is copied
            // here so the score screen can read it from Score.
            score.setPartitaFinita(gameState.getBooleanValue("FINE_PARTITA"));
            // Each flag is true while the seat's running total is below the end-of-match limit.
            // Example with a limit of 101: 95 gives true, 101 and 130 give false. A missing limit
            // key reads as 0, which makes every flag false.
            score.setTopUnderLimit(score.getTopPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setLeftUnderLimit(score.getLeftPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setBottomUnderLimit(score.getBottomPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setRightUnderLimit(score.getRightPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il BOTTOM carteGiocatore: " + listCardNumber.size());
            DebugLog.debug("StateGameManager preparareIlTavoloPerLaContaDelleCarte dopo il BOTTOM getValoreCarteDaPagareBottomPlayer: " + roundTally.getBottomValue());
            // bottomWon ends false as soon as bottom has strictly more points than any other seat
            // and stays true otherwise, ties included. Example: bottom 40, top 60, left 101, right
            // 101 gives true; bottom 70 against top 60 gives false. Seats preset to the limit by
            // newMatch take part in the comparison.
            score.setBottomWon((score.getBottomPoints() > score.getTopPoints()) || (score.getBottomPoints() > score.getLeftPoints())
                    || (score.getBottomPoints() > score.getRightPoints()) ? false : bottomWon);
            score.setPartitaNulla(partitaNulla);
            // Saved so restoreMatch can give Score the same void flag after a restart.
            gameState.setBooleanValue("PUNTEGGIO_PARTITA_NULLA", partitaNulla);
            // Because isMultiplayer() appears on both sides of the OR, the whole test holds
            // exactly when the match is multiplayer; the result of isPartitaFinita does not change
            // it.
            if (isMultiplayer() && (!score.isPartitaFinita() || isMultiplayer())) {
                // Counts rounds played in multiplayer; newMatch resets the counter unless the
                // match is a rematch.
                gameState.updateContatoreSmazzata();
                // getDealerPlayer(false) moves the dealer one opened seat on, and
                // getNextPlayerOnTurn gives the opened seat after that; the participant holding
                // that seat becomes the stored master position. Nothing is written when no
                // participant holds it.
                int dealer = getInstance().getDealerPlayer(false);
                int nextPlayer = getInstance().getNextPlayerOnTurn(dealer);
                GoogleGameManager.Participant participant = GoogleGameManager.getInstance().findSlotByTable((byte) nextPlayer);
                if (participant != null) {
                    gameState.setIntegerValue("posizione_master", participant.getIndex());
                }
                // The next-round timer starts only when a main activity with an application is
                // available; otherwise the master position is still stored but no timer runs.
                if (CustomApplication.getCurrentMainActivity() != null && (CustomApplication) CustomApplication.getCurrentMainActivity().getApplication() != null) {
                    ((CustomApplication) CustomApplication.getCurrentMainActivity().getApplication()).startNextSmazzataTimer();
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager preparareIlTavoloPerLaContaDelleCarte");
            e.printStackTrace();
        }
    }

    /**
     * Moves every card still held by any seat onto the discard pile, all at the same discard spot,
     * and records them in one GameAction of type 14 together with Score. The hands' own lists are
     * not emptied here: each card now reports position 7 while still listed in its seat until
     * PlayerGame.reset runs in newRound.
     */
    public synchronized void collectRemainingCardsOfPlayers() {
        try {
            TurnLog.getInstance().clear();
            List list = new ArrayList<>();
            Score score = Score.getInstance();
            GameAction gameAction = GameAction.createAction();
            gameAction.setActionType(14);
            gameAction.setCards(list);
            gameAction.setScores(score);
            TurnLog.getInstance().addAction(gameAction);
            // One shared target: every collected card gets the same margins, so they stack on the
            // discard spot.
            int xOut = BoardGraphicManager.getPositionX(5, -1, -1);
            int yOut = BoardGraphicManager.getPositionY(5, -1, -1);
            // The null test sits in the loop condition, so a missing seat is skipped without an
            // exception; the same guard appears on all four loops.
            for (int cardIndex = 0; topPlayerGame != null && cardIndex < topPlayerGame.getCardCount(); cardIndex++) {
                Card card = topPlayerGame.getCards().get(cardIndex);
                if (card == null) {
                    continue;
                }
                card.setLeftMargin(xOut);
                card.setTopMargin(yOut);
                list.add(card);
                DiscardPile.getInstance().addCard(card);
            }
            for (int cardIndex = 0; leftPlayerGame != null && cardIndex < leftPlayerGame.getCardCount(); cardIndex++) {
                Card card = leftPlayerGame.getCards().get(cardIndex);
                if (card == null) {
                    continue;
                }
                card.setLeftMargin(xOut);
                card.setTopMargin(yOut);
                list.add(card);
                DiscardPile.getInstance().addCard(card);
            }
            for (int cardIndex = 0; rightPlayerGame != null && cardIndex < rightPlayerGame.getCardCount(); cardIndex++) {
                Card card = rightPlayerGame.getCards().get(cardIndex);
                if (card == null) {
                    continue;
                }
                card.setLeftMargin(xOut);
                card.setTopMargin(yOut);
                list.add(card);
                DiscardPile.getInstance().addCard(card);
            }
            for (int cardIndex = 0; bottomPlayerGame != null && cardIndex < bottomPlayerGame.getCardCount(); cardIndex++) {
                Card card = bottomPlayerGame.getCards().get(cardIndex);
                if (card == null) {
                    continue;
                }
                card.setLeftMargin(xOut);
                card.setTopMargin(yOut);
                list.add(card);
                DiscardPile.getInstance().addCard(card);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager raccogliNelloScartoLeRimanentiCarteDeiGiocatori");
            e.printStackTrace();
        }
    }

    /**
     * Writes 0 directly; the multiplayer branch of prepareTableForScoring overwrites this key with
     * a participant index at the end of each round.
     */
    public void resetMasterPosition() {
        try {
            gameState.setIntegerValue("posizione_master", 0);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager resetPosizioneMaster");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds Score from the four total keys and the flags kept in gameState, for example after
     * restoreGameState has loaded them. Missing keys read as 0 or false, so an empty store gives
     * every seat 0 points. On an exception the whole gameState is reset, which also puts the
     * stored totals back to 0.
     */
    public void restoreMatch() {
        try {
            DebugLog.debug("StateGameManager ripristinoPartita star");
            Score score = Score.getInstance();
            score.setLeftPoints(gameState.getIntegerValue("PUNTEGGIO_TOTALE_LEFT_PLAYER"));
            score.setRightPoints(gameState.getIntegerValue("PUNTEGGIO_TOTALE_RIGHT_PLAYER"));
            score.setTopPoints(gameState.getIntegerValue("PUNTEGGIO_TOTALE_TOP_PLAYER"));
            score.setBottomPoints(gameState.getIntegerValue("PUNTEGGIO_TOTALE_BOTTOM_PLAYER"));
            DebugLog.debug("StateGameManager ripristinoPartita star setPuntiLeftPlayer: " + score.getLeftPoints());
            DebugLog.debug("StateGameManager ripristinoPartita star setPuntiRightPlayer: " + score.getRightPoints());
            DebugLog.debug("StateGameManager ripristinoPartita star setPuntiTopPlayer: " + score.getTopPoints());
            DebugLog.debug("StateGameManager ripristinoPartita star setPuntiBottomPlayer: " + score.getBottomPoints());
            score.setPartitaFinita(gameState.getBooleanValue("FINE_PARTITA"));
            score.setTopUnderLimit(score.getTopPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setLeftUnderLimit(score.getLeftPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setBottomUnderLimit(score.getBottomPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setRightUnderLimit(score.getRightPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            // Same rule as in prepareTableForScoring, written positively: bottom wins when its
            // total is not above any other seat's. Example: bottom 60, top 60, left 80, right 101
            // gives true.
            score.setBottomWon((score.getBottomPoints() <= score.getTopPoints()) && (score.getBottomPoints() <= score.getLeftPoints())
                    && (score.getBottomPoints() <= score.getRightPoints()));
            score.setPartitaNulla(gameState.getBooleanValue("PUNTEGGIO_PARTITA_NULLA"));
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager ripristinoPartita");
            e.printStackTrace();
            gameState.reset();
        }
    }

    /**
     * Loads the four JSON maps into gameState, then rebuilds Score from them. A null argument is
     * passed on as a blank string, which the loaders ignore, so that map keeps its contents.
     * Loading merges: keys in the JSON overwrite, others stay. Both integer maps go into the same
     * integerValues, the second overwriting any key the first also set. restoreMatch runs even
     * when a load failed.
     */
    public void restoreGameState(String stringMapJson, String booleanMapJson, String integerMapJson, String secondIntegerMapJson) {
        if (gameState == null) {
            return;
        }
        try {
            gameState.loadStringMapFromJson(stringMapJson == null ? "" : stringMapJson);
            this.gameState.loadBooleanMapFromJson(booleanMapJson == null ? "" : booleanMapJson);
            this.gameState.loadIntegerMapFromJson(integerMapJson == null ? "" : integerMapJson);
            this.gameState.loadIntegerMapFromJson(secondIntegerMapJson == null ? "" : secondIntegerMapJson);
        } catch (Exception e) {
            Log.d("Scala40", "Errore StateGameManager ripristinoStatoDiGioco: " + e.getMessage());
            e.printStackTrace();
        }
        restoreMatch();
    }

    /**
     * Undoes a staged opening: every group in OpenBoard goes back into the bottom hand, then
     * OpenBoard is cleared, which also zeroes its point total. One GameAction of type 7 for seat 2
     * lists the returned cards. Cards are appended straight to the hand list, so
     * PlayerGame.addCard and its duplicate check are not used, and each card keeps whatever
     * idGroupCard it had.
     */
    public synchronized void returnCardsFromOpeningToBottomPlayer() {
        try {
            TurnLog.getInstance().clear();
            List list = new ArrayList<>();
            GameAction gameAction = GameAction.createAction();
            gameAction.setPlayerPosition(2);
            gameAction.setActionType(7);
            gameAction.setCards(list);
            TurnLog.getInstance().addAction(gameAction);
            for (int i = 0; i < OpenBoard.getInstance().getGroupCards().size(); i++) {
                GroupCard groupCard = (GroupCard) OpenBoard.getInstance().getGroupCards().get(i);
                if (groupCard == null || groupCard.getCards() == null || groupCard.getCards().size() == 0) {
                    continue;
                }
                list.addAll(groupCard.getCards());
                for (int j = 0; j < groupCard.getCards().size(); j++) {
                    // A negative number is cleared back to 0, the number every jolly starts with
                    // in StateGame; a number whose remainder modulo 15 is 14 is folded to the
                    // first number of its block, for example 29 becomes 16.
                    if (groupCard.getCards().get(j).getNumber() < 0) {
                        groupCard.getCards().get(j).setNumber(0);
                    } else if (groupCard.getCards().get(j).getNumber() % 15 == 14) {
                        groupCard.getCards().get(j).setNumber(groupCard.getCards().get(j).getNumber() - 13);
                    }
                    // Position 2 is bottom's seat code, matching the hand the cards are added to.
                    groupCard.getCards().get(j).setPosition((byte) 2);
                }
                bottomPlayerGame.getCards().addAll(groupCard.getCards());
            }
            // In multiplayer the per-player state becomes 4, the same value addCardToBottomPlayer
            // writes after a draw from the draw pile.
            if (isMultiplayer()) {
                gameState.setIntegerValue("stato_del_gioco_per_giocatore", 4);
            }
            OpenBoard.getInstance().resetBoard();
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager ritornoCarteDallAperturaAlGiocatoreBottom");
            e.printStackTrace();
        }
    }

    /**
     * Switching multiplayer on wipes gameState through reset and raises
     * inizio_partita_multiplayer, which later makes assegnazioneCartePredefinita store its seed
     * under the multiplayer keys. Switching it off only changes the field and leaves gameState as
     * it is.
     */
    public void setMultiplayer(boolean multiplayer) {
        try {
            this.partitaMultiplayer = multiplayer;
            if (multiplayer) {
                gameState.reset();
                gameState.setBooleanValue("inizio_partita_multiplayer", Boolean.TRUE);
                inizializzazioneMultiplayer = false;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager setMultiplayer");
            e.printStackTrace();
        }
    }

    /**
     * Kept in gameState rather than a field, so the choice is saved with the boolean map and read
     * back by isNumericCardSorting.
     */
    public void setNumericCardSorting(boolean ordinamentoNumerico) {
        try {
            gameState.setBooleanValue("ORDINAMENTO_NUMERICO_CARTE_GIOCATORE", ordinamentoNumerico);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setQuickGame(boolean partitaVeloce) {
        try {
            gameState.setBooleanValue("OPZIONE_PARTITA_VELOCE", partitaVeloce);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager setTypeGameInSinglePlayer");
            e.printStackTrace();
        }
    }

    /**
     * Read by newMatch: while it is true the multiplayer round counter is not reset, so a rematch
     * keeps counting rounds. StateGame.reset does not touch this key.
     */
    public void setRematchMultiplayer(boolean rivincita) {
        try {
            gameState.setBooleanValue("rivincita_partita_multiplayer", rivincita);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager setRivincitaMultiplayer");
            e.printStackTrace();
        }
    }

    /**
     * Stored as text; newRound parses it with new Long(...) when dealing a multiplayer round, so
     * it must hold a decimal long.
     */
    public void setMultiplayerSeed(String seedCard) {
        try {
            gameState.setStringValue("seed_carte_multiplayer", seedCard);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager setSeedMultiplayer");
            e.printStackTrace();
        }
    }

    /**
     * Writes the per-player state key directly; the turn methods below write the values 3 to 9 to
     * the same key as play moves on.
     */
    public void setPlayerGameState(int statoDelGiocatore) {
        try {
            gameState.setIntegerValue("stato_del_gioco_per_giocatore", statoDelGiocatore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a space-separated id string with a leading space, for example ids 3 and 17 give " 3
     * 17". The counter is a byte, enough for hands of up to 127 cards.
     */
    public final String joinCardIds(List cardList) {
        String idCards = "";
        try {
            for (byte i = 0; i < cardList.size(); i++) {
                idCards += " " + ((Card) cardList.get(i)).getIdCard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idCards;
    }

    /**
     * Hit test on the table: returns the first group in Board order whose visible rectangle
     * contains the point, or null; bounds are inclusive. In portrait the rectangle runs right from
     * leftMargin; in landscape it runs left from it, since landscape rows step towards smaller x.
     * Example (portrait): leftMargin 100, width 60, top 200, height 90 accepts x 130, y 250 and x
     * 160, y 290, but not x 161.
     */
    public GroupCard findGroupCardAt(int x, int y) {
        GroupCard groupCard;
        try {
            if (Board.getInstance() == null || Board.getInstance().getGroupCards() == null) {
                return null;
            }
            DebugLog.debug("StateGameManager trovaLaCardInTableGameUtente xPoint: " + x + " yPoint: " + y);
            for (int j = 0; j < Board.getInstance().getGroupCards().size(); j++) {
                groupCard = Board.getInstance().getGroupCards().get(j);
                if (groupCard == null) {
                    continue;
                }
                DebugLog.debug("StateGameManager trovaLaCardInTableGameUtente groupCard.getLeftMargin(): " + groupCard.getLeftMargin());
                DebugLog.debug("StateGameManager trovaLaCardInTableGameUtente (groupCard.getLeftMargin() + groupCard.getWidthVisible()): " + (groupCard.getLeftMargin() + groupCard.getWidthVisible()));
                DebugLog.debug("StateGameManager trovaLaCardInTableGameUtente groupCard.getTopMargin(): " + groupCard.getTopMargin());
                DebugLog.debug("StateGameManager trovaLaCardInTableGameUtente (groupCard.getTopMargin() + groupCard.getHeightVisible()): " + (groupCard.getTopMargin() + groupCard.getHeightVisible()));
                if (BoardGraphicManager.portrait) {
                    if (x >= groupCard.getLeftMargin() && x <= (groupCard.getLeftMargin() + groupCard.getWidthVisible()) && y >= groupCard.getTopMargin()
                            && y <= (groupCard.getTopMargin() + groupCard.getHeightVisible())) {
                        DebugLog.debug("StateGameManager trovaLaCardInTableGameUtente groupCard.getIntegerCardList(): " + groupCard.getNumbers());
                        return groupCard;
                    }
                } else {
                    // Landscape example: leftMargin 500 with width 60 accepts x from 440 up to
                    // 500.
                    if (x <= groupCard.getLeftMargin() && x >= (groupCard.getLeftMargin() - groupCard.getWidthVisible()) && y >= groupCard.getTopMargin()
                            && y <= (groupCard.getTopMargin() + groupCard.getHeightVisible())) {
                        DebugLog.debug("StateGameManager trovaLaCardInTableGameUtente groupCard.getIntegerCardList(): " + groupCard.getNumbers());
                        return groupCard;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.debug("Exception StateGameManager trovaLaCardInTableGameUtente: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same hit test as findGroupCardAt, but instead of stopping at the first hit it returns one
     * GameAction of type 18 for every non-null group, flagged when the point lies inside that
     * group. Callers thus get the full group list with its hit marks; with overlapping rectangles
     * more than one action can be flagged. Nothing is added to TurnLog.
     */
    public List findGroupCardActionsAt(int x, int y) {
        GroupCard groupCard;
        GameAction gameAction;
        List listaAzioni = new ArrayList<>();
        try {
            if (Board.getInstance() == null || Board.getInstance().getGroupCards() == null) {
                return listaAzioni;
            }
            DebugLog.debug("StateGameManager trovaLaGroupCardInTableGameUtente xPoint: " + x + " yPoint: " + y);
            for (int j = 0; j < Board.getInstance().getGroupCards().size(); j++) {
                groupCard = Board.getInstance().getGroupCards().get(j);
                if (groupCard == null) {
                    continue;
                }
                // Each action takes a fresh id from the round's action counter, so one call on a
                // table of n groups advances that counter by n.
                gameAction = GameAction.createAction();
                gameAction.setPlayerPosition(2);
                gameAction.setActionType(18);
                gameAction.setGroupCard(groupCard);
                gameAction.setFlagged(false);
                listaAzioni.add(gameAction);
                DebugLog.debug("StateGameManager trovaLaGroupCardInTableGameUtente groupCard.getLeftMargin(): " + groupCard.getLeftMargin());
                DebugLog.debug("StateGameManager trovaLaGroupCardInTableGameUtente (groupCard.getLeftMargin() + groupCard.getWidthVisible()): " + (groupCard.getLeftMargin() + groupCard.getWidthVisible()));
                DebugLog.debug("StateGameManager trovaLaGroupCardInTableGameUtente groupCard.getTopMargin(): " + groupCard.getTopMargin());
                DebugLog.debug("StateGameManager trovaLaGroupCardInTableGameUtente (groupCard.getTopMargin() + groupCard.getHeightVisible()): " + (groupCard.getTopMargin() + groupCard.getHeightVisible()));
                if (BoardGraphicManager.portrait) {
                    if (x >= groupCard.getLeftMargin() && x <= (groupCard.getLeftMargin() + groupCard.getWidthVisible()) && y >= groupCard.getTopMargin()
                            && y <= (groupCard.getTopMargin() + groupCard.getHeightVisible())) {
                        DebugLog.debug("StateGameManager trovaLaGroupCardInTableGameUtente groupCard.getIntegerCardList(): " + groupCard.getNumbers());
                        gameAction.setFlagged(true);
                    }
                } else {
                    if (x <= groupCard.getLeftMargin() && x >= (groupCard.getLeftMargin() - groupCard.getWidthVisible()) && y >= groupCard.getTopMargin()
                            && y <= (groupCard.getTopMargin() + groupCard.getHeightVisible())) {
                        DebugLog.debug("StateGameManager trovaLaGroupCardInTableGameUtente groupCard.getIntegerCardList(): " + groupCard.getNumbers());
                        gameAction.setFlagged(true);
                    }
                }
            }
            DebugLog.debug("StateGameManager trovaLaGroupCardInTableGameUtente azioni.size(): " + listaAzioni.size());
        } catch (Exception e) {
            DebugLog.debug("Exception StateGameManager trovaLaGroupCardInTableGameUtente: " + e.getMessage());
            e.printStackTrace();
        }
        return listaAzioni;
    }

    /**
     * Undoes taking a jolly off the table for the seat with the given code.
     * Board.releaseJollyFromGroup swaps the real card back out of the jolly's former group and
     * puts the jolly in its place; the real card then joins the hand and the jolly leaves it. The
     * jolly must still carry a negative number whose absolute value matches the real card, and an
     * idGroupCard naming that group.
     */
    public synchronized void cancelJollyPickFromTable(Integer idCard, int position) {
        byte positionPlayer = (byte) position;
        try {
            Card cardJolly, cardNotJolly;
            PlayerGame player = getPlayerGame(positionPlayer);
            if (player == null) {
                return;
            }
            cardJolly = gameState.getCardById(idCard);
            TurnLog.getInstance().clear();
            DebugLog.debug("StateGameManager annullaPresaDelJollyDalTavolo cardJolly != null: " + (cardJolly != null));
            DebugLog.debug("StateGameManager annullaPresaDelJollyDalTavolo cardJolly id group card: " + cardJolly.getIdGroupCard());
            DebugLog.debug("StateGameManager annullaPresaDelJollyDalTavolo cardJolly number: " + cardJolly.getNumber());
            cardNotJolly = Board.getInstance().releaseJollyFromGroup(cardJolly, position);
            DebugLog.debug("StateGameManager annullaPresaDelJollyDalTavolo cardNotJolly != null: " + (cardNotJolly != null));
            DebugLog.debug("StateGameManager annullaPresaDelJollyDalTavolo cardNotJolly != null: " + CardFormatter.symbolName(cardNotJolly.getSymbol()) + " " + CardFormatter.seedName(cardNotJolly.getSeed()));
            DebugLog.debug("BoardGameFragment annullaPresaDelJollyDalTavolo cardNotJolly symbol: " + (int) cardNotJolly.getSymbol());
            // The returned card is folded like a dealt card when its number has remainder 14
            // modulo 15, for example 44 becomes 31, before it joins the hand.
            if (cardNotJolly.getNumber() % 15 == 14) {
                cardNotJolly.setNumber(cardNotJolly.getNumber() - 13);
            }
            // Added before the jolly is removed; addCard ignores a card already held and sets the
            // card's position to this seat.
            player.addCard(cardNotJolly);
            // Removes only the first hand card with the jolly's id; break ends the loop right
            // after remove, so no shifted index is read.
            for (int index = 0; index < player.getCardCount(); index++) {
                if (player.getCards().get(index).getIdCard() == idCard.intValue()) {
                    player.getCards().remove(index);
                    DebugLog.debug("StateGameManager annullaPresaDelJollyDalTavolo remove");
                    break;
                }
            }
            if (isMultiplayer()) {
                gameState.setIntegerValue("stato_del_gioco_per_giocatore", 8);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager annullaPresaDelJollyDalTavolo");
            e.printStackTrace();
        }
    }

    /**
     * Deterministic deal: java.util.Random built from the same seed yields the same sequence, so
     * the same seed, dealer and set of opened seats reproduce the same deal, which multiplayer and
     * restored rounds use. Card 0 goes to the discard pile, the next 13 per opened seat go to
     * seats in turn from the one after the dealer, and the rest to the draw pile. Only position
     * codes, deal index, margins and numbers are set here; distributeCards moves the cards
     * afterwards.
     */
    public final void assegnazioneCartePredefinita(long defaultSeed, boolean ripristinoPartita) {
        try {
            DebugLog.verbose("StateGameManager assegnazioneCartePredefinita seed: " + defaultSeed);
            Long seedCopia = defaultSeed;
            // Pool of card ids still to deal, 0 to 107; each pick removes its entry, so every card
            // is dealt exactly once.
            List carteCopia = new ArrayList<>(108);
            Card[] cards = gameState.getAllCards();
            for (int i = 0; i < 108; i++) {
                carteCopia.add(i);
            }
            DebugLog.verbose("StateGameManager assegnazioneCartePredefinita seedCopia: " + seedCopia);
            // This local Random shadows the field of the same name, so the field's state never
            // affects the deal.
            Random random = new Random(defaultSeed);
            // At a multiplayer start the seed goes under both multiplayer keys; otherwise under
            // seed_carte, the key newRound reads back when restoring a single-player round.
            if (gameState.getBooleanValue("inizio_partita_multiplayer")) {
                gameState.setStringValue("seed_carte_multiplayer_ripristino", seedCopia.toString());
                gameState.setStringValue("seed_carte_multiplayer", seedCopia.toString());
            } else {
                gameState.setStringValue("seed_carte", seedCopia.toString());
            }
            DebugLog.info("StateGameManager  GIOCATORE_MAZZIERE: " + CardFormatter.playerName(gameState.getIntegerValue("giocatore_mazziere").byteValue()));
            DebugLog.info("StateGameManager assegnazioneCartePredefinita SEED: " + seedCopia.toString());
            // Counts seats still in the match; it fixes how many cards go to hands. Example: with
            // 4 opened seats deal indexes 1 to 52 go to hands and indexes 53 to 107, 55 cards, to
            // the draw pile; with 2 seats, 1 to 26 go to hands and 81 cards to the draw pile.
            int activePlayers = topPlayerGame.isOpened() ? 1 : 0;
            if (leftPlayerGame.isOpened()) {
                activePlayers++;
            }
            if (bottomPlayerGame.isOpened()) {
                activePlayers++;
            }
            if (rightPlayerGame.isOpened()) {
                activePlayers++;
            }
            // Dealing cursor; it starts at the dealer so the first hand card goes to the opened
            // seat after the dealer.
            byte numberPlayer = gameState.getIntegerValue("giocatore_mazziere").byteValue();
            for (int i = 0; i < 108; i++) {
                // Picks among the remaining ids, so the range shrinks by one each pass: 108
                // choices first, 1 at the end.
                int cardIndex = random.nextInt(carteCopia.size());
                Card carta = cards[((Integer) carteCopia.get(cardIndex)).intValue()];
                int leftMargin;
                int topMargin;
                if (i == 0) {
                    leftMargin = BoardGraphicManager.getPositionX(5, 7, -1);
                    topMargin = BoardGraphicManager.getPositionY(5, 7, -1);
                    DebugLog.debug("StateGameManager assegnazioneCartePredefinita scarto: " + (int) carta.getSymbol() + " " + CardFormatter.seedName(carta.getSeed()));
                    DebugLog.debug("StateGameManager assegnazioneCartePredefinita scarto pozzo leftMargin: " + leftMargin);
                    DebugLog.debug("StateGameManager assegnazioneCartePredefinita scarto pozzo topMargin: " + topMargin);
                    // 7 is the discard pile code. numberPlayer is set back to the dealer at the
                    // end of this pass, so dealing to the seats starts as if this card had not
                    // been taken.
                    numberPlayer = 7;
                } else if (i <= activePlayers * 13) {
                    // Steps at most four times looking for an opened seat, which skips seats left
                    // out of the match.
                    for (int count = 0; count < 4; count++) {
                        numberPlayer = CardFormatter.nextPlayer(numberPlayer);
                        PlayerGame playerGame = getPlayerGame(numberPlayer);
                        if (playerGame != null && playerGame.isOpened()) {
                            break;
                        }
                    }
                    leftMargin = BoardGraphicManager.getPositionX(16, numberPlayer, -1);
                    topMargin = BoardGraphicManager.getPositionY(16, numberPlayer, -1);
                } else {
                    // Every card after the hands goes to the draw pile, position 6.
                    leftMargin = BoardGraphicManager.getPositionX(4, 6, -1);
                    topMargin = BoardGraphicManager.getPositionY(4, 6, -1);
                    DebugLog.debug("StateGameManager assegnazioneCartePredefinita scarto tallone leftMargin: " + leftMargin);
                    DebugLog.debug("StateGameManager assegnazioneCartePredefinita scarto tallone topMargin: " + topMargin);
                    numberPlayer = 6;
                }
                carta.setPosition(numberPlayer);
                carta.setPositionInit(numberPlayer);
                carta.setProgressiveDistribution(i);
                carta.setLeftMargin(leftMargin);
                carta.setTopMargin(topMargin);
                // Numbers are normalised for the new round: a negative number becomes 0 and a
                // remainder of 14 modulo 15 is folded, for example 14 becomes 1, clearing values
                // cards were given in earlier play.
                if (carta.getNumber() < 0) {
                    carta.setNumber(0);
                } else if (carta.getNumber() % 15 == 14) {
                    carta.setNumber(carta.getNumber() - 13);
                }
                // -1 marks the card as belonging to no group; GroupCard.addCard and Board set real
                // ids later.
                carta.setIdGroupCard(-1);
                // remove(int) is picked because cardIndex is an int, so this removes by index, not
                // the Integer value stored there.
                carteCopia.remove(cardIndex);
                if (numberPlayer == 7) {
                    numberPlayer = gameState.getIntegerValue("giocatore_mazziere").byteValue();
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager assegnazioneCartePredefinita");
            e.printStackTrace();
        }
    }

    /**
     * The current time in milliseconds is the seed; the callee stores it, so a restore can deal
     * the same cards again.
     */
    public final void assegnazioneCarteRandomica() {
        try {
            assegnazioneCartePredefinita(System.currentTimeMillis(), false);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager assegnazioneCarteRandomica");
            e.printStackTrace();
        }
    }

    /**
     * Finishes the current seat's turn through manageActionsToPlay with the bot check on, which
     * lets a computer-run seat play and then passes the turn. If giocatore_di_turno is -1, as
     * after StateGame.reset, getPlayerGame falls to its default and returns the right seat.
     */
    public synchronized void completeTurn() {
        try {
            PlayerGame playerGame = getPlayerGame(gameState.getIntegerValue("giocatore_di_turno").byteValue());
            TurnLog.getInstance().clear();
            DebugLog.debug("StateGameManager completaTurnodiGioco player: " + CardFormatter.playerName(playerGame.getPosition()));
            DebugLog.debug("StateGameManager completaTurnodiGioco player quantityCard: " + playerGame.getCardCount());
            manageActionsToPlay(playerGame, true);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager completaTurnodiGioco");
            e.printStackTrace();
        }
    }

    /**
     * Moves each of the 108 cards to where assegnazioneCartePredefinita placed it: seat codes 0 to
     * 3 into hands, 6 onto the draw pile, 7 onto the discard pile; any other code leaves the card
     * alone. Hands and piles must be empty first, as newRound arranges, because every add appends.
     * Both piles are then sorted with CardOrderComparator, so the draw order is that comparator's
     * order, not the array order.
     */
    public final void distributeCards() {
        try {
            Card[] cards = gameState.getAllCards();
            // A byte counter works here because the array has 108 entries, below the byte maximum
            // of 127.
            for (byte i = 0; i < cards.length; i++) {
                Card card = cards[i];
                PlayerGame playerGame = null;
                switch (card.getPosition()) {
                    case 0:
                        playerGame = topPlayerGame;
                        break;
                    case 1:
                        playerGame = leftPlayerGame;
                        break;
                    case 2:
                        playerGame = bottomPlayerGame;
                        break;
                    case 3:
                        playerGame = rightPlayerGame;
                        break;
                    case 6:
                        DrawPile.getInstance().addCard(card);
                        break;
                    // The one card dealt to the discard pile also becomes the draw pile's last
                    // drawn card.
                    case 7:
                        DiscardPile.getInstance().addCard(card);
                        DrawPile.getInstance().setLastDrawnCard(card);
                        break;
                }
                if (playerGame != null) {
                    playerGame.addCard(card);
                }
            }
            // With the single card the deal puts on the discard pile, DiscardPile.sortCards finds
            // fewer than two cards and changes nothing; the draw pile sort is the one with effect.
            DrawPile.getInstance().sortCards();
            DiscardPile.getInstance().sortCards();
            DebugLog.debug("StateGameManager erroreDistributioneCarte distributionCard numeri topPlayerGame: " + topPlayerGame.getCardNumbers());
            DebugLog.debug("StateGameManager erroreDistributioneCarte distributionCard id topPlayerGame: " + joinCardIds(topPlayerGame.getCards()));
            DebugLog.debug("StateGameManager erroreDistributioneCarte distributionCard numeri rightPlayerGame: " + rightPlayerGame.getCardNumbers());
            DebugLog.debug("StateGameManager erroreDistributioneCarte distributionCard id rightPlayerGame: " + joinCardIds(rightPlayerGame.getCards()));
            DebugLog.debug("StateGameManager erroreDistributioneCarte distributionCard numeri bottomPlayerGame: " + bottomPlayerGame.getCardNumbers());
            DebugLog.debug("StateGameManager erroreDistributioneCarte distributionCard id bottomPlayerGame: " + joinCardIds(bottomPlayerGame.getCards()));
            DebugLog.debug("StateGameManager erroreDistributioneCarte distributionCard numeri leftPlayerGame: " + leftPlayerGame.getCardNumbers());
            DebugLog.debug("StateGameManager erroreDistributioneCarte distributionCard id leftPlayerGame: " + joinCardIds(leftPlayerGame.getCards()));
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager distributionCard");
            e.printStackTrace();
        }
    }

    /**
     * Reads -1 after StateGame.reset and a seat code once newRound has run.
     */
    public int getPlayerOnTurn() {
        return gameState.getIntegerValue("giocatore_di_turno");
    }

    /**
     * Returns the first opened seat after the given one, stepping with CardFormatter.nextPlayer up
     * to four times. A null seat would not advance the cursor, but the four seats built in the
     * constructor are never set to null here. On an exception the top seat, 0, is returned.
     */
    public int getNextPlayerOnTurn(int player) {
        byte dealer = (byte) player;
        try {
            byte positionPlayer = CardFormatter.nextPlayer(dealer);
            for (int count = 0; count < 4; count++) {
                byte current = positionPlayer;
                PlayerGame playerGame = getPlayerGame(current);
                if (playerGame != null) {
                    if (playerGame.isOpened()) {
                        break;
                    }
                    positionPlayer = CardFormatter.nextPlayer(current);
                }
            }
            DebugLog.debug("StateGameManager getGiocatoreDiTurno giocatoreMazziere: " + CardFormatter.playerName(dealer));
            DebugLog.debug("StateGameManager getGiocatoreDiTurno giocatoreDiTurno: " + CardFormatter.playerName(positionPlayer));
            DebugLog.debug("StateGameManager getGiocatoreDiTurno ########################################");
            return positionPlayer;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Chooses the dealer. For a new match it is a random seat 0 to 3, or in multiplayer the seat
     * before the master's position; otherwise it is the seat after the current dealer. Seats that
     * are not opened are then skipped, backwards for a new multiplayer match and forwards
     * otherwise, at most four steps. newRound calls setAperto first so these skips see the current
     * scores.
     */
    public int getDealerPlayer(boolean partitaNuova) {
        try {
            int positionPlayer;
            if (partitaNuova) {
                if (isMultiplayer()) {
                    positionPlayer = CardFormatter.previousPlayer((byte) GoogleGameManager.getInstance().getPositionMasterInMultiplayer());
                } else {
                    // nextInt(4) yields 0, 1, 2 or 3 with equal chance, each a seat code.
                    positionPlayer = new Random().nextInt(4);
                }
            } else {
                positionPlayer = CardFormatter.nextPlayer(gameState.getIntegerValue("giocatore_mazziere").byteValue());
            }
            for (int count = 0; count < 4; count++) {
                byte current = (byte) positionPlayer;
                PlayerGame playerGame = getPlayerGame(current);
                if (playerGame != null) {
                    if (playerGame.isOpened()) {
                        break;
                    }
                    if (isMultiplayer() && partitaNuova) {
                        positionPlayer = CardFormatter.previousPlayer(current);
                    } else {
                        positionPlayer = CardFormatter.nextPlayer(current);
                    }
                }
            }
            DebugLog.debug("StateGameManager getGiocatoreMazziere nuovaPartita: " + partitaNuova);
            DebugLog.debug("StateGameManager getGiocatoreMazziere giocatoreMazziere: " + CardFormatter.playerName((byte) positionPlayer));
            DebugLog.debug("StateGameManager getGiocatoreMazziere ########################################");
            return positionPlayer;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isNumericCardSorting() {
        try {
            return gameState.getBooleanValue("ORDINAMENTO_NUMERICO_CARTE_GIOCATORE");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any code other than 0, 1 and 2 lands in default and gives the right seat, including -1 and
     * the pile codes 6 and 7, so callers must pass a seat code to get a meaningful seat.
     */
    public PlayerGame getPlayerGame(byte position) {
        switch (position) {
            case 0:
                return topPlayerGame;
            case 1:
                return leftPlayerGame;
            case 2:
                return bottomPlayerGame;
            default:
                return rightPlayerGame;
        }
    }

    public StateGame getGameState() {
        return gameState;
    }

    /**
     * Negative ids return false at once; otherwise the seat's hand is scanned by id, skipping null
     * slots.
     */
    public boolean isCardInPlayerHand(int idCard, int position) {
        if (idCard < 0) {
            return false;
        }
        try {
            PlayerGame playerGame = getPlayerGame((byte) position);
            if (playerGame == null || playerGame.getCards() == null || playerGame.getCards().size() == 0) {
                return false;
            }
            for (int i = 0; i < playerGame.getCards().size(); i++) {
                Card cardSupport = playerGame.getCards().get(i);
                if (cardSupport != null && cardSupport.getIdCard() == idCard) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True while some jolly is not settled on the table: a card numbered 0 sits anywhere but the
     * table (position 4), or a table card with a negative number stands in for a real card,
     * matched by absolute value, that is still elsewhere. Example: a table card numbered -17 and a
     * card numbered 17 in a hand give true. An unplayed jolly in the draw pile is enough.
     * isNullMatch passes the result to isBoardValid.
     */
    public boolean hasUnresolvedJolly() {
        try {
            Card[] cards = StateGame.getInstance().getAllCards();
            for (int i = 0; i < cards.length; i++) {
                // Positive numbers are real cards, so only jollies, numbered 0 or below, are
                // examined further.
                if (cards[i] == null || cards[i].getNumber() > 0) {
                    continue;
                }
                if (cards[i].getNumber() == 0 && cards[i].getPosition() != 4) {
                    return true;
                }
                // The inner scan cannot match the jolly itself, because it looks for a positive
                // number while the jolly's is negative.
                if (cards[i].getNumber() < 0 && cards[i].getPosition() == 4) {
                    for (int j = 0; j < cards.length; j++) {
                        if (cards[j] != null && cards[j].getNumber() == Math.abs(cards[i].getNumber()) && cards[j].getPosition() != 4) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMultiplayer() {
        return partitaMultiplayer;
    }

    /**
     * Returns true, and ends the round, when the table holds groups that all pass isBoardValid and
     * no opened seat holds more than two cards. Seats are checked in the order bottom, top, left,
     * right, though the order does not change the answer. State changes only on true: TurnLog is
     * replaced by one action of type 17 and FINE_SMAZZATA is set.
     */
    public boolean isNullMatch() {
        try {
            DebugLog.debug("StateGameManager isPartitaNulla");
            Board board = Board.getInstance();
            if (board != null && board.getGroupCards() != null && board.getGroupCards().size() != 0 && board.isBoardValid(hasUnresolvedJolly())) {
                DebugLog.debug("StateGameManager isPartitaNulla il tavolo \u00e8 chiuso");
                int position = -1;
                for (int i = 0; i < 4; i++) {
                    switch (i) {
                        case 0:
                            position = 2;
                            break;
                        case 1:
                            position = 0;
                            break;
                        case 2:
                            position = 1;
                            break;
                        case 3:
                            position = 3;
                            break;
                    }
                    PlayerGame playerGame = getPlayerGame((byte) position);
                    // Example: bottom with 2 cards and top with 3 give false as soon as top is
                    // checked; seats that are not opened are ignored whatever they hold.
                    if (playerGame != null && playerGame.isOpened() && playerGame.getCardCount() > 2) {
                        return false;
                    }
                }
                TurnLog.getInstance().clear();
                GameAction gameAction = GameAction.createAction();
                gameAction.setActionType(17);
                TurnLog.getInstance().addAction(gameAction);
                gameState.setBooleanValue("FINE_SMAZZATA", Boolean.TRUE);
                return true;
            }
            return false;
        } catch (Exception e) {
            DebugLog.debug("Exception StateGameManager isPartitaNulla: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    public boolean isRematchMultiplayer() {
        try {
            return gameState.getBooleanValue("rivincita_partita_multiplayer");
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager isRivincitaMultiplayer");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Completes a turn for playerGame and passes the turn. With checkDiLogica set, a seat other
     * than bottom is played by GameLogic.playBot when the match is single-player or nobody online
     * holds the seat on turn. The turn counter then grows by one and giocatore_di_turno moves to
     * the next opened seat. When playerGame has emptied its hand, the round ends and the method
     * decides whether the match ends too.
     */
    public synchronized void manageActionsToPlay(PlayerGame playerGame, boolean checkDiLogica) {
        try {
            DebugLog.debug("StateGameManager managerActionsToPlay checkDiLogica " + checkDiLogica);
            DebugLog.debug("StateGameManager managerActionsToPlay isMultiplayer()? " + isMultiplayer());
            DebugLog.debug("StateGameManager managerActionsToPlay giocatore di turno? " + CardFormatter.playerName(getGameState().getIntegerValue("giocatore_di_turno").byteValue()));
            DebugLog.debug("StateGameManager managerActionsToPlay isParticipantOnline()? " + GoogleGameManager.getInstance().isPlayerActiveAt(getGameState().getIntegerValue("giocatore_di_turno").byteValue()));
            // The online test reads the seat from giocatore_di_turno rather than playerGame;
            // completeTurn and revertTurn both make the two agree before calling here.
            if (checkDiLogica && playerGame != null && playerGame.getPosition() != 2
                    && (!isMultiplayer() || !GoogleGameManager.getInstance().isPlayerActiveAt(getGameState().getIntegerValue("giocatore_di_turno").byteValue()))) {
                GameLogic.getInstance().playBot(playerGame);
            }
            // Counts completed turns in the round; newRound sets it to 0 and revertTurn subtracts
            // one before calling here.
            gameState.setIntegerValue("turno_di_gioco", gameState.getIntegerValue("turno_di_gioco").intValue() + 1);
            byte position = CardFormatter.nextPlayer(this.gameState.getIntegerValue("giocatore_di_turno").byteValue());
            // Up to four steps, skipping seats that are not opened, so the turn never lands on a
            // seat out of the match while an opened one is within reach.
            for (int count = 0; count < 4; count++) {
                PlayerGame nextPlayerGame = getPlayerGame(position);
                if (nextPlayerGame != null) {
                    if (nextPlayerGame.isOpened()) {
                        break;
                    }
                    position = CardFormatter.nextPlayer(position);
                }
            }
            this.gameState.setIntegerValue("giocatore_di_turno", (int) position);
            DebugLog.debug("StateGameManager managerActionsToPlay playerGame != null " + (playerGame != null));
            if (playerGame != null) {
                // Recomputed on every turn from the hand, so the flag is true only right after the
                // last card was played.
                this.gameState.setBooleanValue("FINE_SMAZZATA", playerGame.getCardCount() == 0);
                DebugLog.debug("StateGameManager managerActionsToPlay playerGame.quantityCard(): " + playerGame.getCardCount());
                // Decides the end of the match. Starting with the seat that went out, each seat's
                // running total plus its hand's value is compared with the limit, and seats under
                // it are counted. If bottom reaches the limit the count is forced to 0 and the
                // walk stops, which ends the match. Example, limit 101: top 30, left 105, bottom
                // 70, right 95 counts 3 and play goes on; bottom at 90 with 15 in hand makes 105
                // and ends it.
                if (playerGame.getCardCount() == 0) {
                    // True when the seat that emptied its hand is not bottom.
                    this.gameState.setBooleanValue("persa_ultima_smazzata_giocata_bottom", playerGame.getPosition() != 2);
                    byte positionPlayer = playerGame.getPosition();
                    int playersUnderLimit = 0;
                    for (int count = 0; count < 4; count++) {
                        PlayerGame playerGameSupport;
                        int punteggioGiocatore;
                        switch (positionPlayer) {
                            case 0:
                                playerGameSupport = topPlayerGame;
                                punteggioGiocatore = Score.getInstance().getTopPoints();
                                break;
                            case 1:
                                playerGameSupport = leftPlayerGame;
                                punteggioGiocatore = Score.getInstance().getLeftPoints();
                                break;
                            case 2:
                                playerGameSupport = bottomPlayerGame;
                                punteggioGiocatore = Score.getInstance().getBottomPoints();
                                break;
                            case 3:
                                playerGameSupport = rightPlayerGame;
                                punteggioGiocatore = Score.getInstance().getRightPoints();
                                break;
                            default:
                                playerGameSupport = null;
                                punteggioGiocatore = 0;
                                break;
                        }
                        byte current = positionPlayer;
                        DebugLog.debug("StateGameManager managerActionsToPlay positionPlayer: " + CardFormatter.playerName(current));
                        DebugLog.debug("StateGameManager managerActionsToPlay puntiGiocatore: " + punteggioGiocatore);
                        if (playerGameSupport != null) {
                            int total = punteggioGiocatore + CardRules.getInstance().getCardsValue(playerGameSupport.getCardNumbers());
                            DebugLog.debug("StateGameManager managerActionsToPlay playerGameSupporto quanticard: " + playerGameSupport.getCardCount());
                            DebugLog.debug("StateGameManager managerActionsToPlay playerGameSupporto puntiGiocatore + valoreCarte: " + total);
                            DebugLog.debug("StateGameManager managerActionsToPlay playerGameSupporto PUNTEGGIO_FINE_PARTITA: " + this.gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA"));
                            // Hand values are added here only to forecast the totals; Score itself
                            // is updated later by prepareTableForScoring.
                            if (total < this.gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue()) {
                                playersUnderLimit++;
                            } else if (positionPlayer == 2) {
                                playersUnderLimit = 0;
                                break;
                            }
                        }
                        positionPlayer = CardFormatter.nextPlayer(current);
                    }
                    // Fewer than two seats still under the limit ends the match; exactly one left
                    // under it is enough to end it.
                    this.gameState.setBooleanValue("FINE_PARTITA", playersUnderLimit < 2);
                }
                DebugLog.debug("StateGameManager managerActionsToPlay FINE_PARTITA: " + this.gameState.getBooleanValue("FINE_PARTITA"));
                // After the increment above, 1 means the round's first turn has just been
                // completed; only then are the ready participants reset.
                if (this.gameState.getIntegerValue("turno_di_gioco").intValue() == 1 && isMultiplayer()) {
                    GoogleGameManager.getInstance().resetReadyParticipants();
                }
                DebugLog.debug("StateGameManager managerActionsToPlay FINE_SMAZZATA: " + this.gameState.getBooleanValue("FINE_SMAZZATA"));
                String idsCards = "";
                String numbersCards = "";
                // Builds comma-separated id and number strings for the log only; null slots are
                // left out.
                for (int index = 0; index < playerGame.getCards().size(); index++) {
                    if (playerGame.getCards().get(index) != null) {
                        idsCards = idsCards + (index != 0 ? "," : "") + playerGame.getCards().get(index).getIdCard();
                        numbersCards = numbersCards + (index != 0 ? "," : "") + playerGame.getCards().get(index).getNumber();
                    }
                }
                DebugLog.debug("StateGameManager managerActionsToPlay Aperol idsCards: " + idsCards);
                DebugLog.debug("StateGameManager managerActionsToPlay numbersCards: " + numbersCards);
            }
            DebugLog.debug("StateGameManager managerActionsToPlay FINE_SMAZZATA: " + this.gameState.getBooleanValue("FINE_SMAZZATA"));
            DebugLog.debug("StateGameManager managerActionsToPlay FINE_PARTITA: " + this.gameState.getBooleanValue("FINE_PARTITA"));
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager managerActionToPlay");
            e.printStackTrace();
        }
    }

    /**
     * Undoes the counter step of a turn and replays the turn end for playerGame: the counter is
     * lowered by one, the turn is handed to playerGame's seat, and manageActionsToPlay then raises
     * the counter again and moves the turn to the next opened seat. Example: a counter of 5 goes
     * to 4 and back to 5.
     */
    public synchronized void revertTurn(PlayerGame playerGame, boolean checkDiLogica) {
        try {
            gameState.setIntegerValue("turno_di_gioco", gameState.getIntegerValue("turno_di_gioco").intValue() - 1);
            if (playerGame != null) {
                this.gameState.setIntegerValue("giocatore_di_turno", (int) playerGame.getPosition());
            }
            manageActionsToPlay(playerGame, checkDiLogica);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager managerRemoveCardBottomPlayer");
            e.printStackTrace();
        }
    }

    /**
     * Draws one card for bottom: sorgente 1 takes the draw pile's first card, 2 the discard pile's
     * top card; any other value does nothing and returns null. Each draw is logged as a GameAction
     * of type 2 with the source and the draw pile size. Returns the card taken, or null when the
     * pile gave none.
     */
    public synchronized Card addCardToBottomPlayer(int sorgente) {
        Card card = null;
        try {
            TurnLog.getInstance().clear();
            if (sorgente == 1) {
                if (isMultiplayer()) {
                    gameState.setIntegerValue("stato_del_gioco_per_giocatore", 4);
                }
                // drawCard takes index 0 and remembers it as the last drawn card.
                card = DrawPile.getInstance().drawCard();
                if (card == null) {
                    return null;
                }
                card.setPosition((byte) 2);
                bottomPlayerGame.addCard(card);
                DebugLog.debug("StateGameManager managerAddCardBottomPlayer Tallone.getInstance().size(): " + DrawPile.getInstance().size());
                GameAction gameAction = GameAction.createAction();
                gameAction.setPlayerPosition(bottomPlayerGame.getPosition());
                gameAction.setActionType(2);
                gameAction.setRemainingCards(DrawPile.getInstance().size());
                gameAction.setCard(card);
                gameAction.setSourceIndex(1);
                TurnLog.getInstance().addAction(gameAction);
                // When this draw emptied the pile, GameLogic may rebuild it from the discard pile.
                // The last drawn card and the discard top are captured first and set back
                // afterwards, so after a refill those fields hold the values from before it,
                // whatever the rebuild changed; a refill is logged as type 5.
                if (DrawPile.getInstance().size() == 0) {
                    Card cardslast = DrawPile.getInstance().getLastDrawnCard();
                    Card cardhbase = DiscardPile.getInstance().getTopCard();
                    if (GameLogic.getInstance().rebuildDeckFromDiscard()) {
                        GameAction refillAction = GameAction.createAction();
                        refillAction.setPlayerPosition(2);
                        refillAction.setRemainingCards(DrawPile.getInstance().size());
                        refillAction.setActionType(5);
                        TurnLog.getInstance().addAction(refillAction);
                        DrawPile.getInstance().setLastDrawnCard(cardslast);
                        DrawPile.getInstance().setReserveCard(cardhbase);
                    }
                }
                DebugLog.debug("StateGameManager managerAddCardBottomPlayer controlloCartaPescataDalMazzo card: " + CardFormatter.symbolName(card.getSymbol()) + " " + CardFormatter.seedName(card.getSeed()));
            } else if (sorgente == 2) {
                if (isMultiplayer()) {
                    gameState.setIntegerValue("stato_del_gioco_per_giocatore", 6);
                }
                // removeTopCard takes index 0 of the discard pile, the newest card, and remembers
                // it as the last removed card.
                card = DiscardPile.getInstance().removeTopCard();
                if (card == null) {
                    return null;
                }
                card.setPosition((byte) 2);
                bottomPlayerGame.addCard(card);
                GameAction gameAction = GameAction.createAction();
                gameAction.setPlayerPosition(bottomPlayerGame.getPosition());
                gameAction.setActionType(2);
                // The draw pile size is logged even though this card came from the discard pile,
                // so readers always get the draw pile's count.
                gameAction.setRemainingCards(DrawPile.getInstance().size());
                gameAction.setCard(card);
                gameAction.setSourceIndex(2);
                TurnLog.getInstance().addAction(gameAction);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager managerAddCardBottomPlayer");
            e.printStackTrace();
        }
        return card;
    }

    /**
     * Plays the listed card ids from bottom's hand onto the table through
     * GameLogic.addCardsToTable, targeting idGroupCard. Ids that are unknown or not in bottom's
     * hand are dropped; if none remain nothing happens. When comportamentoScelto is set, a jolly
     * (number 0 or below) first takes valueCardJolly as its number. In multiplayer the per-player
     * state then follows from the actions GameLogic logged.
     */
    public synchronized void addCardsOnTheTable(ArrayList cardList, Integer idGroupCard, int valueCardJolly, boolean comportamentoScelto) {
        try {
            TurnLog.getInstance().clear();
            if (cardList == null || cardList.size() == 0) {
                return;
            }
            ArrayList listaCarte = new ArrayList<>();
            DebugLog.debug("StateGameManager managerAddCardsOnTheTable valueJolly: " + valueCardJolly);
            DebugLog.debug("StateGameManager managerAddCardsOnTheTable sceltaPosizioneJolly: " + comportamentoScelto);
            for (int i = 0; i < cardList.size(); i++) {
                Card cardSupport = gameState.getCardById((Integer) cardList.get(i));
                // Only cards in bottom's hand pass, so ids of cards elsewhere, such as cards
                // already played, are dropped silently.
                if (cardSupport != null && bottomPlayerGame.containsCard(cardSupport.getIdCard())) {
                    DebugLog.debug("StateGameManager managerAddCardsOnTheTable card.getNumber(): " + cardSupport.getNumber());
                    // The jolly gets its value before GameLogic sees it; other cards keep their
                    // numbers whatever valueCardJolly is.
                    if (comportamentoScelto && cardSupport.getNumber() <= 0) {
                        cardSupport.setNumber(valueCardJolly);
                    }
                    listaCarte.add(cardSupport);
                }
            }
            if (listaCarte.size() == 0) {
                return;
            }
            // valueCardJolly and comportamentoScelto are handed on as well, so GameLogic sees both
            // the updated cards and the original choice.
            GameLogic.getInstance().addCardsToTable(bottomPlayerGame, listaCarte, idGroupCard, valueCardJolly, comportamentoScelto);
            if (isMultiplayer()) {
                // TurnLog was cleared at the start, so these lookups see only actions logged
                // during this call. Priority: type 6 gives state 5; none of 10, 9 and 16 with a
                // type 2 gives 7, and without type 2 nothing is written; any of 10, 9 or 16 gives
                // 8.
                if (TurnLog.getInstance().getActionByType(6) != null) {
                    gameState.setIntegerValue("stato_del_gioco_per_giocatore", 5);
                } else if (TurnLog.getInstance().getActionByType(10) == null && TurnLog.getInstance().getActionByType(9) == null
                        && TurnLog.getInstance().getActionByType(16) == null) {
                    if (TurnLog.getInstance().getActionByType(2) != null) {
                        gameState.setIntegerValue("stato_del_gioco_per_giocatore", 7);
                    }
                } else {
                    gameState.setIntegerValue("stato_del_gioco_per_giocatore", 8);
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager managerAddCardsOnTheTable");
            e.printStackTrace();
        }
    }

    /**
     * Removes a card from bottom's hand. With isDiscard it is a checked discard that ends the
     * turn; without it the card goes to the discard pile unchecked, with no action logged and no
     * turn change.
     */
    public synchronized void removeCardFromBottomPlayer(int idCard, boolean isDiscard) {
        try {
            TurnLog.getInstance().clear();
            Card cardSupport = gameState.getCardById(idCard);
            if (cardSupport == null) {
                return;
            }
            if (isDiscard) {
                DebugLog.debug("StateGameManager managerRemoveCardBottomPlayer scarto prima card.getNumber(): " + cardSupport.getNumber());
                // The original number is kept so a refused discard can restore it; while the
                // checks run, a jolly's negative value reads as 0.
                int valoreCarta = cardSupport.getNumber();
                if (valoreCarta < 0) {
                    cardSupport.setNumber(0);
                }
                DebugLog.debug("StateGameManager managerRemoveCardBottomPlayer scarto bottomPlayerGame.quantityCard(): " + bottomPlayerGame.getCardCount());
                DebugLog.debug("StateGameManager managerRemoveCardBottomPlayer scarto tutteLeCarteAttaccanoSulTavolo: " + GameLogic.getInstance().canDiscardAll(bottomPlayerGame.getCards()));
                DebugLog.debug("StateGameManager managerRemoveCardBottomPlayer scarto LogicaDiGioco.getInstance().scartoCartaSulTavolo(card): " + GameLogic.getInstance().findGroupForDiscard(cardSupport));
                DebugLog.debug("StateGameManager managerRemoveCardBottomPlayer scarto dopo card.getNumber(): " + cardSupport.getNumber());
                GroupCard groupCard = GameLogic.getInstance().findGroupForDiscard(cardSupport);
                // The discard is refused only when bottom holds other than exactly one card, the
                // card fits a table group (findGroupForDiscard is not null), and either the hand
                // is empty or canDiscardAll is false. Example: 5 cards, the card extends a table
                // run, canDiscardAll false: refused. A single last card is always accepted.
                if (bottomPlayerGame.getCardCount() != 1
                        && (bottomPlayerGame.getCardCount() <= 1 || !GameLogic.getInstance().canDiscardAll(bottomPlayerGame.getCards()))
                        && groupCard != null) {
                    cardSupport.setNumber(valoreCarta);
                    DebugLog.debug("StateGameManager managerRemoveCardBottomPlayer scarto carta TIPO_AZIONE_ERRORE groupCardOnTheTableAttached != null: " + true);
                    GameAction gameAction = GameAction.createAction();
                    gameAction.setPlayerPosition(2);
                    gameAction.setGroupCard(groupCard);
                    // Type 0 with subtype 2 and the blocking group is what getErrorInfo reports as
                    // code 2 with that group's id.
                    gameAction.setActionType(0);
                    gameAction.setSubType(2);
                    TurnLog.getInstance().addAction(gameAction);
                } else {
                    DebugLog.debug("StateGameManager managerRemoveCardBottomPlayer scarto carta ok");
                    // On this path a jolly's negative value stays at 0, since the saved number is
                    // restored only on refusal.
                    bottomPlayerGame.removeCard(cardSupport);
                    // DiscardPile.addCard also sets position 7, so the card ends at 7 either way.
                    cardSupport.setPosition((byte) 7);
                    DiscardPile.getInstance().addCard(cardSupport);
                    cardSupport.setPosition((byte) 7);
                    // Snapshot of the hand after the discard, carried by the type 11 action along
                    // with the card count stored in points.
                    List list = new ArrayList<>();
                    for (int i = 0; i < bottomPlayerGame.getCardCount(); i++) {
                        Card handCard = bottomPlayerGame.getCards().get(i);
                        if (handCard != null) {
                            list.add(handCard);
                        }
                    }
                    GameAction gameAction = GameAction.createAction();
                    gameAction.setPlayerPosition(2);
                    gameAction.setPoints(bottomPlayerGame.getCardCount());
                    gameAction.setActionType(11);
                    gameAction.setCard(cardSupport);
                    gameAction.setCards(list);
                    TurnLog.getInstance().addAction(gameAction);
                    if (isMultiplayer()) {
                        gameState.setIntegerValue("stato_del_gioco_per_giocatore", 9);
                    }
                    // An empty hand after the discard adds a type 12 action; manageActionsToPlay
                    // then sees the empty hand and settles FINE_SMAZZATA and FINE_PARTITA.
                    if (bottomPlayerGame.getCardCount() == 0) {
                        GameAction winAction = GameAction.createAction();
                        winAction.setPlayerPosition(2);
                        winAction.setActionType(12);
                        TurnLog.getInstance().addAction(winAction);
                    }
                    // Passes the turn; the bot check is on but is skipped because the seat is
                    // bottom.
                    manageActionsToPlay(bottomPlayerGame, true);
                }
            } else {
                bottomPlayerGame.removeCard(cardSupport);
                cardSupport.setPosition((byte) 7);
                DiscardPile.getInstance().addCard(cardSupport);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager managerRemoveCardBottomPlayer");
            e.printStackTrace();
        }
    }

    /**
     * Starts a match: clears gameState, stores the score limit and the number of players, zeroes
     * Score, presets absent seats, then deals the first round through newRound(true, false).
     */
    public void newMatch(int optionScorePoint, int numberPlayer) {
        try {
            DebugLog.debug("StateGameManager nuovaPartita");
            this.gameState.reset();
            this.gameState.setIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA", optionScorePoint);
            this.gameState.setIntegerValue("OPZIONE_NUMERO_GIOCATORI", numberPlayer);
            DebugLog.debug("StateGameManager nuovaPartita opPunteggioFinePartita: " + optionScorePoint);
            // reset just set FINE_PARTITA to true; it is cleared again so the new match counts as
            // running.
            this.gameState.setBooleanValue("FINE_PARTITA", Boolean.FALSE);
            Score.getInstance().reset();
            // players left out of a match with fewer players start already at the score limit
            if (numberPlayer == 2) {
                // Example: a limit of 101 with 2 players puts left and right at 101, so newRound's
                // test 101 < 101 is false and both seats stay out of the deal.
                Score.getInstance().setLeftPoints(optionScorePoint);
                Score.getInstance().setRightPoints(optionScorePoint);
                this.gameState.setIntegerValue("PUNTEGGIO_TOTALE_LEFT_PLAYER", optionScorePoint);
                this.gameState.setIntegerValue("PUNTEGGIO_TOTALE_RIGHT_PLAYER", optionScorePoint);
            } else if (numberPlayer == 3) {
                Score.getInstance().setTopPoints(optionScorePoint);
                this.gameState.setIntegerValue("PUNTEGGIO_TOTALE_TOP_PLAYER", optionScorePoint);
            }
            this.gameState.setBooleanValue("score_end_game", Boolean.FALSE);
            this.gameState.setBooleanValue("inizio_partita_multiplayer", isMultiplayer());
            // A rematch keeps the multiplayer round counter; reset does not touch
            // rivincita_partita_multiplayer, so its value survives the reset above.
            if (!isRematchMultiplayer()) {
                this.gameState.resetMultiplayerRoundCount();
            }
            this.gameState.setBooleanValue("partita_multiplayer", isMultiplayer());
            DebugLog.debug("StateGameManager nuovaPartita GIOCATORE_MAZZIERE isMultiplayer() " + isMultiplayer());
            DebugLog.debug("StateGameManager nuovaPartita GIOCATORE_MAZZIERE isRivincitaMultiplayer() " + isRematchMultiplayer());
            newRound(true, false);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager nuovaPartita");
            e.printStackTrace();
        }
    }

    /**
     * Sets up and deals a round. Per-round keys, the four hands, the card lists, both piles, the
     * table and the opening area are cleared; each seat is opened only while its total is below
     * the limit; the dealer and first player are chosen; then cards are assigned and distributed.
     * partitaNuova picks a fresh dealer for a new match; ripristinoPartita with partitaNuova false
     * keeps the stored dealer and replays the stored seed.
     */
    public void newRound(boolean partitaNuova, boolean ripristinoPartita) {
        try {
            DebugLog.debug("StateGameManager nuovaSmazzata nuovaPartita: " + partitaNuova);
            DebugLog.debug("StateGameManager nuovaSmazzata ripristinoPartita: " + ripristinoPartita);
            gameState.setBooleanValue("FINE_SMAZZATA", Boolean.FALSE);
            gameState.setBooleanValue("update_data_statistics_leaderboard_end_game", Boolean.FALSE);
            gameState.setBooleanValue("apertura_bottom_effettuata", Boolean.FALSE);
            // Both counters restart, so GameAction and GroupCard ids begin at 1 again each round.
            gameState.setIntegerValue("contatore_azioni_partita", 0);
            gameState.setIntegerValue("contatore_gruppo_di_carte_partita", 0);
            gameState.setIntegerValue("turno_di_gioco", 0);
            topPlayerGame.reset();
            bottomPlayerGame.reset();
            leftPlayerGame.reset();
            rightPlayerGame.reset();
            DebugLog.debug("StateGameManager nuovaSmazzata opPunteggioFinePartita: " + gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA"));
            boolean bottomWon = true;
            // Must run before the dealer is chosen, because getDealerPlayer and
            // getNextPlayerOnTurn skip seats that are not opened.
            topPlayerGame.setAperto(Score.getInstance().getTopPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            bottomPlayerGame.setAperto(Score.getInstance().getBottomPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            leftPlayerGame.setAperto(Score.getInstance().getLeftPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            rightPlayerGame.setAperto(Score.getInstance().getRightPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            Score score = Score.getInstance();
            DebugLog.debug("StateGameManager nuovaSmazzata star setPuntiLeftPlayer: " + score.getLeftPoints());
            DebugLog.debug("StateGameManager nuovaSmazzata star setPuntiRightPlayer: " + score.getRightPoints());
            DebugLog.debug("StateGameManager nuovaSmazzata star setPuntiTopPlayer: " + score.getTopPoints());
            DebugLog.debug("StateGameManager nuovaSmazzata star setPuntiBottomPlayer: " + score.getBottomPoints());
            score.setPartitaFinita(gameState.getBooleanValue("FINE_PARTITA"));
            score.setTopUnderLimit(score.getTopPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setLeftUnderLimit(score.getLeftPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setBottomUnderLimit(score.getBottomPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            score.setRightUnderLimit(score.getRightPoints() < gameState.getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA").intValue());
            // Recomputed as in prepareTableForScoring, from the totals as they stand at the start
            // of the round.
            score.setBottomWon((score.getBottomPoints() > score.getTopPoints()) || (score.getBottomPoints() > score.getLeftPoints())
                    || (score.getBottomPoints() > score.getRightPoints()) ? false : bottomWon);
            score.setPartitaNulla(false);
            // When restoring a round in progress the stored dealer is kept, which the replayed
            // deal needs: the seed alone does not fix which seat receives each card, since dealing
            // starts after the dealer.
            int giocatoreMazziere = ripristinoPartita && !partitaNuova ? gameState.getIntegerValue("giocatore_mazziere").intValue() : getDealerPlayer(partitaNuova);
            DebugLog.debug("StateGameManager nuovasmazzata isMultiplayer? " + isMultiplayer());
            // The first to play is the opened seat after the dealer.
            int giocatoreDiTurno = getNextPlayerOnTurn(giocatoreMazziere);
            gameState.setIntegerValue("giocatore_di_turno", giocatoreDiTurno);
            gameState.setIntegerValue("giocatore_mazziere", giocatoreMazziere);
            DebugLog.warn("StateGameManager nuovaSmazzata GIOCATORE_MAZZIERE: " + CardFormatter.playerName(gameState.getIntegerValue("giocatore_mazziere").byteValue()));
            DebugLog.warn("StateGameManager nuovaSmazzata GIOCATORE_DI_TURNO: " + CardFormatter.playerName(gameState.getIntegerValue("giocatore_di_turno").byteValue()));
            gameState.getCardListOne().clear();
            gameState.getCardListTwo().clear();
            gameState.getCardListFour().clear();
            gameState.getCardListThree().clear();
            // Piles and table are emptied before assignment and distribution, since
            // distributeCards appends to the piles.
            DrawPile.getInstance().reset();
            DiscardPile.getInstance().reset();
            board.resetBoard();
            OpenBoard.getInstance().resetBoard();
            // Seed choice: multiplayer always uses the shared seed, a single-player restore uses
            // the seed saved at its deal, otherwise a time-based seed. A stored seed that does not
            // parse as a long throws here; the catch below logs it and no cards are distributed.
            if (isMultiplayer()) {
                assegnazioneCartePredefinita(new Long(gameState.getStringValue("seed_carte_multiplayer")), ripristinoPartita);
            } else if (ripristinoPartita) {
                assegnazioneCartePredefinita(new Long(gameState.getStringValue("seed_carte")), ripristinoPartita);
            } else {
                assegnazioneCarteRandomica();
            }
            distributeCards();
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager nuovaSmazzata");
            e.printStackTrace();
        }
    }

    /**
     * Opens the turn of the seat on turn: logs a type 1 action, sets the drawing flags and, for a
     * seat other than bottom that no online participant holds, lets GameLogic choose where to draw
     * from. A seat with no cards gets nothing, and TurnLog stays empty.
     */
    public synchronized void startTurnWithCardPick() {
        try {
            DebugLog.debug("StateGameManager nuovoTurnodiGiocoConPresaCarta giocatore di turno: " + CardFormatter.playerName(gameState.getIntegerValue("giocatore_di_turno").byteValue()));
            TurnLog.getInstance().clear();
            PlayerGame playerGame = getPlayerGame(gameState.getIntegerValue("giocatore_di_turno").byteValue());
            if (playerGame != null && playerGame.getCardCount() > 0) {
                DebugLog.debug("StateGameManager nuovoTurnodiGiocoConPresaCarta playerGame numeri carte: " + playerGame.getCardNumbers());
                // Example: 12 cards enable drawing, 13 disable it. The action's drawAllowed uses
                // the same test but is also true whenever SettingsActivity.isAvailable() returns
                // true.
                playerGame.setDrawEnabled(playerGame.getCards().size() < 13);
                DebugLog.debug("StateGameManager nuovoTurnodiGiocoConPresaCarta playerGame size: " + playerGame.getCardCount());
                GameAction gameAction = GameAction.createAction();
                gameAction.setPlayerPosition(playerGame.getPosition());
                gameAction.setActionType(1);
                gameAction.setDrawAllowed(SettingsActivity.isAvailable() || playerGame.getCards().size() < 13);
                TurnLog.getInstance().addAction(gameAction);
                if (isMultiplayer()) {
                    gameState.setIntegerValue("stato_del_gioco_per_giocatore", 3);
                }
                // The turn-expired flag is cleared at the start of every turn that reaches this
                // point.
                MusicController.getInstance().setTurnExpired(false);
                // Same bot rule as manageActionsToPlay: any seat but bottom in single-player, and
                // in multiplayer only seats with no active participant.
                if (playerGame.getPosition() != 2
                        && (!isMultiplayer() || !GoogleGameManager.getInstance().isPlayerActiveAt(gameState.getIntegerValue("giocatore_di_turno").byteValue()))) {
                    GameLogic.getInstance().evaluateDrawSource(playerGame);
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager nuovoTurnodiGiocoConPresaCarta");
            e.printStackTrace();
        }
    }

    /**
     * Moves bottom's staged opening from OpenBoard onto the table. Each group gets a type 10
     * action, logged only when Board.addGroupCard accepts it; it refuses empty groups and groups
     * whose card ids are already on the table. OpenBoard is then cleared, dropping its total, and
     * bottom may draw again.
     */
    public synchronized void passOpeningCardsToTable() {
        try {
            TurnLog.getInstance().clear();
            for (int j = 0; j < OpenBoard.getInstance().getGroupCards().size(); j++) {
                GameAction gameAction = GameAction.createAction();
                gameAction.setPlayerPosition(2);
                gameAction.setActionType(10);
                gameAction.setGroupCard((GroupCard) OpenBoard.getInstance().getGroupCards().get(j));
                // Board.addGroupCard reads giocatore_di_turno; when it is 2, the first such call
                // spreads the table rows out again and marks bottom's opening as done.
                if (board.addGroupCard(gameAction.getGroupCard(), "sorg1")) {
                    TurnLog.getInstance().addAction(gameAction);
                }
            }
            if (isMultiplayer()) {
                gameState.setIntegerValue("stato_del_gioco_per_giocatore", 8);
            }
            OpenBoard.getInstance().resetBoard();
            bottomPlayerGame.setDrawEnabled(true);
        } catch (Exception e) {
            Log.e("Scala40", "Exception StateGameManager passaggioCarteDallAperturaAlTavoloDaGioco");
            e.printStackTrace();
        }
    }

    public static class PendingMove {
        public byte sourcePosition = 0;
        public byte targetPosition = 0;
        public int sourceId = -1;
        public int targetId = -1;
        public int groupId = -1;
        public int maxCardsPerGroup = 4;
        public byte moveType = 0;
    }

    /**
     * Singleton created no later than StateGame, whose tableState field calls getInstance while
     * the store is built.
     */
    public static class TableState {
        public static TableState instance;
        public List trackedCards = new ArrayList<>();
        public int currentIndex = -1;
        public byte phase = 4;
        public boolean roundOpen = false;
        public boolean locked = false;

        public static synchronized TableState getInstance() {
            if (instance == null) {
                instance = new TableState();
            }
            return instance;
        }
    }

    /**
     * Per-round result shown at scoring time: each seat's hand value and, for top, left and right,
     * the cards revealed. prepareTableForScoring fills it and passes the instance by reference in
     * its type 13 action, so the action reflects the tally as it stands when read.
     */
    public static class RoundTally {
        public static RoundTally instance;
        public int topValue;
        public int leftValue;
        public int bottomValue;
        public int rightValue;
        public ArrayList topCards = new ArrayList<>();
        public ArrayList leftCards = new ArrayList<>();
        public ArrayList bottomCards = new ArrayList<>();
        public ArrayList rightCards = new ArrayList<>();

        public static synchronized RoundTally getInstance() {
            if (instance == null) {
                instance = new RoundTally();
            }
            return instance;
        }

        public ArrayList getBottomCards() {
            return bottomCards;
        }

        public ArrayList getLeftCards() {
            return leftCards;
        }

        public ArrayList getRightCards() {
            return rightCards;
        }

        public ArrayList getTopCards() {
            return topCards;
        }

        public int getBottomValue() {
            return bottomValue;
        }

        public int getLeftValue() {
            return leftValue;
        }

        public int getRightValue() {
            return rightValue;
        }

        public int getTopValue() {
            return topValue;
        }

        /**
         * Zeroes the values and empties the lists in place, creating any missing list; since the
         * setters store references, a list earlier passed to a setter is the one emptied.
         */
        public void reset() {
            try {
                topValue = 0;
                leftValue = 0;
                bottomValue = 0;
                rightValue = 0;
                if (topCards == null) {
                    topCards = new ArrayList<>();
                }
                topCards.clear();
                if (leftCards == null) {
                    leftCards = new ArrayList<>();
                }
                leftCards.clear();
                if (bottomCards == null) {
                    bottomCards = new ArrayList<>();
                }
                bottomCards.clear();
                if (rightCards == null) {
                    rightCards = new ArrayList<>();
                }
                rightCards.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stores the caller's list itself, not a copy; prepareTableForScoring hands over a new
         * list each round, so earlier tallies are not altered.
         */
        public void setLeftCards(ArrayList leftCards) {
            this.leftCards = leftCards;
        }

        public void setRightCards(ArrayList rightCards) {
            this.rightCards = rightCards;
        }

        public void setTopCards(ArrayList topCards) {
            this.topCards = topCards;
        }

        public void setBottomValue(int bottomValue) {
            this.bottomValue = bottomValue;
        }

        public void setLeftValue(int leftValue) {
            this.leftValue = leftValue;
        }

        public void setRightValue(int rightValue) {
            this.rightValue = rightValue;
        }

        public void setTopValue(int topValue) {
            this.topValue = topValue;
        }
    }

    /**
     * The two options offered when a jolly can stand for one of two cards: for each, the card ids
     * in order, the jolly's value and the id of the card it replaces. reset() sets both replaced
     * card ids to -1, while a fresh instance starts them at 0.
     */
    public static class JollyOptions {
        /**
         * Shared instance; GameAction.setJollyOptions stores a reference to it, so a later reset
         * also empties the lists seen through an earlier action.
         */
        public static JollyOptions instance;
        public int firstOptionJollyValue;
        public int secondOptionJollyValue;
        public int firstOptionReplacedCardId;
        public int secondOptionReplacedCardId;
        public ArrayList firstOptionIds = new ArrayList<>();
        public ArrayList secondOptionIds = new ArrayList<>();

        public static synchronized JollyOptions getInstance() {
            if (instance == null) {
                instance = new JollyOptions();
            }
            return instance;
        }

        public void addFirstOptionId(int idCard) {
            firstOptionIds.add(Integer.valueOf(idCard));
        }

        public void addSecondOptionId(int idCard) {
            secondOptionIds.add(Integer.valueOf(idCard));
        }

        public ArrayList getFirstOptionIds() {
            return firstOptionIds;
        }

        public int getFirstOptionReplacedCardId() {
            return firstOptionReplacedCardId;
        }

        public int getSecondOptionReplacedCardId() {
            return secondOptionReplacedCardId;
        }

        public ArrayList getSecondOptionIds() {
            return secondOptionIds;
        }

        public int getFirstOptionJollyValue() {
            return firstOptionJollyValue;
        }

        public int getSecondOptionJollyValue() {
            return secondOptionJollyValue;
        }

        public void reset() {
            try {
                if (firstOptionIds == null) {
                    firstOptionIds = new ArrayList<>();
                }
                firstOptionIds.clear();
                if (secondOptionIds == null) {
                    secondOptionIds = new ArrayList<>();
                }
                secondOptionIds.clear();
                firstOptionJollyValue = 0;
                secondOptionJollyValue = 0;
                firstOptionReplacedCardId = -1;
                secondOptionReplacedCardId = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setFirstOptionReplacedCardId(int value) {
            firstOptionReplacedCardId = value;
        }

        public void setSecondOptionReplacedCardId(int value) {
            secondOptionReplacedCardId = value;
        }

        public void setFirstOptionJollyValue(int value) {
            firstOptionJollyValue = value;
        }

        public void setSecondOptionJollyValue(int value) {
            secondOptionJollyValue = value;
        }
    }

    /**
     * A group of cards laid as a run or a set. Card numbers encode suit and rank as 15 times the
     * suit block plus a rank of 1 to 13, jollies being 0 or negative, so the tests below work on
     * differences modulo 15. Each card's idGroupCard names the group's groupId. Row, position,
     * margins and visible sizes are set by the layout code in Board and OpenBoard and read by the
     * hit tests.
     */
    public static class GroupCard {
        /**
         * row is the layout row the group was placed in; position is its 1-based index in the
         * owning list when it was added.
         */
        public int row;
        public int position;
        public int leftMargin;
        public int topMargin;
        /**
         * Size of the area that accepts taps for the group. While rows overlap, groups not in the
         * last row get only rowHeight across, since the next row starts rowHeight further on.
         */
        public int widthVisible;
        public int heightVisible;
        public List cards = new ArrayList<>();
        public int groupId;

        public GroupCard(int groupId) {
            this.groupId = groupId;
        }

        /**
         * Ids come from a per-round counter that newRound resets, so groups get 1, 2, 3 and so on
         * in creation order. Board's edit methods treat a higher id in the same row as lying after
         * the group, which depends on this ordering.
         */
        public static GroupCard createGroupCard() {
            StateGame.getInstance().setIntegerValue("contatore_gruppo_di_carte_partita", StateGame.getInstance().getIntegerValue("contatore_gruppo_di_carte_partita").intValue() + 1);
            return new GroupCard(StateGame.getInstance().getIntegerValue("contatore_gruppo_di_carte_partita"));
        }

        /**
         * Null cards are ignored; otherwise the card is tagged with this group's id before it is
         * stored.
         */
        public void addCard(Card card) {
            if (card == null) {
                return;
            }
            card.setIdGroupCard(groupId);
            cards.add(card);
        }

        /**
         * A number of 0 or below counts as a jolly: 0 for one not yet given a value, negative for
         * one standing in for a card.
         */
        public boolean containsJolly() {
            try {
                if (cards == null || cards.size() == 0) {
                    return false;
                }
                for (int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
                    if (cards.get(cardIndex) != null && ((Card) cards.get(cardIndex)).getNumber() <= 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns the first jolly in list order; with two jollies in a group the second is never
         * returned.
         */
        public Card getJollyCard() {
            try {
                if (cards == null || cards.size() == 0) {
                    return null;
                }
                for (int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
                    if (cards.get(cardIndex) != null && ((Card) cards.get(cardIndex)).getNumber() <= 0) {
                        return (Card) cards.get(cardIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public List<Card> getCards() {
            return cards;
        }

        public int getHeightVisible() {
            return heightVisible;
        }

        /**
         * Returns null, not an empty list, for an empty group, so callers must test for null; null
         * slots are left out, so the size can be below the group's.
         */
        public List getCardIds() {
            if (cards != null && cards.size() != 0) {
                List list = new ArrayList<>(cards.size());
                try {
                    for (int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
                        if (cards.get(cardIndex) != null) {
                            list.add(Integer.valueOf(((Card) cards.get(cardIndex)).getIdCard()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }
            return null;
        }

        public int getGroupId() {
            return groupId;
        }

        /**
         * Builds a new list on each call, so callers may append to it, as hasValidGroup and
         * isValidSet do, without touching the group. Null slots are logged and left out; an empty
         * group gives null.
         */
        public List getNumbers() {
            if (cards != null && cards.size() != 0) {
                List list = new ArrayList<>(cards.size());
                try {
                    for (int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
                        if (cards.get(cardIndex) == null) {
                            DebugLog.debug("StateGameManager GroupCard getIntegerCardList id: " + getGroupId());
                            DebugLog.debug("StateGameManager GroupCard getIntegerCardList row: " + getRow());
                            DebugLog.debug("StateGameManager GroupCard getIntegerCardList position: " + getPosition());
                            DebugLog.debug("StateGameManager GroupCard getIntegerCardList card null index: " + cardIndex);
                        } else {
                            list.add(Integer.valueOf(((Card) cards.get(cardIndex)).getNumber()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }
            return null;
        }

        public int getLeftMargin() {
            return leftMargin;
        }

        public int getPosition() {
            return position;
        }

        public int getRow() {
            return row;
        }

        public int getTopMargin() {
            return topMargin;
        }

        public int getWidthVisible() {
            return widthVisible;
        }

        /**
         * The run test is tried first, so a group passing isRun is judged only as a run; a group
         * that is neither run nor set is invalid. partitaFinita is passed through unchanged.
         */
        public boolean isGroupValid(boolean partitaFinita) {
            try {
                if (isRun()) {
                    return isValidRun(partitaFinita);
                }
                if (isSet()) {
                    return isValidSet(partitaFinita);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * True for 1 to 4 cards whose neighbouring absolute numbers differ by a multiple of 15,
         * that is, the same rank in any block. Example: 5, 20, 50 passes (differences 15 and 30);
         * 5, 21 fails. A jolly numbered 0 next to 5 gives 5, not a multiple of 15, so it fails,
         * while -20 next to 5 passes. Null neighbours are not compared.
         */
        public boolean isSet() {
            try {
                if (cards == null || cards.size() == 0 || cards.size() > 4) {
                    return false;
                }
                for (int cardIndex = 0; cardIndex < cards.size() - 1; cardIndex++) {
                    if (cards.get(cardIndex) != null && cards.get(cardIndex + 1) != null
                            && Math.abs(Math.abs(((Card) cards.get(cardIndex + 1)).getNumber()) - Math.abs(((Card) cards.get(cardIndex)).getNumber())) % 15 != 0) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Returns true when nothing still off the table could change the set. For 4 cards with a
         * jolly: true when both cards carrying the jolly's value are on the table (position 4),
         * otherwise the GroupValidator and Board tests below decide. For fewer cards: false if a
         * card the jolly stands for, or a card completing the set, is still off the table. With no
         * jolly and partitaFinita set, a set under 4 is false at once.
         */
        public final boolean isValidSet(boolean partitaFinita) {
            try {
                if (cards.size() == 4) {
                    if (containsJolly()) {
                        // getTwoCardsByNumber returns the first two cards with that number, so
                        // both must be on the table for the jolly to count as settled.
                        Card[] twins = StateGame.getInstance().getTwoCardsByNumber(Math.abs(getJollyCard().getNumber()));
                        boolean trovata = false;
                        for (int i = 0; !trovata && i < twins.length; i++) {
                            Card card = twins[i];
                            if (card != null && card.getPosition() != 4) {
                                trovata = true;
                            }
                        }
                        if (!trovata) {
                            return true;
                        }
                        // The jolly's value is made positive and a 0 appended before
                        // GroupValidator judges the numbers; a valid answer makes the set
                        // unsettled, otherwise it counts as settled only when no table group
                        // passes hasValidGroup.
                        List list = getNumbers();
                        for (int cardIndex = 0; cardIndex < list.size(); cardIndex++) {
                            if (((Integer) list.get(cardIndex)).intValue() < 0) {
                                list.set(cardIndex, Math.abs(((Integer) list.get(cardIndex)).intValue()));
                                break;
                            }
                        }
                        list.add(Integer.valueOf(0));
                        if (GroupValidator.getInstance().isValid(list)) {
                            return false;
                        }
                        return !Board.getInstance().hasValidGroup();
                    }
                    return true;
                }
                if (containsJolly()) {
                    Card[] twins = StateGame.getInstance().getTwoCardsByNumber(Math.abs(getJollyCard().getNumber()));
                    for (int i = 0; i < twins.length; i++) {
                        Card card = twins[i];
                        if (card != null && card.getPosition() != 4) {
                            return false;
                        }
                    }
                } else if (partitaFinita) {
                    return false;
                }
                // Finds the number that would complete the set. The first gap larger than 15
                // yields previous + 15; with no gap, the result is the last card + 15, or the first
                // card - 15 past the last suit. Examples: 3, 18, 48 gives 33, 3, 18, 33 gives 48
                // and 18, 33, 48 gives 3.
                List list = getNumbers();
                int numberMissing = 0;
                for (int cardIndex = 1; cardIndex < list.size(); cardIndex++) {
                    int abs = Math.abs(((Integer) list.get(cardIndex)).intValue());
                    int previous = cardIndex - 1;
                    numberMissing = abs - Math.abs(((Integer) list.get(previous)).intValue());
                    if (Math.abs(numberMissing) > 15) {
                        numberMissing = Math.abs(((Integer) list.get(previous)).intValue()) + 15;
                        break;
                    }
                    if (cardIndex == list.size() - 1) {
                        numberMissing = Math.abs(((Integer) list.get(cardIndex)).intValue()) + 15;
                        if (numberMissing >= 60) {
                            numberMissing = Math.abs(((Integer) list.get(0)).intValue()) - 15;
                        }
                    }
                }
                // If either card carrying the missing number is still off the table, the set could
                // still grow, so it is not settled.
                Card[] twins = StateGame.getInstance().getTwoCardsByNumber(numberMissing);
                for (int i = 0; i < twins.length; i++) {
                    Card card = twins[i];
                    if (card != null && card.getPosition() != 4) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Compares by card ids, ignoring order: same size, and every card of this group found
         * among the other's ids. Example: ids 4, 9, 30 match 30, 4, 9. A null card in this group
         * gives false.
         */
        public boolean isSameCardsAs(GroupCard otherGroup) {
            try {
                if (otherGroup == null || otherGroup.getCards() == null || otherGroup.getCards().size() == 0) {
                    return false;
                }
                List list = otherGroup.getCardIds();
                if (list == null || list.size() == 0 || list.size() != cards.size()) {
                    return false;
                }
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i) == null) {
                        return false;
                    }
                    if (!list.contains(((Card) cards.get(i)).getIdCard())) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * True for at least 3 cards whose neighbouring absolute numbers differ by 1 modulo 15.
         * Example: 3, 4, 5 passes; 12, 13, 14 passes as well; a jolly at -5 between 4 and 6
         * passes; a jolly at 0 next to 4 fails, since 4 modulo 15 is not 1. A difference of 16
         * also leaves 1, so 3 followed by 19 passes too.
         */
        public boolean isRun() {
            try {
                if (cards == null || cards.size() == 0 || cards.size() < 3) {
                    return false;
                }
                for (int cardIndex = 0; cardIndex < cards.size() - 1; cardIndex++) {
                    if (cards.get(cardIndex) != null && cards.get(cardIndex + 1) != null
                            && Math.abs(Math.abs(((Card) cards.get(cardIndex + 1)).getNumber()) - Math.abs(((Card) cards.get(cardIndex)).getNumber())) % 15 != 1) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Like isValidSet but for runs: a 13-card run is judged as a 4-card set is, and a shorter
         * run is settled only when the cards that could extend it at either end, and any card its
         * jolly stands for, are already on the table. With no jolly and partitaFinita set, a short
         * run is false at once.
         */
        public final boolean isValidRun(boolean partitaFinita) {
            try {
                if (cards.size() == 13) {
                    if (containsJolly()) {
                        Card[] twins = StateGame.getInstance().getTwoCardsByNumber(Math.abs(getJollyCard().getNumber()));
                        boolean trovata = false;
                        for (int i = 0; !trovata && i < twins.length; i++) {
                            Card card = twins[i];
                            if (card != null && card.getPosition() != 4) {
                                trovata = true;
                            }
                        }
                        if (!trovata) {
                            return true;
                        }
                        List list = getNumbers();
                        for (int cardIndex = 0; cardIndex < list.size(); cardIndex++) {
                            if (((Integer) list.get(cardIndex)).intValue() < 0) {
                                list.set(cardIndex, Math.abs(((Integer) list.get(cardIndex)).intValue()));
                                break;
                            }
                        }
                        list.add(Integer.valueOf(0));
                        if (GroupValidator.getInstance().isValid(list)) {
                            return false;
                        }
                        return !Board.getInstance().hasValidGroup();
                    }
                    return true;
                }
                if (containsJolly()) {
                    Card[] twins = StateGame.getInstance().getTwoCardsByNumber(Math.abs(getJollyCard().getNumber()));
                    for (int i = 0; i < twins.length; i++) {
                        Card card = twins[i];
                        if (card != null && card.getPosition() != 4) {
                            return false;
                        }
                    }
                } else if (partitaFinita) {
                    return false;
                }
                if (cards.get(0) == null) {
                    return false;
                }
                if (cards.get(cards.size() - 1) == null) {
                    return false;
                }
                int numberStart = Math.abs(((Card) cards.get(0)).getNumber());
                int numberEnd = Math.abs(((Card) cards.get(cards.size() - 1)).getNumber());
                // Lower end: the card below the start is checked unless the start has rank 1, or
                // rank 2 when the run ends at a remainder of 14. Example: a run 4 to 6 checks
                // number 3; a run 2 to 14 checks nothing below.
                if (numberStart % 15 > (numberEnd % 15 == 14 ? 2 : 1)) {
                    Card[] twins = StateGame.getInstance().getTwoCardsByNumber(numberStart - 1);
                    for (int i = 0; i < twins.length; i++) {
                        Card card = twins[i];
                        if (card != null && card.getPosition() != 4) {
                            return false;
                        }
                    }
                }
                // Upper end: the card above the end is checked unless the end has rank 13 or more,
                // or rank 12 when the run starts at rank 1. Example: 4 to 6 checks 7; 1 to 12
                // checks nothing above; 2 to 12 checks 13.
                if (numberEnd % 15 < (numberStart % 15 == 1 ? 12 : 13)) {
                    Card[] twins = StateGame.getInstance().getTwoCardsByNumber(numberEnd + 1);
                    for (int i = 0; i < twins.length; i++) {
                        Card card = twins[i];
                        if (card != null && card.getPosition() != 4) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public void setHeightVisible(int heightVisible) {
            this.heightVisible = heightVisible;
        }

        public void setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setTopMargin(int topMargin) {
            this.topMargin = topMargin;
        }

        public void setWidthVisible(int widthVisible) {
            this.widthVisible = widthVisible;
        }
    }

    /**
     * The table: the laid groups in order, and a cursor, leftMarginPosition and topMarginPosition,
     * where the next group goes. In portrait groups flow right and rows step down; in landscape
     * groups flow down and rows step towards smaller x, starting from the right. rowHeight is the
     * distance between rows; when it falls below a group's full size getDimension(3) the rows
     * overlap, and the edit methods then log a redraw for every group.
     */
    public static class Board {
        public static Board instance;
        /**
         * Starts larger than one group, so rows stay apart until createNewRow compresses them.
         */
        public int rowHeight = BoardGraphicManager.getDimension(3) + BoardGraphicManager.getDimension(4);
        public List groupCards = new ArrayList<>();
        /**
         * Landscape starts at the right edge of the area, less rowSpacing, because rows step
         * leftwards; portrait starts at the area's left edge.
         */
        public int leftMarginPosition = BoardGraphicManager.portrait ? BoardGraphicManager.getPositionX(7, -1, -1)
                : BoardGraphicManager.getPositionX(7, -1, -1) + BoardGraphicManager.getOffset(0) - BoardGraphicManager.rowSpacing;
        public int topMarginPosition = BoardGraphicManager.getPositionY(7, -1, -1);
        /**
         * Row the cursor is in, counting from 0.
         */
        public int rowCounter = 0;
        public int spareCounter = 0;
        public CardComparator cardComparator = new CardComparator();
        public GroupCardComparator groupComparator = new GroupCardComparator();
        public DescendingGroupComparator layoutHelper = new DescendingGroupComparator();

        public static synchronized Board getInstance() {
            if (instance == null) {
                instance = new Board();
            }
            return instance;
        }

        /**
         * Refuses null or empty groups; otherwise places the group with the layout for the current
         * orientation. sorgente is not passed on.
         */
        public boolean addGroupCard(GroupCard groupCard, String sorgente) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0) {
                if (BoardGraphicManager.portrait) {
                    return addGroupCardVertical(groupCard);
                }
                return addGroupCardHorizontal(groupCard);
            }
            return false;
        }

        /**
         * Landscape placement. Refuses a group whose card ids are already on the table. Otherwise
         * it may first spread the rows for bottom's first opening, starts a new row when the group
         * does not fit before the area's bottom edge, compresses the rows if that row leaves the
         * area, then lays the sorted cards down the row and advances the cursor. Returns true once
         * past the duplicate check.
         */
        public boolean addGroupCardHorizontal(GroupCard groupCard) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0) {
                DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale groupCard list card number: " + groupCard.getNumbers());
                try {
                    if (isGroupCardInBoard(groupCard)) {
                        return false;
                    }
                    // While bottom has not opened, createNewRow keeps getDimension(1) of the area
                    // free, which can squeeze the rows. On bottom's first group the rows are
                    // spread to full spacing, or as far as rowCounter rows plus one group allow,
                    // and reorderRows moves the existing rows; the opening is then marked as done.
                    if (StateGame.getInstance().getIntegerValue("giocatore_di_turno").intValue() == 2) {
                        if (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata") && rowHeight < BoardGraphicManager.getDimension(3)) {
                            DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale apertura con carte accavallate");
                            rowHeight = BoardGraphicManager.getDimension(3) + BoardGraphicManager.getDimension(4);
                            DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale apertura con carte accavallate heightRowTable: " + rowHeight);
                            if (rowHeight * rowCounter + BoardGraphicManager.getDimension(3) > BoardGraphicManager.getOffset(0)) {
                                // Example: area 900, rowSpacing 20, group size 120, full spacing
                                // 140. With 4 rows, 4 times 140 plus 120 is 680 and fits; with 7
                                // rows 1100 does not, so rowHeight becomes (900 - 20 - 120) / 7 =
                                // 108.
                                rowHeight = (BoardGraphicManager.getOffset(0) - BoardGraphicManager.rowSpacing - BoardGraphicManager.getDimension(3)) / rowCounter;
                            }
                            DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale apertura con carte accavallate heightRowTable: " + rowHeight);
                            // Cursor set to row 1's position before reorderRows, which steps it
                            // onward at each row change.
                            leftMarginPosition = BoardGraphicManager.getPositionX(7, -1, -1) + BoardGraphicManager.getOffset(0) - BoardGraphicManager.rowSpacing - rowHeight;
                            reorderRows();
                        }
                        if (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata")) {
                            StateGame.getInstance().setBooleanValue("apertura_bottom_effettuata", Boolean.TRUE);
                        }
                    }
                    // Length along the row: one getOffset(4) step per card plus a trailing gap of
                    // getOffset(3), the same amount the cursor advances by below.
                    int groupCardWidth = groupCard.getCards().size() * BoardGraphicManager.getOffset(4) + BoardGraphicManager.getOffset(3);
                    // Overflow example: with the area starting at y 100 and 600 long, the cursor
                    // at 580 and a group of 3 cards at 30 each plus 20, 580 + 110 passes 700, so
                    // the group starts a new row.
                    if (topMarginPosition + groupCardWidth > BoardGraphicManager.getPositionY(7, -1, -1) + BoardGraphicManager.getDimension(0)) {
                        leftMarginPosition -= rowHeight;
                        topMarginPosition = BoardGraphicManager.getPositionY(7, -1, -1);
                        rowCounter++;
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale heightRowTable: " + rowHeight);
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale leftMarginPosition: " + leftMarginPosition);
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale topMarginPosition: " + topMarginPosition);
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale CARD_ON_THE_TABLE_SIZE: " + BoardGraphicManager.getDimension(3));
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale TAVOLO_LAYOUT: " + BoardGraphicManager.getPositionX(7, -1, -1));
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale rowCounter: " + rowCounter);
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale height center: " + BoardGraphicManager.getDimension(0));
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale heightRowTable: " + rowHeight);
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale APERTURA_BOTTOM_EFFETTUATA: " + StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata"));
                        DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale APERTURA_TABLE: " + BoardGraphicManager.getDimension(1));
                        // If the new row's far side would pass the area's left edge, plus the
                        // reserved opening width while bottom has not opened, all rows are
                        // compressed.
                        if (leftMarginPosition - BoardGraphicManager.getDimension(3) < BoardGraphicManager.getPositionX(7, -1, -1)
                                + (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata").booleanValue() ? BoardGraphicManager.getDimension(1) : 0)) {
                            createNewRow();
                        }
                    }
                    // Sorting fixes the card order before positions are assigned, so the drawing
                    // follows CardComparator's order.
                    Collections.sort(groupCard.getCards(), cardComparator);
                    groupCard.setLeftMargin(leftMarginPosition);
                    groupCard.setTopMargin(topMarginPosition);
                    for (int i = 0; i < groupCard.getCards().size(); i++) {
                        Card card = groupCard.getCards().get(i);
                        if (card == null) {
                            DebugLog.debug("StateGameManager Board addGroupCardTavoloOrizzontale card == null: " + i);
                        } else {
                            card.setLeftMargin(leftMarginPosition);
                            card.setTopMargin(topMarginPosition);
                            // Position 4 marks the card as on the table, the code isValidSet,
                            // isValidRun and hasUnresolvedJolly test for.
                            card.setPosition((byte) 4);
                            card.setIdGroupCard(groupCard.getGroupId());
                            topMarginPosition += BoardGraphicManager.getOffset(4);
                        }
                    }
                    // Gap after the group, so the next group starts clear of it.
                    topMarginPosition += BoardGraphicManager.getOffset(3);
                    groupCards.add(groupCard);
                    groupCard.setRow(rowCounter);
                    // The group's 1-based index in groupCards.
                    groupCard.setPosition(groupCards.size());
                    // Across the row the group spans one full group size; along it, all cards but
                    // the last show only one getOffset(4) step, so the tap length is n - 1 steps
                    // plus the final getOffset(3). Example: 3 cards with a step of 30 and a gap of
                    // 20 give 80.
                    groupCard.setWidthVisible(BoardGraphicManager.getDimension(3));
                    groupCard.setHeightVisible(BoardGraphicManager.getOffset(4) * (groupCard.getCards().size() - 1) + BoardGraphicManager.getOffset(3));
                } catch (Exception e) {
                    DebugLog.debug("Exception StateGameManager Board addGroupCardTavoloOrizzontale(GroupCard): " + e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        /**
         * Portrait counterpart of addGroupCardHorizontal: groups flow right along a row, a full
         * row moves the cursor down by rowHeight, and the tap area's width lies along the row
         * while its height is the full group size.
         */
        public boolean addGroupCardVertical(GroupCard groupCard) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0) {
                DebugLog.debug("StateGameManager Board addGroupCardTavoloVerticale groupCard list card number: " + groupCard.getNumbers());
                try {
                    if (isGroupCardInBoard(groupCard)) {
                        return false;
                    }
                    if (StateGame.getInstance().getIntegerValue("giocatore_di_turno").intValue() == 2) {
                        if (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata") && rowHeight < BoardGraphicManager.getDimension(3)) {
                            rowHeight = BoardGraphicManager.getDimension(3) + BoardGraphicManager.getDimension(4);
                            // Same cap as in landscape without rowSpacing: rows shrink to
                            // (getDimension(0) - getDimension(3)) / rowCounter when rowCounter
                            // rows plus a group exceed the area height. The cursor is set to row 1
                            // before reorderRows, which advances it as rows change.
                            if (rowHeight * rowCounter + BoardGraphicManager.getDimension(3) > BoardGraphicManager.getDimension(0)) {
                                rowHeight = (BoardGraphicManager.getDimension(0) - BoardGraphicManager.getDimension(3)) / rowCounter;
                            }
                            topMarginPosition = BoardGraphicManager.getPositionY(7, -1, -1) + rowHeight;
                            reorderRows();
                        }
                        if (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata")) {
                            StateGame.getInstance().setBooleanValue("apertura_bottom_effettuata", Boolean.TRUE);
                        }
                    }
                    int groupCardWidth = groupCard.getCards().size() * BoardGraphicManager.getOffset(4) + BoardGraphicManager.getOffset(3);
                    if (leftMarginPosition + groupCardWidth > BoardGraphicManager.getPositionX(7, -1, -1) + BoardGraphicManager.getOffset(0)) {
                        // Portrait wrap: back to the area's left edge and one rowHeight down.
                        leftMarginPosition = BoardGraphicManager.getPositionX(7, -1, -1);
                        topMarginPosition += rowHeight;
                        rowCounter++;
                        // Compression check: the new row's bottom must stay above the area's lower
                        // edge, less the reserved opening height while bottom has not opened.
                        if (topMarginPosition + BoardGraphicManager.getDimension(3) > BoardGraphicManager.getPositionY(7, -1, -1) + BoardGraphicManager.getDimension(0)
                                - (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata").booleanValue() ? BoardGraphicManager.getDimension(1) : 0)) {
                            createNewRow();
                        }
                    }
                    Collections.sort(groupCard.getCards(), cardComparator);
                    groupCard.setLeftMargin(leftMarginPosition);
                    groupCard.setTopMargin(topMarginPosition);
                    for (int i = 0; i < groupCard.getCards().size(); i++) {
                        Card card = groupCard.getCards().get(i);
                        if (card == null) {
                            DebugLog.debug("StateGameManager Board addGroupCardTavoloVerticale card == null: " + i);
                        } else {
                            card.setLeftMargin(leftMarginPosition);
                            card.setTopMargin(topMarginPosition);
                            card.setPosition((byte) 4);
                            card.setIdGroupCard(groupCard.getGroupId());
                            leftMarginPosition += BoardGraphicManager.getOffset(4);
                        }
                    }
                    leftMarginPosition += BoardGraphicManager.getOffset(3);
                    groupCards.add(groupCard);
                    groupCard.setRow(rowCounter);
                    groupCard.setPosition(groupCards.size());
                    groupCard.setWidthVisible(BoardGraphicManager.getOffset(4) * (groupCard.getCards().size() - 1) + BoardGraphicManager.getOffset(3));
                    groupCard.setHeightVisible(BoardGraphicManager.getDimension(3));
                } catch (Exception e) {
                    DebugLog.debug("Exception StateGameManager Board addGroupCardTavoloVerticale(GroupCard): " + e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        /**
         * Compresses the rows so that rowCounter rows plus one full group fit in the area, leaving
         * getDimension(1) free while bottom has not opened, and never spacing them wider than one
         * group. The cursor goes back to row 1; with more rows, reorderRows moves the existing
         * groups and the cursor steps one more row for the group about to be placed. rowCounter
         * must be above 0; both add methods increment it before calling.
         */
        public final void createNewRow() {
            DebugLog.debug("StateGameManager Board createNewRow");
            try {
                DebugLog.debug("StateGameManager Board createNewRow topMarginPosition: " + topMarginPosition);
                DebugLog.debug("StateGameManager Board createNewRow CARD_ON_THE_TABLE_SIZE: " + BoardGraphicManager.getDimension(3));
                DebugLog.debug("StateGameManager Board createNewRow TAVOLO_LAYOUT: " + BoardGraphicManager.getPositionY(7, -1, -1));
                DebugLog.debug("StateGameManager Board createNewRow rowCounter: " + rowCounter);
                DebugLog.debug("StateGameManager Board createNewRow height center: " + BoardGraphicManager.getDimension(0));
                DebugLog.debug("StateGameManager Board createNewRow heightRowTable: " + rowHeight);
                if (BoardGraphicManager.portrait) {
                    // Example (portrait, bottom opened): area 600, group 120, 6 rows gives (600 -
                    // 120) / 6 = 80, so each row overlaps the next by 40; with 3 rows the result
                    // 160 is capped at 120.
                    rowHeight = (BoardGraphicManager.getDimension(0)
                            - (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata").booleanValue() ? BoardGraphicManager.getDimension(1) : 0)
                            - BoardGraphicManager.getDimension(3)) / rowCounter;
                } else {
                    rowHeight = (BoardGraphicManager.getOffset(0) - BoardGraphicManager.rowSpacing
                            - (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata").booleanValue() ? BoardGraphicManager.getDimension(1) : 0)
                            - BoardGraphicManager.getDimension(3)) / rowCounter;
                }
                if (rowHeight > BoardGraphicManager.getDimension(3)) {
                    rowHeight = BoardGraphicManager.getDimension(3);
                }
                DebugLog.debug("StateGameManager Board createNewRow heightRowTable new: " + rowHeight);
                if (BoardGraphicManager.portrait) {
                    topMarginPosition = BoardGraphicManager.getPositionY(7, -1, -1) + rowHeight;
                } else {
                    leftMarginPosition = BoardGraphicManager.getPositionX(7, -1, -1) + BoardGraphicManager.getOffset(0) - BoardGraphicManager.rowSpacing - rowHeight;
                }
                DebugLog.debug("StateGameManager Board createNewRow topMarginPosition new: " + topMarginPosition);
                // With a single row nothing needs moving: the cursor already sits at row 1, where
                // the new group goes.
                if (rowCounter == 1) {
                    return;
                }
                reorderRows();
                if (BoardGraphicManager.portrait) {
                    topMarginPosition += rowHeight;
                } else {
                    leftMarginPosition -= rowHeight;
                }
            } catch (Exception e) {
                DebugLog.debug("Exception StateGameManager Board createNewRow: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Adds cardList to an existing group and relays the affected groups. Portrait uses
         * editGroupCardHorizontal and landscape editGroupCardVertical, the reverse of how the add
         * methods are named. Nothing happens for an empty group or list.
         */
        public void editGroupCard(GroupCard groupCard, List cardList, GameAction gameAction) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0 && cardList != null && cardList.size() != 0) {
                if (BoardGraphicManager.portrait) {
                    editGroupCardHorizontal(groupCard, cardList, gameAction);
                } else {
                    editGroupCardVertical(groupCard, cardList, gameAction);
                }
            }
        }

        /**
         * Landscape edit. It first measures the group's row; if the added cards still fit, only
         * that row is relaid from the group onward and redraws are logged. If not, the group and
         * every later group are reflowed across rows from the group's start, rows are compressed
         * when the last one leaves the area, and redraws are logged for moved groups, or for all
         * groups while rows overlap.
         */
        public void editGroupCardVertical(GroupCard groupCard, List cardList, GameAction gameAction) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0 && cardList != null && cardList.size() != 0) {
                try {
                    int spaceLine = 0;
                    // Sums the length of every group in the target's row. The scan stops at the
                    // first group of a later row, so groupCards must be in row order.
                    for (int i = 0; i < groupCards.size(); i++) {
                        GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                        if (groupCardTemp != null && groupCardTemp.getRow() >= groupCard.getRow()) {
                            if (groupCardTemp.getRow() > groupCard.getRow()) {
                                break;
                            }
                            if (groupCard.getRow() == groupCardTemp.getRow()) {
                                spaceLine += groupCardTemp.getCards().size() * BoardGraphicManager.getOffset(4) + BoardGraphicManager.getOffset(3);
                            }
                        }
                    }
                    // Example: row length 600, the row's groups already take 480, two more cards
                    // at 30 add 60: 540 fits, so the row is relaid in place.
                    if (spaceLine + cardList.size() * BoardGraphicManager.getOffset(4) <= BoardGraphicManager.getDimension(0)) {
                        int leftMargin = groupCard.getCards().get(0).getLeftMargin();
                        int topMargin = groupCard.getCards().get(0).getTopMargin();
                        List groupCardsTemp = new ArrayList<>();
                        for (int i = 0; i < groupCards.size(); i++) {
                            GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                            if (groupCardTemp != null && groupCardTemp.getRow() >= groupCard.getRow()) {
                                if (groupCardTemp.getRow() > groupCard.getRow()) {
                                    break;
                                }
                                // Groups before the target in the row keep their place; the target
                                // and those with a higher id are relaid from the target's first
                                // card, which needs ids to rise along the row.
                                if (groupCardTemp.getGroupId() >= groupCard.getGroupId()) {
                                    if (groupCardTemp.getGroupId() == groupCard.getGroupId()) {
                                        groupCardTemp.getCards().addAll(cardList);
                                        for (int c = 0; c < cardList.size(); c++) {
                                            if (cardList.get(c) != null) {
                                                ((Card) cardList.get(c)).setIdGroupCard(groupCardTemp.getGroupId());
                                            }
                                        }
                                        Collections.sort(groupCardTemp.getCards(), cardComparator);
                                        DebugLog.debug("StateGameManager editGroupCard stessa riga groupCard list number card: " + groupCardTemp.getNumbers());
                                    }
                                    groupCardTemp.setLeftMargin(leftMargin);
                                    groupCardTemp.setTopMargin(topMargin);
                                    for (int c = 0; c < groupCardTemp.getCards().size(); c++) {
                                        Card card = groupCardTemp.getCards().get(c);
                                        if (card != null) {
                                            card.setLeftMargin(leftMargin);
                                            card.setTopMargin(topMargin);
                                            card.setPosition((byte) 4);
                                            topMargin += BoardGraphicManager.getOffset(4);
                                        }
                                    }
                                    topMargin += BoardGraphicManager.getOffset(3);
                                    // A group not in the last row shows only rowHeight across
                                    // while rows overlap, because the next row starts rowHeight
                                    // further on; the last row, or any row at full spacing, shows
                                    // the whole group.
                                    groupCardTemp.setWidthVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                                    groupCardTemp.setHeightVisible(BoardGraphicManager.getOffset(4) * (groupCardTemp.getCards().size() - 1) + BoardGraphicManager.getOffset(3));
                                    groupCardsTemp.add(groupCardTemp);
                                }
                            }
                        }
                        List groupCardsOnTableRedraw = new ArrayList<>();
                        DebugLog.debug("StateGameManager editGroupCard spazio suff. heightRowTable: " + rowHeight);
                        DebugLog.debug("StateGameManager editGroupCard spazio suff. CARD_ON_THE_TABLE_SIZE: " + BoardGraphicManager.getDimension(3));
                        // With overlapping rows every group gets a redraw action; at full spacing
                        // only the relaid groups do.
                        if (rowHeight < BoardGraphicManager.getDimension(3)) {
                            groupCardsOnTableRedraw.addAll(groupCards);
                        } else {
                            groupCardsOnTableRedraw.addAll(groupCardsTemp);
                        }
                        for (int redrawIndex = 0; redrawIndex < groupCardsOnTableRedraw.size(); redrawIndex++) {
                            GroupCard groupCardRedraw = (GroupCard) groupCardsOnTableRedraw.get(redrawIndex);
                            if (groupCardRedraw != null && groupCardRedraw.getCards() != null && groupCardRedraw.getCards().size() != 0) {
                                GameAction redrawAction = GameAction.createAction();
                                redrawAction.setPlayerPosition(StateGame.getInstance().getIntegerValue("giocatore_di_turno").byteValue());
                                redrawAction.setActionType(8);
                                redrawAction.setGroupCard(groupCardRedraw);
                                TurnLog.getInstance().addAction(redrawAction);
                            }
                        }
                        // If the cursor sat in this row behind the row's new end, it moves to that
                        // end, so the next group does not land on the grown row.
                        if (topMarginPosition < topMargin && leftMarginPosition == leftMargin) {
                            topMarginPosition = topMargin;
                        }
                        return;
                    }
                    // Reflow path: cursor and rowCounter go back to the target group, and every
                    // later group is laid again, wrapping to a new row whenever it does not fit.
                    // After the loop cursor and rowCounter describe the end of the last group.
                    leftMarginPosition = groupCard.getCards().get(0).getLeftMargin();
                    topMarginPosition = groupCard.getCards().get(0).getTopMargin();
                    rowCounter = groupCard.getRow();
                    List groupCardsTemp = new ArrayList<>();
                    for (int i = 0; i < groupCards.size(); i++) {
                        GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                        // Unlike the fit path, later rows are included too, because the added
                        // cards can push groups onto following rows.
                        if (groupCardTemp != null && groupCardTemp.getRow() >= groupCard.getRow() && groupCardTemp.getGroupId() >= groupCard.getGroupId()) {
                            if (groupCardTemp.getGroupId() == groupCard.getGroupId()) {
                                groupCardTemp.getCards().addAll(cardList);
                                for (int c = 0; c < cardList.size(); c++) {
                                    if (cardList.get(c) != null) {
                                        ((Card) cardList.get(c)).setIdGroupCard(groupCardTemp.getGroupId());
                                    }
                                }
                                Collections.sort(groupCardTemp.getCards(), cardComparator);
                            }
                            int groupWidth = groupCardTemp.getCards().size() * BoardGraphicManager.getOffset(4) + BoardGraphicManager.getOffset(3);
                            // Wrap when the group would pass the area's bottom edge: one row to
                            // the left and back to the top.
                            if (topMarginPosition + groupWidth > BoardGraphicManager.getPositionY(7, -1, -1) + BoardGraphicManager.getDimension(0)) {
                                leftMarginPosition -= rowHeight;
                                topMarginPosition = BoardGraphicManager.getPositionY(7, -1, -1);
                                rowCounter++;
                            }
                            groupCardTemp.setRow(rowCounter);
                            groupCardTemp.setLeftMargin(leftMarginPosition);
                            groupCardTemp.setTopMargin(topMarginPosition);
                            // Only groups whose cards actually changed place are collected for
                            // redraw.
                            boolean moved = false;
                            for (int c = 0; c < groupCardTemp.getCards().size(); c++) {
                                Card card = groupCardTemp.getCards().get(c);
                                if (card != null) {
                                    if (card.getLeftMargin() != leftMarginPosition || card.getTopMargin() != topMarginPosition) {
                                        card.setLeftMargin(leftMarginPosition);
                                        card.setTopMargin(topMarginPosition);
                                        card.setPosition((byte) 4);
                                        moved = true;
                                    }
                                    topMarginPosition += BoardGraphicManager.getOffset(4);
                                }
                            }
                            topMarginPosition += BoardGraphicManager.getOffset(3);
                            groupCardTemp.setWidthVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                            groupCardTemp.setHeightVisible(BoardGraphicManager.getOffset(4) * (groupCardTemp.getCards().size() - 1) + BoardGraphicManager.getOffset(3));
                            if (moved) {
                                groupCardsTemp.add(groupCardTemp);
                            }
                        }
                    }
                    // When the reflow pushed the last row past the left edge, plus the reserved
                    // opening width before bottom opens, rowHeight is recomputed as in
                    // createNewRow but without the cap at one group size, and every row after row
                    // 0 is moved; those groups join the redraw list unless already in it.
                    if (leftMarginPosition + BoardGraphicManager.getOffset(3)
                            < BoardGraphicManager.getPositionX(7, -1, -1) + (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata").booleanValue() ? BoardGraphicManager.getDimension(1) : 0)) {
                        rowHeight = (BoardGraphicManager.getOffset(0) - BoardGraphicManager.rowSpacing - (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata").booleanValue() ? BoardGraphicManager.getDimension(1) : 0)
                                - BoardGraphicManager.getDimension(3)) / rowCounter;
                        leftMarginPosition = BoardGraphicManager.getPositionX(7, -1, -1) + BoardGraphicManager.getOffset(0) - BoardGraphicManager.rowSpacing - rowHeight;
                        int count = 1;
                        // count starts at 1 as in reorderRows, so row 1 keeps the recomputed start
                        // and each later row steps one rowHeight further left.
                        for (int i = 0; i < groupCards.size(); i++) {
                            GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                            if (groupCardTemp != null) {
                                DebugLog.debug("StateGameManager Board createNewRow topMarginPosition groupCardTemp.getRow(): " + groupCardTemp.getRow());
                                DebugLog.debug("StateGameManager Board createNewRow topMarginPosition groupCardTemp.getId(): " + groupCardTemp.getGroupId());
                                DebugLog.debug("StateGameManager Board createNewRow topMarginPosition groupCardTemp.getIntegerCardList(): " + groupCardTemp.getNumbers());
                            }
                            if (groupCardTemp != null) {
                                if (groupCardTemp.getRow() == 0) {
                                    groupCardTemp.setWidthVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                                } else {
                                    if (count != groupCardTemp.getRow()) {
                                        count = groupCardTemp.getRow();
                                        leftMarginPosition -= rowHeight;
                                    }
                                    groupCardTemp.setLeftMargin(leftMarginPosition);
                                    for (int c = 0; c < groupCardTemp.getCards().size(); c++) {
                                        Card card = groupCardTemp.getCards().get(c);
                                        if (card != null) {
                                            card.setLeftMargin(leftMarginPosition);
                                        }
                                    }
                                    groupCardTemp.setWidthVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                                    boolean found = false;
                                    for (int n = 0; !found && n < groupCardsTemp.size(); n++) {
                                        GroupCard candidate = (GroupCard) groupCardsTemp.get(n);
                                        if (candidate != null && candidate.getCards() != null && candidate.getCards().size() != 0 && candidate.getGroupId() == groupCardTemp.getGroupId()) {
                                            found = true;
                                        }
                                    }
                                    if (!found) {
                                        groupCardsTemp.add(groupCardTemp);
                                    }
                                }
                            }
                        }
                    }
                    List groupCardsOnTableRedraw = new ArrayList<>();
                    // At full spacing the redraw list is sorted with GroupCardComparator before
                    // the actions are logged.
                    if (rowHeight < BoardGraphicManager.getDimension(3)) {
                        groupCardsOnTableRedraw.addAll(groupCards);
                    } else {
                        groupCardsOnTableRedraw.addAll(groupCardsTemp);
                        Collections.sort(groupCardsOnTableRedraw, groupComparator);
                    }
                    for (int redrawIndex = 0; redrawIndex < groupCardsOnTableRedraw.size(); redrawIndex++) {
                        GroupCard groupCardRedraw = (GroupCard) groupCardsOnTableRedraw.get(redrawIndex);
                        if (groupCardRedraw != null && groupCardRedraw.getCards() != null && groupCardRedraw.getCards().size() != 0) {
                            GameAction redrawAction = GameAction.createAction();
                            redrawAction.setPlayerPosition(StateGame.getInstance().getIntegerValue("giocatore_di_turno").byteValue());
                            redrawAction.setActionType(8);
                            redrawAction.setGroupCard(groupCardRedraw);
                            TurnLog.getInstance().addAction(redrawAction);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.debug("Exception StateGameManager Board editGroupCard(GroupCard, List<Card>): " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Portrait counterpart of editGroupCardVertical: the same two paths with the axes swapped,
         * cards advancing along x and rows stepping down by rowHeight.
         */
        public void editGroupCardHorizontal(GroupCard groupCard, List cardList, GameAction gameAction) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0 && cardList != null && cardList.size() != 0) {
                try {
                    int spaceLine = 0;
                    for (int i = 0; i < groupCards.size(); i++) {
                        GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                        if (groupCardTemp != null && groupCardTemp.getRow() >= groupCard.getRow()) {
                            if (groupCardTemp.getRow() > groupCard.getRow()) {
                                break;
                            }
                            if (groupCard.getRow() == groupCardTemp.getRow()) {
                                spaceLine += groupCardTemp.getCards().size() * BoardGraphicManager.getOffset(4) + BoardGraphicManager.getOffset(3);
                            }
                        }
                    }
                    // Fit test against getOffset(0), the same width at which addGroupCardVertical
                    // wraps.
                    if (spaceLine + cardList.size() * BoardGraphicManager.getOffset(4) <= BoardGraphicManager.getOffset(0)) {
                        int leftMargin = groupCard.getCards().get(0).getLeftMargin();
                        int topMargin = groupCard.getCards().get(0).getTopMargin();
                        List groupCardsTemp = new ArrayList<>();
                        for (int i = 0; i < groupCards.size(); i++) {
                            GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                            if (groupCardTemp != null && groupCardTemp.getRow() >= groupCard.getRow()) {
                                if (groupCardTemp.getRow() > groupCard.getRow()) {
                                    break;
                                }
                                if (groupCardTemp.getGroupId() >= groupCard.getGroupId()) {
                                    if (groupCardTemp.getGroupId() == groupCard.getGroupId()) {
                                        groupCardTemp.getCards().addAll(cardList);
                                        for (int c = 0; c < cardList.size(); c++) {
                                            if (cardList.get(c) != null) {
                                                ((Card) cardList.get(c)).setIdGroupCard(groupCardTemp.getGroupId());
                                            }
                                        }
                                        Collections.sort(groupCardTemp.getCards(), cardComparator);
                                        DebugLog.debug("StateGameManager editGroupCard stessa riga groupCard list number card: " + groupCardTemp.getNumbers());
                                    }
                                    groupCardTemp.setLeftMargin(leftMargin);
                                    groupCardTemp.setTopMargin(topMargin);
                                    for (int c = 0; c < groupCardTemp.getCards().size(); c++) {
                                        Card card = groupCardTemp.getCards().get(c);
                                        if (card != null) {
                                            card.setLeftMargin(leftMargin);
                                            card.setTopMargin(topMargin);
                                            card.setPosition((byte) 4);
                                            leftMargin += BoardGraphicManager.getOffset(4);
                                        }
                                    }
                                    leftMargin += BoardGraphicManager.getOffset(3);
                                    groupCardTemp.setWidthVisible(BoardGraphicManager.getOffset(4) * (groupCardTemp.getCards().size() - 1) + BoardGraphicManager.getOffset(3));
                                    // Here the covered part is vertical: groups not in the last
                                    // row show rowHeight in height while rows overlap.
                                    groupCardTemp.setHeightVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                                    groupCardsTemp.add(groupCardTemp);
                                }
                            }
                        }
                        List groupCardsOnTableRedraw = new ArrayList<>();
                        DebugLog.debug("StateGameManager editGroupCard spazio suff. heightRowTable: " + rowHeight);
                        DebugLog.debug("StateGameManager editGroupCard spazio suff. CARD_ON_THE_TABLE_SIZE: " + BoardGraphicManager.getDimension(3));
                        if (rowHeight < BoardGraphicManager.getDimension(3)) {
                            groupCardsOnTableRedraw.addAll(groupCards);
                        } else {
                            groupCardsOnTableRedraw.addAll(groupCardsTemp);
                        }
                        for (int redrawIndex = 0; redrawIndex < groupCardsOnTableRedraw.size(); redrawIndex++) {
                            GroupCard groupCardRedraw = (GroupCard) groupCardsOnTableRedraw.get(redrawIndex);
                            if (groupCardRedraw != null && groupCardRedraw.getCards() != null && groupCardRedraw.getCards().size() != 0) {
                                GameAction redrawAction = GameAction.createAction();
                                redrawAction.setPlayerPosition(StateGame.getInstance().getIntegerValue("giocatore_di_turno").byteValue());
                                redrawAction.setActionType(8);
                                redrawAction.setGroupCard(groupCardRedraw);
                                TurnLog.getInstance().addAction(redrawAction);
                            }
                        }
                        // If the cursor sat in this row before the row's new end, it moves to that
                        // end so the next group does not land on the grown row.
                        if (leftMarginPosition < leftMargin && topMarginPosition == topMargin) {
                            leftMarginPosition = leftMargin;
                        }
                        return;
                    }
                    leftMarginPosition = groupCard.getCards().get(0).getLeftMargin();
                    topMarginPosition = groupCard.getCards().get(0).getTopMargin();
                    rowCounter = groupCard.getRow();
                    List groupCardsTemp = new ArrayList<>();
                    for (int i = 0; i < groupCards.size(); i++) {
                        GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                        if (groupCardTemp != null && groupCardTemp.getRow() >= groupCard.getRow() && groupCardTemp.getGroupId() >= groupCard.getGroupId()) {
                            if (groupCardTemp.getGroupId() == groupCard.getGroupId()) {
                                groupCardTemp.getCards().addAll(cardList);
                                for (int c = 0; c < cardList.size(); c++) {
                                    if (cardList.get(c) != null) {
                                        ((Card) cardList.get(c)).setIdGroupCard(groupCardTemp.getGroupId());
                                    }
                                }
                                Collections.sort(groupCardTemp.getCards(), cardComparator);
                            }
                            int groupWidth = groupCardTemp.getCards().size() * BoardGraphicManager.getOffset(4) + BoardGraphicManager.getOffset(3);
                            if (leftMarginPosition + groupWidth > BoardGraphicManager.getPositionX(7, -1, -1) + BoardGraphicManager.getOffset(0)) {
                                leftMarginPosition = BoardGraphicManager.getPositionX(7, -1, -1);
                                topMarginPosition += rowHeight;
                                rowCounter++;
                            }
                            groupCardTemp.setRow(rowCounter);
                            groupCardTemp.setLeftMargin(leftMarginPosition);
                            groupCardTemp.setTopMargin(topMarginPosition);
                            boolean moved = false;
                            for (int c = 0; c < groupCardTemp.getCards().size(); c++) {
                                Card card = groupCardTemp.getCards().get(c);
                                if (card != null) {
                                    if (card.getLeftMargin() != leftMarginPosition || card.getTopMargin() != topMarginPosition) {
                                        card.setLeftMargin(leftMarginPosition);
                                        card.setTopMargin(topMarginPosition);
                                        card.setPosition((byte) 4);
                                        moved = true;
                                    }
                                    leftMarginPosition += BoardGraphicManager.getOffset(4);
                                }
                            }
                            leftMarginPosition += BoardGraphicManager.getOffset(3);
                            groupCardTemp.setWidthVisible(BoardGraphicManager.getOffset(4) * (groupCardTemp.getCards().size() - 1) + BoardGraphicManager.getOffset(3));
                            groupCardTemp.setHeightVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                            if (moved) {
                                groupCardsTemp.add(groupCardTemp);
                            }
                        }
                    }
                    // Compression when the last row passes the area's bottom, less the reserved
                    // opening height before bottom opens; rows from row 1 on move down one
                    // rowHeight per row change.
                    if (topMarginPosition + BoardGraphicManager.getDimension(3) > BoardGraphicManager.getPositionY(7, -1, -1) + BoardGraphicManager.getDimension(0)
                            - (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata").booleanValue() ? BoardGraphicManager.getDimension(1) : 0)) {
                        rowHeight = (BoardGraphicManager.getDimension(0) - (!StateGame.getInstance().getBooleanValue("apertura_bottom_effettuata").booleanValue() ? BoardGraphicManager.getDimension(1) : 0)
                                - BoardGraphicManager.getDimension(3)) / rowCounter;
                        topMarginPosition = BoardGraphicManager.getPositionY(7, -1, -1) + rowHeight;
                        int count = 1;
                        for (int i = 0; i < groupCards.size(); i++) {
                            GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                            if (groupCardTemp != null) {
                                DebugLog.debug("StateGameManager Board createNewRow topMarginPosition groupCardTemp.getRow(): " + groupCardTemp.getRow());
                                DebugLog.debug("StateGameManager Board createNewRow topMarginPosition groupCardTemp.getId(): " + groupCardTemp.getGroupId());
                                DebugLog.debug("StateGameManager Board createNewRow topMarginPosition groupCardTemp.getIntegerCardList(): " + groupCardTemp.getNumbers());
                            }
                            if (groupCardTemp != null) {
                                if (groupCardTemp.getRow() == 0) {
                                    groupCardTemp.setHeightVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                                } else {
                                    if (count != groupCardTemp.getRow()) {
                                        count = groupCardTemp.getRow();
                                        topMarginPosition += rowHeight;
                                    }
                                    groupCardTemp.setTopMargin(topMarginPosition);
                                    for (int c = 0; c < groupCardTemp.getCards().size(); c++) {
                                        Card card = groupCardTemp.getCards().get(c);
                                        if (card != null) {
                                            card.setTopMargin(topMarginPosition);
                                        }
                                    }
                                    groupCardTemp.setHeightVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                                    boolean found = false;
                                    for (int n = 0; !found && n < groupCardsTemp.size(); n++) {
                                        GroupCard candidate = (GroupCard) groupCardsTemp.get(n);
                                        if (candidate != null && candidate.getCards() != null && candidate.getCards().size() != 0 && candidate.getGroupId() == groupCardTemp.getGroupId()) {
                                            found = true;
                                        }
                                    }
                                    if (!found) {
                                        groupCardsTemp.add(groupCardTemp);
                                    }
                                }
                            }
                        }
                    }
                    List groupCardsOnTableRedraw = new ArrayList<>();
                    if (rowHeight < BoardGraphicManager.getDimension(3)) {
                        groupCardsOnTableRedraw.addAll(groupCards);
                    } else {
                        groupCardsOnTableRedraw.addAll(groupCardsTemp);
                        Collections.sort(groupCardsOnTableRedraw, groupComparator);
                    }
                    for (int redrawIndex = 0; redrawIndex < groupCardsOnTableRedraw.size(); redrawIndex++) {
                        GroupCard groupCardRedraw = (GroupCard) groupCardsOnTableRedraw.get(redrawIndex);
                        if (groupCardRedraw != null && groupCardRedraw.getCards() != null && groupCardRedraw.getCards().size() != 0) {
                            GameAction redrawAction = GameAction.createAction();
                            redrawAction.setPlayerPosition(StateGame.getInstance().getIntegerValue("giocatore_di_turno").byteValue());
                            redrawAction.setActionType(8);
                            redrawAction.setGroupCard(groupCardRedraw);
                            TurnLog.getInstance().addAction(redrawAction);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.debug("Exception StateGameManager Board editGroupCard(GroupCard, List<Card>): " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replaces the first jolly (number 0 or below) in the group with cardReplacementJolly,
         * which takes over the jolly's margins and is marked as on the table. The removed jolly is
         * not updated here, so the caller must place it. While rows overlap, gameAction and a
         * redraw for every group are logged; otherwise nothing is logged.
         */
        public void editJollyGroupCard(GroupCard groupCard, Card cardReplacementJolly, GameAction gameAction) {
            DebugLog.debug("StateGameManager editJollyGroupCard inizio");
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0 && cardReplacementJolly != null) {
                try {
                    int i = 0;
                    while (i < groupCard.getCards().size()) {
                        Card cardSupport = groupCard.getCards().get(i);
                        DebugLog.debug("StateGameManager editJollyGroupCard cardSupport: " + cardSupport.getNumber());
                        if (cardSupport.getNumber() > 0) {
                            i++;
                            continue;
                        }
                        DebugLog.debug("StateGameManager editJollyGroupCard jolly trovato");
                        DebugLog.debug("StateGameManager editJollyGroupCard card not jolly numero: " + cardReplacementJolly.getNumber());
                        groupCard.getCards().remove(i);
                        groupCard.getCards().add(cardReplacementJolly);
                        cardReplacementJolly.setIdGroupCard(groupCard.getGroupId());
                        Collections.sort(groupCard.getCards(), cardComparator);
                        // Margins are copied from the jolly after sorting, so the new card is
                        // drawn where the jolly was even if sorting moved it within the list.
                        cardReplacementJolly.setLeftMargin(cardSupport.getLeftMargin());
                        cardReplacementJolly.setTopMargin(cardSupport.getTopMargin());
                        cardReplacementJolly.setPosition((byte) 4);
                        break;
                    }
                    // rowHeight below a group's size means rows overlap; only then are gameAction
                    // and the full redraws logged.
                    if (rowHeight < BoardGraphicManager.getDimension(3)) {
                        TurnLog.getInstance().addAction(gameAction);
                        for (int j = 0; j < groupCards.size(); j++) {
                            GroupCard groupCardTemp = (GroupCard) groupCards.get(j);
                            if (groupCardTemp != null && groupCardTemp.getCards() != null && groupCardTemp.getCards().size() != 0) {
                                GameAction redrawAction = GameAction.createAction();
                                redrawAction.setPlayerPosition(StateGame.getInstance().getIntegerValue("giocatore_di_turno").byteValue());
                                redrawAction.setActionType(8);
                                redrawAction.setGroupCard(groupCardTemp);
                                TurnLog.getInstance().addAction(redrawAction);
                            }
                        }
                    }
                    String numbers = "";
                    for (int j = 0; j < groupCard.getCards().size(); j++) {
                        numbers = numbers + " " + groupCard.getCards().get(j).getNumber();
                    }
                    DebugLog.debug("StateGameManager editJollyGroupCard groupcard modificata: " + numbers);
                } catch (Exception e) {
                    DebugLog.debug("Exception StateGameManager Board editJollyGroupCard(GroupCard, Card): " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Undoes a jolly swap: in the group named by the jolly's idGroupCard, the real card whose
         * number equals the jolly's absolute value is taken out and returned, the jolly goes back
         * in, and the real card takes the given seat code. A type 3 action records the group, the
         * real card and the jolly. Returns null when the jolly is null, its group is gone, or no
         * card matches.
         */
        public Card releaseJollyFromGroup(Card cardJolly, int position) {
            DebugLog.debug("StateGameManager editReleaseJollyGroupCard inizio");
            Card cardNotJolly = null;
            if (cardJolly == null) {
                return null;
            }
            try {
                DebugLog.debug("StateGameManager editReleaseJollyGroupCard cardJolly id group card: " + cardJolly.getIdGroupCard());
                GroupCard groupCard = null;
                // Finds the jolly's former group; the loop condition stops at the first match.
                for (int i = 0; groupCard == null && i < groupCards.size(); i++) {
                    if (groupCards.get(i) != null && ((GroupCard) groupCards.get(i)).getGroupId() == cardJolly.getIdGroupCard()) {
                        groupCard = (GroupCard) groupCards.get(i);
                    }
                }
                if (groupCard == null) {
                    return null;
                }
                int i = 0;
                while (i < groupCard.getCards().size()) {
                    Card cardSupport = groupCard.getCards().get(i);
                    DebugLog.debug("StateGameManager editReleaseJollyGroupCard cardSupport: " + cardSupport.getNumber());
                    // Example: a jolly numbered -23 matches the card numbered 23; a jolly still at
                    // 0 matches only another card numbered 0.
                    if (cardSupport.getNumber() != Math.abs(cardJolly.getNumber())) {
                        i++;
                        continue;
                    }
                    DebugLog.debug("StateGameManager editReleaseJollyGroupCard jolly trovato");
                    // The real card is removed and untagged before the jolly is put back and the
                    // list sorted again.
                    cardNotJolly = groupCard.getCards().remove(i);
                    cardNotJolly.setIdGroupCard(-1);
                    groupCard.getCards().add(cardJolly);
                    cardJolly.setPosition((byte) 4);
                    Collections.sort(groupCard.getCards(), cardComparator);
                    byte playerPosition = (byte) position;
                    // cardSupport is the same object as cardNotJolly, so this sets the returned
                    // card's position to the seat.
                    cardSupport.setPosition(playerPosition);
                    List list = new ArrayList<>();
                    list.add(cardJolly);
                    GameAction gameAction = GameAction.createAction();
                    gameAction.setPlayerPosition(playerPosition);
                    gameAction.setActionType(3);
                    gameAction.setGroupCard(groupCard);
                    gameAction.setCard(cardSupport);
                    gameAction.setCards(list);
                    TurnLog.getInstance().addAction(gameAction);
                    break;
                }
                // Redraws for every group are logged while rows overlap, even when no card
                // matched.
                if (rowHeight < BoardGraphicManager.getDimension(3)) {
                    for (int j = 0; j < groupCards.size(); j++) {
                        GroupCard groupCardTemp = (GroupCard) groupCards.get(j);
                        if (groupCardTemp != null && groupCardTemp.getCards() != null && groupCardTemp.getCards().size() != 0) {
                            GameAction redrawAction = GameAction.createAction();
                            redrawAction.setPlayerPosition(StateGame.getInstance().getIntegerValue("giocatore_di_turno").byteValue());
                            redrawAction.setActionType(8);
                            redrawAction.setGroupCard(groupCardTemp);
                            TurnLog.getInstance().addAction(redrawAction);
                        }
                    }
                }
                return cardNotJolly;
            } catch (Exception e) {
                DebugLog.debug("Exception StateGameManager Board editReleaseJollyGroupCard(Card): " + e.getMessage());
                e.printStackTrace();
            }
            return cardNotJolly;
        }

        /**
         * Lists the numbers of each group holding at least 3 cards, one inner list per group, null
         * cards left out.
         */
        public List getBoardNumberList() {
            List numberRunCard = new ArrayList<>();
            try {
                for (int i = 0; i < groupCards.size(); i++) {
                    GroupCard groupTemp = (GroupCard) groupCards.get(i);
                    if (groupTemp.getCards().size() < 3) {
                        DebugLog.debug("getBoardNumberList groupcard minore di 3");
                    } else {
                        List numbers = new ArrayList<>(groupCards.size());
                        for (int j = 0; j < groupTemp.getCards().size(); j++) {
                            Card card = groupTemp.getCards().get(j);
                            if (card != null) {
                                numbers.add(Integer.valueOf(card.getNumber()));
                            }
                        }
                        // Checked again after nulls are skipped, so a 3-card group with a null
                        // slot is left out.
                        if (numbers.size() >= 3) {
                            numberRunCard.add(numbers);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return numberRunCard;
        }

        /**
         * Negative ids return null at once; otherwise the first group with that id, or null.
         */
        public GroupCard getGroupCardById(int idGroupCard) {
            if (idGroupCard < 0) {
                return null;
            }
            try {
                for (int i = 0; i < groupCards.size(); i++) {
                    GroupCard groupCard = (GroupCard) groupCards.get(i);
                    if (groupCard != null && groupCard.getGroupId() == idGroupCard) {
                        return groupCard;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public List<GroupCard> getGroupCards() {
            return groupCards;
        }

        /**
         * True only when the table holds at least one non-null group and every non-null group
         * passes isGroupValid(partitaFinita); an empty table or any failing group gives false.
         */
        public boolean isBoardValid(boolean partitaFinita) {
            boolean valid = false;
            try {
                if (groupCards != null && groupCards.size() != 0) {
                    int numero = 0;
                    for (int i = 0; i < this.groupCards.size(); i++) {
                        if (this.groupCards.get(i) != null) {
                            numero++;
                            if (!((GroupCard) this.groupCards.get(i)).isGroupValid(partitaFinita)) {
                                return false;
                            }
                        }
                    }
                    if (numero > 0) {
                        valid = true;
                    }
                }
                return valid;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Duplicate check used by both add methods: true when a non-empty group with the same card
         * ids is already on the table.
         */
        public final boolean isGroupCardInBoard(GroupCard groupCard) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0) {
                try {
                    for (int i = 0; i < groupCards.size(); i++) {
                        GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                        if (groupCardTemp != null && groupCardTemp.getCards() != null && groupCardTemp.getCards().size() != 0 && groupCardTemp.isSameCardsAs(groupCard)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.debug("Exception StateGameManager Board isGroupCardInBoard: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * True when some table group of 3 or more cards would still pass GroupValidator with a 0,
         * a jolly's number, appended. getNumbers returns a new list, so the append leaves the
         * group unchanged.
         */
        public boolean hasValidGroup() {
            try {
                if (getGroupCards() == null || getGroupCards().size() == 0) {
                    return false;
                }
                for (int i = 0; i < getGroupCards().size(); i++) {
                    GroupCard groupCard = getGroupCards().get(i);
                    if (groupCard != null) {
                        List numberList = groupCard.getNumbers();
                        if (numberList != null && numberList.size() >= 3) {
                            numberList.add(Integer.valueOf(0));
                            if (GroupValidator.getInstance().isValid(numberList)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Debug dump: logs each group's id, row and numbers, flagging groups GroupValidator
         * rejects and any null slots.
         */
        public void printGroupCards() {
            try {
                DebugLog.debug("StateGameManager Board print groupCard groupCardList.size(): " + groupCards.size());
                for (int i = 0; i < groupCards.size(); i++) {
                    GroupCard groupCard = (GroupCard) groupCards.get(i);
                    DebugLog.debug("StateGameManager Board print groupCard id: " + groupCard.getGroupId());
                    DebugLog.debug("StateGameManager Board print groupCard row: " + groupCard.getRow());
                    if (!GroupValidator.getInstance().isValid(groupCard.getNumbers())) {
                        DebugLog.debug("StateGameManager Board errore print groupCard : " + groupCard.getNumbers());
                    }
                    String print = "";
                    for (int j = 0; j < groupCard.getCards().size(); j++) {
                        if (groupCard.getCards().get(j) == null) {
                            DebugLog.debug("StateGameManager Board errore print groupCard card null: " + groupCard.getNumbers());
                            DebugLog.debug("StateGameManager Board errore print groupCard indexCard null: " + j);
                        } else {
                            print = print + " " + groupCard.getCards().get(j).getNumber();
                        }
                    }
                    DebugLog.debug("StateGameManager Board print groupCard: " + print);
                }
                DebugLog.debug("StateGameManager Board groupCard fine");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Empties the table and returns cursor, row spacing and counters to the values the field
         * initialisers give; Card objects are not touched.
         */
        public void resetBoard() {
            try {
                groupCards.clear();
                leftMarginPosition = BoardGraphicManager.portrait ? BoardGraphicManager.getPositionX(7, -1, -1)
                        : BoardGraphicManager.getPositionX(7, -1, -1) + BoardGraphicManager.getOffset(0) - BoardGraphicManager.rowSpacing;
                topMarginPosition = BoardGraphicManager.getPositionY(7, -1, -1);
                DebugLog.debug("resetBoard leftMarginPosition: " + leftMarginPosition);
                DebugLog.debug("resetBoard topMarginPosition: " + topMarginPosition);
                rowHeight = BoardGraphicManager.getDimension(3) + BoardGraphicManager.getDimension(4);
                DebugLog.debug("resetBoard heightRowTable: " + rowHeight);
                rowCounter = 0;
                spareCounter = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Repositions every group in rows 1 and above across the row axis, stepping the cursor by
         * rowHeight at each row change, and logs a type 8 action per moved group; row 0 only gets
         * its visible size updated. The caller must set the cursor to row 1's position first, and
         * groupCards must be in row order. On return the cursor sits at the last row.
         */
        public final void reorderRows() {
            int count = 1;
            try {
                for (int i = 0; i < groupCards.size(); i++) {
                    GroupCard groupCardTemp = (GroupCard) groupCards.get(i);
                    if (groupCardTemp != null) {
                        DebugLog.debug("StateGameManager Board riordino topMarginPosition groupCard.getRow(): " + groupCardTemp.getRow());
                        DebugLog.debug("StateGameManager Board riordino topMarginPosition groupCard.getId(): " + groupCardTemp.getGroupId());
                        DebugLog.debug("StateGameManager Board riordino topMarginPosition groupCard.getIntegerCardList(): " + groupCardTemp.getNumbers());
                    }
                    if (groupCardTemp == null) {
                        continue;
                    }
                    if (groupCardTemp.getRow() == 0) {
                        if (BoardGraphicManager.portrait) {
                            groupCardTemp.setHeightVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                        } else {
                            groupCardTemp.setWidthVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                        }
                        continue;
                    }
                    DebugLog.debug("StateGameManager Board riordino groupCard list number: " + groupCardTemp.getNumbers());
                    // count starts at 1, so groups in row 1 use the cursor as given and each later
                    // row adds one rowHeight. Example: rows 1, 1, 2, 3 give offsets 0, 0, 1 and 2
                    // times rowHeight.
                    if (count != groupCardTemp.getRow()) {
                        count = groupCardTemp.getRow();
                        if (BoardGraphicManager.portrait) {
                            topMarginPosition += rowHeight;
                        } else {
                            leftMarginPosition -= rowHeight;
                        }
                    }
                    DebugLog.debug("StateGameManager Board riordino groupCard modify topMargin: " + groupCardTemp.getNumbers());
                    if (BoardGraphicManager.portrait) {
                        groupCardTemp.setTopMargin(topMarginPosition);
                    } else {
                        groupCardTemp.setLeftMargin(leftMarginPosition);
                    }
                    for (int c = 0; c < groupCardTemp.getCards().size(); c++) {
                        Card card = groupCardTemp.getCards().get(c);
                        if (card == null) {
                            DebugLog.debug("StateGameManager Board riordino card == null: " + c);
                        } else if (BoardGraphicManager.portrait) {
                            card.setTopMargin(topMarginPosition);
                        } else {
                            card.setLeftMargin(leftMarginPosition);
                        }
                    }
                    if (BoardGraphicManager.portrait) {
                        groupCardTemp.setHeightVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                    } else {
                        groupCardTemp.setWidthVisible(groupCardTemp.getRow() != rowCounter && rowHeight <= BoardGraphicManager.getDimension(3) ? rowHeight : BoardGraphicManager.getDimension(3));
                    }
                    GameAction gameAction = GameAction.createAction();
                    gameAction.setPlayerPosition(StateGame.getInstance().getIntegerValue("giocatore_di_turno").byteValue());
                    gameAction.setActionType(8);
                    gameAction.setGroupCard(groupCardTemp);
                    TurnLog.getInstance().addAction(gameAction);
                }
            } catch (Exception e) {
                DebugLog.debug("Exception StateGameManager Board riordino: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Staging area for the bottom seat's opening groups until passOpeningCardsToTable moves them
     * to Board. totalPoints sums CardRules.getGroupValue over the groups added since the last
     * reset.
     */
    public static class OpenBoard {
        public static OpenBoard instance;
        /**
         * Starts at one group size, so staged rows do not overlap until they run out of the
         * reserved area.
         */
        public int rowHeight = BoardGraphicManager.getDimension(3);
        public List groupCards = new ArrayList<>();
        public int leftMarginPosition = BoardGraphicManager.getPositionX(6, -1, -1);
        public int topMarginPosition = BoardGraphicManager.getPositionY(6, -1, -1);
        public int rowCounter = 0;
        public CardComparator cardComparator = new CardComparator();
        public int totalPoints = 0;

        public static synchronized OpenBoard getInstance() {
            if (instance == null) {
                instance = new OpenBoard();
            }
            return instance;
        }

        public void addGroupCard(GroupCard groupCard, String sorgente) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0) {
                if (BoardGraphicManager.portrait) {
                    addGroupCardLeftToRight(groupCard, sorgente);
                } else {
                    addGroupCardTopToBottom(groupCard, sorgente);
                }
            }
        }

        /**
         * Landscape staging: cards flow down a column and a full column moves the cursor left by
         * rowHeight. If the new column would leave the reserved width getDimension(1), rowHeight
         * becomes getDimension(1) - getDimension(3) and the column is placed so its far side meets
         * that limit: start minus rowHeight minus one group size equals start minus
         * getDimension(1).
         */
        public void addGroupCardTopToBottom(GroupCard groupCard, String sorgente) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0) {
                // Groups under 3 cards are only logged; they are still staged and counted.
                if (groupCard.getCards().size() < 3) {
                    DebugLog.debug("Scala40 errore sorgente: " + sorgente + " groupCard size: " + groupCard.getCards().size());
                }
                DebugLog.debug("StateGameManager addGroupCard groupCard list card number: " + groupCard.getNumbers());
                try {
                    int groupCardWidth = groupCard.getCards().size() * BoardGraphicManager.getOffset(4) + BoardGraphicManager.getOffset(3);
                    if (topMarginPosition + groupCardWidth > BoardGraphicManager.getPositionY(6, -1, -1) + BoardGraphicManager.getOffset(1)) {
                        leftMarginPosition -= rowHeight;
                        topMarginPosition = BoardGraphicManager.getPositionY(6, -1, -1);
                        rowCounter++;
                        if (leftMarginPosition - BoardGraphicManager.getDimension(3) < BoardGraphicManager.getPositionX(6, -1, -1) - BoardGraphicManager.getDimension(1)) {
                            rowHeight = BoardGraphicManager.getDimension(1) - BoardGraphicManager.getDimension(3);
                            DebugLog.debug("StateGameManager OpenBoard createNewRow heightRowTable new: " + rowHeight);
                            leftMarginPosition = BoardGraphicManager.getPositionX(6, -1, -1) - rowHeight;
                            DebugLog.debug("StateGameManager OpenBoard createNewRow topMarginPosition new: " + topMarginPosition);
                        }
                    }
                    DebugLog.debug("addGroupCard OpenBoard leftMarginPosition: " + leftMarginPosition);
                    DebugLog.debug("addGroupCard OpenBoard topMarginPosition: " + topMarginPosition);
                    Collections.sort(groupCard.getCards(), cardComparator);
                    // Unlike Board, no idGroupCard or visible size is set here; Board.addGroupCard
                    // sets them when the group moves to the table.
                    for (int indexCard = 0; indexCard < groupCard.getCards().size(); indexCard++) {
                        Card card = groupCard.getCards().get(indexCard);
                        if (card == null) {
                            DebugLog.debug("StateGameManager OpenBoard addGroupCard indexCard null: " + indexCard);
                        } else {
                            card.setLeftMargin(leftMarginPosition);
                            card.setTopMargin(topMarginPosition);
                            card.setPosition((byte) 4);
                            topMarginPosition += BoardGraphicManager.getOffset(4);
                        }
                    }
                    topMarginPosition += BoardGraphicManager.getOffset(3);
                    groupCards.add(groupCard);
                    groupCard.setRow(rowCounter);
                    groupCard.setPosition(groupCards.size());
                    // Adds this group's value to the opening total, which only resetBoard clears;
                    // newRound, passOpeningCardsToTable and returnCardsFromOpeningToBottomPlayer
                    // all call it.
                    totalPoints += CardRules.getInstance().getGroupValue(groupCard.getNumbers());
                } catch (Exception e) {
                    DebugLog.debug("Exception StateGameManager OpenBoard addGroupCard(GroupCard): " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Portrait staging: cards flow right; a full row wraps to the main table's left edge,
         * getPositionX(7, ...), and steps down by rowHeight. If the new row would pass the
         * reserved height, rowHeight becomes getDimension(1) - getDimension(3) and the row is
         * placed so its bottom meets the reserved area's edge.
         */
        public void addGroupCardLeftToRight(GroupCard groupCard, String sorgente) {
            if (groupCard != null && groupCard.getCards() != null && groupCard.getCards().size() != 0) {
                if (groupCard.getCards().size() < 3) {
                    DebugLog.debug("Scala40 errore sorgente: " + sorgente + " groupCard size: " + groupCard.getCards().size());
                }
                DebugLog.debug("StateGameManager addGroupCard groupCard list card number: " + groupCard.getNumbers());
                try {
                    int groupCardWidth = groupCard.getCards().size() * BoardGraphicManager.getOffset(4) + BoardGraphicManager.getOffset(3);
                    if (leftMarginPosition + groupCardWidth > BoardGraphicManager.getPositionX(7, -1, -1) + BoardGraphicManager.getOffset(0)) {
                        leftMarginPosition = BoardGraphicManager.getPositionX(7, -1, -1);
                        topMarginPosition += rowHeight;
                        rowCounter++;
                        if (topMarginPosition + BoardGraphicManager.getDimension(3) > BoardGraphicManager.getPositionY(6, -1, -1) + BoardGraphicManager.getDimension(1)) {
                            rowHeight = BoardGraphicManager.getDimension(1) - BoardGraphicManager.getDimension(3);
                            DebugLog.debug("StateGameManager OpenBoard createNewRow heightRowTable new: " + rowHeight);
                            topMarginPosition = BoardGraphicManager.getPositionY(6, -1, -1) + rowHeight;
                            DebugLog.debug("StateGameManager OpenBoard createNewRow topMarginPosition new: " + topMarginPosition);
                        }
                    }
                    DebugLog.debug("addGroupCard OpenBoard leftMarginPosition: " + leftMarginPosition);
                    DebugLog.debug("addGroupCard OpenBoard topMarginPosition: " + topMarginPosition);
                    Collections.sort(groupCard.getCards(), cardComparator);
                    for (int indexCard = 0; indexCard < groupCard.getCards().size(); indexCard++) {
                        Card card = groupCard.getCards().get(indexCard);
                        if (card == null) {
                            DebugLog.debug("StateGameManager OpenBoard addGroupCard indexCard null: " + indexCard);
                        } else {
                            card.setLeftMargin(leftMarginPosition);
                            card.setTopMargin(topMarginPosition);
                            card.setPosition((byte) 4);
                            leftMarginPosition += BoardGraphicManager.getOffset(4);
                        }
                    }
                    leftMarginPosition += BoardGraphicManager.getOffset(3);
                    groupCards.add(groupCard);
                    groupCard.setRow(rowCounter);
                    groupCard.setPosition(groupCards.size());
                    totalPoints += CardRules.getInstance().getGroupValue(groupCard.getNumbers());
                } catch (Exception e) {
                    DebugLog.debug("Exception StateGameManager OpenBoard addGroupCard(GroupCard): " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        public List getGroupCards() {
            return groupCards;
        }

        public int getTotalPoints() {
            return totalPoints;
        }

        public void resetBoard() {
            try {
                groupCards.clear();
                leftMarginPosition = BoardGraphicManager.getPositionX(6, -1, -1);
                topMarginPosition = BoardGraphicManager.getPositionY(6, -1, -1);
                DebugLog.debug("resetBoard OpenBoard leftMarginPosition: " + leftMarginPosition);
                DebugLog.debug("resetBoard OpenBoard topMarginPosition: " + topMarginPosition);
                rowHeight = BoardGraphicManager.getDimension(3);
                rowCounter = 0;
                totalPoints = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The discard pile, newest card at index 0: addCard inserts at the front and removeTopCard
     * takes from the front. sortCards reorders the whole list with CardOrderComparator, after
     * which index 0 is whatever that comparator puts first.
     */
    public static class DiscardPile {
        public static DiscardPile instance;
        public CardOrderComparator cardComparator = new CardOrderComparator();
        public List cards = new ArrayList<>(108);
        public Card lastRemovedCard = null;

        public static synchronized DiscardPile getInstance() {
            if (instance == null) {
                instance = new DiscardPile();
            }
            return instance;
        }

        /**
         * Sets position 7 before storing; whether the list is empty or not, the new card ends up
         * at index 0.
         */
        public void addCard(Card card) {
            if (card == null) {
                return;
            }
            if (cards == null) {
                cards = new ArrayList<>(108);
            }
            card.setPosition((byte) 7);
            if (cards.size() == 0) {
                cards.add(card);
            } else {
                cards.add(0, card);
            }
            DebugLog.debug("StateGameManager Pozzo add size: " + cards.size());
        }

        public void reset() {
            if (cards != null) {
                cards.clear();
            } else {
                cards = new ArrayList<>();
            }
            setLastRemovedCard(null);
        }

        /**
         * Returns a copy, so changes to the returned list do not reach the pile.
         */
        public List getCards() {
            List pozzoTemp = new ArrayList<>();
            for (int i = 0; i < cards.size(); i++) {
                pozzoTemp.add((Card) cards.get(i));
            }
            return pozzoTemp;
        }

        public Card getTopCard() {
            if (cards != null && cards.size() != 0) {
                return (Card) cards.get(0);
            }
            return null;
        }

        /**
         * -1 when the pile is empty.
         */
        public int getTopCardId() {
            Card card = getTopCard();
            return card != null ? card.getIdCard() : -1;
        }

        public Card getSecondCard() {
            if (cards != null && cards.size() > 1) {
                return (Card) cards.get(1);
            }
            return null;
        }

        public Card getLastRemovedCard() {
            return lastRemovedCard;
        }

        public void sortCards() {
            if (cards != null && cards.size() > 1) {
                Collections.sort(cards, cardComparator);
            }
        }

        /**
         * Remembers the card as the last removed one before dropping it; with an empty list it
         * returns null and the list is unchanged.
         */
        public Card removeTopCard() {
            Card card = getTopCard();
            if (card != null) {
                setLastRemovedCard(card);
                cards.remove(card);
            }
            DebugLog.debug("StateGameManager Pozzo remove size: " + cards.size());
            return card;
        }

        public final void setLastRemovedCard(Card card) {
            lastRemovedCard = card;
        }

        public int size() {
            return cards == null ? 0 : cards.size();
        }
    }

    /**
     * Draw pile: addCard appends at the end and drawCard takes index 0, so after sortCards cards
     * are drawn in CardOrderComparator order. lastDrawnCard follows each draw and, at the deal, is
     * set to the card dealt to the discard pile; reserveCard is set after a refill in
     * addCardToBottomPlayer.
     */
    public static class DrawPile {
        public static DrawPile instance;
        public CardOrderComparator cardComparator = new CardOrderComparator();
        public List cards = new ArrayList<>(108);
        public Card lastDrawnCard = null;
        public Card reserveCard = null;

        public static synchronized DrawPile getInstance() {
            if (instance == null) {
                instance = new DrawPile();
            }
            return instance;
        }

        public void addCard(Card card) {
            if (card == null) {
                return;
            }
            if (cards == null) {
                cards = new ArrayList<>(108);
            }
            card.setPosition((byte) 6);
            cards.add(card);
        }

        /**
         * A null list stays null here, unlike DiscardPile.reset; addCard creates the list again
         * when needed.
         */
        public void reset() {
            if (cards != null) {
                cards.clear();
            }
            setLastDrawnCard(null);
            setReserveCard(null);
        }

        public List<Card> getCards() {
            return cards;
        }

        public Card getReserveCard() {
            return reserveCard;
        }

        public int getFirstCardId() {
            return cards != null && cards.size() > 0 && cards.get(0) != null ? ((Card) cards.get(0)).getIdCard() : -1;
        }

        /**
         * The card that drawCard would take next, or null when the pile is empty.
         */
        public Card getFirstCard() {
            return cards != null && cards.size() > 0 ? (Card) cards.get(0) : null;
        }

        public Card getLastDrawnCard() {
            return lastDrawnCard;
        }

        public void sortCards() {
            if (cards != null && cards.size() > 1) {
                Collections.sort(cards, cardComparator);
            }
        }

        /**
         * Precondition: the pile is not empty, since ArrayList.remove(0) throws
         * IndexOutOfBoundsException on an empty list. A drawn card becomes lastDrawnCard.
         */
        public Card drawCard() {
            Card card;
            if (cards == null) {
                card = null;
            } else {
                card = (Card) cards.remove(0);
            }
            if (card != null) {
                setLastDrawnCard(card);
            }
            return card;
        }

        public void setReserveCard(Card reserveCard) {
            this.reserveCard = reserveCard;
        }

        public void setLastDrawnCard(Card lastDrawnCard) {
            this.lastDrawnCard = lastDrawnCard;
        }

        public int size() {
            return cards == null ? 0 : cards.size();
        }
    }

    /**
     * One seat: its hand, whether it takes part in the round (aperto, set by newRound while the
     * seat's total is under the limit), and whether it may draw. An inner class, so it is created
     * through a manager instance.
     */
    public class PlayerGame {
        public boolean aperto = false;
        public boolean drawEnabled = false;
        public byte position;
        public List cards;

        public PlayerGame(byte position) {
            this.position = position;
            // The list is created before reset runs, because reset clears it.
            cards = new ArrayList<>(14);
            reset();
        }

        /**
         * Null cards and cards already held are ignored, the latter tested with contains and thus
         * with equals; an added card is tagged with this seat's code.
         */
        public void addCard(Card card) {
            try {
                if (card != null && !cards.contains(card)) {
                    cards.add(card);
                    card.setPosition(position);
                }
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager PlayerGame addCard");
                e.printStackTrace();
            }
        }

        public boolean containsCard(int idCard) {
            try {
                for (int i = 0; i < cards.size(); i++) {
                    if (((Card) cards.get(i)).getIdCard() == idCard) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager PlayerGame containCard");
                e.printStackTrace();
            }
            return false;
        }

        public List<Card> getCards() {
            return cards;
        }

        /**
         * Numbers in hand order; the byte counter covers up to 127 cards.
         */
        public List getCardNumbers() {
            List numbers = new ArrayList<>();
            try {
                for (byte cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
                    numbers.add(Integer.valueOf(((Card) cards.get(cardIndex)).getNumber()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return numbers;
        }

        public byte getPosition() {
            return position;
        }

        public boolean isDrawEnabled() {
            return drawEnabled;
        }

        public boolean isOpened() {
            return aperto;
        }

        public int getCardCount() {
            try {
                return cards.size();
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager PlayerGame quantityCard");
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Removes the first card with the same id and stops; a card not held leaves the hand
         * unchanged.
         */
        public void removeCard(Card card) {
            if (card != null) {
                try {
                    for (int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
                        if (((Card) cards.get(cardIndex)).getIdCard() == card.getIdCard()) {
                            cards.remove(cardIndex);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Scala40", "Exception StateGameManager PlayerGame removeCard");
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the hand and the draw flag but keeps aperto, which newRound sets separately.
         */
        public void reset() {
            try {
                cards.clear();
                drawEnabled = false;
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager PlayerGame reset");
                e.printStackTrace();
            }
        }

        public void setDrawEnabled(boolean drawEnabled) {
            this.drawEnabled = drawEnabled;
        }

        public void setAperto(boolean aperto) {
            this.aperto = aperto;
        }
    }

    /**
     * A card that is also its own view. idCard is its index in StateGame's array; number is 15
     * times the suit block plus the rank, 0 for a jolly without a value and negative for a jolly
     * standing in for the card with that absolute value; symbol is the rank and seed a letter
     * code. position says where the card is: 0 to 3 a seat, 4 the table or opening area, 6 the
     * draw pile, 7 the discard pile.
     */
    public static class Card extends CardImageView {
        /**
         * positionInit and progressiveDistribution record where the deal put the card and at which
         * deal index, 0 to 107.
         */
        public byte positionInit;
        public int progressiveDistribution;
        public byte seed;
        public byte symbol;
        public int indexLeftTopMarginList;
        public ArrayList leftMarginList;
        public ArrayList topMarginList;
        public int idCard;
        public int number;
        public byte position;
        public int leftMargin;
        public int topMargin;
        /**
         * -1 while the card is in no group.
         */
        public int idGroupCard;
        /** True while the card is being dragged (set when its drag starts, cleared when it ends). */
        public boolean dragged;
        /** True when the drag of this card ended with a drop on the board. */
        public boolean dropped;

        public int getIdCard() {
            return idCard;
        }

        public int getIdGroupCard() {
            return idGroupCard;
        }

        public int getIndexLeftTopMarginList() {
            return indexLeftTopMarginList;
        }

        public int getLeftMargin() {
            return leftMargin;
        }

        public ArrayList<Integer> getLeftMarginList() {
            return leftMarginList;
        }

        public int getNumber() {
            return number;
        }

        public byte getPosition() {
            return position;
        }

        public byte getPositionInit() {
            return positionInit;
        }

        public int getProgressiveDistribution() {
            return progressiveDistribution;
        }

        public byte getSeed() {
            return seed;
        }

        public byte getSymbol() {
            return symbol;
        }

        public int getTopMargin() {
            return topMargin;
        }

        public ArrayList<Integer> getTopMarginList() {
            return topMarginList;
        }

        public void setIdCard(int idCard) {
            this.idCard = idCard;
        }

        public void setIdGroupCard(int idGroupCard) {
            this.idGroupCard = idGroupCard;
        }

        public void setIndexLeftTopMarginList(int index) {
            this.indexLeftTopMarginList = index;
        }

        public void setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
        }

        public void setLeftMarginList(ArrayList<Integer> leftMarginList) {
            this.leftMarginList = leftMarginList;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setPosition(byte position) {
            this.position = position;
        }

        public void setPositionInit(byte positionInit) {
            this.positionInit = positionInit;
        }

        public void setProgressiveDistribution(int progressiveDistribution) {
            this.progressiveDistribution = progressiveDistribution;
        }

        public void setSeed(byte seed) {
            this.seed = seed;
        }

        public void setSymbol(byte symbol) {
            this.symbol = symbol;
        }

        public void setTopMargin(int topMargin) {
            this.topMargin = topMargin;
        }

        public void setTopMarginList(ArrayList<Integer> topMarginList) {
            this.topMarginList = topMarginList;
        }
    }

    /**
     * One record in TurnLog describing a step for readers of the log. actionId comes from the
     * per-round counter and is what TurnLog uses to reject repeats. Types set by the manager and
     * Board: 0 refused discard, 1 turn start, 2 card drawn, 3 jolly released, 5 draw pile
     * refilled, 7 opening returned, 8 group redraw, 10 group moved to table, 11 discard, 12
     * bottom's hand emptied, 13 round tally, 14 hands collected, 17 from isNullMatch, 18 hit-test
     * result.
     */
    public static class GameAction {
        public int playerPosition;
        public int actionType;
        public int subType;
        public GroupCard groupCard;
        public List cards;
        public JollyOptions jollyOptions;
        public Card card;
        public int sourceIndex;
        public int jollyNumber;
        public boolean drawAllowed;
        public RoundTally roundTally;
        public Score scores;
        /**
         * On a discard action, bottom's remaining card count.
         */
        public int points = 0;
        public int remainingCards = 0;
        /**
         * Set by findGroupCardActionsAt on each action whose group contains the tapped point.
         */
        public boolean flagged = false;
        public int actionId;
        public boolean completed;

        public GameAction(int actionId) {
            this.actionId = actionId;
            completed = false;
        }

        /**
         * Increments contatore_azioni_partita and uses the new value as id, so ids restart at 1
         * each round after newRound zeroes the counter.
         */
        public static GameAction createAction() {
            StateGame.getInstance().setIntegerValue("contatore_azioni_partita", StateGame.getInstance().getIntegerValue("contatore_azioni_partita").intValue() + 1);
            return new GameAction(StateGame.getInstance().getIntegerValue("contatore_azioni_partita"));
        }

        public void setPlayerPosition(int position) {
            this.playerPosition = position;
        }

        public void setScores(Score scores) {
            this.scores = scores;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public void setJollyNumber(int jollyNumber) {
            this.jollyNumber = jollyNumber;
        }

        public boolean isDrawAllowed() {
            return drawAllowed;
        }

        public Card getCard() {
            return card;
        }

        public int getSourceIndex() {
            return sourceIndex;
        }

        public int getRemainingCards() {
            return remainingCards;
        }

        public RoundTally getRoundTally() {
            return roundTally;
        }

        public List getCards() {
            return cards;
        }

        public GroupCard getGroupCard() {
            return groupCard;
        }

        public int getActionId() {
            return actionId;
        }

        public JollyOptions getJollyOptions() {
            return jollyOptions;
        }

        public int getPlayerPosition() {
            return playerPosition;
        }

        public Score getScores() {
            return scores;
        }

        public int getActionType() {
            return actionType;
        }

        public int getSubType() {
            return subType;
        }

        public int getJollyNumber() {
            return jollyNumber;
        }

        public boolean isFlagged() {
            return flagged;
        }

        /**
         * For a refused move (action type 0): the subtype as the code and, when the refusal names
         * a table group (a refused discard), that group's id as the detail, -1 otherwise.
         */
        public ErrorInfo getErrorInfo() {
            return new ErrorInfo(subType, groupCard != null ? groupCard.getGroupId() : -1);
        }

        public void setDrawAllowed(boolean drawAllowed) {
            this.drawAllowed = drawAllowed;
        }

        public void setCard(Card card) {
            this.card = card;
        }

        public void setSourceIndex(int sourceIndex) {
            this.sourceIndex = sourceIndex;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setRemainingCards(int remainingCards) {
            this.remainingCards = remainingCards;
        }

        public void setRoundTally(RoundTally roundTally) {
            this.roundTally = roundTally;
        }

        public void setCards(List cards) {
            this.cards = cards;
        }

        public void setGroupCard(GroupCard groupCard) {
            this.groupCard = groupCard;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public void setJollyOptions(JollyOptions jollyOptions) {
            this.jollyOptions = jollyOptions;
        }
    }

    /**
     * What a refused move reports to the player: the error code (the action's subtype) and a detail.
     */
    public static class ErrorInfo {
        public final int code;
        public final int detail;

        public ErrorInfo(int code, int detail) {
            this.code = code;
            this.detail = detail;
        }

        public int getCode() {
            return code;
        }

        public int getDetail() {
            return detail;
        }
    }

    /**
     * The drag in progress on the board: the card whose dragged flag is set.
     */
    public static class DragState {
        public static DragState instance;

        public static synchronized DragState getInstance() {
            if (instance == null) {
                instance = new DragState();
            }
            return instance;
        }

        /**
         * The card being dragged now, or null when no drag is in progress.
         */
        public Card getDraggedCard() {
            // Scans all 108 cards in array order and returns the first flagged one, so if two
            // cards were flagged, the lower id wins.
            Card[] cards = StateGame.getInstance().getAllCards();
            for (int i = 0; cards != null && i < cards.length; i++) {
                if (cards[i] != null && cards[i].dragged) {
                    return cards[i];
                }
            }
            return null;
        }
    }

    /**
     * Running totals per seat, added to round by round in prepareTableForScoring and rebuilt by
     * restoreMatch, plus flags for the score screen. Seats that newMatch leaves out start at the
     * limit. The totals are mirrored in gameState under the PUNTEGGIO_TOTALE_ keys.
     */
    public static class Score {
        public static Score instance;
        public int topPlayerPoints;
        public int leftPlayerPoints;
        public int bottomPlayerPoints;
        public int rightPlayerPoints;
        public boolean topUnderLimit;
        public boolean leftUnderLimit;
        public boolean bottomUnderLimit;
        public boolean rightUnderLimit;
        public boolean partitaFinita;
        public boolean partitaComincita;
        public boolean bottomWon;
        public boolean partitaNulla;

        public static synchronized Score getInstance() {
            if (instance == null) {
                instance = new Score();
            }
            return instance;
        }

        public int getBottomPoints() {
            return bottomPlayerPoints;
        }

        public int getLeftPoints() {
            return leftPlayerPoints;
        }

        public int getRightPoints() {
            return rightPlayerPoints;
        }

        public int getTopPoints() {
            return topPlayerPoints;
        }

        public boolean isBottomUnderLimit() {
            return bottomUnderLimit;
        }

        public boolean isPartitaFinita() {
            return partitaFinita;
        }

        public boolean isLeftUnderLimit() {
            return leftUnderLimit;
        }

        public boolean isPartitaNulla() {
            return partitaNulla;
        }

        public boolean isRightUnderLimit() {
            return rightUnderLimit;
        }

        public boolean isTopUnderLimit() {
            return topUnderLimit;
        }

        public boolean isBottomWon() {
            return bottomWon;
        }

        /**
         * Zeroes all totals and flags; newMatch calls it before presetting absent seats.
         */
        public void reset() {
            topPlayerPoints = 0;
            leftPlayerPoints = 0;
            bottomPlayerPoints = 0;
            rightPlayerPoints = 0;
            topUnderLimit = false;
            leftUnderLimit = false;
            bottomUnderLimit = false;
            rightUnderLimit = false;
            partitaFinita = false;
            partitaComincita = false;
            bottomWon = false;
            partitaNulla = false;
        }

        public void setBottomUnderLimit(boolean bottomUnderLimit) {
            this.bottomUnderLimit = bottomUnderLimit;
        }

        public void setPartitaFinita(boolean partitaFinita) {
            this.partitaFinita = partitaFinita;
        }

        public void setPartitaComincita(boolean partitaComincita) {
            this.partitaComincita = partitaComincita;
        }

        public void setLeftUnderLimit(boolean leftUnderLimit) {
            this.leftUnderLimit = leftUnderLimit;
        }

        public void setPartitaNulla(boolean partitaNulla) {
            this.partitaNulla = partitaNulla;
        }

        public void setBottomPoints(int puntiGiocatore) {
            this.bottomPlayerPoints = puntiGiocatore;
        }

        public void setLeftPoints(int puntiGiocatore) {
            this.leftPlayerPoints = puntiGiocatore;
        }

        public void setRightPoints(int puntiGiocatore) {
            this.rightPlayerPoints = puntiGiocatore;
        }

        public void setTopPoints(int puntiGiocatore) {
            this.topPlayerPoints = puntiGiocatore;
        }

        public void setRightUnderLimit(boolean rightUnderLimit) {
            this.rightUnderLimit = rightUnderLimit;
        }

        public void setTopUnderLimit(boolean topUnderLimit) {
            this.topUnderLimit = topUnderLimit;
        }

        public void setBottomWon(boolean bottomWon) {
            this.bottomWon = bottomWon;
        }
    }

    /**
     * Holds the actions produced by the latest operation. The manager calls clear() at the start
     * of each operation, so readers see only the most recent step. addAction ignores null and
     * repeated ids.
     */
    public static class TurnLog {
        public static TurnLog instance;
        public ArrayList actions = new ArrayList<>();

        public static synchronized TurnLog getInstance() {
            if (instance == null) {
                instance = new TurnLog();
            }
            return instance;
        }

        /**
         * Linear scan for a repeated id, so an action object added twice is logged once.
         */
        public void addAction(GameAction action) {
            if (action == null) {
                return;
            }
            try {
                if (actions == null) {
                    actions = new ArrayList<>();
                }
                for (int i = 0; i < actions.size(); i++) {
                    if (actions.get(i) != null && ((GameAction) actions.get(i)).getActionId() == action.getActionId()) {
                        return;
                    }
                }
                actions.add(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the first action of that type in insertion order, or null.
         */
        public GameAction getActionByType(int actionType) {
            try {
                if (actions == null || actions.size() == 0) {
                    return null;
                }
                for (int i = 0; i < this.actions.size(); i++) {
                    GameAction action = (GameAction) this.actions.get(i);
                    if (action != null && action.getActionType() == actionType) {
                        return action;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the live list; clear() empties this same list, so a caller keeping the reference
         * sees it emptied by the next step.
         */
        public ArrayList<GameAction> getActions() {
            return actions;
        }

        public int getActionCount() {
            return actions != null ? actions.size() : 0;
        }

        public void clear() {
            if (actions == null) {
                actions = new ArrayList<>();
            } else {
                actions.clear();
            }
        }
    }

    /**
     * Store behind the game: four maps of named values (integer, boolean, string, long) that are
     * saved and loaded as JSON, the 108 Card objects, four card lists and a score history. Getters
     * return a default (0, false or an empty string) for missing keys, so code can read a key
     * before it was ever written.
     */
    public static class StateGame {
        public static StateGame instance;
        public GameStatistics statistics = new GameStatistics();
        public final Map integerValues = new HashMap<>();
        public final Map booleanValues = new HashMap<>();
        public final Map stringValues = new HashMap<>();
        public final Map longValues = new HashMap<>();
        public List cardListOne = new ArrayList<>(14);
        public List cardListTwo = new ArrayList<>(14);
        public List cardListThree = new ArrayList<>(14);
        public List cardListFour = new ArrayList<>(14);
        /**
         * Indexed by card id: the constructor gives each card the id of its slot, which
         * getCardById uses as a fast path.
         */
        public final Card[] allCards = new Card[108];
        public final TableState tableState = TableState.getInstance();
        public List scoreHistory = new ArrayList<>();
        public int[][] cardGrid;
        public int selectedIndex;
        public int selectedCount;

        public StateGame() {
            cardGrid = new int[3][40];
            int index = -1;
            selectedIndex = -1;
            selectedCount = 0;
            try {
                // two decks, each with two jollies followed by the 52 cards
                for (int deck = 0; deck < 2; deck++) {
                    // Index arithmetic: deck 0 puts jollies at 0 and 1 and its 52 cards at 2 to
                    // 53; deck 1 puts jollies at 54 and 55 and its cards at 56 to 107.
                    int jollyIndex = index + 1;
                    allCards[jollyIndex] = new Card();
                    allCards[jollyIndex].setSymbol((byte) 0);
                    allCards[jollyIndex].setSeed((byte) 'l');
                    allCards[jollyIndex].setIdCard(jollyIndex);
                    allCards[jollyIndex].setNumber(0);
                    index += 2;
                    allCards[index] = new Card();
                    allCards[index].setSymbol((byte) 0);
                    allCards[index].setSeed((byte) 'r');
                    allCards[index].setIdCard(index);
                    allCards[index].setNumber(0);
                    // Numbers run 1 to 59 skipping multiples of 15 and remainder 14, leaving 1 to
                    // 13, 16 to 28, 31 to 43 and 46 to 58: four blocks of 13, the symbol being the
                    // remainder and the seed chosen by block.
                    for (int number = 1; number < 60; number++) {
                        if (number % 15 != 0 && number % 15 != 14) {
                            index++;
                            allCards[index] = new Card();
                            allCards[index].setSeed((byte) 'l');
                            allCards[index].setSymbol((byte) (number % 15));
                            allCards[index].setIdCard(index);
                            allCards[index].setNumber(number);
                            int suit = number / 15;
                            // The nested test maps number / 15 as 0 to 'd', 1 to 'b', 2 to 'c' and
                            // 3 to 's'; for example 31 / 15 = 2 gives 'c'.
                            int seed = suit != 0 ? suit != 1 ? suit != 2 ? 's' : 'c' : 'b' : 'd';
                            allCards[index].setSeed((byte) seed);
                        }
                    }
                }
                // Defaults written before reset; reset does not touch these keys.
                setIntegerValue("giocatore_mazziere", 0);
                setStringValue("seed_carte_multiplayer", "");
                setStringValue("seed_carte_multiplayer_ripristino", "");
                // The byte counter reaches 107 here, still below its maximum of 127.
                for (byte i = 0; i < allCards.length; i++) {
                    DebugLog.debug("StateGameManager StateGame card: " + i + " " + (int) allCards[i].getSymbol() + " " + (int) allCards[i].getSeed());
                }
                // reset then sets the game keys to their no-game-running values.
                reset();
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame costruttore");
                e.printStackTrace();
            }
        }

        public static synchronized StateGame getInstance() {
            if (instance == null) {
                instance = new StateGame();
            }
            return instance;
        }

        /**
         * Serialises the integer map with org.json; for example turno_di_gioco at 3 gives
         * {"turno_di_gioco":3}. A JSONException gives an empty string.
         */
        public String integerMapToJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : (Set<String>) integerValues.keySet()) {
                    jsonObject.put(key, integerValues.get(key));
                }
                return jsonObject.toString();
            } catch (JSONException jsonException) {
                Log.e("Scala40", "Exception StateGameManager StateGame toIntegerMapString");
                jsonException.printStackTrace();
                return "";
            }
        }

        public String longMapToJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : (Set<String>) longValues.keySet()) {
                    jsonObject.put(key, longValues.get(key));
                }
                return jsonObject.toString();
            } catch (JSONException error) {
                Log.e("Scala40", "Exception StateGameManager StateGame toLongMapString");
                error.printStackTrace();
                return "";
            }
        }

        public String stringMapToJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : (Set<String>) stringValues.keySet()) {
                    jsonObject.put(key, ((String) stringValues.get(key)).toString());
                }
                return jsonObject.toString();
            } catch (JSONException error) {
                Log.e("Scala40", "Exception StateGameManager StateGame toStringMapString");
                error.printStackTrace();
                return "";
            }
        }

        /**
         * A missing counter reads as 0, so the first call stores 1.
         */
        public void updateContatoreSmazzata() {
            try {
                setIntegerValue("contatore_smazzate_multiplayer", getIntegerValue("contatore_smazzate_multiplayer").intValue() + 1);
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame updateContatoreSmazzata");
                e.printStackTrace();
            }
        }

        public void updateDataStatisticsLeaderboardEndGame() {
            try {
                setBooleanValue("update_data_statistics_leaderboard_end_game", Boolean.TRUE);
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame updateDataStatisticsLeaderboardEndGame");
                e.printStackTrace();
            }
        }

        public void updateLivelloPuntiGuadagnati(String livelloPuntiGuadagnatiStr) {
            try {
                setStringValue("storico_livello_punti_guadagnati", livelloPuntiGuadagnatiStr);
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame updateLivelloPuntiGuadagnati");
            }
        }

        public void clearMultiplayerFlag() {
            setBooleanValue("partita_multiplayer", Boolean.FALSE);
        }

        public void clearMultiplayerStart() {
            setBooleanValue("inizio_partita_multiplayer", Boolean.FALSE);
        }

        /**
         * Missing keys give false; a stored null fails to unbox and is answered with false through
         * the catch.
         */
        public Boolean getBooleanValue(String key) {
            try {
                return booleanValues.containsKey(key) ? ((Boolean) booleanValues.get(key)).booleanValue() : false;
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame getBoolean");
                e.printStackTrace();
                return Boolean.FALSE;
            }
        }

        public Card[] getAllCards() {
            return allCards;
        }

        /**
         * Fast path: ids were set equal to array indexes, so the slot is tried first and confirmed
         * by id; a full scan follows only if that fails. Out-of-range ids go straight to the scan
         * and end with null.
         */
        public Card getCardById(int cardId) {
            try {
                if (cardId >= 0 && allCards != null && cardId < allCards.length) {
                    Card card = allCards[cardId];
                    if (card != null && card.getIdCard() == cardId) {
                        return allCards[cardId];
                    }
                }
                for (byte i = 0; i < allCards.length; i++) {
                    Card card = allCards[i];
                    if (card != null && card.getIdCard() == cardId) {
                        return allCards[i];
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Folds a remainder of 14 first, for example 29 becomes 16, then returns the first card in
         * array order whose number field equals it.
         */
        public Card getCardByNumber(int number) {
            try {
                if (number % 15 == 14) {
                    number -= 13;
                }
                for (byte i = 0; i < allCards.length; i++) {
                    Card card = allCards[i];
                    if (card != null && card.getNumber() == number) {
                        return allCards[i];
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public List getCardListOne() {
            return cardListOne;
        }

        public List getCardListThree() {
            return cardListThree;
        }

        public List getCardListFour() {
            return cardListFour;
        }

        public List getCardListTwo() {
            return cardListTwo;
        }

        /**
         * Folds a remainder of 14, then collects up to two cards with that number in array order;
         * slots stay null when fewer are found. Example: right after construction, 17 yields the
         * cards with ids 16 and 70.
         */
        public Card[] getTwoCardsByNumber(int number) {
            Card[] cards = new Card[2];
            try {
                if (number % 15 == 14) {
                    number -= 13;
                }
                int found = 0;
                byte i = 0;
                while (found < 2) {
                    if (i >= allCards.length) {
                        return cards;
                    }
                    Card card = allCards[i];
                    if (card != null && card.getNumber() == number) {
                        cards[found] = allCards[i];
                        found++;
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cards;
        }

        /**
         * Missing keys and exceptions both give 0.
         */
        public Integer getIntegerValue(String key) {
            try {
                return integerValues.containsKey(key) ? ((Integer) integerValues.get(key)).intValue() : 0;
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame getInteger");
                e.printStackTrace();
                return 0;
            }
        }

        public String getStringValue(String key) {
            try {
                return stringValues.containsKey(key) ? (String) stringValues.get(key) : "";
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame getString");
                e.printStackTrace();
                return "";
            }
        }

        public boolean isMatchEnded() {
            return getBooleanValue("FINE_PARTITA");
        }

        public boolean isRoundEnded() {
            return getBooleanValue("FINE_SMAZZATA");
        }

        /**
         * Merges the JSON object into the boolean map: listed keys are overwritten, others stay; a
         * blank or null argument does nothing. Values must be JSON booleans; any other type makes
         * the cast throw ClassCastException, which these catches do not handle, so it reaches the
         * caller after earlier keys were already stored.
         */
        public void loadBooleanMapFromJson(String json) {
            if (json != null && !json.trim().equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        booleanValues.put(key, (Boolean) jsonObject.get(key));
                    }
                } catch (JSONException jsonException) {
                    Log.e("Scala40", "Exception StateGameManager StateGame loadBooleanMapFromJson");
                    jsonException.printStackTrace();
                } catch (NumberFormatException error) {
                    Log.e("Scala40", "Exception StateGameManager StateGame loadBooleanMapFromJson");
                    error.printStackTrace();
                }
            }
        }

        /**
         * Same merge for integers: each value must come back from org.json as an Integer, as
         * values within int range do. A key loaded by an earlier call is overwritten by a later
         * one, which restoreGameState depends on for its two integer maps.
         */
        public void loadIntegerMapFromJson(String json) {
            if (json != null && !json.trim().equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        integerValues.put(key, (Integer) jsonObject.get(key));
                    }
                } catch (JSONException jsonException) {
                    Log.e("Scala40", "Exception StateGameManager StateGame loadIntegerMapFromJson");
                    jsonException.printStackTrace();
                } catch (NumberFormatException error) {
                    Log.e("Scala40", "Exception StateGameManager StateGame loadIntegerMapFromJson");
                    error.printStackTrace();
                }
            }
        }

        public void loadStringMapFromJson(String json) {
            if (json != null && !json.trim().equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        stringValues.put(key, (String) jsonObject.get(key));
                    }
                } catch (JSONException jsonException) {
                    Log.e("Scala40", "Exception StateGameManager StateGame loadStringMapFromJson");
                    jsonException.printStackTrace();
                } catch (NumberFormatException error) {
                    Log.e("Scala40", "Exception StateGameManager StateGame loadStringMapFromJson");
                    error.printStackTrace();
                }
            }
        }

        /**
         * Drops the daily and overall statistics keys from the integer map, so their getters read
         * 0 afterwards.
         */
        public void removeStatistics() {
            try {
                integerValues.remove("stat_today_day_of_month_reference");
                integerValues.remove("stat_today_month_reference");
                integerValues.remove("stat_today_year_reference");
                integerValues.remove("stat_today_match");
                integerValues.remove("stat_today_match_winner");
                integerValues.remove("stat_today_match_lose");
                integerValues.remove("stat_today_match_win_percent");
                integerValues.remove("stat_today_match_lose_percent");
                integerValues.remove("stat_today_serie_corrente");
                integerValues.remove("stat_today_max_serie_positiva");
                integerValues.remove("stat_today_max_serie_negativa");
                integerValues.remove("stat_general_match");
                integerValues.remove("stat_general_match_winner");
                integerValues.remove("stat_general_match_lose");
                integerValues.remove("stat_general_match_win_percent");
                integerValues.remove("stat_general_match_lose_percent");
                integerValues.remove("stat_general_serie_corrente");
                integerValues.remove("stat_general_max_serie_positiva");
                integerValues.remove("stat_general_max_serie_negativa");
            } catch (Exception error) {
                Log.e("Scala40", "Exception StateGameManager StateGame removeStatistics");
                error.printStackTrace();
            }
        }

        /**
         * Puts the keys back to no-game-running values: match and round ended, no seat on turn
         * (-1), counters and totals at 0, multiplayer flags off, score_end_game true, card lists
         * and score history emptied. Keys not named here, such as the seeds, giocatore_mazziere,
         * the OPZIONE_ keys and rivincita_partita_multiplayer, keep their values.
         */
        public void reset() {
            try {
                setBooleanValue("FINE_PARTITA", Boolean.TRUE);
                setBooleanValue("FINE_SMAZZATA", Boolean.TRUE);
                setBooleanValue("partita_multiplayer", Boolean.FALSE);
                setIntegerValue("giocatore_di_turno", -1);
                setBooleanValue("apertura_bottom_effettuata", Boolean.FALSE);
                setIntegerValue("contatore_azioni_partita", 0);
                setIntegerValue("contatore_gruppo_di_carte_partita", 0);
                setIntegerValue("turno_di_gioco", 0);
                setIntegerValue("PUNTEGGIO_TOTALE_LEFT_PLAYER", 0);
                setIntegerValue("PUNTEGGIO_TOTALE_RIGHT_PLAYER", 0);
                setIntegerValue("PUNTEGGIO_TOTALE_TOP_PLAYER", 0);
                setIntegerValue("PUNTEGGIO_TOTALE_BOTTOM_PLAYER", 0);
                setBooleanValue("PUNTEGGIO_PARTITA_NULLA", Boolean.FALSE);
                scoreHistory.clear();
                setBooleanValue("score_end_game", Boolean.TRUE);
                setBooleanValue("inizio_partita_multiplayer", Boolean.FALSE);
                setBooleanValue("anim_carte_tavola_fine_smazzata", Boolean.FALSE);
                cardListOne.clear();
                cardListTwo.clear();
                cardListThree.clear();
                cardListFour.clear();
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame reset");
                e.printStackTrace();
            }
        }

        public void resetMultiplayerRoundCount() {
            setIntegerValue("contatore_smazzate_multiplayer", 0);
        }

        /**
         * Stores the value as given, null included; a later getBooleanValue on a null entry
         * answers false through its catch.
         */
        public void setBooleanValue(String key, Boolean value) {
            try {
                booleanValues.put(key, value);
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame set Boolean");
                e.printStackTrace();
            }
        }

        public void setIntegerValue(String key, Integer value) {
            try {
                integerValues.put(key, value);
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame set Integer");
                e.printStackTrace();
            }
        }

        public void setStringValue(String key, String value) {
            try {
                stringValues.put(key, value);
            } catch (Exception e) {
                Log.e("Scala40", "Exception StateGameManager StateGame set String");
                e.printStackTrace();
            }
        }

        /**
         * Serialises the boolean map the same way integerMapToJson does, giving an empty string on
         * a JSONException.
         */
        public String booleanMapToJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : (Set<String>) booleanValues.keySet()) {
                    jsonObject.put(key, booleanValues.get(key));
                }
                return jsonObject.toString();
            } catch (JSONException jsonException) {
                Log.e("Scala40", "Exception StateGameManager StateGame toBooleanMapString");
                jsonException.printStackTrace();
                return "";
            }
        }
    }

    public abstract static class BaseEntry {}

    public abstract static class BaseRecord {}

    public abstract static class BaseGameEvent {}
}
