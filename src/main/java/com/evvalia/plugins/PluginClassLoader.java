/*
 * Base for the per-platform loaders that register one package of a plug-in; each subclass
 * implements load. The nested ClassGetter finds the jar or folder the plug-in's class came from
 * and lists every file name in it. It keeps the top-level .class files under the package path and
 * loads each one through the plug-in's own class loader without initialising it.
 */
package com.evvalia.plugins;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Loads the listeners and commands found in one package of a plug-in.
 */
public abstract class PluginClassLoader {

    private final String packageName;

    protected PluginClassLoader(PluginLoader pluginLoader, String packageName) {
        this.packageName = packageName;
    }

    public abstract void load();

    public String getPackageName() {
        return packageName;
    }

    /** Finds the classes of a package, and its sub-packages, in the jar or folder a plug-in was loaded from. */
    public static class ClassGetter {

        public static List<Class<?>> getClassesForPackage(Object plugin, String packageName) {
            List<Class<?>> classes = new ArrayList<>();
            ClassLoader loader = plugin.getClass().getClassLoader();
            // Turns com.example.listeners into com/example/listeners/; the trailing slash stops a
            // sibling such as com.example.listenersextra from matching.
            String path = packageName.replace('.', '/') + '/';
            try {
                File source = new File(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
                for (String name : source.isDirectory() ? namesInFolder(source.toPath()) : namesInJar(source)) {
                    // Names containing $, which are nested and anonymous classes, are skipped;
                    // sub-package classes still match because only the prefix is checked.
                    if (name.startsWith(path) && name.endsWith(".class") && !name.contains("$")) {
                        // Drops the six characters of ".class" and turns slashes into dots;
                        // passing false means static initialisers do not run here.
                        classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                    }
                }
            } catch (IOException | URISyntaxException | ClassNotFoundException exception) {
                // Any failure to read the source or to load one class aborts the whole scan with
                // an unchecked exception.
                throw new IllegalStateException("Cannot read the classes of " + packageName, exception);
            }
            return classes;
        }

        private static List<String> namesInJar(File jar) throws IOException {
            List<String> names = new ArrayList<>();
            try (JarFile jarFile = new JarFile(jar)) {
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    names.add(entries.nextElement().getName());
                }
            }
            return names;
        }

        private static List<String> namesInFolder(Path folder) throws IOException {
            List<String> names = new ArrayList<>();
            try (Stream<Path> files = Files.walk(folder)) {
                // Names are made relative to the folder and always use /, so they compare like jar
                // entry names on every system.
                files.filter(Files::isRegularFile).forEach(file -> names.add(folder.relativize(file).toString().replace(File.separatorChar, '/')));
            }
            return names;
        }
    }
}
