// Stand-in for Minecraft's MultiPlayerGameMode: the client's actions, sent to the server.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    public void handleInventoryButtonClick(int containerId, int buttonId) { connection.server().handleContainerButtonClick(containerId, buttonId); }
}
