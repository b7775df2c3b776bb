// Stand-in of Minecraft's client (host stand-in, not the real game): the world, player, connection and
// screen the host gives it, at a GUI size of 854x480 unless changed.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public ClientLevel level;
    public Player player;
    public Screen screen;
    private ClientPacketListener connection;
    private int guiWidth = 854;
    private int guiHeight = 480;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen next) {
        screen = next;
        if (next != null) next.init(guiWidth, guiHeight);
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Host: joins a world through this connection, or leaves with null. */
    public void join(ClientLevel level, Player player, ClientPacketListener connection) {
        this.level = level;
        this.player = player;
        this.connection = connection;
    }

    /** Host: the window's GUI size changed; the open screen is laid out anew. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) screen.init(width, height);
    }
}
