// Stand-in of NeoForge's ModConfig (host stand-in, not the real loader).
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type getType, ModConfigSpec getSpec, ModContainer container, String getFileName) {
    public String getModId() {
        return container.getModId();
    }

    public enum Type { COMMON }
}
