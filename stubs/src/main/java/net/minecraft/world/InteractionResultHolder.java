// Host stand-in for the Minecraft API: an interaction result with its object.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }

    public static <T> InteractionResultHolder<T> m_19096_(T obj) { return new InteractionResultHolder<>(InteractionResult.CONSUME, obj); }
    public static <T> InteractionResultHolder<T> m_19100_(T obj) { return new InteractionResultHolder<>(InteractionResult.FAIL, obj); }
    public static <T> InteractionResultHolder<T> m_19092_(T obj, boolean isClientSide) {
        return new InteractionResultHolder<>(InteractionResult.m_19078_(isClientSide), obj);
    }
    public static <T> InteractionResultHolder<T> hostPass(T obj) { return new InteractionResultHolder<>(InteractionResult.PASS, obj); }

    public InteractionResult hostResult() { return result; }
    public T hostObject() { return object; }
}
