/*
 * Event object that carries only a single integer result code.
 */
package com.pelreto.hm.event;

public class PayResultEvent {
    public int resultCode;

    public PayResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
