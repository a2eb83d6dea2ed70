/*
 * A float holder starting at 1, animated through ValueAccessor.
 */
package com.zalvevik.TweenAccessors;

public class Value {

    private float value = 1;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
