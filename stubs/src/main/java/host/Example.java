// The start (part of the host stand-in): boots the client with the mod in a world, binds and presses the
// open-menu key, ticks, and prints the screen that opened.
package host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;

public final class Example {
    private static final int KEY_M = 77;

    private Example() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = Files.createTempDirectory("nortario-game");
        Host host = Host.start(Dist.CLIENT, gameDir);
        host.joinWorld(true);
        host.bindKey("key.nortario.open_menu", KEY_M);
        host.pressKey(KEY_M);
        host.tick();
        System.out.println(host.frame());
        System.out.println("(game folder: " + gameDir + ")");
    }
}
