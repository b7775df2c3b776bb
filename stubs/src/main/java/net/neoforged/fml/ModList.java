// Stand-in of NeoForge's ModList (host stand-in, not the real loader).
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static ModList instance = new ModList(List.of());
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList(List<ModContainer> containers) {
        containers.forEach(container -> mods.put(container.getModId(), container));
    }

    public static ModList get() {
        return instance;
    }

    /** Host: the mods of this start. */
    public static void of(List<ModContainer> containers) {
        // The game's ModList is built by the loader from mod files, not from containers.
        instance = new ModList(containers);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
