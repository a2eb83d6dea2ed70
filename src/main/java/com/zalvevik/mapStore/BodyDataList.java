package com.zalvevik.mapStore;

/** The bodies of a shared map, which no screen reaches. */
public class BodyDataList {
}
