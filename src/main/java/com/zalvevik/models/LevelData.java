package com.zalvevik.models;

/** One level of level mode, which no screen reaches. */
public class LevelData {
}
