/*
 * Event carrying a destination id that HomeFragment navigates to when it receives it.
 */
package com.pelreto.hm.event;

public class HomeEvent {
    public int id;

    public HomeEvent(int id){
        this.id=id;
    }
}
