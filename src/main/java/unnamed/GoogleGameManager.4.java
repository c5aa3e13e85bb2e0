package unnamed;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class GoogleGameManager {
    public MainActivity activity;
    public DbReference matchRef2;
    public DataListener multiplayerListener;
    public Random random;
    public Uri photoUri;
    public DataListener roomListener;
    public SignInClient session = null;
    public GoogleSignInAccount signInAccount = null;
    public byte[] messageData = null;
    public int turnIndex = 0;
    public String userEmail = null;
    public int resumeCount = 0;
    public byte activePlayers = 4;
    public String lastAction = "";
    public String displayName = "";
    public int currentTurn = -1;
    public HashSet blockedNames = new HashSet<>();
    public boolean connected = false;
    public Participant[] participants = new Participant[4];
    public Participant currentGame = null;
    public List friends = new ArrayList<>();
    public int maxPlayers = 9;
    public byte gameMode = 0;
    public int numberOfPlayers;
    public DbReference roomReference;
    public DbReference matchRef;
    public DbReference versionApp;
    public DbReference gameReference;
    public boolean removeGame;
    public int addInfoCounter;
    public int closeRoomCounter;
    public int waitCounter;
    public int availableTablesFlash2;
    public int availableTablesFlash4;
    public int availableTablesPoints2;
    public int availableTablesPoints4;
    public int counterManagerCredentialFirebase;
    public int retryCounter;
    public boolean canPlay;
    public String statusText;
    public int connectionCounter;
    public boolean listening;
    public String lastMessage;
    public List pendingMessages;
    public List invitedPlayerIds;
    public List tavoliDisponibiliOnlineList;
    public final String configKeyB;

    public void checkMultiplayerVersionApp() {
        try {
            DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp mVersionMultiplayerAppReference == null? " + (matchRef == null));
            DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp isSignedIn? " + isSignedIn());
            DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp isAuthFirebase? " + isFirebaseAuthenticated());
            if (matchRef == null || !isSignedIn() || !isFirebaseAuthenticated()) {
                return;
            }
            matchRef.readOnce(new DataListener() {
                @Override
                public void onCancelled(DbError databaseError) {
                    DebugLog.log("GoogleGameManager checkMultiplayerVersionApp onCancelled");
                }

                @Override
                public void onDataChange(DbSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot == null || dataSnapshot.getValue(Integer.class) == null) {
                            DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp onDataChange dataSnapshot null or value null");
                            return;
                        }
                        DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp dataSnapshot.getValue(String.class): " + dataSnapshot.getValue(Integer.class));
                        if (getActivity(GoogleGameManager.this) != null) {
                            setVersionCheckState(GoogleGameManager.this, getActivity(GoogleGameManager.this).isValidCardId((Integer) dataSnapshot.getValue(Integer.class)) ? 1 : -1);
                            getActivity(GoogleGameManager.this).refreshMultiplayerState();
                        }
                        DebugLog.log("GoogleGameManager checkMultiplayerVersionApp statoVersioneApp statoCheckMultiplayerVersionApp: " + getVersionCheckState(GoogleGameManager.this));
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

    public final void setParticipantOffline(String participantId) {
        try {
            if (participantId == null || participantId.equals("")) {
                return;
            }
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
                    if (participants[positionRoom].getDescription().equals(participantId)) {
                        // the first participant with this id decides; one already offline ends the search
                        if (!participants[positionRoom].isReady()) {
                            break;
                        }
                        participants[positionRoom].setReady(false);
                        participants[positionRoom].setTag("0");
                        participantMultiplayer = participants[positionRoom];
                        DebugLog.log("GoogleGameManager setParticipantOffline positionRoom: " + participants[positionRoom].getIndex());
                        if (getMainActivity() != null && participants[positionRoom].getCount() != 2) {
                            final int slot = positionRoom;
                            getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        getActivity(GoogleGameManager.this).applyBoardGameOption(getParticipants(GoogleGameManager.this)[slot].getValue() != null && !getParticipants(GoogleGameManager.this)[slot].getValue().trim().equals("") ? getParticipants(GoogleGameManager.this)[slot].getValue().trim() : getParticipants(GoogleGameManager.this)[slot].getDescription(), getParticipants(GoogleGameManager.this)[slot].getCount());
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
            DebugLog.log("GoogleGameManager setParticipantOffline participantMultiplayer getPositionGameTable: " + CardFormatter.positionName((byte) participantMultiplayer.getCount()));
            if (participantMultiplayer.getCount() == 2) {
                cancelGame(false);
                return;
            }
            DebugLog.log("GoogleGameManager setParticipantOffline stato del gioco: " + StateGameManager.getInstance().getGameState().getIntValue("stato_del_gioco_per_giocatore"));
            if (StateGameManager.getInstance().getGameState().getIntValue("stato_del_gioco_per_giocatore").intValue() == 1 || StateGameManager.getInstance().getGameState().getIntValue("stato_del_gioco_per_giocatore").intValue() == 2) {
                return;
            }
            DebugLog.log("GoogleGameManager setParticipantOffline participantMultiplayer != null: " + (participantMultiplayer != null));
            DebugLog.log("GoogleGameManager setParticipantOffline participantMultiplayer.getPositionGameTable(): " + participantMultiplayer.getCount());
            DebugLog.log("GoogleGameManager setParticipantOffline GIOCATORE_DI_TURNO: " + StateGameManager.getInstance().getGameState().getIntValue("giocatore_di_turno"));
            DebugLog.log("GoogleGameManager setParticipantOffline isTempoDiGiocoPerGiocatoreMultiplayerCountDownTimerRun: " + ((CustomApplication) getMainActivity().getApplication()).hasTempoDiGiocoRunning());
            if (participantMultiplayer.getCount() == StateGameManager.getInstance().getGameState().getIntValue("giocatore_di_turno").intValue() && ((CustomApplication) getMainActivity().getApplication()).hasTempoDiGiocoRunning() && getMainActivity() != null) {
                getMainActivity().endTurnOfPlayer(participantMultiplayer.getCount(), false, "GoogleGameManager setParticipantOffline(String)");
                return;
            }
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager setParticipantOffline(String)");
            e.printStackTrace();
        }
    }

    public final String formatPlayerName(String name) {
        String finalName = name;
        try {
            if (name == null || name.trim().equals("")) {
                return name;
            }
            String[] finalNames = finalName.split(" ");
            if (finalNames != null && finalNames.length > 0) {
                finalName = finalNames[0];
            }
            finalName = finalName.trim();

            if (finalName.length() > 0) {
                finalName = finalName.substring(0, 1).toUpperCase() + finalName.substring(1).toLowerCase();
            }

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

    public Uri findParticipantPhotoUri(int index) {
        try {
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

    public void resetReadyParticipants() {
        try {
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] == null) {
                    continue;
                }
                if (participants[i].isReady()) {
                    participants[i].setTag(null);
                    participants[i].setActive(false);
                } else {
                    participants[i].setTag("0");
                    participants[i].setActive(true);
                }
            }
            if (matchRef2 != null && matchRef2.child("readyToPlay") != null) {
                matchRef2.child("readyToPlay").setValue(0);
            }
            getInstance().clearWaitingFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkOnlineCount() {
        try {
            int counterOnline = 0;
            for (int i = 0; i < participants.length; i++) {
                if (participants[i] != null && participants[i].isReady()) {
                    counterOnline++;
                }
            }
            DebugLog.log("GoogleGameManager checkParticipantMultiplayerOnline counterOnline: " + counterOnline);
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

    public synchronized void skipParticipantTurn(int numeroTavolo) {
        byte tmpSeat = (byte) numeroTavolo;
        Participant participant = findSlotByTable(tmpSeat);
        countSkipTurn(participant);
    }

    public String getVariantModeString() {
        try {
            if (activity == null) {
                activity = getMainActivity();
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

    public final synchronized void countSkipTurn(Participant participantMultiplayer) {
        try {
            if (participantMultiplayer != null && participantMultiplayer.isReady()) {
                participantMultiplayer.setRank(participantMultiplayer.getRank() + 1);
                DebugLog.log("GoogleGameManager checkParticipantOffline getCounterSaltaTurnoConsecutivo: " + participantMultiplayer.getRank());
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

    public String getVariantModeStringFor(int table) {
        try {
            if (activity == null) {
                activity = getMainActivity();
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

    public void setRandomMatch(boolean randomMatchBool) {
        try {
            listening = randomMatchBool;
            startSignIn(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void updateAvailableTables(DbSnapshot dataSnapshot, Integer tipoTavolo) {
        try {
            DebugLog.log("GoogleGameManager checkTavoliDisponibili dataSnapshot: " + dataSnapshot);
            if (getMainActivity() != null && getMainActivity().getApplication() != null) {
                switch (tipoTavolo.intValue()) {
                    case 9:
                        ((CustomApplication) getMainActivity().getApplication()).stopAbortSs40Veloce2TavoloTimer();
                        break;
                    case 10:
                        ((CustomApplication) getMainActivity().getApplication()).stopAbortSs40Veloce4TavoloTimer();
                        break;
                    case 11:
                        ((CustomApplication) getMainActivity().getApplication()).stopAbortSs40Punti2TavoloTimer();
                        break;
                    case 12:
                        ((CustomApplication) getMainActivity().getApplication()).stopAbortSs40Punti4TavoloTimer();
                        break;
                }
            }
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
                DebugLog.log("GoogleGameManager checkTavoliDisponibili dataSnapshot.getValue(String.class).equals(NONE): " + ((String) dataSnapshot.getValue(String.class)).equals("none"));
                if (((String) dataSnapshot.getValue(String.class)).equals("none")) {
                    int i;
                    DebugLog.log("GoogleGameManager checkTavoliDisponibili tavoliDisponibiliOnlineList != null: " + (tavoliDisponibiliOnlineList != null));
                    if (tavoliDisponibiliOnlineList != null) {
                        for (i = 0; i < tavoliDisponibiliOnlineList.size(); i++) {
                            String numeroTavoliNonLiberi = (String) tavoliDisponibiliOnlineList.get(i);
                            if (numeroTavoliNonLiberi != null && !numeroTavoliNonLiberi.equals("") && numeroTavoliNonLiberi.startsWith("" + tipoTavolo)) {
                                tavoliDisponibiliOnlineList.remove(numeroTavoliNonLiberi);
                                if (getMainActivity() != null) {
                                    getMainActivity().updateHandView(tavoliDisponibiliOnlineList);
                                }
                                break;
                            }
                        }
                    }
                } else if (tavoliDisponibiliOnlineList != null) {
                    String idNumberPlayer = "";
                    String[] numeroTavoliNonLiberi = ((String) dataSnapshot.getValue(String.class)).split("_scala40_");
                    int i2 = 0;
                    while (i2 < tavoliDisponibiliOnlineList.size()) {
                        String numeroTavoliNonLiberi2 = (String) tavoliDisponibiliOnlineList.get(i2);
                        if (numeroTavoliNonLiberi2 != null && !numeroTavoliNonLiberi2.equals("") && numeroTavoliNonLiberi2.startsWith("" + tipoTavolo)) {
                            tavoliDisponibiliOnlineList.remove(numeroTavoliNonLiberi2);
                            break;
                        }
                        i2++;
                    }
                    StringBuilder append = new StringBuilder().append("" + tipoTavolo).append(" ");
                    if (!(numeroTavoliNonLiberi == null || numeroTavoliNonLiberi[0].equals(""))) {
                        idNumberPlayer = numeroTavoliNonLiberi[0];
                    }
                    tavoliDisponibiliOnlineList.add(append.append(idNumberPlayer).toString());
                    if (getMainActivity() != null) {
                        getMainActivity().updateHandView(tavoliDisponibiliOnlineList);
                    }
                }
            } else if (tipoTavolo.intValue() != 9) {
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

    public void showLeaderboard() {
        try {
            if (isSignedIn()) {
                DebugLog.log("GoogleGameManager showLeaderboard classificheButton isSignedIn(): " + true);
                currentTurn = -1;
                GamesClientFactory.getLeaderboardsClient(getMainActivity(), com.google.android.gms.auth.api.signin.a.c(getMainActivity())).getLeaderboardIntent(activity.getString(R.string.leaderboard)).addOnSuccessListener(new OnSuccessListener() {
                    public void launchIntent(Intent intent) {
                        getActivity(GoogleGameManager.this).startActivityForResult(intent, 9004);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        launchIntent((Intent) object);
                    }
                });
            } else {
                DebugLog.log("GoogleGameManager showLeaderboard classificheButton isSignedIn(): " + false);
                currentTurn = 0;
                startSignIn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkVersionApp() {
        try {
            if (versionApp == null || !isSignedIn() || !isFirebaseAuthenticated()) {
                return;
            }
            versionApp.readOnce(new DataListener() {
                @Override
                public void onCancelled(DbError databaseError) {
                    DebugLog.log("GoogleGameManager checkVersionApp onCancelled");
                }

                @Override
                public void onDataChange(DbSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot == null || dataSnapshot.getValue(Integer.class) == null) {
                            DebugLog.log("GoogleGameManager checkVersionApp onDataChange dataSnapshot null or value null");
                            return;
                        }
                        DebugLog.log("GoogleGameManager closeRoomForTimeout dataSnapshot.getValue(String.class): " + dataSnapshot.getValue(Integer.class));
                        if (getActivity(GoogleGameManager.this) != null) {
                            getActivity(GoogleGameManager.this).checkMaxCardsOrShowDialog((Integer) dataSnapshot.getValue(Integer.class), false);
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

    public void initialize(MainActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            counterManagerCredentialFirebase = 0;

            this.activity = activity;

            lastMessage = "";
            // Create the Google sign-in client
            session = com.google.android.gms.auth.api.signin.a.a(activity, new GoogleSignInOptions.a(GoogleSignInOptions.s).e(this.activity.getString(R.string.scala40_web_client_id)).d(SignInScopes.DEFAULT).a());
        } catch (Exception e) {
            Log.e("Scala40", "Exception GoogleGameManager inizialize");
            e.printStackTrace();
        }
    }

    public void showProfilePlayer(String idPlayer) {
        try {
            DebugLog.log("GoogleGameManager showProfilePlayer idPlayer: " + idPlayer);
            if (idPlayer == null || idPlayer.trim().equals("")) {
                return;
            }
            GoogleSignInAccount googleSignInAccount = com.google.android.gms.auth.api.signin.a.c(getMainActivity());
            DebugLog.log("GoogleGameManager showProfilePlayer googleSignInAccount != null: " + (googleSignInAccount != null));
            if (googleSignInAccount != null) {
                GamesClientFactory.getPlayersClient(getMainActivity(), googleSignInAccount).getCompareProfileIntent(idPlayer.trim()).addOnSuccessListener(new OnSuccessListener() {
                    public void launchIntent(Intent intent) {
                        DebugLog.log("GoogleGameManager showProfilePlayer onSuccess");
                        getActivity(GoogleGameManager.this).startActivityForResult(intent, 10000);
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

    public final void abortAddInfoPlayer(boolean randomMatchBool) {
        try {
            DebugLog.log("GoogleGameManager abortAddInfoPlayer randomMatchBool: " + randomMatchBool);
            if (removeGame) {
                return;
            } else if (++addInfoCounter == 10) {
                addInfoCounter = 0;
                if (getMainActivity() != null && getMainActivity().isDialogShowing()) {
                    getMainActivity().dismissDialogs();
                }
            } else if (getMainActivity() != null && getMainActivity().getApplication() != null) {
                ((CustomApplication) getMainActivity().getApplication()).startAddInfoPlayersTimer(randomMatchBool);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkVersionPrivacyTerms() {
        try {
            DebugLog.log("GoogleGameManager checkVersionPrivacyTerms");
            if (gameReference == null || !isSignedIn() || !isFirebaseAuthenticated()) {
                return;
            }
            DebugLog.log("GoogleGameManager checkVersionPrivacyTerms ok");
            gameReference.readOnce(new DataListener() {
                @Override
                public void onCancelled(DbError databaseError) {
                    DebugLog.log("GoogleGameManager checkVersionPrivacyTerms onCancelled");
                }

                @Override
                public void onDataChange(DbSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot == null || dataSnapshot.getValue(String.class) == null) {
                            DebugLog.log("GoogleGameManager checkVersionPrivacyTerms onDataChange dataSnapshot null or value null");
                            return;
                        }
                        DebugLog.log("GoogleGameManager checkVersionPrivacyTerms dataSnapshot.getValue(String.class): " + ((String) dataSnapshot.getValue(String.class)));
                        if (getActivity(GoogleGameManager.this) != null) {
                            getActivity(GoogleGameManager.this).checkPrivacyTermsUpdate((String) dataSnapshot.getValue(String.class), false);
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
}
