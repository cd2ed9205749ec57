package com.kx.transtext.event;

/**
 * Asks the screen whose flag matches to close.
 */
public class CloseEvent {
    public String flag;

    public CloseEvent(String flag) {
        this.flag = flag;
    }
}
