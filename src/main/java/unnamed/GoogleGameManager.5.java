package unnamed;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import it.dt.scala40.model.LevelManager;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.model.StatisticsManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds Google sign-in and Firebase auth state together with the online friend-match state.
 * Retries of remote cleanups are counted in separate per-action fields, each capped at ten.
 */
public class GoogleGameManager {
    public static GoogleGameManager instance;
    public MainActivity activity;
    public t9 gameRef;
    public t9 matchRef2;
    public t9 messageRef;
    public BD infoCallback;
    public BD invitedPlayersCallback;
    public BD readyToPlayCallback;
    public BD gameListener;
    public BD messageListener;
    public BD playersListener;
    public kh session = null;
    public GoogleSignInAccount account = null;
    public String gameId = null;
    public byte[] dataBytes = null;
    public byte[] keyBytes = null;
    public int playerCount = 0;
    public String playerName = null;
    public int getPlayerName = 0;
    public String displayName2 = "";
    public String playerName2 = "";
    public int currentTurn = -1;
    public boolean started = false;
    public HashSet blockedNames = new HashSet<>();
    public boolean connected = false;
    public boolean gameStarted2 = false;
    public Participant[] participants = new Participant[4];
    public byte gameMode = 0;
    public boolean autoSignIn = true;
    public boolean active = false;
    public FirebaseUser firebaseUser;
    public GameDatabase database;
    public t9 gamesReference;
    public t9 gameReference;
    public t9 matchRef;
    public boolean friendMatchPending;
    public boolean removeGame;
    public int counterAbortDeleteMatchMaker;
    public int abortCounter;
    public int closeRoomCounter;
    public int counterAbortDeclineInvitePlayer;
    public int counterAbortAddReadyToPlay;
    public int retryCounter;
    public int invitedPlayersCount;
    public String idGameMultiplayer;
    public boolean matchmakingActive;
    public boolean roomReady;
    public boolean gameStarted;
    public boolean invitePending;
    public boolean matchActive;
    public String lastAction;
    public int turnIndex;
    public String declinedMatchmaker;
    public List invitedPlayersList;
    public List notifiedPlayersList;
    public List availableTablesList;
    public final String nameTag;
    public final String appTag;

    public void createFriendMatchOnline(String invitedPlayers) {
        try {
            // Null or blank input creates nothing.
            if (invitedPlayers != null && !invitedPlayers.trim().equals("")) {
                (matchRef2 = gamesReference.s()).p("time").w(System.currentTimeMillis());
                // Variants 9, 10 and 11 get their own labels. Any other value is labelled "Punti a
                // 4".
                matchRef2.p("typeMatch")
                        .w(getGameVariant() == 9 ? "Veloce a 2" : getGameVariant() == 10 ? "Veloce a 4" : getGameVariant() == 11 ? "Punti a 2" : "Punti a 4");
                matchRef2.p("info").w(buildRoomKey());
                matchRef2.p("readyToPlay").w(0);
                // Both fields hold the same id, so the decline methods can recognise this game as
                // the client's own.
                lastAction = idGameMultiplayer = matchRef2.q();
                invitedPlayersList.clear();
                notifiedPlayersList.clear();
                // One invited player per line, optionally written as "display name - user name"
                String[] lines = invitedPlayers.trim().split("\n");
                for (String line : lines) {
                    invitedPlayersList.add(line.trim());
                    // Only the part after " - " is used, so "Name - user1" notifies "user1". With
                    // more than one " - ", the second segment is taken.
                    createNotification(line.trim().contains(" - ") ? line.trim().split(" - ")[1] : line.trim());
                }
                // The extra one counts the creator. declineInvitePlayer removes the game once
                // declines bring this value down to 1.
                matchRef2.p("invitedPlayers").w(invitedPlayersList.size() + 1);
                publishPlayerNames();
                addPlayersListeners();
                (messageRef = matchRef2.p("message")).w("none");
                addMessageListener();
                infoCallback = createInfoListener();
                // The callbacks are kept in fields. declineFriendMatchOnline later passes
                // invitedPlayersCallback back for the invitedPlayers node.
                matchRef2.p("info").c(infoCallback);
                readyToPlayCallback = getReadyToPlayListener();
                matchRef2.p("readyToPlay").c(readyToPlayCallback);
                invitedPlayersCallback = createInvitedPlayersListener();
                matchRef2.p("invitedPlayers").c(invitedPlayersCallback);
                addGameListener();
                StateGameManager.getInstance().setMultiplayer(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUserProfile() {
        try {
            if (isSignedIn2()) {
                if (getActivity2() != null) {
                    getActivity2().showAppDialog(13);
                }
            } else {
                DebugLog.log("GoogleGameManager showProfiloUtente isSignedIn(): false");
                // The value 5 survives sign-in because startSignIn(false) leaves currentTurn as it
                // is. startSignIn(true) sets it back to -1.
                this.currentTurn = 5;
                startSignIn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void abortReadyToPlay() {
        try {
            DebugLog.log("GoogleGameManager abortReadyToPlay removeGameBoolean: " + this.removeGame);
            DebugLog.log("GoogleGameManager abortReadyToPlay counterAbortAddReadyToPlay: " + this.counterAbortAddReadyToPlay);
            // Gives up after 10 attempts, otherwise schedules another one
            if (++this.counterAbortAddReadyToPlay == 10) {
                this.counterAbortAddReadyToPlay = 0;
            } else {
                CustomApplication.scheduleAbortReadyToPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeRoomOnTimeout() {
        try {
            // Both timeout timers are stopped first, so neither fires again while this close is
            // running.
            if (getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).stopCloseRoomForTimeoutTimer("closeRoomForTimeout");
            }
            if (getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).stopAbortCloseRoomForTimeoutTimer();
            }
            if (hasInvitedPlayers()) {
                int i = 0;
                int readyCount = 0;
                while (true) {
                    Participant[] participantArr = this.participants;
                    if (i >= participantArr.length) {
                        break;
                    }
                    Participant participant = participantArr[i];
                    if (participant != null && participant.isReady()) {
                        readyCount++;
                    }
                    i++;
                }
                // With at most one ready participant the room is closed: dialog 10 is shown and
                // the game deleted. startSeedRoom below runs in either case.
                if (readyCount <= 1) {
                    MainActivity mainActivity = this.activity;
                    if (mainActivity != null) {
                        mainActivity.showAppDialog(10);
                    }
                    deleteGame(false);
                }
            }
            startSeedRoom();
            yt query = this.gameRef;
            if (query == null) {
                return;
            }
            query.b(new BD() {
                @Override
                public void a(r9 error) {
                    DebugLog.log("GoogleGameManager closeRoomForTimeout abortCloseRoomForTimeout 3");
                    GoogleGameManager.abortCloseRoom(GoogleGameManager.this);
                }

                @Override
                public void b(n9 dataSnapshot) {
                    try {
                        // A missing or non-String value goes to abortCloseRoom without touching
                        // the shared entry.
                        if (dataSnapshot == null || dataSnapshot.g(String.class) == null) {
                            DebugLog.log("GoogleGameManager closeRoomForTimeout abortCloseRoomForTimeout 1");
                            GoogleGameManager.abortCloseRoom(GoogleGameManager.this);
                            return;
                        }
                        DebugLog.log("GoogleGameManager closeRoomForTimeout dataSnapshot.getValue(String.class): "
                                + (String) dataSnapshot.g(String.class));
                        GoogleGameManager.getScala40GamesRef(GoogleGameManager.this).u(new WB.b() {
                            @Override
                            public WB.c a(vo mutableData) {
                                try {
                                    if (mutableData != null && mutableData.c(String.class) != null) {
                                        DebugLog.log("GoogleGameManager closeRoomForTimeout mutableData.getValue(String.class): "
                                                + (String) mutableData.c(String.class));
                                        // The shared entry is set to "none" only while it still
                                        // contains this game's key. Otherwise it is left as it is.
                                        if (((String) mutableData.c(String.class)).contains(GoogleGameManager.getGameKey(GoogleGameManager.this))) {
                                            mutableData.d("none");
                                            return WB.b(mutableData);
                                        }
                                    } else {
                                        DebugLog.log("GoogleGameManager closeRoomForTimeout abortCloseRoomForTimeout 1");
                                        GoogleGameManager.abortCloseRoom(GoogleGameManager.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return WB.a();
                            }

                            @Override
                            public void b(r9 error, boolean committed, n9 resultSnapshot) {
                                DebugLog.log("GoogleGameManager closeRoomForTimeout onComplete commit: " + committed);
                                // Only a committed reset passes 0 to setCloseRoomCounter. Failed
                                // attempts keep their count toward the limit in
                                // abortCloseRoomForTimeout.
                                if (committed) {
                                    GoogleGameManager.setCloseRoomCounter(GoogleGameManager.this, 0);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false as soon as any ready participant reports version -1. Empty slots and unready
     * players are skipped. A null array, a full pass, or an exception all give true.
     */
    public final boolean isAllParticipantOnlineVersionAppSettings() {
        int i = 0;
        try {
            while (true) {
                Participant[] participantArr = this.participants;
                if (participantArr == null || i >= participantArr.length) {
                    return true;
                }
                Participant participant = participantArr[i];
                if (participant != null && participant.isReady()) {
                    DebugLog.log("GoogleGameManager isAllParticipantOnlineVersionAppSettings displayName: " + this.participants[i].getDisplayName());
                    DebugLog.log("GoogleGameManager isAllParticipantOnlineVersionAppSettings getVersionApp: " + this.participants[i].getVersionApp());
                    if (this.participants[i].getVersionApp() == -1) {
                        return false;
                    }
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void signInSilently2() {
        try {
            DebugLog.log("GoogleGameManager signInSilently mGoogleSignInClient == null: " + (this.session == null));
            // The client is created on first use, so this can run before any explicit initialize
            // call.
            if (this.session == null) {
                initialize(getActivity2());
            }
            DebugLog.log("GoogleGameManager signInSilently()");
            this.session.f().addOnCompleteListener(getActivity2(), new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    try {
                        if (task != null && task.isSuccessful()) {
                            DebugLog.log("GoogleGameManager signInSilently(): success");
                            GoogleGameManager.onSignedIn(GoogleGameManager.this, (GoogleSignInAccount) task.getResult());
                        } else {
                            // A failed or missing task is treated as signed out: onDisconnected2
                            // runs before onSignInFailed.
                            DebugLog.log("GoogleGameManager signInSilently(): failure " + task.getException());
                            GoogleGameManager.this.onDisconnected2();
                            GoogleGameManager.onSignInFailed(GoogleGameManager.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void abortCloseRoomForTimeout() {
        try {
            DebugLog.log("GoogleGameManager abortCloseRoomForTimeout counterAbortCloseRoomForTimeout: " + this.closeRoomCounter);
            DebugLog.log("GoogleGameManager abortCloseRoomForTimeout removeGameBoolean: " + this.removeGame);
            // While the game is being removed, no attempt is counted and no timer is started.
            if (this.removeGame) {
                return;
            }
            // Calls one to nine each start the timer again. The tenth resets the counter to 0 and
            // stops, so a round has at most nine retries.
            if (++this.closeRoomCounter == 10) {
                this.closeRoomCounter = 0;
            } else if (getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).startAbortCloseRoomForTimeoutTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final OnFailureListener createFailureListener(String tag) {
        return new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures are ignored
            }
        };
    }

    public boolean isFirebaseAuthenticated() {
        try {
            // The cached user is refreshed on every call. An exception counts as not signed in.
            this.firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        } catch (Exception e) {
            this.firebaseUser = null;
            Log.e("Scala40", "GoogleGameManager isAuthFirebase Exception message: " + e.getMessage());
            e.printStackTrace();
        }
        if (this.firebaseUser != null) {
            return true;
        }
        return false;
    }

    public void signOutUser() {
        try {
            DebugLog.log("signOut()");
            // Local sign-in state is cleared before the remote sign-out completes, so it stays
            // cleared even if that task fails.
            clearPreferences();
            FirebaseAuth.getInstance().signOut();
            this.firebaseUser = null;
            LevelManager.getInstance().setCloudSynced(false);
            StatisticsManager.getInstance().setEnabled(false);
            Preferences.getInstance().setAutoSignIn(false);
            this.session.signOut().addOnCompleteListener(getActivity2(), new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    try {
                        if (task != null && task.isSuccessful()) {
                            DebugLog.log("GoogleGameManager signOut(): success");
                        }
                        // Runs whether or not the task succeeded.
                        GoogleGameManager.this.onDisconnected2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void abortDeclineInvitePlayer() {
        try {
            DebugLog.log("GoogleGameManager abortDeclineInvitePlayer removeGameBoolean: " + this.removeGame);
            DebugLog.log("GoogleGameManager abortDeclineInvitePlayer counterAbortDeclineInvitePlayer: " + this.counterAbortDeclineInvitePlayer);
            // On the tenth call, any open dialog is dismissed as well as the counter being reset.
            if (++this.counterAbortDeclineInvitePlayer == 10) {
                this.counterAbortDeclineInvitePlayer = 0;
                if (getActivity2() != null && getActivity2().isDialogShowing()) {
                    getActivity2().dismissDialogs();
                }
            } else {
                CustomApplication.scheduleAbortDeclineInvitePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createNotification(String userName) {
        // No separator is added: user name "bob" gives the topic "/topics/scala40bob".
        String topic = "/topics/scala40" + userName;
        JSONObject notification = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject android = new JSONObject();
        try {
            DebugLog.log("GoogleGameManager createNotification NOTIFICATION_VARIANT_GAME: " + getGameVariant());
            data.put("idGame", this.matchRef2.q());
            data.put("namePlayer", getUserName());
            data.put("displayNamePlayer", getDisplayName());
            data.put("variantGame", getGameVariant());
            data.put("minVersioneAppConsentitaPerGiocareInMultiplayer", -1);
            android.put("priority", "high");
            // Delivery expires after 1800 seconds, which is 30 minutes.
            android.put("ttl", "1800s");
            notification.put("to", topic);
            notification.put("data", data);
            notification.put("android", android);
        } catch (JSONException e) {
            Log.e("NOTIFICATION TAG", "onCreate: " + e.getMessage());
            e.printStackTrace();
        }
        sendNotification(notification);
    }

    public boolean isActive() {
        return this.active;
    }

    public void startSignIn(boolean resetTurn) {
        try {
            if (resetTurn) {
                this.currentTurn = -1;
            }
            // 9001 is the request code the sign-in result is returned with to the activity.
            getActivity2().startActivityForResult(this.session.d(), 9001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void abortDeleteMatchMaker() {
        try {
            DebugLog.log("GoogleGameManager abortDeleteMMatchMaker " + this.counterAbortDeleteMatchMaker);
            // Same ten-call limit as the other abort methods, counted in
            // counterAbortDeleteMatchMaker.
            if (++this.counterAbortDeleteMatchMaker == 10) {
                this.counterAbortDeleteMatchMaker = 0;
            } else if (getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).startDeleteMatchMakerTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void declineFriendMatchOnline(String matchmaker) {
        try {
            DebugLog.log("GoogleGameManager declineFriendMatchOnline matchmaker: " + matchmaker);
            if (matchmaker != null && !matchmaker.equals("")) {
                String declined = this.declinedMatchmaker;
                // A repeat decline of the same matchmaker, compared ignoring case, does nothing
                // here, so this path does not count one invite down twice.
                if (declined == null || !declined.equalsIgnoreCase(matchmaker)) {
                    this.declinedMatchmaker = matchmaker;
                    if (this.invitedPlayersCallback != null) {
                        t9 games = this.gamesReference;
                        if (games != null && games.p(matchmaker) != null) {
                            this.invitedPlayersCount = -1;
                            // Passes back the same callback object stored when invitedPlayers was
                            // registered in createFriendMatchOnline. The field is then nulled so
                            // this runs at most once per callback.
                            this.gamesReference.p(matchmaker).p("invitedPlayers").h(this.invitedPlayersCallback);
                            this.invitedPlayersCallback = null;
                        }
                    }
                    this.friendMatchPending = false;
                    this.lastAction = matchmaker;
                    DebugLog.log("GoogleGameManager declineFriendMatchOnline idGameMultiplayerString: " + this.idGameMultiplayer);
                    String currentGame = this.idGameMultiplayer;
                    // When the declined id is this client's own idGameMultiplayer, the decrement
                    // below is always skipped. deleteMe(true) and dialog 10 run only if the game
                    // has not started.
                    if (currentGame != null && currentGame.equals(matchmaker)) {
                        if (!this.gameStarted) {
                            deleteMe(true);
                            if (getActivity2() != null) {
                                getActivity2().showAppDialog(10);
                            }
                        }
                        return;
                    }
                    declineInvitePlayer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMatchActive() {
        return this.matchActive;
    }

    public void stopGameInMultiplayer() {
        try {
            DebugLog.log("GoogleGameManager stopGameInMultiplayer isMultiplayer? " + StateGameManager.getInstance().isMultiplayer2());
            DebugLog.log("GoogleGameManager stopGameInMultiplayer INIZIO_PARTITA_MULTIPLAYER? "
                    + StateGameManager.getInstance().getGameState().getValue("inizio_partita_multiplayer"));
            // Only a multiplayer game is deleted. Single-player state is untouched.
            if (StateGameManager.getInstance().isMultiplayer2()) {
                getInstance().deleteGame(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void abortDeleteMeInInfo(boolean flag) {
        try {
            DebugLog.log("GoogleGameManager abortDeleteMeInInfo " + this.abortCounter);
            int i = this.abortCounter + 1;
            this.abortCounter = i;
            // On the tenth call the local match is abandoned: gameStarted is cleared, the id is
            // emptied, and a new friend-match search begins.
            if (i == 10) {
                this.abortCounter = 0;
                this.gameStarted = false;
                this.idGameMultiplayer = "";
                findFriendMatchOnline2("abortDeleteMeInInfo");
                return;
            }
            DebugLog.log("GoogleGameManager abortDeleteMeInInfo getActivity() != null? " + (getActivity2() != null));
            if (getActivity2() != null && getActivity2().getApplication() != null) {
                ((CustomApplication) getActivity2().getApplication()).startDeleteMeInInfoTimer(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void declineInvitePlayer() {
        try {
            DebugLog.log("GoogleGameManager declineInvitePlayer nextMatchmaker: " + this.lastAction);
            DebugLog.log("GoogleGameManager declineInvitePlayer gameStartBoolean: " + this.gameStarted);
            DebugLog.log("GoogleGameManager declineInvitePlayer idGameMultiplayerString: " + this.idGameMultiplayer);
            // Chooses the game to decline. While idGameMultiplayer is non-empty and gameStarted is
            // false, that id is used. Otherwise lastAction is used, or CurrentGame's id when
            // lastAction is null or empty.
            String gameIdToDeclineInvite = (this.gameStarted || this.idGameMultiplayer.equals("")) ? (this.lastAction == null || this.lastAction.equals("")) ? CurrentGame.getInstance().getGameId() : this.lastAction : this.idGameMultiplayer;
            DebugLog.log("GoogleGameManager declineInvitePlayer matchGameDeclineFriendReference gameIdToDeclineInvite: " + gameIdToDeclineInvite);
            if (gameIdToDeclineInvite == null || gameIdToDeclineInvite.equals("")) {
                return;
            }
            DebugLog.log("GoogleGameManager declineInvitePlayer matchGameDeclineFriendReference gameIdToDeclineInviteFinal: "
                    + gameIdToDeclineInvite);
            if (this.gamesReference == null) {
                return;
            }
            // With two players the entry is removed at once instead of counting invitedPlayers
            // down.
            if (getPlayerCount() == 2) {
                DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false mGamesReference != null: " + (this.gamesReference != null));
                if (this.gamesReference != null && this.gamesReference.p(gameIdToDeclineInvite) != null) {
                    DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false removeValue");
                    this.gamesReference.p(gameIdToDeclineInvite).t();
                }
                // Storing the id makes declineFriendMatchOnline ignore a repeated decline of the
                // same game.
                this.declinedMatchmaker = gameIdToDeclineInvite;
                // A direct removal resets the retry counter that abortDeclineInvitePlayer counts
                // up to 10.
                this.counterAbortDeclineInvitePlayer = 0;
                this.lastAction = "";
                return;
            }
            DebugLog.log("GoogleGameManager declineInvitePlayer matchGameDeclineFriendReference mGamesReference == null: " + (this.gamesReference == null));
            final String finalGameId = gameIdToDeclineInvite;
            // Decrements the invited players count; the last one removes the game
            this.gamesReference.p(gameIdToDeclineInvite).p("invitedPlayers").u(new WB.b() {
                @Override
                public WB.c a(vo mutableData) {
                    try {
                        DebugLog.log(" transaction mutableData: " + mutableData);
                        CustomApplication.onDeclineInviteTransaction();
                        if (mutableData != null && mutableData.c(Integer.class) != null) {
                            mutableData.d(((Integer) mutableData.c(Integer.class)).intValue() - 1);
                            return WB.b(mutableData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return WB.a();
                }

                @Override
                public void b(r9 error, boolean committed, n9 dataSnapshot) {
                    try {
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete commit: " + committed);
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete dataSnapshot: " + dataSnapshot);
                        if (committed) {
                            // Only a CurrentGame whose id matches the declined one, ignoring case,
                            // is cleared. A different pending game is left alone.
                            if (CurrentGame.getInstance().getGameId() != null && CurrentGame.getInstance().getGameId().equalsIgnoreCase(finalGameId)) {
                                CurrentGame.getInstance().clear();
                            }
                            // Reaching 1 means only the creator is left, because
                            // createFriendMatchOnline stores the invited count plus one. With two
                            // invitees the node starts at 3, and after both decline it reads 1, so
                            // the whole game entry is removed.
                            if (dataSnapshot != null && dataSnapshot.g(Integer.class) != null && ((Integer) dataSnapshot.g(Integer.class)).intValue() == 1) {
                                DebugLog.log("GoogleGameManager declineInvitePlayer onComplete removeValue");
                                DebugLog.log("GoogleGameManager declineInvitePlayer onComplete removeValue getIdGame() == null? " + (CurrentGame.getInstance().getGameId() == null));
                                if (CurrentGame.getInstance().getGameId() != null) {
                                    DebugLog.log("GoogleGameManager declineInvitePlayer onComplete removeValue getIdGame(): " + CurrentGame.getInstance().getGameId());
                                }
                                // The new-game popup is dismissed only when no current game id
                                // remains after the clear above.
                                if (GoogleGameManager.getMainActivity(GoogleGameManager.this) != null && (CurrentGame.getInstance().getGameId() == null || CurrentGame.getInstance().getGameId().equals(""))) {
                                    GoogleGameManager.getMainActivity(GoogleGameManager.this).dismissNewGamePopup();
                                }
                                GoogleGameManager.getGamesReference(GoogleGameManager.this).p(finalGameId).t();
                            }
                            // These resets follow every committed decline, whether the game was
                            // removed or only counted down.
                            GoogleGameManager.removeInvitedPlayer(GoogleGameManager.this, finalGameId);
                            GoogleGameManager.setTurnIndex(GoogleGameManager.this, 0);
                            GoogleGameManager.setLastAction(GoogleGameManager.this, "");
                            return;
                        }
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false removeGameBoolean: " + GoogleGameManager.isRemoveGame(GoogleGameManager.this));
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false randomMatchMultiplayerBoolean: " + GoogleGameManager.isRandomMatch(GoogleGameManager.this));
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false counterAbortDeclineInvitePlayer: " + GoogleGameManager.getCounterAbortDeclineInvite(GoogleGameManager.this));
                        if (GoogleGameManager.this.getPlayerCount() == 2) {
                            DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false mGamesReference != null: " + (GoogleGameManager.getGamesReference(GoogleGameManager.this) != null));
                            if (GoogleGameManager.getGamesReference(GoogleGameManager.this) != null && GoogleGameManager.getGamesReference(GoogleGameManager.this).p(finalGameId) != null) {
                                DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false removeValue");
                                GoogleGameManager.getGamesReference(GoogleGameManager.this).p(finalGameId).t();
                            }
                            GoogleGameManager.removeInvitedPlayer(GoogleGameManager.this, finalGameId);
                            GoogleGameManager.setTurnIndex(GoogleGameManager.this, 0);
                            GoogleGameManager.setLastAction(GoogleGameManager.this, "");
                        } else if ((!GoogleGameManager.isRemoveGame(GoogleGameManager.this) && GoogleGameManager.isRandomMatch(GoogleGameManager.this)) || dataSnapshot == null || dataSnapshot.f() != null || GoogleGameManager.getCounterAbortDeclineInvite(GoogleGameManager.this) != 10) {
                            GoogleGameManager.retryDeclineInvite(GoogleGameManager.this, finalGameId, -1, 4);
                        } else {
                            GoogleGameManager.removeInvitedPlayer(GoogleGameManager.this, finalGameId);
                            GoogleGameManager.setTurnIndex(GoogleGameManager.this, 0);
                            GoogleGameManager.setLastAction(GoogleGameManager.this, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager declineInvitePlayer");
            e.printStackTrace();
        }
    }
}
