// Stand-in for Minecraft 1.21.1 (not the game's code): the pop-up notices (none are shown here).
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void clear() {
    }
}
