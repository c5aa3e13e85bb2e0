package unnamed;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.model.StatisticsManager;
import it.dt.scala40.ui.CustomApplication;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class GoogleGameManager  {

    public final String defaultValue;

    public final String configKeyA;
    public final String configKeyB;

    public List pendingMessages;

    public t9 matchRef;
    public t9 matchRef2;
    public t9 participantsRef;
    public t9 gameStateRef;
    public t9 gameDataRef;

    public BD turnListener;
    public BD timeListener;

    public BD player1Listener;
    public BD player2Listener;
    public BD player3Listener;
    public BD player4Listener;
    public BD player1BisListener;
    public BD player2BisListener;
    public BD player3BisListener;
    public BD player4BisListener;
    public BD invitedPlayersCallback;
    public BD game;

    public int abortCounter;
    public int connectCounter;
    public int checkCounter;
    public int closeRoomCounter;

    public GameData session = null;
    public GoogleSignInAccount account = null;
    public byte[] keyBytes = null;
    public byte[] dataBytes = null;
    public boolean dealt;

    public String lastAction;

    public boolean gameStarted;

    public boolean abortSent;

    public boolean canPlay;
    public boolean abortedFlag;

    public String lastMessage;

    public Random random;
    public int playerCount = 0;
    public List invitedPlayerIds;

    public String playerName = null;
    public int playerNumber = 0;

    public String creatorId = null;

    public byte activePlayers = 4;
    public int turnIndex;
    public String playerName2 = "";
    public String displayName2 = "";
    public boolean listening;
    public int currentTurn = -1;
    public String lastMessage2 = "";
    public boolean getOpponentKey = false;
    public boolean started = false;

    public boolean friendMatchPending;
    public boolean removeGame;

    public HashSet blockedNames = new HashSet<>();

    public boolean connected = false;
    public boolean getSessionRefW = false;
    public boolean gameStarted2 = false;
    public Participant[] participants = new Participant[4];
    public Participant currentGame = null;

    public List friends = new ArrayList<>();
    public int maxPlayers = 9;
    public List availableTablesList;

    public FirebaseUser firebaseUser;
    public Uri photoUri;
    public StateGameManager.PendingMove gameState = new StateGameManager.PendingMove();
    public boolean gameRunning = false;

    public class Participant {

        public int index;
        public int count;
        public int rank;
        public boolean ready;
        public boolean flag;
        public String description;
        public String name;
        public int score;
        public Uri imageUri;
        public int sortKey = -1;
        public String value;
        public String tag;
        public String label;
        public boolean active;

        public boolean pending;
        public int priority = -1;


        public Participant(int index, int count, boolean ready, String value, String description) {
            setIndex(index);
            setCount(count);
            setReady(ready);
            setValue(value);
            setDescription(description);
            setRank(0);
            setFlag(false);
            tag = null;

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
            this.value = GoogleGameManager.encodeValue(GoogleGameManager.this, value);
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

    public final void handleConnected(GoogleSignInAccount googleSignInAccount) {


        try {
            DebugLog.log("GoogleGameManager onConnected(): googleSignInAccount == null? " + (googleSignInAccount == null));

            if (googleSignInAccount == null) {
                return;
            }

            DebugLog.log("GoogleGameManager onConnected(): connected to Google APIs mSignedInAccount != googleSignInAccount : " + (account != googleSignInAccount));
            account = googleSignInAccount;
            firebaseAuthWithPlayGames(googleSignInAccount);

            try {
                if (!StatisticsManager.getInstance().isEnabled()) {
                    loadStatisticheSnapshot();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!Preferences.getInstance().isUserLoggedIn()) {
                    loadSfidantiSnapshot();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            zg.b(getActivity2(), googleSignInAccount).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener() {
                public void handlePlayer(Player player) {
                    try {
                        fetchPlayerInfo("onConnected");
                        resetAbortCounter(GoogleGameManager.this);
                        resetCounter(GoogleGameManager.this);
                        DebugLog.log("GoogleGameManager onConnected displayName " + player.b());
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

    public final void addPlayersBisListeners() {
        try {
            DebugLog.log("GoogleGameManager addPlayersBisListener *Players* removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager addPlayersBisListener *Players* matchGameReference == null: " + (matchRef2 == null));

            if (!removeGame && matchRef2 != null) {
                DebugLog.log("GoogleGameManager addPlayersBisListener *Players* creazione");
                player1BisListener = new BD() {
                    public void a(r9 databaseError) {
                    }

                    public void b(n9 dataSnapshot) {
                        try {
                            if (!isAborted(GoogleGameManager.this) && StateGameManager.getInstance().isMultiplayer2()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.g(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersBisListener player1 value: " + (String) dataSnapshot.g(String.class));
                                    setPlayerName(GoogleGameManager.this, (String) dataSnapshot.g(String.class), 0);
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersBisListener player1: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addPlayersBisListener player1 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchRef2.p("player1Bis").c(player1BisListener);
                player2BisListener = new BD() {
                    public void a(r9 databaseError) {
                    }

                    public void b(n9 dataSnapshot) {
                        try {
                            if (!isAborted(GoogleGameManager.this) && StateGameManager.getInstance().isMultiplayer2()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.g(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersBisListener player2 value: " + (String) dataSnapshot.g(String.class));
                                    setPlayerName(GoogleGameManager.this, (String) dataSnapshot.g(String.class), 1);
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersBisListener player2: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addPlayersBisListener player2 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchRef2.p("player2Bis").c(player2BisListener);
                player3BisListener = new BD() {
                    public void a(r9 databaseError) {
                    }

                    public void b(n9 dataSnapshot) {
                        try {
                            if (!isAborted(GoogleGameManager.this) && StateGameManager.getInstance().isMultiplayer2()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.g(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersBisListener player3 value: " + (String) dataSnapshot.g(String.class));
                                    setPlayerName(GoogleGameManager.this, (String) dataSnapshot.g(String.class), 2);
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersBisListener player3: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addPlayersBisListener player3 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchRef2.p("player3Bis").c(player3BisListener);
                player4BisListener = new BD() {
                    public void a(r9 databaseError) {
                    }

                    public void b(n9 dataSnapshot) {
                        try {
                            if (!isAborted(GoogleGameManager.this) && StateGameManager.getInstance().isMultiplayer2()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.g(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersBisListener player4 value: " + (String) dataSnapshot.g(String.class));
                                    setPlayerName(GoogleGameManager.this, (String) dataSnapshot.g(String.class), 3);
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersBisListener player4: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addPlayersBisListener player4 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchRef2.p("player4Bis").c(player4BisListener);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAllFriends(boolean openFriendsUI) {
        GoogleSignInAccount signedInAccount = com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(getActivity2());
        DebugLog.log("GoogleGameManager getAllFriends googleSignInAccount != null: " + (signedInAccount != null));

        if (signedInAccount != null) {

            zg.b(getActivity2(), signedInAccount).loadFriends(20, false).addOnSuccessListener(new OnSuccessListener() {
                public void handleFriends(f1 data) {
                    DebugLog.log("GoogleGameManager getAllFriends addOnSuccessListener data != null: " + (data != null));

                    if (data == null) {
                        return;
                    }

                    if (CustomApplication.getCurrentMainActivity() != null)
                        CustomApplication.getCurrentMainActivity().updateFriends((Qr) data.a(), true, false);
                }

                @Override
                public void onSuccess(Object result) {
                    handleFriends((f1) result);
                }
            }).addOnFailureListener(new OnFailureListener() {
                public void onFailure(Exception exception) {
                    DebugLog.log("GoogleGameManager getAllFriends addOnFailureListener: " + exception.getMessage());

                    if (exception instanceof Hf) {
                        if (CustomApplication.getCurrentMainActivity() != null)
                            CustomApplication.getCurrentMainActivity().updateFriends(null, false, true);

                        if (openFriendsUI) {
                            try {
                                PendingIntent intent = ((Hf) exception).a();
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

    public void onDisconnected2() {
        try {
            DebugLog.log("GoogleGameManager onDisconnected()");
            Log.d("Scala40", "GoogleGameManager onDisconnected()");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addPlayersListeners() {
        try {
            DebugLog.log("GoogleGameManager addPlayersListener *Players* removeGameBoolean: " + removeGame);
            DebugLog.log("GoogleGameManager addPlayersListener *Players* matchGameReference == null: " + (matchRef2 == null));

            if (!removeGame && matchRef2 != null) {
                DebugLog.log("GoogleGameManager addPlayersListener *Players* creazione");
                player1Listener = new BD() {
                    public void a(r9 databaseError) {
                    }

                    public void b(n9 dataSnapshot) {
                        try {
                            if (!isAborted(GoogleGameManager.this) && StateGameManager.getInstance().isMultiplayer2()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.g(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersListener player1 value: " + (String) dataSnapshot.g(String.class));
                                    updatePlayerName(GoogleGameManager.this, (String) dataSnapshot.g(String.class));
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersListener player1: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addPlayersListener player1 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchRef2.p("player1").c(player1Listener);
                player2Listener = new BD() {
                    public void a(r9 databaseError) {
                    }

                    public void b(n9 dataSnapshot) {
                        try {
                            if (!isAborted(GoogleGameManager.this) && StateGameManager.getInstance().isMultiplayer2()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.g(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersListener player2 value: " + (String) dataSnapshot.g(String.class));
                                    updatePlayerName(GoogleGameManager.this, (String) dataSnapshot.g(String.class));
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersListener player2: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addPlayersListener player2 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchRef2.p("player2").c(player2Listener);
                player3Listener = new BD() {
                    public void a(r9 databaseError) {
                    }

                    public void b(n9 dataSnapshot) {
                        try {
                            if (!isAborted(GoogleGameManager.this) && StateGameManager.getInstance().isMultiplayer2()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.g(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersListener player3 value: " + (String) dataSnapshot.g(String.class));
                                    updatePlayerName(GoogleGameManager.this, (String) dataSnapshot.g(String.class));
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersListener player3: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addPlayersListener player3 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchRef2.p("player3").c(player3Listener);
                player4Listener = new BD() {
                    public void a(r9 databaseError) {
                    }

                    public void b(n9 dataSnapshot) {
                        try {
                            if (!isAborted(GoogleGameManager.this) && StateGameManager.getInstance().isMultiplayer2()) {
                                if (dataSnapshot != null) {

                                    if (dataSnapshot.g(String.class) == null) {
                                        return;
                                    }

                                    DebugLog.log("GoogleGameManager addPlayersListener player4 value: " + (String) dataSnapshot.g(String.class));
                                    updatePlayerName(GoogleGameManager.this, (String) dataSnapshot.g(String.class));
                                }

                            } else {
                                DebugLog.log("GoogleGameManager addPlayersListener player4: " + StateGameManager.getInstance().isMultiplayer2());
                                DebugLog.log("GoogleGameManager addPlayersListener player4 RETURN");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                matchRef2.p("player4").c(player4Listener);
                addPlayersBisListeners();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public void addReadyToPlayListener() {
        try {
            if (matchRef2 == null) {
                return;
            }

            // increments the shared ready counter in a transaction
            matchRef2.p("readyToPlay").u(new WB.b() {
                public WB.c a(vo mutableData) {
                    try {
                        if (getMainActivity(GoogleGameManager.this) != null && getMainActivity(GoogleGameManager.this).getApplication() != null) {
                            CustomApplication application = (CustomApplication) getMainActivity(GoogleGameManager.this).getApplication();
                            application.stopReadyToPlayTimer();
                        }

                        if (mutableData != null && mutableData.c(Integer.class) != null) {
                            mutableData.d(Integer.valueOf(((Integer) mutableData.c(Integer.class)).intValue() + 1));
                            return WB.b(mutableData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return WB.a();
                }

                public void b(r9 databaseError, boolean committed, n9 dataSnapshot) {
                    try {
                        DebugLog.log("GoogleGameManager addReadyToPlay onComplete commit: " + committed);
                        DebugLog.log("GoogleGameManager addReadyToPlay onComplete dataSnapshot: " + dataSnapshot);

                        if (committed) {
                            setPlayerTurn(GoogleGameManager.this, 0);
                        } else if (dataSnapshot == null || dataSnapshot.g(Integer.class) == null) {
                            handleReadyFailure(GoogleGameManager.this);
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

    public String getDisplayName() {
        try {
            if (displayName2 == null || displayName2.trim().equals("")) {
                if (firebaseUser != null && firebaseUser.b() != null && !firebaseUser.b().equals("")) {
                    displayName2 = firebaseUser.b();
                }

                fetchPlayerInfo("getDisplayNameUserPlayer");
            }

            return displayName2;
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager getDispalyNameUserPlayer");
            e.printStackTrace();
        }

        return "";
    }

    public void queryOnlineInvitedUsers(List selectedUsers) {
        try {
            DebugLog.log("GoogleGameManager queryUserOnlineInvited utentiSelezionatiList: " + selectedUsers);
            DebugLog.log("GoogleGameManager queryUserOnlineInvited getNumberPlayersVariantModeMultiplayerGame: " + getPlayerCount());

            final yt query = gameDataRef.g("time").j(System.currentTimeMillis() - 300000L).f(getPlayerCount());

            query.c(new BD() {
                public void b(n9 dataSnapshot) {
                    ArrayList values = new ArrayList<>();

                    DebugLog.log("GoogleGameManager queryUserOnlineInvited dataSnapshot.getChildrenCount(): " + dataSnapshot.c());

                    for (n9 snapshot : (Iterable<n9>) dataSnapshot.b()) {

                        DebugLog.log("GoogleGameManager queryUserOnlineInvited key: " + snapshot.d());

                        if (selectedUsers == null || !selectedUsers.contains(snapshot.d())) {
                            values.add(snapshot.d());

                            if (values.size() == GoogleGameManager.this.getPlayerCount() - 1) {
                                break;
                            }
                        }
                    }

                    CustomApplication.getCurrentMainActivity().updateInvitedPlayers(values);
                    query.h(this);
                }

                public void a(r9 databaseError) {
                    DebugLog.log("GoogleGameManager queryUserOnlineInvited onCancelled: " + databaseError.h());
                    CustomApplication.getCurrentMainActivity().updateInvitedPlayers(null);
                    query.h(this);
                }
            });
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager queryUserOnlineInvited");
            e.printStackTrace();
        }
    }

    public final void addParticipantsListener() {
        try {
            DebugLog.log("GoogleGameManager addSs40Punti2ParticipantsListener removeGameBoolean: " + removeGame);

                if (participantsRef != null) {
                    DebugLog.log("GoogleGameManager addSs40Punti2ParticipantsListener != null");

                    game = new BD() {
                        public void a(r9 databaseError) {
                            DebugLog.log("GoogleGameManager addSs40Punti2ParticipantsListener onCancelled databaseError: " + databaseError);
                        }

                        public void b(n9 dataSnapshot) {
                            DebugLog.log("GoogleGameManager addSs40Punti2ParticipantsListener onDataChange dataSnapshot: " + dataSnapshot);

                            if (dataSnapshot != null && dataSnapshot.g(String.class) != null && ((String) dataSnapshot.g(String.class)).equals("none") && getMainActivity(GoogleGameManager.this) != null && getMainActivity(GoogleGameManager.this).getApplication() != null) {
                                CustomApplication application = (CustomApplication) getMainActivity(GoogleGameManager.this).getApplication();
                                application.startCheckParticipantOnlineRandomMatchTimer();
                            }
                        }
                    };
                    participantsRef.c(game);
                }
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRoomCode() {
        return playerName2;
    }

    public void addTimeListener() {
        try {
            if (getActivity2() != null && getActivity2().getApplication() != null) {
                CustomApplication application = (CustomApplication) getActivity2().getApplication();
                application.stopAbortReadTimeRoomTimer();
            }

            matchRef2.p("time").b(new BD() {
                public void a(r9 databaseError) {
                    handleTimeError(GoogleGameManager.this);
                }

                public void b(n9 dataSnapshot) {
                    try {
                        if (dataSnapshot != null && dataSnapshot.g(Long.class) != null) {
                            setRetryCount(GoogleGameManager.this, 0);
                            // the match time seeds the random generator shared by all players
                            setRandom(GoogleGameManager.this, new Random(((Long) dataSnapshot.g(Long.class)).longValue()));

                            if (getRandom(GoogleGameManager.this) != null) {
                                handleWaitingRoom(false, true);
                                return;
                            }

                            deleteMe(true);
                            return;
                        }

                        handleTimeError(GoogleGameManager.this);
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
}
