// Host stand-in for the Minecraft API: the animation shown while using an item.
package net.minecraft.world.item;

public enum UseAnim { NONE, EAT, DRINK, BLOCK, BOW, SPEAR }
