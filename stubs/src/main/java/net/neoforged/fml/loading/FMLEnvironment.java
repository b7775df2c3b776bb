// Stand-in of NeoForge's FMLEnvironment (host stand-in, not the real loader).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}

    public static Dist getDist() {
        return dist;
    }

    /** Host: the side this start runs. */
    public static void setDist(Dist side) {
        dist = side;
    }
}
