// Stand-in for Minecraft 1.21.1's resource and data packs (not the game's code): lists and opens the
// files under assets/ and data/ of every classpath entry, folder or jar, as the game reads a mod's jar.
package net.minecraft.server.packs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class Ressources {
    private Ressources() {}

    /** The classpath entries, folders and jars, in order: the class loader's, then java.class.path. */
    public static List<Path> entrees() {
        List<Path> entrees = new ArrayList<>();
        for (ClassLoader c = Ressources.class.getClassLoader(); c != null; c = c.getParent()) {
            if (!(c instanceof URLClassLoader u)) continue;
            for (URL url : u.getURLs()) {
                try {
                    Path p = Path.of(url.toURI());
                    if (Files.exists(p) && !entrees.contains(p)) entrees.add(p);
                } catch (URISyntaxException | IllegalArgumentException e) {
                    // not a local file: nothing to read there
                }
            }
        }
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!e.isEmpty() && Files.exists(Path.of(e)) && !entrees.contains(Path.of(e))) entrees.add(Path.of(e));
        }
        return entrees;
    }

    /** Names ("assets/ns/lang/en_us.json") of the files whose name starts with the prefix. */
    public static List<String> lister(String prefixe) {
        List<String> noms = new ArrayList<>();
        for (Path entree : entrees()) {
            try {
                if (Files.isDirectory(entree)) {
                    Path base = entree.resolve(prefixe);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> tout = Files.walk(base)) {
                        tout.filter(Files::isRegularFile)
                                .forEach(f -> noms.add(entree.relativize(f).toString().replace(File.separatorChar, '/')));
                    }
                } else if (entree.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(entree.toFile())) {
                        jar.stream().filter(j -> !j.isDirectory() && j.getName().startsWith(prefixe))
                                .forEach(j -> noms.add(j.getName()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return noms;
    }

    public static InputStream ouvrir(String nom) {
        InputStream flux = Ressources.class.getClassLoader().getResourceAsStream(nom);
        if (flux == null) throw new UncheckedIOException(new IOException("introuvable : " + nom));
        return flux;
    }
}
