/*
 * Event object that carries only a single integer type value.
 */
package com.pelreto.hm.event;

public class ImportEvent {
    public int type;

    public ImportEvent(int type) {
        this.type = type;
    }
}
