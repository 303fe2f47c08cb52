/*
 * Compiles every .java file under a root with the system compiler and returns a loader over that
 * root, so tests can run generated code by reflection.
 */
package org.talend.designer.codegen.apifirst;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/** Compiles the Java sources a generator wrote (with the test class path) and loads them, as the job build would. */
final class GeneratedSources {

    private GeneratedSources() {
    }

    static ClassLoader compile(Path javaRoot) throws Exception {
        List<String> args;
        try (Stream<Path> files = Files.walk(javaRoot)) {
            // Classes are written into the source root itself so the loader below finds them, and
            // the test class path lets generated code use the test's libraries.
            args = new java.util.ArrayList<>(List.of("-d", javaRoot.toString(), "-cp", System.getProperty("java.class.path")));
            files.filter(f -> f.toString().endsWith(".java")).forEach(f -> args.add(f.toString()));
        }
        // Null streams send compiler diagnostics to the standard streams; any nonzero result fails
        // the test.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(String[]::new)) != 0) {
            throw new AssertionError("generated sources do not compile");
        }
        // The test's own loader is the parent, so classes not under the root come from the test
        // class path.
        return new URLClassLoader(new URL[] { javaRoot.toUri().toURL() }, GeneratedSources.class.getClassLoader());
    }
}
