/*
 * Runs a scripted visual test in the singleplayer world and then closes the game. On the 80th
 * client tick in a world, it queues the chosen scenario as Runnable steps, and after that it runs
 * one step per client tick. Each scenario method runs once, when the list is built, and only
 * appends steps. The helpers serveur, cliquer, vue, photo and attendre each add one or more steps,
 * so every delay is a count of steps. Server work is handed from a client step to the integrated
 * server by the player's UUID. Block positions are only chosen when the first server step runs, so
 * later steps read them through one-element arrays.
 */
package com.obvevo.client;

import com.obvevo.Fromage;
import com.obvevo.bassine.BassineBlock;
import com.obvevo.bassine.BassineBlockEntity;
import com.obvevo.cheddar.MoulinBlock;
import com.obvevo.cheddar.PresseBlock;
import com.obvevo.cheddar.TableCheddarBlock;
import com.obvevo.chevre.EgouttoirBlock;
import com.obvevo.cuve.CuveBlock;
import com.obvevo.cuve.CuveBlockEntity;
import com.obvevo.raclette.RacletteuseBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/// Banc d'essai visuel : si la propriété système `morefood_cheese.essai`
/// nomme un essai, il se joue tout seul dans le monde solo, une étape par
/// tick, en prenant des captures d'écran, puis le jeu se ferme.
@EventBusSubscriber(value = Dist.CLIENT, modid = "morefood_cheese")
public final class Essais {
    /**
     * The constructor is private and every member is static; the event bus reaches the class only
     * through the annotated static handler.
     */
    private Essais() {}

    /**
     * The property is read again on every tick. When it is absent, the handler returns before
     * doing anything.
     */
    private static final String PROPRIETE = "morefood_cheese.essai";
    /**
     * Step queue shared by every helper. Scenario methods append to its end, aChaqueTick removes
     * and runs index 0 once per tick, and attendreTiede pushes itself back in at index 0. It is
     * only touched from client-thread code.
     */
    private static final List<Runnable> ETAPES = new ArrayList<>();
    /**
     * Counts the ticks spent in a world while the property is set. It is never reset, so the
     * scenario is queued once per game run.
     */
    private static int tick = 0;

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        String nom = System.getProperty(PROPRIETE);
        Minecraft jeu = Minecraft.getInstance();
        // Nothing runs and the counter does not move until a player and a level exist, because
        // later steps dereference jeu.player, jeu.level and the integrated server.
        if (nom == null || jeu.player == null || jeu.level == null) {
            return;
        }
        // Stops the game from opening the pause menu when the window loses focus, so an unattended
        // run is not interrupted.
        jeu.options.pauseOnLostFocus = false;
        // Any open screen (chat, inventory, pause) is closed on every tick. It would otherwise
        // cover the screenshots, and a pause screen would freeze the singleplayer world.
        if (jeu.screen != null) {
            jeu.setScreen(null);
        }
        // The pre-increment makes this branch true exactly once, on the 80th counted tick, which
        // is four seconds at 20 ticks per second. preparer is queued before the scenario, so the
        // scene is cleared before any scenario step runs.
        if (++tick == 80) {
            preparer();
            // Each case only appends steps; the world is untouched until the queue is drained
            // below. An unknown name is logged, and preparer's steps and the final stop still run.
            switch (nom) {
                case "cuve" -> cuve();
                case "caille" -> caille();
                case "filage" -> filage();
                case "cheddar" -> cheddar();
                case "cadre" -> cadre();
                case "moulin" -> moulin();
                case "presse" -> presse();
                case "chevre" -> chevre();
                case "emmental" -> emmental();
                case "finitions" -> finitions();
                case "raclette" -> raclette();
                case "manger" -> manger();
                // This case builds no scene. One server step lists every recipe whose id is in the
                // morefood_cheese namespace, with its type and result item, through journal.
                case "recettes" -> serveur(joueur ->
                        joueur.getServer().getRecipeManager().getRecipes().stream()
                                .filter(r -> r.id().getNamespace().equals("morefood_cheese"))
                                .forEach(r -> journal("recette " + r.id() + " (" + r.value().getType()
                                        + ") -> " + r.value().getResultItem(joueur.registryAccess()))));
                default -> journal("essai inconnu : " + nom);
            }
            // Le mot de la fin : on ferme le jeu.
            ETAPES.add(jeu::stop);
        }
        // Steps start on tick 81, so a scenario lasts as many ticks as it queued steps. Once the
        // queue is empty (after jeu::stop ran), nothing more is removed.
        if (tick > 80 && !ETAPES.isEmpty()) {
            ETAPES.remove(0).run();
        }
        // Recharge à chaque tick les blocs alimentés en énergie.
        if (!ALIMENTEES.isEmpty() && jeu.getSingleplayerServer() != null) {
            var serveur = jeu.getSingleplayerServer();
            serveur.execute(() -> {
                for (var p : ALIMENTEES) {
                    var energie = serveur.overworld().getCapability(Capabilities.EnergyStorage.BLOCK, p, null);
                    if (energie != null) {
                        energie.receiveEnergy(1000, false);
                    }
                }
            });
        }
    }

    private static final List<net.minecraft.core.BlockPos> ALIMENTEES = new ArrayList<>();

    // --- les essais ---

    private static void cuve() {
        // These arrays are mutable cells. The positions are computed inside the first server step,
        // when the player's block position is read, but all later step lambdas are built now.
        // Those lambdas read cuve[0] and autre[0] when they run.
        net.minecraft.core.BlockPos[] cuve = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] autre = new net.minecraft.core.BlockPos[1];
        // Deux cuves côte à côte.
        serveur(joueur -> {
            var o = joueur.blockPosition();
            // Both cuves stand two blocks north of the player's feet (negative Z), three blocks
            // apart, inside the box cleared by preparer. The teleport then turns the player to yaw
            // 180, which faces north toward them, with pitch 40.
            cuve[0] = o.offset(0, 0, -2);
            autre[0] = o.offset(3, 0, -2);
            poser(joueur.serverLevel(), cuve[0]);
            poser(joueur.serverLevel(), autre[0]);
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(o.getX() + 0.5, o.getY(), o.getZ() + 0.5, 180f, 40f);
        });
        attendre(10);
        photo("cuve_0_vide");

        // L'autre cuve : bûches, feu…
        cliquer(autre, Items.OAK_LOG, 5, 30);
        // With cliquer each repetition costs 5 + entre ticks. The five logs 30 ticks apart take 5
        // × 35 = 175 ticks, this lighter takes 9, and the two buckets take 2 × 41 = 82.
        cliquer(autre, Items.FLINT_AND_STEEL, 1, 4);
        // …et deux seaux de lait.
        cliquer(autre, Items.MILK_BUCKET, 2, 36);

        // La cuve : bûches, feu, et une vue sur le foyer.
        cliquer(cuve, Items.OAK_LOG, 3, 30);
        cliquer(cuve, Items.FLINT_AND_STEEL, 1, 10);
        gueule(cuve, "cuve_1_feu");

        // Quatre seaux de lait ; le deuxième est photographié pendant
        // qu'il se verse.
        for (int k = 0; k < 4; k++) {
            // This extra empty step adds one more tick before each pour.
            ETAPES.add(() -> {});
            // The wait is chosen while the list is built. For k = 1 it is 0, and the nine photos
            // below replace it, each after 4 empty steps, for 9 × 5 = 45 ticks. The other buckets
            // wait 36.
            cliquer(cuve, Items.MILK_BUCKET, 1, k == 1 ? 0 : 36);
            if (k == 1) {
                for (int f = 0; f < 9; f++) {
                    attendre(4);
                    photo("cuve_2_verse_" + f);
                }
            }
        }
        dessus(cuve, "cuve_3_quatre_seaux");

        // On attend que la cuve pleine soit tiède.
        ETAPES.add(Essais::attendreTiede);
        thermo(cuve, "cuve_4_thermometre_tiede");

        // La présure, image par image.
        cliquer(cuve, Fromage.PRESURE.get(), 1, 0);
        for (int f = 0; f < 8; f++) {
            attendre(4);
            photo("cuve_4b_presure_" + f);
        }
        // La prise qui vient.
        for (int k = 1; k <= 4; k++) {
            // Each dessus queues 19 steps, so with the 25 empty steps these four top views are 44
            // ticks apart.
            dessus(cuve, "cuve_5_prise_" + k);
            attendre(25);
        }

        // La caille est formée.
        attendre(40);
        dessus(cuve, "cuve_6_caille");
        // The log reads both block entities on the server thread through etat, which prints "pas
        // de cuve" for a position without a CuveBlockEntity.
        serveur(joueur -> journal("cuve : " + etat(joueur, cuve[0])
                + " ; autre : " + etat(joueur, autre[0])));
        // Longue attente pour laisser chauffer l'autre cuve.
        attendre(900);
        // Le petit frémissement et le thermomètre chaud.
        dessus(autre, "cuve_7_fremit");
        thermo(autre, "cuve_8_thermometre_chaud");
        serveur(joueur -> journal("autre, apres attente : " + etat(joueur, autre[0])));
    }

    /// La caille : lyre, brassage, écumoire puis vidange.
    private static void caille() {
        net.minecraft.core.BlockPos[] cuve = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            cuve[0] = o.offset(0, 0, -2);
            poser(joueur.serverLevel(), cuve[0]);
            // Une cuve déjà caillée, quatre seaux.
            var be = joueur.level().getBlockEntity(cuve[0]);
            // The curdled state is loaded from a hand-built tag: four buckets, state CAILLE, heat
            // 44. setChanged and sendBlockUpdated then mark the block entity dirty and push the
            // update to the client that renders the screenshots.
            if (be instanceof CuveBlockEntity c) {
                var tag = new net.minecraft.nbt.CompoundTag();
                tag.putInt("seaux", 4);
                tag.putInt("seaux_avant", 4);
                tag.putString("etat", "CAILLE");
                tag.putFloat("chaleur", 44f);
                c.loadWithComponents(tag, joueur.registryAccess());
                c.setChanged();
                joueur.level().sendBlockUpdated(cuve[0], c.getBlockState(), c.getBlockState(), Block.UPDATE_ALL);
            }
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(o.getX() + 0.5, o.getY(), o.getZ() + 0.5, 180f, 40f);
        });
        attendre(10);
        dessus(cuve, "caille_0_pris");
        // Première passe de lyre.
        cliquer(cuve, Fromage.LYRE.get(), 1, 40);
        dessus(cuve, "caille_1_premiere_passe");
        // Deuxième passe, image par image.
        cliquer(cuve, Fromage.LYRE.get(), 1, 0);
        // The first lyre pass above waited 40 ticks. This second one has no wait, so its ten
        // frames, 4 ticks apart (3 empty steps plus the photo), cover 40 ticks of the motion.
        for (int f = 0; f < 10; f++) {
            attendre(3);
            photo("caille_2_lyre_" + f);
        }
        // Le grain s'affermit : les cubes.
        attendre(20);
        dessus(cuve, "caille_3_cubes");
        // Brassage à main vide.
        cliquer(cuve, null, 1, 0);
        // With a null item, cliquer empties slot 0, so the stir above is a bare-hand click.
        for (int f = 0; f < 6; f++) {
            attendre(6);
            photo("caille_4_brasse_" + f);
        }
        attendre(40);
        dessus(cuve, "caille_5_apres_brassage");
        // L'écumoire, image par image.
        cliquer(cuve, Fromage.ECUMOIRE.get(), 1, 0);
        for (int f = 0; f < 8; f++) {
            attendre(4);
            photo("caille_6_ecume_" + f);
        }
        // These are three skimmer clicks and then four more, each 34 ticks after the one before.
        // The inventory log after them shows what the clicks handed to the player.
        cliquer(cuve, Fromage.ECUMOIRE.get(), 3, 34);
        dessus(cuve, "caille_7_a_moitie");
        cliquer(cuve, Fromage.ECUMOIRE.get(), 4, 34);
        dessus(cuve, "caille_8_petit_lait");
        serveur(joueur -> journal("apres l'ecumoire : " + etat(joueur, cuve[0])
                + " ; sac " + joueur.getInventory().items.stream().filter(p -> !p.isEmpty()).toList()));
        // La vidange : main vide, accroupi.
        serveur(joueur -> joueur.setShiftKeyDown(true));
        // Crouching is set on the server copy of the player through serveur and on the client
        // player by a plain step before the empty-hand click.
        ETAPES.add(() -> net.minecraft.client.Minecraft.getInstance().player.setShiftKeyDown(true));
        cliquer(cuve, null, 1, 10);
        serveur(joueur -> joueur.setShiftKeyDown(false));
        serveur(joueur -> journal("apres la vidange : " + etat(joueur, cuve[0])));
    }

    /// Le filage de la mozzarella dans la bassine d'eau chaude.
    private static void filage() {
        net.minecraft.core.BlockPos[] bassine = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            bassine[0] = o.offset(0, 0, -2);
            // The bassine is set facing south with ALLUME already true in its block state. Its tag
            // then adds water, heat 84, the lit flag and 6000 fuel.
            joueur.serverLevel().setBlock(bassine[0], Fromage.BASSINE.get().defaultBlockState()
                    .setValue(BassineBlock.FACING, Direction.SOUTH).setValue(BassineBlock.ALLUME, true), Block.UPDATE_ALL);
            var be = joueur.level().getBlockEntity(bassine[0]);
            if (be instanceof BassineBlockEntity b) {
                var tag = new CompoundTag();
                tag.putBoolean("eau", true);
                tag.putFloat("chaleur", 84f);
                tag.putBoolean("allume", true);
                tag.putInt("combustible", 6000);
                b.loadWithComponents(tag, joueur.registryAccess());
                b.setChanged();
                joueur.level().sendBlockUpdated(bassine[0], b.getBlockState(), b.getBlockState(), Block.UPDATE_ALL);
            }
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            // The creative player stands a quarter block south of the feet column and looks down
            // at 52 degrees onto the bassine two blocks north.
            joueur.connection.teleport(o.getX() + 0.5, o.getY(), o.getZ() + 0.25, 180f, 52f);
        });
        attendre(20);
        dessus(bassine, "filage_0_eau_chaude");
        gueule(bassine, "filage_0b_brasero");

        // Le caillé plonge dans l'eau chaude.
        cliquer(bassine, Fromage.CAILLE.get(), 4, 28);
        dessus(bassine, "filage_1_caille_plonge");
        // Première passe à main vide, image par image.
        cliquer(bassine, null, 1, 0);
        for (int f = 0; f < 18; f++) {
            attendre(3);
            // Frame numbers are padded to two digits (00 to 17) so the 18 files sort in order by
            // name.
            photo("filage_2_file_%02d".formatted(f));
        }
        // Deux passes de plus.
        attendre(10);
        dessus(bassine, "filage_3_une_passe");
        // These are two more bare-hand passes, 60 ticks apart, before the next top view.
        cliquer(bassine, null, 2, 60);
        dessus(bassine, "filage_4_pate_filee");
        // La mozzatura, image par image.
        cliquer(bassine, null, 1, 0);
        for (int f = 0; f < 9; f++) {
            attendre(3);
            photo("filage_5_mozzatura_" + f);
        }
        // Three more bare-hand clicks follow the mozzatura frames. The log then shows the bassine
        // through etatBassine and the non-empty inventory stacks.
        cliquer(bassine, null, 3, 32);
        serveur(joueur -> journal("apres la mozzatura : " + etatBassine(joueur, bassine[0])
                + " ; sac " + joueur.getInventory().items.stream()
                .filter(p -> !p.isEmpty()).toList()));
    }

    /// Le cheddar : rocou, présure, lyre, écumoire, puis la table à
    /// cheddariser.
    private static void cheddar() {
        net.minecraft.core.BlockPos[] cuve = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] table = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            cuve[0] = o.offset(0, 0, -2);
            table[0] = o.offset(3, 0, -2);
            poser(joueur.serverLevel(), cuve[0]);
            joueur.serverLevel().setBlock(table[0], Fromage.TABLE_CHEDDAR.get().defaultBlockState()
                    .setValue(TableCheddarBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            // Deux seaux de lait à 40 degrés.
            var be = joueur.level().getBlockEntity(cuve[0]);
            // The cuve starts from plain milk: two buckets at 40 degrees, state LAIT.
            if (be instanceof CuveBlockEntity c) {
                var tag = new net.minecraft.nbt.CompoundTag();
                tag.putInt("seaux", 2);
                tag.putInt("seaux_avant", 2);
                tag.putString("etat", "LAIT");
                tag.putFloat("chaleur", 40f);
                c.loadWithComponents(tag, joueur.registryAccess());
                c.setChanged();
                joueur.level().sendBlockUpdated(cuve[0], c.getBlockState(), c.getBlockState(), Block.UPDATE_ALL);
            }
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(o.getX() + 0.5, o.getY(), o.getZ() + 0.25, 180f, 52f);
        });
        attendre(20);
        // Le rocou, puis cinq vues.
        cliquer(cuve, Fromage.ROCOU.get(), 1, 22);
        // The rocou click waits 22 ticks. Then come five top views with 4 empty steps between
        // them, and each view takes 19 steps itself.
        for (int f = 0; f < 5; f++) {
            dessus(cuve, "cheddar_1_rocou_" + f);
            attendre(4);
        }
        // La présure, puis la caille orange.
        cliquer(cuve, Fromage.PRESURE.get(), 1, 200);
        dessus(cuve, "cheddar_2_caille_orange");
        // Deux passes de lyre.
        cliquer(cuve, Fromage.LYRE.get(), 2, 40);
        dessus(cuve, "cheddar_3_cubes_orange");
        // Quatre passes d'écumoire.
        cliquer(cuve, Fromage.ECUMOIRE.get(), 4, 34);
        serveur(joueur -> journal("apres l'ecumoire : " + joueur.getInventory().items.stream()
                .filter(p -> !p.isEmpty()).toList()));

        // La caille sur la table.
        cliquer(table, Fromage.CAILLE_ROCOU.get(), 4, 28);
        dessus(table, "cheddar_4_nappe");
        // Le couteau, image par image.
        cliquer(table, Fromage.COUTEAU_FROMAGER.get(), 1, 0);
        for (int f = 0; f < 6; f++) {
            attendre(4);
            photo("cheddar_5_couteau_" + f);
        }
        attendre(20);
        dessus(table, "cheddar_6_blocs");
        // Premier retournement à main vide.
        cliquer(table, null, 1, 0);
        for (int f = 0; f < 10; f++) {
            attendre(3);
            photo("cheddar_7_retourne_" + f);
        }
        attendre(20);
        dessus(table, "cheddar_8_un_retour");
        // Deux retournements de plus.
        cliquer(table, null, 2, 40);
        dessus(table, "cheddar_9_cheddarise");
        // Un dernier clic à main vide.
        cliquer(table, null, 1, 6);
        serveur(joueur -> journal("apres la table : " + joueur.getInventory().items.stream()
                .filter(p -> !p.isEmpty()).toList()));
    }

    /// Le brassage de la cuve et le retournement sur la table, vus sous
    /// trois angles.
    private static void cadre() {
        net.minecraft.core.BlockPos[] cuve = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] table = new net.minecraft.core.BlockPos[1];
        // Each row is {dx, dz, pitch, yaw}: offsets from the block corner and then the two angles
        // in that order. This is why the teleports pass pl[3] as yaw before pl[2] as pitch.
        float[][] places = {
                {0f, 1.75f, 52f, 180f},     // de face
                {0.7f, 1.2f, 38f, 205f},    // de biais
                {-0.4f, 2.6f, 28f, 168f},   // de plus loin
        };
        serveur(joueur -> {
            var o = joueur.blockPosition();
            cuve[0] = o.offset(0, 0, -2);
            table[0] = o.offset(4, 0, -2);
            poser(joueur.serverLevel(), cuve[0]);
            joueur.serverLevel().setBlock(table[0], Fromage.TABLE_CHEDDAR.get().defaultBlockState()
                    .setValue(TableCheddarBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        });
        // Each angle begins by reloading both blocks through remplir, so the three sequences start
        // from the same cuve and table state and their frames can be compared.
        for (int p = 0; p < places.length; p++) {
            float[] pl = places[p];
            // Brassage de la cuve.
            serveur(joueur -> {
                // The heat is written as the integer 40 here; remplir stores it as the float 40.0.
                remplir(joueur, cuve[0], "seaux:4,seaux_avant:4,etat:TRANCHE,coupes:2,portions:8,chaleur:40");
                remplir(joueur, table[0], "etat:BLOCS,portions:4,retours:0");
                joueur.connection.teleport(cuve[0].getX() + 0.5 + pl[0], cuve[0].getY(),
                        cuve[0].getZ() + 0.5 + pl[1], pl[3], pl[2]);
            });
            attendre(20);
            // cliquerSansBouger leaves the camera where the teleport put it: it neither teleports
            // nor changes game mode, and it adds no wait after the click. The two photos therefore
            // land about 15 and 26 ticks after the click.
            cliquerSansBouger(cuve, null);
            attendre(14);
            photo("cadre_" + p + "_brasse_a");
            attendre(10);
            photo("cadre_" + p + "_brasse_b");
            // Retournement sur la table.
            attendre(30);
            // The player is placed at the same relative spot around the table, four blocks east of
            // the cuve.
            serveur(joueur -> joueur.connection.teleport(table[0].getX() + 0.5 + pl[0],
                    table[0].getY(), table[0].getZ() + 0.5 + pl[1], pl[3], pl[2]));
            attendre(20);
            cliquerSansBouger(table, null);
            attendre(12);
            photo("cadre_" + p + "_retourne_a");
            attendre(6);
            photo("cadre_" + p + "_retourne_b");
            attendre(30);
        }
    }

    /// Le moulin : la caille rocou broyée en copeaux.
    private static void moulin() {
        net.minecraft.core.BlockPos[] moulin = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            moulin[0] = o.offset(0, 0, -2);
            joueur.serverLevel().setBlock(moulin[0], Fromage.MOULIN.get().defaultBlockState()
                    .setValue(MoulinBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(moulin[0].getX() + 0.5, moulin[0].getY(), moulin[0].getZ() + 2.25, 180f, 52f);
        });
        attendre(20);
        // Le moulin vide, puis la trémie pleine.
        vue(moulin, "moulin_0_vide", 0.2, -0.3, 1.6, 200f, 25f);
        cliquer(moulin, Fromage.CAILLE_CHEDDAR_ROCOU.get(), 4, 28);
        // vue takes offsets from the block corner, then yaw, then pitch. This view, 0.95 south and
        // pitched at 62, is the same framing that dessus uses.
        vue(moulin, "moulin_1_tremie", 0.5, 0.25, 0.95, 180f, 62f);
        cliquer(moulin, null, 1, 0);
        for (int f = 0; f < 10; f++) {
            attendre(3);
            photo("moulin_2_tour_" + f);
        }
        cliquer(moulin, null, 3, 34);
        vue(moulin, "moulin_3_trois_quarts", -1.3, -0.4, 1.8, 215f, 25f);
        cliquer(moulin, null, 4, 34);
        vue(moulin, "moulin_4_bac_plein", 0.5, -0.6, 1.2, 180f, 40f);
        // Accroupi, main vide : on vide le bac.
        serveur(joueur -> joueur.setShiftKeyDown(true));
        // Only the server copy is crouched here. The empty-hand click empties the bin, and the
        // crouch is cleared in the same server step that logs the inventory.
        cliquer(moulin, null, 1, 6);
        serveur(joueur -> {
            joueur.setShiftKeyDown(false);
            journal("apres le moulin : " + joueur.getInventory().items.stream()
                    .filter(p -> !p.isEmpty()).toList());
        });
    }

    /// La presse, puis la meule fraîche et affinée.
    private static void presse() {
        net.minecraft.core.BlockPos[] presse = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] meule = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            presse[0] = o.offset(0, 0, -2);
            meule[0] = o.offset(3, 0, -2);
            joueur.serverLevel().setBlock(presse[0], Fromage.PRESSE.get().defaultBlockState()
                    .setValue(PresseBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(presse[0].getX() + 0.5, presse[0].getY(), presse[0].getZ() + 2.25, 180f, 52f);
        });
        attendre(20);
        // Le moule vide, puis les copeaux qui le remplissent.
        vue(presse, "presse_0_vide", 0.5, -0.4, 1.9, 180f, 25f);
        cliquer(presse, Fromage.COPEAUX_CHEDDAR_ROCOU.get(), 4, 28);
        vue(presse, "presse_1_moule_plein", 0.5, 0.3, 1.0, 180f, 60f);
        // Le volant, image par image.
        cliquer(presse, null, 1, 34);
        cliquer(presse, null, 1, 0);
        for (int f = 0; f < 9; f++) {
            attendre(3);
            photo("presse_2_volant_" + f);
        }
        cliquer(presse, null, 2, 34);
        vue(presse, "presse_3_pressee", 0.5, -0.4, 1.9, 180f, 25f);
        // On retire la meule pressée.
        cliquer(presse, null, 1, 6);
        serveur(joueur -> {
            // The pressed wheel is shown as a separate block three blocks east. Its posee field is
            // set to the current game time and parts to 8.
            joueur.serverLevel().setBlock(meule[0], Fromage.MEULE_CHEDDAR_ROCOU.get().defaultBlockState(), Block.UPDATE_ALL);
            remplir(joueur, meule[0], "posee:" + joueur.level().getGameTime() + ",parts:8");
        });
        attendre(10);
        // La meule fraîche.
        vue(meule, "presse_4_meule_fraiche", 0.5, -0.6, 1.3, 180f, 35f);
        // On recule sa date de pose pour la montrer affinée.
        cliquer(meule, Fromage.COUTEAU_FROMAGER.get(), 1, 10);
        // posee is moved 30000 ticks back. For a game time of 40000 it becomes 10000.
        serveur(joueur -> remplir(joueur, meule[0], "posee:" + (joueur.level().getGameTime() - 30000) + ",parts:8"));
        attendre(10);
        vue(meule, "presse_5_meule_affinee", 0.5, -0.6, 1.3, 180f, 35f);
        // Trois coups de couteau.
        cliquer(meule, Fromage.COUTEAU_FROMAGER.get(), 3, 40);
        vue(meule, "presse_6_meule_entamee", 0.9, -0.6, 1.2, 160f, 35f);
        serveur(joueur -> journal("apres la presse et la meule : " + joueur.getInventory().items.stream()
                .filter(p -> !p.isEmpty()).toList()));
    }

    /// Le chèvre : la traite, la cuve, l'égouttoir puis la claie.
    private static void chevre() {
        net.minecraft.core.BlockPos[] cuve = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] egouttoir = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] claie = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            // The three stations stand in a row two blocks north: the cuve at x − 3, the egouttoir
            // straight ahead, and the claie at x + 3.
            cuve[0] = o.offset(-3, 0, -2);
            egouttoir[0] = o.offset(0, 0, -2);
            claie[0] = o.offset(3, 0, -2);
            poser(joueur.serverLevel(), cuve[0]);
            joueur.serverLevel().setBlock(egouttoir[0], Fromage.EGOUTTOIR.get().defaultBlockState()
                    .setValue(EgouttoirBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            joueur.serverLevel().setBlock(claie[0], Fromage.CLAIE.get().defaultBlockState(), Block.UPDATE_ALL);
            // Une chèvre immobile.
            var chevre = net.minecraft.world.entity.EntityType.GOAT.create(joueur.serverLevel());
            // The goat stands 2.6 blocks south of the feet with its AI turned off, so it does not
            // wander out of frame.
            chevre.moveTo(o.getX() + 0.5, o.getY(), o.getZ() + 2.6, 90f, 0f);
            chevre.setNoAi(true);
            joueur.serverLevel().addFreshEntity(chevre);
            // En survie, un seau en main, face à la chèvre.
            joueur.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
            // Slot 0 holds an empty bucket. The player is teleported 1.2 blocks south of the feet,
            // facing yaw 0 (south), toward the goat.
            joueur.getInventory().setItem(0, new ItemStack(Items.BUCKET));
            joueur.connection.teleport(o.getX() + 0.5, o.getY(), o.getZ() + 1.2, 0f, 45f);
        });
        attendre(30);
        photo("chevre_0_la_chevre");
        // The milking is a client interaction with the first goat inside the player's bounding box
        // grown by four blocks. Slot 0 is selected first so the bucket is in the main hand, and if
        // no goat is found the step does nothing while the frames still run.
        ETAPES.add(() -> {
            var jeu = net.minecraft.client.Minecraft.getInstance();
            jeu.player.getInventory().selected = 0;
            var chevres = jeu.level.getEntitiesOfClass(
                    net.minecraft.world.entity.animal.goat.Goat.class,
                    jeu.player.getBoundingBox().inflate(4));
            if (!chevres.isEmpty()) {
                jeu.gameMode.interact(jeu.player, chevres.get(0), net.minecraft.world.InteractionHand.MAIN_HAND);
            }
        });
        for (int f = 0; f < 12; f++) {
            attendre(3);
            photo("chevre_1_traite_" + f);
        }
        // Retour à l'atelier.
        attendre(20);
        serveur(joueur -> {
            journal("apres la traite : " + joueur.getMainHandItem());
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
        });
        // Le lait de chèvre dans la cuve.
        cliquer(cuve, Fromage.LAIT_DE_CHEVRE.get(), 2, 36);
        dessus(cuve, "chevre_2_lait_dans_la_cuve");
        cliquer(cuve, Items.MILK_BUCKET, 1, 6);
        // After the milk, remplir replaces the cuve state with cut goat curd. Its parser can only
        // store chevre as an integer, so the next step saves the tag, writes a real boolean and
        // loads it back.
        serveur(joueur -> remplir(joueur, cuve[0],
                "seaux:4,seaux_avant:4,etat:TRANCHE,coupes:2,portions:8,chevre:1"));
        // Le drapeau chèvre est un booléen : on le repose par le tag.
        serveur(joueur -> {
            var be = joueur.level().getBlockEntity(cuve[0]);
            if (be instanceof CuveBlockEntity c) {
                var tag = c.saveWithoutMetadata(joueur.registryAccess());
                tag.putBoolean("chevre", true);
                c.loadWithComponents(tag, joueur.registryAccess());
            }
        });
        // Une passe d'écumoire.
        cliquer(cuve, Fromage.ECUMOIRE.get(), 1, 34);
        serveur(joueur -> journal("ecume : " + joueur.getInventory().items.stream()
                .filter(p -> !p.isEmpty()).toList()));
        // La caille dans les faisselles.
        cliquer(egouttoir, Fromage.CAILLE_CHEVRE.get(), 1, 0);
        // One ladle click is filmed over six frames. Then five more clicks 30 ticks apart fill the
        // moulds.
        for (int f = 0; f < 6; f++) {
            attendre(4);
            photo("chevre_3_louche_" + f);
        }
        cliquer(egouttoir, Fromage.CAILLE_CHEVRE.get(), 5, 30);
        dessus(egouttoir, "chevre_4_faisselles_pleines");
        // Deux fois 700 ticks d'égouttage, en avançant l'horloge du monde.
        serveur(joueur -> {
            // Game time is pushed 700 ticks forward by writing the overworld data directly,
            // instead of queuing 700 empty steps. Ten ticks pass before each view.
            var d = joueur.getServer()
                    .getWorldData().overworldData();
            d.setGameTime(d.getGameTime() + 700);
        });
        attendre(10);
        dessus(egouttoir, "chevre_5_a_moitie_egoutte");
        serveur(joueur -> {
            var d = joueur.getServer()
                    .getWorldData().overworldData();
            d.setGameTime(d.getGameTime() + 700);
        });
        attendre(10);
        // Le démoulage à main vide.
        cliquer(egouttoir, null, 1, 0);
        for (int f = 0; f < 8; f++) {
            attendre(3);
            photo("chevre_6_demoulage_" + f);
        }
        attendre(20);
        dessus(egouttoir, "chevre_7_crottins");
        cliquer(egouttoir, Items.CHARCOAL, 1, 40);
        dessus(egouttoir, "chevre_8_cendres");
        // Accroupi, main vide : on ramasse les crottins.
        serveur(joueur -> joueur.setShiftKeyDown(true));
        cliquer(egouttoir, null, 1, 6);
        serveur(joueur -> {
            joueur.setShiftKeyDown(false);
            journal("apres l'egouttoir : " + joueur.getInventory().items.stream()
                    .filter(p -> !p.isEmpty()).toList());
        });
        // Crottins frais et cendrés sur la claie.
        cliquer(claie, Fromage.CROTTIN_FRAIS.get(), 5, 4);
        cliquer(claie, Fromage.CROTTIN_CENDRE.get(), 4, 4);
        dessus(claie, "chevre_9_claie_fraiche");
        for (int k = 0; k < 2; k++) {
            serveur(joueur -> {
                var d = joueur.getServer()
                        .getWorldData().overworldData();
                d.setGameTime(d.getGameTime() + 12000);
            });
            attendre(10);
            dessus(claie, "chevre_10_claie_" + (k == 0 ? "mi_affinage" : "affinee"));
        }
        // Accroupi, main vide : on vide la claie.
        serveur(joueur -> joueur.setShiftKeyDown(true));
        cliquer(claie, null, 1, 6);
        serveur(joueur -> {
            joueur.setShiftKeyDown(false);
            journal("apres la claie : " + joueur.getInventory().items.stream()
                    .filter(p -> !p.isEmpty()).toList());
        });
    }

    /// L'emmental : cuisson, toile, presse et meule affinée.
    private static void emmental() {
        net.minecraft.core.BlockPos[] cuve = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] presse = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] meule = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            cuve[0] = o.offset(0, 0, -2);
            presse[0] = o.offset(3, 0, -2);
            meule[0] = o.offset(6, 0, -2);
            // Quatre seaux de caille tranchée, à 56 degrés, feu allumé.
            joueur.serverLevel().setBlock(cuve[0], Fromage.CUVE.get().defaultBlockState()
                    .setValue(CuveBlock.FACING, Direction.SOUTH).setValue(CuveBlock.ALLUME, true), Block.UPDATE_ALL);
            // The block state already carries ALLUME true, and this string adds cut curd at 56
            // degrees with 6000 fuel. allume:1 is stored as an integer, so the next server step
            // writes the boolean and the float heat over a fresh save.
            remplir(joueur, cuve[0],
                    "seaux:4,seaux_avant:4,etat:TRANCHE,coupes:2,portions:8,chaleur:56,combustible:6000,allume:1");
            joueur.serverLevel().setBlock(presse[0], Fromage.PRESSE.get().defaultBlockState()
                    .setValue(PresseBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(cuve[0].getX() + 0.5, cuve[0].getY(), cuve[0].getZ() + 2.25, 180f, 52f);
        });
        serveur(joueur -> {
            // Le feu est un booléen dans le tag : on le repose avec la chaleur.
            var be = joueur.level().getBlockEntity(cuve[0]);
            if (be instanceof CuveBlockEntity c) {
                var tag = c.saveWithoutMetadata(joueur.registryAccess());
                tag.putFloat("chaleur", 56f);
                tag.putBoolean("allume", true);
                c.loadWithComponents(tag, joueur.registryAccess());
            }
        });
        attendre(20);
        dessus(cuve, "emmental_0_caille_tranche");
        // On remue : la première brassée chaude.
        cliquer(cuve, null, 1, 80);
        dessus(cuve, "emmental_1_un_brassage");
        cliquer(cuve, null, 1, 80);
        dessus(cuve, "emmental_2_grains_cuits");
        // La toile, image par image.
        cliquer(cuve, Fromage.TOILE.get(), 1, 0);
        for (int f = 0; f < 14; f++) {
            attendre(3);
            photo("emmental_3_toile_%02d".formatted(f));
        }
        attendre(20);
        serveur(joueur -> journal("apres la toile : " + etat(joueur, cuve[0])
                + " ; sac " + joueur.getInventory().items.stream().filter(p -> !p.isEmpty()).toList()));
        // Le ballot dans la presse, puis le pressage.
        cliquer(presse, Fromage.BALLOT_EMMENTAL.get(), 1, 28);
        vue(presse, "emmental_4_ballot_au_moule", 0.5, 0.3, 1.0, 180f, 60f);
        // After the ballot is placed, four press clicks 34 ticks apart do the pressing, and one
        // more click takes the result out.
        cliquer(presse, null, 4, 34);
        vue(presse, "emmental_5_presse", 0.5, -0.4, 1.9, 180f, 25f);
        cliquer(presse, null, 1, 6);
        serveur(joueur -> {
            journal("apres la presse : " + joueur.getInventory().items.stream().filter(p -> !p.isEmpty()).toList());
        });
        // La meule fraîche…
        serveur(joueur -> {
            joueur.serverLevel().setBlock(meule[0], Fromage.MEULE_EMMENTAL.get().defaultBlockState(), Block.UPDATE_ALL);
            remplir(joueur, meule[0], "posee:" + joueur.level().getGameTime() + ",parts:8");
        });
        attendre(10);
        // After this fresh view, posee is moved back 26000 ticks with 5 parts, then 60000 ticks
        // with all 8 parts before the three knife cuts.
        vue(meule, "emmental_6_meule_fraiche", 0.5, -0.6, 1.5, 180f, 35f);
        // …puis à mi-affinage, entamée…
        serveur(joueur -> remplir(joueur, meule[0], "posee:" + (joueur.level().getGameTime() - 26000) + ",parts:5"));
        attendre(10);
        vue(meule, "emmental_7_mi_affinage", 0.75, -0.75, -0.55, 20f, 38f);
        // …et affinée, puis entamée au couteau.
        serveur(joueur -> remplir(joueur, meule[0], "posee:" + (joueur.level().getGameTime() - 60000) + ",parts:8"));
        attendre(10);
        cliquer(meule, Fromage.COUTEAU_FROMAGER.get(), 3, 40);
        vue(meule, "emmental_8_affinee_entamee", 0.9, -0.6, 1.4, 160f, 35f);
        // The second view of the cut wheel is taken from the north side of the block, 0.55 beyond
        // its corner, turned to yaw 20 to look back south.
        vue(meule, "emmental_9_les_yeux", 0.75, -0.75, -0.55, 20f, 38f);
        serveur(joueur -> journal("apres la meule : " + joueur.getInventory().items.stream()
                .filter(p -> !p.isEmpty()).toList()));
    }

    /// La vapeur, les outils en main, la présure et la lyre vues de près.
    private static void finitions() {
        net.minecraft.core.BlockPos[] cuve = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] bassine = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] tiede = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            cuve[0] = o.offset(0, 0, -2);
            bassine[0] = o.offset(3, 0, -2);
            tiede[0] = o.offset(-3, 0, -2);
            // Deux cuves et la bassine, allumées et chaudes.
            for (var p : new net.minecraft.core.BlockPos[]{cuve[0], tiede[0]}) {
                // Both cuves get the lit block state. chauffer then sets heat 88 and 40 for the
                // cuves and 86 for the bassine, each with 6000 fuel.
                joueur.serverLevel().setBlock(p, Fromage.CUVE.get().defaultBlockState()
                        .setValue(CuveBlock.FACING, Direction.SOUTH).setValue(CuveBlock.ALLUME, true), Block.UPDATE_ALL);
            }
            joueur.serverLevel().setBlock(bassine[0], Fromage.BASSINE.get().defaultBlockState()
                    .setValue(BassineBlock.FACING, Direction.SOUTH).setValue(BassineBlock.ALLUME, true), Block.UPDATE_ALL);
            // chauffer sets heat and the lit flag after its state string has been loaded.
            chauffer(joueur, cuve[0], 88f, "seaux:4,seaux_avant:4,etat:LAIT,combustible:6000");
            chauffer(joueur, tiede[0], 40f, "seaux:4,seaux_avant:4,etat:LAIT,combustible:6000");
            chauffer(joueur, bassine[0], 86f, "combustible:6000");
            // De l'eau dans la bassine.
            var be = joueur.level().getBlockEntity(bassine[0]);
            if (be instanceof BassineBlockEntity b) {
                var tag = b.saveWithoutMetadata(joueur.registryAccess());
                tag.putBoolean("eau", true);
                b.loadWithComponents(tag, joueur.registryAccess());
                b.setChanged();
                joueur.level().sendBlockUpdated(bassine[0], b.getBlockState(), b.getBlockState(), Block.UPDATE_ALL);
            }
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(cuve[0].getX() + 0.5, cuve[0].getY(), cuve[0].getZ() + 2.25, 180f, 30f);
        });
        // There are 60 ticks before the first photo, which is taken from the setup spot 2.25
        // blocks south of the hot cuve.
        attendre(60);
        photo("finitions_0_vapeur_cuve");
        vue(bassine, "finitions_1_vapeur_bassine", 0.5, -0.3, 1.9, 180f, 25f);
        // Chaque outil en main, photographié.
        var outils = new net.minecraft.world.item.Item[]{
                Fromage.PRESURE.get(), Fromage.ROCOU.get(), Fromage.LYRE.get(),
                Fromage.ECUMOIRE.get(), Fromage.COUTEAU_FROMAGER.get()};
        // For each tool, slot 0 gets the tool on the server and the player moves 6.5 blocks south
        // of the cuve facing south. Slot 0 is selected on the client, and the photo follows 20
        // ticks later. outil is copied into a local because the lambda needs an effectively final
        // value.
        for (int i = 0; i < outils.length; i++) {
            var outil = outils[i];
            serveur(joueur -> {
                joueur.getInventory().setItem(0, new ItemStack(outil));
                joueur.connection.teleport(cuve[0].getX() + 0.5, cuve[0].getY(), cuve[0].getZ() + 6.5, 0f, 10f);
            });
            ETAPES.add(() -> net.minecraft.client.Minecraft.getInstance().player.getInventory().selected = 0);
            attendre(20);
            photo("finitions_2_en_main_" + i);
        }

        // La présure dans la cuve tiède.
        serveur(joueur -> {
            joueur.connection.teleport(tiede[0].getX() + 0.5, tiede[0].getY(), tiede[0].getZ() + 1.75, 180f, 52f);
        });
        attendre(10);
        // A bare-hand click on the warm cuve comes first. Then the presure is placed in slot 0 and
        // selected, and after 30 ticks the click is sent directly through useItemOn so the eight
        // frames start right after it.
        cliquerSansBouger(tiede, null);
        serveur(joueur -> joueur.getInventory().setItem(0, new ItemStack(Fromage.PRESURE.get())));
        ETAPES.add(() -> net.minecraft.client.Minecraft.getInstance().player.getInventory().selected = 0);
        attendre(30);
        ETAPES.add(() -> {
            var jeu = net.minecraft.client.Minecraft.getInstance();
            jeu.gameMode.useItemOn(jeu.player, net.minecraft.world.InteractionHand.MAIN_HAND,
                    new net.minecraft.world.phys.BlockHitResult(
                            net.minecraft.world.phys.Vec3.atCenterOf(tiede[0]).add(0, 0.3, 0),
                            net.minecraft.core.Direction.UP, tiede[0], false));
        });
        for (int f = 0; f < 8; f++) {
            attendre(3);
            photo("finitions_3_presure_" + f);
        }

        // On attend la prise, puis la lyre.
        attendre(200);
        // This follows a 200-tick wait. The lyre replaces the presure in slot 0, which is still
        // the selected slot, and is used on the same cuve four ticks later.
        serveur(joueur -> joueur.getInventory().setItem(0, new ItemStack(Fromage.LYRE.get())));
        attendre(4);
        ETAPES.add(() -> {
            var jeu = net.minecraft.client.Minecraft.getInstance();
            jeu.gameMode.useItemOn(jeu.player, net.minecraft.world.InteractionHand.MAIN_HAND,
                    new net.minecraft.world.phys.BlockHitResult(
                            net.minecraft.world.phys.Vec3.atCenterOf(tiede[0]).add(0, 0.3, 0),
                            net.minecraft.core.Direction.UP, tiede[0], false));
        });
        for (int f = 0; f < 8; f++) {
            attendre(3);
            photo("finitions_4_lyre_" + f);
        }
    }

    /// La raclette : toile, presse, appareil à raclette, puis le repas.
    private static void raclette() {
        net.minecraft.core.BlockPos[] cuve = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] presse = new net.minecraft.core.BlockPos[1];
        net.minecraft.core.BlockPos[] appareil = new net.minecraft.core.BlockPos[1];
        serveur(joueur -> {
            var o = joueur.blockPosition();
            cuve[0] = o.offset(-3, 0, -2);
            presse[0] = o.offset(3, 0, -2);
            appareil[0] = o.offset(0, 0, -2);
            poser(joueur.serverLevel(), cuve[0]);
            // The cuve starts as cut curd with four buckets; no heat is given.
            remplir(joueur, cuve[0], "seaux:4,seaux_avant:4,etat:TRANCHE,coupes:2,portions:8");
            joueur.serverLevel().setBlock(presse[0], Fromage.PRESSE.get().defaultBlockState()
                    .setValue(PresseBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            joueur.serverLevel().setBlock(appareil[0], Fromage.RACLETTEUSE.get().defaultBlockState()
                    .setValue(RacletteuseBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(cuve[0].getX() + 0.5, cuve[0].getY(), cuve[0].getZ() + 1.75, 180f, 52f);
        });
        attendre(20);
        // La toile, puis la presse.
        cliquer(cuve, Fromage.TOILE.get(), 1, 70);
        serveur(joueur -> journal("apres la toile : " + joueur.getInventory().items.stream()
                .filter(p -> !p.isEmpty()).toList()));
        // The ballot goes into the press, four pressing clicks follow 34 ticks apart, and one more
        // click takes the wheel out.
        cliquer(presse, Fromage.BALLOT_RACLETTE.get(), 1, 28);
        cliquer(presse, null, 4, 34);
        cliquer(presse, null, 1, 6);
        serveur(joueur -> journal("apres la presse : " + joueur.getInventory().items.stream()
                .filter(p -> !p.isEmpty()).toList()));
        // La meule posée sur l'appareil.
        cliquer(appareil, Fromage.MEULE_RACLETTE_OBJET.get(), 1, 10);
        vue(appareil, "raclette_0_meule_posee", 0.5, -0.5, 1.6, 180f, 25f);
        // On allume, puis on attend que le fromage fonde.
        cliquer(appareil, null, 1, 10);
        vue(appareil, "raclette_1_allumee", 0.5, -0.5, 1.6, 180f, 25f);
        // The appliance was lit by the bare-hand click above. With the views in between, the
        // "fondue" view starts about 358 ticks after that click: 10 + 19 + 140 + 19 + 170.
        attendre(140);
        vue(appareil, "raclette_2_fond", 0.5, -0.5, 1.6, 180f, 25f);
        attendre(170);
        vue(appareil, "raclette_3_fondue", 0.5, -0.6, 1.2, 180f, 30f);
        // Et de biais.
        vue(appareil, "raclette_3b_fondue_biais", 1.4, -0.5, 1.2, 135f, 25f);
        // On racle sur l'assiette de patates.
        cliquer(appareil, Fromage.ASSIETTE_PATATES.get(), 1, 0);
        for (int f = 0; f < 10; f++) {
            attendre(3);
            photo("raclette_4_racler_" + f);
        }
        attendre(30);
        vue(appareil, "raclette_5_apres", 0.5, -0.5, 1.6, 180f, 25f);
        // En survie et affamé, on mange l'assiette.
        serveur(joueur -> {
            journal("apres le raclage : " + joueur.getInventory().items.stream()
                    .filter(p -> !p.isEmpty()).toList());
            // Survival mode with food level 4 lets the plate be eaten. The player is moved 3
            // blocks south and faces south with a level view.
            joueur.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
            joueur.getFoodData().setFoodLevel(4);
            joueur.getInventory().setItem(0, new ItemStack(Fromage.ASSIETTE_RACLETTE.get()));
            joueur.connection.teleport(joueur.getX(), joueur.getY(), joueur.getZ() + 3, 0f, 0f);
        });
        ETAPES.add(() -> net.minecraft.client.Minecraft.getInstance().player.getInventory().selected = 0);
        attendre(20);
        photo("raclette_6_assiette_repos");
        // useItem starts the eating. The fourteen frames 4 ticks apart cover 56 ticks, and the log
        // 40 ticks later reports the food level and the held item.
        ETAPES.add(() -> {
            var jeu = net.minecraft.client.Minecraft.getInstance();
            jeu.gameMode.useItem(jeu.player, net.minecraft.world.InteractionHand.MAIN_HAND);
        });
        for (int f = 0; f < 14; f++) {
            attendre(3);
            photo("raclette_7_manger_%02d".formatted(f));
        }
        attendre(40);
        serveur(joueur -> journal("apres le repas : faim " + joueur.getFoodData().getFoodLevel()
                + ", en main " + joueur.getMainHandItem()));
    }

    /// Chaque fromage mangé en survie, image par image.
    private static void manger() {
        var fromages = new net.minecraft.world.item.Item[]{
                Fromage.MOZZARELLA.get(), Fromage.TRANCHE_CHEDDAR.get(),
                Fromage.TRANCHE_CHEDDAR_ROCOU.get(), Fromage.TRANCHE_EMMENTAL.get(),
                Fromage.CROTTIN_FRAIS.get(), Fromage.CROTTIN_CENDRE.get(),
                Fromage.CROTTIN_AFFINE.get(), Fromage.CROTTIN_CENDRE_AFFINE.get()};
        // The teleport keeps the position and only resets yaw and pitch to 0, a level view facing
        // south.
        serveur(joueur -> {
            joueur.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
            joueur.connection.teleport(joueur.getX(), joueur.getY(), joueur.getZ(), 0f, 0f);
        });
        for (var fromage : fromages) {
            // Each file name uses the item's registry path, the part of the key after the
            // namespace.
            var nom = BuiltInRegistries.ITEM.getKey(fromage).getPath();
            serveur(joueur -> {
                // Each cheese starts from food 4 and zero saturation, so every item is eaten from
                // the same point. A stack of 2 leaves one behind after it is eaten, which the log
                // reports as "reste".
                joueur.getFoodData().setFoodLevel(4);
                joueur.getFoodData().setSaturation(0f);
                joueur.getInventory().setItem(0, new ItemStack(fromage, 2));
            });
            ETAPES.add(() -> net.minecraft.client.Minecraft.getInstance().player.getInventory().selected = 0);
            attendre(20);
            photo("manger_" + nom + "_0_repos");
            ETAPES.add(() -> {
                var jeu = net.minecraft.client.Minecraft.getInstance();
                jeu.gameMode.useItem(jeu.player, net.minecraft.world.InteractionHand.MAIN_HAND);
            });
            // Eight frames 4 ticks apart span 32 ticks after useItem, and 40 more ticks pass
            // before the log.
            for (int f = 1; f <= 8; f++) {
                attendre(4);
                photo("manger_" + nom + "_" + f);
            }
            attendre(40);
            serveur(joueur -> journal("mange " + nom + " : faim " + joueur.getFoodData().getFoodLevel()
                    + ", reste " + joueur.getInventory().getItem(0)));
        }
    }

    /**
     * Loads the state string with remplir, then saves the block entity, writes chaleur as a float
     * and allume as true, and loads it back. The order matters because remplir loads a tag built
     * only from the string; the heat and the boolean are written after it.
     */
    private static void chauffer(ServerPlayer joueur, net.minecraft.core.BlockPos où,
                                 float chaleur, String état) {
        remplir(joueur, où, état);
        var be = joueur.level().getBlockEntity(où);
        if (be != null) {
            var t = be.saveWithoutMetadata(joueur.registryAccess());
            t.putFloat("chaleur", chaleur);
            t.putBoolean("allume", true);
            be.loadWithComponents(t, joueur.registryAccess());
            be.setChanged();
            joueur.level().sendBlockUpdated(où, be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
        }
    }

    /// Recharge le bloc à partir d'un état « clé:valeur,clé:valeur » :
    /// entiers, flottants ou textes ; la chaleur est toujours relue en
    /// flottant.
    private static void remplir(ServerPlayer joueur, net.minecraft.core.BlockPos où, String état) {
        // A position without a block entity is skipped silently.
        var be = joueur.level().getBlockEntity(où);
        if (be == null) {
            return;
        }
        var tag = new CompoundTag();
        // Each comma-separated piece must hold a colon, and the value picks the tag type.
        // "seaux:4" becomes an int, "1.5" a float, and anything else, such as "etat:TRANCHE", a
        // string. Values cannot contain ',' or ':', and "1" meant as true is stored as an int.
        for (var morceau : état.split(",")) {
            var kv = morceau.split(":");
            if (kv[1].matches("-?\\d+")) {
                tag.putInt(kv[0], Integer.parseInt(kv[1]));
            } else if (kv[1].matches("-?\\d+\\.\\d+")) {
                tag.putFloat(kv[0], Float.parseFloat(kv[1]));
            } else {
                tag.putString(kv[0], kv[1]);
            }
        }
        // contains matches the substring anywhere in the string. For example, "chaleur:40" is
        // first parsed as the int 40 and then replaced by the float 40.0 under the same key.
        if (état.contains("chaleur")) {
            tag.putFloat("chaleur", tag.getInt("chaleur"));
        }
        // The new tag is loaded, the block entity is marked changed, and the block update is sent
        // so the client sees it before the next photo.
        be.loadWithComponents(tag, joueur.registryAccess());
        be.setChanged();
        joueur.level().sendBlockUpdated(où, be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
    }

    // --- les gestes ---

    /// Comme cliquer, sans ranger l'objet déjà en main ni attendre après
    /// le clic.
    private static void cliquerSansBouger(net.minecraft.core.BlockPos[] où, net.minecraft.world.item.Item objet) {
        // Slot 0 is overwritten directly, so whatever it held is dropped rather than moved. The
        // sequence is five steps: set the slot, select it, two empty ticks, then the click.
        serveur(joueur -> joueur.getInventory().setItem(0,
                objet == null ? ItemStack.EMPTY : new ItemStack(objet)));
        ETAPES.add(() -> net.minecraft.client.Minecraft.getInstance().player.getInventory().selected = 0);
        attendre(2);
        ETAPES.add(() -> {
            var jeu = net.minecraft.client.Minecraft.getInstance();
            jeu.gameMode.useItemOn(jeu.player, net.minecraft.world.InteractionHand.MAIN_HAND,
                    new net.minecraft.world.phys.BlockHitResult(
                            net.minecraft.world.phys.Vec3.atCenterOf(où[0]).add(0, 0.3, 0),
                            net.minecraft.core.Direction.UP, où[0], false));
        });
    }

    /**
     * Heat is rounded to whole degrees. The text "pas de bassine" is returned when the position
     * holds another block entity or none.
     */
    private static String etatBassine(ServerPlayer joueur, net.minecraft.core.BlockPos où) {
        return joueur.level().getBlockEntity(où) instanceof BassineBlockEntity b
                ? "eau " + b.eau() + ", " + Math.round(b.chaleur()) + " degres, " + b.portions() + " portions, " + b.passes() + " passes"
                : "pas de bassine";
    }

    /**
     * Built from the cuve's state, buckets, rounded heat, lit flag and remaining fuel ticks. The
     * text "pas de cuve" is returned when the block entity is not a cuve.
     */
    private static String etat(ServerPlayer joueur, net.minecraft.core.BlockPos où) {
        return joueur.level().getBlockEntity(où) instanceof CuveBlockEntity c
                ? c.etat() + " " + c.seaux() + " seaux, " + Math.round(c.chaleur())
                + " degres, feu " + c.allume() + " (" + c.combustible() + " ticks)"
                : "pas de cuve";
    }

    /// Se remet en tête de file tant que la première cuve pleine trouvée
    /// près du joueur n'a pas atteint 36 degrés.
    private static void attendreTiede() {
        // Scans the 9 × 5 × 9 box around the client player's block (−4 to +4 horizontally, −2 to
        // +2 vertically) in the client copy of the world. It stops at the first cuve whose bucket
        // count equals SEAUX_MAX, and below 36 degrees it puts itself back at index 0 to run again
        // next tick. If no full cuve is in the box, the queue moves on.
        var jeu = Minecraft.getInstance();
        var o = jeu.player.blockPosition();
        for (var p : net.minecraft.core.BlockPos.betweenClosed(o.offset(-4, -2, -4), o.offset(4, 2, 4))) {
            if (jeu.level.getBlockEntity(p) instanceof CuveBlockEntity c && c.seaux() == CuveBlockEntity.SEAUX_MAX) {
                if (c.chaleur() < 36f) {
                    ETAPES.add(0, Essais::attendreTiede);
                }
                return;
            }
        }
    }

    /**
     * Top view: offset half a block on x, a quarter block up and 0.95 south of the block corner,
     * facing north and pitched 62 degrees down into the block.
     */
    private static void dessus(net.minecraft.core.BlockPos[] où, String nom) {
        vue(où, nom, 0.5, 0.25, 0.95, 180f, 62f);
    }

    /**
     * Low front view: 1.45 below the block's base and 1.6 south of its corner, pitched only 10
     * degrees, aimed at the lower front of the block.
     */
    private static void gueule(net.minecraft.core.BlockPos[] où, String nom) {
        vue(où, nom, 0.5, -1.45, 1.6, 180f, 10f);
    }

    /**
     * Off-centre view at x + 0.22, 0.55 below the base and 1.3 south, pitched 22 degrees.
     */
    private static void thermo(net.minecraft.core.BlockPos[] où, String nom) {
        vue(où, nom, 0.22, -0.55, 1.3, 180f, 22f);
    }

    /**
     * Queues 19 steps: spectator mode and a teleport to the block corner plus (dx, dy, dz), 12
     * empty ticks, the photo, a return to creative at the working spot 1.75 blocks south facing
     * north at pitch 52, then 4 ticks. Spectator mode lets the camera sit below the floor or
     * inside blocks, as the negative dy offsets need, and shows no held hand.
     */
    private static void vue(net.minecraft.core.BlockPos[] où, String nom,
                            double dx, double dy, double dz, float lacet, float tangage) {
        serveur(joueur -> {
            joueur.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
            joueur.connection.teleport(où[0].getX() + dx, où[0].getY() + dy, où[0].getZ() + dz, lacet, tangage);
        });
        attendre(12);
        photo(nom);
        serveur(joueur -> {
            joueur.setGameMode(net.minecraft.world.level.GameType.CREATIVE);
            joueur.connection.teleport(où[0].getX() + 0.5, où[0].getY(), où[0].getZ() + 1.75, 180f, 52f);
        });
        attendre(4);
    }

    /**
     * Each repetition queues 5 + entre steps: stash slot 0 and give the item on the server, select
     * slot 0 on the client, two empty ticks, a client useItemOn on the block's top face, then
     * entre empty ticks. For example, fois = 4 and entre = 28 give 4 × 33 = 132 ticks.
     */
    private static void cliquer(net.minecraft.core.BlockPos[] où, net.minecraft.world.item.Item objet,
                                int fois, int entre) {
        for (int i = 0; i < fois; i++) {
            // Range ce qui reste en main dans le sac, puis donne l'objet à
            // utiliser.
            serveur(joueur -> {
                // Takes out what is left in slot 0 and puts it in the first main-inventory slot (9
                // to 35) that is empty or holds the same item with room for it. Anything with no
                // room left is not put back.
                var recu = joueur.getInventory().removeItemNoUpdate(0);
                // A stack that finds no room in slots 9 to 35 is dropped when slot 0 is
                // overwritten below.
                for (int c = 9; c < 36 && !recu.isEmpty(); c++) {
                    var la = joueur.getInventory().getItem(c);
                    if (la.isEmpty()) {
                        joueur.getInventory().setItem(c, recu);
                        recu = ItemStack.EMPTY;
                    } else if (ItemStack.isSameItemSameComponents(la, recu)
                            && la.getCount() + recu.getCount() <= la.getMaxStackSize()) {
                        la.grow(recu.getCount());
                        recu = ItemStack.EMPTY;
                    }
                }
                // A null item gives an empty slot 0, which makes the click a bare-hand use.
                joueur.getInventory().setItem(0,
                        objet == null ? ItemStack.EMPTY : new ItemStack(objet));
            });
            ETAPES.add(() -> net.minecraft.client.Minecraft.getInstance().player.getInventory().selected = 0);
            // The server step only schedules the change, so these two empty ticks let the new slot
            // 0 reach the client before the click reads the held item.
            attendre(2);
            ETAPES.add(() -> {
                var jeu = net.minecraft.client.Minecraft.getInstance();
                // The target is read from the array when the click runs. The hit point is the
                // block centre raised by 0.3, which is 0.8 above the block's base, on the UP face.
                var cible = où[0];
                jeu.gameMode.useItemOn(jeu.player, net.minecraft.world.InteractionHand.MAIN_HAND,
                        new net.minecraft.world.phys.BlockHitResult(
                                net.minecraft.world.phys.Vec3.atCenterOf(cible).add(0, 0.3, 0),
                                net.minecraft.core.Direction.UP, cible, false));
            });
            attendre(entre);
        }
    }

    // --- la mise en scène : un sol propre, rien autour ---

    private static void preparer() {
        // Runs as one server step, followed by ten empty ticks before the scenario's first step.
        serveur(joueur -> {
            var serveur = joueur.getServer();
            // Peaceful removes hostile mobs. The true argument forces it past a locked difficulty.
            serveur.setDifficulty(Difficulty.PEACEFUL, true);
            // Day time 6000 is midday. The weather call that follows sets 6000 ticks of clear
            // weather with no rain or thunder.
            serveur.overworld().setDayTime(6000);
            // Beau temps.
            serveur.overworld().setWeatherParameters(6000, 0, false, false);
            var pieds = joueur.blockPosition();
            // Clears a 14 × 5 × 11 box around the feet (x −6 to +7, y 0 to +4, z −7 to +3), so 770
            // blocks become air. Every station placed later, from x −3 to +6 at z −2, falls inside
            // it.
            for (var p : net.minecraft.core.BlockPos.betweenClosed(
                    pieds.offset(-6, 0, -7), pieds.offset(7, 4, 3))) {
                joueur.serverLevel().setBlock(p, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // The layer below gets polished andesite over the same 14 × 11 footprint, 154 blocks,
            // so each scene stands on one flat floor.
            for (var p : net.minecraft.core.BlockPos.betweenClosed(
                    pieds.offset(-6, -1, -7), pieds.offset(7, -1, 3))) {
                joueur.serverLevel().setBlock(p, net.minecraft.world.level.block.Blocks.POLISHED_ANDESITE.defaultBlockState(), Block.UPDATE_ALL);
            }
            // Every non-player entity within 12 blocks of the feet block is discarded. Then the
            // inventory is emptied, and the player stays a spectator until the scenario sets its
            // own mode.
            for (var e : joueur.serverLevel().getEntitiesOfClass(net.minecraft.world.entity.Entity.class,
                    new net.minecraft.world.phys.AABB(pieds).inflate(12),
                    e -> !(e instanceof ServerPlayer))) {
                e.discard();
            }
            joueur.getInventory().clearContent();
            joueur.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
        });
        attendre(10);
    }

    /**
     * Places a cuve facing south, toward where the scenarios stand the player, with every other
     * property at its default.
     */
    private static void poser(ServerLevel monde, net.minecraft.core.BlockPos où) {
        monde.setBlock(où, Fromage.CUVE.get().defaultBlockState()
                .setValue(CuveBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
    }

    /**
     * One empty step per tick of delay; attendre(0) adds nothing.
     */
    private static void attendre(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ETAPES.add(() -> {});
        }
    }

    /**
     * The capture happens when the step runs, not when it is queued. It is saved as nom + ".png"
     * under the game directory from the main render target, and the completion message is ignored.
     */
    private static void photo(String nom) {
        ETAPES.add(() -> {
            var jeu = Minecraft.getInstance();
            Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), message -> {});
        });
    }

    /**
     * Prints to standard output with the "[essai] " prefix; server-side callers print from the
     * server thread.
     */
    private static void journal(String texte) {
        System.out.println("[essai] " + texte);
    }

    /**
     * The step runs on the client thread and only schedules the action on the integrated server
     * thread, so the action completes asynchronously. The player is looked up by the client
     * player's UUID at that moment, and later client steps rely on empty ticks rather than on the
     * action having finished.
     */
    private static void serveur(java.util.function.Consumer<ServerPlayer> action) {
        ETAPES.add(() -> {
            var jeu = Minecraft.getInstance();
            var serveur = jeu.getSingleplayerServer();
            var id = jeu.player.getUUID();
            serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
        });
    }
}
