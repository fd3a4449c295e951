// Host stand-in for the Minecraft API: a creative inventory tab (title, icon, listed items).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) { this.title = b.title; this.icon = b.icon; this.generator = b.generator; }

    public static Builder builder() { return new Builder(); }

    public Component hostTitle() { return title; }

    /** Runs the display-items generator and returns what it listed, in order. */
    public List<ItemStack> hostDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        if (generator != null) generator.accept(new ItemDisplayParameters(), out::add);
        return out;
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        /**
         * The given tabs are ignored here, unlike Minecraft, where they set this tab's place in
         * the tab order.
         */
        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) { return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /**
     * Empty here; Minecraft's parameters carry enabled features, operator permission and a
     * registry lookup.
     */
    public static class ItemDisplayParameters { }

    @FunctionalInterface
    public interface Output {
        void hostAccept(ItemStack stack);
        default void m_246326_(ItemLike item) { hostAccept(new ItemStack(item)); }
    }
}
