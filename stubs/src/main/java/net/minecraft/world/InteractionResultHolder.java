// Stand-in for Minecraft 1.21.1 (not the game's code): a click's result with the stack it leaves.
package net.minecraft.world;

public record InteractionResultHolder<T>(InteractionResult getResult, T getObject) {
    public static <T> InteractionResultHolder<T> sidedSuccess(T objet, boolean client) {
        return new InteractionResultHolder<>(InteractionResult.sidedSuccess(client), objet);
    }

    public static <T> InteractionResultHolder<T> consume(T objet) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, objet);
    }

    public static <T> InteractionResultHolder<T> pass(T objet) {
        return new InteractionResultHolder<>(InteractionResult.PASS, objet);
    }
}
