/*
 * Immutable: id, name and a float score are set in the constructor and only read afterwards.
 */
package com.zalvevik.leaderboard;

/** One row of the leaderboard as it is shown. */
public class ScoreboardEntry {

    private final String id;
    private final String name;
    private final float score;

    public ScoreboardEntry(String id, String name, float score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }
}
