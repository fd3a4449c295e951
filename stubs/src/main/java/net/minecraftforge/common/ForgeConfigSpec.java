// Host stand-in for the Forge API: config specification with typed values (defaults until a file is loaded or set).
package net.minecraftforge.common;

import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraftforge.fml.config.IConfigSpec;
import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** Values by dotted path ("Section.key"), in definition order. */
    public Map<String, ConfigValue<?>> hostValues() {
        return values;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment;

        public Builder() {
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String text) {
            comment = text;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            String key = String.join(".", v.getPath());
            if (values.containsKey(key)) throw new IllegalStateException("Duplicate config key " + key);
            values.put(key, v);
            comment = null;
            return v;
        }

        private List<String> at(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(at(name), def, comment));
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(at(name), def, comment));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(at(name), def, min, max, comment));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(at(name), def, min, max, comment));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> validator) {
            ConfigValue<List<? extends T>> v = new ConfigValue<>(at(name), def, comment);
            v.validator = validator;
            return add(v);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        private final List<String> path;
        private final T def;
        private final String comment;
        private Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, T def, String comment) {
            this.path = List.copyOf(path);
            this.def = def;
            this.comment = comment;
            this.value = def;
        }

        public List<String> getPath() { return path; }

        /**
         * Gives the default before any load here, while Forge's get throws IllegalStateException
         * until the config is loaded.
         */
        @Override
        public T get() { return value; }

        public void set(T v) { value = v; }

        public T hostDefault() { return def; }

        public String hostComment() { return comment; }

        /** Takes a value read from a config file; a missing or invalid one gives the default and false. */
        public boolean hostLoad(Object raw) {
            T v = hostValid(raw);
            value = v != null ? v : def;
            return v != null;
        }

        @SuppressWarnings("unchecked")
        T hostValid(Object raw) {
            if (validator != null)
                return raw instanceof List<?> l && l.stream().allMatch(validator) ? (T) new ArrayList<>(l) : null;
            return def.getClass().isInstance(raw) ? (T) raw : null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) { super(path, def, comment); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        public final int hostMin, hostMax;

        IntValue(List<String> path, int def, int min, int max, String comment) {
            super(path, def, comment);
            hostMin = min;
            hostMax = max;
        }

        @Override
        Integer hostValid(Object raw) {
            // An out-of-range value gives null here, and so the default, while Forge clamps it to
            // min or max.
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= hostMin
                    && ((Number) raw).longValue() <= hostMax ? ((Number) raw).intValue() : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        public final double hostMin, hostMax;

        DoubleValue(List<String> path, double def, double min, double max, String comment) {
            super(path, def, comment);
            hostMin = min;
            hostMax = max;
        }

        @Override
        Double hostValid(Object raw) {
            // An out-of-range number gives the default here, while Forge clamps it to the range.
            return raw instanceof Number n && n.doubleValue() >= hostMin && n.doubleValue() <= hostMax ? n.doubleValue() : null;
        }
    }
}
