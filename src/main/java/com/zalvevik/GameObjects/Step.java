package com.zalvevik.GameObjects;

import java.util.ArrayList;
import java.util.List;

/** A move of the line puzzle, kept so that it can be undone. */
public class Step {

    static List<Step> steps = new ArrayList<Step>();

    Line line;
    boolean isAdded;

    public static void add(Line line, boolean isAdded) {
        Step step = new Step();
        step.line = line;
        step.isAdded = isAdded;
        steps.add(step);
    }

    public static void undoStep() {
        if (steps.isEmpty()) return;
        Step step = steps.remove(steps.size() - 1);
        if (step.isAdded)
            step.line.destroyLine();
        else
            step.line.createLine();
    }
}
