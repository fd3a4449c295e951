/*
 * Holds one shared static global event type, NONE until something assigns it.
 */
package com.example.junctionmod.vorial;

import com.example.junctionmod.event.GlobalEventType;

public class ClientEventData {
    public static GlobalEventType currentEvent = GlobalEventType.NONE;
}
