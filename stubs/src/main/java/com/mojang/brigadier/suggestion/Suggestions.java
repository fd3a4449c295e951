// Host stand-in for the Brigadier API: tab-completion result (type only).
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
