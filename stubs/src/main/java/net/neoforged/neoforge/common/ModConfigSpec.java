// Stand-in of NeoForge's ModConfigSpec (host stand-in, not the real loader): values defined in sections with
// comments, kept in a TOML file through night-config. Reading leaves out what the validators refuse.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Host: reads the file, or writes it with every default and comment when it is absent. */
    public void load(Path path) {
        if (!Files.exists(path)) {
            values.forEach(ConfigValue::reset);
            file = path;
            save();
            return;
        }
        CommentedConfig read = TomlFormat.instance().createParser().parse(path, FileNotFoundAction.THROW_ERROR);
        // Absent or refused entries are corrected only in memory here; the game also writes the
        // corrected values back to the file.
        values.forEach(value -> value.read(read.get(value.path)));
        file = path;
    }

    public void save() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            Object current = value.get();
            out.set(value.path, current instanceof List<?> list ? new ArrayList<>(list) : current);
            out.setComment(value.path, value.comment);
        }
        sectionComments.forEach(out::setComment);
        TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final Supplier<T> defaultValue;
        private final Function<Object, T> corrector;
        private final String comment;
        private T value;

        ConfigValue(List<String> path, Supplier<T> defaultValue, Function<Object, T> corrector, String comment) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.corrector = corrector;
            this.comment = comment;
            this.value = defaultValue.get();
        }

        /**
         * Gives the default before load is called, where the game's get throws
         * IllegalStateException while the config is not loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        private void reset() {
            value = defaultValue.get();
        }

        /** An absent or mistyped value falls back to its default. */
        private void read(Object raw) {
            value = raw == null ? defaultValue.get() : corrector.apply(raw);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, () -> defaultValue, raw -> raw instanceof Boolean b ? b : defaultValue, comment);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            if (comment != null) sectionComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(fullPath(List.of(name)), defaultValue, takeComment()));
        }

        /** Elements the validator refuses are left out when the file is read. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            Function<Object, List<? extends T>> corrector = raw -> raw instanceof List<?> list
                    ? (List<? extends T>) list.stream().filter(elementValidator).toList()
                    : defaultSupplier.get();
            return add(new ConfigValue<>(fullPath(path), defaultSupplier, corrector, takeComment()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, sectionComments);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> fullPath(List<String> path) {
            List<String> result = new ArrayList<>(currentPath);
            result.addAll(path);
            return result;
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }
    }
}
