// Host stand-in for the Brigadier API: a text message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
