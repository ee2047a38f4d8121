/*
 * Starts the mod once, before every test, through Lanceur.charger, then checks three things: its
 * registrations, its creative tab and its translations. The registration test counts the ids under
 * Fromage.MODID in four registries. It reads every public field of Fromage by reflection, and each
 * DeferredHolder it finds must resolve to the very object the registry returns for its id. It ends
 * by placing a cuve in a fresh server's overworld to query its item capability. The tab test
 * builds the tab and compares its item paths in order. The translation test gathers keys from the
 * registries and from the main source text, and requires every one to have a text.
 */
package com.obvevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Lanceur;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.registries.DeferredHolder;

/** J1 à J3 : le mod se charge, remplit son onglet et trouve tous ses textes. */
class DemarrageTest {
    @BeforeAll
    static void charger() {
        Lanceur.charger(Dist.CLIENT);
    }

    @Test
    void leModEnregistreTout() throws IllegalAccessException {
        // Counts per registry: 12 blocks, 40 items, 9 block entity types and 1 tab; adding or
        // removing a registration means updating the matching number here.
        assertEquals(12, BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals(Fromage.MODID)).count());
        assertEquals(40, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(Fromage.MODID)).count());
        assertEquals(9, BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet().stream().filter(id -> id.getNamespace().equals(Fromage.MODID)).count());
        assertEquals(1, BuiltInRegistries.CREATIVE_MODE_TAB.keySet().stream().filter(id -> id.getNamespace().equals(Fromage.MODID)).count());
        // Chaque porteur de Fromage se résout, et son id mène au même objet dans le registre.
        int porteurs = 0;
        for (Field champ : Fromage.class.getFields()) {
            // Field.get(null) throws on an instance field, so every public field of Fromage must
            // be static for this loop to run; fields holding anything other than a DeferredHolder
            // are skipped.
            if (!(champ.get(null) instanceof DeferredHolder<?, ?> porteur)) continue;
            porteurs++;
            assertNotNull(porteur.get(), porteur.getId().toString());
            // The registry path picks the lookup; any path other than block, item or
            // block_entity_type is looked up in the creative tab registry.
            Object parId = switch (porteur.getKey().registry().getPath()) {
                case "block" -> BuiltInRegistries.BLOCK.get(porteur.getId());
                case "item" -> BuiltInRegistries.ITEM.get(porteur.getId());
                case "block_entity_type" -> BuiltInRegistries.BLOCK_ENTITY_TYPE.get(porteur.getId());
                default -> BuiltInRegistries.CREATIVE_MODE_TAB.get(porteur.getId());
            };
            // Identity, not equals: the holder and the registry must hand out the same instance.
            assertTrue(parId == porteur.get(), porteur.getId().toString());
        }
        // 62 is the sum of the four counts above (12 + 40 + 9 + 1), so every registered entry of
        // the mod has a public holder in Fromage.
        assertEquals(62, porteurs);
        // RegisterCapabilitiesEvent a donné son foyer à la cuve, par un côté seulement.
        var monde = new MinecraftServer().overworld();
        BlockPos pos = new BlockPos(0, 0, 0);
        monde.setBlock(pos, Fromage.CUVE.get().defaultBlockState(), 3);
        // A query from the UP side finds the cuve's item handler, while a query with a null side
        // gets none.
        assertNotNull(monde.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP));
        assertEquals(null, monde.getCapability(Capabilities.ItemHandler.BLOCK, pos, null));
    }

    @Test
    void lOngletListeLesQuaranteObjetsDansLOrdre() {
        CreativeModeTab onglet = Fromage.ONGLET.get();
        // Building the contents fills the list that getDisplayItems reads below.
        onglet.buildContents(new CreativeModeTab.ItemDisplayParameters(false, null));
        List<String> ids = onglet.getDisplayItems().stream()
                .map(p -> BuiltInRegistries.ITEM.getKey(p.getItem()).getPath()).toList();
        // The comparison is on the ordered list, so changing the order of the tab's entries fails
        // as surely as a missing one.
        assertEquals(List.of("livre", "cuve", "presure", "lyre", "ecumoire", "caille", "bassine", "mozzarella", "rocou",
                "caille_rocou", "table_cheddar", "couteau_fromager", "caille_cheddar", "caille_cheddar_rocou", "moulin",
                "copeaux_cheddar", "copeaux_cheddar_rocou", "presse", "meule_cheddar", "meule_cheddar_rocou",
                "tranche_de_cheddar", "tranche_de_cheddar_rocou", "toile", "ballot_emmental", "meule_emmental",
                "tranche_d_emmental", "ballot_raclette", "meule_raclette", "tranche_de_raclette", "racletteuse",
                "assiette_patates", "assiette_raclette", "lait_de_chevre", "caille_chevre", "egouttoir", "claie",
                "crottin_frais", "crottin_cendre", "crottin_affine", "crottin_cendre_affine"), ids);
        assertTrue(onglet.getIconItem().is(Fromage.TRANCHE_EMMENTAL.get()));
        // A display name equal to the raw key would mean the key has no translation.
        assertNotEquals("itemGroup.morefood_cheese", onglet.getDisplayName().getString());
    }

    @Test
    void chaqueCleDeTraductionASonTexte() throws IOException {
        Language langue = Language.getInstance();
        TreeSet<String> cles = new TreeSet<>();
        // Les noms des blocs et objets du mod…
        BuiltInRegistries.BLOCK.forEach(b -> cles.add(b.getDescriptionId()));
        BuiltInRegistries.ITEM.forEach(o -> cles.add(o.getDescriptionId()));
        cles.removeIf(c -> !c.contains("." + Fromage.MODID + "."));
        // The tab key and the book's first page are not item or block names, so they are added by
        // hand; page 1 must exist or LivreEcran's loop, which stops at the first missing page,
        // finds no page at all.
        cles.add("itemGroup." + Fromage.MODID);
        cles.add("livre." + Fromage.MODID + ".page.1");
        // …et chaque clé écrite dans les sources.
        Pattern cle = Pattern.compile("\"((?:message|block|item|itemGroup|livre)\\." + Fromage.MODID + "[a-z0-9_.]*)\"");
        // The path is relative to the working directory, so the test has to run from the project
        // root.
        try (Stream<Path> sources = Files.walk(Path.of("src/main/java"))) {
            for (Path f : sources.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = cle.matcher(Files.readString(f));
                while (m.find()) cles.add(m.group(1));
            }
        }
        List<String> manquantes = new ArrayList<>();
        for (String c : cles) if (!langue.has(c)) manquantes.add(c);
        assertEquals(List.of(), manquantes);
        // An empty key set would pass the check above, so a floor on the number of keys found
        // guards against gathering too few.
        assertTrue(cles.size() > 80, "clés trouvées : " + cles.size());
        // meule.jeune reçoit les minutes restantes.
        assertTrue(Component.translatable("message.morefood_cheese.meule.jeune", 17).getString().contains("17"));
        // The cuve's item takes the block's description id, so its name comes from the block key.
        assertEquals(new ItemStack(Fromage.CUVE_OBJET.get()).getItem().getDescriptionId(), "block.morefood_cheese.cuve");
    }
}
