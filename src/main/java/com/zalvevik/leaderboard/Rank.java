/*
 * Holds one public rank number and nothing else.
 */
package com.zalvevik.leaderboard;

public class Rank {

    public int rank;
}
