package unnamed;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import it.dt.scala40.model.LevelManager;
import it.dt.scala40.model.StatisticsManager;
import it.dt.scala40.ui.CustomApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Holds the online-game state. The participants string lists entries as nickname_description_flag,
 * joined by "_scala40_". Every method catches its own exceptions and logs them, so none of them
 * throws.
 */
public class GoogleGameManager {
	public DatabaseReference messageRef;
	public Random random;
	public DbListener dbListener;
	public GameHelper gameHelper = null;
	public GoogleSignInAccount account = null;
	public String playerId = null;
	public byte[] pendingSaveData = null;
	public int connectionRetries = 0;
	public String roomId = null;
	public byte maxPlayers = 4;
	public String invitationString = "";
	public int selectedSlot = -1;
	public boolean signingIn = false;
	public HashSet onlinePlayers = new HashSet<>();
	public boolean waitingRoomOpen = false;
	/**
	 * There is one slot per seat, and its length matches maxPlayers. Empty slots may be null or
	 * have an empty description.
	 */
	public Participant[] participantMultiplayerArray = new Participant[4];
	public long lastActionTime = 0L;
	public DatabaseReference scala40Veloce2MatchRef;
	public DatabaseReference scala40Veloce4MatchRef;
	public DatabaseReference scala40Punti4MatchRef;
	public DatabaseReference gamesReference;
	public DatabaseReference inviteRef;
	public boolean removeGame;
	public int counterAbortMessageListener;
	public int counterDeleteInfo;
	public int counterHeartbeat;
	/**
	 * These counters track abort-timer restarts for each table type. The abort listeners reset
	 * them to 0 on the tenth call.
	 */
	public int availableTablesFlash2;
	public int availableTablesFlash4;
	public int availableTablesPoints4;
	public String idGameMultiplayer;
	public boolean gameStarted;
	public boolean listenersRegistered;
	public int turnIndex;
	public String lastMessage;
	public List pendingMessages;
	public List invitedPlayerIds;
	public final String configKeyB;
	
	public final String removeParticipant(String participants, String displayNameParticipant, boolean devoEffettuareIlNextCard) {
		try {
			if(participants == null || participants.equals("") || displayNameParticipant == null || displayNameParticipant.equals(""))return participants;
			
			DebugLog.log("GoogleGameManager deleteParticipant devoEffettuareIlNextCardBool: " + devoEffettuareIlNextCard);
			DebugLog.log("GoogleGameManager deleteParticipant participants: " + participants);
			DebugLog.log("GoogleGameManager deleteParticipant gameStartBoolean: " + gameStarted);
			DebugLog.log("GoogleGameManager deleteParticipant displayNameParticipant: " + displayNameParticipant);
			
			// A name that does not occur leaves a started game's string unchanged. Before the
			// start, the same case returns "".
			if(participants.indexOf(displayNameParticipant) == -1){
				if(gameStarted)return participants;
				else return "";
			}
			
			if(gameStarted){
				String[] splitString = participants.split("_scala40_");
				DebugLog.log("GoogleGameManager deleteParticipant splitString.length: " + splitString.length);
				
				for(String token : splitString){
					DebugLog.log("GoogleGameManager deleteParticipant token: " + token);
					
					// Each token has the form nickname_description_flag, and tokens are joined by
					// "_scala40_". For example, "nick1_id1_1_scala40_nick2_id2_0" yields the
					// tokens "nick1_id1_1" and "nick2_id2_0". Tokens with fewer than three fields
					// are skipped.
					String[] splitSingleParticipantString = token.split(Pattern.quote("_"));
					if(splitSingleParticipantString.length < 3)continue;
					DebugLog.log("GoogleGameManager deleteParticipant splitSingleParticipantString[0]: " + splitSingleParticipantString[0]);
					DebugLog.log("GoogleGameManager deleteParticipant splitSingleParticipantString[1]: " + splitSingleParticipantString[1]);
					DebugLog.log("GoogleGameManager deleteParticipant splitSingleParticipantString[2]: " + splitSingleParticipantString[2]);
					
					// A flag of "0" marks that participant offline in the slot array.
					if(splitSingleParticipantString[2].equals("0")){
						setParticipantOffline2(splitSingleParticipantString[1]);
					}
				}				
				
				//prendo i participant presenti nei parametri
				//e verifico con l'array degli slot per capire se qualcuno ha lasciato la partita
				for(int j=0;j<participantMultiplayerArray.length;j++){
					if(participantMultiplayerArray[j] == null || participantMultiplayerArray[j].getDescription() == null || participantMultiplayerArray[j].getDescription().equals(""))continue;										
					
					boolean hasFoundInParametri = false;
					
					for(String token : splitString){						
						String[] splitSingleParticipantString = token.split(Pattern.quote("_"));
						if(splitSingleParticipantString.length < 3)continue;
						
						if(participantMultiplayerArray[j].getDescription().equals(splitSingleParticipantString[1])){
							hasFoundInParametri = true;
							break;
						}
					}
					
					// A filled slot whose description is absent from the string is also treated as
					// gone.
					if(!hasFoundInParametri){						
						setParticipantOffline2(participantMultiplayerArray[j].getDescription());
					}
				}
				
				// What happens next depends on whether the slot for table 2 exists and is online.
				Participant userParticipant = findSlotByTable((byte)2);
				if(userParticipant != null && userParticipant.isOnline()){
					String newParticipantsString = "";
					int counterOnline = 0;
					for(int index=0;index<participantMultiplayerArray.length;index++){
						if(participantMultiplayerArray[index] == null || participantMultiplayerArray[index].getDescription() == null || participantMultiplayerArray[index].getDescription().equals("")){
							DebugLog.log("GoogleGameManager deleteParticipant participantMultiplayerArray[index] == null index: " + index);
							continue;
						}
						
						DebugLog.log("GoogleGameManager deleteParticipant participant getDisplayName: " + participantMultiplayerArray[index].getDescription());
						DebugLog.log("GoogleGameManager deleteParticipant participant isOnline: " + participantMultiplayerArray[index].isOnline());
						
						if(participantMultiplayerArray[index].getDescription().equals(displayNameParticipant)){
							// The notice is shown only for a participant still online whose state
							// is not 2. It is posted through runOnUiThread because it touches the
							// main activity.
							if(getActivity2() != null && participantMultiplayerArray[index].getState() != 2 && participantMultiplayerArray[index].isOnline()){
								final Participant leavingParticipant = participantMultiplayerArray[index];
								if(getActivity2() != null){
									getActivity2().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											getMainActivity(GoogleGameManager.this).showParticipantLeft(leavingParticipant.getNickname() != null && !leavingParticipant.getNickname().trim().equals("") ? leavingParticipant.getNickname().trim() : leavingParticipant.getDescription(), leavingParticipant.getState());
										}
									});
								}
							}
							// The leaving slot is marked offline before it is written out below.
							// That way it is serialized with flag 0 and not counted in
							// counterOnline.
							participantMultiplayerArray[index].setOnline(false);
						}
						
						if(!newParticipantsString.equals(""))newParticipantsString = newParticipantsString + "_scala40_";
						newParticipantsString = newParticipantsString + participantMultiplayerArray[index].getNickname() + "_" + participantMultiplayerArray[index].getDescription() + "_" + (participantMultiplayerArray[index].isOnline() ? 1 : 0);
						
						if(participantMultiplayerArray[index].isOnline())counterOnline++;
					}
					
					DebugLog.log("GoogleGameManager deleteParticipant counterOnline: " + counterOnline);
					DebugLog.log("GoogleGameManager deleteParticipant displayNameParticipant: " + displayNameParticipant);
					DebugLog.log("GoogleGameManager deleteParticipant getDisplayNameUserPlayer(): " + getDisplayName());
					
					// The game is cancelled when the leaver is the local player or at most one
					// player stays online. With one player left the method returns "" rather than
					// the rebuilt string.
					if(displayNameParticipant.equals(getDisplayName()) || counterOnline <= 1)cancelGame(devoEffettuareIlNextCard);
					
					DebugLog.log("GoogleGameManager deleteParticipant result: " + newParticipantsString);
					
					// readReadyToPlayOnce runs only when enough players remain and the game-ready
					// and all-online checks hold.
					if(counterOnline > 1 && isGameReady() && isAllParticipantsOnlineVersion())readReadyToPlayOnce();
					
					return counterOnline > 1 ? newParticipantsString : "";
				}
				
				// When that slot is missing or offline, the game is cancelled without the
				// next-card step. The input is then rewritten with that slot's flag forced to 0.
				cancelGame(false);
				
				// il giocatore locale viene lasciato nella lista ma segnato offline
				String newParticipantsString = "";
				for(String token : splitString){
					String[] splitSingleParticipantString = token.split(Pattern.quote("_"));
					// If any token has fewer than three fields, the result is the unchanged input
					// string.
					if(splitSingleParticipantString.length < 3){
						newParticipantsString = participants;
						break;
					}
					
					if(!newParticipantsString.equals(""))newParticipantsString = newParticipantsString + "_scala40_";
					
					if(splitSingleParticipantString[1].equals(userParticipant.getDescription())){
						newParticipantsString = newParticipantsString + userParticipant.getNickname() + "_" + userParticipant.getDescription() + "_0";
					}else{
						newParticipantsString = newParticipantsString + token;
					}
				}
				
				DebugLog.log("GoogleGameManager deleteParticipant newParticipants: " + newParticipantsString);
				return newParticipantsString;
			}else{				
				// While messages are pending, the leaver is recorded in invitedPlayerIds, at most
				// once.
				if(pendingMessages != null && pendingMessages.size() > 0){												
					if(invitedPlayerIds != null)if(!invitedPlayerIds.contains(displayNameParticipant))invitedPlayerIds.add(displayNameParticipant);															
				}
						
				
				if(participants.indexOf("_scala40_") >= 0){
					List lista = new ArrayList();
					String[] splitString = participants.split("_scala40_");
					String newParticipantsString = "";
					
					for(String token : splitString){										
						// This is a substring match, so any token containing the name is dropped.
						if(token.contains(displayNameParticipant)){
							continue;
						}else{
							if(!newParticipantsString.equals(""))newParticipantsString = newParticipantsString + "_scala40_";
							
							lista.add(token);					
							
							newParticipantsString = newParticipantsString + token;
						}
					}
					
					if(!gameStarted){
						// The room-timeout timer stops when exactly one entry remains and no
						// messages are pending.
						if(pendingMessages == null || pendingMessages.size() == 0){
							if(lista.size() == 1  && getActivity2() != null && getActivity2().getApplication() != null)((CustomApplication)getActivity2().getApplication()).stopCloseRoomForTimeoutTimer("deleteParticipant");
						}					
					}
					DebugLog.log("GoogleGameManager deleteParticipant lista: " + lista);
					// The player list is not refreshed when the local player is the one leaving.
					if(!gameStarted && getActivity2() != null && !displayNameParticipant.equals(getDisplayName()))getActivity2().updatePlayerList(lista);
					return newParticipantsString;
				}else{
					List lista = new ArrayList();
					// With a single entry, removing the named player leaves an empty list and an
					// empty string.
					if(participants.contains(displayNameParticipant)){
						if(!gameStarted && getActivity2() != null && !displayNameParticipant.equals(getDisplayName()))getActivity2().updatePlayerList(lista);
						return "";
					}
					else return participants;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Any exception returns the input string unchanged.
		return participants;
	}

	
	public final void loadLivelloSnapshot() {
		try {				
			if(getActivity2() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity2()) == null)return;
			
			DebugLog.log("GoogleGameManager loadLivelloSnapshot");
			final GamesClient client = GamesClientFactory.create(getActivity2(), GoogleSignIn.getLastSignedInAccount(getActivity2()));
			
			if(client == null)return;			
			
			// createIfNotFound lets the first load on a new account get an empty snapshot instead
			// of failing.
			Task<GamesClient.SnapshotResult> snapshotTask = client.open(/*Name*/"livelloDiGioco", /*createIfNotFound*/ true, /*conflictPolicy*/ 3);
			snapshotTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					DebugLog.log("GoogleGameManager loadLivelloSnapshot onFailure");
					Log.e("NOTIFICATION TAG", "Error while opening Snapshot.", e);	
					
					if(getMainActivity(GoogleGameManager.this) != null)getMainActivity(GoogleGameManager.this).showError(true, "GoogleGameManager loadLivelloSnapshot onFailure");
				}
			}).continueWith(new Continuation<GamesClient.SnapshotResult, byte[]>() {
				@Override
				public byte[] then(Task<GamesClient.SnapshotResult> task) {
					try {
						// If opening failed, getResult throws here. That exception is caught and
						// null is passed on, so onSuccess leaves the cloud points untouched.
						if(task != null && task.getResult() != null) {
							Snapshot snapshot = task.getResult().getSnapshot();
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
					if(bytes != null && bytes.length > 0) {
						String stringa = new String(bytes);
						DebugLog.log("GoogleGameManager loadLivelloSnapshot valoreString: *" + stringa + "*");
						// The snapshot holds the point total as decimal text; for example, bytes
						// "1500" give 1500. Text that does not parse is logged, and the points
						// keep their current value.
						if(!stringa.equals("")) {
							try {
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
	
	public final void abortPunti4Listener() {
		try {
			DebugLog.log("GoogleGameManager abortSs40Punti4TavoloDisponibileListener counterAbortMessageListener: " + availableTablesPoints4);
			DebugLog.log("GoogleGameManager abortSs40Punti4TavoloDisponibileListener removeGameBoolean: " + removeGame);
			
			// While removeGame is set, calls are not counted and the timer is not restarted.
			if(removeGame)return;
			
			availableTablesPoints4++;
			// The counter rises on every call. Calls 1 to 9 restart the timer, and the tenth
			// resets the counter to 0 without restarting it.
			if(availableTablesPoints4 == 10){		
				availableTablesPoints4 = 0;	
			}else {
				// The counter has already been incremented even when the method returns here for
				// lack of an activity.
				if(getActivity2() == null)return;
				if(getActivity2().getApplication() == null)return;
				((CustomApplication)getActivity2().getApplication()).startAbortSs40Punti4TavoloTimer();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteParticipantInInfo(final int tavolo) {
		try {		
			// The timer is stopped before any check, so it stays stopped even when the method
			// returns early.
			if(getActivity2() != null && getActivity2().getApplication() != null)((CustomApplication)getActivity2().getApplication()).stopDeleteParticipantInInfoTimer();
			
			DebugLog.log("GoogleGameManager deleteParticipantInInfo idGameMultiplayerString: " + idGameMultiplayer);		
			// Without a current game id there is no info node to update.
			if(idGameMultiplayer.equals(""))return;			
			final Participant participant = findSlotByTable((byte)tavolo);
			if(participant == null || participant.getDescription() == null || participant.getDescription().equals(""))return;
							
			gamesReference.child(idGameMultiplayer).child("info").runTransaction(new Transaction.Handler() {
				@Override
				public Transaction.Result doTransaction(MutableData mutableData) {
					// This handler can run more than once, so removing the player's node and
					// resetting the participants string and started flag may also repeat. A null
					// value aborts, and onComplete then sees committed false and schedules
					// retryDeleteInfo.
					try {
						DebugLog.log("GoogleGameManager deleteParticipantInInfo INFO_MULTIPLAYER_DB doTransaction: " + mutableData);
						
						if(mutableData == null || mutableData.getValue(String.class) == null)return Transaction.abort();
						
						String participantsString = mutableData.getValue(String.class);
						String newParticipantsString = removeParticipantFrom(GoogleGameManager.this, participantsString, participant.getDescription(), true);
						
						// When no participant is left, the player's node under the database root
						// is removed and local state is reset. mutableData is not changed in that
						// case, so the commit writes the info value back as it was read.
						if(newParticipantsString == null || newParticipantsString.equals("")) {
							getDatabaseRoot(GoogleGameManager.this).child(getPlayerNameOf(GoogleGameManager.this)).removeValue();
							setParticipantsString(GoogleGameManager.this, "");
							setGameStarted(GoogleGameManager.this, false);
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
						if(committed){
							updateLastActionTime(GoogleGameManager.this, 0);							
						}else {
							retryDeleteInfo(GoogleGameManager.this, getPlayerNameOf(GoogleGameManager.this), tavolo, 2);
						}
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
	
	public final void loadSfidantiSnapshot() {
		try {				
			if(getActivity2() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity2()) == null)return;
			
			final GamesClient client = GamesClientFactory.create(getActivity2(), GoogleSignIn.getLastSignedInAccount(getActivity2()));
			
			if(client == null)return;
			
			Task<GamesClient.SnapshotResult> snapshotTask = client.open(/*Name*/"sfidanti", /*createIfNotFound*/ true, /*conflictPolicy*/ 3);
			snapshotTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					DebugLog.log("GoogleGameManager loadSfidantiSnapshot onFailure");
					Log.e("NOTIFICATION TAG", "Error while opening Snapshot.", e);	
				}
			}).continueWith(new Continuation<GamesClient.SnapshotResult, byte[]>() {
				@Override
				public byte[] then(Task<GamesClient.SnapshotResult> task) {
					// If opening failed, getResult throws outside the IOException catch. The
					// chained task then fails, and onSuccess is not called.
					if(task != null && task.getResult() != null) {
						Snapshot snapshot = task.getResult().getSnapshot();					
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
						// A missing or empty snapshot still calls the save with "".
						if(bytes != null && bytes.length > 0)stringa = new String(bytes);
						DebugLog.log("GoogleGameManager loadSfidantiSnapshot sfidantiString: " + stringa);
						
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
	
	public final void abortVeloce2Listener() {
		try {
			DebugLog.log("GoogleGameManager abortSs40Veloce2TavoloDisponibileListener counterAbortMessageListener: " + availableTablesFlash2);
			DebugLog.log("GoogleGameManager abortSs40Veloce2TavoloDisponibileListener removeGameBoolean: " + removeGame);
			
			if(removeGame)return;
			
			availableTablesFlash2++;
			// The counter rises on every call. Calls 1 to 9 restart the timer, and the tenth
			// resets the counter to 0 without restarting it.
			if(availableTablesFlash2 == 10){		
				availableTablesFlash2 = 0;	
			}else {
				if(getActivity2() == null)return;
				if(getActivity2().getApplication() == null)return;
				((CustomApplication)getActivity2().getApplication()).startAbortSs40Veloce2TavoloTimer();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void executeLivelloGameSaving(final byte[] byteArray, final String description) {
		try {		
			if(getActivity2() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity2()) == null)return;
			
			final GamesClient gamesClient = GamesClientFactory.create(getActivity2(), GoogleSignIn.getLastSignedInAccount(getActivity2()));
			
			if(gamesClient == null)return;		
			
			DebugLog.log("GoogleGameManager executeLivelloGameSaving byteArray: " + byteArray);
			
			// The save opens the same snapshot name as the load, but without passing a conflict
			// policy.
			Task<GamesClient.SnapshotResult> snapshotTask = gamesClient.open(/*Name*/"livelloDiGioco", /*createIfNotFound*/ true);
			snapshotTask.addOnCompleteListener(new OnCompleteListener<GamesClient.SnapshotResult>() {
				@Override
				public void onComplete(Task<GamesClient.SnapshotResult> task) {
					try {
						if(task != null && task.getResult() != null) {
							Snapshot snapshot = task.getResult().getSnapshot();
							
							DebugLog.log("GoogleGameManager executeLivelloGameSaving snapshot != null: " + (snapshot != null));
							
							// With no snapshot nothing is written or committed.
							if(snapshot != null){												
								// The bytes are written first and then committed together with the
								// description in one commitAndClose call.
								snapshot.getSnapshotContents().writeBytes(byteArray);
								
								DebugLog.log("GoogleGameManager executeLivelloGameSaving snapshot writeBytes");
								
								SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription(description).build();
								
								DebugLog.log("GoogleGameManager executeLivelloGameSaving snapshot metadataChange");
								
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
	
	public final void loadStatisticheSnapshot() {
		try {				
			if(getActivity2() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity2()) == null)return;
					
			final GamesClient client = GamesClientFactory.create(getActivity2(), GoogleSignIn.getLastSignedInAccount(getActivity2()));				
			
			Task<GamesClient.SnapshotResult> snapshotTask = client.open(/*Name*/"statistics", /*createIfNotFound*/ true, /*conflictPolicy*/ 3);
			snapshotTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					DebugLog.log("GoogleGameManager loadStatisticheSnapshot onFailure");
					Log.e("NOTIFICATION TAG", "Error while opening Snapshot.", e);	
				}
			}).continueWith(new Continuation<GamesClient.SnapshotResult, byte[]>() {
				@Override
				public byte[] then(Task<GamesClient.SnapshotResult> task) {
					// If opening failed, getResult throws outside the IOException catch. The
					// chained task then fails, and onSuccess is not called.
					if(task != null && task.getResult() != null) {
						Snapshot snapshot = task.getResult().getSnapshot();					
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
						// A missing or empty snapshot still imports "".
						if(bytes != null && bytes.length > 0)stringa = new String(bytes);
						DebugLog.log("GoogleGameManager loadStatisticheSnapshot statisticheString: " + stringa);
						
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
	
	public final void abortVeloce4Listener() {
		try {
			DebugLog.log("GoogleGameManager abortSs40Veloce4TavoloDisponibileListener counterAbortMessageListener: " + availableTablesFlash4);
			DebugLog.log("GoogleGameManager abortSs40Veloce4TavoloDisponibileListener removeGameBoolean: " + removeGame);
			
			if(removeGame)return;
			
			availableTablesFlash4++;
			// The counter rises on every call. Calls 1 to 9 restart the timer, and the tenth
			// resets the counter to 0 without restarting it.
			if(availableTablesFlash4 == 10){		
				availableTablesFlash4 = 0;					
			}else {
				if(getActivity2() == null)return;
				if(getActivity2().getApplication() == null)return;
				((CustomApplication)getActivity2().getApplication()).startAbortSs40Veloce4TavoloTimer();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void executeSfidantiGameSaving(final byte[] byteArray, final String description) {
		try {		
			if(getActivity2() == null)return;
			
			if(GoogleSignIn.getLastSignedInAccount(getActivity2()) == null)return;
			
			final GamesClient gamesClient = GamesClientFactory.create(getActivity2(), GoogleSignIn.getLastSignedInAccount(getActivity2()));
			
			if(gamesClient == null)return;		
			
			DebugLog.log("GoogleGameManager executeSfidantiGameSaving byteArray: " + byteArray);
			// A null array throws here, and the outer catch skips the whole save.
			DebugLog.log("GoogleGameManager executeSfidantiGameSaving String: " + new String(byteArray));
			
			Task<GamesClient.SnapshotResult> snapshotTask = gamesClient.open(/*Name*/"sfidanti", /*createIfNotFound*/ true);
			snapshotTask.addOnCompleteListener(new OnCompleteListener<GamesClient.SnapshotResult>() {
				@Override
				public void onComplete(Task<GamesClient.SnapshotResult> task) {
					try {
						if(task != null && task.getResult() != null) {
							Snapshot snapshot = task.getResult().getSnapshot();
							
							// With no snapshot nothing is written or committed.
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
	
	
}
