package com.zalvevik.Screens;

import com.zalvevik.GameWorld.GameWorld;

/** A round in the timer mode, which no button reaches. */
public class TimeTrialScreen extends GameScreen {

    public TimeTrialScreen() {
        super(30, GameWorld.GameMode.TIMER, 0);
    }
}
