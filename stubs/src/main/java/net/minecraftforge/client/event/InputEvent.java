// Host stand-in for the Forge API: client input events (FORGE bus).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final KeyMapping key;
        private final InteractionHand hand;
        private boolean swingHand = true;

        /** button: 0 attack, 1 use item, 2 pick block. */
        public InteractionKeyMappingTriggered(int button, KeyMapping key, InteractionHand hand) {
            this.button = button;
            this.key = key;
            this.hand = hand;
        }


        public boolean isUseItem() {
            return button == 1;
        }


        public InteractionHand getHand() {
            return hand;
        }


        /**
         * Stored but never read in this stub, while Forge's event exposes the flag through
         * shouldSwingHand.
         */
        public void setSwingHand(boolean value) {
            swingHand = value;
        }

    }
}
