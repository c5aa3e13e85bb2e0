package unnamed;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.SettingsActivity;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class GoogleGameManager {

    public static GoogleGameManager instance;
    public MainActivity activity;
    public DataRef matchmakerRef;
    public DataRef gameRef;
    public DataRef messageRef;
    public DataListener messageListener;
    public DataListener roomListener;
    public DataListener invitedPlayersCallback;
    public DataListener infoListener;
    public Random random;
    public DataListener readyListener;
    public Uri photoUri;
    public DataListener invitedListener;
    public DataListener gameMessageListener;
    public DataListener participantsListener;
    public DataListener timeListener;
    public GameSession session = null;
    public GoogleSignInAccount account = null;
    public String lastReceivedMessage = null;
    public byte[] keyBytes = null;
    public int playerCount = 0;
    public String playerName = null;
    public int playerIndex = 0;
    public byte activePlayers = 4;
    public String displayName = "";
    public String displayName2 = "";
    public int currentTurn = -1;
    public String lastMessage2 = "";
    public boolean hasOpponentKey = false;
    public boolean started = false;
    public HashSet blockedNames = new HashSet<>();
    public boolean multiplayerReady = false;
    public boolean gameStarted2 = false;
    public Participant[] participants = new Participant[4];
    public Participant meParticipant = null;
    public int maxPlayers = 9;
    public StateGameManager.PendingMove gameState = new StateGameManager.PendingMove();
    public final int maxPlayers2;
    public final int seatLimit;
    public int authAttempts;
    public MatchHelper matchHelper;
    public DataRef rootRef;
    public DataRef usersRef;
    public DataRef onlineRef;
    public DataRef versionRef;
    public DataRef invitesRef;
    public DataRef statsRef;
    public DataRef gamesRef;
    public DataRef notificationsRef;
    public DataRef topicsRef;
    public boolean removeGame;
    public int messageCount;
    public int pendingCount;
    public int roomCounter;
    public int invitedState;
    public String idGameMultiplayer;
    public boolean gameStarted;
    public boolean canPlay;
    public boolean waitingRoomManaged;
    public boolean abortedFlag;
    public boolean seedRoomManaged;
    public int statusCode;
    public String hostName;
    public List playerNames;
    public List excludedPlayerNames;
    public final String notificationTag;
    public final String configKey;

    /**
     * Runs once per room: the flag is set before any other step, so a repeated call returns at
     * once, even when this run ended in deleteMe.
     */
    public void manageWaitingRoom(boolean retry, boolean isCreator) {
        try {
            DebugLog.log("GoogleGameManager managerRcWaitingRoom managerRcWaitingRoomBool: " + this.waitingRoomManaged);
            if (this.waitingRoomManaged) {
                return;
            }
            this.waitingRoomManaged = true;
            gameStarted = true;
            DebugLog.log("GoogleGameManager managerRcWiatingRoom rivincitaPartita: " + StateGameManager.getInstance().isRematchMultiplayer());
            DebugLog.log("GoogleGameManager managerRcWiatingRoom seedRandom == null: " + (this.random == null));
            // Without a random source there is no seed to share, so the room is torn down as if
            // this device created it.
            if (this.random == null) {
                deleteMe(true);
                return;
            }
            // The shared card seed is the next long written as a decimal string, for example
            // "-4821337" or "90210".
            StateGameManager.getInstance().setSeedCardsMultiplayer("" + this.random.nextLong());
            DebugLog.log("GoogleGameManager managerRcWiatingRoom seed: " + StateGameManager.getInstance().getGameState().getString("seed_carte_multiplayer"));
            DebugLog.log("GoogleGameManager managerRcWiatingRoom meParticipantMultiplayer != null? " + (meParticipant != null));
            // Falls back to the slot at table position 2, which addParticipant gives to the entry
            // whose name matches this device's display name.
            if (meParticipant == null) {
                meParticipant = findSlotByTable((byte) 2);
            }
            if (meParticipant != null) {
                meParticipant.setReady(true);
            }
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] != null) {
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom index: " + i);
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom display name: " + participants[i].getDisplayName());
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom position table: " + PositionLabels.label((byte) participants[i].getPositionGameTable()));
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom online: " + participants[i].isOnline());
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom seed: " + participants[i].getSeed());
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom carte distribuite: " + participants[i].getCarteDistribuite());
                }
            }
            // While the room is closing only the ready listener is attached; names are not
            // published and no play or deal step starts.
            if (getActivity2() != null && getActivity2().getApplication() != null && ((CustomApplication) getActivity2().getApplication()).isRoomClosing()) {
                if (getActivity2() != null) {
                    getActivity2().onRoomClosing();
                }
                addReadyToPlayListener();
                return;
            }
            // Only the creator publishes the player names and notifies listed players who are not
            // excluded and not yet seated in participants.
            if (isCreator) {
                publishPlayerNames();
                addReadyToPlayListener();
                if (playerNames != null && playerNames.size() > 0) {
                    for (int i = 0; i < playerNames.size(); i++) {
                        if (playerNames.get(i) != null && (excludedPlayerNames == null || !excludedPlayerNames.contains(playerNames.get(i)))) {
                            DebugLog.log("GoogleGameManager managerRcWaitingRoom players: " + (String) playerNames.get(i));
                            // invite only the players that have not joined the room yet
                            boolean found = false;
                            for (int j = 0; !found && j < participants.length; j++) {
                                Participant participant = participants[j];
                                if (participant != null && participant.getDisplayName().equals(playerNames.get(i))) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                deleteNotification((String) playerNames.get(i), idGameMultiplayer, "", getGameVariant());
                            }
                        }
                    }
                }
            }
            DebugLog.log("GoogleGameManager managerRcWiatingRoom GIOCATORE_MAZZIERE: "
                    + PositionLabels.label(StateGameManager.getInstance().getGameState().getNumber("giocatore_mazziere").byteValue()));
            // Dealer lookup uses the creator's view on the creator's side and during a rematch;
            // the result is local only when it maps to table position 2.
            boolean iAmDealer = StateGameManager.getInstance().toTablePosition(
                    StateGameManager.getInstance().getDealerPlayer(isCreator || StateGameManager.getInstance().isRematchMultiplayer())) == 2;
            // The dealing countdown starts on the creator whose position equals
            // "posizione_master", or on a non-creator who is the dealer; everyone else calls
            // giocaMultiplayer.
            if ((!isCreator || meParticipant == null
                    || meParticipant.getPosition() != StateGameManager.getInstance().getGameState().getNumber("posizione_master").intValue())
                    && (isCreator || !iAmDealer)) {
                // With no activity neither branch returns, so execution reaches
                // deleteMe(isCreator).
                if (getActivity2() != null) {
                    DebugLog.log("GoogleGameManager managerRcWaitingRoom play giocaMultiplayer");
                    getActivity2().giocaMultiplayer();
                    return;
                }
            } else if (getActivity2() != null && getActivity2().getApplication() != null) {
                DebugLog.log("GoogleGameManager managerRcWaitingRoom play startSmazzataForMasterMultiplayerCountDownTimer");
                ((CustomApplication) getActivity2().getApplication()).startSmazzataForMasterMultiplayerCountDownTimer();
                return;
            }
            DebugLog.log("GoogleGameManager managerRcWaitingRoom deleteMe");
            deleteMe(isCreator);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("Scala40", "GoogleGameManager managerRcWaiting errore: " + ex.getMessage());
            deleteMe(true);
        }
    }

    /**
     * Assigning gameRef here is a side effect later steps depend on; the listener-removal code
     * reads that same reference.
     */
    public void loadMatchInfo(boolean isHost) {
        try {
            (gameRef = gamesRef.child(idGameMultiplayer)).child("info").runTransaction(new MatchInfoHandler(this, isHost));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins the open game in the matchmaker slot, or creates one when the slot holds "none",
     * inside one transaction on that slot.
     */
    public void findMatchOnline() {
        try {
            (matchmakerRef = getCurrentTableRef()).runTransaction(new DbTransaction.Handler() {
                @Override
                public DbTransaction.Result doTransaction(MutableValue mutableData) {
                    // State from the previous match is cleared first: its listeners are detached
                    // and, if this device had created it (counter 1), its game node is deleted.
                    try {
                        String none = "none";
                        if (getMainActivity(GoogleGameManager.this) != null && getMainActivity(GoogleGameManager.this).getApplication() != null) {
                            ((CustomApplication) getMainActivity(GoogleGameManager.this).getApplication()).stopMatchMakerRunTransactionTimer();
                        }

                        if (getGameListener(GoogleGameManager.this) != null && getGameReference(GoogleGameManager.this) != null) {
                            getGameReference(GoogleGameManager.this).removeEventListener(getGameListener(GoogleGameManager.this));
                        }

                        if (getInfoListener(GoogleGameManager.this) != null && getGameReference(GoogleGameManager.this) != null
                                && getGameReference(GoogleGameManager.this).child("info") != null) {
                            getGameReference(GoogleGameManager.this).child("info").removeEventListener(getInfoListener(GoogleGameManager.this));
                        }

                        if (getReadyListener(GoogleGameManager.this) != null && getGameReference(GoogleGameManager.this) != null
                                && getGameReference(GoogleGameManager.this).child("readyToPlay") != null) {
                            getGameReference(GoogleGameManager.this).child("readyToPlay").removeEventListener(getReadyListener(GoogleGameManager.this));
                        }

                        if (getInvitedListener(GoogleGameManager.this) != null && getGameReference(GoogleGameManager.this) != null
                                && getGameReference(GoogleGameManager.this).child("invitedPlayers") != null) {
                            getGameReference(GoogleGameManager.this).child("invitedPlayers").removeEventListener(getInvitedListener(GoogleGameManager.this));
                        }

                        if (getMessageListener(GoogleGameManager.this) != null && getGameReference(GoogleGameManager.this) != null
                                && getGameReference(GoogleGameManager.this).child("message") != null) {
                            getGameReference(GoogleGameManager.this).child("message").removeEventListener(getMessageListener(GoogleGameManager.this));
                        }

                        if (getCounter3(GoogleGameManager.this) == 1 && getGameReference(GoogleGameManager.this) != null) {
                            getGameReference(GoogleGameManager.this).removeValue();
                        }

                        // The game id, counter, references and listener fields are reset before
                        // the slot is read, so an aborted transaction leaves no old match
                        // attached.
                        setIdGameMultiplayer(GoogleGameManager.this, "");
                        setCounter3(GoogleGameManager.this, 0);
                        setMatchRef(GoogleGameManager.this, null);
                        setGameIdentifier(GoogleGameManager.this, null);
                        setPlayerListener(GoogleGameManager.this, null);
                        setBoardListener(GoogleGameManager.this, null);
                        setInvitedListener(GoogleGameManager.this, null);
                        setMessageRefListener(GoogleGameManager.this, null);
                        DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction *********************************************************************");
                        DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction mutableData: " + mutableData);
                        DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction idGameMultiplayerString: " + getIdGameMultiplayer(GoogleGameManager.this));
                        if (mutableData != null && mutableData.getValue(String.class) != null) {
                            DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction mutableData.getValue(String.class): " + (String) mutableData.getValue(String.class));
                            if (((String) mutableData.getValue(String.class)).equals("none")) {
                                // no open game: create a new one and publish it in the matchmaker
                                setCounter3(GoogleGameManager.this, 1);
                                // A new game node gets time, typeMatch, info "none", readyToPlay 0
                                // and message "none" before its key is published in the slot.
                                setMatchRef(GoogleGameManager.this, getGamesRef(GoogleGameManager.this).push());
                                getGameReference(GoogleGameManager.this).child("time").setValue(System.currentTimeMillis());
                                // Variant to label: 9 is "Veloce a 2", 10 is "Veloce a 4", 11 is
                                // "Punti a 2", and any other value, 12 included, is "Punti a 4".
                                getGameReference(GoogleGameManager.this).child("typeMatch")
                                        .setValue(GoogleGameManager.this.getGameVariant() == 9 ? "Veloce a 2"
                                                : GoogleGameManager.this.getGameVariant() == 10 ? "Veloce a 4"
                                                : GoogleGameManager.this.getGameVariant() == 11 ? "Punti a 2" : "Punti a 4");
                                getGameReference(GoogleGameManager.this).child("info").setValue("none");
                                getGameReference(GoogleGameManager.this).child("readyToPlay").setValue(0);
                                getGameReference(GoogleGameManager.this).child("message").setValue("none");
                                setIdGameMultiplayer(GoogleGameManager.this, getGameReference(GoogleGameManager.this).getKey());
                                // The creator publishes counter 1, for example
                                // "1_scala40_<gameId>_scala40_<name>".
                                mutableData.setValue(getCounter3(GoogleGameManager.this) + "_scala40_" + getIdGameMultiplayer(GoogleGameManager.this)
                                        + "_scala40_" + GoogleGameManager.this.getDisplayName());
                                DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction idGameMultiplayerString: " + getIdGameMultiplayer(GoogleGameManager.this));
                            } else {
                                // matchmaker value: counter_scala40_gameId_scala40_displayName
                                String[] matchMakerSpli = ((String) mutableData.getValue(String.class)).split("_scala40_");
                                DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction matchMakerSpli.length: " + matchMakerSpli.length);
                                // A value with fewer than three parts is not a game entry, and the
                                // transaction aborts without writing.
                                if (matchMakerSpli.length < 3) {
                                    return DbTransaction.abort();
                                }

                                setIdGameMultiplayer(GoogleGameManager.this, matchMakerSpli[1]);
                                DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction idGameMultiplayerString: " + getIdGameMultiplayer(GoogleGameManager.this));

                                try {
                                    // The joiner increments the counter it reads. With playerCount
                                    // 4 and "2_scala40_abc_scala40_Bob" it writes
                                    // "3_scala40_abc_scala40_<me>"; the joiner that reads 3
                                    // reaches 4 and writes "none", so the next search creates a
                                    // new game.
                                    setCounter3(GoogleGameManager.this, Integer.parseInt(matchMakerSpli[0]));
                                    DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction counter: " + getCounter3(GoogleGameManager.this));
                                    setCounter3(GoogleGameManager.this, getCounter3(GoogleGameManager.this) + 1);
                                    mutableData.setValue(getCounter3(GoogleGameManager.this) != GoogleGameManager.this.getPlayerCount()
                                            ? getCounter3(GoogleGameManager.this) + "_scala40_" + getIdGameMultiplayer(GoogleGameManager.this)
                                                    + "_scala40_" + GoogleGameManager.this.getDisplayName()
                                            : none);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    return DbTransaction.abort();
                                }
                            }

                            return DbTransaction.success(mutableData);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Reached when the slot is null, holds no string, or an exception was thrown;
                    // nothing is written.
                    return DbTransaction.abort();
                }

                @Override
                public void onComplete(DbError databaseError, boolean committed, Snapshot dataSnapshot) {
                    try {
                        DebugLog.log("GoogleGameManager findMatchOnline onComplete commit: " + committed);
                        DebugLog.log("GoogleGameManager findMatchOnline onComplete dataSnapshot: " + dataSnapshot);
                        // A committed join resets the auth retry count, then loads the game info
                        // and attaches the listener for the current variant.
                        if (committed) {
                            setAuthRetry(GoogleGameManager.this, 0);
                            GoogleGameManager.this.loadMatchInfo(true);
                            GoogleGameManager.this.startGameByMode();
                        } else {
                            logFailure(GoogleGameManager.this, "findMatchOnline");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized and guarded by seedRoomManaged, so the role step runs once per room.
     */
    public synchronized void startSeedRoom() {
        try {
            // Both participant-online timers are stopped on every call, including repeats that
            // return at the guard.
            if (getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).stopCheckParticipantOnlineTimer();
            }

            if (getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).stopCheckParticipantOnlineRandomMatchTimer();
            }

            if (seedRoomManaged) {
                return;
            }

            DebugLog.log("GoogleGameManager managerSeedRoom");
            seedRoomManaged = true;
            if (getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).stopCloseRoomForTimeoutTimer("managerRcWaitingRoom");
            }

            if (getActivity2() != null) {
                getActivity2().dismissProgressPopup();
            }

            this.gameStarted = true;

            // gameRef must be set whenever invitedPlayersCallback is non-null. An invitedState of
            // -1 records that the invited-players listener was detached.
            if (invitedPlayersCallback != null) {
                this.invitedState = -1;
                gameRef.child("invitedPlayers").removeEventListener(invitedPlayersCallback);
                invitedPlayersCallback = null;
            }

            removeAllListeners();
            StateGameManager.getInstance().setPlayerGameState(0);

            if (!this.abortedFlag) {
                AdsManager.getInstance().reset();
                assignRoles();
            }

            // When not aborted, roles are assigned and nothing else runs here; the time listener
            // is attached only in the aborted case.
            if (!this.abortedFlag) {
                return;
            }

            addTimeListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listens only when messageRef is set and removeGame is false; otherwise no listener is
     * created.
     */
    public final void addMessageListener() {
        try {
            if (messageRef != null && !removeGame) {
                DebugLog.log("GoogleGameManager addMessageListener != null");
                messageListener = new DataListener() {

                    @Override
                    public void onCancelled(DbError databaseError) {
                        resetMessageState(GoogleGameManager.this);
                    }

                    @Override
                    public void onDataChange(Snapshot dataSnapshot) {
                        try {
                            // The abort timer is stopped on every change, even when the change is
                            // then ignored.
                            if (getMainActivity(GoogleGameManager.this) != null && getMainActivity(GoogleGameManager.this).getApplication() != null) {
                                ((CustomApplication) getMainActivity(GoogleGameManager.this).getApplication()).stopAbortMessageReceiverListenerTimer();
                            }

                            if (isListenerDisabled(GoogleGameManager.this) || !StateGameManager.getInstance().isMultiplayer2()) {
                                DebugLog.log("GoogleGameManager addMessageListener: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addMessageListener RETURN");
                                return;
                            }
                            // A null snapshot or non-string value resets the message state and is
                            // not passed on.
                            if (dataSnapshot == null || dataSnapshot.getValue(String.class) == null) {
                                resetMessageState(GoogleGameManager.this);
                                return;
                            }
                            DebugLog.log("GoogleGameManager addMessageListener CHECKMESSAGERECEIVER message: " + (String) dataSnapshot.getValue(String.class));
                            // The message counter goes back to 0 before handleMessage runs.
                            setMessageCounter(GoogleGameManager.this, 0);
                            GoogleGameManager.this.handleMessage((String) dataSnapshot.getValue(String.class));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                messageRef.addValueEventListener(messageListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears authAttempts before signing in.
     */
    public final void firebaseAuthWithPlayGames(GoogleSignInAccount account) {
        try {
            authAttempts = 0;
            final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            firebaseAuth.j(CredentialFactory.createCredential(account.M1()))
                    .addOnCompleteListener(getActivity2(), new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            try {
                                // An unsuccessful task reaches handleAuthFailure both here and
                                // from the failure listener, so that method must tolerate two
                                // calls for one failure.
                                if (task != null && task.isSuccessful()) {
                                    setFirebaseUser(GoogleGameManager.this, firebaseAuth.getCurrentUser());

                                    DebugLog.log("GoogleGameManager firebaseAuthWithPlayGames userFirebase getDisplayName: " + getFirebaseUser(GoogleGameManager.this).getDisplayName());
                                    DebugLog.log("GoogleGameManager firebaseAuthWithPlayGames userFirebase getPhotoUrl: " + getFirebaseUser(GoogleGameManager.this).getPhotoUrl());
                                    if (getFirebaseUser(GoogleGameManager.this) != null) {
                                        // The player name is taken from the signed-in user only
                                        // when no game id is set.
                                        if (getGameId(GoogleGameManager.this) == null || getGameId(GoogleGameManager.this).equals("")) {
                                            setPlayerName(GoogleGameManager.this, getFirebaseUser(GoogleGameManager.this).getDisplayName());
                                            updateDisplayName(GoogleGameManager.this);
                                        }

                                        refreshUserProfile(GoogleGameManager.this);
                                        // The saved invitation is restored once; the flag is
                                        // cleared first.
                                        if (isRefreshNeeded(GoogleGameManager.this)) {
                                            setNeedsRefresh(GoogleGameManager.this, false);
                                            if (getMainActivity(GoogleGameManager.this) != null) {
                                                getMainActivity(GoogleGameManager.this).restoreInvitationFromPrefs();
                                            }
                                        }
                                    }

                                    // The online status is written only when notifications are
                                    // enabled in settings.
                                    if (SettingsActivity.isNotificationEnabled()) {
                                        GoogleGameManager.this.updateUserOnline("managerCredentialFirebase userFirebase");
                                    }

                                    DebugLog.log("GoogleGameManager firebaseAuthWithPlayGames userFirebase uid: " + getFirebaseUser(GoogleGameManager.this).getUid());
                                    GoogleGameManager.this.checkMultiplayerVersionApp();
                                    setAuthState(GoogleGameManager.this, 0);
                                } else {
                                    handleAuthFailure(GoogleGameManager.this);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DebugLog.log("GoogleGameManager managerCredentialFirebase task.isSuccessful() onFailure: " + e.getMessage());
                            handleAuthFailure(GoogleGameManager.this);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized so that the duplicate check and the lastReceivedMessage update run as one step.
     */
    public synchronized void handleMessage(String string) {
        try {
            DebugLog.log("GoogleGameManager messageReceiverManager messageString: " + string);
            if (string == null || string.trim().equals("")) {
                return;
            }
            String message = string.trim();
            Participant player = findParticipantByRoomPosition(isNewMessage(message));
            DebugLog.log("GoogleGameManager messageReceiverManager participantMultiplayer != null?: " + (player != null));
            // Messages from a missing or offline sender are dropped without updating
            // lastReceivedMessage.
            if (player != null && player.isOnline()) {
                if (meParticipant == null) {
                    meParticipant = findSlotByTable((byte) 2);
                }

                // skip messages already handled or sent by this device
                if ((lastReceivedMessage == null || !lastReceivedMessage.equals(message))
                        && (meParticipant == null || meParticipant.getLastMessage() == null || !message.equals(meParticipant.getLastMessage()))) {
                    lastReceivedMessage = message;
                    DebugLog.log("GoogleGameManager messageReceiverManager GIOCATORE_DI_TURNO: " + StateGameManager.getInstance().getGameState().getNumber("giocatore_di_turno"));
                    DebugLog.log("GoogleGameManager messageReceiverManager participantMultiplayer.getPositionGameTable(): " + player.getPositionGameTable());
                    // The payload starts after the first '=', so "k=v=w" passes "v=w" to
                    // handleProperty.
                    int count = message.indexOf("=");
                    if (count >= 0) {
                        handleProperty(message.substring(count + 1), player);
                    }

                    return;
                }
                DebugLog.log("GoogleGameManager messageReceiverManager sms già ricevuto: " + message);
            }
        } catch (Exception ex) {
            Log.e("Scala40", "Exception GoogleGameManager messageReceiverManager");
            ex.printStackTrace();
        }
    }

    public final void addParticipant(int position, String data) {
        try {
            DebugLog.log("GoogleGameManager addParticipantMultiplayer participantMultiplayerArray != null: " + (participants != null));
            DebugLog.log("GoogleGameManager addParticipantMultiplayer participantMultiplayerArray.length: " + participants.length);
            DebugLog.log("GoogleGameManager addParticipantMultiplayer index: " + position);
            DebugLog.log("GoogleGameManager addParticipantMultiplayer token: " + data);
            // Positions run from 0 to 3 to match the four slots of participants; a null or empty
            // token is ignored.
            if (position >= 0 && position <= 3 && data != null && !data.equals("")) {
                // Token format is "<field0>_<displayName>_<flag>", where a flag of "1" is true; a
                // name containing '_' moves later fields along.
                String[] parts = data.split("_");
                DebugLog.log("GoogleGameManager addParticipantMultiplayer participantSplit.length: " + parts.length);
                // A token with fewer than three parts leaves the slot as it was.
                if (parts.length >= 3) {
                    participants[position] = new Participant(position, -1, parts[2].equals("1"), parts[0], parts[1]);
                    // The entry matching this device's display name becomes meParticipant and
                    // takes table position 2, the local seat.
                    if (parts[1].equals(getDisplayName())) {
                        meParticipant = participants[position];
                        meParticipant.setPositionGameTable(2);
                    }
                }

                DebugLog.log("GoogleGameManager addParticipantMultiplayer getDisplayName: " + participants[position].getDisplayName());
                DebugLog.log("GoogleGameManager addParticipantMultiplayer getVersionApp: " + participants[position].getVersionApp());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void subscribeToTopic() {
        try {
            // Subscribes only while canPlay is false and displayName2 is not blank; " Ann " gives
            // the topic "scala40Ann".
            if (!canPlay && displayName2 != null && !displayName2.trim().equals("")) {
                FirebaseMessaging.getInstance()
                        .subscribeToTopic("scala40" + displayName2.trim())
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                setSubscribed(GoogleGameManager.this, task.isSuccessful());
                                DebugLog.log("GoogleGameManager FirebaseMessaging subscribeToTopic isSuccessful? " + isSubscribed(GoogleGameManager.this));
                            }
                        });
            }
        } catch (Exception ex) {
            Log.e("Scala40", "Exception GoogleGameManager firebaseMessaggingSubscribeToTopic message: " + ex.getStackTrace());
            ex.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the sign-in request code 9001 is handled; any other result is ignored.
        if (requestCode == 9001) {
            try {
                SignInResult signInResult = SignInApis.googleSignInApi.getSignInResultFromIntent(intent);
                if (signInResult != null && signInResult.isSuccess()) {
                    this.handleConnected(signInResult.getSignInAccount());
                } else {
                    DebugLog.log("GoogleGameManager onActivityResult RC_SIGN_IN not success");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void startGameByMode() {
        try {
            // Variants 9 to 12 use the same numbering as typeMatch; any other value attaches no
            // participants listener.
            switch (getGameVariant()) {
                case 9:
                    addSs40Veloce2ParticipantsListener();
                    break;
                case 10:
                    attachVeloce4ParticipantsListener();
                    break;
                case 11:
                    addParticipantsListener();
                    break;
                case 12:
                    addSs40Punti4ParticipantsListener();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefers the stored activity when its notificationFilter is false, then the application's
     * current activity when its filter is true, then either one; null only when both are null.
     */
    public final MainActivity getActivity2() {
        if ((activity != null) && !activity.notificationFilter()) {
            return this.activity;
        }
        if ((CustomApplication.getCurrentMainActivity() != null) && CustomApplication.getCurrentMainActivity().notificationFilter()) {
            return CustomApplication.getCurrentMainActivity();
        }
        if (activity != null) {
            return activity;
        }
        if (CustomApplication.getCurrentMainActivity() != null) {
            return CustomApplication.getCurrentMainActivity();
        }
        return null;
    }

}
