// Host stand-in for the blaze3d API: matrix stack (inert).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    /**
     * This single Pose never changes here, since every method ignores its arguments; the game's
     * PoseStack keeps a stack of transformed poses.
     */
    private final Pose pose = new Pose();

    public void m_85836_() {
    }

    public void m_85849_() {
    }

    public void m_85837_(double x, double y, double z) {
    }

    public void m_252880_(float x, float y, float z) {
    }

    public void m_85841_(float x, float y, float z) {
    }

    public void m_252781_(Quaternionf rotation) {
    }

    public Pose m_85850_() {
        return pose;
    }

    public static final class Pose {
        private final Matrix4f matrix = new Matrix4f();
        private final Matrix3f normal = new Matrix3f();

        public Matrix4f m_252922_() {
            return matrix;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
