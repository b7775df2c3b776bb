// Stand-in of Minecraft's Language (host stand-in, not the real game): the en_us strings of the loaded namespaces.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> strings;

    private Language(Map<String, String> strings) {
        this.strings = strings;
    }

    public static Language getInstance() {
        return instance;
    }

    /** Host: reads assets/NAMESPACE/lang/en_us.json for each namespace that ships one. */
    public static void load(ClassLoader loader, Iterable<String> namespaces) throws IOException {
        // Only en_us is read; the game also loads the selected language over it as a fallback.
        Map<String, String> strings = new HashMap<>();
        for (String namespace : namespaces) {
            var stream = loader.getResourceAsStream("assets/" + namespace + "/lang/en_us.json");
            if (stream == null) continue;
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                strings.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
            }
        }
        instance = new Language(strings);
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}
