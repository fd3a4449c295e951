// Host stand-in for the Forge API: per-stage world render event (FORGE bus; drawing is inert).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack pose;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack pose, Camera camera) {
        this.stage = stage;
        this.pose = pose;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return pose;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Only two stages exist here; Forge defines many more, such as AFTER_SOLID_BLOCKS and
     * AFTER_PARTICLES.
     */
    public static class Stage {
        public static final Stage AFTER_SKY = new Stage();
        public static final Stage AFTER_TRIPWIRE_BLOCKS = new Stage();

        public static List<Stage> hostAll() {
            return List.of(AFTER_SKY, AFTER_TRIPWIRE_BLOCKS);
        }
    }
}
