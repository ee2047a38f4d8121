// Stand-in for the game's start and NeoForge's mod loader (not their code): finds the mods on the
// classpath (the entries holding META-INF/neoforge.mods.toml), constructs each @Mod class with its mod
// bus, subscribes the @EventBusSubscriber classes of the running side (a listener whose event is an
// IModBusEvent goes on the mod bus, any other on NeoForge.EVENT_BUS), then fires the registration events.
package net.neoforged.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.Ressources;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Lanceur {
    private static final String MARQUE_MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String MARQUE_ABONNE = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    /** What the loader loaded: the side, the mod bus, and the mods' ids and instances. */
    public record Chargement(Dist cote, IEventBus busDuMod, List<String> mods, List<Object> instances) {
    }

    private static Chargement charge;

    static {
        // The event bus logs through Log4j's API; its plain logger is enough here.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private Lanceur() {}

    /** Loads the mods once for this run; the side is the first one asked for. */
    public static synchronized Chargement charger(Dist cote) {
        if (charge == null) charge = charge(cote);
        return charge;
    }

    private static Chargement charge(Dist cote) {
        // The game's own registrations come first, as in its bootstrap.
        Blocks.AIR.getDescriptionId();
        Items.AIR.getDescriptionId();
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<String> mods = new ArrayList<>();
        List<Object> instances = new ArrayList<>();
        List<Class<?>> classes = classesDesMods();
        for (Class<?> c : classes) {
            EventBusSubscriber abonne = c.getAnnotation(EventBusSubscriber.class);
            if (abonne != null && List.of(abonne.value()).contains(cote)) abonner(c, bus);
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            try {
                instances.add(c.getConstructor(IEventBus.class).newInstance(bus));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("mod non construit : " + mod.value(), e);
            }
            mods.add(mod.value());
        }
        for (var registre : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB)) {
            bus.post(new RegisterEvent(registre));
        }
        // NeoForge's own providers for vanilla blocks: a chest's slots, from any side or none.
        bus.addListener(RegisterCapabilitiesEvent.class, e -> e.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                BlockEntityType.CHEST, (coffre, face) -> coffre.poignee()));
        bus.post(new RegisterCapabilitiesEvent());
        if (cote == Dist.CLIENT) {
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            bus.post(new RegisterClientExtensionsEvent());
        }
        return new Chargement(cote, bus, mods, instances);
    }

    /** Each static @SubscribeEvent method, on the bus its event belongs to. */
    @SuppressWarnings("unchecked")
    private static void abonner(Class<?> classe, IEventBus busDuMod) {
        for (Method m : classe.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? busDuMod : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            bus.addListener(s.priority(), s.receiveCanceled(), (Class<Event>) type, evenement -> {
                try {
                    m.invoke(null, evenement);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("abonné en échec : " + m, e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }

    /** The classes of the mods' classpath entries that carry @Mod or @EventBusSubscriber. */
    private static List<Class<?>> classesDesMods() {
        List<Class<?>> classes = new ArrayList<>();
        for (Path entree : Ressources.entrees()) {
            try {
                List<String> noms = new ArrayList<>();
                if (Files.isDirectory(entree)) {
                    if (!Files.exists(entree.resolve("META-INF/neoforge.mods.toml"))) continue;
                    try (Stream<Path> tout = Files.walk(entree)) {
                        for (Path f : (Iterable<Path>) tout.filter(p -> p.toString().endsWith(".class"))::iterator) {
                            if (marquee(Files.readAllBytes(f))) noms.add(entree.relativize(f).toString());
                        }
                    }
                } else if (entree.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(entree.toFile())) {
                        if (jar.getEntry("META-INF/neoforge.mods.toml") == null) continue;
                        for (var j : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
                            if (j.getName().endsWith(".class") && marquee(jar.getInputStream(j).readAllBytes())) noms.add(j.getName());
                        }
                    }
                }
                for (String nom : noms) {
                    String classe = nom.replace('\\', '/').replace('/', '.').substring(0, nom.length() - 6);
                    classes.add(Class.forName(classe, false, Lanceur.class.getClassLoader()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        classes.sort(java.util.Comparator.comparing(Class::getName));
        return classes;
    }

    private static boolean marquee(byte[] octets) {
        String texte = new String(octets, java.nio.charset.StandardCharsets.ISO_8859_1);
        return texte.contains(MARQUE_MOD) || texte.contains(MARQUE_ABONNE);
    }

    /** Prints what each mod registered, by registry. */
    public static void resumer(Chargement c) {
        for (String mod : c.mods()) {
            System.out.println("[chargement] mod " + mod + " (" + c.cote() + ")");
            resumer(mod, "blocs", BuiltInRegistries.BLOCK);
            resumer(mod, "objets", BuiltInRegistries.ITEM);
            resumer(mod, "types d'entités de bloc", BuiltInRegistries.BLOCK_ENTITY_TYPE);
            resumer(mod, "onglets", BuiltInRegistries.CREATIVE_MODE_TAB);
        }
    }

    private static void resumer(String mod, String quoi, Registry<?> registre) {
        List<String> ids = registre.keySet().stream().filter(id -> id.getNamespace().equals(mod)).map(id -> id.getPath()).toList();
        System.out.println("[chargement] " + ids.size() + " " + quoi + " : " + String.join(", ", ids));
    }

    /**
     * Starts the game: {@code --gameDir DIR} (default: the working folder), {@code --quickPlaySingleplayer NAME}
     * (join that world at start, created when missing), {@code --tics N} (stop after N ticks; without it the
     * game runs until something calls stop()).
     */
    public static void main(String[] args) {
        Chargement c = charger(Dist.CLIENT);
        resumer(c);
        Minecraft jeu = Minecraft.getInstance();
        String monde = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> jeu.gameDirectory = new File(args[i + 1]);
                case "--quickPlaySingleplayer" -> monde = args[i + 1];
                case "--tics" -> jeu.limiter(Integer.parseInt(args[i + 1]));
                default -> throw new IllegalArgumentException("option inconnue : " + args[i]);
            }
        }
        jeu.lancer(monde);
    }
}
