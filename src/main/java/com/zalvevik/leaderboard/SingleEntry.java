/*
 * Three mutable public fields: fbid, name and a float score.
 */
package com.zalvevik.leaderboard;

public class SingleEntry {

    public String fbid;
    public String name;
    public float score;
}
