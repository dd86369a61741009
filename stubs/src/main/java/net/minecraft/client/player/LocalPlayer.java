// Stand-in for Minecraft's LocalPlayer: the client's player, which talks to the server through its connection.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    // Closes the client's menu and tells the server to close its own.
    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        connection.server().handleContainerClose(containerMenu.containerId);
        containerMenu = null;
    }
}
