package unnamed;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseUser;

import it.dt.scala40.model.LevelManager;
import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * Singleton that owns the Realtime Database references, the value listeners registered on them and
 * the multiplayer session state. The fields are public and are read and written directly from
 * outside the class.
 */
public class GoogleGameManager {
    // ======================================================================================
    // ===== VARIABILI =====
    // ======================================================================================
    public static GoogleGameManager instance;

    // --- Stato componenti/attività ---
    public MainActivity activity;

    // --- Firebase ---
    public DatabaseReference matchRef2;
    public DatabaseReference gameRef;
    public DatabaseReference messageRef;
    public FirebaseDatabaseHelper database;
    public DatabaseReference getScala40Veloce2MatchRef;
    public DatabaseReference getGameState;
    public DatabaseReference scala40Punti2MatchRef;
    public DatabaseReference scala40Punti4MatchRef;
    public DatabaseReference chatRef;
    public DatabaseReference inviteRef;
    public DatabaseReference participantsRef;
    public DatabaseReference setGameIdentifier;
    public DatabaseReference gamesReference;
    public DatabaseReference gameDataRef;
    public DatabaseReference matchRef;
    public DatabaseReference appVersionRef;
    public DatabaseReference gameReference;

    // --- Listener valori ---
    public DataListener gameListener;
    public DataListener turnListener;
    public DataListener infoCallback;
    public DataListener multiplayerListener;
    public DataListener invitedPlayersCallback;
    public DataListener matchValueListener;
    public DataListener timeListener;
    public DataListener chatRoomPlayerListener;
    public DataListener playerListener;
    public DataListener currentPlayerListener;
    public DataListener chatRoomListener;
    public DataListener gameStateListener;
    public DataListener roomListener;
    public DataListener veloce2TableListener;
    public DataListener veloce4TableListener;
    public DataListener punti2TableListener;
    public DataListener punti4TableListener;
    public DataListener veloce2ParticipantsListener;
    public DataListener veloce4ParticipantsListener;
    public DataListener punti2ParticipantsListener;
    public DataListener punti4ParticipantsListener;

    public Random random;
    public Uri photoUri;

    // --- Slot Partita / Stato ---
    public GameData session;
    public GoogleSignInAccount googleAccount;
    public String gameId;
    public byte[] keyBytes;
    public byte[] dataBytes;
    public int playerCount;
    public String name;
    public int getPlayerName;
    public byte activePlayers;
    public String playerName;
    public String displayName;
    public String displayName2;
    public String gameKey;
    public int currentTurn;
    public String lastWinnerName;
    public String lastMessage2;
    public boolean getOpponentKey;
    public boolean started;
    public HashSet blockedNames;
    public boolean multiplayer2;
    public boolean getSessionW;
    public boolean gameStarted2;
    public Participant[] participants;
    public Participant currentGame;
    public List friends;
    public int maxPlayers;
    public StateGameManager.PendingMove game_state;
    public boolean gameRunning;
    public byte gameMode;
    public boolean autoSignIn;
    public int lastCounterMessage;
    public boolean active;
    public long lastActionTime;

    // --- Dati gioco / sessione ---
    public final int maxPlayers2 = 10;
    public final int seatLimit = 300000;
    public final String defaultValue = "none";
    public int state;
    public FirebaseUser firebaseUser;

    // --- Listener / Stato ---
    public boolean friendMatchPending;
    public boolean removeGame;
    public int counter0;
    public int abortReadCounter;
    public int abortCounter;
    public int counter3;
    public int counter4;
    public int counterAddInfo;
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
    public int getCounterManagerCredentialFirebase;
    public int authRetry;
    public int score0;
    public String getIDGameMultiplayer;
    public boolean deleteOthers;
    public int numberOfPlayers;
    public boolean isTurn;
    public boolean dealt;
    public boolean isGameAborted;
    public boolean gameStarted;
    public boolean abortSent;
    public boolean canPlay;
    public boolean abortedFlag;
    public String lastAction;
    public int currentTableIndex;
    public String declinedMatchmaker;
    public boolean listening;
    public String lastMessage;
    public List pendingMessages;
    public List invitedPlayerIds;
    public List availableTablesList;

    // --- Costanti URL / chiavi ---
    public final String fcmUrl = "https://fcm.googleapis.com/fcm/send";
    public final String configKeyA = "key=YOUR_FCM_SERVER_KEY";
    public final String configKeyB = "application/json";
    public final String notificationTag = "NOTIFICATION TAG";

    // ======================================================================================
    // ===== COSTRUTTORE =====
    // ======================================================================================
    public GoogleGameManager() {
        session = null;
        googleAccount = null;
        gameId = null;
        keyBytes = null;
        dataBytes = null;
        playerCount = 0;
        name = null;
        getPlayerName = 0;
        // The four-slot participants array and activePlayers start at the same value of 4.
        activePlayers = 4;
        playerName = "";
        displayName = "";
        displayName2 = "";
        gameKey = "";
        currentTurn = -1;
        lastWinnerName = "";
        lastMessage2 = "";
        getOpponentKey = false;
        started = false;
        blockedNames = new HashSet();
        multiplayer2 = false;
        getSessionW = false;
        gameStarted2 = false;
        participants = new Participant[4];
        currentGame = null;
        friends = new ArrayList();
        maxPlayers = 9;
        game_state = new StateGameManager.PendingMove();
        gameRunning = false;
        gameMode = 0;
        autoSignIn = true;
        lastCounterMessage = -1;
        active = false;
        lastActionTime = 0L;
        state = 0;
        firebaseUser = null;
        database = FirebaseDatabaseHelper.getInstance();
        getScala40Veloce2MatchRef = database.getReference("scala40Veloce2MMatchMaker");
        getGameState = database.getReference("scala40Veloce4MMatchMaker");
        scala40Punti2MatchRef = database.getReference("scala40Punti2MMatchMaker");
        scala40Punti4MatchRef = database.getReference("scala40Punti4MMatchMaker");
        chatRef = database.getReference("ss40Veloce2MMatchMaker");
        inviteRef = database.getReference("ss40Veloce4MMatchMaker");
        participantsRef = database.getReference("ss40Punti2MMatchMaker");
        setGameIdentifier = database.getReference("ss40Punti4MMatchMaker");
        gamesReference = database.getReference("scala40Games");
        gameDataRef = database.getReference("aUtentiOnline");
        matchRef = database.getReference("versionMultiplayerApp");
        appVersionRef = database.getReference("versionApp");
        gameReference = database.getReference("versionPrivacyTerms");
        friendMatchPending = true;
        removeGame = false;
        counter0 = 0;
        abortReadCounter = 0;
        abortCounter = 0;
        counter3 = 0;
        counter4 = 0;
        counterAddInfo = 0;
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
        getCounterManagerCredentialFirebase = 0;
        authRetry = 0;
        score0 = 0;
        getIDGameMultiplayer = "";
        deleteOthers = false;
        numberOfPlayers = 0;
        isTurn = false;
        dealt = false;
        isGameAborted = false;
        gameStarted = false;
        abortSent = false;
        canPlay = false;
        abortedFlag = false;
        lastAction = "";
        // The start value of -1 lies outside the table indices 9 to 12 that addGameTableListener
        // accepts.
        currentTableIndex = -1;
        declinedMatchmaker = null;
        listening = false;
        lastMessage = "";
        pendingMessages = new ArrayList();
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
            if (participantsRef != null) {
                DebugLog.log("GoogleGameManager addSs40Punti2TavoloDisponibileListener != null");
                // The listener is stored in punti2TableListener before it is registered, so
                // removeTableAvailableListeners can detach it from the same reference.
                DataListener listener = punti2TableListener = new DataListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.log("GoogleGameManager addSs40Punti2TavoloDisponibileListener onCancelled databaseError: " + databaseError);
                        abortTableAvailableListener();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.log("GoogleGameManager addSs40Punti2TavoloDisponibileListener onDataChange dataSnapshot: " + dataSnapshot);
                        updateAvailableTables(dataSnapshot, 11);
                    }
                };
                participantsRef.addValueListener(listener);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public final String getGameIdentifier() { return getRoomCode(); }

    //-----------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------
    public void addMessageListener() {
        try {
            DataQuery messageQuery = messageRef;
            if (messageQuery != null && !removeGame) {
                messageQuery.addSingleValueListener(new DataListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        abortMessageReceiver();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (getActivity2() != null && getActivity2().getApplication() != null) {
                                ((CustomApplication) getActivity2().getApplication()).stopAbortMessageReceiverListenerTimer();
                            }
                            // removeGame is checked again because it can change between
                            // registration and delivery. A message that arrives after multiplayer
                            // has ended is dropped.
                            if (removeGame || !StateGameManager.getInstance().isMultiplayer2()) {
                                DebugLog.log("GoogleGameManager addMessageListener: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addMessageListener RETURN");
                                return;
                            }
                            // A missing node or a non-string value is handled like a cancelled
                            // read.
                            if (dataSnapshot == null || dataSnapshot.getValue(String.class) == null) {
                                abortMessageReceiver();
                                return;
                            }
                            // counter6 is reset only once a valid message has arrived, and before
                            // it is handled.
                            counter6 = 0;
                            handleMessage(dataSnapshot.getValue(String.class));
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Watches the ss40 Punti4 node and asks the application to reset the matchmaker when the value
     * reads exactly "none". A cancelled read is only logged and nothing is aborted.
     */
    public final void addSs40Punti4ParticipantsListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Punti4ParticipantsListener removeGameBoolean: " + removeGame);
            if (setGameIdentifier != null) {
                DebugLog.log("GoogleGameManager addSs40Punti4ParticipantsListener != null");
                DataListener listener = punti4ParticipantsListener = new DataListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.log("GoogleGameManager addSs40Punti4ParticipantsListener onCancelled databaseError: " + databaseError);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.log("GoogleGameManager addSs40Punti4ParticipantsListener onDataChange dataSnapshot: " + dataSnapshot);
                        if (dataSnapshot != null && dataSnapshot.getValue(String.class) != null && dataSnapshot.getValue(String.class).equals("none")
                                && getActivity2() != null && getActivity2().getApplication() != null) {
                            ((CustomApplication) getActivity2().getApplication()).onMatchMakerReset();
                        }
                    }
                };
                setGameIdentifier.addValueListener(listener);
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
                currentGame = findSlotByTable((byte) 2);
            }
            Participant slot = currentGame;
            if (slot != null) {
                if (type == 0) {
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
     * Performs a single read of the matchmaker node for tableIndex: 9 is ss40 Veloce2, 10 is
     * Veloce4, 11 is Punti2 and 12 is Punti4. Any other index registers nothing and reports
     * nothing. It also does nothing while removeGame is set.
     */
    public void addGameTableListener(final int tableIndex) {
        try {
            if (!removeGame) {
                DataQuery query;
                switch (tableIndex) {
                    case 9:
                        query = chatRef;
                        break;
                    case 10:
                        query = inviteRef;
                        break;
                    case 11:
                        query = participantsRef;
                        break;
                    case 12:
                        query = setGameIdentifier;
                        break;
                    default:
                        query = null;
                        break;
                }
                if (query != null) {
                    query.addSingleValueListener(new DataListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Each index has its own abort path. This switch must stay in step
                            // with the one that picks the query.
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
     * Same pattern as the Punti2 listener, on the Punti4 node (setGameIdentifier) as index 12. The
     * listener is kept in punti4TableListener for later removal.
     */
    public final void addSs40Punti4TavoloDisponibileListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Punti4TavoloDisponibileListener removeGameBoolean: " + removeGame);
            if (setGameIdentifier != null) {
                DebugLog.log("GoogleGameManager addSs40Punti4TavoloDisponibileListener != null");
                DataListener listener = punti4TableListener = new DataListener() {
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
                setGameIdentifier.addValueListener(listener);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Appends "_52_" and the current level to buildMatchKey, for example "abc_Ann_1" at level 3
     * becomes "abc_Ann_1_52_3".
     */
    public final String buildMatchKeyWithLevel() {
        return buildMatchKey() + "_52_" + LevelManager.getInstance().getLevel();
    }

    /**
     * Each participants listener is detached from the same reference it belongs to. The field is
     * set to null even when that reference is null, so a second call does nothing.
     */
    public void removeParticipantsListeners() {
        try {
            DataListener veloce2Listener = veloce2ParticipantsListener;
            if (veloce2Listener != null) {
                DataQuery query = chatRef;
                if (query != null) {
                    query.removeValueListener(veloce2Listener);
                }
                veloce2ParticipantsListener = null;
            }
            DataListener veloce4Listener = veloce4ParticipantsListener;
            if (veloce4Listener != null) {
                DataQuery query = inviteRef;
                if (query != null) {
                    query.removeValueListener(veloce4Listener);
                }
                veloce4ParticipantsListener = null;
            }
            DataListener punti2Listener = punti2ParticipantsListener;
            if (punti2Listener != null) {
                DataQuery query = participantsRef;
                if (query != null) {
                    query.removeValueListener(punti2Listener);
                }
                punti2ParticipantsListener = null;
            }
            DataListener punti4Listener = punti4ParticipantsListener;
            if (punti4Listener != null) {
                DataQuery query = setGameIdentifier;
                if (query != null) {
                    query.removeValueListener(punti4Listener);
                }
                punti4ParticipantsListener = null;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Veloce2 counterpart of the Punti4 participants listener, on chatRef. A value of "none"
     * triggers onMatchMakerReset, and a cancelled read is only logged.
     */
    public final void addSs40Veloce2ParticipantsListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Veloce2ParticipantsListener removeGameBoolean: " + removeGame);
            if (chatRef != null) {
                DebugLog.log("GoogleGameManager addSs40Veloce2ParticipantsListener != null");
                DataListener listener = veloce2ParticipantsListener = new DataListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DebugLog.log("GoogleGameManager addSs40Veloce2ParticipantsListener onCancelled databaseError: " + databaseError);
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DebugLog.log("GoogleGameManager addSs40Veloce2ParticipantsListener onDataChange dataSnapshot: " + dataSnapshot);
                        if (dataSnapshot != null && dataSnapshot.getValue(String.class) != null && dataSnapshot.getValue(String.class).equals("none")
                                && getActivity2() != null && getActivity2().getApplication() != null) {
                            ((CustomApplication) getActivity2().getApplication()).onMatchMakerReset();
                        }
                    }
                };
                chatRef.addValueListener(listener);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Joins the user key, the user name and the suffix "1" with underscores, for example key "abc"
     * and name "Ann" give "abc_Ann_1". The key is ambiguous if the name itself contains "_".
     */
    public final String buildMatchKey() {
        return getUserKey() + "_" + getUserName() + "_1";
    }

    /**
     * The cached table list is cleared first, so it is empty even if a later removal throws. Each
     * table listener is then detached from its own reference and its field set to null, which
     * makes repeated calls harmless.
     */
    public void removeTableAvailableListeners() {
        try {
            List tables = this.availableTablesList;
            if (tables != null) {
                tables.clear();
            }
            DataListener veloce2Listener = veloce2TableListener;
            if (veloce2Listener != null) {
                DataQuery query = chatRef;
                if (query != null) {
                    query.removeValueListener(veloce2Listener);
                }
                veloce2TableListener = null;
            }
            DataListener veloce4Listener = veloce4TableListener;
            if (veloce4Listener != null) {
                DataQuery query = inviteRef;
                if (query != null) {
                    query.removeValueListener(veloce4Listener);
                }
                veloce4TableListener = null;
            }
            DataListener punti2Listener = punti2TableListener;
            if (punti2Listener != null) {
                DataQuery query = participantsRef;
                if (query != null) {
                    query.removeValueListener(punti2Listener);
                }
                punti2TableListener = null;
            }
            DataListener punti4Listener = punti4TableListener;
            if (punti4Listener != null) {
                DataQuery query = setGameIdentifier;
                if (query != null) {
                    query.removeValueListener(punti4Listener);
                }
                punti4TableListener = null;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
