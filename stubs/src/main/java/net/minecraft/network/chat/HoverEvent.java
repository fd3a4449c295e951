// Host stand-in for the Minecraft API: a chat hover event.
package net.minecraft.network.chat;

import net.minecraft.world.item.ItemStack;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) { this.action = action; this.value = value; }


    public Object hostValue() { return value; }

    public static class Action<T> {
        public static final Action<ItemStackInfo> f_130832_ = new Action<>("show_item");
        private final String name;

        private Action(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }

    public static class ItemStackInfo {
        private final ItemStack stack;

        /**
         * Keeps the given stack itself, where Minecraft's ItemStackInfo copies the stack's item,
         * count and tag.
         */
        public ItemStackInfo(ItemStack stack) { this.stack = stack; }

        public ItemStack hostStack() { return stack; }
    }
}
