package com.zalvevik.leaderboard;

import java.util.ArrayList;

/** A page of ranks from the leaderboard server. */
public class LeaderboardJSONModel {

    ArrayList<SingleEntry> scores = new ArrayList<SingleEntry>();

    public ArrayList<SingleEntry> getScores() {
        return scores;
    }
}
