/*
 * A Firebase transaction handler that adds the local player to a game's info string. Once that
 * write commits, it attaches the game's listeners on matchGameReference and switches
 * StateGameManager to multiplayer. Firebase may run doTransaction more than once, so that method
 * only computes the new value from the current one. All changes to the GoogleGameManager happen in
 * onComplete, and any exception in doTransaction aborts the transaction.
 */
package unnamed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import it.dt.scala40.model.StateGameManager;

/**
 * Transaction on the "info" child of a game: adds this player's token
 * ("nickname_displayName_1", tokens joined by "_scala40_"), replacing "none" in a new game.
 * Once committed it attaches the game's listeners; a failure goes to abortAddInfoPlayer.
 */
public class MatchInfoHandler implements Transaction.Handler {
    private final GoogleGameManager manager;
    private final boolean randomMatch;

    public MatchInfoHandler(GoogleGameManager manager, boolean randomMatch) {
        this.manager = manager;
        this.randomMatch = randomMatch;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        try {
            DebugLog.log("MatchInfoHandler doTransaction mutableData: " + mutableData);
            String info = mutableData.getValue(String.class);
            // A null value is committed unchanged; onComplete then finds no value and aborts the
            // join.
            if (info == null) {
                return Transaction.success(mutableData);
            }
            String token = manager.buildMatchKey();
            // In a new game the token replaces the "none" marker or an empty string outright, with
            // no separator.
            if (info.equals("none") || info.equals("")) {
                mutableData.setValue(token);
            } else if (!info.contains("_" + manager.getDisplayName() + "_")) {
                mutableData.setValue(info + "_scala40_" + token);
            }
            return Transaction.success(mutableData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached only after an exception: the stored info is left untouched, and
        // onComplete receives committed false.
        return Transaction.abort();
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
        try {
            DebugLog.log("MatchInfoHandler onComplete committed: " + committed + " randomMatch: " + randomMatch);
            // the first call may see no value (none cached yet): a room still without one once committed is gone
            if (!committed || dataSnapshot.getValue() == null || manager.matchGameReference == null) {
                manager.abortAddInfoPlayer(randomMatch);
                return;
            }
            // The counter is cleared now that the player is in the game.
            manager.addInfoCounter = 0;
            manager.addPlayersListeners();
            // messageRef is assigned just before addMessageListener is called.
            manager.messageRef = manager.matchGameReference.child("message");
            manager.addMessageListener();
            manager.infoCallback = manager.createInfoListener();
            manager.matchGameReference.child("info").addValueEventListener(manager.infoCallback);
            manager.multiplayerValueEventListener = manager.getReadyToPlayValueEventListener();
            manager.matchGameReference.child("readyToPlay").addValueEventListener(manager.multiplayerValueEventListener);
            // Random matches skip the invitedPlayers listener.
            if (!randomMatch) {
                manager.invitedPlayersCallback = manager.createInvitedPlayersListener();
                manager.matchGameReference.child("invitedPlayers").addValueEventListener(manager.invitedPlayersCallback);
            }
            manager.addGameListener();
            // Multiplayer is switched on last, after every listener has been attached.
            StateGameManager.getInstance().setMultiplayer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
