package dev.nortario;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;

/** Test helper: a client started by the host in a world, and what the player sees. */
public final class Game {
    public static final int KEY_M = 77;

    private Game() {}

    /** Starts the client, joins a world and opens the menu with its key, as a player does. */
    public static Host openMenu(Path dir, boolean operator, boolean withConfigured) throws Exception {
        Host host = Host.start(Dist.CLIENT, dir, Host.class.getClassLoader(), withConfigured);
        host.joinWorld(operator);
        pressMenuKey(host);
        return host;
    }

    /** Binds the open-menu key, presses it and ticks. */
    public static void pressMenuKey(Host host) {
        host.bindKey("key.nortario.open_menu", KEY_M);
        host.pressKey(KEY_M);
        host.tick();
    }

    public static String configFile(Path dir) throws IOException {
        return Files.readString(dir.resolve("config/nortario-common.toml"));
    }

    /** The texts drawn in a new frame. */
    public static List<String> texts(Host host) {
        host.frame();
        return host.lastFrame().texts().stream().map(GuiGraphics.Text::text).toList();
    }

    /** The widget labels drawn in a new frame. */
    public static List<String> labels(Host host) {
        host.frame();
        return host.lastFrame().widgets().stream().map(GuiGraphics.Widget::label).toList();
    }

    public static boolean active(Host host, String label) {
        host.frame();
        return host.lastFrame().widgets().stream().filter(widget -> widget.label().equals(label)).findFirst().orElseThrow().active();
    }

    /** Where a new frame drew a text that starts so, or null. */
    public static GuiGraphics.Text find(Host host, String start) {
        host.frame();
        return host.lastFrame().texts().stream().filter(candidate -> candidate.text().startsWith(start)).findFirst().orElse(null);
    }

    /** Clicks at an offset from where a text was drawn in a new frame. */
    public static void clickNear(Host host, String start, int dx, int dy) {
        GuiGraphics.Text drawn = find(host, start);
        if (drawn == null) throw new AssertionError("\"" + start + "\" is not on screen");
        host.click(drawn.x() + dx, drawn.y() + dy);
    }
}
