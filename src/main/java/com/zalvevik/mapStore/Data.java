package com.zalvevik.mapStore;

/** A shared map as the map server lists it. */
public class Data {

    public String map_id;
    public String user_id;
    public int liked;
    public int disliked;
}
