/*
 * Runs online multiplayer through one shared manager: Google sign-in exchanged for a Firebase
 * user, the Play Games profile, leaderboards and saved games, and matchmaking on the Firebase
 * Realtime Database. A player either takes a variant's matchmaker node (codes 9 to 12) in a
 * transaction, or creates a friend game and invites others through topic messages. The game node
 * under scala40Games then carries info, readyToPlay, message, time and per-player entries, and
 * their listeners rebuild the four-seat participants array. Moves travel as strings on the message
 * node and are dispatched to MainActivity. The removeGame flag, raised by cancelGame and lowered
 * by resetAll, silences late callbacks.
 */
package unnamed;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.FriendsResolutionRequiredException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import it.dt.scala40.model.LevelManager;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.model.StatisticsManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;
import it.dt.scala40.ui.SettingsActivity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public fields of the instance returned by getInstance. Database listeners,
 * task callbacks, timers and the activity read and write those fields, and several methods are
 * synchronized on the instance so that seat and turn updates do not interleave.
 */
public class GoogleGameManager {
    // ======================================================================================
    // ===== VARIABILI =====
    // ======================================================================================
    public static GoogleGameManager instance;

    // --- Stato componenti/attività ---
    public MainActivity activity;

    // --- Firebase ---
    public DatabaseReference matchGameReference;
    /**
     * The game's message child. sendMessagePlayer writes it in a transaction and messageListener
     * reads every change from it.
     */
    public DatabaseReference messageRef;
    public FirebaseDatabase database;
    public DatabaseReference scala40Veloce2MatchRef;
    public DatabaseReference scala40Veloce4MatchRef;
    public DatabaseReference scala40Punti2MatchRef;
    public DatabaseReference scala40Punti4MatchRef;
    /**
     * Matchmaker node for variant 9; the next three serve variants 10, 11 and 12. Each node holds
     * "none" or "counter_scala40_gameKey_scala40_displayName", and both a table listener and a
     * participants listener may be watching it at the same time.
     */
    public DatabaseReference ss40Veloce2Ref;
    public DatabaseReference ss40Veloce4Ref;
    public DatabaseReference ss40Punti2Ref;
    public DatabaseReference ss40Punti4Ref;
    /**
     * Parent of every game node. push() creates a new game key under it, and checkAbortedGame
     * reads all its children to see whether one game key still exists.
     */
    public DatabaseReference gamesReference;
    /**
     * Keyed by display name, with displayName and time children. updateUserOnline writes the
     * entry, removeUserOnline deletes it, and queryOnlineInvitedUsers reads the recent ones.
     */
    public DatabaseReference usersOnlineRef;
    /**
     * Integer read once by checkMultiplayerVersionApp. The next two references are read in the
     * same way by checkVersionApp and checkVersionPrivacyTerms.
     */
    public DatabaseReference versionMultiplayerAppRef;
    public DatabaseReference appVersionRef;
    public DatabaseReference versionPrivacyTermsRef;

    // --- Listener valori ---
    public ValueEventListener gameListener;
    public ValueEventListener turnListener;
    /**
     * Listener on the info child, whose string lists the seats; each value goes to
     * updateParticipants.
     */
    public ValueEventListener infoCallback;
    public ValueEventListener multiplayerListener;
    /**
     * Listener on invitedPlayers, the count of players the room still waits for. It is dropped
     * once seeding starts or the invitation is declined.
     */
    public ValueEventListener invitedPlayersCallback;
    public ValueEventListener matchValueListener;
    public ValueEventListener timeListener;
    public ValueEventListener chatRoomPlayerListener;
    public ValueEventListener playerListener;
    public ValueEventListener currentPlayerListener;
    public ValueEventListener chatRoomListener;
    public ValueEventListener gameStateListener;
    public ValueEventListener roomListener;
    /**
     * The four table listeners feed updateAvailableTables, and the four participants listeners
     * further down wait for their node to return to "none". removeAllListeners detaches both sets
     * and nulls the fields.
     */
    public ValueEventListener veloce2TableListener;
    public ValueEventListener veloce4TableListener;
    public ValueEventListener punti2TableListener;
    public ValueEventListener punti4TableListener;
    public ValueEventListener veloce2ParticipantsListener;
    public ValueEventListener veloce4ParticipantsListener;
    public ValueEventListener punti2ParticipantsListener;
    public ValueEventListener punti4ParticipantsListener;

    /**
     * Seeded from the game's time value in addTimeListener. java.util.Random gives the same
     * sequence for the same seed, so every device that reads the same time draws the same card
     * seed in manageWaitingRoom, which leaves the game when this is still null.
     */
    public Random random;
    /**
     * Local player's icon, filled asynchronously by fetchPlayerInfo. findParticipantPhotoUri
     * returns it for table position 2.
     */
    public Uri photoUri;

    // --- Slot Partita / Stato ---
    public GoogleSignInClient session;
    /**
     * The account last passed to handleConnected.
     */
    public GoogleSignInAccount account;
    public String gameId;
    public byte[] keyBytes;
    public byte[] dataBytes;
    public int playerCount;
    public String name;
    public int getPlayerName;
    /**
     * Recounted by cancelGame as the ready participants other than the local player.
     * deleteMeInInfo reads it right after, to decide whether the whole game node is removed.
     */
    public byte activePlayers;
    public String playerName;
    /**
     * First name shaped by formatPlayerName; it is the first field of the match key and of every
     * info entry this device writes.
     */
    public String userName;
    /**
     * Play Games display name. It serves as this device's identity in the info string, the
     * online-users key and the messaging topic, so two seats are told apart by this value.
     */
    public String displayName;
    public String gameKey;
    /**
     * Action to resume once sign-in completes: -1 none, 0 submit and show the leaderboard, 1
     * submit only, 2 create a table, 3 list tables, 4 send pendingMessage, 5 open the profile
     * dialog. checkLeaderboardAction, checkMultiplayerAction and checkProfileAction each run their
     * own codes and set it back to -1.
     */
    public int postSignInAction;
    public String lastWinnerName;
    public String lastMessage2;
    public boolean getOpponentKey;
    public boolean started;
    public HashSet blockedNames;
    public boolean multiplayer;
    public boolean getSessionW;
    public boolean gameStarted2;
    /**
     * Four seats indexed by room position 0 to 3, which is the order of entries in the info
     * string. A Participant's count is its table position, where 2 is the local player, and its
     * description is its display name.
     */
    public Participant[] participants;
    /**
     * The local player's Participant. Several methods fill it lazily with findSlotByTable(2);
     * resetAll and cancelGame(false) clear it.
     */
    public Participant currentGame;
    /**
     * Display names appended by setParticipantOffline, duplicates included.
     */
    public List friends;
    /**
     * Holds the variant code 9 to 12 rather than a player count: getGameVariant returns it, and
     * dimensioneGiocatori turns 9 and 11 into two seats and any other value into four.
     */
    public int maxPlayers;
    public StateGameManager.PendingMove gameState;
    public boolean gameRunning;
    /**
     * Turn mode set through setTurnMode, which accepts only 0, 1 and 2; cancelGame puts it back to
     * 0.
     */
    public byte gameMode;
    /**
     * True until the first successful Firebase sign-in, which then asks the activity once to
     * restore a saved invitation.
     */
    public boolean autoSignIn;
    public int lastCounterMessage;
    /**
     * The last direct flag passed to cancelGame, exposed through setActive and isActive.
     */
    public boolean active;
    /**
     * Time of the last move handled by managerProperty. resetAll and a committed
     * deleteParticipantInInfo set it back to 0.
     */
    public long lastActionTime;

    // --- Dati gioco / sessione ---
    public final int maxPlayers2 = 10;
    public final int seatLimit = 300000;
    public final String defaultValue = "none";
    /**
     * Result of checkMultiplayerVersionApp: 0 before any reply, 1 when the activity accepts the
     * required version, -1 otherwise.
     */
    public int state;
    /**
     * Refreshed from FirebaseAuth on every isFirebaseAuthenticated call, cleared by signOutUser.
     */
    public FirebaseUser firebaseUser;

    // --- Listener / Stato ---
    public boolean friendMatchPending;
    /**
     * Teardown flag. cancelGame sets it first and, in this class, only resetAll clears it.
     * Database callbacks, senders and most retry helpers test it and return, so a callback that
     * arrives after a cancel does nothing.
     */
    public boolean removeGame;
    public int counter0;
    /**
     * Retry counters for the abort helpers further down. Each helper counts its own failures and
     * gives up at 10; resetGameState zeroes them all.
     */
    public int abortReadCounter;
    public int abortCounter;
    public int matchmakerCounter;
    public int abortMatchMakerCounter;
    public int addInfoCounter;
    public int abortMessageReceiverCounter;
    public int abortSendCounter;
    public int counter8;
    public int counter9;
    public int closeRoomCounter;
    public int counter11;
    public int counter12;
    public int abortReadTimeRoomCounter;
    /**
     * Used as retry counters for the four table listeners (codes 9, 10, 11 and 12) by
     * abortVeloce2Listener, abortVeloce4Listener, abortTableAvailableListener and
     * abortPunti4Listener. updateAvailableTables zeroes the variant's counter when a value
     * arrives.
     */
    public int availableTablesFlash2;
    public int availableTablesFlash4;
    public int availableTablesPoints2;
    public int availableTablesPoints4;
    /**
     * Failure count for Firebase credential sign-in, kept by handleAuthFailure and zeroed on
     * success.
     */
    public int counterManagerCredentialFirebase;
    public int authRetry;
    public int score0;
    /**
     * Key of the current game under scala40Games, or "" when there is none. Many branches call
     * equals on it directly, so it is kept as a string rather than null.
     */
    public String idGameMultiplayer;
    public boolean deleteOthers;
    public int numberOfPlayers;
    public boolean isTurn;
    public boolean dealt;
    public boolean isGameAborted;
    /**
     * True once the room is full or seeding has started. updateParticipants, removeParticipant and
     * deleteMeInInfo switch between their waiting-room and in-game logic on it.
     */
    public boolean gameStarted;
    public boolean abortSent;
    /**
     * Set by assignRoles when the local player has a seat next to at least one other player.
     * clearWaitingFlag resets it, and subscribeToTopic only subscribes while it is false.
     */
    public boolean canPlay;
    /**
     * When true, startSeedRoom skips the ads reset and assignRoles.
     */
    public boolean abortedFlag;
    /**
     * Game key of the invitation being handled. declineInvitePlayer falls back to it and empties
     * it when the decline completes.
     */
    public String nextMatchmaker;
    public int currentTableIndex;
    /**
     * Last game declined. declineFriendMatchOnline ignores a repeated decline of the same key,
     * compared without case.
     */
    public String declinedMatchmaker;
    /**
     * Set by setRandomMatch; the failure branch of declineInvitePlayer reads it.
     */
    public boolean listening;
    /**
     * Key this device wrote under usersOnlineRef, or "" when nothing is written. updateUserOnline
     * and removeUserOnline both use it as their guard.
     */
    public String idUserOnline;
    /**
     * Lines of the invitation list from createFriendMatchOnline; its size plus one becomes
     * invitedPlayers. A non-empty list marks the game as a friend match in several checks.
     */
    public List displayNamePlayersInvited;
    /**
     * Invited players who left before the start. manageWaitingRoom skips them when it notifies
     * invitees who never arrived.
     */
    public List invitedPlayerIds;
    /**
     * One entry per variant that has a waiting table, written as the variant code, a space and the
     * first field of the matchmaker value, and shown through updateHandView.
     */
    public List availableTablesList;

    // --- Costanti URL / chiavi ---
    public final String fcmUrl = "https://fcm.googleapis.com/fcm/send";
    public final String configKeyA = "key=YOUR_FCM_SERVER_KEY";
    public final String configKeyB = "application/json";
    public final String notificationTag = "NOTIFICATION TAG";

    // --- Campi usati dagli altri metodi ---
    public MainActivity mainActivity;
    /**
     * Variant node used by findMatchOnline. closeRoomOnTimeout and deleteMMatchMaker reset it to
     * "none" when it still names this game.
     */
    public DatabaseReference matchmakerRef;
    public ValueEventListener messageListener;
    public ValueEventListener multiplayerValueEventListener;
    /**
     * Listeners on player1 to player4 and player1Bis to player4Bis, kept so cancelGame can detach
     * them from the same children.
     */
    public ValueEventListener player1Listener;
    public ValueEventListener player2Listener;
    public ValueEventListener player3Listener;
    public ValueEventListener player4Listener;
    public ValueEventListener player1BisListener;
    public ValueEventListener player2BisListener;
    public ValueEventListener player3BisListener;
    public ValueEventListener player4BisListener;
    public int playerTurnIndex = 0;
    /**
     * Play Games player id, loaded by fetchPlayerInfo and cleared by clearPreferences.
     */
    public String currentPlayerId = "";
    /**
     * Result of the last topic subscription.
     */
    public boolean connected = false;
    /**
     * Last value seen on the game's invitedPlayers counter; -1 once its listener has been removed.
     */
    public int invitedPlayersDatabaseValue;
    public int resumeCount = 0;
    public boolean gameCompleted;
    public boolean leaderboardUpdated;
    /**
     * Message held while signing in (postSignInAction 4), resent by checkMultiplayerAction.
     */
    public String pendingMessage = "";
    /**
     * Last message passed on by handleMessage, used to drop a repeat of the same string.
     */
    public String lastReceivedMessage = null;
    /**
     * Retry counters for the matchmaker delete, the invitation decline and the readyToPlay
     * increment.
     */
    public int counterAbortDeleteMatchMaker;
    public int counterAbortDeclineInvitePlayer;
    public int counterAbortAddReadyToPlay;
    public boolean matchActive;
    public String playerId = null;
    /**
     * Invitation stored by setFriendMatch together with nextVariantGame below.
     * findFriendMatchOnline consumes both, emptying this and setting the variant to -1.
     */
    public String mMatchmaker;
    public int nextVariantGame;
    public int playerIndex = 0;
    /**
     * Set once by manageWaitingRoom, which returns at once when it is already true; isGameReady
     * reports it.
     */
    public boolean waitingRoomManaged;
    /**
     * Set by startSeedRoom on its first run so that later calls only stop the participant timers.
     */
    public boolean seedRoomManaged;

    // ======================================================================================
    // ===== COSTRUTTORE =====
    // ======================================================================================
    public GoogleGameManager() {
        session = null;
        account = null;
        gameId = null;
        keyBytes = null;
        dataBytes = null;
        playerCount = 0;
        name = null;
        getPlayerName = 0;
        // Four seats are assumed until cancelGame recounts the other ready players.
        activePlayers = 4;
        playerName = "";
        userName = "";
        displayName = "";
        gameKey = "";
        // -1 means no action is waiting for sign-in.
        postSignInAction = -1;
        lastWinnerName = "";
        lastMessage2 = "";
        getOpponentKey = false;
        started = false;
        blockedNames = new HashSet();
        multiplayer = false;
        getSessionW = false;
        gameStarted2 = false;
        // Always four slots; the two-seat variants only use indexes 0 and 1.
        participants = new Participant[4];
        currentGame = null;
        friends = new ArrayList();
        // Variant 9 is the default, which dimensioneGiocatori treats as a two-seat game.
        maxPlayers = 9;
        gameState = new StateGameManager.PendingMove();
        gameRunning = false;
        gameMode = 0;
        // Lets the first Firebase sign-in restore a saved invitation.
        autoSignIn = true;
        lastCounterMessage = -1;
        active = false;
        lastActionTime = 0L;
        state = 0;
        firebaseUser = null;
        // The reference fields are opened once here and never reassigned, so their listeners can
        // be removed through the same objects later.
        database = FirebaseDatabase.getInstance();
        scala40Veloce2MatchRef = database.getReference("scala40Veloce2MMatchMaker");
        scala40Veloce4MatchRef = database.getReference("scala40Veloce4MMatchMaker");
        scala40Punti2MatchRef = database.getReference("scala40Punti2MMatchMaker");
        scala40Punti4MatchRef = database.getReference("scala40Punti4MMatchMaker");
        ss40Veloce2Ref = database.getReference("ss40Veloce2MMatchMaker");
        ss40Veloce4Ref = database.getReference("ss40Veloce4MMatchMaker");
        ss40Punti2Ref = database.getReference("ss40Punti2MMatchMaker");
        ss40Punti4Ref = database.getReference("ss40Punti4MMatchMaker");
        gamesReference = database.getReference("scala40Games");
        usersOnlineRef = database.getReference("aUtentiOnline");
        versionMultiplayerAppRef = database.getReference("versionMultiplayerApp");
        appVersionRef = database.getReference("versionApp");
        versionPrivacyTermsRef = database.getReference("versionPrivacyTerms");
        // Starts true; onSignInResult and the friend-match paths overwrite it before it matters.
        friendMatchPending = true;
        removeGame = false;
        counter0 = 0;
        abortReadCounter = 0;
        abortCounter = 0;
        matchmakerCounter = 0;
        abortMatchMakerCounter = 0;
        addInfoCounter = 0;
        abortMessageReceiverCounter = 0;
        abortSendCounter = 0;
        counter8 = 0;
        counter9 = 0;
        closeRoomCounter = 0;
        counter11 = 0;
        counter12 = 0;
        abortReadTimeRoomCounter = 0;
        availableTablesFlash2 = 0;
        availableTablesFlash4 = 0;
        availableTablesPoints2 = 0;
        availableTablesPoints4 = 0;
        counterManagerCredentialFirebase = 0;
        authRetry = 0;
        score0 = 0;
        idGameMultiplayer = "";
        deleteOthers = false;
        numberOfPlayers = 0;
        isTurn = false;
        dealt = false;
        isGameAborted = false;
        gameStarted = false;
        abortSent = false;
        canPlay = false;
        abortedFlag = false;
        nextMatchmaker = "";
        // -1: no table chosen.
        currentTableIndex = -1;
        declinedMatchmaker = null;
        listening = false;
        idUserOnline = "";
        displayNamePlayersInvited = new ArrayList();
        invitedPlayerIds = new ArrayList();
        availableTablesList = new ArrayList();
    }

    // ======================================================================================
    // ===== SINGLETON =====
    // ======================================================================================
    public static synchronized GoogleGameManager getInstance() {
        if (instance == null) {
            instance = new GoogleGameManager();
        }
        return instance;
    }

    // ======================================================================================
    // ===== METODI =====
    // ======================================================================================
    public final void addSs40Punti2TavoloDisponibileListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Punti2TavoloDisponibileListener removeGameBoolean: " + removeGame);
            if (ss40Punti2Ref != null) {
                DebugLog.log("GoogleGameManager addSs40Punti2TavoloDisponibileListener != null");
                // The chained assignment stores the listener and keeps the same object for
                // registration.
                ValueEventListener listener = punti2TableListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.log("GoogleGameManager addSs40Punti2TavoloDisponibileListener onCancelled databaseError: " + databaseError);
                        abortTableAvailableListener();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.log("GoogleGameManager addSs40Punti2TavoloDisponibileListener onDataChange dataSnapshot: " + dataSnapshot);
                        // The code 11 identifies the Punti2 entry in availableTablesList and picks
                        // its retry counter.
                        updateAvailableTables(dataSnapshot, 11);
                    }
                };
                ss40Punti2Ref.addValueEventListener(listener);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Returns the Play Games player id held in currentPlayerId, not the game key.
     */
    public final String getGameIdentifier() { return getCurrentPlayerId(); }


    /**
     * Waits for the Punti4 node (code 12) to hold "none", which it does once a table fills or is
     * closed, and then starts the application's random-match participant check timer. A cancelled
     * read is only logged. The listener is kept for removeParticipantsListeners.
     */
    public final void addSs40Punti4ParticipantsListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Punti4ParticipantsListener removeGameBoolean: " + removeGame);
            if (ss40Punti4Ref != null) {
                DebugLog.log("GoogleGameManager addSs40Punti4ParticipantsListener != null");
                ValueEventListener listener = punti4ParticipantsListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.log("GoogleGameManager addSs40Punti4ParticipantsListener onCancelled databaseError: " + databaseError);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.log("GoogleGameManager addSs40Punti4ParticipantsListener onDataChange dataSnapshot: " + dataSnapshot);
                        // The check needs a string value equal to "none" and a live application;
                        // anything else changes nothing.
                        if (dataSnapshot != null && dataSnapshot.getValue(String.class) != null && dataSnapshot.getValue(String.class).equals("none")
                                && getActivity() != null && getActivity().getApplication() != null) {
                            ((CustomApplication) getActivity().getApplication()).startCheckParticipantOnlineRandomMatchTimer();
                        }
                    }
                };
                ss40Punti4Ref.addValueEventListener(listener);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Metodo per identificare lo slot di gioco
     * @param type 0 per l'indice, 1 per il punteggio
     * @return il valore richiesto oppure -1
     */
    public int getGameSlotValue(int type) {
        int result = -1;
        try {
            if (currentGame == null) {
                // Table position 2 is the local player; the seat found is cached in currentGame.
                currentGame = findSlotByTable((byte) 2);
            }
            Participant slot = currentGame;
            if (slot != null) {
                if (type == 0) {
                    // The room index is the seat's position in the info string.
                    result = slot.getIndex();
                } else if (type == 1) {
                    result = slot.getScore();
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return result;
    }

    /**
     * One-shot read of a variant's node for codes 9 to 12, with the same handling as the
     * persistent table listeners. It does nothing while removeGame is set or for another code.
     */
    public void addGameTableListener(final int tableIndex) {
        try {
            if (!removeGame) {
                Query query;
                // Code to node: 9 Veloce2, 10 Veloce4, 11 Punti2, 12 Punti4; the same pairing as
                // getCurrentTableRef.
                switch (tableIndex) {
                    case 9:
                        query = ss40Veloce2Ref;
                        break;
                    case 10:
                        query = ss40Veloce4Ref;
                        break;
                    case 11:
                        query = ss40Punti2Ref;
                        break;
                    case 12:
                        query = ss40Punti4Ref;
                        break;
                    default:
                        query = null;
                        break;
                }
                if (query != null) {
                    query.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read counts a retry in that variant's own helper.
                            switch (tableIndex) {
                                case 9:
                                    abortVeloce2Listener();
                                    break;
                                case 10:
                                    abortVeloce4Listener();
                                    break;
                                case 11:
                                    abortTableAvailableListener();
                                    break;
                                case 12:
                                    abortPunti4Listener();
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The same code passed in picks the list entry and the counter that
                            // updateAvailableTables touches.
                            updateAvailableTables(dataSnapshot, tableIndex);
                        }
                    });
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Same pattern as the Punti2 listener, on the Punti4 node (ss40Punti4Ref) as index 12. The
     * listener is kept in punti4TableListener for later removal.
     */
    public final void addSs40Punti4TavoloDisponibileListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Punti4TavoloDisponibileListener removeGameBoolean: " + removeGame);
            if (ss40Punti4Ref != null) {
                DebugLog.log("GoogleGameManager addSs40Punti4TavoloDisponibileListener != null");
                ValueEventListener listener = punti4TableListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.log("GoogleGameManager addSs40Punti4TavoloDisponibileListener onCancelled databaseError: " + databaseError);
                        abortPunti4Listener();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.log("GoogleGameManager addSs40Punti4TavoloDisponibileListener onDataChange dataSnapshot: " + dataSnapshot);
                        updateAvailableTables(dataSnapshot, 12);
                    }
                };
                ss40Punti4Ref.addValueEventListener(listener);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Appends "_52_" and the level to buildMatchKey, e.g. "Ann_Ann R_1_52_7" at level 7.
     * addParticipantInfo on another device splits it on "_" and reads field 3 as priority and
     * field 4 as the level.
     */
    public final String buildMatchKeyWithLevel() {
        return buildMatchKey() + "_52_" + LevelManager.getInstance().getLevel();
    }

    /**
     * Detaches the four participants listeners from their nodes and nulls each field, so a later
     * add does not leave an untracked listener. A null reference only clears the field.
     */
    public void removeParticipantsListeners() {
        try {
            ValueEventListener veloce2Listener = veloce2ParticipantsListener;
            if (veloce2Listener != null) {
                Query query = ss40Veloce2Ref;
                if (query != null) {
                    query.removeEventListener(veloce2Listener);
                }
                // Cleared even when the node reference is missing, so the field no longer claims a
                // registration.
                veloce2ParticipantsListener = null;
            }
            ValueEventListener veloce4Listener = veloce4ParticipantsListener;
            if (veloce4Listener != null) {
                Query query = ss40Veloce4Ref;
                if (query != null) {
                    query.removeEventListener(veloce4Listener);
                }
                veloce4ParticipantsListener = null;
            }
            ValueEventListener punti2Listener = punti2ParticipantsListener;
            if (punti2Listener != null) {
                Query query = ss40Punti2Ref;
                if (query != null) {
                    query.removeEventListener(punti2Listener);
                }
                punti2ParticipantsListener = null;
            }
            ValueEventListener punti4Listener = punti4ParticipantsListener;
            if (punti4Listener != null) {
                Query query = ss40Punti4Ref;
                if (query != null) {
                    query.removeEventListener(punti4Listener);
                }
                punti4ParticipantsListener = null;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Veloce2 counterpart of the Punti4 participants listener, on ss40Veloce2Ref. A value of "none"
     * triggers onMatchMakerReset, and a cancelled read is only logged.
     */
    public final void addSs40Veloce2ParticipantsListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Veloce2ParticipantsListener removeGameBoolean: " + removeGame);
            if (ss40Veloce2Ref != null) {
                DebugLog.log("GoogleGameManager addSs40Veloce2ParticipantsListener != null");
                ValueEventListener listener = veloce2ParticipantsListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.log("GoogleGameManager addSs40Veloce2ParticipantsListener onCancelled databaseError: " + databaseError);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.log("GoogleGameManager addSs40Veloce2ParticipantsListener onDataChange dataSnapshot: " + dataSnapshot);
                        if (dataSnapshot != null && dataSnapshot.getValue(String.class) != null && dataSnapshot.getValue(String.class).equals("none")
                                && getActivity() != null && getActivity().getApplication() != null) {
                            ((CustomApplication) getActivity().getApplication()).startCheckParticipantOnlineRandomMatchTimer();
                        }
                    }
                };
                ss40Veloce2Ref.addValueEventListener(listener);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Joins the user name, the display name and the suffix "1" with underscores, for example "Ann"
     * and "Ann R" give "Ann_Ann R_1". The key is ambiguous if a name itself contains "_".
     */
    public final String buildMatchKey() {
        return getUserName() + "_" + getDisplayName() + "_1";
    }

    /**
     * Empties availableTablesList first, then detaches the four table listeners and nulls their
     * fields. removeAllListeners runs it together with removeParticipantsListeners.
     */
    public void removeTableAvailableListeners() {
        try {
            List tables = this.availableTablesList;
            if (tables != null) {
                // The list is cleared in place rather than replaced, so views that hold it see the
                // change.
                tables.clear();
            }
            ValueEventListener veloce2Listener = veloce2TableListener;
            if (veloce2Listener != null) {
                Query query = ss40Veloce2Ref;
                if (query != null) {
                    query.removeEventListener(veloce2Listener);
                }
                veloce2TableListener = null;
            }
            ValueEventListener veloce4Listener = veloce4TableListener;
            if (veloce4Listener != null) {
                Query query = ss40Veloce4Ref;
                if (query != null) {
                    query.removeEventListener(veloce4Listener);
                }
                veloce4TableListener = null;
            }
            ValueEventListener punti2Listener = punti2TableListener;
            if (punti2Listener != null) {
                Query query = ss40Punti2Ref;
                if (query != null) {
                    query.removeEventListener(punti2Listener);
                }
                punti2TableListener = null;
            }
            ValueEventListener punti4Listener = punti4TableListener;
            if (punti4Listener != null) {
                Query query = ss40Punti4Ref;
                if (query != null) {
                    query.removeEventListener(punti4Listener);
                }
                punti4TableListener = null;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Veloce2 counterpart of the Punti2 table listener: variant 9, with cancelled reads going to
     * abortVeloce2Listener.
     */
    public final void addSs40Veloce2TavoloDisponibileListener() {
        try {
            DebugLog.info("GoogleGameManager addSs40Veloce2TavoloDisponibileListener removeGameBoolean: " + removeGame);
            // When ss40Veloce2Ref is null, nothing is registered and veloce2TableListener keeps its previous
            // value.
            if(ss40Veloce2Ref != null) {
                DebugLog.info("GoogleGameManager addSs40Veloce2TavoloDisponibileListener != null");
                veloce2TableListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.info("GoogleGameManager addSs40Veloce2TavoloDisponibileListener onCancelled databaseError: " + databaseError);
                        abortVeloce2Listener();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.info("GoogleGameManager addSs40Veloce2TavoloDisponibileListener onDataChange dataSnapshot: " + dataSnapshot);
                        // Variant code 9 pairs with ss40Veloce2Ref, which is the fallback in
                        // getCurrentTableRef.
                        updateAvailableTables(dataSnapshot, 9);
                    }
                };
                ss40Veloce2Ref.addValueEventListener(veloce2TableListener);
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * Builds the listener for the game's info child. Each string value is passed to
     * updateParticipants, which rebuilds or checks the seats. Cancellation is ignored.
     */
    public final ValueEventListener createInfoListener() {
        DebugLog.info("GoogleGameManager getInfoValueEventListener creazione");
        return new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    DebugLog.info("GoogleGameManager getInfoValueEventListener onDataChange dataSnapshot: " + dataSnapshot);
                    // After a cancel the seats are no longer updated, even if info keeps changing.
                    if (removeGame)
                        return;
                    if(dataSnapshot != null) {
                        String infoString = dataSnapshot.getValue(String.class);
                        // A non-string value gives null here, which updateParticipants ignores.
                        updateParticipants(infoString);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Deletes this device's entry under aUtentiOnline and clears idUserOnline so that
     * updateUserOnline can write again. The source string is only logged.
     */
    public void removeUserOnline(String source) {
        try {
            DebugLog.info("GoogleGameManager removeUserOnline sorgente: " + source);
            DebugLog.info("GoogleGameManager updateUserOnline idUserOnlineString: " + idUserOnline);
            DebugLog.info("GoogleGameManager removeUserOnline isAuthFirebase(): " + isFirebaseAuthenticated());
            // Nothing was written, so there is nothing to remove.
            if (idUserOnline == null || idUserOnline.equals("")) {
                return;
            }
            if (usersOnlineRef != null) {
                usersOnlineRef.child(idUserOnline).removeValue();
                DebugLog.info("GoogleGameManager removeUserOnline idPlayerString: " + idUserOnline);
            }
            // Cleared even when usersOnlineRef is null, which re-enables updateUserOnline.
            idUserOnline = "";
        } catch (Exception ex) {
            Log.e("Scala40", "Exception GoogleGameManager removeUserOnline");
            ex.printStackTrace();
        }
    }

    /**
     * Veloce4 participants listener (variant 10): "none" starts the random-match participant check
     * timer, and a cancelled read is only logged.
     */
    public final void addSs40Veloce4ParticipantsListener() {
        try {
            DebugLog.info("GoogleGameManager addSs40Veloce4ParticipantsListener removeGameBoolean: " + removeGame);
            if (ss40Veloce4Ref != null) {
                DebugLog.info("GoogleGameManager addSs40Veloce4ParticipantsListener != null");

                veloce4ParticipantsListener = new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.info("GoogleGameManager addSs40Veloce4ParticipantsListener onCancelled databaseError: " + databaseError);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.info("GoogleGameManager addSs40Veloce4ParticipantsListener onDataChange dataSnapshot: " + dataSnapshot);
                        if(dataSnapshot != null) {
                            if(dataSnapshot.getValue(String.class) != null && dataSnapshot.getValue(String.class).equals("none")) {
                                if(getActivity() != null && getActivity().getApplication() != null) {
                                    ((CustomApplication) getActivity().getApplication()).startCheckParticipantOnlineRandomMatchTimer();
                                }
                            }
                        }
                    }
                };
                // This listener shares ss40Veloce4Ref with veloce4TableListener.
                ss40Veloce4Ref.addValueEventListener(veloce4ParticipantsListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the pending actions 0 (show leaderboard), 2 (create table) and 5 (profile) after a
     * failed silent sign-in. Codes 1, 3 and 4 stay pending for a later sign-in.
     */
    public void resetPendingState() {
        try {
            if(postSignInAction == 2 || postSignInAction == 0 || postSignInAction == 5) {
                postSignInAction = -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Veloce4 table listener for variant 10; cancelled reads go to abortVeloce4Listener.
     */
    public final void addSs40Veloce4TavoloDisponibileListener() {
        try {
            DebugLog.info("GoogleGameManager addSs40Veloce4TavoloDisponibileListener removeGameBoolean: " + removeGame);
            if(ss40Veloce4Ref != null) {
                DebugLog.info("GoogleGameManager addSs40Veloce4TavoloDisponibileListener != null");
                veloce4TableListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.info("GoogleGameManager addSs40Veloce4TavoloDisponibileListener onCancelled databaseError: " + databaseError);
                        // Counts the failure in availableTablesFlash4 and may schedule a retry.
                        abortVeloce4Listener();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.info("GoogleGameManager addSs40Veloce4TavoloDisponibileListener onDataChange dataSnapshot: " + dataSnapshot);
                        // Variant code 10 pairs with ss40Veloce4Ref, matching getCurrentTableRef.
                        updateAvailableTables(dataSnapshot, 10);
                    }
                };
                ss40Veloce4Ref.addValueEventListener(veloce4TableListener);
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * Watches invitedPlayers, the number of players the room still expects. A count of 1 or less
     * ends the wait; a larger count starts the participant-online timer with that number. Example:
     * two invitees give 3, and each decline counts it down, so after both decline it reaches 1.
     */
    public final ValueEventListener createInvitedPlayersListener() {
        return new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    DebugLog.info("GoogleGameManager getInvitedPlayersValueEventListener onDataChange dataSnapshot: " + dataSnapshot);
                    if (removeGame)
                        return;
                    if(dataSnapshot != null) {
                        Integer limitInviti = dataSnapshot.getValue(Integer.class);
                        // A missing counter is ignored once two or more seats are filled; the game
                        // has moved on without it.
                        if(limitInviti == null) {
                            int nPlayer = 0;
                            for(int pid = 0; pid < participants.length; pid++) {
                                if(participants[pid] != null) {
                                    nPlayer++;
                                }
                            }
                            if(nPlayer > 1) {
                                return;
                            }
                        }
                        // A missing value counts as 0 from here on.
                        invitedPlayersDatabaseValue = (limitInviti == null ? 0 : limitInviti.intValue());
                        DebugLog.info("GoogleGameManager getInvitedPlayersValueEventListener invitedPlayersDatabaseValue: " + invitedPlayersDatabaseValue);
                        // Dialog 10 is shown unless the game is the one being declined
                        // (nextMatchmaker), and the pending message and action are dropped.
                        if (invitedPlayersDatabaseValue <= 1) {
                            if (!idGameMultiplayer.equals(nextMatchmaker)) {
                                if (getActivity().isBoardReady()) {
                                    getActivity().dismissDialogs();
                                    getActivity().showAppDialog(10);
                                }
                            }
                            pendingMessage = "";
                            postSignInAction = -1;
                        } else {
                            // The timer receives the number of players still expected.
                            if (getActivity() != null && getActivity().getApplication() != null) {
                                ((CustomApplication) getActivity().getApplication()).startCheckParticipantOnlineTimer(invitedPlayersDatabaseValue);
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
     * Maps a checkAbortedGame type to its counter: 0 abortReadCounter, 1 abortCounter, 2
     * matchmakerCounter, 4 counter11. Type 3 and other values change nothing.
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
                    matchmakerCounter = 0;
                    break;

                // Type 3 has no case, so its counter is left as it is.
                case 4:
                    counter11 = 0;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts over with an empty table list and registers all four table listeners again.
     * removeTableAvailableListeners should run before a repeat call, otherwise the earlier
     * listeners stay attached without a field that tracks them.
     */
    public void resetParticipantList() {
        try {
            if(availableTablesList != null) {
                availableTablesList.clear();
            } else {
                availableTablesList = new ArrayList<>();
            }
            // Each add replaces the stored listener field for its variant.
            addSs40Veloce2TavoloDisponibileListener();
            addSs40Veloce4TavoloDisponibileListener();
            addSs40Punti2TavoloDisponibileListener();
            addSs40Punti4TavoloDisponibileListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Level for a table position: -1 when not signed in, the local LevelManager level for position
     * 2, otherwise the sortKey stored by addParticipantInfo, or -1 when no seat has that position.
     */
    public int getPlayerLevel(int playerIndex) {
        try {
            if (!isSignedIn()) {
                return -1;
            }

            // The local player's level is read locally rather than from its seat.
            if (playerIndex == 2) {
                return LevelManager.getInstance().getLevel();
            }

            for (int i = 0; participants != null && i < participants.length; i++) {
                // sortKey stays -1 until the player's entry has been read.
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
     * Zeroes every retry and table counter, clears per-game flags and buffers, and resets the
     * master position and rematch flag in StateGameManager. Listeners and database references are
     * left alone; cancelGame and resetAll handle those.
     */
    public void resetGameState() {
        try {
            counter0 = 0;
            abortReadCounter = 0;
            abortCounter = 0;
            matchmakerCounter = 0;
            abortMatchMakerCounter = 0;
            addInfoCounter = 0;
            abortMessageReceiverCounter = 0;
            abortSendCounter = 0;
            counter8 = 0;
            counter9 = 0;
            closeRoomCounter = 0;
            counter11 = 0;
            counter12 = 0;
            abortReadTimeRoomCounter = 0;

            availableTablesFlash2 = 0;
            availableTablesFlash4 = 0;
            availableTablesPoints2 = 0;
            availableTablesPoints4 = 0;

            lastCounterMessage = -1;

            gameCompleted = false;

            leaderboardUpdated = false;

            // The master position and rematch flag belong to the match being cleared, so they are
            // reset together with it.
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
     * Maps the game variant to its table reference: 10 to ss40Veloce4Ref, 11 to ss40Punti2Ref and 12
     * to ss40Punti4Ref. Any other variant, or an exception, falls back to ss40Veloce2Ref.
     */
    public DatabaseReference getCurrentTableRef() {
        try {
            switch (getGameVariant()) {
                case 10: return ss40Veloce4Ref;
                case 11: return ss40Punti2Ref;
                case 12: return ss40Punti4Ref;
                default: break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ss40Veloce2Ref;
    }

    /**
     * Full reset between matches. invitedPlayerIds and displayNamePlayersInvited must be non-null here;
     * otherwise the exception is caught and the later steps, resetGameState included, are skipped.
     */
    public void resetAll() {
        try {
            // Clearing removeGame re-arms every callback that cancelGame silenced, so resetAll
            // runs before a new game starts.
            removeGame = false;
            gameStarted = false;
            idGameMultiplayer = "";
            resumeCount = 0;
            score0 = 0;
            invitedPlayersDatabaseValue = 0;
            deleteOthers = false;
            random = null;
            // Seats are emptied one by one, keeping the array of four.
            participants[0] = null;
            participants[1] = null;
            participants[2] = null;
            participants[3] = null;
            currentGame = null;
            // These lists must exist here; otherwise the exception skips every step after this
            // one.
            invitedPlayerIds.clear();
            displayNamePlayersInvited.clear();
            canPlay = false;
            lastActionTime = 0L;
            resetGameState();
            // Only the fields are nulled. Listeners that are still attached are not removed here;
            // that is cancelGame's job, and it needs these fields to do it.
            matchmakerRef = null;
            matchGameReference = null;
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
            // The shared game state is reset last, after this manager's own fields.
            StateGameManager.getInstance().getGameState().reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Seats the players around the table relative to the local player and sets canPlay. With no
     * local entry or fewer than two filled seats, the local player leaves through deleteMe(true).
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
                    // The local seat is the one whose description equals this device's display
                    // name.
                    if (participants[index].getDescription().equals(getDisplayName())) {
                        userIndex = index;
                    }
                    activePlayers++;
                }
            }
            DebugLog.info("GoogleGameManager assignRoleParticipant idUserParticipant: " + userIndex);
            DebugLog.info("GoogleGameManager assignRoleParticipant players: " + activePlayers);
            // activePlayers here is a local count of filled seats and hides the field of the same
            // name.
            if (userIndex >= 0 && userIndex < participants.length && activePlayers > 1) {
                canPlay = true;
                int players = dimensioneGiocatori();
                DebugLog.info("GoogleGameManager assignRoleParticipant players: " + players);
                // Seats are assigned clockwise starting from the local player
                for (int j = 0; j < players; j++) {
                    Participant p = participants[userIndex];
                    if (p != null) {
                        // Example with four players and the local player at room index 1: index 1
                        // gets 2, index 2 gets 3, index 3 gets 0 and index 0 gets 1. With two
                        // players the local seat gets 2 and the other seat 0.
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
                        DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray positionGameTable: " + CardFormatter.playerName((byte) participants[userIndex].getCount()));
                        DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray image: " + participants[userIndex].getImageUri());
                        DebugLog.info("GoogleGameManager assignRoleParticipant participantMultiplayerArray isOnline: " + participants[userIndex].isReady());
                    }
                    userIndex++;
                    // Wrapping at the player count rather than the array length keeps a two-seat
                    // game on indexes 0 and 1.
                    if (userIndex == players) {
                        userIndex = 0;
                    }
                }
            } else {
                canPlay = false;
                // deleteMe(true) cancels the game and removes this player from the info string.
                deleteMe(true);
            }
            // Logs every seat with its room index and table position as a check.
            for (int index = 0; index < participants.length; index++) {
                if (participants[index] != null) {
                    DebugLog.info("GoogleGameManager checkRoleParticipant participantMultiplayerArray index: " + index + " id: " + participants[index].getName() + " room: " + participants[index].getIndex() + " role: " + CardFormatter.playerName((byte) participants[index].getCount()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formatted user name of whoever sits at the table position, or "" when nobody does.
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
     * Forgets the signed-in identity and zeroes the stored leaderboard values. commit() writes
     * synchronously, so the reset is stored before sign-out continues.
     */
    public final void clearPreferences() {
        try {
            currentPlayerId = "";
            userName = "";
            displayName = "";
            photoUri = null;
            gameKey = "";
            abortSent = false;

            // The score counter and the last submission are cleared together, so updateLeaderboard
            // has nothing to submit for the next user.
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
     * updates the UI. When direct is false, the ready participants are also handed to the board and
     * then marked not ready.
     */
    public synchronized void cancelGame(boolean direct) {
        try {
            DebugLog.debug("GoogleGameManager cancelGame direct: " + direct);
            DebugLog.debug("GoogleGameManager cancelGame removeGameBoolean: " + removeGame);
            // Re-entry guard: the first call wins and later calls return until resetAll clears
            // removeGame.
            if (removeGame) {
                return;
            }
            removeGame = true;
            // While no table is being waited for, the user is published as online when
            // notifications are on; updateUserOnline writes only when idUserOnline is empty.
            if(getActivity() != null && !getActivity().isWaitingForTable()) {
                if (SettingsActivity.isNotificationEnabled()) {
                    updateUserOnline("cancelGame");
                }
            }
            // The count excludes the local player; deleteMeInInfo reads it right after when called
            // from deleteMe.
            activePlayers = 0;

            for (int i = 0; participants != null && i < participants.length; i++) {
                if (participants[i] != null) {
                    if (participants[i].isReady()
                            && !participants[i].getDescription().equals(getDisplayName())) {
                        activePlayers++;
                    }
                }
            }

            DebugLog.debug("GoogleGameManager cancelGame messageGameReference != null: " + (messageRef != null));
            // Matchmaker-node listeners go first; the game-node listeners below are removed only
            // when matchGameReference is set.
            removeAllListeners();
            if (matchGameReference != null) {
                DebugLog.debug("GoogleGameManager cancelGame messageValueEventListener != null: " + (messageListener != null));
                if (messageListener != null) {
                    messageRef.removeEventListener(messageListener);
                    messageRef = null;
                }
                DebugLog.debug("GoogleGameManager cancelGame infoValueEventListener != null: " + (infoCallback != null));
                if (infoCallback != null) {
                    matchGameReference.child("info").removeEventListener(infoCallback);
                    infoCallback = null;
                }
                DebugLog.debug("GoogleGameManager cancelGame gameValueEventListener != null: " + (gameListener != null));
                if (gameListener != null) {
                    matchGameReference.removeEventListener(gameListener);
                    gameListener = null;
                }
                if (invitedPlayersCallback != null) {
                    // -1 marks the invitation counter as no longer tracked.
                    invitedPlayersDatabaseValue = -1;
                    matchGameReference.child("invitedPlayers").removeEventListener(invitedPlayersCallback);
                    invitedPlayersCallback = null;
                }
                if (multiplayerValueEventListener != null) {
                    // readyToPlay is the child watched by getReadyToPlayValueEventListener.
                    matchGameReference.child("readyToPlay").removeEventListener(multiplayerValueEventListener);
                    multiplayerValueEventListener = null;
                }
                if (player1Listener != null) {
                    matchGameReference.child("player1").removeEventListener(player1Listener);
                    player1Listener = null;
                }
                if (player2Listener != null) {
                    matchGameReference.child("player2").removeEventListener(player2Listener);
                    player2Listener = null;
                }
                if (player3Listener != null) {
                    matchGameReference.child("player3").removeEventListener(player3Listener);
                    player3Listener = null;
                }
                if (player4Listener != null) {
                    matchGameReference.child("player4").removeEventListener(player4Listener);
                    player4Listener = null;
                }
                if (player1BisListener != null) {
                    matchGameReference.child("player1Bis").removeEventListener(player1BisListener);
                    player1BisListener = null;
                }
                if (player2BisListener != null) {
                    matchGameReference.child("player2Bis").removeEventListener(player2BisListener);
                    player2BisListener = null;
                }
                if (player3BisListener != null) {
                    matchGameReference.child("player3Bis").removeEventListener(player3BisListener);
                    player3BisListener = null;
                }
                if (player4BisListener != null) {
                    matchGameReference.child("player4Bis").removeEventListener(player4BisListener);
                    player4BisListener = null;
                }
            }
            if (gameStarted && direct && activePlayers > 1) {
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

            mainActivity = getActivity();
            AppMessages.getInstance().setEnabled(false);
            DebugLog.debug("GoogleGameManager cancelGame mainActivity != null: " + (mainActivity != null));
            if (mainActivity != null) {
                mainActivity.hidePopup((byte) 34);
            }

            // Counters and per-game flags are cleared before the UI is updated.
            resetGameState();

            if(StateGameManager.getInstance().isMultiplayer()) {
                StateGameManager.getInstance().setMultiplayer(false);
            }
            // active keeps this call's direct flag for isActive.
            active = direct;
            // With the match over (FINE_PARTITA), the timers stop as if the call were direct.
            if(getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).stopAllCountDownTimers(StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA") ? true : direct);
            }
            if (getActivity() != null) {
                getActivity().refreshBoard();
            }
            if (getActivity() != null) {
                getActivity().updateMenuState(direct);
            }

            DebugLog.info("GoogleGameManager cancelGame isPartitaFinita: " + StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"));
            DebugLog.info("GoogleGameManager cancelGame isSmazzataFinita: " + StateGameManager.getInstance().getGameState().getBooleanValue("FINE_SMAZZATA"));
            DebugLog.info("GoogleGameManager cancelGame isManagerRcWaitingRoomBool: " + isGameReady());

            // The game UI is cleared only for an indirect cancel in the middle of a match: not at
            // the match end, and at the end of a smazzata only while a dialog is pending.
            if (!direct && !StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA") && getActivity() != null && (!StateGameManager.getInstance().getGameState().getBooleanValue("FINE_SMAZZATA") || getActivity().hasPendingDialog())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getActivity().clearGameUi();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // The turn state is cleared for both direct and indirect cancels.
            gameId = null;
            clearStateBytes();
            dataBytes = null;
            playerName = null;
            playerCount = 0;
            playerTurnIndex = 0;
            setTurnMode((byte) 0);
            if (!direct) {
                currentGame = null;
                // Each ready seat is shown again on the board, by formatted name or display name,
                // before it is marked not ready.
                for(int i = 0; i < participants.length; i++) {
                    if(participants[i] != null && participants[i].isReady()) {
                        final Participant participant = participants[i];
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().applyBoardGameOption(participant.getValue() != null && !participant.getValue().trim().equals("") ? participant.getValue().trim() : participant.getDescription(), participant.getCount());
                                }
                            });
                        }
                        // The board update runs later on the UI thread but has already captured
                        // the participant.
                        participants[i].setReady(false);
                    }
                }
            }

            // The master position and rematch flag are reset a second time, after the UI calls
            // above.
            StateGameManager.getInstance().resetMasterPosition();
            StateGameManager.getInstance().setRematchMultiplayer(false);
        } catch (Exception ex) {
            Log.e("Scala40", "GoogleGameManager cancelGame Exception");
            ex.printStackTrace();
        }
    }

    /*
     * ****************** ****************** INFO UTENTE ******************
     * ******************
     */

    public String getUserName() {
        try {
            // A name of only spaces counts as missing.
            if ((userName == null) || (userName.trim().equals(""))) {
                fetchPlayerInfo("getNameUserPlayer");
            }
            return userName;
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager getNameUserPlayer");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Resets all match state, then either joins a random table (friendsPlay true, through
     * findMatchOnline) or creates a friend game for friendIds.
     */
    public void onSignInResult(boolean friendsPlay, String friendIds) {
        try {
            resetAll();

            friendMatchPending = friendsPlay;

            // friendMatchPending keeps the same flag for updateParticipants.
            if (friendsPlay) {
                findMatchOnline();
            } else {
                // Avvia partita con i compagni di gioco
                createFriendMatchOnline(friendIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Controlla se l'avversario al quale si è stati assegnati è ancora in partita
    public final void checkAbortedGame(String playerId, int position, int abortType) {
        try {
            DebugLog.log("GoogleGameManager checkAbort abortType: " + abortType);

            // Senza riferimento alle partite o senza id del giocatore
            if ((gamesReference == null) || (playerId == null) || playerId.equals("")) {
                // The counter of this type is reset so its retries start over.
                resetCounter(abortType);
                return;
            }
            DebugLog.log("GoogleGameManager checkAbort Si abortType: " + abortType);
            DebugLog.log("GoogleGameManager checkAbort mGamesReference != null? " + (gamesReference != null));

            // Reads the whole scala40Games node once and looks for a child whose key equals
            // playerId; the callers pass a game key here.
            gamesReference.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    DebugLog.log("GoogleGameManager checkAbort onCancelled: " + databaseError.getMessage());

                    retryAbortCheck(position, abortType);
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        DebugLog.log("GoogleGameManager checkAbort dataSnapshot: " + dataSnapshot);

                        // The loop stops at the first matching key.
                        Iterator i = dataSnapshot.getChildren().iterator();
                        boolean isUserInGame = false;

                        while (!isUserInGame && i.hasNext()) {
                            if (((DataSnapshot) i.next()).getKey().equals(playerId)) {
                                isUserInGame = true;
                            }
                        }

                        // l'utente è ancora in gioco
                        if (isUserInGame) {
                            retryAbortCheck(position, abortType);
                        } else { // l'utente ha abbandonato il gioco
                            // Types 1 and 3 move on to any stored friend game; type 4 finishes the
                            // decline by clearing its counter and nextMatchmaker.
                            if ((abortType == 3) || (abortType == 1)) {
                                GoogleGameManager.this.findFriendMatchOnline("switchTypeAbort");
                            } else if (abortType == 4) {
                                counterAbortDeclineInvitePlayer = 0;

                                nextMatchmaker = "";
                            }
                            // The game is gone, so the counter of this type starts again from 0.
                            resetCounter(abortType);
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

    /**
     * Seats per table: 2 for variants 9 and 11, 4 for 10, 12 and any other value.
     */
    public int dimensioneGiocatori() {
        return (maxPlayers != 9 && maxPlayers != 11) ? 4 : 2;
    }

    /*
     * INVIO MESSAGGI
     */

    public final void sendMessageWhenSignedIn(String message) {
        try {
            if (!removeGame) {
                if (isSignedIn()) {
                    abortSendMessagePlayer(message);
                } else {
                    DebugLog.log("BoardGameFragment sendMessageFailure isSignedIn false");

                    // A newer message overwrites an older parked one.
                    pendingMessage = message;
                    postSignInAction = 4;
                    signInSilently();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * ***************** ***************** Lancio activitys dopo ESEGUI UN LOGIN SILENZIOSO ***************** *****************
     */

    public final void checkLeaderboardAction() {
        try {
            int action = postSignInAction;

            // Codes are read once into a local so each branch resets the same pending action.
            if (action == 0) {
                updateLeaderboard();
                showLeaderboard();

                postSignInAction = -1;
            } else if (action == 1) {
                updateLeaderboard();

                postSignInAction = -1;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkActionLeaderboardGooglePlayGame");
            e.printStackTrace();
        }
    }

    /**
     * The first participant whose table position (count) equals the argument, or null. Position 2
     * finds the local player.
     */
    public Participant findSlotByTable(byte tablePosition) {
        try {
            for (int i = 0; i < participants.length; i++) {
                Participant participant = participants[i];

                if (participant != null && participant.getCount() == tablePosition) {
                    return participant;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Publishes a move on the game's message node. The inactivity timer restarts on every call,
     * even when nothing is sent. The write is a transaction that only replaces an existing string,
     * so a deleted node makes it abort instead of being created again.
     */
    public void sendMessagePlayer(String message) {
        // Restarting the timer here counts a send attempt as activity.
        if (getActivity() != null && getActivity().getApplication() != null) {
            ((CustomApplication) getActivity().getApplication()).startInactivityGameTimer();
        }

        if ((message != null) && !message.equals("") && !removeGame) {
            DebugLog.log("GoogleGameManager sendMessagePlayer message: " + message);
            DebugLog.log("GoogleGameManager sendMessagePlayer ultimo messaggio ricevuto: " + lastReceivedMessage);
            DebugLog.log("GoogleGameManager sendMessagePlayer messageGameReference != null: " + (messageRef != null));
            DebugLog.log("GoogleGameManager sendMessagePlayer gameStartBoolean: " + gameStarted);
            DebugLog.log("GoogleGameManager sendMessagePlayer isMultiplayer: " + StateGameManager.getInstance().isMultiplayer());

            try {
                // Sent only during a started multiplayer game that has a message node.
                if ((messageRef != null) && !removeGame && gameStarted && StateGameManager.getInstance().isMultiplayer()) {
                    messageRef.runTransaction(new Transaction.Handler() {

                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            try {
                                DebugLog.log("GoogleGameManager sendMessagePlayer mutableData: " + mutableData);

                                // A cancel between runs of the handler stops the write.
                                if (removeGame) {
                                    return Transaction.abort();
                                }

                                // The handler may run more than once; each run replaces whatever
                                // message is there with this one.
                                if (mutableData != null && mutableData.getValue(String.class) != null) {
                                    mutableData.setValue(message);
                                    return Transaction.success(mutableData);
                                }

                                // No string to replace: when the network is up, the failure is
                                // counted through sendMessageWhenSignedIn, and onComplete then
                                // sees no commit.
                                if (NetworkManager.isConnected2()) {
                                    sendMessageWhenSignedIn(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return Transaction.abort();
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean commit, DataSnapshot dataSnapshot) {
                            try {
                                DebugLog.log("GoogleGameManager sendMessagePlayer onComplete commit: " + commit);
                                DebugLog.log("GoogleGameManager sendMessagePlayer onComplete message: " + message);

                                // On commit the message is kept as the local participant's label,
                                // so handleMessage can ignore this device's own echo.
                                if (commit) {
                                    pendingMessage = "";
                                    authRetry = 0;

                                    if (currentGame == null) {
                                        GoogleGameManager manager = GoogleGameManager.this;
                                        manager.currentGame = manager.findSlotByTable((byte) 2);
                                    }

                                    if (currentGame != null) {
                                        // The label is compared with incoming messages in
                                        // handleMessage.
                                        currentGame.setLabel(message);
                                    }
                                } else {
                                    // Not committed: the same retry path as a missing message
                                    // node.
                                    sendMessageWhenSignedIn(message);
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

    /**
     * Resumes the multiplayer actions left by a sign-in: 2 opens table creation, 3 the table list,
     * 4 resends pendingMessage. Each branch sets the code back to -1.
     */
    public final void checkMultiplayerAction() {
        try {
            DebugLog.log("GoogleGameManager checkActionMultiplayerGooglePlayGame actionGooglePlayGamesPostSignIn == GPG_CREA_TAVOLO_MULTIPLAYER? " + (postSignInAction == 2));
            DebugLog.log("GoogleGameManager checkActionMultiplayerGooglePlayGame actionGooglePlayGamesPostSignIn == GPG_TAVOLI_DISPONIBILI_MULTIPLAYER? " + (postSignInAction == 3));

            int action = postSignInAction;

            if (action == 2) {
                startMultiplayer(true);

                postSignInAction = -1;
            } else if (action == 3) {
                startMultiplayer(false);

                postSignInAction = -1;
            } else if (action == 4) {
                sendMessagePlayer(pendingMessage);

                postSignInAction = -1;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkActionMultiplayerGooglePlayGame");
            e.printStackTrace();
        }
    }

    /**
     * Matches on description, which holds the display name; a null or empty name gives null.
     */
    public Participant findParticipantByDisplayName(String displayName) {
        try {
            if (displayName != null && !displayName.equals("") && participants != null) {
                for (byte i = 0; i < participants.length; i++) {
                    Participant participant = participants[i];

                    // The first seat with that name wins.
                    if (participant != null && participant.getDescription().equals(displayName)) {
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

    /**
     * Posts the JSON payload to the FCM send endpoint through Volley on the shared request queue;
     * the reply is only logged. Nothing is queued when no activity is available.
     */
    public final void sendNotification(JSONObject notification) {
        try {
            JsonObjectRequest request = new JsonObjectRequest("https://fcm.googleapis.com/fcm/send", notification, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    // The raw listener type passes Object, so this forwards to the typed overload.
                    onResponse((JSONObject) response);
                }

                public void onResponse(JSONObject response) {
                    DebugLog.log("GoogleGameManager sendNotification onResponse: " + response.toString());
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    DebugLog.log("GoogleGameManager sendNotification onErrorResponse: : Didn't work");
                }
            }) {

                @Override
                public Map getHeaders() {
                    Map headers = new HashMap<>();
                    headers.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            DebugLog.log("GoogleGameManager sendNotification getActivity() != null? " + (getActivity() != null));

            // RequestQueueManager is created from the activity, so no activity means no request.
            if (getActivity() != null && RequestQueueManager.getInstance(getActivity()) != null) {
                RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkProfileAction() {
        try {
            // Opens the profile (dialog 13) only for code 5 and only while an activity exists;
            // like the other codes, it runs once.
            if (postSignInAction == 5 && getActivity() != null) {
                getActivity().showAppDialog(13);

                postSignInAction = -1;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkActionpProfiloUtenteGooglePlayGame");
            e.printStackTrace();
        }
    }

    /**
     * Participant whose room index equals roomPosition. Negative positions and positions of 4 and
     * up give null without a scan.
     */
    public Participant findParticipantByRoomPosition(int roomPosition) {
        if (roomPosition >= 0) {
            try {
                // The range check keeps the scan to positions that can exist in the four-slot
                // array.
                if (participants != null && roomPosition < participants.length) {
                    for (byte i = 0; i < participants.length; i++) {
                        Participant participant = participants[i];

                        if (participant != null && participant.getIndex() == roomPosition) {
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
     * Submits score plus a win bonus to leaderboardId, raised towards the leader's score when that
     * is larger. It loads the leaderboard's top scores and decides from the first positive one.
     */
    public final void checkBonusLeader(int leaderboardId, int bonus, long score, boolean winnerBonus) {
        try {
            // Not signed in: code 1 is stored so checkLeaderboardAction can update the
            // leaderboard later. This method does not start a sign-in itself.
            if (!isSignedIn()) {
                postSignInAction = 1;

                return;
            }

            // The leaderboard client uses the last signed-in account for this activity.
            MainActivity mainActivity = activity;

            // Ottiene il LeaderboardsClient.
            Games.getLeaderboardsClient(mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity)).loadTopScores(activity.getString(leaderboardId), 2, 0, 1).addOnSuccessListener(activity, new OnSuccessListener() {

                public void onLeaderboardResult(AnnotatedData leaderboardScoreResult) {
                    try {
                        if (leaderboardScoreResult != null) {
                            Iterator i = ((LeaderboardsClient.LeaderboardScores) leaderboardScoreResult.get()).getScores().iterator();
                            boolean isLeader = false;
                            // The plain bonus is the starting value and stays unless the catch-up
                            // step is larger.
                            long getBonusVictory = bonus;

                            while (!isLeader && i.hasNext()) {
                                LeaderboardScore leaderboardScore = (LeaderboardScore) i.next();

                                // Only the first score above zero decides; when there is none,
                                // score + bonus is submitted.
                                if (leaderboardScore != null && leaderboardScore.getRawScore() > 0L) {
                                    long getPunteggioPrimo = leaderboardScore.getRawScore();
                                    // Example: top score 1000, score 600, bonus 20, winnerBonus
                                    // true: (1000 - 600) / 4 = 100, which is above 20 and keeps
                                    // 600 + 100 below 1000, so 700 is submitted. With winnerBonus
                                    // false the step is 50 and 650 is submitted.
                                    long getBonusOptimized_timesBonus = (getPunteggioPrimo - score) / (winnerBonus ? 4 : 8);

                                    // The step must be positive, larger than the bonus and still
                                    // leave the player below the leader.
                                    if (getBonusOptimized_timesBonus > 0L && bonus < getBonusOptimized_timesBonus && (score + getBonusOptimized_timesBonus < getPunteggioPrimo)) {
                                        getBonusVictory = getBonusOptimized_timesBonus;
                                    }

                                    applyBonus(leaderboardId, score + getBonusVictory);
                                    isLeader = true;
                                }
                            }

                            // No positive top score: the plain bonus.
                            if (!isLeader) {
                                applyBonus(leaderboardId, score + bonus);
                            }
                        } else {
                            applyBonus(leaderboardId, score + bonus);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the result still submits the plain bonus.
                        applyBonus(leaderboardId, score + bonus);

                        Log.e("Scala40", "Exception GoogleGameManager checkBonusPlayerLeader onResult");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    onLeaderboardResult((AnnotatedData) o);
                }
            });
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkBonusPlayerLeader");
            e.printStackTrace();
        }
    }

    /**
     * Table position of the participant whose room index equals the stored posizione_master, or -1
     * when none matches.
     */
    public int getPositionMasterInMultiplayer() {
        try {
            for (int i = 0; i < participants.length; i++) {
                Participant participant = participants[i];

                if (participant != null) {
                    DebugLog.log("GoogleGameManager getPositionMasterInMultiplayer positionRoom: " + participant.getIndex() + " isOnline? "
                            + participant.isReady() + " position table: " + CardFormatter.playerName((byte) participant.getCount()));

                    // posizione_master is a room index, so it is compared with getIndex and the
                    // table position is returned.
                    if (participant.getIndex() == StateGameManager.getInstance().getGameState().getIntegerValue("posizione_master").intValue()) {
                        return participant.getCount();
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
     * Fills whichever of four cached profile values is still missing: player id, user name,
     * display name and photo. Each missing value starts its own getCurrentPlayer request, so up to
     * four run at once and fill their fields in the order they answer; the method returns before
     * any of them.
     */
    public synchronized void fetchPlayerInfo(String getSourceInfoUser) {
        try {
            if (getActivity() == null) {
                return;
            }
            DebugLog.log("GoogleGameManager setInfoUser sorgente: " + getSourceInfoUser);

            // Player ID
            if ((currentPlayerId == null) || currentPlayerId.trim().equals("")) {
                // Each block reads the account again, so a sign-out between blocks stops the later
                // requests.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());

                if (account != null) {
                    PlayersClient playersClient = Games.getPlayersClient(getActivity(), account);

                    if (playersClient != null) {
                        playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {

                            public void onPlayerLoaded(Player player) {
                                if ((player != null) && player.getPlayerId() != null) {
                                    currentPlayerId = player.getPlayerId();

                                    // The cloud level is loaded when LevelManager is not yet
                                    // synced with the cloud.
                                    if (!LevelManager.getInstance().isCloudSynced()) {
                                        loadLivelloSnapshot();
                                    }
                                    DebugLog.log("GoogleGameManager setInfoUser idWhoMasterSlave: " + currentPlayerId);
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
            DebugLog.log("GoogleGameManager setInfoUser 1 idWhoMasterSlave: " + currentPlayerId);
            DebugLog.log("GoogleGameManager setInfoUser 2 idWhoMasterSlave: " + currentPlayerId);

            // Nome Utente
            if (userName == null || userName.trim().equals("")) {
                // The user name is requested only while it is blank.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());

                if (account != null) {
                    DebugLog.log("GoogleGameManager setInfoUser nameUserPlayer googleSignInAccount isExpired? " + account.isExpired());

                    PlayersClient playersClient = Games.getPlayersClient(getActivity(), account);

                    if (playersClient != null) {
                        playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {

                            public void onPlayerLoaded(Player player) {
                                // Set to "..." first, so a player without a name still counts as
                                // having one and is not fetched again.
                                userName = "...";

                                if (player != null && player.getName() != null && !player.getName().trim().equals("")) {
                                    GoogleGameManager manager = GoogleGameManager.this;
                                    // The name is shortened to its first word, capitalised and at
                                    // most 15 characters.
                                    manager.userName = formatPlayerName(player.getName().trim());
                                }

                                if (getActivity() != null) {
                                    getActivity().updateNameUserPlayer(userName);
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
            if (displayName == null || displayName.trim().equals("")) {
                // The display name is requested only while it is blank.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());

                if (account != null) {
                    DebugLog.log("GoogleGameManager setInfoUser displayNameUserPlayer googleSignInAccount isExpired? " + account.isExpired());

                    PlayersClient playersClient = Games.getPlayersClient(getActivity(), account);

                    if (playersClient != null) {
                        playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {

                            public void onPlayerLoaded(Player player) {
                                if ((player != null) && (player.getDisplayName() != null) && !player.getDisplayName().trim().equals("")) {
                                    // A non-blank display name also marks the user online and
                                    // subscribes to the invitation topic.
                                    displayName = player.getDisplayName().trim();

                                    // updateUserOnline writes only when idUserOnline is empty, so
                                    // it runs once per sign-in.
                                    if (SettingsActivity.isNotificationEnabled()) {
                                        GoogleGameManager.this.updateUserOnline("setInfoUser");
                                    }

                                    DebugLog.log("GoogleGameManager setInfoUser displayNameUserPlayer? " + displayName);

                                    subscribeToTopic();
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
            if (photoUri == null) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());

                if (account != null) {
                    PlayersClient playersClient = Games.getPlayersClient(getActivity(), account);

                    if (playersClient != null) {
                        playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {

                            public void onPlayerLoaded(Player player) {
                                if ((player != null) && (player.getIconImageUri() != null)) {
                                    // The UI photo is refreshed only when a URI arrives.
                                    photoUri = player.getIconImageUri();

                                    if (getActivity() != null) {
                                        getActivity().updatePhotoUserPlayer();
                                    }

                                    DebugLog.log("GoogleGameManager setInfoUser uriPhotoUserPlayer: " + photoUri);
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
            DebugLog.log("GoogleGameManager checkMultiplayer userFirebase != null? " + (firebaseUser != null));

            if (isFirebaseAuthenticated()) {
                if (getActivity() != null) {
                    getActivity().checkStartMultiplayerGame(isCreateRoom);
                }
            } else {
                // startSignIn(false) keeps this code as it is.
                postSignInAction = isCreateRoom ? 2 : 3;

                startSignIn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for readyToPlay, the count of players ready for the next smazzata. A positive value
     * makes a device running in the background leave the game; while
     * contatore_smazzate_multiplayer is 0 the value is ignored; otherwise managerNuovaSmazzata
     * decides. Cancelled reads are ignored.
     */
    public final ValueEventListener getReadyToPlayValueEventListener() {
        return new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Nessuna azione se la lettura viene annullata
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    DebugLog.log("GoogleGameManager getReadyToPlayValueEventListener onDataChange dataSnapshot: " + dataSnapshot);

                    if (removeGame) {
                        return;
                    }

                    // Values that are not integers are skipped.
                    if (dataSnapshot != null && dataSnapshot.getValue(Integer.class) != null) {
                        int value = dataSnapshot.getValue(Integer.class);
                        DebugLog.log("GoogleGameManager getReadyToPlayValueEventListener onDataChange value: " + value);

                        // A zero value is the reset written by resetReadyParticipants and starts
                        // nothing.
                        if (value > 0) {
                            MainActivity mainActivity = getActivity();

                            if (mainActivity != null && mainActivity.getApplication() != null
                                    && ((CustomApplication) mainActivity.getApplication()).isInBackground()) {
                                // A player in the background cannot take part, so it leaves
                                // without the direct flag.
                                deleteMe(false);
                                return;
                            }

                            DebugLog.log("GoogleGameManager getReadyToPlayValueEventListener onDataChange CONTATORE_SMAZZATE_MULTIPLAYER: "
                                    + StateGameManager.getInstance().getGameState().getIntegerValue("contatore_smazzate_multiplayer"));

                            // The counter is checked before managerNuovaSmazzata is called.
                            if (StateGameManager.getInstance().getGameState().getIntegerValue("contatore_smazzate_multiplayer").intValue() == 0) {
                                return;
                            }

                            // The value is passed on as maxTurn and compared with the online
                            // seats.
                            managerNuovaSmazzata(value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Writes the local player's two entries under the game node, keyed by room index: the match
     * key with level (e.g. "Ann_Ann R_1_52_7") and the Bis value "playerId_scala40_displayName".
     * Other devices read them through addPlayersListeners and addPlayersBisListeners.
     */
    public void savePlayerValues() {
        try {
            if (removeGame || matchGameReference == null) {
                return;
            }

            Participant participant = findSlotByTable((byte) 2);

            if (participant != null) {
                int position = participant.getIndex();
                // Room position 0 maps to player1, 1 to player2, 2 to player3, and any other
                // value to player4. The Bis key below follows the same mapping.
                String key = position != 0 ? position != 1 ? position != 2 ? "player4" : "player3" : "player2" : "player1";
                // addParticipantInfo on the other devices finds the seat by the display name in
                // this value.
                matchGameReference.child(key).setValue(buildMatchKeyWithLevel());

                int positionBis = participant.getIndex();
                String keyBis = positionBis != 0 ? positionBis != 1 ? positionBis != 2 ? "player4Bis" : "player3Bis" : "player2Bis" : "player1Bis";
                // addBisParticipantInfo reads the player id from the first field of this value.
                matchGameReference.child(keyBis).setValue(getPlayerBisValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the required multiplayer version once when both Google sign-in and a Firebase user
     * exist. The activity's isValidCardId check sets state to 1 or -1, and the activity then
     * refreshes its multiplayer controls.
     */
    public void checkMultiplayerVersionApp() {
        try {
            DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp mVersionMultiplayerAppReference == null? " + (versionMultiplayerAppRef == null));
            DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp isSignedIn? " + isSignedIn());
            DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp isAuthFirebase? " + isFirebaseAuthenticated());
            // Without both sign-ins the database read is skipped and state keeps its previous
            // value.
            if (versionMultiplayerAppRef == null || !isSignedIn() || !isFirebaseAuthenticated()) {
                return;
            }
            versionMultiplayerAppRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    DebugLog.log("GoogleGameManager checkMultiplayerVersionApp onCancelled");
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot == null || dataSnapshot.getValue(Integer.class) == null) {
                            DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp onDataChange dataSnapshot null or value null");
                            return;
                        }
                        DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp dataSnapshot.getValue(String.class): " + dataSnapshot.getValue(Integer.class));
                        if (getActivity() != null) {
                            // The integer is read twice from the same snapshot, so both reads give
                            // the same value.
                            state = getActivity().isValidCardId(dataSnapshot.getValue(Integer.class)) ? 1 : -1;
                            getActivity().refreshMultiplayerState();
                        }
                        DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp statoCheckMultiplayerVersionApp: " + state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getNumberOfPlayers() {
        return numberOfPlayers;
    }

    /**
     * Marks a ready participant, found by display name, offline and handles what follows: the
     * local player going offline cancels the game; another player is shown again on the board, and
     * when it was that player's turn with the turn timer running, the turn ends.
     */
    public final void setParticipantOffline(String participantId) {
        try {
            if (participantId == null || participantId.equals("")) {
                return;
            }
            // The id is stored in friends before any check, so repeated calls add it again.
            friends.add(participantId);
            Participant participantMultiplayer = null;
            if (participants != null) {
                Participant participantTmp;
                for (int positionRoom = 0; positionRoom < participants.length; positionRoom++) {
                    participantTmp = participants[positionRoom];
                    if (participantTmp == null) {
                        continue;
                    }
                    DebugLog.log("GoogleGameManager setParticipantOffline positionRoom: " + participants[positionRoom].getIndex() + " isOnline? " + participants[positionRoom].isReady() + " seed: " + participants[positionRoom].getTag());
                    // The display name in description identifies the seat.
                    if (participants[positionRoom].getDescription().equals(participantId)) {
                        // the first participant with this id decides; one already offline ends the search
                        if (!participants[positionRoom].isReady()) {
                            break;
                        }
                        participants[positionRoom].setReady(false);
                        // Tag "0" is the value resetReadyParticipants gives to seats that are not
                        // ready.
                        participants[positionRoom].setTag("0");
                        participantMultiplayer = participants[positionRoom];
                        DebugLog.log("GoogleGameManager setParticipantOffline positionRoom: " + participants[positionRoom].getIndex());
                        // The board is updated only for other players' seats.
                        if (getActivity() != null && participants[positionRoom].getCount() != 2) {
                            final int slot = positionRoom;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        getActivity().applyBoardGameOption(participants[slot].getValue() != null && !participants[slot].getValue().trim().equals("") ? participants[slot].getValue().trim() : participants[slot].getDescription(), participants[slot].getCount());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
            }

            DebugLog.log("GoogleGameManager setParticipantOffline participantMultiplayer == null: " + (participantMultiplayer == null));
            if (participantMultiplayer == null) {
                return;
            }
            DebugLog.log("GoogleGameManager setParticipantOffline participantMultiplayer getPositionGameTable: " + CardFormatter.playerName((byte) participantMultiplayer.getCount()));
            // Reached only when the local participant was marked offline; the game cannot go on
            // without it.
            if (participantMultiplayer.getCount() == 2) {
                cancelGame(false);
                return;
            }
            DebugLog.log("GoogleGameManager setParticipantOffline stato del gioco: " + StateGameManager.getInstance().getGameState().getIntegerValue("stato_del_gioco_per_giocatore"));
            // While stato_del_gioco_per_giocatore is 1 or 2 the turn is left alone.
            if (StateGameManager.getInstance().getGameState().getIntegerValue("stato_del_gioco_per_giocatore").intValue() == 1 || StateGameManager.getInstance().getGameState().getIntegerValue("stato_del_gioco_per_giocatore").intValue() == 2) {
                return;
            }
            DebugLog.log("GoogleGameManager setParticipantOffline participantMultiplayer != null: " + (participantMultiplayer != null));
            DebugLog.log("GoogleGameManager setParticipantOffline participantMultiplayer.getPositionGameTable(): " + participantMultiplayer.getCount());
            DebugLog.log("GoogleGameManager setParticipantOffline GIOCATORE_DI_TURNO: " + StateGameManager.getInstance().getGameState().getIntegerValue("giocatore_di_turno"));
            DebugLog.log("GoogleGameManager setParticipantOffline isTempoDiGiocoPerGiocatoreMultiplayerCountDownTimerRun: " + ((CustomApplication) getActivity().getApplication()).hasTempoDiGiocoRunning());
            // The turn ends only for the player currently on turn while its timer runs; otherwise
            // the timer ends it later.
            if (participantMultiplayer.getCount() == StateGameManager.getInstance().getGameState().getIntegerValue("giocatore_di_turno").intValue() && ((CustomApplication) getActivity().getApplication()).hasTempoDiGiocoRunning() && getActivity() != null) {
                getActivity().endTurnOfPlayer(participantMultiplayer.getCount(), false, "GoogleGameManager setParticipantOffline(String)");
                return;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager setParticipantOffline(String)");
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first space-separated word, capitalised and at most 15 characters: "mARIO rossi"
     * gives "Mario", and a single 20-letter word keeps its first 15 letters. Null or blank input
     * comes back unchanged.
     */
    public final String formatPlayerName(String name) {
        String finalName = name;
        try {
            if (name == null || name.trim().equals("")) {
                return name;
            }
            // Only the first word is kept, so the length check below sees a string without spaces.
            String[] finalNames = finalName.split(" ");
            if (finalNames != null && finalNames.length > 0) {
                finalName = finalNames[0];
            }
            finalName = finalName.trim();

            if (finalName.length() > 0) {
                // The first letter goes to upper case and the rest to lower case.
                finalName = finalName.substring(0, 1).toUpperCase() + finalName.substring(1).toLowerCase();
            }

            // Names of up to 15 characters are returned as they are.
            if (finalName.length() > 15) {
                int nameLen = finalName.indexOf(" ");
                String newName = finalName;
                if (nameLen > 0) {
                    newName = newName.substring(0, nameLen);
                }
                if (newName.length() > 15) {
                    return newName.substring(0, 15);
                } else {
                    return newName;
                }
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkName");
            e.printStackTrace();
        }
        return finalName;
    }

    /**
     * Table position 2 uses the local photo when known; otherwise the first participant at that
     * position with an image, or null.
     */
    public Uri findParticipantPhotoUri(int index) {
        try {
            // The local photo comes from fetchPlayerInfo, not from a seat.
            if (index == 2 && photoUri != null) {
                return photoUri;
            }
            Participant participantSup;
            for (byte i = 0; participants != null && i < participants.length; i++) {
                participantSup = participants[i];
                if (participantSup == null || participantSup.getCount() != index || participants[i].getImageUri() == null) {
                    continue;
                }
                return participants[i].getImageUri();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prepares the next smazzata: ready seats get a null tag and are made inactive, seats that are
     * not ready get tag "0" and are made active. readyToPlay goes back to 0 and canPlay is
     * cleared.
     */
    public void resetReadyParticipants() {
        try {
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] == null) {
                    continue;
                }
                // Ready and not-ready seats swap their active flags here.
                if (participants[i].isReady()) {
                    participants[i].setTag(null);
                    participants[i].setActive(false);
                } else {
                    participants[i].setTag("0");
                    participants[i].setActive(true);
                }
            }
            if (matchGameReference != null && matchGameReference.child("readyToPlay") != null) {
                // Zero here means no device has counted itself ready yet; addReadyToPlayListener
                // counts up from it.
                matchGameReference.child("readyToPlay").setValue(0);
            }
            // clearWaitingFlag clears canPlay on the shared instance, which is this one.
            getInstance().clearWaitingFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts seeding as soon as two or more seats are ready.
     */
    public void checkOnlineCount() {
        try {
            int counterOnline = 0;
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] != null && participants[i].isReady()) {
                    counterOnline++;
                }
            }
            DebugLog.log("GoogleGameManager checkParticipantMultiplayerOnline counterOnline: " + counterOnline);
            // startSeedRoom runs its main part once, so later calls only stop timers.
            if (counterOnline > 1) {
                startSeedRoom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Uri getPhotoUri() {
        DebugLog.log("GoogleGameManager getUriPhotoUser uriPhotoUserPlayer: " + photoUri);
        if (photoUri == null) {
            fetchPlayerInfo("getUriPhotoUser");
        }
        return photoUri;
    }

    public void clearWaitingFlag() {
        canPlay = false;
    }

    /**
     * Counts filled seats, ready or not, and starts seeding once they reach the number of invites
     * left. Example: 2 left and 2 seats filled starts; 3 left with 2 filled does not.
     */
    public void checkParticipantsAgainstInvites(int numeroInvitatiRimasti) {
        try {
            int counterOnline = 0;
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] != null) {
                    counterOnline++;
                }
            }

            DebugLog.log("GoogleGameManager checkParticipantMultiplayerOnline numeroInvitatiRimasti: " + numeroInvitatiRimasti);
            DebugLog.log("GoogleGameManager checkParticipantMultiplayerOnline counterOnline: " + counterOnline);

            // The comparison is less than or equal, so more seats than invites also starts.
            if (numeroInvitatiRimasti <= counterOnline) {
                startSeedRoom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getGameVariant() {
        return maxPlayers;
    }

    /**
     * Ignores any value other than 0, 1 and 2.
     */
    public void setTurnMode(byte turnMode) {
        if (turnMode != 0 && turnMode != 2 && turnMode != 1) {
            return;
        }
        try {
            gameMode = turnMode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a skipped turn for the seat at that table position; see countSkipTurn.
     */
    public synchronized void skipParticipantTurn(int numeroTavolo) {
        byte tmpSeat = (byte) numeroTavolo;
        Participant participant = findSlotByTable(tmpSeat);
        countSkipTurn(participant);
    }

    /**
     * Localised label of the current variant; "" when there is no activity or the code is outside
     * 9 to 12.
     */
    public String getVariantModeString() {
        try {
            // Caches getActivity() into activity when it was unset.
            if (activity == null) {
                activity = getActivity();
            }
            if (activity == null) {
                return "";
            }
            switch (maxPlayers) {
                case 9:
                    return activity.getResources().getString(R.string.mode_multiplayer_type_flash_two_players);
                case 10:
                    return activity.getResources().getString(R.string.mode_multiplayer_type_flash_four_players);
                case 11:
                    return activity.getResources().getString(R.string.mode_multiplayer_type_points_two_players);
                case 12:
                    return activity.getResources().getString(R.string.mode_multiplayer_type_points_four_players);
                default:
                    return "";
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager getVariantModeMultiplayerGameString");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores only the codes 9 to 12; any other value leaves the variant unchanged.
     */
    public void setGameVariant(int value) {
        if (value != 9 && value != 10 && value != 11 && value != 12) {
            return;
        }
        try {
            maxPlayers = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts consecutive skipped turns in rank, which managerProperty resets to 0 when the player
     * moves. The first skip only counts; on the second, the local player leaves the game, or
     * another player is removed from info.
     */
    public final synchronized void countSkipTurn(Participant participantMultiplayer) {
        try {
            if (participantMultiplayer != null && participantMultiplayer.isReady()) {
                participantMultiplayer.setRank(participantMultiplayer.getRank() + 1);
                DebugLog.log("GoogleGameManager checkParticipantOffline getCounterSaltaTurnoConsecutivo: " + participantMultiplayer.getRank());
                // Example: rank 0 becomes 1 and nothing happens; the next skip makes it 2 and the
                // seat is handled.
                if (participantMultiplayer.getRank() > 1) {
                    if (participantMultiplayer.getCount() == 2) {
                        deleteMe(false);
                    } else {
                        deleteParticipantInInfo(participantMultiplayer.getCount());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getVariantModeString, for a given code instead of the current one.
     */
    public String getVariantModeStringFor(int table) {
        try {
            if (activity == null) {
                activity = getActivity();
            }
            if (activity == null) {
                return "";
            }
            switch (table) {
                case 9:
                    return activity.getResources().getString(R.string.mode_multiplayer_type_flash_two_players);
                case 10:
                    return activity.getResources().getString(R.string.mode_multiplayer_type_flash_four_players);
                case 11:
                    return activity.getResources().getString(R.string.mode_multiplayer_type_points_two_players);
                case 12:
                    return activity.getResources().getString(R.string.mode_multiplayer_type_points_four_players);
                default:
                    return "";
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager getVariantModeMultiplayerGameString");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the flag in listening and opens the sign-in screen. The pending action is kept.
     */
    public void setRandomMatch(boolean randomMatchBool) {
        try {
            listening = randomMatchBool;
            startSignIn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps availableTablesList in step with one matchmaker node. Any reply stops that variant's
     * abort timer; a value resets its retry counter. "none" drops the variant's entry, and any
     * other value replaces it with the code and the first field: "2_scala40_K_scala40_Ann" on code
     * 10 gives "10 2". A missing value counts a retry.
     */
    public final synchronized void updateAvailableTables(DataSnapshot dataSnapshot, Integer tipoTavolo) {
        try {
            DebugLog.log("GoogleGameManager checkTavoliDisponibili dataSnapshot: " + dataSnapshot);
            // The timers are stopped whatever the value is, because the node answered.
            if (getActivity() != null && getActivity().getApplication() != null) {
                switch (tipoTavolo.intValue()) {
                    case 9:
                        ((CustomApplication) getActivity().getApplication()).stopAbortSs40Veloce2TavoloTimer();
                        break;
                    case 10:
                        ((CustomApplication) getActivity().getApplication()).stopAbortSs40Veloce4TavoloTimer();
                        break;
                    case 11:
                        ((CustomApplication) getActivity().getApplication()).stopAbortSs40Punti2TavoloTimer();
                        break;
                    case 12:
                        ((CustomApplication) getActivity().getApplication()).stopAbortSs40Punti4TavoloTimer();
                        break;
                }
            }
            // Only a string value counts as an answer.
            if (dataSnapshot != null && dataSnapshot.getValue(String.class) != null) {
                switch (tipoTavolo.intValue()) {
                    case 9:
                        availableTablesFlash2 = 0;
                        break;
                    case 10:
                        availableTablesFlash4 = 0;
                        break;
                    case 11:
                        availableTablesPoints2 = 0;
                        break;
                    case 12:
                        availableTablesPoints4 = 0;
                        break;
                }
                DebugLog.log("GoogleGameManager checkTavoliDisponibili dataSnapshot.getValue(String.class).equals(NONE): " + dataSnapshot.getValue(String.class).equals("none"));
                // Only the first entry with the code's prefix is removed; the codes 9 to 12 are
                // not prefixes of one another.
                if (dataSnapshot.getValue(String.class).equals("none")) {
                    int i;
                    DebugLog.log("GoogleGameManager checkTavoliDisponibili tavoliDisponibiliOnlineList != null: " + (availableTablesList != null));
                    if (availableTablesList != null) {
                        for (i = 0; i < availableTablesList.size(); i++) {
                            String numeroTavoliNonLiberi = (String) availableTablesList.get(i);
                            if (numeroTavoliNonLiberi != null && !numeroTavoliNonLiberi.equals("") && numeroTavoliNonLiberi.startsWith("" + tipoTavolo)) {
                                availableTablesList.remove(numeroTavoliNonLiberi);
                                if (getActivity() != null) {
                                    getActivity().updateHandView(availableTablesList);
                                }
                                break;
                            }
                        }
                    }
                } else if (availableTablesList != null) {
                    String idNumberPlayer = "";
                    // The first field of the matchmaker value is its counter.
                    String[] matchMakerParts = dataSnapshot.getValue(String.class).split("_scala40_");
                    int i = 0;
                    while (i < availableTablesList.size()) {
                        String numeroTavoliNonLiberi = (String) availableTablesList.get(i);
                        if (numeroTavoliNonLiberi != null && !numeroTavoliNonLiberi.equals("") && numeroTavoliNonLiberi.startsWith("" + tipoTavolo)) {
                            availableTablesList.remove(numeroTavoliNonLiberi);
                            break;
                        }
                        i++;
                    }
                    // The old entry is removed above so the list holds at most one entry per code.
                    StringBuilder append = new StringBuilder().append("" + tipoTavolo).append(" ");
                    if (!(matchMakerParts == null || matchMakerParts[0].equals(""))) {
                        idNumberPlayer = matchMakerParts[0];
                    }
                    availableTablesList.add(append.append(idNumberPlayer).toString());
                    if (getActivity() != null) {
                        getActivity().updateHandView(availableTablesList);
                    }
                }
            } else if (tipoTavolo.intValue() != 9) {
                // No value: the variant's retry helper counts the failure and may schedule another
                // read.
                if (tipoTavolo.intValue() == 10) {
                    abortVeloce4Listener();
                } else if (tipoTavolo.intValue() == 11) {
                    abortTableAvailableListener();
                } else if (tipoTavolo.intValue() == 12) {
                    abortPunti4Listener();
                }
            } else {
                abortVeloce2Listener();
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager checkTavoliDisponibili");
            e.printStackTrace();
        }
    }

    /**
     * Adds one to the local participant's score and returns the new value, or -1 when there is no
     * local seat. A new Participant starts at -1, so the first call returns 0.
     */
    public int incrementSkipCounter() {
        int result = -1;
        try {
            if (currentGame == null) {
                currentGame = findSlotByTable((byte) 2);
            }
            if (currentGame != null) {
                currentGame.setScore(currentGame.getScore() + 1);
            }
            if (currentGame != null) {
                result = currentGame.getScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Signed in: opens the leaderboard screen with request code 9004. Signed out: stores action 0
     * and opens sign-in, so checkLeaderboardAction later submits the score and shows it.
     */
    public void showLeaderboard() {
        try {
            if (isSignedIn()) {
                DebugLog.log("GoogleGameManager showLeaderboard classificheButton isSignedIn(): " + true);
                postSignInAction = -1;
                // The leaderboard id is read through activity, which initialize has to have set.
                Games.getLeaderboardsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity())).getLeaderboardIntent(activity.getString(R.string.leaderboard)).addOnSuccessListener(new OnSuccessListener() {
                    public void launchIntent(Intent intent) {
                        getActivity().startActivityForResult(intent, 9004);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        launchIntent((Intent) object);
                    }
                });
            } else {
                DebugLog.log("GoogleGameManager showLeaderboard classificheButton isSignedIn(): " + false);
                // The pending action survives startSignIn(false).
                postSignInAction = 0;
                startSignIn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionApp once when both sign-ins exist and passes it to the activity's
     * checkMaxCardsOrShowDialog.
     */
    public void checkVersionApp() {
        try {
            if (appVersionRef == null || !isSignedIn() || !isFirebaseAuthenticated()) {
                return;
            }
            appVersionRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    DebugLog.log("GoogleGameManager checkVersionApp onCancelled");
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot == null || dataSnapshot.getValue(Integer.class) == null) {
                            DebugLog.log("GoogleGameManager checkVersionApp onDataChange dataSnapshot null or value null");
                            return;
                        }
                        DebugLog.log("GoogleGameManager closeRoomForTimeout dataSnapshot.getValue(String.class): " + dataSnapshot.getValue(Integer.class));
                        if (getActivity() != null) {
                            // The activity is asked with false as the second argument.
                            getActivity().checkMaxCardsOrShowDialog(dataSnapshot.getValue(Integer.class), false);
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

    /**
     * Binds the activity and builds the sign-in client with games sign-in, a server auth code for
     * the web client id and the app-folder Drive scope. firebaseAuthWithPlayGames exchanges that
     * auth code, and the saved-game calls use that scope.
     */
    public void initialize(MainActivity activity) {
        // A null activity leaves everything unchanged, including an existing client.
        if (activity == null) {
            return;
        }
        try {
            // The Firebase credential retry count starts over for this activity.
            counterManagerCredentialFirebase = 0;

            this.activity = activity;

            idUserOnline = "";
            // Create the Google sign-in client
            session = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(this.activity.getString(R.string.scala40_web_client_id)).requestScopes(new Scope(Scopes.DRIVE_APPFOLDER)).build());
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager inizialize");
            e.printStackTrace();
        }
    }

    /**
     * Opens the Play Games compare-profile screen for the trimmed id, with request code 10000. A
     * blank id or no signed-in account does nothing.
     */
    public void showProfilePlayer(String idPlayer) {
        try {
            DebugLog.log("GoogleGameManager showProfilePlayer idPlayer: " + idPlayer);
            if (idPlayer == null || idPlayer.trim().equals("")) {
                return;
            }
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
            DebugLog.log("GoogleGameManager showProfilePlayer googleSignInAccount != null: " + (googleSignInAccount != null));
            if (googleSignInAccount != null) {
                Games.getPlayersClient(getActivity(), googleSignInAccount).getCompareProfileIntent(idPlayer.trim()).addOnSuccessListener(new OnSuccessListener() {
                    public void launchIntent(Intent intent) {
                        DebugLog.log("GoogleGameManager showProfilePlayer onSuccess");
                        getActivity().startActivityForResult(intent, 10000);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        launchIntent((Intent) object);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry helper for adding player info. Each failure counts and starts the add-info timer with
     * the same flag; the tenth resets the count and closes any open dialog.
     */
    public final void abortAddInfoPlayer(boolean randomMatchBool) {
        try {
            DebugLog.log("GoogleGameManager abortAddInfoPlayer randomMatchBool: " + randomMatchBool);
            if (removeGame) {
                return;
            } else if (++addInfoCounter == 10) {
                addInfoCounter = 0;
                if (getActivity() != null && getActivity().isDialogShowing()) {
                    getActivity().dismissDialogs();
                }
            } else if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).startAddInfoPlayersTimer(randomMatchBool);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionPrivacyTerms once when both sign-ins exist and passes the string to the
     * activity's checkPrivacyTermsUpdate.
     */
    public void checkVersionPrivacyTerms() {
        try {
            DebugLog.log("GoogleGameManager checkVersionPrivacyTerms");
            if (versionPrivacyTermsRef == null || !isSignedIn() || !isFirebaseAuthenticated()) {
                return;
            }
            DebugLog.log("GoogleGameManager checkVersionPrivacyTerms ok");
            versionPrivacyTermsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    DebugLog.log("GoogleGameManager checkVersionPrivacyTerms onCancelled");
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot == null || dataSnapshot.getValue(String.class) == null) {
                            DebugLog.log("GoogleGameManager checkVersionPrivacyTerms onDataChange dataSnapshot null or value null");
                            return;
                        }
                        DebugLog.log("GoogleGameManager checkVersionPrivacyTerms dataSnapshot.getValue(String.class): " + dataSnapshot.getValue(String.class));
                        if (getActivity() != null) {
                            getActivity().checkPrivacyTermsUpdate(dataSnapshot.getValue(String.class), false);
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

    /**
     * Creates a game for a friend match: a new node with time, typeMatch, info (this player's
     * match key) and readyToPlay 0. It notifies each invitee, stores invitedPlayers as invitees
     * plus one and attaches every game listener. Blank input does nothing.
     */
    public void createFriendMatchOnline(String invitedPlayers) {
        try {
            // Without invitees no node is created.
            if (invitedPlayers != null && !invitedPlayers.trim().equals("")) {
                (matchGameReference = gamesReference.push()).child("time").setValue(System.currentTimeMillis());
                matchGameReference.child("typeMatch")
                        .setValue(getGameVariant() == 9 ? "Veloce a 2" : getGameVariant() == 10 ? "Veloce a 4" : getGameVariant() == 11 ? "Punti a 2" : "Punti a 4");
                matchGameReference.child("info").setValue(buildMatchKey());
                matchGameReference.child("readyToPlay").setValue(0);
                // nextMatchmaker is set to the own game key, so createInvitedPlayersListener skips
                // dialog 10 for this game.
                nextMatchmaker = idGameMultiplayer = matchGameReference.getKey();
                displayNamePlayersInvited.clear();
                invitedPlayerIds.clear();
                // One invited player per line, optionally written as "display name - user name"
                String[] lines = invitedPlayers.trim().split("\n");
                for (String line : lines) {
                    displayNamePlayersInvited.add(line.trim());
                    // A line "Ann R - Ann" notifies the part after " - ", here "Ann"; a line
                    // without it notifies the whole line.
                    createNotification(line.trim().contains(" - ") ? line.trim().split(" - ")[1] : line.trim());
                }
                // Example: two invitation lines give invitedPlayers 3, which counts down as
                // invitees decline.
                matchGameReference.child("invitedPlayers").setValue(displayNamePlayersInvited.size() + 1);
                // The local player's entries go into player1 and player1Bis style nodes before the
                // listeners are attached.
                savePlayerValues();
                addPlayersListeners();
                (messageRef = matchGameReference.child("message")).setValue("none");
                // messageRef was just set to a "none" message, so the listener starts on an
                // existing string and the first sendMessagePlayer transaction finds a value to
                // replace.
                addMessageListener();
                infoCallback = createInfoListener();
                matchGameReference.child("info").addValueEventListener(infoCallback);
                multiplayerValueEventListener = getReadyToPlayValueEventListener();
                matchGameReference.child("readyToPlay").addValueEventListener(multiplayerValueEventListener);
                invitedPlayersCallback = createInvitedPlayersListener();
                matchGameReference.child("invitedPlayers").addValueEventListener(invitedPlayersCallback);
                addGameListener();
                // Multiplayer is turned on last; the player and message listeners ignore values
                // until it is set.
                StateGameManager.getInstance().setMultiplayer(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed in: dialog 13 opens at once. Signed out: action 5 is stored and sign-in opens.
     */
    public void showUserProfile() {
        try {
            if (isSignedIn()) {
                if (getActivity() != null) {
                    getActivity().showAppDialog(13);
                }
            } else {
                DebugLog.log("GoogleGameManager showProfiloUtente isSignedIn(): false");
                // The value 5 survives sign-in because startSignIn(false) leaves postSignInAction as it
                // is. startSignIn(true) sets it back to -1.
                this.postSignInAction = 5;
                startSignIn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry helper for the readyToPlay increment: each failure starts the static retry timer, and
     * the tenth resets the count and stops. Unlike most helpers it does not check removeGame.
     */
    public final void abortReadyToPlay() {
        try {
            DebugLog.log("GoogleGameManager abortReadyToPlay removeGameBoolean: " + this.removeGame);
            DebugLog.log("GoogleGameManager abortReadyToPlay counterAbortAddReadyToPlay: " + this.counterAbortAddReadyToPlay);
            // Gives up after 10 attempts, otherwise schedules another one
            if (++this.counterAbortAddReadyToPlay == 10) {
                this.counterAbortAddReadyToPlay = 0;
            } else {
                CustomApplication.startAbortReadyToPlayTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the wait for invited players. It stops both close-room timers, leaves when at most one
     * seat is ready, starts seeding in any case, and then frees the matchmaker node if it still
     * names this game.
     */
    public void closeRoomOnTimeout() {
        try {
            if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).stopCloseRoomForTimeoutTimer("closeRoomForTimeout");
            }
            if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).stopAbortCloseRoomForTimeoutTimer();
            }
            // Only a friend match, with invitees, is abandoned here.
            if ((displayNamePlayersInvited != null && displayNamePlayersInvited.size() > 0)) {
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
                // One ready seat is the local player alone.
                if (readyCount <= 1) {
                    MainActivity mainActivity = this.activity;
                    if (mainActivity != null) {
                        mainActivity.showAppDialog(10);
                    }
                    // deleteMe(false) cancels the game and removes this player from info.
                    deleteMe(false);
                }
            }
            // startSeedRoom runs even after deleteMe; with removeGame set by then, its listeners
            // have nothing left to act on.
            startSeedRoom();
            // Without a matchmaker reference (a friend match) there is nothing to free.
            Query query = this.matchmakerRef;
            if (query == null) {
                return;
            }
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    DebugLog.log("GoogleGameManager closeRoomForTimeout abortCloseRoomForTimeout 3");
                    abortCloseRoomForTimeout();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot == null || dataSnapshot.getValue(String.class) == null) {
                            DebugLog.log("GoogleGameManager closeRoomForTimeout abortCloseRoomForTimeout 1");
                            abortCloseRoomForTimeout();
                            return;
                        }
                        DebugLog.log("GoogleGameManager closeRoomForTimeout dataSnapshot.getValue(String.class): "
                                + dataSnapshot.getValue(String.class));
                        // The value is checked again inside the transaction because another device
                        // may have replaced it since the read.
                        matchmakerRef.runTransaction(new Transaction.Handler() {
                            @Override
                            public Transaction.Result doTransaction(MutableData mutableData) {
                                try {
                                    if (mutableData != null && mutableData.getValue(String.class) != null) {
                                        DebugLog.log("GoogleGameManager closeRoomForTimeout mutableData.getValue(String.class): "
                                                + mutableData.getValue(String.class));
                                        // A contains check, because the value is
                                        // counter_scala40_gameKey_scala40_name.
                                        if (mutableData.getValue(String.class).contains(idGameMultiplayer)) {
                                            mutableData.setValue("none");
                                            return Transaction.success(mutableData);
                                        }
                                    } else {
                                        DebugLog.log("GoogleGameManager closeRoomForTimeout abortCloseRoomForTimeout 1");
                                        abortCloseRoomForTimeout();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return Transaction.abort();
                            }

                            @Override
                            public void onComplete(DatabaseError error, boolean committed, DataSnapshot resultSnapshot) {
                                DebugLog.log("GoogleGameManager closeRoomForTimeout onComplete commit: " + committed);
                                // Only a commit resets the counter; a value naming another game is
                                // left as it is.
                                if (committed) {
                                    closeRoomCounter = 0;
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
     * True when every ready seat has a priority. -1 is the constructor default and stays until
     * addParticipantInfo stores field 3 of that player's entry.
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
                    DebugLog.log("GoogleGameManager isAllParticipantOnlineVersionAppSettings displayName: " + this.participants[i].getDescription());
                    DebugLog.log("GoogleGameManager isAllParticipantOnlineVersionAppSettings getVersionApp: " + this.participants[i].getPriority());
                    // Seats that are not ready are not checked.
                    if (this.participants[i].getPriority() == -1) {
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

    /**
     * Tries a sign-in without UI, building the client first when needed; success continues in
     * handleConnected.
     */
    public void signInSilently() {
        try {
            DebugLog.log("GoogleGameManager signInSilently mGoogleSignInClient == null: " + (this.session == null));
            if (this.session == null) {
                initialize(getActivity());
            }
            DebugLog.log("GoogleGameManager signInSilently()");
            // The listener is bound to the activity, so it is dropped if the activity stops.
            this.session.silentSignIn().addOnCompleteListener(getActivity(), new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    try {
                        if (task != null && task.isSuccessful()) {
                            DebugLog.log("GoogleGameManager signInSilently(): success");
                            handleConnected((GoogleSignInAccount) task.getResult());
                        } else {
                            // A failed or missing task is treated as signed out: onDisconnected
                            // runs before resetPendingState drops the actions waiting for sign-in.
                            DebugLog.log("GoogleGameManager signInSilently(): failure " + task.getException());
                            GoogleGameManager.this.onDisconnected();
                            resetPendingState();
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

    /**
     * Retry helper for freeing the matchmaker node in closeRoomOnTimeout: the tenth failure resets
     * the count, the others start the abort timer.
     */
    public final void abortCloseRoomForTimeout() {
        try {
            DebugLog.log("GoogleGameManager abortCloseRoomForTimeout counterAbortCloseRoomForTimeout: " + this.closeRoomCounter);
            DebugLog.log("GoogleGameManager abortCloseRoomForTimeout removeGameBoolean: " + this.removeGame);
            if (this.removeGame) {
                return;
            }
            // Nothing is retried after a cancel.
            if (++this.closeRoomCounter == 10) {
                this.closeRoomCounter = 0;
            } else if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).startAbortCloseRoomForTimeoutTimer();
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

    /**
     * Refreshes firebaseUser from FirebaseAuth on every call, so callers also update that field.
     */
    public boolean isFirebaseAuthenticated() {
        try {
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

    /**
     * Signs out of Firebase and Google and turns off cloud sync, statistics and automatic sign-in.
     * clearPreferences runs first, so the cached identity is gone before the asynchronous Google
     * sign-out finishes.
     */
    public void signOutUser() {
        try {
            DebugLog.log("signOut()");
            // Leaderboard values stored for this user are cleared with the identity.
            clearPreferences();
            FirebaseAuth.getInstance().signOut();
            this.firebaseUser = null;
            LevelManager.getInstance().setCloudSynced(false);
            StatisticsManager.getInstance().setEnabled(false);
            // With automatic sign-in off, a later start does not sign in silently;
            // onActivityResult turns it back on.
            Preferences.getInstance().setAutoSignIn(false);
            // session has to exist here; initialize creates it.
            this.session.signOut().addOnCompleteListener(getActivity(), new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    try {
                        if (task != null && task.isSuccessful()) {
                            DebugLog.log("GoogleGameManager signOut(): success");
                        }
                        GoogleGameManager.this.onDisconnected();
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
     * Retry helper for declining an invitation: the tenth failure resets the count and closes
     * dialogs, the others start the static decline timer.
     */
    public final void abortDeclineInvitePlayer() {
        try {
            DebugLog.log("GoogleGameManager abortDeclineInvitePlayer removeGameBoolean: " + this.removeGame);
            DebugLog.log("GoogleGameManager abortDeclineInvitePlayer counterAbortDeclineInvitePlayer: " + this.counterAbortDeclineInvitePlayer);
            if (++this.counterAbortDeclineInvitePlayer == 10) {
                this.counterAbortDeclineInvitePlayer = 0;
                if (getActivity() != null && getActivity().isDialogShowing()) {
                    getActivity().dismissDialogs();
                }
            } else {
                CustomApplication.startAbortDeclineInvitePlayersTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the invitation payload for the topic "/topics/scala40" plus the given name, e.g.
     * "/topics/scala40Ann", with game key, sender names, variant and high priority with an
     * 1800-second TTL. matchGameReference must be set because its key is the game id.
     */
    public final void createNotification(String userName) {
        String topic = "/topics/scala40" + userName;
        JSONObject notification = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject android = new JSONObject();
        try {
            DebugLog.log("GoogleGameManager createNotification NOTIFICATION_VARIANT_GAME: " + getGameVariant());
            // A JSON error leaves a partial payload, which is still sent below.
            data.put("idGame", this.matchGameReference.getKey());
            data.put("namePlayer", getUserName());
            data.put("displayNamePlayer", getDisplayName());
            data.put("variantGame", getGameVariant());
            data.put("minVersioneAppConsentitaPerGiocareInMultiplayer", -1);
            android.put("priority", "high");
            // The "android" block carries the delivery options for Android devices.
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

    /**
     * Opens the interactive sign-in with request code 9001, which onActivityResult handles.
     * resetTurn true first drops any pending action.
     */
    public void startSignIn(boolean resetTurn) {
        try {
            if (resetTurn) {
                this.postSignInAction = -1;
            }
            // getActivity() and session must both exist here.
            getActivity().startActivityForResult(this.session.getSignInIntent(), 9001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry helper for deleteMMatchMaker: the tenth failure resets the count, the others start the
     * delete timer.
     */
    public final void abortDeleteMatchMaker() {
        try {
            DebugLog.log("GoogleGameManager abortDeleteMMatchMaker " + this.counterAbortDeleteMatchMaker);
            if (++this.counterAbortDeleteMatchMaker == 10) {
                this.counterAbortDeleteMatchMaker = 0;
            } else if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).startDeleteMatchMakerTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declines an invitation, once per game key. It detaches the invitedPlayers listener, stores
     * the key as nextMatchmaker and, when it is this device's own game not yet started, leaves it
     * and shows dialog 10; otherwise declineInvitePlayer counts the remote invitation down.
     */
    public void declineFriendMatchOnline(String matchmaker) {
        try {
            DebugLog.log("GoogleGameManager declineFriendMatchOnline matchmaker: " + matchmaker);
            if (matchmaker != null && !matchmaker.equals("")) {
                String declined = this.declinedMatchmaker;
                // A second decline of the same key, in any case, is ignored.
                if (declined == null || !declined.equalsIgnoreCase(matchmaker)) {
                    this.declinedMatchmaker = matchmaker;
                    // The counter is set to -1 to show it is no longer watched.
                    if (this.invitedPlayersCallback != null) {
                        DatabaseReference games = this.gamesReference;
                        if (games != null && games.child(matchmaker) != null) {
                            this.invitedPlayersDatabaseValue = -1;
                            this.gamesReference.child(matchmaker).child("invitedPlayers").removeEventListener(this.invitedPlayersCallback);
                            this.invitedPlayersCallback = null;
                        }
                    }
                    // A decline ends any pending friend match.
                    this.friendMatchPending = false;
                    this.nextMatchmaker = matchmaker;
                    DebugLog.log("GoogleGameManager declineFriendMatchOnline idGameMultiplayerString: " + this.idGameMultiplayer);
                    String currentGame = this.idGameMultiplayer;
                    // Declining one's own unstarted game means leaving it.
                    if (currentGame != null && currentGame.equals(matchmaker)) {
                        if (!this.gameStarted) {
                            deleteMe(true);
                            if (getActivity() != null) {
                                getActivity().showAppDialog(10);
                            }
                        }
                        return;
                    }
                    // Another player's game: the remote counter is decremented.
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

    /**
     * Leaves the game with direct false, only while StateGameManager is in multiplayer.
     */
    public void stopGameInMultiplayer() {
        try {
            DebugLog.log("GoogleGameManager stopGameInMultiplayer isMultiplayer? " + StateGameManager.getInstance().isMultiplayer());
            DebugLog.log("GoogleGameManager stopGameInMultiplayer INIZIO_PARTITA_MULTIPLAYER? "
                    + StateGameManager.getInstance().getGameState().getBooleanValue("inizio_partita_multiplayer"));
            if (StateGameManager.getInstance().isMultiplayer()) {
                getInstance().deleteMe(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry helper for deleteMeInInfo. At the tenth failure it gives up on the old game, clears
     * the id and joins any stored friend match; otherwise it starts the delete timer again with
     * the same flag.
     */
    public final void abortDeleteMeInInfo(boolean eliminatoDaDuplicazione) {
        try {
            DebugLog.log("GoogleGameManager abortDeleteMeInInfo " + this.abortCounter);
            this.abortCounter++;
            // abortCounter is also read by deleteMeInInfo's onComplete, where more than 3 failures
            // allow giving up early.
            if (this.abortCounter == 10) {
                this.abortCounter = 0;
                this.gameStarted = false;
                this.idGameMultiplayer = "";
                // findFriendMatchOnline returns at once when no friend match is stored.
                findFriendMatchOnline("abortDeleteMeInInfo");
                return;
            }
            DebugLog.log("GoogleGameManager abortDeleteMeInInfo getActivity() != null? " + (getActivity() != null));
            if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).startDeleteMeInInfoTimer(eliminatoDaDuplicazione);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declines an invitation by counting down its invitedPlayers, removing the game when the last
     * invitee declines. A two-seat game of its own is removed at once.
     */
    public void declineInvitePlayer() {
        try {
            DebugLog.log("GoogleGameManager declineInvitePlayer nextMatchmaker: " + this.nextMatchmaker);
            DebugLog.log("GoogleGameManager declineInvitePlayer gameStartBoolean: " + this.gameStarted);
            DebugLog.log("GoogleGameManager declineInvitePlayer idGameMultiplayerString: " + this.idGameMultiplayer);
            // Chooses the game to decline. While idGameMultiplayer is non-empty and gameStarted is
            // false, that id is used. Otherwise nextMatchmaker is used, or CurrentGame's id when
            // nextMatchmaker is null or empty.
            String gameIdToDeclineInvite = (this.gameStarted || this.idGameMultiplayer.equals("")) ? (this.nextMatchmaker == null || this.nextMatchmaker.equals("")) ? CurrentGame.getInstance().getIdGame() : this.nextMatchmaker : this.idGameMultiplayer;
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
            // The variant is this device's own: only the game it is in is known to be of two.
            if (dimensioneGiocatori() == 2 && gameIdToDeclineInvite.equals(this.idGameMultiplayer)) {
                DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false mGamesReference != null: " + (this.gamesReference != null));
                if (this.gamesReference != null && this.gamesReference.child(gameIdToDeclineInvite) != null) {
                    DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false removeValue");
                    this.gamesReference.child(gameIdToDeclineInvite).removeValue();
                }
                this.declinedMatchmaker = gameIdToDeclineInvite;
                this.counterAbortDeclineInvitePlayer = 0;
                this.nextMatchmaker = "";
                return;
            }
            DebugLog.log("GoogleGameManager declineInvitePlayer matchGameDeclineFriendReference mGamesReference == null: " + (this.gamesReference == null));
            final String finalGameId = gameIdToDeclineInvite;
            // Decrements the invited players count; the last one removes the game
            this.gamesReference.child(gameIdToDeclineInvite).child("invitedPlayers").runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    try {
                        DebugLog.log(" transaction mutableData: " + mutableData);
                        CustomApplication.stopAbortDeclineInvitePlayersTimer();
                        if (mutableData != null && mutableData.getValue(Integer.class) != null) {
                            // Example: invitedPlayers 3 becomes 2; the decline that leaves 1
                            // removes the whole game in onComplete.
                            mutableData.setValue(mutableData.getValue(Integer.class).intValue() - 1);
                            return Transaction.success(mutableData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Transaction.abort();
                }

                @Override
                public void onComplete(DatabaseError error, boolean committed, DataSnapshot dataSnapshot) {
                    try {
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete commit: " + committed);
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete dataSnapshot: " + dataSnapshot);
                        if (committed) {
                            // A saved invitation for this game is cleared now that it is declined.
                            if (CurrentGame.getInstance().getIdGame() != null && CurrentGame.getInstance().getIdGame().equalsIgnoreCase(finalGameId)) {
                                CurrentGame.getInstance().clear();
                            }
                            // The snapshot holds the committed value, so 1 means only the creator
                            // is left.
                            if (dataSnapshot != null && dataSnapshot.getValue(Integer.class) != null && dataSnapshot.getValue(Integer.class).intValue() == 1) {
                                DebugLog.log("GoogleGameManager declineInvitePlayer onComplete removeValue");
                                DebugLog.log("GoogleGameManager declineInvitePlayer onComplete removeValue getIdGame() == null? " + (CurrentGame.getInstance().getIdGame() == null));
                                if (CurrentGame.getInstance().getIdGame() != null) {
                                    DebugLog.log("GoogleGameManager declineInvitePlayer onComplete removeValue getIdGame(): " + CurrentGame.getInstance().getIdGame());
                                }
                                if (getActivity() != null && (CurrentGame.getInstance().getIdGame() == null || CurrentGame.getInstance().getIdGame().equals(""))) {
                                    getActivity().dismissNewGamePopup();
                                }
                                gamesReference.child(finalGameId).removeValue();
                            }
                            declinedMatchmaker = finalGameId;
                            counterAbortDeclineInvitePlayer = 0;
                            nextMatchmaker = "";
                            return;
                        }
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false removeGameBoolean: " + removeGame);
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false randomMatchMultiplayerBoolean: " + listening);
                        DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false counterAbortDeclineInvitePlayer: " + counterAbortDeclineInvitePlayer);
                        // In a two-seat variant a failed decrement removes the game directly.
                        if (GoogleGameManager.this.dimensioneGiocatori() == 2) {
                            DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false mGamesReference != null: " + (gamesReference != null));
                            if (gamesReference != null && gamesReference.child(finalGameId) != null) {
                                DebugLog.log("GoogleGameManager declineInvitePlayer onComplete false removeValue");
                                gamesReference.child(finalGameId).removeValue();
                            }
                            declinedMatchmaker = finalGameId;
                            counterAbortDeclineInvitePlayer = 0;
                            nextMatchmaker = "";
                        } else if ((!removeGame && listening) || dataSnapshot == null || dataSnapshot.getValue() != null || counterAbortDeclineInvitePlayer != 10) {
                            checkAbortedGame(finalGameId, -1, 4);
                        } else {
                            declinedMatchmaker = finalGameId;
                            counterAbortDeclineInvitePlayer = 0;
                            nextMatchmaker = "";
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

    /**
     * Applies a new info string, with entries "userName_displayName_flag" joined by "_scala40_".
     * Before the start it rebuilds the seats in string order and may mark the game started. After
     * the start it only takes players offline and cancels the game when too few remain.
     */
    public final void updateParticipants(String mParticipants) {
        try {
            if (mParticipants == null || mParticipants.equals("")) {
                return;
            }

            DebugLog.log("GoogleGameManager updateParticipants gameStartBoolean: " + gameStarted);

            // A started game keeps its seats; only their online state changes.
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

                // Each entry is split on "_" below, so names containing "_" produce extra fields.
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

                    // Entries with fewer than three fields are skipped.
                    if (splitSingleParticipantString.length < 3) {
                        continue;
                    }
                    DebugLog.log("GoogleGameManager updateParticipants splitSingleParticipantString[0]: " + splitSingleParticipantString[0]);
                    DebugLog.log("GoogleGameManager updateParticipants splitSingleParticipantString[1]: " + splitSingleParticipantString[1]);
                    DebugLog.log("GoogleGameManager updateParticipants splitSingleParticipantString[2]: " + splitSingleParticipantString[2]);

                    // Flag "1" means the player is still in the game; such entries are only
                    // counted.
                    if (splitSingleParticipantString[2].equals("1")) {
                        counterOnline++;
                        continue;
                    }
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
                    // An entry flagged 0 takes a ready seat offline; setParticipantOffline may end
                    // a turn or cancel the game.
                    if (participants[j].isReady()) {
                        setParticipantOffline(splitSingleParticipantString[1]);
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

                    setParticipantOffline(participants[i].getDescription());
                    changeStatusBool = true;
                }

                DebugLog.log("GoogleGameManager updateParticipants counterOnlinePreAggiornamento: " + counterOnlinePreAggiornamento);
                DebugLog.log("GoogleGameManager updateParticipants counterOnline: " + counterOnline);
                DebugLog.log("GoogleGameManager updateParticipants changeStatusBool: " + changeStatusBool);

                // When more players are online than before this update, nothing is cancelled.
                if (counterOnlinePreAggiornamento > 0) {

                    if (counterOnline > counterOnlinePreAggiornamento) {
                        return;
                    }
                }

                // Without any change in online state there is nothing more to decide.
                if (!changeStatusBool) {
                    return;
                }

                // Inside this branch gameStarted is true, so the game is cancelled whenever fewer
                // than two entries are flagged "1". matchGameReference is removed and nulled so
                // readReadyToPlayOnce no longer reads it.
                if (((gameStarted || friendMatchPending) && counterOnline < 2)
                        || (!gameStarted && !friendMatchPending && invitedPlayersDatabaseValue <= counterOnline)) {
                    try {
                        cancelGame(false);

                        idGameMultiplayer = "";
                        gameStarted = false;

                        if (matchGameReference != null) {
                            matchGameReference.removeValue();
                            matchGameReference = null;
                        }
                    } catch (Exception e) {
                        Log.e("Scala40", "Exception GoogleGameManager updateParticipants gameStartBoolean true");
                        e.printStackTrace();
                    }
                }
            } else {

                // Waiting room: the old seats are remembered (in friend matches only) and cleared,
                // then rebuilt from the string.
                List listaVecchiParticipant = new ArrayList();

                for (int i = 0; i < participants.length; i++) {
                    Participant participant = participants[i];
                    if (participant != null) {

                        if (!participant.getDescription().equals(getDisplayName())) {
                            if (displayNamePlayersInvited != null && displayNamePlayersInvited.size() > 0) {
                                listaVecchiParticipant.add(participants[i].getDescription());
                            }
                        }
                        // Every seat is emptied, including the local one, which addParticipant
                        // then fills again.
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

                    DebugLog.log("GoogleGameManager updateParticipants displayNamePlayersInvited.size(): " + displayNamePlayersInvited.size());
                    DebugLog.log("GoogleGameManager updateParticipants invitedPlayersDatabaseValue: " + invitedPlayersDatabaseValue);
                    DebugLog.log("GoogleGameManager updateParticipants idGameMultiplayerString: " + idGameMultiplayer);

                    // The room is full when the number of entries equals the seat count, e.g. 2
                    // entries in variant 9, or equals a positive invitedPlayers.
                    if (splitString.length == dimensioneGiocatori()) {
                        gameStarted = true;
                    } else if (invitedPlayersDatabaseValue > 0 && invitedPlayersDatabaseValue == splitString.length) {
                        gameStarted = true;
                    }

                    DebugLog.log("GoogleGameManager updateParticipants gameStartBoolean: " + gameStarted);

                    // Only four-seat games use the close-room timer: it starts once two entries
                    // are present and stops when the game starts.
                    if (dimensioneGiocatori() > 2) {
                        if (gameStarted) {
                            if (getActivity() != null && getActivity().getApplication() != null) {
                                ((CustomApplication) getActivity().getApplication()).stopCloseRoomForTimeoutTimer("updateParticipants");
                            }
                        } else {
                            if (splitString.length > 1) {
                                if (!((CustomApplication) getActivity().getApplication()).hasCloseRoomRunning()) {
                                    if (getActivity() != null && getActivity().getApplication() != null) {
                                        ((CustomApplication) getActivity().getApplication()).startCloseRoomForTimeoutTimer("updateParticipants");
                                    }
                                }
                            }
                        }
                    }

                    int counter = 0;
                    for (String token : splitString) {
                        DebugLog.log("GoogleGameManager updateParticipants token: " + token);
                        DebugLog.log("GoogleGameManager updateParticipants counter: " + counter);
                        // The entry's position in the string becomes its room index.
                        addParticipant(counter, token);

                        counter++;

                        DebugLog.log("GoogleGameManager updateParticipants getDisplayNameUserPlayer: " + getDisplayName());
                        // Each entry gets a fourth flag for the view: 1 when it contains the local
                        // display name, so "Ann_Ann R_1" becomes "Ann_Ann R_1_1" on Ann R's
                        // device.
                        String tokenPlayer = token + "_" + (token.indexOf(getDisplayName()) != -1 ? "1" : "0");

                        DebugLog.log("GoogleGameManager updateParticipants token modificato: " + tokenPlayer);

                        lista.add(tokenPlayer);
                    }
                    // A full room goes straight to seeding.
                    if (gameStarted) {
                        startSeedRoom();
                    }
                } else {

                    if (displayNamePlayersInvited == null || displayNamePlayersInvited.size() == 0) {

                        if (getActivity() != null && getActivity().getApplication() != null) {
                            ((CustomApplication) getActivity().getApplication()).stopCloseRoomForTimeoutTimer("updateParticipants");
                        }
                    }

                    // A single entry has no separator and fills room 0.
                    addParticipant(0, mParticipants);

                    lista.add(mParticipants + "_" + (mParticipants.indexOf(getDisplayName()) != -1 ? "1" : "0"));
                }

                // Old invitees still seated are dropped from the list; those left have gone and
                // are recorded in invitedPlayerIds.
                for (int i = 0; i < participants.length; i++) {
                    Participant participant = participants[i];
                    if (participant != null) {
                        if (!participant.getDescription().equals(getDisplayName())) {
                            if (displayNamePlayersInvited != null && displayNamePlayersInvited.size() > 0) {
                                if (listaVecchiParticipant.contains(participants[i].getDescription())) {
                                    listaVecchiParticipant.remove(participants[i].getDescription());
                                }
                            }
                        }
                    }
                }

                // manageWaitingRoom skips the players recorded here when it sends notices.
                if (listaVecchiParticipant.size() > 0) {
                    invitedPlayerIds.addAll(listaVecchiParticipant);
                }

                DebugLog.log("GoogleGameManager updateParticipants lista: " + lista);

                // The view receives the entries with the extra local flag.
                if (getActivity() != null) {
                    getActivity().showParticipants(lista);
                }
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

    /**
     * Retry helper for reading the game time: after ten failures the player leaves with
     * deleteMe(true), otherwise the static time-room timer starts. It runs even after a cancel.
     */
    public final void abortReadTimeRoom() {
        try {
            DebugLog.log("GoogleGameManager abortReadTimeRoom removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager abortReadTimeRoom counterAbortReadTimeRoom: " + abortReadTimeRoomCounter);

            abortReadTimeRoomCounter++;

            if (abortReadTimeRoomCounter == 10) {
                abortReadTimeRoomCounter = 0;
                deleteMe(true);
            } else {
                CustomApplication.startAbortReadTimeRoomTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the local player from the game's info string, or deletes the game node when the
     * player was the last one, then joins any stored friend match. Three cases skip the
     * transaction: no game id; a started game with fewer than two other ready players
     * (activePlayers from cancelGame); and an unstarted room with fewer than two seats filled.
     */
    public void deleteMeInInfo(final boolean eliminatoDaDuplicazione) {

        try {
            DebugLog.log("GoogleGameManager deleteMeInInfo idGameMultiplayerString: " + idGameMultiplayer);
            DebugLog.log("GoogleGameManager deleteMeInInfo gameStartBoolean: " + gameStarted);
            DebugLog.log("GoogleGameManager deleteMeInInfo removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager deleteMeInInfo counterPlayerInMultiplayerGame: " + activePlayers);

            // No game: nothing to remove, so the method goes straight to the pending friend match.
            if (idGameMultiplayer.equals("")) {

                gameStarted = false;
                idGameMultiplayer = "";

                findFriendMatchOnline("deleteMeInInfo");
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

                findFriendMatchOnline("deleteMeInInfo onComplete 1");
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
                        // the room is gone: its matchmaker slot no longer names it
                        deleteMMatchMaker();
                        abortCounter = 0;

                        gameStarted = false;
                        idGameMultiplayer = "";

                        findFriendMatchOnline("deleteMeInInfo onComplete 1");
                        return;
                    }
                }
            }

            DebugLog.log("GoogleGameManager deleteMeInInfo mGamesReference != null: " + (gamesReference != null ? true : false));

            // removeParticipant is called inside the transaction handler, so its effects on the
            // seats and the UI happen again whenever the database runs the handler again.
            gamesReference.child(idGameMultiplayer).child("info").runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData currentData) {

                    try {

                        // The delete timer stops as soon as the transaction reaches the database.
                        if (getActivity() != null
                                && getActivity().getApplication() != null) {
                            ((CustomApplication) getActivity().getApplication()).stopDeleteMeInInfoTimer();
                        }

                        DebugLog.log("GoogleGameManager deleteMeInInfo INFO_MULTIPLAYER_DB doTransaction: " + currentData);

                        if (currentData != null && currentData.getValue(String.class) != null) {

                            String playerNamesString
                                    = currentData.getValue(String.class);

                            // The flag given here goes on to cancelGame when the local player is
                            // removed.
                            playerNamesString = removeParticipant(playerNamesString, GoogleGameManager.this.getDisplayName(), eliminatoDaDuplicazione);

                            if (playerNamesString != null
                                    && !playerNamesString.equals("")) {

                                currentData.setValue(playerNamesString);
                            } else {
                                // An empty result means no one is left, so the whole game node is
                                // deleted.
                                DebugLog.log("GoogleGameManager deleteMeInInfo INFO_MULTIPLAYER_DB idGameMultiplayerString removeValue: "
                                        + idGameMultiplayer);

                                gamesReference
                                        .child(idGameMultiplayer).removeValue();
                                idGameMultiplayer = "";
                                gameStarted = false;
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

                        // Committed: the local state is cleared and any pending friend match
                        // joined.
                        if (committed) {

                            abortCounter = 0;
                            gameStarted = false;
                            idGameMultiplayer = "";

                            GoogleGameManager.this.findFriendMatchOnline("deleteMeInInfo onComplete 1");
                        } else {

                            // Not committed: after more than three failures with the node already
                            // gone and the game cancelled, it gives up; otherwise checkAbortedGame
                            // with type 1 retries or moves on.
                            boolean deleteNow = false;

                            if (removeGame) {
                                if (currentData != null) {
                                    if (currentData.getValue() == null) {
                                        if (abortCounter > 3) {

                                            deleteNow = true;
                                        }
                                    }
                                }
                            }

                            if (deleteNow) {

                                abortCounter = 0;
                                gameStarted = false;
                                idGameMultiplayer = "";

                                GoogleGameManager.this.findFriendMatchOnline("deleteMeInInfo onComplete 2");
                            } else {
                                GoogleGameManager manager = GoogleGameManager.this;
                                // Type 1 leads to abortDeleteMeInInfo while the game still exists.
                                checkAbortedGame(manager.idGameMultiplayer, -1, 1);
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
     * True for the four online variant codes 9 to 12.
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

    /**
     * Publishes the local user under aUtentiOnline with the user name and the current time, so
     * queryOnlineInvitedUsers can list it as recently online.
     */
    public void updateUserOnline(String codiceCalled) {
        try {
            DebugLog.log("GoogleGameManager updateUserOnline sorgente: " + codiceCalled);
            DebugLog.log("GoogleGameManager updateUserOnline idUserOnlineString: " + idUserOnline);
            DebugLog.log("GoogleGameManager updateUserOnline isAuthFirebase: " + isFirebaseAuthenticated());

            // This runs at most once while idUserOnline holds an id. idUserOnline is set before the
            // writes, so later calls return even if usersOnlineRef is null. If displayName is empty,
            // idUserOnline stays empty and a later call tries again.
            if (idUserOnline != null && !idUserOnline.equals("")) {
                return;
            }

            if (!isFirebaseAuthenticated()) {
                return;
            }

            // The display name is the key, so two devices signed into the same profile share one
            // entry.
            idUserOnline = displayName;

            if (usersOnlineRef != null && idUserOnline != null && !idUserOnline.equals("")) {

                // Both children are written separately, not in one update.
                usersOnlineRef.child(idUserOnline).child("displayName").setValue(userName);

                usersOnlineRef.child(idUserOnline).child("time").setValue(System.currentTimeMillis());

                DebugLog.log("GoogleGameManager updateUserOnline idUserOnlineString: " + idUserOnline);
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager updateUserOnline");
            e.printStackTrace();
        }
    }

    /**
     * Retry helper for a failed move send: the timer receives the message itself, and ten failures
     * drop it. Nothing is retried after a cancel.
     */
    public final void abortSendMessagePlayer(String message) {
        try {
            DebugLog.log("GoogleGameManager abortSendMessagePlayer counterAbortSendMessagePlayer: " + abortSendCounter);
            DebugLog.log("GoogleGameManager abortSendMessagePlayer removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager abortSendMessagePlayer message: " + message);

            if (removeGame) {
                return;
            }

            abortSendCounter++;

            if (abortSendCounter == 10) {
                abortSendCounter = 0;
            } else {
                if (getActivity() != null && getActivity().getApplication() != null) {
                    ((CustomApplication) getActivity().getApplication()).startAbortSendMessagePlayerTimer(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a data message to the topic "/topics/scala40" plus displayNamePlayer, carrying the
     * game id, the local display name under declineInvitePlayerToPlay and the variant. Nothing is
     * sent to oneself or without a game id; the kill-app name is added only when given.
     */
    public void deleteNotification(String displayNamePlayer, String idGameMultiplayerStringParam, String displayNamePlayerKillApp, int variantGame) {

        DebugLog.log("GoogleGameManager deleteNotification displayNamePlayersInvited: " + displayNamePlayersInvited);
        DebugLog.log("GoogleGameManager deleteNotification displayNamePlayer: " + displayNamePlayer);
        DebugLog.log("GoogleGameManager deleteNotification idGameMultiplayerStringParam: " + idGameMultiplayerStringParam);
        DebugLog.log("GoogleGameManager deleteNotification getDisplayNameUserPlayer(): " + getDisplayName());
        DebugLog.log("GoogleGameManager deleteNotification killAppdeclineOtherPlayerString: " + displayNamePlayerKillApp);

        if(displayNamePlayer != null && !displayNamePlayer.equals("")) {
            // A notice addressed to the local player is skipped.
            if(!displayNamePlayer.equals(getDisplayName())) {
                if (idGameMultiplayerStringParam != null && !idGameMultiplayerStringParam.equals("")) {
                    String fcmTopic = "/topics/" + "scala40" + displayNamePlayer;

                    JSONObject wholeObject = new JSONObject();
                    JSONObject data = new JSONObject();
                    JSONObject android = new JSONObject();

                    try {
                        data.put("idGame", idGameMultiplayerStringParam);
                        data.put("declineInvitePlayerToPlay", getDisplayName());
                        data.put("variantGame", variantGame);

                        if (displayNamePlayerKillApp != null && !displayNamePlayerKillApp.equals("")) {

                            data.put("displayNamePlayerKillApp", displayNamePlayerKillApp);
                        }

                        android.put("priority", "high");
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

    /**
     * One-shot read of readyToPlay, passed to managerNuovaSmazzata; it does nothing without a game
     * node or after a cancel.
     */
    public final void readReadyToPlayOnce() {

        if (matchGameReference != null && !removeGame) {

            matchGameReference.child("readyToPlay").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    try {
                        DebugLog.log("GoogleGameManager leggiUnaSolaVoltaIlReadyToPlayDuranteLoStatoDiWaitDelGioco onDataChange dataSnapshot: " + snapshot);

                        if (removeGame) {
                            return;
                        }

                        // A missing or non-integer readyToPlay value is ignored; otherwise the
                        // new hand is checked against the players still online.
                        if (snapshot != null && (snapshot.getValue(Integer.class)) != null) {

                            int availableTable = (snapshot.getValue(Integer.class));

                            DebugLog.log("GoogleGameManager leggiUnaSolaVoltaIlReadyToPlayDuranteLoStatoDiWaitDelGioco onDataChange value: " + availableTable);

                            // The value is compared with the online seats there.
                            managerNuovaSmazzata(availableTable);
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

    /**
     * Retry helper for the Punti2 table listener (code 11), counting in availableTablesPoints2.
     */
    public final void abortTableAvailableListener() {
        try {
            DebugLog.log("GoogleGameManager abortSs40Punti2TavoloDisponibileListener counterAbortMessageListener: " + availableTablesPoints2);
            DebugLog.log("GoogleGameManager abortSs40Punti2TavoloDisponibileListener removeGameBoolean: " + removeGame);

            if (removeGame) {
                return;
            }

            availableTablesPoints2++;

            if (availableTablesPoints2 == 10) {
                availableTablesPoints2 = 0;
            } else {
                if (getActivity() != null && getActivity().getApplication() != null) {
                    ((CustomApplication) getActivity().getApplication()).startAbortSs40Punti2TavoloTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the info string without the named player, or with that player flagged offline, and
	 * updates the seats to match. In the waiting room the player's entries are dropped; in a
	 * started game entries stay and only their flags change, and the game is cancelled when the
	 * local player leaves or at most one stays online. "" tells the caller to delete the game.
	 */
	public final String removeParticipant(String participants, String displayNameParticipant, boolean devoEffettuareIlNextCard) {
		try {
			if(participants == null || participants.equals("") || displayNameParticipant == null || displayNameParticipant.equals(""))return participants;
			
			DebugLog.log("GoogleGameManager deleteParticipant devoEffettuareIlNextCardBool: " + devoEffettuareIlNextCard);
			DebugLog.log("GoogleGameManager deleteParticipant participants: " + participants);
			DebugLog.log("GoogleGameManager deleteParticipant gameStartBoolean: " + gameStarted);
			DebugLog.log("GoogleGameManager deleteParticipant displayNameParticipant: " + displayNameParticipant);
			
			// Name not in the string: a started game keeps it as it is, and a waiting room returns
			// "", which the callers take as no one left.
			if(participants.indexOf(displayNameParticipant) == -1){
				if(gameStarted)return participants;
				else return "";
			}
			
			// A started game first syncs the seats with the current flags.
			if(gameStarted){
				String[] splitString = participants.split("_scala40_");
				DebugLog.log("GoogleGameManager deleteParticipant splitString.length: " + splitString.length);
				
				for(String token : splitString){
					DebugLog.log("GoogleGameManager deleteParticipant token: " + token);
					
					String[] splitSingleParticipantString = token.split(Pattern.quote("_"));
					if(splitSingleParticipantString.length < 3)continue;
					DebugLog.log("GoogleGameManager deleteParticipant splitSingleParticipantString[0]: " + splitSingleParticipantString[0]);
					DebugLog.log("GoogleGameManager deleteParticipant splitSingleParticipantString[1]: " + splitSingleParticipantString[1]);
					DebugLog.log("GoogleGameManager deleteParticipant splitSingleParticipantString[2]: " + splitSingleParticipantString[2]);
					
					// Entries flagged 0 take their seats offline.
					if(splitSingleParticipantString[2].equals("0")){
						setParticipantOffline(splitSingleParticipantString[1]);
					}
				}				
				
				//prendo i participant presenti nei parametri
				//e verifico con l'array degli slot per capire se qualcuno ha lasciato la partita
				for(int j=0;j<this.participants.length;j++){
					// Seats missing from the string are also taken offline.
					if(this.participants[j] == null || this.participants[j].getDescription() == null || this.participants[j].getDescription().equals(""))continue;										
					
					boolean hasFoundInParametri = false;
					
					for(String token : splitString){						
						String[] splitSingleParticipantString = token.split(Pattern.quote("_"));
						if(splitSingleParticipantString.length < 3)continue;
						
						if(this.participants[j].getDescription().equals(splitSingleParticipantString[1])){
							hasFoundInParametri = true;
							break;
						}
					}
					
					if(!hasFoundInParametri){						
						setParticipantOffline(this.participants[j].getDescription());
					}
				}
				
				// The string is rebuilt from the seats only while the local player is online;
				// otherwise it is copied with just the local entry flagged 0.
				Participant userParticipant = findSlotByTable((byte)2);
				if(userParticipant != null && userParticipant.isReady()){
					String newParticipantsString = "";
					int counterOnline = 0;
					for(int index=0;index<this.participants.length;index++){
						if(this.participants[index] == null || this.participants[index].getDescription() == null || this.participants[index].getDescription().equals("")){
							DebugLog.log("GoogleGameManager deleteParticipant participantMultiplayerArray[index] == null index: " + index);
							continue;
						}
						
						DebugLog.log("GoogleGameManager deleteParticipant participant getDisplayName: " + this.participants[index].getDescription());
						DebugLog.log("GoogleGameManager deleteParticipant participant isOnline: " + this.participants[index].isReady());
						
						// The leaving player's seat is shown as left on the board, unless it is
						// the local seat.
						if(this.participants[index].getDescription().equals(displayNameParticipant)){
							if(getActivity() != null && this.participants[index].getCount() != 2 && this.participants[index].isReady()){
								final Participant leavingParticipant = this.participants[index];
								if(getActivity() != null){
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											getActivity().showParticipantLeft(leavingParticipant.getValue() != null && !leavingParticipant.getValue().trim().equals("") ? leavingParticipant.getValue().trim() : leavingParticipant.getDescription(), leavingParticipant.getCount());
										}
									});
								}
							}
							// The leaver is flagged offline before its entry is written below.
							this.participants[index].setReady(false);
						}
						
						if(!newParticipantsString.equals(""))newParticipantsString = newParticipantsString + "_scala40_";
						// Each seat is written back as value_description_flag from its current
						// state, e.g. Ann online and Bob leaving gives "Ann_Ann
						// R_1_scala40_Bob_Bob K_0".
						newParticipantsString = newParticipantsString + this.participants[index].getValue() + "_" + this.participants[index].getDescription() + "_" + (this.participants[index].isReady() ? 1 : 0);
						
						if(this.participants[index].isReady())counterOnline++;
					}
					
					DebugLog.log("GoogleGameManager deleteParticipant counterOnline: " + counterOnline);
					DebugLog.log("GoogleGameManager deleteParticipant displayNameParticipant: " + displayNameParticipant);
					DebugLog.log("GoogleGameManager deleteParticipant getDisplayNameUserPlayer(): " + getDisplayName());
					
					// The local player leaving, or one or no player left online, cancels the game;
					// devoEffettuareIlNextCard becomes the direct flag.
					if(displayNameParticipant.equals(getDisplayName()) || counterOnline <= 1)cancelGame(devoEffettuareIlNextCard);
					
					DebugLog.log("GoogleGameManager deleteParticipant result: " + newParticipantsString);
					
					// readyToPlay is read again and compared with the smaller online count.
					if(counterOnline > 1 && isGameReady() && isAllParticipantOnlineVersionAppSettings())readReadyToPlayOnce();
					
					// Fewer than two online gives "", which the callers turn into deleting the
					// game.
					return counterOnline > 1 ? newParticipantsString : "";
				}
				
				// Reached when the local player is already offline: the game is cancelled here.
				cancelGame(false);
				
				// il giocatore locale viene lasciato nella lista ma segnato offline
				String newParticipantsString = "";
				for(String token : splitString){
					String[] splitSingleParticipantString = token.split(Pattern.quote("_"));
					if(splitSingleParticipantString.length < 3){
						// An entry with fewer than three fields keeps the whole string unchanged.
						newParticipantsString = participants;
						break;
					}
					
					if(!newParticipantsString.equals(""))newParticipantsString = newParticipantsString + "_scala40_";
					
					// Only the local entry is rewritten, with flag 0.
					if(splitSingleParticipantString[1].equals(userParticipant.getDescription())){
						newParticipantsString = newParticipantsString + userParticipant.getValue() + "_" + userParticipant.getDescription() + "_0";
					}else{
						newParticipantsString = newParticipantsString + token;
					}
				}
				
				DebugLog.log("GoogleGameManager deleteParticipant newParticipants: " + newParticipantsString);
				return newParticipantsString;
			}else{				
				// While invited players remain, the leaver is recorded in invitedPlayerIds, at most
				// once.
				if(displayNamePlayersInvited != null && displayNamePlayersInvited.size() > 0){												
					if(invitedPlayerIds != null)if(!invitedPlayerIds.contains(displayNameParticipant))invitedPlayerIds.add(displayNameParticipant);															
				}
						
				
				// Waiting room with several entries: entries containing the name are dropped and
				// the rest joined again.
				if(participants.indexOf("_scala40_") >= 0){
					List lista = new ArrayList();
					String[] splitString = participants.split("_scala40_");
					String newParticipantsString = "";
					
					for(String token : splitString){										
						// The check is a substring match on the whole entry.
						if(token.contains(displayNameParticipant)){
							continue;
						}else{
							if(!newParticipantsString.equals(""))newParticipantsString = newParticipantsString + "_scala40_";
							
							lista.add(token);					
							
							newParticipantsString = newParticipantsString + token;
						}
					}
					
					// With no invitees, exactly one remaining entry stops the room timeout.
					if(!gameStarted){
						// The room-timeout timer stops when exactly one entry remains and no
						// invited players remain.
						if(displayNamePlayersInvited == null || displayNamePlayersInvited.size() == 0){
							if(lista.size() == 1  && getActivity() != null && getActivity().getApplication() != null)((CustomApplication)getActivity().getApplication()).stopCloseRoomForTimeoutTimer("deleteParticipant");
						}					
					}
					DebugLog.log("GoogleGameManager deleteParticipant lista: " + lista);
					// The view is updated when another player leaves, not when the local player
					// does.
					if(!gameStarted && getActivity() != null && !displayNameParticipant.equals(getDisplayName()))getActivity().updatePlayerList(lista);
					return newParticipantsString;
				}else{
					List lista = new ArrayList();
					// A single entry containing the name empties the room.
					if(participants.contains(displayNameParticipant)){
						if(!gameStarted && getActivity() != null && !displayNameParticipant.equals(getDisplayName()))getActivity().updatePlayerList(lista);
						return "";
					}
					else return participants;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return participants;
	}

	
	/**
	 * Opens or creates the "livelloDiGioco" saved game and, when it holds a number, sets the cloud
	 * points from it; e.g. the bytes of "1250" give 1250. A failure to open shows an error through
	 * the activity.
	 */
	public final void loadLivelloSnapshot() {
		try {				
			if(getActivity() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity()) == null)return;
			
			DebugLog.log("GoogleGameManager loadLivelloSnapshot");
			final SnapshotsClient client = Games.getSnapshotsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity()));
			
			if(client == null)return;			
			
			// The saved game is created if it is missing.
			Task<SnapshotsClient.DataOrConflict<Snapshot>> snapshotTask = client.open(/*Name*/"livelloDiGioco", /*createIfNotFound*/ true, /*conflictPolicy*/ 3);
			snapshotTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					DebugLog.log("GoogleGameManager loadLivelloSnapshot onFailure");
					Log.e("NOTIFICATION TAG", "Error while opening Snapshot.", e);	
					
					if(getActivity() != null)getActivity().showError(true, "GoogleGameManager loadLivelloSnapshot onFailure");
				}
			}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
				@Override
				public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
					try {
						if(task != null && task.getResult() != null) {
							Snapshot snapshot = task.getResult().getData();
							if(snapshot == null)return null;
							return snapshot.getSnapshotContents().readFully();
						}
					}catch(Exception e) {
						Log.e("Scala40", "Exception GoogleGameManager loadLivelloSnapshot then");
						e.printStackTrace();
					}
					return null;
				}
			}).addOnSuccessListener(new OnSuccessListener<byte[]>() {
				@Override
				public void onSuccess(byte[] bytes) {
					DebugLog.log("GoogleGameManager loadSnapshot bytes: " + bytes);
					long valoreLong = 0L;
					// A new or empty saved game leaves the points unchanged.
					if(bytes != null && bytes.length > 0) {
						String stringa = new String(bytes);
						DebugLog.log("GoogleGameManager loadLivelloSnapshot valoreString: *" + stringa + "*");
						if(!stringa.equals("")) {
							try {
								// Text that is not a number is only logged.
								valoreLong = Long.parseLong(stringa);
								LevelManager.getInstance().setPointsFromCloud(valoreLong);
							}catch(Exception e) {
								e.printStackTrace();
							}						
						}
					}
						
					DebugLog.log("GoogleGameManager loadLivelloSnapshot valoreLong: " + valoreLong);					
				}
			});
		}catch(Exception e) {
			Log.e("Scala40", "Exception GoogleGameManager loadLivelloSnapshot");
			e.printStackTrace();
		}		 
	}
	
	/**
	 * Retry helper for the Punti4 table listener (code 12), counting in availableTablesPoints4.
	 */
	public final void abortPunti4Listener() {
		try {
			DebugLog.log("GoogleGameManager abortSs40Punti4TavoloDisponibileListener counterAbortMessageListener: " + availableTablesPoints4);
			DebugLog.log("GoogleGameManager abortSs40Punti4TavoloDisponibileListener removeGameBoolean: " + removeGame);
			
			if(removeGame)return;
			
			availableTablesPoints4++;
			if(availableTablesPoints4 == 10){		
				availableTablesPoints4 = 0;	
			}else {
				if(getActivity() == null)return;
				if(getActivity().getApplication() == null)return;
				((CustomApplication)getActivity().getApplication()).startAbortSs40Punti4TavoloTimer();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes another player, found by table position, from info; countSkipTurn calls it for a
	 * player other than the local one after two skipped turns. The delete timer stops first.
	 */
	public void deleteParticipantInInfo(final int tavolo) {
		try {		
			if(getActivity() != null && getActivity().getApplication() != null)((CustomApplication)getActivity().getApplication()).stopDeleteParticipantInInfoTimer();
			
			DebugLog.log("GoogleGameManager deleteParticipantInInfo idGameMultiplayerString: " + idGameMultiplayer);		
			if(idGameMultiplayer.equals(""))return;			
			// The seat must have a display name, since removeParticipant matches by it.
			final Participant participant = findSlotByTable((byte)tavolo);
			if(participant == null || participant.getDescription() == null || participant.getDescription().equals(""))return;
							
			final String gameId = idGameMultiplayer;
			// The participant string is read once here on the main thread, where removeParticipant
			// and any teardown it starts run. The transaction only stores that result.
			gamesReference.child(gameId).child("info").addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onCancelled(DatabaseError databaseError) {
					checkAbortedGame(idGameMultiplayer, tavolo, 2);
				}

				@Override
				public void onDataChange(DataSnapshot infoSnapshot) {
					try {
						final String participantsString = infoSnapshot != null ? infoSnapshot.getValue(String.class) : null;
						if(participantsString == null) {
							checkAbortedGame(idGameMultiplayer, tavolo, 2);
							return;
						}
						// true is passed as the flag for cancelGame when the removal leaves too
						// few players.
						final String newParticipantsString = removeParticipant(participantsString, participant.getDescription(), true);
						gamesReference.child(gameId).child("info").runTransaction(new Transaction.Handler() {
							@Override
							public Transaction.Result doTransaction(MutableData mutableData) {
								// This handler can run more than once, so it only compares and stores the
								// rewritten string. A null or changed value aborts, and onComplete then sees
								// committed false and schedules retryDeleteInfo.
								try {
									DebugLog.log("GoogleGameManager deleteParticipantInInfo INFO_MULTIPLAYER_DB doTransaction: " + mutableData);
									
									if(mutableData == null || mutableData.getValue(String.class) == null)return Transaction.abort();
									
									if(!participantsString.equals(mutableData.getValue(String.class)))return Transaction.abort();
									
									// When no participant is left, mutableData is not changed, so the commit
									// writes the info value back as it was read; onComplete then removes the
									// game's node and resets local state.
									if(newParticipantsString == null || newParticipantsString.equals("")) {
										// the node is removed in onComplete once this value commits
									}else {
										mutableData.setValue(newParticipantsString);
									}						
									
									return Transaction.success(mutableData);
								}catch(Exception e) {
									e.printStackTrace();
									return Transaction.abort();				
								}
							} 
							
							@Override
							public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
								try {
									DebugLog.log("GoogleGameManager deleteParticipantInInfo INFO_MULTIPLAYER_DB onComplete committed: " + committed);
									if(committed && (newParticipantsString == null || newParticipantsString.equals(""))) {
										// Empty result: the game node goes, and the local game id
										// and started flag with it.
										gamesReference.child(gameId).removeValue();
										idGameMultiplayer = "";
										gameStarted = false;
									}
									if(committed){
										lastActionTime = 0;							
									}else {
										// Any failure, including a value that changed since the
										// read, goes through checkAbortedGame with type 2, which
										// schedules the removal again while the game exists.
										checkAbortedGame(idGameMultiplayer, tavolo, 2);
									}
								}catch(Exception e) {
									e.printStackTrace();
								}
							}
						});
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		}catch(Exception e) {
			Log.e("Scala40", "Exception GoogleGameManager deleteParticipantInInfo");
			e.printStackTrace();
		}	
	}
	
	/**
	 * Loads the "sfidanti" saved game as text, or "" when empty or unreadable, into Preferences.
	 */
	public final void loadSfidantiSnapshot() {
		try {				
			if(getActivity() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity()) == null)return;
			
			final SnapshotsClient client = Games.getSnapshotsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity()));
			
			if(client == null)return;
			
			Task<SnapshotsClient.DataOrConflict<Snapshot>> snapshotTask = client.open(/*Name*/"sfidanti", /*createIfNotFound*/ true, /*conflictPolicy*/ 3);
			snapshotTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					DebugLog.log("GoogleGameManager loadSfidantiSnapshot onFailure");
					Log.e("NOTIFICATION TAG", "Error while opening Snapshot.", e);	
				}
			}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
				@Override
				public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
					if(task != null && task.getResult() != null) {
						Snapshot snapshot = task.getResult().getData();					
						if(snapshot == null)return null;
						
						try {
							return snapshot.getSnapshotContents().readFully();
						}catch (IOException e) {
						    Log.e("NOTIFICATION TAG", "Error while reading Snapshot.", e);
						    DebugLog.log("GoogleGameManager loadSfidantiSnapshot continueWith null");
						    return null;
						}
					}
					return null;
				}
			}).addOnSuccessListener(new OnSuccessListener<byte[]>() {
				@Override
				public void onSuccess(byte[] bytes) {
					try {
						String stringa = "";
						DebugLog.log("GoogleGameManager loadSfidantiSnapshot bytes: " + bytes);
						// Bytes are turned into text with the platform's default charset.
						if(bytes != null && bytes.length > 0)stringa = new String(bytes);
						DebugLog.log("GoogleGameManager loadSfidantiSnapshot sfidantiString: " + stringa);
						
						// An empty string is saved as well, replacing any local value.
						Preferences.getInstance().saveSfidantiFromGoogleGames(CustomApplication.getAppContext(), stringa);
					}catch(Exception e) {
						Log.e("Scala40", "Exception GoogleGameManager loadSfidantiSnapshot addOnSuccessListener");
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e) {
			Log.e("Scala40", "Exception GoogleGameManager loadSfidantiSnapshot");
			e.printStackTrace();
		}		 
	}
	
	/**
	 * Retry helper for the Veloce2 table listener (code 9), counting in availableTablesFlash2.
	 */
	public final void abortVeloce2Listener() {
		try {
			DebugLog.log("GoogleGameManager abortSs40Veloce2TavoloDisponibileListener counterAbortMessageListener: " + availableTablesFlash2);
			DebugLog.log("GoogleGameManager abortSs40Veloce2TavoloDisponibileListener removeGameBoolean: " + removeGame);
			
			if(removeGame)return;
			
			availableTablesFlash2++;
			if(availableTablesFlash2 == 10){		
				availableTablesFlash2 = 0;	
			}else {
				if(getActivity() == null)return;
				if(getActivity().getApplication() == null)return;
				((CustomApplication)getActivity().getApplication()).startAbortSs40Veloce2TavoloTimer();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the bytes to the "livelloDiGioco" saved game with a description and commits it. The
	 * open here uses the default conflict handling, while the loaders pass their own policy.
	 */
	public void executeLivelloGameSaving(final byte[] byteArray, final String description) {
		try {		
			if(getActivity() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity()) == null)return;
			
			final SnapshotsClient gamesClient = Games.getSnapshotsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity()));
			
			if(gamesClient == null)return;		
			
			DebugLog.log("GoogleGameManager executeLivelloGameSaving byteArray: " + byteArray);
			
			// The saved game is created if it is missing.
			Task<SnapshotsClient.DataOrConflict<Snapshot>> snapshotTask = gamesClient.open(/*Name*/"livelloDiGioco", /*createIfNotFound*/ true);
			snapshotTask.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
				@Override
				public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
					try {
						if(task != null && task.getResult() != null) {
							Snapshot snapshot = task.getResult().getData();
							
							DebugLog.log("GoogleGameManager executeLivelloGameSaving snapshot != null: " + (snapshot != null));
							
							if(snapshot != null){												
								snapshot.getSnapshotContents().writeBytes(byteArray);
								
								DebugLog.log("GoogleGameManager executeLivelloGameSaving snapshot writeBytes");
								
								SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription(description).build();
								
								DebugLog.log("GoogleGameManager executeLivelloGameSaving snapshot metadataChange");
								
								// commitAndClose stores the contents and the new description
								// together.
								gamesClient.commitAndClose(snapshot, metadataChange);
								
								DebugLog.log("GoogleGameManager executeLivelloGameSaving snapshot commitAndClose");
							}
						}
					}catch(Exception e) {
						Log.e("Scala40", "Exception GoogleGameManager executeLivelloGameSaving onComplete");
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e) {
			Log.e("Scala40", "Exception GoogleGameManager executeLivelloGameSaving");
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the "statistics" saved game as text and hands it to
	 * StatisticsManager.importStatistics.
	 */
	public final void loadStatisticheSnapshot() {
		try {				
			if(getActivity() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity()) == null)return;
					
			final SnapshotsClient client = Games.getSnapshotsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity()));				
			
			Task<SnapshotsClient.DataOrConflict<Snapshot>> snapshotTask = client.open(/*Name*/"statistics", /*createIfNotFound*/ true, /*conflictPolicy*/ 3);
			snapshotTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					DebugLog.log("GoogleGameManager loadStatisticheSnapshot onFailure");
					Log.e("NOTIFICATION TAG", "Error while opening Snapshot.", e);	
				}
			}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
				@Override
				public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
					if(task != null && task.getResult() != null) {
						Snapshot snapshot = task.getResult().getData();					
						if(snapshot == null)return null;
						
						try {
							return snapshot.getSnapshotContents().readFully();
						}catch (IOException e) {
						    Log.e("NOTIFICATION TAG", "Error while reading Snapshot.", e);
						    DebugLog.log("GoogleGameManager loadStatisticheSnapshot continueWith null");
						    return null;
						}
					}
					return null;
				}
			}).addOnSuccessListener(new OnSuccessListener<byte[]>() {
				@Override
				public void onSuccess(byte[] bytes) {
					try {
						String stringa = "";
						DebugLog.log("GoogleGameManager loadStatisticheSnapshot bytes: " + bytes);
						if(bytes != null && bytes.length > 0)stringa = new String(bytes);
						DebugLog.log("GoogleGameManager loadStatisticheSnapshot statisticheString: " + stringa);
						
						// An empty string is passed on as it is.
						StatisticsManager.getInstance().importStatistics(CustomApplication.getAppContext(), stringa);
					}catch(Exception e) {
						Log.e("Scala40", "Exception GoogleGameManager loadStatisticheSnapshot addOnSuccessListener");
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e) {
			Log.e("Scala40", "Exception GoogleGameManager loadStatisticheSnapshot");
			e.printStackTrace();
		}		 
	}
	
	/**
	 * Retry helper for the Veloce4 table listener (code 10), counting in availableTablesFlash4.
	 */
	public final void abortVeloce4Listener() {
		try {
			DebugLog.log("GoogleGameManager abortSs40Veloce4TavoloDisponibileListener counterAbortMessageListener: " + availableTablesFlash4);
			DebugLog.log("GoogleGameManager abortSs40Veloce4TavoloDisponibileListener removeGameBoolean: " + removeGame);
			
			if(removeGame)return;
			
			availableTablesFlash4++;
			if(availableTablesFlash4 == 10){		
				availableTablesFlash4 = 0;					
			}else {
				if(getActivity() == null)return;
				if(getActivity().getApplication() == null)return;
				((CustomApplication)getActivity().getApplication()).startAbortSs40Veloce4TavoloTimer();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the bytes to the "sfidanti" saved game with a description and commits it; the bytes
	 * must not be null, since they are also logged as text.
	 */
	public void executeSfidantiGameSaving(final byte[] byteArray, final String description) {
		try {		
			if(getActivity() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity()) == null)return;
			
			final SnapshotsClient gamesClient = Games.getSnapshotsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity()));
			
			if(gamesClient == null)return;		
			
			DebugLog.log("GoogleGameManager executeSfidantiGameSaving byteArray: " + byteArray);
			DebugLog.log("GoogleGameManager executeSfidantiGameSaving String: " + new String(byteArray));
			
			// The saved game is created if it is missing.
			Task<SnapshotsClient.DataOrConflict<Snapshot>> snapshotTask = gamesClient.open(/*Name*/"sfidanti", /*createIfNotFound*/ true);
			snapshotTask.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
				@Override
				public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
					try {
						if(task != null && task.getResult() != null) {
							Snapshot snapshot = task.getResult().getData();
							
							if(snapshot == null)return;
							
							DebugLog.log("GoogleGameManager executeSfidantiGameSaving snapshot != null: " + (snapshot != null));
												
							snapshot.getSnapshotContents().writeBytes(byteArray);
							
							DebugLog.log("GoogleGameManager executeSfidantiGameSaving snapshot writeBytes");
							
							SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription(description).build();
							
							DebugLog.log("GoogleGameManager executeSfidantiGameSaving snapshot metadataChange");
							
							gamesClient.commitAndClose(snapshot, metadataChange);
							
							DebugLog.log("GoogleGameManager executeSfidantiGameSaving snapshot commitAndClose");
						}
					}catch(Exception e) {
						Log.e("Scala40", "Exception GoogleGameManager executeSfidantiGameSaving onComplete");
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e) {
			Log.e("Scala40", "Exception GoogleGameManager executeSfidantiGameSaving");
			e.printStackTrace();
		}
	}
	
	

  /**
   * Ricevo comandi da App
   */
  public final void handleRealMessage(String message) {

    // Parses one meld string "cards;idCard;valueJolly;flag" and passes it to calaCarteSulTavolo.
    // Example: "12,13,14;40;5;1" gives cards [12, 13, 14], idCard 40, valueJolly 5 and
    // sceltaPosizioneJolly true. Nothing happens once the match has ended.
    try {
      // FINE_PARTITA marks the end of the match.
      if (StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"))
        return;

      DebugLog.log("GoogleGameManager onRealMessageReceived managerProperty CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE values: " + message);

      // StringTokenizer skips empty fields, so "12;;5" reads 5 as idCard rather than as
      // valueJolly.
      StringTokenizer stringTokenizer = new StringTokenizer(message, ";");
      boolean sceltaPosizioneJolly = false;
      String carteDaCalareStr = "";
      Integer idCard = null;
      int valueJolly = 0;
      int i = 0;
      while (stringTokenizer.hasMoreElements()) {
        String val = (String) stringTokenizer.nextElement();

        DebugLog.log("GoogleGameManager onRealMessageReceived managerProperty CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE token: " + val);

        // Fields after the fourth are ignored.
        switch (i) {
          case 0:
            carteDaCalareStr = val;
            break;
          case 1:
            if (val == null || val.trim().equals(""))
              idCard = null;
            else
              idCard = new Integer(val);
            break;
          case 2:
            valueJolly = Integer.parseInt(val);
            break;
          case 3:
            sceltaPosizioneJolly = val.equals("1");
            break;
          default:
            break;
        }
        i++;
      }

      if (carteDaCalareStr == null || carteDaCalareStr.equals(""))
        return;

      List<Integer> idCardsList = new ArrayList<>();

      // A single id without commas is parsed directly; a non-number throws and drops the message.
      int indexOfPunto = carteDaCalareStr.indexOf(",");
      if (indexOfPunto < 0) {
        idCardsList.add(Integer.parseInt(carteDaCalareStr));
      } else {
        StringTokenizer cardIdTokenizer = new StringTokenizer(carteDaCalareStr, ",");
        while (cardIdTokenizer.hasMoreElements()) {
          String token = (String) cardIdTokenizer.nextElement();
          idCardsList.add(Integer.parseInt(token));
        }
      }

      DebugLog.log("GoogleGameManager CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE idCardsList: " + idCardsList);
      DebugLog.log("GoogleGameManager CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE idCard: " + idCard);
      DebugLog.log("GoogleGameManager CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE valueJolly: " + valueJolly);
      DebugLog.log("GoogleGameManager CARTE_SUL_TAVOLO_DA_CALARE_MESSAGE_TYPE sceltaPosizioneJolly: " + sceltaPosizioneJolly);

      // The parsed values go to the activity, which applies them to the table.
      MainActivity mainActivity = getActivity();
      if (mainActivity != null)
        mainActivity.calaCarteSulTavolo(idCardsList, idCard, valueJolly, sceltaPosizioneJolly);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Watches the whole game node. A null value means the node was deleted: the game is cancelled,
   * directly when it had not started yet, and the game id cleared.
   */
  public final void addGameListener() {

    try {

      // Does nothing until matchGameReference is set. Each call replaces the stored gameListener.
      if (matchGameReference != null) {
        gameListener = new ValueEventListener() {

          @Override
          public void onCancelled(DatabaseError databaseError) {
          }

          @Override
          public void onDataChange(DataSnapshot dataSnapshot) {

            try {

              if (removeGame)
                return;

              if (dataSnapshot != null && dataSnapshot.getValue() == null) {
                DebugLog.log("GoogleGameManager addGameListener dataSnapshot.getValue() == null");

                // A game that had not started yet is cancelled with direct true.
                cancelGame(!gameStarted);
                idGameMultiplayer = "";
                gameStarted = false;
              }

            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        };

        matchGameReference.addValueEventListener(gameListener);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * crea o apre file archivio online
   */
  public void saveStatistics(final byte[] data, final String metadata) {

    // Writes the bytes to the "statistics" saved game with the metadata as its description and
    // commits it. The bytes must not be null, since they are also logged as text.
    try {

      if (getActivity() == null || GoogleSignIn.getLastSignedInAccount(getActivity()) == null)
        return;

      final SnapshotsClient gamesClient = Games.getSnapshotsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity()));
      if (gamesClient == null)
        return;

      DebugLog.log("GoogleGameManager executeStastisticheGameSaving byteArray: " + data);
      DebugLog.log("GoogleGameManager executeStastisticheGameSaving String: " + new String(data));

      // The saved game is created if it is missing.
      gamesClient.open("statistics", true).addOnCompleteListener(new OnCompleteListener() {

        @Override
        public void onComplete(Task task) {

          try {

            if (task == null || task.getResult() == null)
              return;

            Snapshot snapshot = (Snapshot) ((SnapshotsClient.DataOrConflict) task.getResult()).getData();

            DebugLog.log("GoogleGameManager executeStastisticheGameSaving snapshot != null: " + (snapshot != null));

            if (snapshot != null) {

              SnapshotContents snapshotContents = snapshot.getSnapshotContents();
              snapshotContents.writeBytes(data);

              DebugLog.log("GoogleGameManager executeStastisticheGameSaving snapshot writeBytes");

              SnapshotMetadataChange snapshotMetadata = new SnapshotMetadataChange.Builder().setDescription(metadata).build();

              DebugLog.log("GoogleGameManager executeStastisticheGameSaving snapshot metadataChange");

              gamesClient.commitAndClose(snapshot, snapshotMetadata);

              DebugLog.log("GoogleGameManager executeStastisticheGameSaving snapshot commitAndClose onComplete");
            }

          } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager executeStastisticheGameSaving onComplete");
            e.printStackTrace();
          }

        }
      });

    } catch (Exception e) {
      Log.e("Scala40", "Exception GoogleGameManager executeStastisticheGameSaving");
      e.printStackTrace();
    }
  }

  /**
   * Decides how the next smazzata starts once readyToPlay (maxTurn) covers every online seat. When
   * the local player is next on turn after the dealer, the master timer starts; otherwise the
   * activity's new-smazzata timer starts. Example: 3 online with readyToPlay 2 waits; 3 starts.
   * Without an activity able to do either, the player leaves.
   */
  public final void managerNuovaSmazzata(final int maxTurn) {

    if (maxTurn <= 0)
      return;

    try {

      int counterOnline = 0;
      for (int i = 0; i < participants.length; i++) {
        if (participants[i] != null && participants[i].isReady()) // partecipante online
          counterOnline++;
      }

      DebugLog.log("GoogleGameManager managerNuovaSmazzata onDataChange counterOnline: " + counterOnline);

      // Counting down or up, the check is greater than or equal, so a count above the online seats
      // also starts.
      if (maxTurn >= counterOnline) {

        if (!getInstance().isGameReady())
          return;

        // Table position 2 is the local player.
        int nextPlayerOnTurn = StateGameManager.getInstance().getNextPlayerOnTurn(StateGameManager.getInstance().getDealerPlayer(StateGameManager.getInstance().isRematchMultiplayer()));
        boolean giocatoreDiTurnoBool = nextPlayerOnTurn == 2;

        DebugLog.log("GoogleGameManager managerNuovaSmazzata onDataChange isPartitaFinita: " + StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"));
        DebugLog.log("GoogleGameManager managerNuovaSmazzata onDataChange giocatoreDiTurnoBool: " + giocatoreDiTurnoBool);

        // The local player on turn runs the master timer through the application.
        if (giocatoreDiTurnoBool) {
          if (getActivity() != null && getActivity().getApplication() != null) {
            ((CustomApplication) getActivity().getApplication()).startSmazzataForMasterTimer();
            return;
          }
        } else if (getActivity() != null) {
          getActivity().startNuovaSmazzataTimer();
          return;
        }

        // nessuna activity in grado di gestire la nuova smazzata: si abbandona la partita
        DebugLog.log("GoogleGameManager managerNuovaSmazzata onDataChange deleteMe");
        deleteMe(false);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies a Bis entry "playerId_scala40_displayName" to the seat at room index i, storing the id
   * as the participant's name, and saves other players through Preferences.saveParticipant.
   * "none", empty values and indexes outside 0 to 3 are ignored.
   */
  public final void addBisParticipantInfo(String bisInfoParticipantsMultiplayer, int i) {

    if (bisInfoParticipantsMultiplayer == null ||
        bisInfoParticipantsMultiplayer.equals("") ||
        bisInfoParticipantsMultiplayer.equals("none") ||
        i < 0 || i > 3)
      return;

    try {

      // Only the first field, the player id, is used here.
      String[] infoParticipant = bisInfoParticipantsMultiplayer.split("_scala40_");
      if (infoParticipant == null || infoParticipant.length < 1)
        return;

      // The Bis node index is the room index.
      Participant participantMultiplayer = findParticipantByRoomPosition(i);
      DebugLog.log("GoogleGameManager addInfoBisParticipantMultiplayer participantMultiplayer != null? " + (participantMultiplayer != null));
      if (participantMultiplayer != null) {
        DebugLog.log("GoogleGameManager addInfoBisParticipantMultiplayer participantMultiplayer displayName: " + participantMultiplayer.getDescription());
        try {
          participantMultiplayer.setName(infoParticipant[0]);
          DebugLog.log("GoogleGameManager addInfoBisParticipantMultiplayer participantMultiplayer getIdParticipant: " + participantMultiplayer.getName());

        } catch (Exception e) {
          Log.e("Scala40", "Exception GoogleGameManager addInfoBisParticipantMultiplayer error setIdParticipant");
          e.printStackTrace();
        }
        // The local player is not saved.
        if (!participantMultiplayer.getDescription().equals(getDisplayName()))
          Preferences.getInstance().saveParticipant(participantMultiplayer.getName(), participantMultiplayer.getValue(), participantMultiplayer.getDescription());
      }

    } catch (Exception e) {
      Log.e("Scala40", "Exception GoogleGameManager addInfoBisParticipantMultiplayer");
      e.printStackTrace();
    }
  }

  /**
   * Joins the friend game stored by setFriendMatch: resets all state, switches to its variant,
   * points matchGameReference at it and runs the info transaction through loadMatchInfo(false).
   * The stored match is consumed, so a second call does nothing.
   */
  public void findFriendMatchOnline(String sorgente) {

    try {
      DebugLog.log("GoogleGameManager findFriendMatchOnline() sorgente: " + sorgente);
      DebugLog.log("GoogleGameManager findFriendMatchOnline() 1");
      if (nextVariantGame == -1 || mMatchmaker.equals(""))
        return;

      DebugLog.log("GoogleGameManager findFriendMatchOnline() 2");

      // resetAll clears removeGame and the seats before the new game is loaded.
      resetAll();

      if (getActivity() != null)
        getActivity().viewGameOnlineDialog(false, false, "");

      // maxPlayers takes the invitation's variant code.
      maxPlayers = nextVariantGame;
      friendMatchPending = false;
      DebugLog.log("GoogleGameManager findFriendMatchOnline matchmaker: " + mMatchmaker);
      DebugLog.log("GoogleGameManager findFriendMatchOnline nextVariantGame: " + nextVariantGame);

      // The stored key is a child of scala40Games.
      matchGameReference = gamesReference.child(mMatchmaker);
      idGameMultiplayer = mMatchmaker;
      nextVariantGame = -1;
      mMatchmaker = "";

      DebugLog.log("GoogleGameManager findFriendMatchOnline matchGameReference != null: " + (matchGameReference != null));

      loadMatchInfo(false);

      DebugLog.log("GoogleGameManager findFriendMatchOnline variantModeMultiplayerGame: " + maxPlayers);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Dispatches one move "type*value" from another player; e.g. "g*27" calls
   * cartaPresaDalMazzo(27). Types: m (groups split by ":" into handleRealMessage), f (three
   * integers for acquisizioneJolly), d (an id and a list for scartoCartaNelPozzo), h
   * (cartaScartata by the player on turn), g, e (one meld) and c (idCartaRicevuta). Most types
   * reset the sender's skip count.
   */
  public final synchronized void managerProperty(String property, Participant participantMultiplayer) {

    try {
      DebugLog.log("GoogleGameManager managerProperty message: " + property);
      DebugLog.log("GoogleGameManager managerProperty participantMultiplayer != null: " + (participantMultiplayer != null));
      if (property == null || property.trim().equals("") || removeGame)
        return;

      String value = null;

      // Recorded before parsing, so even a malformed message counts as activity.
      lastActionTime = System.currentTimeMillis();

      String info = property.trim();
      DebugLog.info("GoogleGameManager managerProperty info: " + info);
      // The type is everything before the first "*", the value everything after it.
      int q = info.indexOf("*");
      if (q < 0)
        return;
      property = info.substring(0, q);
      value = info.substring(q + 1);

      if (property == null || property.trim().equals(""))
        return;

      property = property.trim();

      DebugLog.log("GoogleGameManager managerProperty property: " + property);
      DebugLog.log("GoogleGameManager managerProperty isPartitaFinita: " + StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"));

      if (value != null)
        value = value.trim();

      // Unknown types fall through the switch and do nothing.
      switch (property) {

        case "m":

          if (StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setRank(0);

          DebugLog.log("GoogleGameManager managerProperty CARTE_DI_APERTURA_DA_CALARE_SUL_TAVOLO_MESSAGE_TYPE values: " + value);
          DebugLog.log("GoogleGameManager managerProperty CARTE_DI_APERTURA_DA_CALARE_SUL_TAVOLO_MESSAGE_TYPE MessageMultiplayerManager.DELIMITATORE_SEPARATORE_GRUPPI: :");

          // Example: "1,2,3;;0;0:4,5,6;;0;0" gives two groups, each sent to handleRealMessage.
          String[] split = value.split(":");

          DebugLog.log("GoogleGameManager managerProperty CARTE_DI_APERTURA_DA_CALARE_SUL_TAVOLO_MESSAGE_TYPE combinazioniDiCarteSplit.length: " + split.length);

          for (String str : split) {

            DebugLog.log("GoogleGameManager managerProperty CARTE_DI_APERTURA_DA_CALARE_SUL_TAVOLO_MESSAGE_TYPE combinazione: " + str);

            handleRealMessage(str);
          }

          break;

        case "f":

          if (StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setRank(0);

          // Example: "3;50;1" gives group 3, value 50 and player 1, and calls
          // acquisizioneJolly(50, 3, 1).
          StringTokenizer stringTokenizer = new StringTokenizer(value, ";");
          int k = 0;
          int idGrupplo = -1, valoreCartaJolly = -1, giocatoreCheLoAcquisisce = -1;
          while (stringTokenizer.hasMoreElements()) {
            String token = (String) stringTokenizer.nextElement();

            DebugLog.log("GoogleGameManager onRealMessageReceived managerProperty ACQUISIZIONE_JOLLY_MESSAGE_TYPE token: " + token);

            switch (k) {
              case 0:
                idGrupplo = Integer.parseInt(token);
                break;
              case 1:
                valoreCartaJolly = Integer.parseInt(token);
                break;
              case 2:
                giocatoreCheLoAcquisisce = Integer.parseInt(token);
                break;
            }
            k++;
          }

          MainActivity mainActivity = getActivity();
          if (mainActivity != null)
            mainActivity.acquisizioneJolly(valoreCartaJolly, idGrupplo, giocatoreCheLoAcquisisce);

          break;

        case "d":

          if (StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setRank(0);

          String[] datiSMSSplit = value.split(";");

          DebugLog.log("GoogleGameManager managerProperty SCARTO_CARTA_NEL_POZZO_MESSAGE_TYPE datiSMSSplit.length: " + datiSMSSplit.length);

          // Fewer than two fields drops the move.
          if (datiSMSSplit.length < 2)
            return;

          DebugLog.log("GoogleGameManager managerProperty SCARTO_CARTA_NEL_POZZO_MESSAGE_TYPE datiSMSSplit[0]: " + datiSMSSplit[0]);
          DebugLog.log("GoogleGameManager managerProperty SCARTO_CARTA_NEL_POZZO_MESSAGE_TYPE datiSMSSplit[1]: " + datiSMSSplit[1]);

          List<Integer> carteScartate = new ArrayList<>();
          // The text "null" stands for no discarded cards; ids that do not parse are skipped.
          if (datiSMSSplit[1] != null && !datiSMSSplit[1].equals("null")) {
            String[] carteScartateSplit = datiSMSSplit[1].split(",");
            for (String carta : carteScartateSplit) {
              try {
                if (carta != null && !carta.equals("")) {
                  int idCarta = Integer.parseInt(carta);
                  carteScartate.add(idCarta);
                }
              } catch (Exception e) {
                Log.e("Scala40", "Exception GoogleGameManager managerProperty SCARTO_CARTA_NEL_POZZO_MESSAGE_TYPE");
              }
            }
          }

          // The first field is the card id passed as the first argument.
          mainActivity = getActivity();
          if (mainActivity != null)
            mainActivity.scartoCartaNelPozzo(Integer.parseInt(datiSMSSplit[0]), carteScartate);

          break;

        case "h":

          if (StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"))
            return;

          mainActivity = getActivity();
          // Only the player whose table position is on turn triggers it.
          if (mainActivity != null && participantMultiplayer.getCount() == StateGameManager.getInstance().getGameState().getIntegerValue("giocatore_di_turno").intValue())
            mainActivity.cartaScartata();

          break;

        case "g":

          if (StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setRank(0);

          mainActivity = getActivity();
          if (mainActivity != null)
            mainActivity.cartaPresaDalMazzo(Integer.parseInt(value));

          break;

        case "e":

          // Unlike the other types, e is handled even after the match end.
          if (participantMultiplayer != null)
            participantMultiplayer.setRank(0);

          handleRealMessage(value);

          break;

        case "c":

          if (StateGameManager.getInstance().getGameState().getBooleanValue("FINE_PARTITA"))
            return;

          if (participantMultiplayer != null)
            participantMultiplayer.setRank(0);

          // The value must be a single integer.
          mainActivity = getActivity();
          if (mainActivity != null)
            mainActivity.idCartaRicevuta(Integer.parseInt(value));

          break;

      }

    } catch (Exception e) {
      Log.e("Scala40", "Exception GoogleGameManager managerProperty");
      e.printStackTrace();
    }
  }

  /**
   * Applies a player entry "userName_displayName_1_52_level" to the seat with that display name:
   * field 0 becomes value, field 3 priority and field 4 sortKey. Entries with fewer than five
   * fields, or "none", are ignored.
   */
  public final void addParticipantInfo(String infoParticipantsMultiplayer) {

    if (infoParticipantsMultiplayer == null ||
        infoParticipantsMultiplayer.equals("") ||
        infoParticipantsMultiplayer.equals("none"))
      return;

    try {

      // Splitting on "_" assumes the names themselves contain none.
      String[] infoParticipant = infoParticipantsMultiplayer.split("_");
      if (infoParticipant == null || infoParticipant.length < 5)
        return;

      // The seat is found by display name, so the node the entry came from does not matter.
      Participant participantMultiplayer = findParticipantByDisplayName(infoParticipant[1]);
      DebugLog.log("GoogleGameManager addInfoParticipantMultiplayer participantMultiplayer != null? " + (participantMultiplayer != null));
      if (participantMultiplayer != null) {
        DebugLog.log("GoogleGameManager addInfoParticipantMultiplayer participantMultiplayer displayName: " + participantMultiplayer.getDescription());
        participantMultiplayer.setValue(infoParticipant[0]);
        participantMultiplayer.setDescription(infoParticipant[1]);

        try {
          // A bad priority is logged and the level below is still read.
          participantMultiplayer.setPriority(Integer.parseInt(infoParticipant[3]));
        } catch (Exception e) {
          Log.e("Scala40", "Exception GoogleGameManager addInfoParticipantMultiplayer error setVersionApp");
          e.printStackTrace();
        }

        try {
          participantMultiplayer.setSortKey(Integer.parseInt(infoParticipant[4]));

          MainActivity mainActivity = getActivity();
          // Other players' seats are redrawn through updatePositionGameTable.
          if (mainActivity != null && participantMultiplayer.getCount() != 2)
            mainActivity.updatePositionGameTable(participantMultiplayer.getCount());

          DebugLog.log("GoogleGameManager addInfoParticipantMultiplayer participantMultiplayer.getPositionGameTable(): " + participantMultiplayer.getCount());
          DebugLog.log("GoogleGameManager addInfoParticipantMultiplayer participantMultiplayer.getLivello(): " + participantMultiplayer.getSortKey());

        } catch (Exception e) {
          Log.e("Scala40", "Exception GoogleGameManager addInfoParticipantMultiplayer error setLivello");
          e.printStackTrace();
        }

      }

    } catch (Exception e) {
      Log.e("Scala40", "Exception GoogleGameManager addInfoParticipantMultiplayer");
      e.printStackTrace();
    }
  }

  /**
   * Stores an accepted invitation and joins it, at once when no game is held, or after
   * checkAbortedGame with type 3 finds the current game gone.
   */
  public void setFriendMatch(final String matchmaker, final int variantModeGame) {

    try {
      DebugLog.log("GoogleGameManager findFriendMatchOnline idGameMultiplayerString: " + idGameMultiplayer);
      DebugLog.log("GoogleGameManager findFriendMatchOnline gameStartBoolean: " + gameStarted);
      DebugLog.log("GoogleGameManager findFriendMatchOnline matchmaker: " + matchmaker);
      DebugLog.log("GoogleGameManager findFriendMatchOnline variantGame: " + variantModeGame);

      mMatchmaker = matchmaker;
      nextVariantGame = variantModeGame;

      // The match is joined at once only when no game id is held and no game has started.
      // Otherwise the pending matchmaker and variant stay stored for a later
      // findFriendMatchOnline.
      if (idGameMultiplayer.equals("") && !gameStarted) {

        findFriendMatchOnline("findFriendMatchOnline a due parametri");

      } else
        checkAbortedGame(idGameMultiplayer, -1, 3);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


    /**
     * Starts play once the seed is known. It draws the card seed from random, marks the local
     * player ready and either hands over to the room-closing path or continues. Called from
     * addTimeListener with isCreator true, where the master seat (room index equal to
     * posizione_master) starts the dealing timer and every other seat starts play through
     * giocaMultiplayer.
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
            // Without a seed the devices could not deal the same cards, so this one leaves.
            if (this.random == null) {
                deleteMe(true);
                return;
            }
            // The same seed gives the same first nextLong on every device, so the card seed
            // matches.
            StateGameManager.getInstance().setMultiplayerSeed("" + this.random.nextLong());
            DebugLog.log("GoogleGameManager managerRcWiatingRoom seed: " + StateGameManager.getInstance().getGameState().getStringValue("seed_carte_multiplayer"));
            DebugLog.log("GoogleGameManager managerRcWiatingRoom meParticipantMultiplayer != null? " + (currentGame != null));
            // The local seat is marked ready before readyToPlay is counted up below.
            if (currentGame == null) {
                currentGame = findSlotByTable((byte) 2);
            }
            if (currentGame != null) {
                currentGame.setReady(true);
            }
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] != null) {
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom index: " + i);
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom display name: " + participants[i].getDescription());
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom position table: " + CardFormatter.playerName((byte) participants[i].getCount()));
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom online: " + participants[i].isReady());
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom seed: " + participants[i].getTag());
                    DebugLog.log("GoogleGameManager managerRcWiatingRoom carte distribuite: " + participants[i].flag);
                }
            }
            // While the close-room timer runs, the activity is told the room is closing and this
            // device is counted ready.
            if (getActivity() != null && getActivity().getApplication() != null && ((CustomApplication) getActivity().getApplication()).hasCloseRoomRunning()) {
                if (getActivity() != null) {
                    getActivity().onRoomClosing();
                }
                addReadyToPlayListener();
                return;
            }
            // The creator writes its entries again and counts itself ready.
            if (isCreator) {
                savePlayerValues();
                addReadyToPlayListener();
                if (displayNamePlayersInvited != null && displayNamePlayersInvited.size() > 0) {
                    for (int i = 0; i < displayNamePlayersInvited.size(); i++) {
                        // Invitees who left are not notified again.
                        if (displayNamePlayersInvited.get(i) != null && (invitedPlayerIds == null || !invitedPlayerIds.contains(displayNamePlayersInvited.get(i)))) {
                            DebugLog.log("GoogleGameManager managerRcWaitingRoom players: " + (String) displayNamePlayersInvited.get(i));
                            // invite only the players that have not joined the room yet
                            boolean found = false;
                            for (int j = 0; !found && j < participants.length; j++) {
                                Participant participant = participants[j];
                                if (participant != null && participant.getDescription().equals(displayNamePlayersInvited.get(i))) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                deleteNotification((String) displayNamePlayersInvited.get(i), idGameMultiplayer, "", getGameVariant());
                            }
                        }
                    }
                }
            }
            DebugLog.log("GoogleGameManager managerRcWiatingRoom GIOCATORE_MAZZIERE: "
                    + CardFormatter.playerName(StateGameManager.getInstance().getGameState().getIntegerValue("giocatore_mazziere").byteValue()));
            // iAmDealer only matters when isCreator is false.
            boolean iAmDealer = StateGameManager.getInstance().getDealerPlayer(isCreator || StateGameManager.getInstance().isRematchMultiplayer()) == 2;
            // Example with isCreator true: room index 0 equal to posizione_master starts the
            // master timer; any other index plays.
            if ((!isCreator || currentGame == null
                    || currentGame.getIndex() != StateGameManager.getInstance().getGameState().getIntegerValue("posizione_master").intValue())
                    && (isCreator || !iAmDealer)) {
                if (getActivity() != null) {
                    DebugLog.log("GoogleGameManager managerRcWaitingRoom play giocaMultiplayer");
                    getActivity().giocaMultiplayer();
                    return;
                }
            } else if (getActivity() != null && getActivity().getApplication() != null) {
                DebugLog.log("GoogleGameManager managerRcWaitingRoom play startSmazzataForMasterMultiplayerCountDownTimer");
                ((CustomApplication) getActivity().getApplication()).startSmazzataForMasterTimer();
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
     * Points matchGameReference at the current game and runs MatchInfoHandler on its info child;
     * idGameMultiplayer must already hold the key.
     */
    public void loadMatchInfo(boolean isHost) {
        try {
            (matchGameReference = gamesReference.child(idGameMultiplayer)).child("info").runTransaction(new MatchInfoHandler(this, isHost));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Random matchmaking on the current variant's node in one transaction. "none" creates a new
     * game and writes counter 1; any other value is counted up, and the node goes back to "none"
     * once the table fills. On commit the info transaction and the variant's participants listener
     * start; a failure counts through logFailure.
     */
    public void findMatchOnline() {
        try {
            (matchmakerRef = getCurrentTableRef()).runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    try {
                        String none = "none";
                        if (getActivity() != null && getActivity().getApplication() != null) {
                            ((CustomApplication) getActivity().getApplication()).stopMatchMakerRunTransactionTimer();
                        }

                        // The listeners of any previous game are detached before a new one is
                        // chosen.
                        if (gameListener != null && matchGameReference != null) {
                            matchGameReference.removeEventListener(gameListener);
                        }

                        if (infoCallback != null && matchGameReference != null
                                && matchGameReference.child("info") != null) {
                            matchGameReference.child("info").removeEventListener(infoCallback);
                        }

                        if (multiplayerValueEventListener != null && matchGameReference != null
                                && matchGameReference.child("readyToPlay") != null) {
                            matchGameReference.child("readyToPlay").removeEventListener(multiplayerValueEventListener);
                        }

                        if (invitedPlayersCallback != null && matchGameReference != null
                                && matchGameReference.child("invitedPlayers") != null) {
                            matchGameReference.child("invitedPlayers").removeEventListener(invitedPlayersCallback);
                        }

                        if (messageListener != null && matchGameReference != null
                                && matchGameReference.child("message") != null) {
                            matchGameReference.child("message").removeEventListener(messageListener);
                        }

                        // The handler can run again when the node changed; a game pushed in an
                        // earlier run (counter 1) is deleted so a retry leaves at most one new
                        // game.
                        if (matchmakerCounter == 1 && matchGameReference != null) {
                            matchGameReference.removeValue();
                        }

                        // These are cleared on every run, so each run starts from no game.
                        idGameMultiplayer = "";
                        matchmakerCounter = 0;
                        matchGameReference = null;
                        gameListener = null;
                        infoCallback = null;
                        multiplayerValueEventListener = null;
                        invitedPlayersCallback = null;
                        messageListener = null;
                        DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction *********************************************************************");
                        DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction mutableData: " + mutableData);
                        DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction idGameMultiplayerString: " + idGameMultiplayer);
                        if (mutableData != null && mutableData.getValue(String.class) != null) {
                            DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction mutableData.getValue(String.class): " + mutableData.getValue(String.class));
                            // "none" means no table is waiting: this device creates one.
                            if (mutableData.getValue(String.class).equals("none")) {
                                // no open game: create a new one and publish it in the matchmaker
                                matchmakerCounter = 1;
                                matchGameReference = gamesReference.push();
                                matchGameReference.child("time").setValue(System.currentTimeMillis());
                                matchGameReference.child("typeMatch")
                                        .setValue(GoogleGameManager.this.getGameVariant() == 9 ? "Veloce a 2"
                                                : GoogleGameManager.this.getGameVariant() == 10 ? "Veloce a 4"
                                                : GoogleGameManager.this.getGameVariant() == 11 ? "Punti a 2" : "Punti a 4");
                                matchGameReference.child("info").setValue("none");
                                matchGameReference.child("readyToPlay").setValue(0);
                                matchGameReference.child("message").setValue("none");
                                idGameMultiplayer = matchGameReference.getKey();
                                // Example value: "1_scala40_K_scala40_Ann R", where K is the
                                // pushed key.
                                mutableData.setValue(matchmakerCounter + "_scala40_" + idGameMultiplayer
                                        + "_scala40_" + GoogleGameManager.this.getDisplayName());
                                DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction idGameMultiplayerString: " + idGameMultiplayer);
                            } else {
                                // matchmaker value: counter_scala40_gameId_scala40_displayName
                                String[] matchMakerSpli = mutableData.getValue(String.class).split("_scala40_");
                                DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction matchMakerSpli.length: " + matchMakerSpli.length);
                                // A value with fewer than three fields is not a matchmaker entry
                                // and aborts.
                                if (matchMakerSpli.length < 3) {
                                    return Transaction.abort();
                                }

                                idGameMultiplayer = matchMakerSpli[1];
                                DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction idGameMultiplayerString: " + idGameMultiplayer);

                                try {
                                    // The joiner adopts the waiting game's key and its counter.
                                    matchmakerCounter = Integer.parseInt(matchMakerSpli[0]);
                                    DebugLog.log("GoogleGameManager findMatchOnline mMatchmaker.runTransaction counter: " + matchmakerCounter);
                                    matchmakerCounter = matchmakerCounter + 1;
                                    // Example with four seats: "2_scala40_K_scala40_Ann" becomes
                                    // "3_scala40_K_scala40_Bob"; the next joiner reaches 4 and
                                    // writes "none". In a two-seat variant the first joiner
                                    // already writes "none".
                                    mutableData.setValue(matchmakerCounter != GoogleGameManager.this.dimensioneGiocatori()
                                            ? matchmakerCounter + "_scala40_" + idGameMultiplayer
                                                    + "_scala40_" + GoogleGameManager.this.getDisplayName()
                                            : none);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    return Transaction.abort();
                                }
                            }

                            return Transaction.success(mutableData);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return Transaction.abort();
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                    try {
                        DebugLog.log("GoogleGameManager findMatchOnline onComplete commit: " + committed);
                        DebugLog.log("GoogleGameManager findMatchOnline onComplete dataSnapshot: " + dataSnapshot);
                        // The counter and game key chosen in the last run are the ones used from
                        // here on.
                        if (committed) {
                            authRetry = 0;
                            GoogleGameManager.this.loadMatchInfo(true);
                            GoogleGameManager.this.startGameByMode();
                        } else {
                            // The failure is counted and the matchmaker timer may retry.
                            logFailure("findMatchOnline");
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
     * Moves the room into play once. Every call stops the two participant timers; the first call
     * also stops the close-room timer, marks the game started, drops the invitation and matchmaker
     * listeners, seats the players and, when this device can play, reads the game time to seed the
     * cards.
     */
    public synchronized void startSeedRoom() {
        try {
            if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).stopCheckParticipantOnlineTimer();
            }

            if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).stopCheckParticipantOnlineRandomMatchTimer();
            }

            // Later calls stop after the two timers.
            if (seedRoomManaged) {
                return;
            }

            DebugLog.log("GoogleGameManager managerSeedRoom");
            seedRoomManaged = true;
            if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).stopCloseRoomForTimeoutTimer("managerRcWaitingRoom");
            }

            if (getActivity() != null) {
                getActivity().dismissProgressPopup();
            }

            // Marking the game started switches updateParticipants to its in-game branch.
            this.gameStarted = true;

            // The invitation count no longer matters once play starts.
            if (invitedPlayersCallback != null) {
                this.invitedPlayersDatabaseValue = -1;
                matchGameReference.child("invitedPlayers").removeEventListener(invitedPlayersCallback);
                invitedPlayersCallback = null;
            }

            // The matchmaker-node listeners are no longer needed.
            removeAllListeners();
            // Player state 0 starts play from a clean state.
            StateGameManager.getInstance().setPlayerGameState(0);

            // abortedFlag set skips seating, which leaves canPlay as it was.
            if (!this.abortedFlag) {
                AdsManager.getInstance().reset();
                assignRoles();
            }

            // The time listener is attached only when assignRoles let this device play.
            if (!canPlay) {
                return;
            }

            addTimeListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listens on messageRef for moves. Each string is passed to handleMessage after the receiver
     * abort timer stops and its counter is reset; a missing value counts a retry. Values are
     * ignored after a cancel or outside multiplayer.
     */
    public final void addMessageListener() {
        try {
            if (messageRef != null && !removeGame) {
                DebugLog.log("GoogleGameManager addMessageListener != null");
                messageListener = new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        abortMessageReceiver();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (getActivity() != null && getActivity().getApplication() != null) {
                                ((CustomApplication) getActivity().getApplication()).stopAbortMessageReceiverListenerTimer();
                            }

                            // The timer is stopped before this check, so even ignored values count
                            // as a reply.
                            if (removeGame || !StateGameManager.getInstance().isMultiplayer()) {
                                DebugLog.log("GoogleGameManager addMessageListener: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addMessageListener RETURN");
                                return;
                            }
                            // A missing message counts as a failed read.
                            if (dataSnapshot == null || dataSnapshot.getValue(String.class) == null) {
                                abortMessageReceiver();
                                return;
                            }
                            DebugLog.log("GoogleGameManager addMessageListener CHECKMESSAGERECEIVER message: " + dataSnapshot.getValue(String.class));
                            // A delivered message clears the failure count.
                            abortMessageReceiverCounter = 0;
                            GoogleGameManager.this.handleMessage(dataSnapshot.getValue(String.class));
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
     * Exchanges the account's server auth code for a Firebase credential. On success it fills the
     * display name if missing, loads the profile, restores a saved invitation on the first
     * sign-in, marks the user online and checks the multiplayer version. Failures retry through
     * handleAuthFailure, which both listeners can call.
     */
    public final void firebaseAuthWithPlayGames(GoogleSignInAccount account) {
        try {
            authRetry = 0;
            // The retry counter is cleared before each exchange.
            final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            firebaseAuth.signInWithCredential(PlayGamesAuthProvider.getCredential(account.getServerAuthCode()))
                    .addOnCompleteListener(getActivity(), new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            try {
                                // A missing task counts as a failure.
                                if (task != null && task.isSuccessful()) {
                                    firebaseUser = firebaseAuth.getCurrentUser();

                                    DebugLog.log("GoogleGameManager firebaseAuthWithPlayGames userFirebase getDisplayName: " + firebaseUser.getDisplayName());
                                    DebugLog.log("GoogleGameManager firebaseAuthWithPlayGames userFirebase getPhotoUrl: " + firebaseUser.getPhotoUrl());
                                    if (firebaseUser != null) {
                                        // The display name is taken from the signed-in user only
                                        // when none is set yet.
                                        if (displayName == null || displayName.equals("")) {
                                            displayName = firebaseUser.getDisplayName();
                                            subscribeToTopic();
                                        }

                                        // The profile fetch fills what the Firebase user does not
                                        // provide.
                                        fetchPlayerInfo("managerCredentialFirebase");
                                        // The saved invitation is restored only after the first
                                        // sign-in of the process.
                                        if (autoSignIn) {
                                            autoSignIn = false;
                                            if (getActivity() != null) {
                                                getActivity().restoreInvitationFromPrefs();
                                            }
                                        }
                                    }

                                    if (SettingsActivity.isNotificationEnabled()) {
                                        GoogleGameManager.this.updateUserOnline("managerCredentialFirebase userFirebase");
                                    }

                                    DebugLog.log("GoogleGameManager firebaseAuthWithPlayGames userFirebase uid: " + firebaseUser.getUid());
                                    // The version check needs the Firebase user that was just set.
                                    GoogleGameManager.this.checkMultiplayerVersionApp();
                                    counterManagerCredentialFirebase = 0;
                                } else {
                                    // Up to ten tries, spaced by the credential timer.
                                    handleAuthFailure();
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
                            handleAuthFailure();
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes a message "room*counter*name*0=type*value" to managerProperty as coming from the seat
     * at that room index; e.g. "1*7*Ann*0=g*27" from room 1 passes "g*27".
     */
    public synchronized void handleMessage(String string) {
        try {
            DebugLog.log("GoogleGameManager messageReceiverManager messageString: " + string);
            if (string == null || string.trim().equals("")) {
                return;
            }
            String message = string.trim();
            // An unreadable room gives -1, which finds no participant, so the message is dropped.
            Participant player = findParticipantByRoomPosition(isNewMessage(message));
            DebugLog.log("GoogleGameManager messageReceiverManager participantMultiplayer != null?: " + (player != null));
            // Messages from seats that are not ready are ignored.
            if (player != null && player.isReady()) {
                if (currentGame == null) {
                    currentGame = findSlotByTable((byte) 2);
                }

                // this device's own moves come back from the message node: a move sent just before
                // the last one is not the participant's label any more, so the sender decides
                if (player == currentGame) {
                    return;
                }
                // skip messages already handled or sent by this device
                if ((lastReceivedMessage == null || !lastReceivedMessage.equals(message))
                        && (currentGame == null || currentGame.getLabel() == null || !message.equals(currentGame.getLabel()))) {
                    lastReceivedMessage = message;
                    DebugLog.log("GoogleGameManager messageReceiverManager GIOCATORE_DI_TURNO: " + StateGameManager.getInstance().getGameState().getIntegerValue("giocatore_di_turno"));
                    DebugLog.log("GoogleGameManager messageReceiverManager participantMultiplayer.getPositionGameTable(): " + player.getCount());
                    // The move starts after the first "="; a message without one is dropped after
                    // being recorded as seen.
                    int count = message.indexOf("=");
                    if (count >= 0) {
                        managerProperty(message.substring(count + 1), player);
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

    /**
     * Creates the seat at room index position from "userName_displayName_flag". The local display
     * name gets table position 2 and becomes currentGame; other seats start at -1 until
     * assignRoles.
     */
    public final void addParticipant(int position, String data) {
        try {
            DebugLog.log("GoogleGameManager addParticipantMultiplayer participantMultiplayerArray != null: " + (participants != null));
            DebugLog.log("GoogleGameManager addParticipantMultiplayer participantMultiplayerArray.length: " + participants.length);
            DebugLog.log("GoogleGameManager addParticipantMultiplayer index: " + position);
            DebugLog.log("GoogleGameManager addParticipantMultiplayer token: " + data);
            // Positions outside 0 to 3 and empty entries are ignored.
            if (position >= 0 && position <= 3 && data != null && !data.equals("")) {
                String[] parts = data.split("_");
                DebugLog.log("GoogleGameManager addParticipantMultiplayer participantSplit.length: " + parts.length);
                if (parts.length >= 3) {
                    // Flag "1" makes the seat ready; the constructor formats the first field
                    // through setValue.
                    participants[position] = new Participant(position, -1, parts[2].equals("1"), parts[0], parts[1]);
                    // The local seat is the one carrying this device's display name.
                    if (parts[1].equals(getDisplayName())) {
                        currentGame = participants[position];
                        currentGame.setCount(2);
                    }
                }

                DebugLog.log("GoogleGameManager addParticipantMultiplayer getDisplayName: " + participants[position].getDescription());
                DebugLog.log("GoogleGameManager addParticipantMultiplayer getVersionApp: " + participants[position].getPriority());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void subscribeToTopic() {
        try {
            // Subscribes only while canPlay is false and displayName is not blank; " Ann " gives
            // the topic "scala40Ann".
            if (!canPlay && displayName != null && !displayName.trim().equals("")) {
                FirebaseMessaging.getInstance()
                        .subscribeToTopic("scala40" + displayName.trim())
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                connected = task.isSuccessful();
                                DebugLog.log("GoogleGameManager FirebaseMessaging subscribeToTopic isSuccessful? " + connected);
                            }
                        });
            }
        } catch (Exception ex) {
            Log.e("Scala40", "Exception GoogleGameManager firebaseMessaggingSubscribeToTopic message: " + ex.getStackTrace());
            ex.printStackTrace();
        }
    }

    /**
     * Handles only request code 9001 from startSignIn. A failed result is only logged and any
     * pending action stays.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 9001) {
            try {
                GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                if (signInResult != null && signInResult.isSuccess()) {
                    // Signing in again turns the silent sign-in at the start back on (signOutUser
                    // turns it off).
                    Preferences.getInstance().setAutoSignIn(true);
                    // handleConnected starts Firebase authentication with the new account.
                    this.handleConnected(signInResult.getSignInAccount());
                } else {
                    DebugLog.log("GoogleGameManager onActivityResult RC_SIGN_IN not success");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Attaches the participants listener of the current variant: 9, 10, 11 or 12. Other values
     * attach none.
     */
    public void startGameByMode() {
        try {
            switch (getGameVariant()) {
                case 9:
                    addSs40Veloce2ParticipantsListener();
                    break;
                case 10:
                    addSs40Veloce4ParticipantsListener();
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
     * Picks the activity to use, in this order: the stored activity when its notificationFilter()
     * is false; CustomApplication's current main activity when its notificationFilter() is true;
     * the stored activity; the current main activity; otherwise null.
     */
    public final MainActivity getActivity() {
        // The stored activity is preferred while its filter is false.
        if ((activity != null) && !activity.notificationFilter()) {
            return this.activity;
        }
        // The current activity is taken here only when its filter is true.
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


    /**
     * One seat, as an inner class so that setValue can call the manager's formatPlayerName. index
     * is the room position, count the table position (2 for the local player), description the
     * display name and value the formatted user name. rank counts skipped turns, score the local
     * skip counter, priority and sortKey come from the player entry, name from the Bis entry, and
     * label holds the last message sent.
     */
    public class Participant {

        /**
         * Room position 0 to 3, the order in the info string.
         */
        public int index;
        /**
         * Table position; 2 is the local player, -1 until assignRoles sets it.
         */
        public int count;
        /**
         * Consecutive skipped turns, reset by managerProperty when the player moves.
         */
        public int rank;
        public boolean ready;
        public boolean flag;
        public String description;
        public String name;
        /**
         * Skip counter of the local seat, starting at -1.
         */
        public int score;
        public Uri imageUri;
        /**
         * Level read from field 4 of the player entry, -1 until then.
         */
        public int sortKey = -1;
        public String value;
        public String tag;
        /**
         * Last message this device sent, compared in handleMessage.
         */
        public String label;
        public boolean active;

        public boolean pending;
        /**
         * Field 3 of the player entry; -1 means not yet received.
         */
        public int priority = -1;


        /**
         * Rank starts at 0; score, priority and sortKey start at -1; tag is null and label empty.
         */
        public Participant(int index, int count, boolean ready, String value, String description) {
            setIndex(index);
            setCount(count);
            setReady(ready);
            setValue(value);
            setDescription(description);
            setRank(0);
            setFlag(false);
            tag = null;

            // A new seat has no skips counted.
            score = -1;
            label = "";

            active = false;
            pending = false;
            priority = -1;
            sortKey = -1;
        }

        public void setLabel(String label) {
            this.label = label;
        }


        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getRank() {return rank;}

        public String getDescription() {return description;}

        public String getName() {return name;}

        public int getScore() {return score;}

        public Uri getImageUri() {return imageUri;}

        public int getSortKey() {return sortKey;}

        public String getValue() {return value;}

        public int getCount() {
            return count;
        }

        public int getIndex() {return index;}

        public String getTag() {return tag;}

        public String getLabel() {return label;}

        public int getPriority() {return priority;}

        public boolean isActive() {return active;}

        public boolean isReady() {
            return ready;
        }

        public void setActive(boolean active) {this.active = active;}

        public void setRank(int rank) {this.rank = rank;}

        public void setDescription(String description) {this.description = description;}

        public void setName(String name) {this.name = name;}

        public void setScore(int score) {this.score = score;}

        public void setSortKey(int sortKey) {this.sortKey = sortKey;}

        public void setValue(String value) {
            // Values pass through formatPlayerName, so only the first word, capitalised and at
            // most 15 characters, is kept.
            this.value = formatPlayerName(value);
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTag(String tag) {this.tag = tag;}
    }

    /**
     * Runs after either sign-in path: stores the account, starts Firebase authentication, loads
     * the statistics and sfidanti saved games when they are not present locally, and refreshes the
     * profile.
     */
    public final void handleConnected(GoogleSignInAccount googleSignInAccount) {


        try {
            DebugLog.log("GoogleGameManager onConnected(): googleSignInAccount == null? " + (googleSignInAccount == null));

            // A null account means no sign-in and nothing changes.
            if (googleSignInAccount == null) {
                return;
            }

            DebugLog.log("GoogleGameManager onConnected(): connected to Google APIs mSignedInAccount != googleSignInAccount : " + (account != googleSignInAccount));
            account = googleSignInAccount;
            // Firebase authentication runs asynchronously alongside the steps below.
            firebaseAuthWithPlayGames(googleSignInAccount);

            try {
                // Statistics are loaded when StatisticsManager is not enabled.
                if (!StatisticsManager.getInstance().isEnabled()) {
                    loadStatisticheSnapshot();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The sfidanti data is loaded when Preferences says the user is not logged in.
                if (!Preferences.getInstance().isUserLoggedIn()) {
                    loadSfidantiSnapshot();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The current player lookup also resets both credential counters.
            Games.getPlayersClient(getActivity(), googleSignInAccount).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {
                public void handlePlayer(Player player) {
                    try {
                        fetchPlayerInfo("onConnected");
                        counterManagerCredentialFirebase = 0;
                        authRetry = 0;
                        DebugLog.log("GoogleGameManager onConnected displayName " + player.getDisplayName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    handlePlayer((Player) o);
                }
            }).addOnFailureListener(createFailureListener("There was a problem getting the player id!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Watches player1Bis to player4Bis and passes each string to addBisParticipantInfo with room
     * index 0 to 3. Values are ignored after a cancel or outside multiplayer.
     */
    public final void addPlayersBisListeners() {
        try {
            DebugLog.log("GoogleGameManager addPlayersBisListener *Players* removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager addPlayersBisListener *Players* matchGameReference == null: " + (matchGameReference == null));

            if (!removeGame && matchGameReference != null) {
                DebugLog.log("GoogleGameManager addPlayersBisListener *Players* creazione");
                // Listener for room 0; the three below differ only in node and index.
                player1BisListener = new ValueEventListener() {
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (!removeGame && StateGameManager.getInstance().isMultiplayer()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.getValue(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersBisListener player1 value: " + dataSnapshot.getValue(String.class));
                                    // The node index is the room index the Bis entry belongs to.
                                    addBisParticipantInfo(dataSnapshot.getValue(String.class), 0);
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersBisListener player1: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addPlayersBisListener player1 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchGameReference.child("player1Bis").addValueEventListener(player1BisListener);
                player2BisListener = new ValueEventListener() {
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (!removeGame && StateGameManager.getInstance().isMultiplayer()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.getValue(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersBisListener player2 value: " + dataSnapshot.getValue(String.class));
                                    addBisParticipantInfo(dataSnapshot.getValue(String.class), 1);
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersBisListener player2: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addPlayersBisListener player2 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchGameReference.child("player2Bis").addValueEventListener(player2BisListener);
                player3BisListener = new ValueEventListener() {
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (!removeGame && StateGameManager.getInstance().isMultiplayer()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.getValue(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersBisListener player3 value: " + dataSnapshot.getValue(String.class));
                                    addBisParticipantInfo(dataSnapshot.getValue(String.class), 2);
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersBisListener player3: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addPlayersBisListener player3 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchGameReference.child("player3Bis").addValueEventListener(player3BisListener);
                player4BisListener = new ValueEventListener() {
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (!removeGame && StateGameManager.getInstance().isMultiplayer()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.getValue(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersBisListener player4 value: " + dataSnapshot.getValue(String.class));
                                    addBisParticipantInfo(dataSnapshot.getValue(String.class), 3);
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersBisListener player4: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addPlayersBisListener player4 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchGameReference.child("player4Bis").addValueEventListener(player4BisListener);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads up to 20 friends and hands them to the current main activity. When friends access
     * needs the user's consent, the activity is told so and, with openFriendsUI, the consent
     * screen opens with request code 10001.
     */
    public void loadAllFriends(boolean openFriendsUI) {
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
        DebugLog.log("GoogleGameManager getAllFriends googleSignInAccount != null: " + (signedInAccount != null));

        if (signedInAccount != null) {

            // false asks for the cached list where available.
            Games.getPlayersClient(getActivity(), signedInAccount).loadFriends(20, false).addOnSuccessListener(new OnSuccessListener() {
                public void handleFriends(AnnotatedData data) {
                    DebugLog.log("GoogleGameManager getAllFriends addOnSuccessListener data != null: " + (data != null));

                    if (data == null) {
                        return;
                    }

                    if (CustomApplication.getCurrentMainActivity() != null)
                        CustomApplication.getCurrentMainActivity().updateFriends((PlayerBuffer) data.get(), true, false);
                }

                @Override
                public void onSuccess(Object result) {
                    handleFriends((AnnotatedData) result);
                }
            }).addOnFailureListener(new OnFailureListener() {
                public void onFailure(Exception exception) {
                    DebugLog.log("GoogleGameManager getAllFriends addOnFailureListener: " + exception.getMessage());

                    // This exception carries the consent screen to show.
                    if (exception instanceof FriendsResolutionRequiredException) {
                        if (CustomApplication.getCurrentMainActivity() != null)
                            CustomApplication.getCurrentMainActivity().updateFriends(null, false, true);

                        // The consent screen opens only when the caller asked for it.
                        if (openFriendsUI) {
                            try {
                                PendingIntent intent = ((FriendsResolutionRequiredException) exception).getResolution();
                                CustomApplication.getCurrentMainActivity().startIntentSenderForResult(intent.getIntentSender(), 10001, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (CustomApplication.getCurrentMainActivity() != null)
                            CustomApplication.getCurrentMainActivity().updateFriends(null, false, false);
                    }
                }
            });
        }
    }

    public void onDisconnected() {
        try {
            DebugLog.log("GoogleGameManager onDisconnected()");
            Log.d("Scala40", "GoogleGameManager onDisconnected()");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Watches player1 to player4 and feeds each value to addParticipantInfo, which finds the seat
     * by display name, so the node index does not matter; then it adds the Bis listeners.
     */
    public final void addPlayersListeners() {
        try {
            DebugLog.log("GoogleGameManager addPlayersListener *Players* removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager addPlayersListener *Players* matchGameReference == null: " + (matchGameReference == null));

            if (!removeGame && matchGameReference != null) {
                DebugLog.log("GoogleGameManager addPlayersListener *Players* creazione");
                player1Listener = new ValueEventListener() {
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (!removeGame && StateGameManager.getInstance().isMultiplayer()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.getValue(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersListener player1 value: " + dataSnapshot.getValue(String.class));
                                    // Every player node uses the same handler.
                                    addParticipantInfo(dataSnapshot.getValue(String.class));
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersListener player1: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addPlayersListener player1 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchGameReference.child("player1").addValueEventListener(player1Listener);
                player2Listener = new ValueEventListener() {
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (!removeGame && StateGameManager.getInstance().isMultiplayer()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.getValue(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersListener player2 value: " + dataSnapshot.getValue(String.class));
                                    addParticipantInfo(dataSnapshot.getValue(String.class));
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersListener player2: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addPlayersListener player2 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchGameReference.child("player2").addValueEventListener(player2Listener);
                player3Listener = new ValueEventListener() {
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (!removeGame && StateGameManager.getInstance().isMultiplayer()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.getValue(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersListener player3 value: " + dataSnapshot.getValue(String.class));
                                    addParticipantInfo(dataSnapshot.getValue(String.class));
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersListener player3: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addPlayersListener player3 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchGameReference.child("player3").addValueEventListener(player3Listener);
                player4Listener = new ValueEventListener() {
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (!removeGame && StateGameManager.getInstance().isMultiplayer()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.getValue(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersListener player4 value: " + dataSnapshot.getValue(String.class));
                                    addParticipantInfo(dataSnapshot.getValue(String.class));
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersListener player4: " + StateGameManager.getInstance().isMultiplayer());
                                DebugLog.log("GoogleGameManager addPlayersListener player4 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchGameReference.child("player4").addValueEventListener(player4Listener);
                // The Bis listeners are added only on this path, after the main ones.
                addPlayersBisListeners();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of seats marked ready.
     */
    public int countReadySlots() {
        int count = 0;
        try {
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] != null) {
                    if (participants[i].isReady()) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void clearState() {

    }

    /**
     * A missing counter aborts the transaction; when the node is still missing afterwards,
     * abortReadyToPlay counts a retry. Two devices counting up from 0 at the same moment both end
     * up counted, because the transaction runs again for the later one and gives 2.
     */
    public void addReadyToPlayListener() {
        try {
            if (matchGameReference == null) {
                return;
            }

            // increments the shared ready counter in a transaction
            matchGameReference.child("readyToPlay").runTransaction(new Transaction.Handler() {
                public Transaction.Result doTransaction(MutableData mutableData) {
                    try {
                        if (getActivity() != null && getActivity().getApplication() != null) {
                            CustomApplication application = (CustomApplication) getActivity().getApplication();
                            CustomApplication.stopAbortReadyToPlayTimer();
                        }

                        // A counter that is missing or not an integer aborts.
                        if (mutableData != null && mutableData.getValue(Integer.class) != null) {
                            mutableData.setValue(Integer.valueOf(mutableData.getValue(Integer.class).intValue() + 1));
                            return Transaction.success(mutableData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Transaction.abort();
                }

                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                    try {
                        DebugLog.log("GoogleGameManager addReadyToPlay onComplete commit: " + committed);
                        DebugLog.log("GoogleGameManager addReadyToPlay onComplete dataSnapshot: " + dataSnapshot);

                        // A commit clears the retry count.
                        if (committed) {
                            counterAbortAddReadyToPlay = 0;
                        } else if (dataSnapshot == null || dataSnapshot.getValue(Integer.class) == null) {
                            // A failed commit with a value present is not retried.
                            abortReadyToPlay();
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

    /**
     * Returns the cached display name; when it is blank it is filled from the Firebase user and an
     * asynchronous profile fetch starts, so the result can still be blank.
     */
    public String getDisplayName() {
        try {
            if (displayName == null || displayName.trim().equals("")) {
                // The Firebase user's name is used as the quicker source.
                if (firebaseUser != null && firebaseUser.getDisplayName() != null && !firebaseUser.getDisplayName().equals("")) {
                    displayName = firebaseUser.getDisplayName();
                }

                // The fetch starts whenever the name was blank on entry.
                fetchPlayerInfo("getDisplayNameUserPlayer");
            }

            return displayName;
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager getDispalyNameUserPlayer");
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Suggests players to invite: users marked online in the last 300000 ms (five minutes),
     * ordered by time and limited to the seat count. Names already selected are skipped and the
     * list stops at seats minus one, e.g. three for a four-seat game. The listener removes itself
     * after its first answer.
     */
    public void queryOnlineInvitedUsers(List selectedUsers) {
        try {
            DebugLog.log("GoogleGameManager queryUserOnlineInvited utentiSelezionatiList: " + selectedUsers);
            DebugLog.log("GoogleGameManager queryUserOnlineInvited getNumberPlayersVariantModeMultiplayerGame: " + dimensioneGiocatori());

            // startAt on time keeps the entries written within the window, and limitToFirst takes
            // the oldest of them.
            final Query query = usersOnlineRef.orderByChild("time").startAt(System.currentTimeMillis() - 300000L).limitToFirst(dimensioneGiocatori());

            query.addValueEventListener(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList values = new ArrayList<>();

                    DebugLog.log("GoogleGameManager queryUserOnlineInvited dataSnapshot.getChildrenCount(): " + dataSnapshot.getChildrenCount());

                    for (DataSnapshot snapshot : (Iterable<DataSnapshot>) dataSnapshot.getChildren()) {

                        DebugLog.log("GoogleGameManager queryUserOnlineInvited key: " + snapshot.getKey());

                        // The local player is not filtered out here.
                        if (selectedUsers == null || !selectedUsers.contains(snapshot.getKey())) {
                            values.add(snapshot.getKey());

                            // Seats minus one leaves room for the local player.
                            if (values.size() == GoogleGameManager.this.dimensioneGiocatori() - 1) {
                                break;
                            }
                        }
                    }

                    CustomApplication.getCurrentMainActivity().updateInvitedPlayers(values);
                    // Removing the listener makes this a single read.
                    query.removeEventListener(this);
                }

                public void onCancelled(DatabaseError databaseError) {
                    DebugLog.log("GoogleGameManager queryUserOnlineInvited onCancelled: " + databaseError.getMessage());
                    CustomApplication.getCurrentMainActivity().updateInvitedPlayers(null);
                    query.removeEventListener(this);
                }
            });
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager queryUserOnlineInvited");
            e.printStackTrace();
        }
    }

    /**
     * Punti2 participants listener for variant 11: "none" starts the random-match participant
     * check timer, and a cancelled read is only logged.
     */
    public final void addParticipantsListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Punti2ParticipantsListener removeGameBoolean: " + removeGame);

                if (ss40Punti2Ref != null) {
                    DebugLog.log("GoogleGameManager addSs40Punti2ParticipantsListener != null");

                    punti2ParticipantsListener = new ValueEventListener() {
                        public void onCancelled(DatabaseError databaseError) {
                            DebugLog.log("GoogleGameManager addSs40Punti2ParticipantsListener onCancelled databaseError: " + databaseError);
                        }

                        public void onDataChange(DataSnapshot dataSnapshot) {
                            DebugLog.log("GoogleGameManager addSs40Punti2ParticipantsListener onDataChange dataSnapshot: " + dataSnapshot);

                            if (dataSnapshot != null && dataSnapshot.getValue(String.class) != null && dataSnapshot.getValue(String.class).equals("none") && getActivity() != null && getActivity().getApplication() != null) {
                                CustomApplication application = (CustomApplication) getActivity().getApplication();
                                application.startCheckParticipantOnlineRandomMatchTimer();
                            }
                        }
                    };
                    ss40Punti2Ref.addValueEventListener(punti2ParticipantsListener);
                }
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCurrentPlayerId() {
        return currentPlayerId;
    }

    /**
     * Reads the game's creation time once and seeds random from it, then runs manageWaitingRoom as
     * creator. A missing value or a cancelled read counts a retry in abortReadTimeRoom.
     * matchGameReference must be set.
     */
    public void addTimeListener() {
        try {
            if (getActivity() != null && getActivity().getApplication() != null) {
                CustomApplication application = (CustomApplication) getActivity().getApplication();
                application.stopAbortReadTimeRoomTimer();
            }

            // The time written when the game was created is the same on every device.
            matchGameReference.child("time").addListenerForSingleValueEvent(new ValueEventListener() {
                public void onCancelled(DatabaseError databaseError) {
                    abortReadTimeRoom();
                }

                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot != null && dataSnapshot.getValue(Long.class) != null) {
                            abortReadTimeRoomCounter = 0;
                            // the match time seeds the random generator shared by all players
                            random = new Random(dataSnapshot.getValue(Long.class).longValue());

                            if (random != null) {
                                // The seeded generator is handed to manageWaitingRoom.
                                manageWaitingRoom(false, true);
                                return;
                            }

                            deleteMe(true);
                            return;
                        }

                        // No time value yet: the read is retried.
                        abortReadTimeRoom();
                        return;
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
     * Example: "P_scala40_Ann R" for player id P and display name Ann R.
     */
    public String getPlayerBisValue() {
        return getCurrentPlayerId() + "_scala40_" + getDisplayName();
    }

    /**
     * Signed in means a last signed-in Google account exists; token expiry is not checked.
     */
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(CustomApplication.getAppContext()) != null;
    }

    /**
     * True once manageWaitingRoom has run.
     */
    public boolean isGameReady() {
        return waitingRoomManaged;
    }

    /**
     * True when a seat at that table position exists and is ready.
     */
    public boolean isPlayerActiveAt(byte tablePosition) {
        Participant participant = findSlotByTable(tablePosition);
        return participant != null && participant.isReady();
    }

    /**
     * Sender's room position: field 0 of the header "room*counter*name*0=...".
     */
    public int isNewMessage(String message) {
        try {
            return Integer.parseInt(message.substring(0, message.indexOf("*")).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    // Abbandona la partita in corso
    public void deleteMe(boolean direct) {
        // The order matters: cancelGame sets removeGame and counts activePlayers, which
        // deleteMeInInfo then reads to choose its branch.
        DebugLog.log("GoogleGameManager deleteMe direct: " + direct);
        cancelGame(direct);
        deleteMeInInfo(direct);
    }

    /**
     * Detaches only the matchmaker-node listeners; cancelGame removes the game-node listeners.
     */
    public void removeAllListeners() {
        removeTableAvailableListeners();
        removeParticipantsListeners();
    }

    /**
     * Retry helper for the message listener: failures 1 to 9 each start the receiver timer, and
     * the tenth sets the count back to 0 and stops. Nothing is retried after a cancel.
     */
    public final void abortMessageReceiver() {
        try {
            DebugLog.log("GoogleGameManager abortMessageReceiver counter: " + abortMessageReceiverCounter);
            if (removeGame) {
                return;
            }
            // The increment happens before the comparison, so the tenth failure is the first to
            // reach 10.
            if (++abortMessageReceiverCounter == 10) {
                abortMessageReceiverCounter = 0;
            } else if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).startAbortMessageReceiverListenerTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry helper for the matchmaker transaction: it restarts the matchmaker timer until the
     * tenth failure. The source is only logged.
     */
    public final void logFailure(String source) {
        try {
            DebugLog.log("GoogleGameManager " + source + " abortMatchMakerRunTransaction counter: " + abortMatchMakerCounter);
            if (removeGame) {
                return;
            }
            if (++abortMatchMakerCounter == 10) {
                abortMatchMakerCounter = 0;
            } else if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).startMatchMakerRunTransactionTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry helper for Firebase credential sign-in: it restarts the credential timer until the
     * tenth failure.
     */
    public final void handleAuthFailure() {
        try {
            DebugLog.log("GoogleGameManager managerCredentialFirebase counter: " + counterManagerCredentialFirebase);
            if (++counterManagerCredentialFirebase == 10) {
                counterManagerCredentialFirebase = 0;
            } else if (getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).startManagerCredentialFirebaseTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Il gioco esiste ancora: si ripete l'operazione fallita (1 deleteMeInInfo, 2 deleteParticipantInInfo, 4 declineInvitePlayer)
    public final void retryAbortCheck(int position, int abortType) {
        try {
            if (abortType == 1) {
                abortDeleteMeInInfo(false);
            } else if (abortType == 2 && getActivity() != null && getActivity().getApplication() != null) {
                ((CustomApplication) getActivity().getApplication()).startDeleteParticipantInInfoTimer(position);
            } else if (abortType == 4) {
                abortDeclineInvitePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the score to the leaderboard whose id is the string resource leaderboardId; the
     * result is not checked.
     */
    public final void applyBonus(int leaderboardId, long score) {
        try {
            DebugLog.log("GoogleGameManager submitScore score: " + score);
            // The last signed-in account for the current activity is used.
            Games.getLeaderboardsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity())).submitScore(getActivity().getString(leaderboardId), score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the stored CONT_PUNTI_CLASSIFICA when it is above zero; clearPreferences zeroes it.
     */
    public final void updateLeaderboard() {
        try {
            // The stored int is widened to long for submitScore.
            long score = PreferenceManager.getDefaultSharedPreferences(CustomApplication.getAppContext()).getInt("CONT_PUNTI_CLASSIFICA", 0);
            if (score > 0) {
                applyBonus(R.string.leaderboard, score);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Libera il matchmaker se contiene ancora questa partita
    public void deleteMMatchMaker() {
        // Resets the matchmaker node to "none" when it still names the current game, so no one
        // else joins a game that is gone. Without a matchmaker reference there is nothing to free.
        try {
            if (matchmakerRef == null) {
                return;
            }
            // the game of the call: a leave clears the field before the transaction runs
            final String idGameMultiplayer = this.idGameMultiplayer;
            matchmakerRef.runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    // The captured id is empty when no game is held, and then nothing is written.
                    if (mutableData != null && mutableData.getValue(String.class) != null && !idGameMultiplayer.equals("")
                            && mutableData.getValue(String.class).contains(idGameMultiplayer)) {
                        mutableData.setValue("none");
                        return Transaction.success(mutableData);
                    }
                    return Transaction.abort();
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                    DebugLog.log("GoogleGameManager deleteMMatchMaker onComplete commit: " + committed);
                    // A failed commit with a value present means the node names another game, so
                    // there is nothing to free; only a missing value retries.
                    if (committed || (dataSnapshot != null && dataSnapshot.getValue(String.class) != null)) {
                        counterAbortDeleteMatchMaker = 0;
                    } else {
                        abortDeleteMatchMaker();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
