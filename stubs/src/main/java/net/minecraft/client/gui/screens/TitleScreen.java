// Stand-in for Minecraft 1.21.1 (not the game's code): the title screen shown at start.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title"));
    }
}
