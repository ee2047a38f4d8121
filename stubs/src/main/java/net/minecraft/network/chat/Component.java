// Stand-in for Minecraft 1.21.1 (not the game's code): a text, literal or translated from the lang files.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String texte) {
        return new MutableComponent(texte, null, new Object[0]);
    }

    static MutableComponent translatable(String cle, Object... arguments) {
        return new MutableComponent(null, cle, arguments);
    }
}
