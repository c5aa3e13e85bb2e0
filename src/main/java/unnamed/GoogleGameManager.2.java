package unnamed;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import it.dt.scala40.model.LevelManager;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.SettingsActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class GoogleGameManager {
    public MainActivity mainActivity;
    public t9 matchRootRef;
    public t9 gameRef;
    public t9 messageRef;
    public BD messageListener;
    public BD infoCallback;
    public BD gameListener;
    public BD invitedPlayersCallback;
    public BD multiplayerValueEventListener;
    public BD player1Listener;
    public BD player2Listener;
    public Random random;
    public BD player3Listener;
    public BD player4Listener;
    public Uri photoUri;
    public BD player1BisListener;
    public BD player2BisListener;
    public BD player3BisListener;
    public BD player4BisListener;
    public BD matchValue;
    public BD veloce4TableListener;
    public BD participantsListener2;
    public BD participantsListener;
    public BD participantsListener3;
    public GameData session = null;
    public GoogleSignInAccount account = null;
    public String gameId = null;
    public byte[] keyBytes = null;
    public byte[] dataBytes = null;
    public int playerCount = 0;
    public String playerName = null;
    public int playerTurnIndex = 0;
    public byte activePlayers = 4;
    public String playerName2 = "";
    public String displayName = "";
    public String displayName2 = "";
    public String gameKey = "";
    public int currentTurn = -1;
    public String lastWinnerName = "";
    public String lastMessage2 = "";
    public HashSet blockedNames = new HashSet<>();
    public boolean connected = false;
    public boolean gameStarted2 = false;
    /**
     * Fixed four slots, indexed by seat. An empty seat is null.
     */
    public Participant[] participants = new Participant[4];
    public Participant currentGame = null;
    public int maxPlayers = 9;
    public StateGameManager.PendingMove gameState = new StateGameManager.PendingMove();
    public int lastCounterMessage = -1;
    public boolean active = false;
    public long lastActionTime = 0L;
    public final int configuredValue;
    public t9 primaryRef;
    public t9 matchRef2;
    public t9 inviteRef;
    public t9 participantsRef;
    public t9 table3Ref;
    public t9 secondaryRef;
    public t9 usersOnlineRef;
    /**
     * Set by cancelGame to stop it from running twice; only resetAll clears it.
     */
    public boolean removeGameBoolean;
    public int counter0;
    public int abortReadCounter;
    public int abortCounter;
    public int counter3;
    public int counter4;
    public int addInfoCounter;
    public int counter6;
    public int abortSendCounter;
    public int counter8;
    public int counter9;
    public int closeRoomCounter;
    public int counter11;
    public int counter12;
    public int counter13;
    public int availableTablesFlash2;
    public int availableTablesFlash4;
    public int availableTablesPoints2;
    public int availableTablesPoints4;
    public int score0;
    public int invitedPlayersDatabaseValue;
    public String idGameMultiplayer;
    public boolean deleteOthers;
    public int resumeCount;
    public boolean pingSent;
    public boolean gameStarted;
    public boolean abortSent;
    public boolean gameCompleted;
    public boolean canPlay;
    public boolean leaderboardUpdated;
    public int invitedPlayersCount;
    public String pendingMessage;
    public String idUserOnlineString;
    public List invitedPlayerIds;
    public List pendingMessages;
    public List availableTablesList;
    public final String notificationTag;
    public final String configKey;

    public final void addSs40Veloce2TavoloDisponibileListener() {
        try {
            DebugLog.info("GoogleGameManager addSs40Veloce2TavoloDisponibileListener removeGameBoolean: " + removeGameBoolean);
            // When matchRef2 is null, nothing is registered and matchValue keeps its previous
            // value.
            if(matchRef2 != null) {
                DebugLog.info("GoogleGameManager addSs40Veloce2TavoloDisponibileListener != null");
                matchValue = new BD() {
                    @Override
                    public void a(r9 databaseError) {
                        DebugLog.info("GoogleGameManager addSs40Veloce2TavoloDisponibileListener onCancelled databaseError: " + databaseError);
                        handleTableCancelled(GoogleGameManager.this);
                    }

                    @Override
                    public void b(n9 dataSnapshot) {
                        DebugLog.info("GoogleGameManager addSs40Veloce2TavoloDisponibileListener onDataChange dataSnapshot: " + dataSnapshot);
                        // Variant code 9 pairs with matchRef2, which is the fallback in
                        // getCurrentTableRef.
                        handleTableData(GoogleGameManager.this, dataSnapshot, 9);
                    }
                };
                matchRef2.c(matchValue);
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * Builds the handler for the "info" child. Cancellation is ignored, and the info string is
     * passed on only when the manager is not aborted.
     */
    public final BD createInfoListener() {
        DebugLog.info("GoogleGameManager getInfoValueEventListener creazione");
        return new BD() {
            @Override
            public void a(r9 databaseError) {
            }

            @Override
            public void b(n9 dataSnapshot) {
                try {
                    DebugLog.info("GoogleGameManager getInfoValueEventListener onDataChange dataSnapshot: " + dataSnapshot);
                    if (isAbortedState(GoogleGameManager.this))
                        return;
                    if(dataSnapshot != null) {
                        String infoString = (String) dataSnapshot.g(String.class);
                        onInfoChanged(GoogleGameManager.this, infoString);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Calling this twice is harmless: the first call empties idUserOnlineString, and the second
     * returns early.
     */
    public void removeUserOnline(String source) {
        try {
            DebugLog.info("GoogleGameManager removeUserOnline sorgente: " + source);
            DebugLog.info("GoogleGameManager updateUserOnline idUserOnlineString: " + idUserOnlineString);
            DebugLog.info("GoogleGameManager removeUserOnline isAuthFirebase(): " + isFirebaseAuthenticated());
            if (idUserOnlineString == null || idUserOnlineString.equals("")) {
                return;
            }
            if (usersOnlineRef != null) {
                usersOnlineRef.p(idUserOnlineString).t();
                DebugLog.info("GoogleGameManager removeUserOnline idPlayerString: " + idUserOnlineString);
            }
            // The id is cleared even when usersOnlineRef is null, so a later call will not remove
            // that entry.
            idUserOnlineString = "";
        } catch (Exception ex) {
            Log.e("Scala40", "Exception GoogleGameManager removeUserOnline");
            ex.printStackTrace();
        }
    }

    public final void addSs40Veloce4ParticipantsListener() {
        try {
            DebugLog.info("GoogleGameManager addSs40Veloce4ParticipantsListener removeGameBoolean: " + removeGameBoolean);
            if (inviteRef != null) {
                DebugLog.info("GoogleGameManager addSs40Veloce4ParticipantsListener != null");

                participantsListener = new BD() {

                    @Override
                    public void a(r9 databaseError) {
                        DebugLog.info("GoogleGameManager addSs40Veloce4ParticipantsListener onCancelled databaseError: " + databaseError);
                    }

                    @Override
                    public void b(n9 dataSnapshot) {
                        DebugLog.info("GoogleGameManager addSs40Veloce4ParticipantsListener onDataChange dataSnapshot: " + dataSnapshot);
                        if(dataSnapshot != null) {
                            // Only the exact value "none" starts the random-match participant
                            // timer. Any other value, or null, is ignored.
                            if(dataSnapshot.g(String.class) != null && ((String) dataSnapshot.g(String.class)).equals("none")) {
                                if(getActivityOf(GoogleGameManager.this) != null && getActivityOf(GoogleGameManager.this).getApplication() != null) {
                                    ((CustomApplication) getActivityOf(GoogleGameManager.this).getApplication()).startCheckParticipantOnlineRandomMatchTimer();
                                }
                            }
                        }
                    }
                };
                // This listener shares inviteRef with veloce4TableListener.
                inviteRef.c(participantsListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turn states 0, 2 and 5 go back to -1, the field's initial value. All other states are kept.
     */
    public void resetPendingState() {
        try {
            if(currentTurn == 2 || currentTurn == 0 || currentTurn == 5) {
                currentTurn = -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void addSs40Veloce4TavoloDisponibileListener() {
        try {
            DebugLog.info("GoogleGameManager addSs40Veloce4TavoloDisponibileListener removeGameBoolean: " + removeGameBoolean);
            if(inviteRef != null) {
                DebugLog.info("GoogleGameManager addSs40Veloce4TavoloDisponibileListener != null");
                veloce4TableListener = new BD() {
                    @Override
                    public void a(r9 databaseError) {
                        DebugLog.info("GoogleGameManager addSs40Veloce4TavoloDisponibileListener onCancelled databaseError: " + databaseError);
                        handleVeloce4TableCancelled(GoogleGameManager.this);
                    }

                    @Override
                    public void b(n9 dataSnapshot) {
                        DebugLog.info("GoogleGameManager addSs40Veloce4TavoloDisponibileListener onDataChange dataSnapshot: " + dataSnapshot);
                        // Variant code 10 pairs with inviteRef, matching getCurrentTableRef.
                        handleTableData(GoogleGameManager.this, dataSnapshot, 10);
                    }
                };
                inviteRef.c(veloce4TableListener);
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * Builds the handler for the invitedPlayers value. It does nothing once the manager is in the
     * aborted state.
     */
    public final BD createInvitedPlayersListener() {
        return new BD() {
            @Override
            public void a(r9 databaseError) {
            }

            @Override
            public void b(n9 dataSnapshot) {
                try {
                    DebugLog.info("GoogleGameManager getInvitedPlayersValueEventListener onDataChange dataSnapshot: " + dataSnapshot);
                    if (isAbortedState(GoogleGameManager.this))
                        return;
                    if(dataSnapshot != null) {
                        Integer limitInviti = (Integer) dataSnapshot.g(Integer.class);
                        // A missing value is ignored while two or more slots are filled. With one
                        // filled slot or none, it counts as 0.
                        if(limitInviti == null) {
                            int nPlayer = 0;
                            for(int pid = 0; pid < getParticipantArray(GoogleGameManager.this).length; pid++) {
                                if(getParticipantArray(GoogleGameManager.this)[pid] != null) {
                                    nPlayer++;
                                }
                            }
                            if(nPlayer > 1) {
                                return;
                            }
                        }
                        setInvitedPlayersCount(GoogleGameManager.this, (limitInviti == null ? 0 : limitInviti.intValue()));
                        DebugLog.info("GoogleGameManager getInvitedPlayersValueEventListener invitedPlayersDatabaseValue: " + getInvitedPlayersCount(GoogleGameManager.this));
                        // At most one invited player means the table is not filling. A non-host
                        // with a ready board gets its dialogs dismissed and slot 10 shown, and the
                        // pending message and action flag are cleared. Otherwise the
                        // participant-online timer is started with the invited count.
                        if (getInvitedPlayersCount(GoogleGameManager.this) <= 1) {
                            if (!isLocalPlayerHost(GoogleGameManager.this)) {
                                if (getActivityRef(GoogleGameManager.this).isBoardReady()) {
                                    getActivityRef(GoogleGameManager.this).dismissDialogs();
                                    getActivityRef(GoogleGameManager.this).showPlayerSlot(10);
                                }
                            }
                            setPendingMessage(GoogleGameManager.this, "");
                            setActionPending(GoogleGameManager.this, false);
                        } else {
                            if (getActivityOf(GoogleGameManager.this) != null && getActivityOf(GoogleGameManager.this).getApplication() != null) {
                                ((CustomApplication) getActivityOf(GoogleGameManager.this).getApplication()).startCheckParticipantOnlineTimer(getInvitedPlayersCount(GoogleGameManager.this));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Codes 0, 1, 2 and 4 each clear one counter. Code 3 and any other value do nothing.
     */
    public final void resetCounter(int counter) {
        try {
            switch (counter) {
                case 0:
                    abortReadCounter = 0;
                    break;

                case 1:
                    abortCounter = 0;
                    break;

                case 2:
                    counter3 = 0;
                    break;

                case 4:
                    counter11 = 0;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the existing list when there is one, then registers the table-availability listeners
     * again.
     */
    public void resetParticipantList() {
        try {
            if(availableTablesList != null) {
                availableTablesList.clear();
            } else {
                availableTablesList = new ArrayList<>();
            }
            addSs40Veloce2TavoloDisponibileListener();
            addSs40Veloce4TavoloDisponibileListener();
            addSs40Punti2TableAvailableListener();
            addSs40Punti4TableAvailableListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns -1 when not signed in or when no participant holds that role. Role 2 is the local
     * player, so its level comes from LevelManager and not from a participant.
     */
    public int getPlayerLevel(int playerIndex) {
        try {
            if (!isSignedIn2()) {
                return -1;
            }

            if (playerIndex == 2) {
                return LevelManager.getInstance().getLevel();
            }

            for (int i = 0; participants != null && i < participants.length; i++) {
                if (participants[i] != null && participants[i].getCount() == playerIndex) {
                    return participants[i].getSortKey();
                }
            }
        } catch (Exception ex) {
            Log.e("Scala40", "Exception GoogleGameManager getLivelloPlayer(int)");
            ex.printStackTrace();
        }
        return -1;
    }

    public void clearStateBytes() {
        keyBytes = null;
    }

    /**
     * Clears per-match counters, table tallies and match identifiers. It leaves participants,
     * listeners and references untouched; resetAll handles those.
     */
    public void resetGameState() {
        try {
            counter0 = 0;
            abortReadCounter = 0;
            abortCounter = 0;
            counter3 = 0;
            counter4 = 0;
            addInfoCounter = 0;
            counter6 = 0;
            abortSendCounter = 0;
            counter8 = 0;
            counter9 = 0;
            closeRoomCounter = 0;
            counter11 = 0;
            counter12 = 0;
            counter13 = 0;

            availableTablesFlash2 = 0;
            availableTablesFlash4 = 0;
            availableTablesPoints2 = 0;
            availableTablesPoints4 = 0;

            lastCounterMessage = -1;

            gameCompleted = false;

            leaderboardUpdated = false;

            StateGameManager.getInstance().resetMasterPosition();
            StateGameManager.getInstance().setRematchMultiplayer(false);

            gameId = null;
            clearStateBytes();
            dataBytes = null;
            playerCount = 0;

            gameKey = "";
            lastWinnerName = "";
            lastMessage2 = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the game variant to its table reference: 10 to inviteRef, 11 to participantsRef and 12
     * to table3Ref. Any other variant, or an exception, falls back to matchRef2.
     */
    public t9 getCurrentTableRef() {
        try {
            switch (getGameVariant()) {
                case 10: return inviteRef;
                case 11: return participantsRef;
                case 12: return table3Ref;
                default: break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return matchRef2;
    }

    /**
     * Full reset between matches. invitedPlayerIds and pendingMessages must be non-null here;
     * otherwise the exception is caught and the later steps, resetGameState included, are skipped.
     */
    public void resetAll() {
        try {
            removeGameBoolean = false;
            gameStarted = false;
            idGameMultiplayer = "";
            resumeCount = 0;
            score0 = 0;
            invitedPlayersDatabaseValue = 0;
            deleteOthers = false;
            random = null;
            participants[0] = null;
            participants[1] = null;
            participants[2] = null;
            participants[3] = null;
            currentGame = null;
            invitedPlayerIds.clear();
            pendingMessages.clear();
            canPlay = false;
            lastActionTime = 0L;
            resetGameState();
            // Listener references are only dropped here; they are detached in cancelGame.
            matchRootRef = null;
            gameRef = null;
            messageRef = null;
            messageListener = null;
            infoCallback = null;
            gameListener = null;
            invitedPlayersCallback = null;
            multiplayerValueEventListener = null;
            player1Listener = null;
            player2Listener = null;
            player3Listener = null;
            player4Listener = null;
            player1BisListener = null;
            player2BisListener = null;
            player3BisListener = null;
            player4BisListener = null;
            StateGameManager.getInstance().getGameState().reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives each seated participant a role through setCount, taking seats in slot order from the
     * local player's slot. The local player is found by matching getDescription() against
     * getDisplayName() and always gets role 2. getPlayerLevel(2) and the role-2 lookup in
     * cancelGame rely on this.
     */
    public final void assignRoles() {
        try {
            DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray.length: " + participants.length);
            int role = -1;
            int userIndex = -1;
            int activePlayers = 0;
            for(int index = 0; index < participants.length; index++) {
                if (participants[index] != null) {
                    DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray index: " + index);
                    DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray versionApp: " + participants[index].getPriority());
                    if (participants[index].getDescription().equals(getDisplayName())) {
                        userIndex = index;
                    }
                    activePlayers++;
                }
            }
            DebugLog.info("GoogleGameManager assignRoleParticipant idUserParticipant: " + userIndex);
            DebugLog.info("GoogleGameManager assignRoleParticipant players: " + activePlayers);
            // Roles are assigned only when the local player was found and at least two slots are
            // filled. Otherwise canPlay is cleared and deleteMe(true) is called.
            if (userIndex >= 0 && userIndex < participants.length && activePlayers > 1) {
                canPlay = true;
                int players = getPlayerCount();
                DebugLog.info("GoogleGameManager assignRoleParticipant players: " + players);
                // Seats are assigned clockwise starting from the local player
                for (int j = 0; j < players; j++) {
                    Participant p = participants[userIndex];
                    if (p != null) {
                        // Two players get roles 2 then 0. Any other count gets 2, 3, 0, 1 in turn.
                        // For example, with four players and the local player in slot 1, slots 1,
                        // 2, 3 and 0 get roles 2, 3, 0 and 1. An empty slot skips setCount but
                        // still uses up its step in the sequence.
                        if (players == 2) {
                            if (j == 0) {
                                role = 2;
                            } else if (j == 1) {
                                role = 0;
                            }
                        } else if (j == 0) {
                            role = 2;
                        } else if (j == 1) {
                            role = 3;
                        } else if (j == 2) {
                            role = 0;
                        } else if (j == 3) {
                            role = 1;
                        }
                        p.setCount(role);
                        DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray index: " + userIndex);
                        DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray idParticipant: " + participants[userIndex].getName());
                        DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray positionGameTable: " + CardFormatter.format((byte) participants[userIndex].getCount()));
                        DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray image: " + participants[userIndex].getImageUri());
                        DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray isOnline: " + participants[userIndex].isReady());
                    }
                    // The slot index wraps to 0 at getPlayerCount(), not at participants.length.
                    userIndex++;
                    if (userIndex == players) {
                        userIndex = 0;
                    }
                }
            } else {
                canPlay = false;
                deleteMe(true);
            }
            for (int index = 0; index < participants.length; index++) {
                if (participants[index] != null) {
                    DebugLog.info("GoogleGameManager checkRoleParticipant participantMultiplayerArray index: " + index + " id: " + participants[index].getName() + " room: " + participants[index].getIndex() + " role: " + CardFormatter.format((byte) participants[index].getCount()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "" when no participant holds the role.
     */
    public String getPlayerName(int playerIndex) {
        try {
            for (int i = 0; participants != null && i < participants.length; i++) {
                if (participants[i] != null && participants[i].getCount() == playerIndex) {
                    return participants[i].getValue();
                }
            }
        } catch (Exception ex) {
            Log.e("Scala40", "Exception GoogleGameManager getNamePlayer(int)");
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Clears the signed-in identity and the stored leaderboard submission tracking.
     */
    public final void clearPreferences() {
        try {
            playerName2 = "";
            displayName = "";
            displayName2 = "";
            photoUri = null;
            gameKey = "";
            abortSent = false;

            // commit() writes synchronously, so the cleared values are on disk before this
            // returns.
            PreferenceManager.getDefaultSharedPreferences(CustomApplication.getAppContext())
                    .edit()
                    .putInt("CONT_PUNTI_CLASSIFICA", 0)
                    .putInt("last_increment_score_leaderboard", 0)
                    .putLong("last_submit_score_leaderboard", 0L)
                    .putString("id_player_last_submit_score_leaderboard", "")
                    .commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tears down the current match: it detaches every game listener, resets match state and
     * updates the UI. When xbool is false, the ready participants are also handed to the board and
     * then marked not ready.
     */
    public synchronized void cancelGame(boolean xbool) {
        try {
            DebugLog.debug("GoogleGameManager cancelGame direct: " + xbool);
            DebugLog.debug("GoogleGameManager cancelGame removeGameBoolean: " + removeGameBoolean);
            // Runs at most once per match, because removeGameBoolean is cleared again only by
            // resetAll.
            if (removeGameBoolean) {
                return;
            }
            removeGameBoolean = true;
            if(getActivity2() != null && !getActivity2().isWaitingForTable()) {
                if (SettingsActivity.isNotificationEnabled()) {
                    updateUserOnline("cancelGame");
                }
            }
            activePlayers = 0;

            // Counts the ready participants other than the local player. The block after the
            // listener removal only runs when this count is above 1.
            for (int i = 0; participants != null && i < participants.length; i++) {
                if (participants[i] != null) {
                    if (participants[i].isReady()
                            && !participants[i].getDescription().equals(getDisplayName())) {
                        activePlayers++;
                    }
                }
            }

            DebugLog.debug("GoogleGameManager cancelGame messageGameReference != null: " + (messageRef != null));
            removeAllListeners();
            // Each listener is detached from the same child path it was registered on, such as
            // "info", "invitedPlayers", "readyToPlay" or "player1".."player4Bis". Each field is
            // then nulled so that a later pass skips it.
            if (gameRef != null) {
                DebugLog.debug("GoogleGameManager cancelGame messageValueEventListener != null: " + (messageListener != null));
                if (messageListener != null) {
                    messageRef.h(messageListener);
                    messageRef = null;
                }
                DebugLog.debug("GoogleGameManager cancelGame infoValueEventListener != null: " + (infoCallback != null));
                if (infoCallback != null) {
                    gameRef.p("info").h(infoCallback);
                    infoCallback = null;
                }
                DebugLog.debug("GoogleGameManager cancelGame gameValueEventListener != null: " + (gameListener != null));
                if (gameListener != null) {
                    gameRef.h(gameListener);
                    gameListener = null;
                }
                if (invitedPlayersCallback != null) {
                    invitedPlayersDatabaseValue = -1;
                    gameRef.p("invitedPlayers").h(invitedPlayersCallback);
                    invitedPlayersCallback = null;
                }
                if (multiplayerValueEventListener != null) {
                    gameRef.p("readyToPlay").h(multiplayerValueEventListener);
                    multiplayerValueEventListener = null;
                }
                if (player1Listener != null) {
                    gameRef.p("player1").h(player1Listener);
                    player1Listener = null;
                }
                if (player2Listener != null) {
                    gameRef.p("player2").h(player2Listener);
                    player2Listener = null;
                }
                if (player3Listener != null) {
                    gameRef.p("player3").h(player3Listener);
                    player3Listener = null;
                }
                if (player4Listener != null) {
                    gameRef.p("player4").h(player4Listener);
                    player4Listener = null;
                }
                if (player1BisListener != null) {
                    gameRef.p("player1Bis").h(player1BisListener);
                    player1BisListener = null;
                }
                if (player2BisListener != null) {
                    gameRef.p("player2Bis").h(player2BisListener);
                    player2BisListener = null;
                }
                if (player3BisListener != null) {
                    gameRef.p("player3Bis").h(player3BisListener);
                    player3BisListener = null;
                }
                if (player4BisListener != null) {
                    gameRef.p("player4Bis").h(player4BisListener);
                    player4BisListener = null;
                }
            }
            if (gameStarted && xbool && activePlayers > 1) {
                for(int i = 0; participants != null && i < participants.length; i++) {
                    if(participants[i] != null && participants[i].getCount() == 2) {
                        // node names are computed but not used any further
                        int room1 = participants[i].getIndex();
                        String playerNode1 = (room1 != 0 ? room1 != 1 ? room1 != 3 ? "player4" : "player3" : "player2" : "player1");
                        playerNode1.equals("");
                        int room2 = participants[i].getIndex();
                        String playerNode2 = (room2 != 0 ? room2 != 1 ? room2 != 3 ? "player4Bis" : "player3Bis" : "player2Bis" : "player1Bis");
                        playerNode2.equals("");
                    }
                }
            }

            mainActivity = getActivity2();
            AppMessages.getInstance().setEnabled(false);
            DebugLog.debug("GoogleGameManager cancelGame mainActivity != null: " + (mainActivity != null));
            if (mainActivity != null) {
                mainActivity.hidePopup((byte) 34);
            }

            resetGameState();

            if(StateGameManager.getInstance().isMultiplayer2()) {
                StateGameManager.getInstance().setMultiplayer(false);
            }
            active = xbool;
            if(getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).stopAllCountDownTimers(StateGameManager.getInstance().getGameState().isGameOver() ? true : xbool);
            }
            if (getActivity2() != null) {
                getActivity2().refreshBoard();
            }
            if (getActivity2() != null) {
                getActivity2().updateMenuState(xbool);
            }

            DebugLog.info("GoogleGameManager cancelGame isPartitaFinita: " + StateGameManager.getInstance().getGameState().isGameOver());
            DebugLog.info("GoogleGameManager cancelGame isSmazzataFinita: " + StateGameManager.getInstance().getGameState().isRoundOver());
            DebugLog.info("GoogleGameManager cancelGame isManagerRcWaitingRoomBool: " + isGameReady());

            // The game UI is cleared only for a non-direct cancel of an unfinished game, and only
            // when the round is still open or a dialog is pending. The work is posted with
            // runOnUiThread so the view changes run on the main thread.
            if (!xbool && !StateGameManager.getInstance().getGameState().isGameOver() && getActivity2() != null && (!StateGameManager.getInstance().getGameState().isRoundOver() || getActivity2().hasPendingDialog())) {
                getActivity2().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivityOf(GoogleGameManager.this).clearGameUi();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            gameId = null;
            clearStateBytes();
            dataBytes = null;
            playerName = null;
            playerCount = 0;
            playerTurnIndex = 0;
            setTurnMode((byte) 0);
            // A participant with a blank value is shown by its description instead. The
            // participant is copied into a final local because the Runnable runs later.
            // setReady(false) is called right away and does not wait for the Runnable.
            if (!xbool) {
                currentGame = null;
                for(int i = 0; i < participants.length; i++) {
                    if(participants[i] != null && participants[i].isReady()) {
                        final Participant participant = participants[i];
                        if (getActivity2() != null) {
                            getActivity2().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getActivityOf(GoogleGameManager.this).applyBoardGameOption(participant.getValue() != null && !participant.getValue().trim().equals("") ? participant.getValue().trim() : participant.getDescription(), participant.getCount());
                                }
                            });
                        }
                        participants[i].setReady(false);
                    }
                }
            }

            StateGameManager.getInstance().resetMasterPosition();
            StateGameManager.getInstance().setRematchMultiplayer(false);
        } catch (Exception ex) {
            Log.e("Scala40", "GoogleGameManager cancelGame Exception");
            ex.printStackTrace();
        }
    }
}
