// Stand-in for the net.zenvanor.vinject library: classpath scanning of this stand-in (not a vinject API type).
package net.zenvanor.vinject.di;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Finds the names of the classes of a package and its subpackages, in directories and jars. */
final class ClassScanner {

    private ClassScanner() {
    }

    /** Class names under {@code rootPackage}, sorted; {@code anchor}'s own jar or directory is always searched. */
    static Set<String> scan(ClassLoader loader, String rootPackage, Class<?> anchor) throws IOException {
        String path = rootPackage.replace('.', '/');
        Set<String> names = new TreeSet<>();
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if (url.getProtocol().equals("file")) {
                scanDirectory(toPath(url), rootPackage, names);
            } else if (url.getProtocol().equals("jar")) {
                URLConnection connection = url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
                    scanJar(jar, path, names);
                }
            }
        }
        CodeSource source = anchor.getProtectionDomain().getCodeSource();
        if (source != null && source.getLocation() != null && source.getLocation().getProtocol().equals("file")) {
            Path location = toPath(source.getLocation());
            if (Files.isDirectory(location)) {
                scanDirectory(location.resolve(path), rootPackage, names);
            } else if (Files.isRegularFile(location)) {
                try (JarFile jar = new JarFile(location.toFile())) {
                    scanJar(jar, path, names);
                }
            }
        }
        return names;
    }

    private static Path toPath(URL url) {
        try {
            return Paths.get(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(url.getPath()).toPath();
        }
    }

    private static void scanDirectory(Path directory, String rootPackage, Set<String> names) throws IOException {
        if (!Files.isDirectory(directory)) return;
        try (Stream<Path> files = Files.walk(directory)) {
            files.filter(file -> file.getFileName().toString().endsWith(".class")).forEach(file -> {
                String relative = directory.relativize(file).toString().replace(File.separatorChar, '.');
                add(rootPackage + "." + relative, names);
            });
        }
    }

    private static void scanJar(JarFile jar, String path, Set<String> names) {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.startsWith(path + "/") && name.endsWith(".class")) add(name.replace('/', '.'), names);
        }
    }

    private static void add(String fileName, Set<String> names) {
        String className = fileName.substring(0, fileName.length() - ".class".length());
        if (!className.endsWith("package-info") && !className.endsWith("module-info")) names.add(className);
    }
}
