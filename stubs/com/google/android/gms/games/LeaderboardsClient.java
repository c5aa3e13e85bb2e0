// Stand-in for Google Play Games: leaderboards kept in memory, best score per player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    /**
     * Scores live only in this static map, shared by every client in the process and lost when it
     * ends, whereas Play Games keeps them on its servers.
     */
    private static final Map<String, Map<String, Long>> BOARDS = new HashMap<>();

    private final Player player;

    LeaderboardsClient(Player player) {
        this.player = player;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (BOARDS) {
            Map<String, Long> board = BOARDS.get(leaderboardId);
            if (board == null) {
                board = new HashMap<>();
                BOARDS.put(leaderboardId, board);
            }
            Long best = board.get(player.getPlayerId());
            if (best == null || score > best) {
                board.put(player.getPlayerId(), score);
            }
        }
    }

    /** The best maxResults scores, highest first; time span and collection are not kept apart here. */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        List<LeaderboardScore> scores = new ArrayList<>();
        synchronized (BOARDS) {
            Map<String, Long> board = BOARDS.get(leaderboardId);
            if (board != null) {
                for (Long score : board.values()) {
                    scores.add(new LeaderboardScore(score));
                }
            }
        }
        scores.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(scores.subList(0, Math.min(maxResults, scores.size())))));
    }

    public static class LeaderboardScores {
        private final List<LeaderboardScore> scores;

        LeaderboardScores(List<LeaderboardScore> scores) {
            this.scores = scores;
        }

        public List<LeaderboardScore> getScores() {
            return scores;
        }
    }
}
