// Stand-in for Minecraft's client: the one client of the JVM, its font, player, level, game mode and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // The scaled GUI size every screen is laid out in.
    private static final int GUI_WIDTH = 480, GUI_HEIGHT = 320;
    public final Font font = new Font();
    public MultiPlayerGameMode gameMode;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    // The new screen is set before the old one's removed() runs, so a close that reaches setScreen(null) from there ends here.
    public void setScreen(Screen screen) {
        var old = this.screen;
        this.screen = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null && this.screen == screen) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void tick() { if (screen != null) screen.tick(); }
}
