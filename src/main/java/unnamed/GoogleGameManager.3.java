package unnamed;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;

import it.dt.scala40.model.LevelManager;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.SettingsActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONObject;

/**
 * Holds the online-match state for one player: participant slots, the action to resume after
 * sign-in, counters, and the listeners and references the callbacks below use. The anonymous
 * callbacks reach its fields through the static access helpers.
 */
public class GoogleGameManager {

    public static GoogleGameManager instance;

    public MainActivity activity;

    public t9 gameReference;

    public t9 messageGameReference;

    public BD messageListener;

    public BD infoListener;

    public BD playerListener;

    public Random random;

    public Uri uriPhotoUserPlayer;

    public BD gameListener;

    public GameEventListener session = null;

    public GoogleSignInAccount mAccount = null;

    public String lastReceivedMessage = null;

    public byte[] keyBytes = null;

    public int playerCount = 0;

    public String playerName = null;

    public int currentPosition = 0;

    public String idWhoMasterSlave = "";

    public String nameUserPlayer = "";

    public String displayNameUserPlayer = "";

    /**
     * Action to run after sign-in. 0 updates and shows leaderboards, 1 only updates them, 2
     * creates a multiplayer table, 3 lists available tables, 4 sends pendingMessage, 5 opens
     * section 13. -1 means none.
     */
    public int actionPostSignIn = -1;

    public String pendingMessage = "";

    public boolean positionInverted = false;

    public HashSet blockedNames = new HashSet<>();

    public boolean gameClosed = false;

    /**
     * Four slots. Every lookup skips null entries and returns the first match.
     */
    public Participant[] participants = new Participant[4];

    public List friends = new ArrayList<>();

    public int maxPlayers = 9;

    public boolean autoSignIn = true;

    public boolean active = false;

    public int authRetry;

    public FirebaseUser firebaseUser;

    public t9 matchReference;

    public t9 participantsReference;

    public t9 gameStateReference;

    public t9 gamesReference;

    public t9 scoresReference;

    public boolean friendMatchPending;

    public boolean removeGame;

    public int abortCounter;

    public int turnCounter;

    public int handCounter;

    public int readyCounter;

    public int readyValue;

    public int lastAbortType;

    public int reconnectCounter;

    public int waitCounter;

    public String idGameMultiplayer;

    public boolean gameStarted;

    public boolean canPlay;

    public boolean listening;

    public int closeRoomCounter;

    public boolean onlineStatus;

    public String lastWinnerName;

    public List pendingMessages;

    public List invitedPlayerIds;

    public List availableTablesList;

    public final String configKeyA;

    public final String configKeyB;

    public final String notificationTag;

    /*
     * ****************** ****************** INFO UTENTE ******************
     * ******************
     */

    public String getDisplayName() {
        try {
            // The fetch is asynchronous, so the first call usually returns the blank value still
            // stored. A later call sees the name once the callback has set it. Any exception
            // returns "".
            if ((nameUserPlayer == null) || (nameUserPlayer.trim().equals(""))) {
                fetchPlayerInfo("getNameUserPlayer");
            }
            return nameUserPlayer;
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager getNameUserPlayer");
            e.printStackTrace();
        }
        return "";
    }

    public void onSignInResult(boolean friendsPlay, String friendIds) {
        try {
            // The flag is set after resetAll, so it holds this call's value whatever the reset
            // leaves.
            resetAll();

            friendMatchPending = friendsPlay;

            // friendsPlay true searches for an online match; false creates a game with the given
            // friend ids.
            if (friendsPlay) {
                findMatchOnline();
            } else {
                // Avvia partita con i compagni di gioco
                createGameWithPlayers(friendIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Controlla se l'avversario al quale si è stati assegnati è ancora in partita
    public final void checkAbortedGame(String playerId, int position, int abortType) {
        try {
            Logger.log("GoogleGameManager checkAbort abortType: " + abortType);

            // Senza riferimento alle partite o senza id del giocatore
            if ((gamesReference == null) || (playerId == null) || playerId.equals("")) {
                resetCounter(abortType);
                return;
            }
            Logger.log("GoogleGameManager checkAbort Si abortType: " + abortType);
            Logger.log("GoogleGameManager checkAbort mGamesReference != null? " + (gamesReference != null));

            gamesReference.b(new BD() {

                @Override
                public void a(r9 databaseError) {
                    Logger.log("GoogleGameManager checkAbort onCancelled: " + databaseError.g());

                    // A cancelled read is treated like a player still present: the check is
                    // retried.
                    GoogleGameManager.accessRetryAbortCheck(GoogleGameManager.this, position, abortType);
                }

                @Override
                public void b(n9 dataSnapshot) {
                    try {
                        Logger.log("GoogleGameManager checkAbort dataSnapshot: " + dataSnapshot);

                        Iterator i = dataSnapshot.b().iterator();
                        boolean isUserInGame = false;

                        // Scans the child keys for one equal to playerId and stops at the first
                        // match.
                        while (!isUserInGame && i.hasNext()) {
                            if (((n9) i.next()).d().equals(playerId)) {
                                isUserInGame = true;
                            }
                        }

                        // l'utente è ancora in gioco
                        if (isUserInGame) {
                            // The player is still listed, so the check is scheduled again rather
                            // than treated as an abort.
                            GoogleGameManager.accessRetryAbortCheck(GoogleGameManager.this, position, abortType);
                        } else { // l'utente ha abbandonato il gioco
                            // Types 1 and 3 look for a new friend match. Type 4 clears the turn
                            // index and the player name. Every abort type then reaches
                            // accessHandleAbortResult.
                            if ((abortType == 3) || (abortType == 1)) {
                                GoogleGameManager.this.findFriendMatchOnline2("switchTypeAbort");
                            } else if (abortType == 4) {
                                GoogleGameManager.accessSetTurnIndex(GoogleGameManager.this, 0);

                                GoogleGameManager.accessSetPlayerNameValue(GoogleGameManager.this, "");
                            }
                            GoogleGameManager.accessHandleAbortResult(GoogleGameManager.this, abortType);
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

    public int dimensioneGiocatori() {
        // maxPlayers 9 or 11 gives 2. Any other value gives 4, so the default of 9 gives 2.
        return (maxPlayers != 9 && maxPlayers != 11) ? 4 : 2;
    }

    /*
     * INVIO MESSAGGI
     */

    public final void sendMessageWhenSignedIn(String message) {
        try {
            if (!removeGame) {
                if (isSignedIn2()) {
                    abortSendMessagePlayer(message);
                } else {
                    Logger.log("BoardGameFragment sendMessageFailure isSignedIn false");

                    // Only one pending message is kept; a newer one replaces an unsent older one.
                    // Code 4 makes checkMultiplayerAction send it after the silent sign-in.
                    pendingMessage = message;
                    actionPostSignIn = 4;
                    signInSilently2();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * ***************** ***************** Lancio activitys dopo ESEGUI UN LOGIN SILENZIOSO ***************** *****************
     */

    public final void checkLeaderboardAction2() {
        try {
            // Only codes 0 and 1 are handled here; other codes stay set.
            int action = actionPostSignIn;

            if (action == 0) {
                updateLeaderboard2();
                showLeaderboards();

                actionPostSignIn = -1;
            } else if (action == 1) {
                updateLeaderboard2();

                actionPostSignIn = -1;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkActionLeaderboardGooglePlayGame");
            e.printStackTrace();
        }
    }

    public Participant findSlotByTable(byte tablePosition) {
        try {
            for (int i = 0; i < participants.length; i++) {
                Participant participant = participants[i];

                if (participant != null && participant.getTablePosition() == tablePosition) {
                    return participant;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void sendMessagePlayer(String message) {
        // The idle timer is reset on every call, even when the message is then skipped as empty or
        // the game is being removed.
        if (activity() != null && activity().getApplication() != null) {
            ((CustomApplication) activity().getApplication()).resetIdleTimer();
        }

        if ((message != null) && !message.equals("") && !removeGame) {
            Logger.log("GoogleGameManager sendMessagePlayer message: " + message);
            Logger.log("GoogleGameManager sendMessagePlayer ultimo messaggio ricevuto: " + lastReceivedMessage);
            Logger.log("GoogleGameManager sendMessagePlayer messageGameReference != null: " + (messageGameReference != null));
            Logger.log("GoogleGameManager sendMessagePlayer gameStartBoolean: " + gameStarted);
            Logger.log("GoogleGameManager sendMessagePlayer isMultiplayer: " + StateGameManager.getInstance().isMultiplayer2());

            try {
                // The write is attempted only with a message reference, a started game and
                // multiplayer mode. Otherwise the message is dropped without a retry.
                if ((messageGameReference != null) && !removeGame && gameStarted && StateGameManager.getInstance().isMultiplayer2()) {
                    messageGameReference.u(new WB.b() {

                        @Override
                        public WB.c a(vo mutableData) {
                            try {
                                Logger.log("GoogleGameManager sendMessagePlayer mutableData: " + mutableData);

                                // A closed game returns WB.a(), so the message is not written.
                                if (GoogleGameManager.accessGameClosed(GoogleGameManager.this)) {
                                    return WB.a();
                                }

                                // The message is written only when the stored value already reads
                                // as a String. Otherwise a resend is requested, but only while the
                                // network is connected.
                                if (mutableData != null && mutableData.c(String.class) != null) {
                                    mutableData.d(message);
                                    return WB.b(mutableData);
                                }

                                if (NetworkManager.isConnected2()) {
                                    GoogleGameManager.accessRetrySendMessage(GoogleGameManager.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return WB.a();
                        }

                        @Override
                        public void b(r9 databaseError, boolean commit, n9 dataSnapshot) {
                            try {
                                Logger.log("GoogleGameManager sendMessagePlayer onComplete commit: " + commit);
                                Logger.log("GoogleGameManager sendMessagePlayer onComplete message: " + message);

                                // On commit, the pending message and the auth retry count are
                                // cleared. The message is recorded on the participant at table
                                // position 2, which is looked up on first use.
                                if (commit) {
                                    GoogleGameManager.accessSetPendingMessage(GoogleGameManager.this, "");
                                    GoogleGameManager.accessSetAuthRetry(GoogleGameManager.this, 0);

                                    if (GoogleGameManager.accessMasterParticipant(GoogleGameManager.this) == null) {
                                        GoogleGameManager manager = GoogleGameManager.this;
                                        GoogleGameManager.accessSetMasterParticipant(manager, manager.findSlotByTable((byte) 2));
                                    }

                                    if (GoogleGameManager.accessMasterParticipant(GoogleGameManager.this) != null) {
                                        GoogleGameManager.accessMasterParticipant(GoogleGameManager.this).setLastMessage(message);
                                    }
                                } else {
                                    // A failed commit asks for another resend of the same message.
                                    GoogleGameManager.accessRetrySendMessage(GoogleGameManager.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("Scala40", "Exception GoogleGameManager sendMessagePlayer message: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public final void checkMultiplayerAction() {
        try {
            Logger.log("GoogleGameManager checkActionMultiplayerGooglePlayGame actionGooglePlayGamesPostSignIn == GPG_CREA_TAVOLO_MULTIPLAYER? " + (actionPostSignIn == 2));
            Logger.log("GoogleGameManager checkActionMultiplayerGooglePlayGame actionGooglePlayGamesPostSignIn == GPG_TAVOLI_DISPONIBILI_MULTIPLAYER? " + (actionPostSignIn == 3));

            // Each handled code is reset to -1 so it runs only once. Codes other than 2, 3 and 4
            // are left for the other check methods.
            int action = actionPostSignIn;

            if (action == 2) {
                startMultiplayer(true);

                actionPostSignIn = -1;
            } else if (action == 3) {
                startMultiplayer(false);

                actionPostSignIn = -1;
            } else if (action == 4) {
                sendMessagePlayer(pendingMessage);

                actionPostSignIn = -1;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkActionMultiplayerGooglePlayGame");
            e.printStackTrace();
        }
    }

    public Participant findParticipantByDisplayName(String displayName) {
        try {
            if (displayName != null && !displayName.equals("") && participants != null) {
                for (byte i = 0; i < participants.length; i++) {
                    Participant participant = participants[i];

                    if (participant != null && participant.getDisplayName().equals(displayName)) {
                        return participant;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager getParticipantMultiplayerForDisplayName()");
            e.printStackTrace();
        }
        return null;
    }

    public final void sendNotification(JSONObject notification) {
        try {
            dk request = new dk("https://fcm.googleapis.com/fcm/send", notification, new kv.b() {

                @Override
                public void a(Object response) {
                    onResponse((JSONObject) response);
                }

                public void onResponse(JSONObject response) {
                    Logger.log("GoogleGameManager sendNotification onResponse: " + response.toString());
                }
            }, new kv.a() {

                @Override
                public void a(BE error) {
                    Logger.log("GoogleGameManager sendNotification onErrorResponse: : Didn't work");
                }
            }) {

                @Override
                public Map l() {
                    Map headers = new HashMap<>();
                    headers.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            Logger.log("GoogleGameManager sendNotification getActivity() != null? " + (activity() != null));

            // The request is queued only while an activity and its queue exist; otherwise it is
            // dropped. Responses and errors are only logged.
            if (activity() != null && RequestQueueManager.getInstance(activity()) != null) {
                RequestQueueManager.getInstance(activity()).addToRequestQueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkProfileAction() {
        try {
            // Opens section 13 only for code 5 and only while an activity exists.
            if (actionPostSignIn == 5 && activity() != null) {
                activity().showSection(13);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkActionpProfiloUtenteGooglePlayGame");
            e.printStackTrace();
        }
    }

    public Participant findParticipantByRoomPosition(int roomPosition) {
        if (roomPosition >= 0) {
            try {
                // roomPosition must be below the array length (4), even though the match compares
                // each participant's stored room position. Values of 4 or more return null without
                // a scan.
                if (participants != null && roomPosition < participants.length) {
                    for (byte i = 0; i < participants.length; i++) {
                        Participant participant = participants[i];

                        if (participant != null && participant.getRoomPosition() == roomPosition) {
                            return participant;
                        }
                    }
                    return null;
                }
            } catch (Exception e) {
                Log.e("Scala40", "Exception GoogleGameManager getParticipantMultiplayerPositonRoom()");
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Adds a bonus to the score before submitting it. The bonus can be enlarged from the current
     * top entry of the leaderboard.
     */
    public final void checkBonusLeader(int leaderboardId, int bonus, long score, boolean winnerBonus) {
        try {
            // Not signed in: code 1 is stored so checkLeaderboardAction2 can update the
            // leaderboard later. This method does not start a sign-in itself.
            if (!isSignedIn2()) {
                actionPostSignIn = 1;

                return;
            }

            MainActivity mainActivity = activity;

            // Ottiene il LeaderboardsClient.
            zg.a(mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity)).loadTopScores(activity.getString(leaderboardId), 2, 0, 1).addOnSuccessListener(activity, new OnSuccessListener() {

                public void onLeaderboardResult(f1 leaderboardScoreResult) {
                    try {
                        if (leaderboardScoreResult != null) {
                            Iterator i = ((el.a) leaderboardScoreResult.a()).a().iterator();
                            boolean isLeader = false;
                            long getBonusVictory = bonus;

                            while (!isLeader && i.hasNext()) {
                                Xk leaderboardScore = (Xk) i.next();

                                // Only the first entry with a positive score is used; the loop
                                // stops once one has been applied. Entries that are null or score
                                // zero or less are skipped.
                                if (leaderboardScore != null && leaderboardScore.b0() > 0L) {
                                    long getPunteggioPrimo = leaderboardScore.b0();
                                    // Integer division truncates. Example: leader 1000, own score
                                    // 600, winnerBonus true gives (1000 - 600) / 4 = 100. With
                                    // winnerBonus false the divisor is 8, giving 50.
                                    long getBonusOptimized_timesBonus = (getPunteggioPrimo - score) / (winnerBonus ? 4 : 8);

                                    // The computed amount replaces the bonus only if it is
                                    // positive, larger than the bonus, and still leaves the total
                                    // below the leader. With bonus 50 in the first example, 100 is
                                    // used and 700 is submitted. With the divisor 8, 50 is not
                                    // larger than 50, so the plain bonus is kept.
                                    if (getBonusOptimized_timesBonus > 0L && bonus < getBonusOptimized_timesBonus && (score + getBonusOptimized_timesBonus < getPunteggioPrimo)) {
                                        getBonusVictory = getBonusOptimized_timesBonus;
                                    }

                                    GoogleGameManager.accessApplyBonus(GoogleGameManager.this, leaderboardId, score + getBonusVictory);
                                    isLeader = true;
                                }
                            }

                            // No usable entry was found, so the plain bonus is added to the score.
                            if (!isLeader) {
                                GoogleGameManager.accessApplyBonus(GoogleGameManager.this, leaderboardId, score + bonus);
                            }
                        } else {
                            GoogleGameManager.accessApplyBonus(GoogleGameManager.this, leaderboardId, score + bonus);
                        }
                    } catch (Exception e) {
                        GoogleGameManager.accessApplyBonus(GoogleGameManager.this, leaderboardId, bonus);

                        Log.e("Scala40", "Exception GoogleGameManager checkBonusPlayerLeader onResult");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    onLeaderboardResult((f1) o);
                }
            });
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkBonusPlayerLeader");
            e.printStackTrace();
        }
    }

    public int getPositionMasterInMultiplayer() {
        try {
            for (int i = 0; i < participants.length; i++) {
                Participant participant = participants[i];

                if (participant != null) {
                    Logger.log("GoogleGameManager getPositionMasterInMultiplayer positionRoom: " + participant.getRoomPosition() + " isOnline? "
                            + participant.isOnline() + " position table: " + TablePosition.describe((byte) participant.getTablePosition()));

                    // The master is the participant whose room position equals the
                    // "posizione_master" setting. Its table position is returned, or -1 when none
                    // matches or anything throws.
                    if (participant.getRoomPosition() == StateGameManager.getInstance().getGameSettings().getInteger("posizione_master").intValue()) {
                        return participant.getTablePosition();
                    }
                }
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Each of the four blocks starts its own current-player request, and only while its field is
     * still null or blank, so a filled field is never refreshed. The requests finish later, so the
     * fields still hold their old values when this method returns.
     */
    public synchronized void fetchPlayerInfo(String getSourceInfoUser) {
        try {
            if (activity() == null) {
                return;
            }
            Logger.log("GoogleGameManager setInfoUser sorgente: " + getSourceInfoUser);

            // Player ID
            if ((idWhoMasterSlave == null) || idWhoMasterSlave.trim().equals("")) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity());

                if (account != null) {
                    Tr playersClient = zg.b(activity(), account);

                    if (playersClient != null) {
                        playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {

                            public void onPlayerLoaded(Player player) {
                                if ((player != null) && player.u1() != null) {
                                    GoogleGameManager.accessSetIdWhoMasterSlave(GoogleGameManager.this, player.u1());

                                    // The master/slave update runs only while the level data is
                                    // not cloud synced.
                                    if (!LevelManager.getInstance().isCloudSynced()) {
                                        GoogleGameManager.accessUpdateMasterSlave(GoogleGameManager.this);
                                    }
                                    Logger.log("GoogleGameManager setInfoUser idWhoMasterSlave: " + GoogleGameManager.accessIdWhoMasterSlave(GoogleGameManager.this));
                                }
                            }

                            @Override
                            public void onSuccess(Object o) {
                                onPlayerLoaded((Player) o);
                            }
                        });
                    }
                }
            }
            Logger.log("GoogleGameManager setInfoUser 1 idWhoMasterSlave: " + idWhoMasterSlave);
            Logger.log("GoogleGameManager setInfoUser 2 idWhoMasterSlave: " + idWhoMasterSlave);

            // Nome Utente
            if (nameUserPlayer == null || nameUserPlayer.trim().equals("")) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity());

                if (account != null) {
                    Logger.log("GoogleGameManager setInfoUser nameUserPlayer googleSignInAccount isExpired? " + account.N1());

                    Tr playersClient = zg.b(activity(), account);

                    if (playersClient != null) {
                        playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {

                            public void onPlayerLoaded(Player player) {
                                // The name becomes "..." before the player is checked. After the
                                // first callback it is never blank again, so later calls skip this
                                // block even if the player had no name to give.
                                GoogleGameManager.accessSetNameUserPlayer(GoogleGameManager.this, "...");

                                if (player != null && player.zzf() != null && !player.zzf().trim().equals("")) {
                                    GoogleGameManager manager = GoogleGameManager.this;
                                    GoogleGameManager.accessSetNameUserPlayer(manager, GoogleGameManager.accessFormatPlayerName(manager, player.zzf().trim()));
                                }

                                if (GoogleGameManager.accessActivity(GoogleGameManager.this) != null) {
                                    GoogleGameManager.accessActivity(GoogleGameManager.this).updateNameUserPlayer(GoogleGameManager.accessNameUserPlayer(GoogleGameManager.this));
                                }
                            }

                            @Override
                            public void onSuccess(Object o) {
                                onPlayerLoaded((Player) o);
                            }
                        });
                    }
                }
            }

            // Nome Profilo Google Play Games
            if (displayNameUserPlayer == null || displayNameUserPlayer.trim().equals("")) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity());

                if (account != null) {
                    Logger.log("GoogleGameManager setInfoUser displayNameUserPlayer googleSignInAccount isExpired? " + account.N1());

                    Tr playersClient = zg.b(activity(), account);

                    if (playersClient != null) {
                        playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {

                            public void onPlayerLoaded(Player player) {
                                if ((player != null) && (player.b() != null) && !player.b().trim().equals("")) {
                                    GoogleGameManager.accessSetDisplayNameUserPlayer(GoogleGameManager.this, player.b().trim());

                                    // The online status is updated only when notifications are
                                    // enabled.
                                    if (SettingsActivity.isNotificationEnabled()) {
                                        GoogleGameManager.this.updateUserOnline("setInfoUser");
                                    }

                                    Logger.log("GoogleGameManager setInfoUser displayNameUserPlayer? " + GoogleGameManager.accessDisplayNameUserPlayer(GoogleGameManager.this));

                                    GoogleGameManager.accessRefreshDisplayName(GoogleGameManager.this);
                                }
                            }

                            @Override
                            public void onSuccess(Object o) {
                                onPlayerLoaded((Player) o);
                            }
                        });
                    }
                }
            }

            // Foto Utente
            if (uriPhotoUserPlayer == null) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity());

                if (account != null) {
                    Tr playersClient = zg.b(activity(), account);

                    if (playersClient != null) {
                        playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {

                            public void onPlayerLoaded(Player player) {
                                if ((player != null) && (player.a() != null)) {
                                    GoogleGameManager.accessSetUriPhotoUserPlayer(GoogleGameManager.this, player.a());

                                    if (GoogleGameManager.accessActivity(GoogleGameManager.this) != null) {
                                        GoogleGameManager.accessActivity(GoogleGameManager.this).updatePhotoUserPlayer();
                                    }

                                    Logger.log("GoogleGameManager setInfoUser uriPhotoUserPlayer: " + GoogleGameManager.accessUriPhotoUserPlayer(GoogleGameManager.this));
                                }
                            }

                            @Override
                            public void onSuccess(Object o) {
                                onPlayerLoaded((Player) o);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager setInfoUser");
            e.printStackTrace();
        }
    }

    /*
     * ****************** ****************** FINE INFO UTENTE ******************
     * ******************
     */

    // MULTIGIOCATORE

    public void startMultiplayer(boolean isCreateRoom) {
        try {
            Logger.log("GoogleGameManager checkMultiplayer userFirebase != null? " + (firebaseUser != null));

            if (isFirebaseAuthenticated()) {
                if (activity() != null) {
                    activity().checkStartMultiplayerGame(isCreateRoom);
                }
            } else {
                // The requested mode is stored so checkMultiplayerAction can resume it once
                // sign-in completes.
                actionPostSignIn = isCreateRoom ? 2 : 3;

                startSignIn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final BD getReadyToPlayValueEventListener() {
        return new BD() {

            @Override
            public void a(r9 databaseError) {
                // Nessuna azione se la lettura viene annullata
            }

            @Override
            public void b(n9 dataSnapshot) {
                try {
                    Logger.log("GoogleGameManager getReadyToPlayValueEventListener onDataChange dataSnapshot: " + dataSnapshot);

                    // Updates that arrive after the game is closed are dropped.
                    if (GoogleGameManager.accessGameClosed(GoogleGameManager.this)) {
                        return;
                    }

                    // Null and non-integer values are ignored, as are values of zero or less.
                    if (dataSnapshot != null && dataSnapshot.g(Integer.class) != null) {
                        int value = (Integer) dataSnapshot.g(Integer.class);
                        Logger.log("GoogleGameManager getReadyToPlayValueEventListener onDataChange value: " + value);

                        if (value > 0) {
                            MainActivity mainActivity = GoogleGameManager.accessActivity(GoogleGameManager.this);

                            // A positive value while the app is in the background closes the game
                            // instead of joining the hand. This check runs before the hand-counter
                            // check.
                            if (mainActivity != null && mainActivity.getApplication() != null
                                    && ((CustomApplication) mainActivity.getApplication()).isInBackground()) {
                                GoogleGameManager.this.closeGame();
                                return;
                            }

                            Logger.log("GoogleGameManager getReadyToPlayValueEventListener onDataChange CONTATORE_SMAZZATE_MULTIPLAYER: "
                                    + StateGameManager.getInstance().getGameSettings().getInteger("contatore_smazzate_multiplayer"));

                            // While the "contatore_smazzate_multiplayer" setting is 0, ready
                            // values are ignored.
                            if (StateGameManager.getInstance().getGameSettings().getInteger("contatore_smazzate_multiplayer").intValue() == 0) {
                                return;
                            }

                            GoogleGameManager.accessOnReadyToPlay(GoogleGameManager.this, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void savePlayerValues() {
        try {
            if (removeGame || gameReference == null) {
                return;
            }

            Participant participant = findSlotByTable((byte) 2);

            // Nothing is written when no participant sits at table position 2.
            if (participant != null) {
                int position = participant.getRoomPosition();
                // Room position 0 maps to player1, 1 to player2, 3 to player3, and any other
                // value, including 2, to player4. The Bis key below follows the same mapping.
                String key = position != 0 ? position != 1 ? position != 3 ? "player4" : "player3" : "player2" : "player1";
                gameReference.p(key).w(getPlayerValue());

                int positionBis = participant.getRoomPosition();
                String keyBis = positionBis != 0 ? positionBis != 1 ? positionBis != 3 ? "player4Bis" : "player3Bis" : "player2Bis" : "player1Bis";
                gameReference.p(keyBis).w(getPlayerBisValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
