/*
 * Produces jars as byte arrays for the rules tests, and lists the entries of a jar on disk.
 * insuranceJar writes a one-bean source, compiles it with the system Java compiler and packs the
 * class with a kmodule.xml; emptyJar packs only the kmodule.xml.
 */
package org.talend.designer.brms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/** Builds a small rules model jar: one bean, org.acme.Insurance, compiled from source. */
public final class ModelJars {

    private ModelJars() {
    }

    /**
     * The source goes under work/src and the classes under work/classes; missing directories are
     * created and an existing source file is overwritten.
     */
    public static byte[] insuranceJar(Path work) throws IOException {
        Path src = work.resolve("src/org/acme/Insurance.java");
        Files.createDirectories(src.getParent());
        Files.writeString(src, "package org.acme;\npublic class Insurance {\n    private String holder;\n    private int premium;\n"
                + "    public String getHolder() { return holder; }\n    public void setHolder(String h) { holder = h; }\n"
                + "    public int getPremium() { return premium; }\n    public void setPremium(int p) { premium = p; }\n}\n");
        Path classes = Files.createDirectories(work.resolve("classes"));
        // Precondition: the tests run on a JDK, since on a runtime without a compiler this returns
        // null.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // With null streams the compiler uses System.in, System.out and System.err; --release 8
        // targets Java 8 bytecode, and a non-zero exit code means the source did not compile.
        if (compiler.run(null, null, null, "--release", "8", "-d", classes.toString(), src.toString()) != 0) {
            throw new IOException("model did not compile");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes)) {
            // A directory entry ends with a slash and carries no data.
            jar.putNextEntry(new JarEntry("org/acme/"));
            jar.putNextEntry(new JarEntry("org/acme/Insurance.class"));
            jar.write(Files.readAllBytes(classes.resolve("org/acme/Insurance.class")));
            jar.putNextEntry(new JarEntry("META-INF/kmodule.xml"));
            // getBytes uses the platform charset, and the text is ASCII, so common charsets give
            // the same bytes.
            jar.write("<kmodule/>".getBytes());
        }
        // Closing the JarOutputStream at the end of the try block writes the central directory, so
        // the bytes are complete only after that block.
        return bytes.toByteArray();
    }

    /** A jar with no class in it (a 6.x rules project whose model lives elsewhere). */
    public static byte[] emptyJar() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes)) {
            jar.putNextEntry(new JarEntry("META-INF/kmodule.xml"));
            jar.write("<kmodule/>".getBytes());
        }
        return bytes.toByteArray();
    }

    public static List<String> entries(Path jar) throws IOException {
        // JarFile.stream gives the entries in the jar's order, and toList returns an unmodifiable
        // list.
        try (java.util.jar.JarFile file = new java.util.jar.JarFile(jar.toFile())) {
            return file.stream().map(JarEntry::getName).toList();
        }
    }
}
