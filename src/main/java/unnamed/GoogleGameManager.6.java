package unnamed;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import it.dt.scala40.ui.CustomApplication;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This holds the state of one online Scala 40 match, shared through the static instance. It syncs
 * the participant list and game info with the Firebase database and notifies players through FCM
 * topics.
 */
public class GoogleGameManager {

    public static GoogleGameManager instance;
    public ValueEventListener game;
    public GameData session = null;
    public GoogleSignInAccount account = null;
    public String gameId = null;
    public byte[] keyBytes = null;
    public byte[] dataBytes = null;
    public int playerCount = 0;
    public String playerName = null;
    public byte activePlayers = 4;
    public String displayName = "";
    public String displayName2 = "";
    public int currentTurn = -1;
    public boolean started = false;


    public final String configKeyB;
    public HashSet blockedNames = new HashSet();

    /**
     * There are fixed four slots. Empty slots are null, and updateParticipants clears and refills
     * them in entry order.
     */
    public Participant[] participants = new Participant[4];
    public String idGameMultiplayer;
    public boolean gameStarted;
    public int counter13;
    public boolean removeGame;
    public boolean active = false;
    public int turnIndex;
    public String lastMessage;
    public int counter8;
    public int abortSendCounter;
    public boolean canPlay;

    public String declinedMatchmaker;
    public List invitedPlayerIds;

    public boolean friendMatchPending;
    public int closeRoomCounter;
    public int availableTablesPoints2;
    public int abortCounter;
    public int bonusScore;
    public boolean gameStarted2 = false;
    public Random random;
    public int abortReadCounter;
    public boolean listening;
    public DatabaseReference matchRef2;
    public List pendingMessages;
    public DatabaseReference gameDataRef;
    public DatabaseReference scala40Punti4MatchRef;
    public DatabaseReference inviteRef;
    public DatabaseReference gamesReference;

    public final void updateParticipants(String mParticipants) {
        try {
            if (mParticipants == null || mParticipants.equals("")) {
                return;
            }

            DebugLog.log("GoogleGameManager updateParticipants gameStartBoolean: " + gameStarted);

            if (gameStarted) {
                int counterOnlinePreAggiornamento = 0;
                for (int i = 0; i < participants.length; i++) {
                    Participant participant = participants[i];
                    if (participant != null) {
                        if (participant.isReady()) {
                            counterOnlinePreAggiornamento++;
                        }
                    }
                }

                // Entries are separated by "_scala40_". Each entry is itself split on "_" and
                // needs at least three fields: [1] is matched against participant descriptions and
                // [2] equal to "1" means online. A display name containing "_" shifts these
                // fields. For example, "x_A_1_scala40_x_B_0" counts A as online and sends B
                // offline if B is ready.
                String[] splitString = mParticipants.split("_scala40_");

                if (splitString == null) {
                    return;
                }
                DebugLog.log("GoogleGameManager updateParticipants splitString.length: " + splitString.length);

                int counterOnline = 0;
                boolean changeStatusBool = false;

                for (String token : splitString) {
                    DebugLog.log("GoogleGameManager updateParticipants token: " + token);

                    String[] splitSingleParticipantString = token.split("_");

                    if (splitSingleParticipantString.length < 3) {
                        continue;
                    }
                    DebugLog.log("GoogleGameManager updateParticipants splitSingleParticipantString[0]: " + splitSingleParticipantString[0]);
                    DebugLog.log("GoogleGameManager updateParticipants splitSingleParticipantString[1]: " + splitSingleParticipantString[1]);
                    DebugLog.log("GoogleGameManager updateParticipants splitSingleParticipantString[2]: " + splitSingleParticipantString[2]);

                    if (splitSingleParticipantString[2].equals("1")) {
                        counterOnline++;
                        continue;
                    }
                    // The first participant whose description equals field [1] is used. Entries
                    // naming nobody in the array are skipped.
                    int j = 0;
                    for (; j < participants.length; j++) {
                        Participant participant = participants[j];
                        if (participant != null) {
                            if (participant.getDescription().equals(splitSingleParticipantString[1])) {
                                break;
                            }
                        }
                    }
                    if (j >= participants.length) {
                        continue;
                    }
                    if (participants[j].isReady()) {
                        setParticipantOffline2(splitSingleParticipantString[1]);
                        changeStatusBool = true;
                    }
                }

                // participants no longer listed in the received string go offline
                for (int i = 0; i < participants.length; i++) {
                    if (participants[i] == null || participants[i].getDescription() == null
                            || participants[i].getDescription().equals("")) {
                        continue;
                    }

                    int lunghezzaArrayDip = splitString.length;
                    boolean trovato = false;

                    for (int j = 0; j < lunghezzaArrayDip; j++) {
                        String[] spezzaIstanzaString = splitString[j].split(Pattern.quote("_"));
                        if(spezzaIstanzaString.length < 3) {
                            continue;
                        }

                        if(participants[i].getDescription().equals(spezzaIstanzaString[1])) {
                            trovato = true;
                            break;
                        }
                    }
                    if(trovato) {
                        continue;
                    }

                    setParticipantOffline2(participants[i].getDescription());
                    changeStatusBool = true;
                }

                DebugLog.log("GoogleGameManager updateParticipants counterOnlinePreAggiornamento: " + counterOnlinePreAggiornamento);
                DebugLog.log("GoogleGameManager updateParticipants counterOnline: " + counterOnline);
                DebugLog.log("GoogleGameManager updateParticipants changeStatusBool: " + changeStatusBool);

                // If some participants were ready before and more entries are flagged online now,
                // the update is treated as players joining. The method returns before the cancel
                // check, although any offline marks already set stay set.
                if (counterOnlinePreAggiornamento > 0) {

                    if (counterOnline > counterOnlinePreAggiornamento) {
                        return;
                    }
                }

                // Nothing went offline, so there is no reason to re-evaluate cancelling the game.
                if (!changeStatusBool) {
                    return;
                }

                // Inside this branch gameStarted is true, so the game is cancelled whenever fewer
                // than two entries are flagged "1". matchRef2 is removed and nulled so
                // readReadyToPlayOnce no longer reads it.
                if (((gameStarted || friendMatchPending) && counterOnline < 2)
                        || (!gameStarted && !friendMatchPending && bonusScore <= counterOnline)) {
                    try {
                        cancelGame(false);

                        // An empty string, not null, marks "no game". deleteMeInInfo calls equals
                        // on this field.
                        idGameMultiplayer = "";
                        gameStarted = false;

                        if (matchRef2 != null) {
                            matchRef2.removeValue();
                            matchRef2 = null;
                        }
                    } catch (Exception e) {
                        Log.e("Scala40", "Exception GoogleGameManager updateParticipants gameStartBoolean true");
                        e.printStackTrace();
                    }
                }
            } else {

                // The names shown before the update are remembered only while invitations are
                // pending. Any of them still missing after the refill are added back to
                // invitedPlayerIds.
                List listaVecchiParticipant = new ArrayList();

                for (int i = 0; i < participants.length; i++) {
                    Participant participant = participants[i];
                    if (participant != null) {

                        if (participant.getDescription() != getDisplayName()) {
                            if (pendingMessages != null && pendingMessages.size() > 0) {
                                listaVecchiParticipant.add(participants[i].getDescription());
                            }
                        }
                        // Every slot is cleared, so the array is rebuilt from scratch from the
                        // received string, starting at slot 0.
                        participants[i] = null;
                    }
                }

                List lista = new ArrayList();

                DebugLog.log("GoogleGameManager updateParticipants elencoParticipantPrimaDellaModifica.size(): " + listaVecchiParticipant.size());
                DebugLog.log("GoogleGameManager updateParticipants participants: " + mParticipants);
                DebugLog.log("GoogleGameManager updateParticipants SEPARATOR: _scala40_");

                if (mParticipants.indexOf("_scala40_") >= 0) {
                    String[] splitString = mParticipants.split("_scala40_");

                    DebugLog.log("GoogleGameManager updateParticipants splitString.length: " + splitString.length);

                    DebugLog.log("GoogleGameManager updateParticipants displayNamePlayersInvited.size(): " + pendingMessages.size());
                    DebugLog.log("GoogleGameManager updateParticipants invitedPlayersDatabaseValue: " + bonusScore);
                    DebugLog.log("GoogleGameManager updateParticipants idGameMultiplayerString: " + idGameMultiplayer);

                    // The room counts as started when the entry count equals getPlayerCount(), or
                    // equals a positive bonusScore. For example, with 4 players, 4 entries start
                    // it; with bonusScore 3, 3 entries also start it. A bonusScore of 0 disables
                    // the second rule.
                    if (splitString.length == getPlayerCount()) {
                        gameStarted = true;
                    } else if (bonusScore > 0 && bonusScore == splitString.length) {
                        gameStarted = true;
                    }

                    DebugLog.log("GoogleGameManager updateParticipants gameStartBoolean: " + gameStarted);

                    // The close-room timeout is used only for tables of more than two players. It
                    // is stopped once the room starts and started, if not already running, as soon
                    // as a second entry arrives.
                    if (getPlayerCount() > 2) {
                        if (gameStarted) {
                            if (getActivity2() != null && getActivity2().getApplication() != null) {
                                ((CustomApplication) getActivity2().getApplication()).stopCloseRoomForTimeoutTimer("updateParticipants");
                            }
                        } else {
                            if (splitString.length > 1) {
                                if (!((CustomApplication) getActivity2().getApplication()).hasCloseRoomRunning()) {
                                    if (getActivity2() != null && getActivity2().getApplication() != null) {
                                        ((CustomApplication) getActivity2().getApplication()).startCloseRoomForTimeoutTimer("updateParticipants");
                                    }
                                }
                            }
                        }
                    }

                    int counter = 0;
                    for (String token : splitString) {
                        DebugLog.log("GoogleGameManager updateParticipants token: " + token);
                        DebugLog.log("GoogleGameManager updateParticipants counter: " + counter);
                        addParticipant(counter, token);

                        counter++;

                        DebugLog.log("GoogleGameManager updateParticipants getDisplayNameUserPlayer: " + getDisplayName());
                        // The match is by substring, so any entry containing this player's display
                        // name is shown with the suffix "1". All other entries get "0".
                        String tokenPlayer = token + "_" + (token.indexOf(getDisplayName()) != -1 ? "1" : "0");

                        DebugLog.log("GoogleGameManager updateParticipants token modificato: " + tokenPlayer);

                        lista.add(tokenPlayer);
                    }
                    if (gameStarted) {
                        startSeedRoom();
                    }
                } else {

                    // A single entry with no invitations pending leaves nothing to wait for, so
                    // the close-room timer is stopped.
                    if (pendingMessages == null || pendingMessages.size() == 0) {

                        if (getActivity2() != null && getActivity2().getApplication() != null) {
                            ((CustomApplication) getActivity2().getApplication()).stopCloseRoomForTimeoutTimer("updateParticipants");
                        }
                    }

                    addParticipant(0, mParticipants);

                    lista.add(mParticipants + "_" + (mParticipants.indexOf(getDisplayName()) != -1 ? "1" : "0"));
                }

                for (int i = 0; i < participants.length; i++) {
                    Participant participant = participants[i];
                    if (participant != null) {
                        if (participant.getDescription() != getDisplayName()) {
                            if (pendingMessages != null && pendingMessages.size() > 0) {
                                if (listaVecchiParticipant.contains(participants[i].getDescription())) {
                                    listaVecchiParticipant.remove(participants[i].getDescription());
                                }
                            }
                        }
                    }
                }

                if (listaVecchiParticipant.size() > 0) {
                    invitedPlayerIds.addAll(listaVecchiParticipant);
                }

                DebugLog.log("GoogleGameManager updateParticipants lista: " + lista);

                if (getActivity2() != null) {
                    getActivity2().showParticipants(lista);
                }
                // split drops trailing empty strings, so the list is empty only when the string
                // holds nothing but separators. That case cancels the game.
                if (lista.size() == 0) {

                    cancelGame(true);

                    idGameMultiplayer = "";
                    gameStarted = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void abortReadTimeRoom() {
        try {
            DebugLog.log("GoogleGameManager abortReadTimeRoom removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager abortReadTimeRoom counterAbortReadTimeRoom: " + counter13);

            // The counter counts consecutive expirations. On the tenth call it resets and
            // deleteMe(true) runs; calls one to nine restart the timer. Unlike the other abort
            // handlers, removeGame is not checked here.
            counter13++;

            if (counter13 == 10) {
                counter13 = 0;
                deleteMe(true);
            } else {
                CustomApplication.startAbortReadTimeRoomTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMeInInfo(final boolean eliminatoDaDuplicazione) {

        try {
            DebugLog.log("GoogleGameManager deleteMeInInfo idGameMultiplayerString: " + idGameMultiplayer);
            DebugLog.log("GoogleGameManager deleteMeInInfo gameStartBoolean: " + gameStarted);
            DebugLog.log("GoogleGameManager deleteMeInInfo removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager deleteMeInInfo counterPlayerInMultiplayerGame: " + activePlayers);

            // There are three early exits that skip the transaction. With no game id, it just
            // looks for a new match. With a started game and fewer than two active players, or an
            // unstarted game with fewer than two filled slots, the whole game node is deleted
            // before looking for a new match.
            if (idGameMultiplayer.equals("")) {

                gameStarted = false;
                idGameMultiplayer = "";

                findFriendMatchOnline2("deleteMeInInfo");
                return;
            } else if (this.removeGame && this.gameStarted && this.activePlayers < 2) {
                if(gamesReference != null) {
                    if(!idGameMultiplayer.equals("")) {
                        if (gamesReference.child(idGameMultiplayer) != null) {
                            gamesReference.child(idGameMultiplayer).removeValue();
                        }
                    }
                }

                abortCounter = 0;

                gameStarted = false;
                idGameMultiplayer = "";

                findFriendMatchOnline2("deleteMeInInfo onComplete 1");
                return;
            } else if (this.removeGame && !this.gameStarted) {
                if(participants != null && participants.length > 0) {
                    int counterParticipantsInMultiplayerGame = 0;
                    for (int i = 0; i < participants.length; i++) {
                        if (participants[i] != null) {
                            counterParticipantsInMultiplayerGame++;
                        }
                    }

                    if (counterParticipantsInMultiplayerGame < 2) {
                        if (gamesReference != null) {
                            if (!idGameMultiplayer.equals("")) {
                                if (gamesReference.child(idGameMultiplayer) != null) {
                                    gamesReference.child(idGameMultiplayer).removeValue();
                                }
                            }
                        }
                        abortCounter = 0;

                        gameStarted = false;
                        idGameMultiplayer = "";

                        findFriendMatchOnline2("deleteMeInInfo onComplete 1");
                        return;
                    }
                }
            }

            DebugLog.log("GoogleGameManager deleteMeInInfo mGamesReference != null: " + (gamesReference != null ? true : false));

            // Firebase can call doTransaction more than once for one transaction, first with
            // locally cached data that may be null. Everything in it, including stopping the timer
            // and removing the game node, must tolerate being repeated. A null current value
            // aborts, and onComplete then decides whether to retry.
            gamesReference.child(idGameMultiplayer).child("info").runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData currentData) {

                    try {

                        if (GoogleGameManager.getMainActivity(GoogleGameManager.this) != null
                                && GoogleGameManager.getMainActivity(GoogleGameManager.this).getApplication() != null) {
                            ((CustomApplication) GoogleGameManager.getMainActivity(GoogleGameManager.this).getApplication()).stopDeleteMeInInfoTimer();
                        }

                        DebugLog.log("GoogleGameManager deleteMeInInfo INFO_MULTIPLAYER_DB doTransaction: " + currentData);

                        if (currentData != null && currentData.getValue(String.class) != null) {

                            String playerNamesString
                                    = currentData.getValue(String.class);

                            // The stored participant string is rewritten by
                            // buildParticipantsString with this player's display name passed in.
                            // An empty or null result means nobody is left, so the whole game node
                            // is removed instead of writing an empty info value.
                            playerNamesString = GoogleGameManager.buildParticipantsString(
                                    GoogleGameManager.this,
                                    playerNamesString,
                                    GoogleGameManager.this.getDisplayName(),
                                    eliminatoDaDuplicazione);

                            if (playerNamesString != null
                                    && !playerNamesString.equals("")) {

                                currentData.setValue(playerNamesString);
                            } else {
                                DebugLog.log("GoogleGameManager deleteMeInInfo INFO_MULTIPLAYER_DB idGameMultiplayerString removeValue: "
                                        + GoogleGameManager.getIdGameMultiplayer(GoogleGameManager.this));

                                GoogleGameManager.getGamesReference(GoogleGameManager.this)
                                        .child(GoogleGameManager.getIdGameMultiplayer(GoogleGameManager.this)).removeValue();
                                GoogleGameManager.setIdGameMultiplayer(GoogleGameManager.this, "");
                                GoogleGameManager.setGameStarted(GoogleGameManager.this, false);
                            }

                            return Transaction.success(currentData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Transaction.abort();
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                    // Transaction completed
                    try {
                        DebugLog.log("GoogleGameManager deleteMeInInfo INFO_MULTIPLAYER_DB onComplete committed: " + committed);

                        // Once committed, this player is out of the game, so all local game state
                        // is reset and matchmaking starts again.
                        if (committed) {

                            GoogleGameManager.setAbortCounter(GoogleGameManager.this, 0);
                            GoogleGameManager.setGameStarted(GoogleGameManager.this, false);
                            GoogleGameManager.setIdGameMultiplayer(GoogleGameManager.this, "");

                            GoogleGameManager.this.findFriendMatchOnline2("deleteMeInInfo onComplete 1");
                        } else {

                            // An uncommitted transaction is given up only when isGameAborted
                            // holds, the node reads as null and getFailureCount is above 3. In
                            // every other case the info update is handed to retryInfoUpdate for
                            // the same game id.
                            boolean deleteNow = false;

                            if (GoogleGameManager.isGameAborted(GoogleGameManager.this)) {
                                if (currentData != null) {
                                    if (currentData.getValue() == null) {
                                        if (GoogleGameManager.getFailureCount(GoogleGameManager.this) > 3) {

                                            deleteNow = true;
                                        }
                                    }
                                }
                            }

                            if (deleteNow) {

                                GoogleGameManager.setAbortCounter(GoogleGameManager.this, 0);
                                GoogleGameManager.setGameStarted(GoogleGameManager.this, false);
                                GoogleGameManager.setIdGameMultiplayer(GoogleGameManager.this, "");

                                GoogleGameManager.this.findFriendMatchOnline2("deleteMeInInfo onComplete 2");
                            } else {
                                GoogleGameManager manager = GoogleGameManager.this;
                                GoogleGameManager.retryInfoUpdate(manager, GoogleGameManager.getIdGameMultiplayer(manager), -1, 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager deleteMeInInfo");
            e.printStackTrace();
        }
    }

    /**
     * Only codes 9 to 12 return true. Any other value, including unknown ones, returns false.
     */
    public boolean isExtendedVariant(int scala4075Type) {
        switch (scala4075Type) {
            case 9:
            case 10:
            case 11:
            case 12:
                return true;
            default:
                return false;
        }
    }

    public void updateUserOnline(String codiceCalled) {
        try {
            DebugLog.log("GoogleGameManager updateUserOnline sorgente: " + codiceCalled);
            DebugLog.log("GoogleGameManager updateUserOnline idUserOnlineString: " + lastMessage);
            DebugLog.log("GoogleGameManager updateUserOnline isAuthFirebase: " + isFirebaseAuthenticated());

            // This runs at most once while lastMessage holds an id. lastMessage is set before the
            // writes, so later calls return even if gameDataRef is null. If displayName2 is empty,
            // lastMessage stays empty and a later call tries again.
            if (lastMessage != null && !lastMessage.equals("")) {
                return;
            }

            if (!isFirebaseAuthenticated()) {
                return;
            }

            lastMessage = displayName2;

            if (gameDataRef != null && lastMessage != null && !lastMessage.equals("")) {

                gameDataRef.child(lastMessage).child("displayName").setValue(displayName);

                // The time is written in milliseconds since the epoch, as
                // System.currentTimeMillis() returns it.
                gameDataRef.child(lastMessage).child("time").setValue(System.currentTimeMillis());

                DebugLog.log("GoogleGameManager updateUserOnline idUserOnlineString: " + lastMessage);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager updateUserOnline");
            e.printStackTrace();
        }
    }

    public final void abortSendMessagePlayer(String message) {
        try {
            DebugLog.log("GoogleGameManager abortSendMessagePlayer counterAbortSendMessagePlayer: " + abortSendCounter);
            DebugLog.log("GoogleGameManager abortSendMessagePlayer removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager abortSendMessagePlayer message: " + message);

            if (removeGame) {
                return;
            }

            // The timer is restarted up to nine times per cycle. On the tenth call the counter
            // resets to 0 and no timer is started, so the message is given up. Nothing runs while
            // removeGame is set.
            abortSendCounter++;

            if (abortSendCounter == 10) {
                abortSendCounter = 0;
            } else {
                if (getActivity2() != null && getActivity2().getApplication() != null) {
                    ((CustomApplication) getActivity2().getApplication()).startAbortSendMessagePlayerTimer(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteNotification(String displayNamePlayer, String idGameMultiplayerStringParam, String displayNamePlayerKillApp, int variantGame) {

        DebugLog.log("GoogleGameManager deleteNotification displayNamePlayersInvited: " + pendingMessages);
        DebugLog.log("GoogleGameManager deleteNotification displayNamePlayer: " + displayNamePlayer);
        DebugLog.log("GoogleGameManager deleteNotification idGameMultiplayerStringParam: " + idGameMultiplayerStringParam);
        DebugLog.log("GoogleGameManager deleteNotification getDisplayNameUserPlayer(): " + getDisplayName());
        DebugLog.log("GoogleGameManager deleteNotification killAppdeclineOtherPlayerString: " + displayNamePlayerKillApp);

        // Nothing is sent for an empty target, for this player's own name, or without a game id.
        if(displayNamePlayer != null && !displayNamePlayer.equals("")) {
            if(!displayNamePlayer.equals(getDisplayName())) {
                if (idGameMultiplayerStringParam != null && !idGameMultiplayerStringParam.equals("")) {
                    // Each player is addressed through the topic "scala40" followed by the display
                    // name, so the target's name must be usable as a topic name.
                    String fcmTopic = "/topics/" + "scala40" + displayNamePlayer;

                    JSONObject wholeObject = new JSONObject();
                    JSONObject data = new JSONObject();
                    JSONObject android = new JSONObject();

                    try {
                        data.put("idGame", idGameMultiplayerStringParam);
                        data.put("declineInvitePlayerToPlay", getDisplayName());
                        data.put("variantGame", variantGame);

                        // The optional field is added only when it is non-empty, so receivers must
                        // handle its absence.
                        if (displayNamePlayerKillApp != null && !displayNamePlayerKillApp.equals("")) {

                            data.put("displayNamePlayerKillApp", displayNamePlayerKillApp);
                        }

                        android.put("priority", "high");
                        // The ttl of 1800s gives the message 30 minutes to be delivered.
                        android.put("ttl", "1800s");

                        wholeObject.put("to", fcmTopic);
                        wholeObject.put("data", data);
                        wholeObject.put("android", android);
                    } catch (JSONException e) {
                        Log.e("NOTIFICATION TAG", "onCreate: " + e.getMessage());
                    }

                    sendNotification(wholeObject);
                }
            }
        }
    }

    public final void readReadyToPlayOnce() {

        // The read is skipped without a match reference or once removeGame is set.
        if (matchRef2 != null && !removeGame) {

            matchRef2.child("readyToPlay").b(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    try {
                        DebugLog.log("GoogleGameManager leggiUnaSolaVoltaIlReadyToPlayDuranteLoStatoDiWaitDelGioco onDataChange dataSnapshot: " + snapshot);

                        if (GoogleGameManager.isGameAborted(GoogleGameManager.this)) {
                            return;
                        }

                        // A missing or non-integer readyToPlay value leaves availableTablesPoints2
                        // unchanged.
                        if (snapshot != null && (snapshot.getValue(Integer.class)) != null) {

                            int availableTable = (snapshot.getValue(Integer.class));

                            DebugLog.log("GoogleGameManager leggiUnaSolaVoltaIlReadyToPlayDuranteLoStatoDiWaitDelGioco onDataChange value: " + availableTable);

                            GoogleGameManager.setAvailableTablesPoints2(GoogleGameManager.this, availableTable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {
                }
            });
        }
    }

    public final void abortTableAvailableListener() {
        try {
            DebugLog.log("GoogleGameManager abortSs40Punti2TavoloDisponibileListener counterAbortMessageListener: " + availableTablesPoints2);
            DebugLog.log("GoogleGameManager abortSs40Punti2TavoloDisponibileListener removeGameBoolean: " + removeGame);

            if (removeGame) {
                return;
            }

            // This follows the same ten-call cycle as abortSendMessagePlayer: nine restarts of the
            // table timer, then a reset to 0 with no restart.
            availableTablesPoints2++;

            if (availableTablesPoints2 == 10) {
                availableTablesPoints2 = 0;
            } else {
                if (getActivity2() != null && getActivity2().getApplication() != null) {
                    ((CustomApplication) getActivity2().getApplication()).startAbortSs40Punti2TavoloTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
