// Stand-in for the studio host: the pool of compiled JET emitters, by template name (internal templates by their
// name, component templates as "<component>_<part>"); the host fills it with what it compiled and then marks it ready.
package org.talend.designer.codegen.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class CodeGeneratorEmittersPoolFactory {

    private static final Map<String, Function<Object, String>> EMITTERS = new ConcurrentHashMap<>();

    private static volatile boolean initialized;

    private CodeGeneratorEmittersPoolFactory() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Marks the pool ready (the host does so when its templates are compiled). */
    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static void register(String templateName, Function<Object, String> emitter) {
        EMITTERS.put(templateName, emitter);
    }

    /** The emitter of the template, or null when the pool has none. */
    public static Function<Object, String> getEmitter(String templateName) {
        return EMITTERS.get(templateName);
    }

    public static void clear() {
        EMITTERS.clear();
        initialized = false;
    }
}
