// Stand-in for Google Play Games: the current player and the friends list (always empty here).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class PlayersClient {
    private final Player player;

    PlayersClient(Player player) {
        this.player = player;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(player);
    }

    /**
     * pageSize and forceReload are ignored, and no FriendsResolutionRequiredException is ever
     * raised for missing consent.
     */
    public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
        return Tasks.forResult(new AnnotatedData<>(new PlayerBuffer(new ArrayList<Player>())));
    }

    public Task<Intent> getCompareProfileIntent(String otherPlayerId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_PROFILE").putExtra("playerId", otherPlayerId));
    }
}
