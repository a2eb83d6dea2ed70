package com.zalvevik.mapStore;

/** The player's saved maps of map sharing, which no screen reaches. */
public class SavedMaps {
}
