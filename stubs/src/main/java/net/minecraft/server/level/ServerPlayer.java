// Stand-in for Minecraft's ServerPlayer: a player on the server, with the connection to its client if one is attached.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level, profile);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }

    // Opens the provider's menu on the server and, through the connection, its copy and screen on the client.
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        var menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        if (connection != null) {
            connection.openScreen(menu.containerId, menu.getType(), provider.getDisplayName());
            menu.setSynchronizer(connection);
        }
        containerMenu = menu;
        menu.sendAllDataToRemote();
        return OptionalInt.of(menu.containerId);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = null;
    }
}
