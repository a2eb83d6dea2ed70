package com.zalvevik.models;

import java.util.ArrayList;
import java.util.List;

/** A pack of levels of level mode. */
public class LevelPackage {

    public String name;
    public boolean eye;
    public List<LevelData> levels = new ArrayList<LevelData>();
}
