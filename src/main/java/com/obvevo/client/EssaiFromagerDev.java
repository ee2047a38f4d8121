package com.obvevo.client;

import com.obvevo.Fromage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.slf4j.Logger;

/**
 * Essai de developpement du fromager, {@value #NOM}.
 *
 * Monte un atelier dans un monde plat neuf, y pose les machines, remplit les
 * coffres, accroche le tableau, puis releve l'etat et prend des photos a
 * intervalles reguliers avant de fermer le jeu.
 *
 * Ne s'active que si la propriete systeme {@value #PROPRIETE} est definie.
 */
@EventBusSubscriber(modid = "morefood_cheese", value = Dist.CLIENT)
public final class EssaiFromagerDev {

    private EssaiFromagerDev() {}

    private static final String PROPRIETE = "morefood_cheese.fromager";
    private static final String NOM = "essai_fromager";
    private static final Logger JOURNAL = LogUtils.getLogger();

    /** Etapes en file, une jouee par tick. */
    private static final List<Runnable> ETAPES = new ArrayList<>();
    private static boolean mondeCree;
    private static int attente;

    /** Compte les ticks client passes dans le monde. */
    private static int tick;

    // ===== Position du décor =====
    /** Origine de l'atelier, prise pres du joueur. */
    private static BlockPos origine;

    private static final int[] CUVE = {1, 0, 0};
    private static final int[] BASSINE = {3, 0, 0};
    private static final int[] TABLE = {5, 0, 0};
    private static final int[] MOULIN = {7, 0, 0};
    private static final int[] PRESSE = {9, 0, 0};
    private static final int[] RACLETTEUSE = {8, 0, 7};
    private static final int[] EGOUTTOIR = {9, 0, 7};
    private static final int[] CLAIE = {10, 0, 7};
    private static final int[] COFFRE = {4, 0, 7};
    private static final int[] COFFRE_2 = {6, 0, 7};
    private static final int[] COMMUN = {5, 0, 11};
    private static final int[] TABLEAU = {2, 1, 7};
    /** Noms des machines, dans l'ordre des positions relevees par etat. */
    private static final String[] MACHINES =
            {"cuve", "bassine", "table", "moulin", "presse", "racletteuse", "egouttoir", "claie"};

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        // Without the property the class does nothing. The property is checked on every tick.
        if (System.getProperty(PROPRIETE) == null) return;

        Minecraft jeu = Minecraft.getInstance();
        // Waits for no world, no overlay and some screen shown. attente only counts ticks where
        // all three hold, so the world is created on the 41st such tick. Because of mondeCree this
        // happens at most once per launch, even if creation fails.
        if (!mondeCree && jeu.level == null && jeu.getOverlay() == null && jeu.screen != null
                && ++attente > 40) {
            mondeCree = true;
            creerMonde(jeu);
        }
        if (jeu.player == null || jeu.level == null) return;

        // The game keeps running when the window loses focus. Toasts are cleared so they stay out
        // of the photos.
        jeu.options.pauseOnLostFocus = false;
        jeu.getToasts().clear();
        // Any open screen, the pause menu included, is closed every tick so photos show the world
        // alone.
        if (jeu.screen != null) jeu.setScreen(null);

        tick++;
        // The scenario is queued only once. Every later step relies on construire running first,
        // because construire sets origine.
        if (tick == 100) {
            scenario();
        }
        if (tick > 100 && !ETAPES.isEmpty()) {
            // One queued step runs per client tick, so a step's place in ETAPES is its delay, and
            // attendre(n) pads with n empty steps. Nothing is queued before tick 100, and from
            // tick 101 the list drains in order until the stop step.
            ETAPES.remove(0).run();
        }
    }

    // ============ LE SCENARIO ============

    private static void scenario() {
        /*
         * Construction de l'atelier, coffres garnis, tableau accroche, puis un
         * premier releve d'etat.
         */
        surLeServeur(EssaiFromagerDev::construire);
        attendre(40);
        surLeServeur(EssaiFromagerDev::garnir);
        surLeServeur(EssaiFromagerDev::accrocher);
        attendre(20);
        surLeServeur(j -> etat(j, "tableau accroche"));

        // Trois releves pendant l'arrivee
        for (int i = 0; i < 3; i++) {
            attendre(200);
            surLeServeur(j -> etat(j, "arrivee"));
        }

        // Premiere photo
        vue("fromager_00_arrive", 5.5, 3.4, 6.6, 5.5, 0.6, 1.0);

        // Travail : une photo par releve, et l'enclos tous les quatre
        for (int i = 1; i <= 64; i++) {
            attendre(300);
            final int n = i;
            surLeServeur(j -> etat(j, "travail " + n));
            // %02d keeps the names 01 to 64 sorting in shooting order.
            vue(String.format("fromager_%02d", n), 5.5, 3.4, 6.6, 5.5, 0.6, 1.0);
            if (n % 4 == 0) {
                vue(String.format("fromager_%02d_enclos", n), 9.0, 2.8, 4.0, 12.5, 0.6, 3.5);
            }
        }

        // The whole queue is 21,714 steps, about eighteen minutes at 20 ticks a second. Each work
        // round takes 300 + 1 + 22 = 323 ticks, and every fourth round adds another 22.
        ETAPES.add(() -> Minecraft.getInstance().stop());
    }

    /**
     * origine stays null until construire has run, so every b() call must sit after it in the queue.
     */
    private static BlockPos b(int[] c) { return origine.offset(c[0], c[1], c[2]); }
    private static BlockPos b(int x, int y, int z) { return origine.offset(x, y, z); }

    // ============ MAIN DE TESTEUR : UN MONDE NU ============

    /** Le terrain, les machines posees, les betes a leur place, et le joueur en spectateur. */
    private static void construire(ServerPlayer joueur) {
        ServerLevel monde = joueur.serverLevel();
        monde.getServer().setDifficulty(Difficulty.PEACEFUL, true);
        // Fixed time 1500, no weather and no mob spawning keep light and scene the same across
        // photos.
        monde.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, monde.getServer());
        monde.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false, monde.getServer());
        monde.getGameRules().getRule(GameRules.RULE_WEATHER_CYCLE).set(false, monde.getServer());
        monde.setDayTime(1500L);

        origine = joueur.blockPosition().offset(-5, 0, -4);

        // Clears a 37 x 8 x 33 box: stone at floor level y - 1 and air above it. UPDATE_CLIENTS
        // alone does not notify neighbours during this bulk clear.
        for (BlockPos p : BlockPos.betweenClosed(b(-12, -1, -12), b(24, 6, 20))) {
            monde.setBlock(p, p.getY() == origine.getY() - 1
                            ? Blocks.SMOOTH_STONE.defaultBlockState()
                            : Blocks.AIR.defaultBlockState(),
                    Block.UPDATE_CLIENTS);
        }

        // Le hangar : murs blancs tout autour, vitre au toit
        for (int y = 0; y <= 3; y++) {
            for (int x = -1; x <= 16; x++) {
                monde.setBlock(b(x, y, -1), Blocks.WHITE_TERRACOTTA.defaultBlockState(),
                        Block.UPDATE_CLIENTS);
                monde.setBlock(b(x, y, 8), Blocks.WHITE_TERRACOTTA.defaultBlockState(),
                        Block.UPDATE_CLIENTS);
            }
            for (int z = -1; z <= 8; z++) {
                monde.setBlock(b(-1, y, z), Blocks.WHITE_TERRACOTTA.defaultBlockState(),
                        Block.UPDATE_CLIENTS);
                monde.setBlock(b(16, y, z), Blocks.WHITE_TERRACOTTA.defaultBlockState(),
                        Block.UPDATE_CLIENTS);
            }
        }
        // The roof and floor cover the same x -1..16, z -1..8 as the walls. Floor columns up to x
        // = 10 are planks, and x 11 to 16, the fence line and the enclos, are grass.
        for (int x = -1; x <= 16; x++) {
            for (int z = -1; z <= 8; z++) {
                monde.setBlock(b(x, 4, z), Blocks.GLASS.defaultBlockState(), Block.UPDATE_CLIENTS);
                // Plancher dans l'atelier, herbe dans l'enclos
                monde.setBlock(b(x, -1, z), x <= 10
                                ? Blocks.SPRUCE_PLANKS.defaultBlockState()
                                : Blocks.GRASS_BLOCK.defaultBlockState(),
                        Block.UPDATE_CLIENTS);
            }
        }
        // La cloture de l'enclos
        for (int z = 0; z <= 7; z++) {
            for (int y = 0; y <= 1; y++) {
                // UPDATE_ALL here, and for the water and the chests, also notifies neighbours,
                // unlike the bulk placements.
                monde.setBlock(b(11, y, z), Blocks.OAK_FENCE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // The door is set after the walls so its two halves overwrite wall blocks at z = 8.
        BlockState porte = Blocks.SPRUCE_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.NORTH);
        monde.setBlock(b(5, 0, 8), porte.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER), Block.UPDATE_CLIENTS);
        monde.setBlock(b(5, 1, 8), porte.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);

        // Le bord du bassin d'eau, en quartz
        for (int x = 0; x <= 1; x++) {
            monde.setBlock(b(x, 0, 1), Blocks.QUARTZ_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
            monde.setBlock(b(x, 0, 4), Blocks.QUARTZ_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // Le bassin d'eau, ferme par une dalle de quartz
        for (int z = 2; z <= 3; z++) {
            // The slab at x = 2 and the quartz at z = 1 and z = 4 close the water at x 0..1, z
            // 2..3. The wall at x = -1 closes the last side.
            monde.setBlock(b(2, 0, z), Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState()
                            .setValue(SlabBlock.TYPE, SlabType.BOTTOM),
                    Block.UPDATE_CLIENTS);
            for (int x = 0; x <= 1; x++) {
                monde.setBlock(b(x, 0, z), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // L'etagere : trois rondins le long du mur ouest
        for (int z = 5; z <= 7; z++) {
            monde.setBlock(b(0, 0, z), Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        // Les machines, posees de l'objet en main comme le ferait un joueur :
        // c'est leur propre code qui les place et fixe leurs etats.
        poser(monde, "morefood_cheese:cuve", CUVE, Direction.NORTH);
        poser(monde, "morefood_cheese:bassine", BASSINE, Direction.NORTH);
        poser(monde, "morefood_cheese:table_cheddar", TABLE, Direction.NORTH);
        poser(monde, "morefood_cheese:moulin", MOULIN, Direction.NORTH);
        poser(monde, "morefood_cheese:presse", PRESSE, Direction.NORTH);
        poser(monde, "morefood_cheese:racletteuse", RACLETTEUSE, Direction.SOUTH);
        poser(monde, "morefood_cheese:egouttoir", EGOUTTOIR, Direction.SOUTH);
        poser(monde, "morefood_cheese:claie", CLAIE, Direction.SOUTH);

        // Les coffres, et le commun hors de l'atelier
        for (int[] c : new int[][]{COFFRE, COFFRE_2, COMMUN}) {
            monde.setBlock(b(c), Blocks.CHEST.defaultBlockState()
                    .setValue(ChestBlock.FACING, Direction.NORTH), Block.UPDATE_ALL);
        }

        // Deux vaches et deux chevres dans l'enclos
        for (int i = 0; i < 2; i++) {
            // The animals stand at x 13 and 15, cows at z 2 and goats at z 5, between the fence at
            // x 11 and the wall at x 16.
            betes(monde, EntityType.COW, b(13 + i * 2, 0, 2));
            betes(monde, EntityType.GOAT, b(13 + i * 2, 0, 5));
        }

        // Le joueur en spectateur, face a l'atelier
        Camera.place(joueur, 5.5, 3.4, 6.6);
    }

    private static void betes(ServerLevel monde, EntityType<? extends Mob> type, BlockPos ou) {
        Mob bete = type.create(monde);
        // create may return null, and the animal is then skipped without a log.
        if (bete == null) return;
        bete.moveTo(ou.getX() + 0.5, ou.getY(), ou.getZ() + 0.5, 0, 0);
        bete.finalizeSpawn(monde, monde.getCurrentDifficultyAt(ou),
                MobSpawnType.COMMAND, null);
        // Keeps the animals from despawning during the long run.
        bete.setPersistenceRequired();
        monde.addFreshEntity(bete);
    }

    /**
     * Pose une machine par son objet, avec un faux joueur debout devant
     * l'emplacement et tourne vers lui.
     */
    private static void poser(ServerLevel monde, String id, int[] ou, Direction regard) {
        Item objet = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        // An unknown id resolves to air in the item registry, so a missing machine is logged and
        // skipped.
        if (objet == Items.AIR) {
            JOURNAL.info("[essai fromager] {} absent", id);
            return;
        }
        FakePlayer main = FakePlayerFactory.getMinecraft(monde);
        BlockPos sol = b(ou).below();
        // The fake player stands 1.5 blocks back from the spot along regard, facing that way and
        // 40 degrees down. For NORTH, getStepZ is -1, so it stands at z + 2, south of the spot. It
        // clicks the top face of the block below, so the machine lands on b(ou) itself.
        main.moveTo(sol.getX() + 0.5 - regard.getStepX() * 1.5, sol.getY() + 1,
                sol.getZ() + 0.5 - regard.getStepZ() * 1.5, regard.toYRot(), 40);
        main.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(objet));
        InteractionResult r = main.getMainHandItem().useOn(new UseOnContext(main, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(sol).add(0, 0.5, 0), Direction.UP, sol, false)));
        // The hand is emptied so the fake player carries nothing into its next use.
        main.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        JOURNAL.info("[essai fromager] {} pose : {} -> {}", id, r, monde.getBlockState(b(ou)));
    }

    /**
     * Remplit les coffres : seaux, presure, charbon et toile dans le premier,
     * assiettes, caillees et meule dans le second, pain dans le commun.
     */
    private static void garnir(ServerPlayer joueur) {
        ServerLevel monde = joueur.serverLevel();

        ranger(monde, COFFRE,
                "minecraft:bucket", 6, "morefood_cheese:presure", 8,
                "minecraft:coal", 32, "morefood_cheese:toile", 4);
        ranger(monde, COFFRE_2,
                "morefood_cheese:assiette_patates", 6, "morefood_cheese:caille", 12,
                "morefood_cheese:caille_chevre", 3, "morefood_cheese:meule_raclette", 1);
        ranger(monde, COMMUN, "minecraft:bread", 16);
    }

    private static void ranger(ServerLevel monde, int[] ou, Object... quoi) {
        IItemHandler stock = monde.getCapability(Capabilities.ItemHandler.BLOCK, b(ou), null);
        if (stock == null) {
            JOURNAL.info("[essai fromager] RANGEMENT SANS CAPACITE D'OBJETS : {}", monde.getBlockState(b(ou)));
            return;
        }
        // quoi holds pairs of an id string and an Integer count. An odd length throws out of
        // bounds, and a wrong type throws ClassCastException. An unknown id becomes air and is
        // reported as not fitting.
        for (int i = 0; i < quoi.length; i += 2) {
            Item objet = BuiltInRegistries.ITEM.get(ResourceLocation.parse((String) quoi[i]));
            ItemStack reste = ItemHandlerHelper.insertItemStacked(stock,
                    new ItemStack(objet, (Integer) quoi[i + 1]), false);
            if (!reste.isEmpty() || objet == Items.AIR) {
                JOURNAL.info("[essai fromager] {} : {} ne rentre pas",
                        monde.getBlockState(b(ou)).getBlock(), quoi[i]);
            }
        }
    }

    /**
     * Fabrique le tableau par sa recette (peinture et mozzarella) et le fait
     * accrocher au mur par un faux joueur.
     */
    private static void accrocher(ServerPlayer joueur) {
        ServerLevel monde = joueur.serverLevel();
        CraftingInput entree = CraftingInput.of(2, 1,
                List.of(new ItemStack(Items.PAINTING),
                        new ItemStack(Fromage.MOZZARELLA.get())));
        Optional<RecipeHolder<CraftingRecipe>> recette =
                monde.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, entree, monde);
        if (recette.isEmpty()) {
            JOURNAL.info("[essai fromager] PAS DE RECETTE DU TABLEAU : Townsfolk est-il la ?");
            return;
        }
        ItemStack tableau = recette.get().value().assemble(entree, monde.registryAccess());

        FakePlayer main = FakePlayerFactory.getMinecraft(monde);
        BlockPos mur = b(TABLEAU).relative(Direction.SOUTH);
        // The fake player stands one block north of TABLEAU and one block lower. The hit point is
        // half a block north of the wall block's center, which is its north face, with face NORTH.
        // The painting is therefore hung at TABLEAU, on the inner side of the south wall at z = 8.
        main.moveTo(b(TABLEAU).getX() + 0.5, b(TABLEAU).getY() - 1, b(TABLEAU).getZ() - 1, 0, 0);
        main.setItemInHand(InteractionHand.MAIN_HAND, tableau);
        InteractionResult r = main.getMainHandItem().useOn(new UseOnContext(main, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(mur).add(0, 0, -0.5), Direction.NORTH, mur, false)));
        main.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        JOURNAL.info("[essai fromager] tableau accroche : {} -> {}", r, monde.getBlockState(b(TABLEAU)));

        /*
         * Raccourci de dev : appelle presser(20) sur le bloc du tableau par
         * reflexion. S'il n'existe pas, l'essai se contente d'attendre.
         */
        BlockEntity be = monde.getBlockEntity(b(TABLEAU));
        try {
            // be is null when no block entity sits at TABLEAU, and that NullPointerException is
            // caught along with the reflective failures. getMethod only finds public methods.
            be.getClass().getMethod("presser", int.class).invoke(be, 20);
        } catch (ReflectiveOperationException | RuntimeException e) {
            JOURNAL.info("[essai fromager] pas de raccourci ({}), on attend sa venue", e.toString());
        }
    }

    private static void etat(ServerPlayer joueur, String quand) {
        ServerLevel monde = joueur.serverLevel();
        // Runs the command as the player but from the center of b(5, 0, 3), on the server's own
        // command source.
        monde.getServer().getCommands().performPrefixedCommand(
                monde.getServer().createCommandSourceStack().withEntity(joueur)
                        .withPosition(Vec3.atCenterOf(b(5, 0, 3))),
                "townsfolk etat");

        // Must keep the same order and length as MACHINES, which names each position by index.
        int[][] ou = {CUVE, BASSINE, TABLE, MOULIN, PRESSE, RACLETTEUSE, EGOUTTOIR, CLAIE};
        StringBuilder machines = new StringBuilder();
        for (int i = 0; i < ou.length; i++) {
            machines.append(MACHINES[i]).append(proprietes(monde, ou[i])).append(' ');
        }
        // Ce qui a ete pose sur les rondins de l'etagere
        StringBuilder etagere = new StringBuilder();
        for (int z = 5; z <= 7; z++) {
            // Reads y = 1, the block resting on each log.
            etagere.append(BuiltInRegistries.BLOCK.getKey(monde.getBlockState(b(0, 1, z)).getBlock())
                    .getPath()).append(proprietes(monde, new int[]{0, 1, z})).append(' ');
        }

        JOURNAL.info("[essai fromager] {} : {}; etagere {}; coffres {} {} ; commun {}",
                quand, machines, etagere,
                contenu(monde, COFFRE), contenu(monde, COFFRE_2), contenu(monde, COMMUN));
    }

    /**
     * Les proprietes d'etat d'un bloc, sans son orientation, en lecture pure
     * et sans nommer lesquelles.
     */
    private static String proprietes(ServerLevel monde, int[] ou) {
        BlockState etat = monde.getBlockState(b(ou));
        StringBuilder r = new StringBuilder("[");
        for (Property<?> p : etat.getProperties()) {
            // Orientation is left out. A space is added only after the first property, giving
            // "[a=1 b=2]", and a block with no other property gives "[]".
            if (p.getName().equals("facing")) continue;
            r.append(r.length() > 1 ? " " : "").append(p.getName()).append('=').append(etat.getValue(p));
        }
        return r.append(']').toString();
    }

    /** Ce que contient un coffre, compte par nom d'objet. */
    private static String contenu(ServerLevel monde, int[] ou) {
        IItemHandler stock = monde.getCapability(Capabilities.ItemHandler.BLOCK, b(ou), null);
        if (stock == null) return "?";
        // TreeMap keeps the names sorted so log lines compare across runs. merge adds counts
        // across slots, so two stacks of 16 coal give coal=32.
        TreeMap<String, Integer> r = new TreeMap<>();
        for (int i = 0; i < stock.getSlots(); i++) {
            ItemStack s = stock.getStackInSlot(i);
            if (!s.isEmpty()) {
                r.merge(BuiltInRegistries.ITEM.getKey(s.getItem()).getPath(), s.getCount(), Integer::sum);
            }
        }
        return r.toString();
    }

    // ============ CAMERA ============

    private static void vue(String nom, double ex, double ey, double ez, double cx, double cy, double cz) {
        surLeServeur(j -> Camera.viser(j,
                Vec3.atLowerCornerOf(origine).add(cx, cy, cz),
                Vec3.atLowerCornerOf(origine).add(ex, ey, ez)));
        // The 20 ticks between teleport and capture give the client view time to reach the new
        // spot.
        attendre(20);
        ETAPES.add(() -> {
            Minecraft jeu = Minecraft.getInstance();
            // Writes nom.png in the screenshots folder under the game directory. The chat message
            // callback is discarded.
            Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), msg -> {});
            JOURNAL.info("[essai fromager] photo {}", nom);
        });
    }

    private static void attendre(int ticks) {
        for (int i = 0; i < ticks; i++) ETAPES.add(() -> {});
    }

    private static void surLeServeur(Consumer<ServerPlayer> action) {
        ETAPES.add(() -> maintenant(action));
    }

    private static void maintenant(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        // The action runs later on the server thread, not during this client tick. The player is
        // looked up there by UUID, and if it is not found the action is dropped silently.
        serveur.execute(() -> {
            ServerPlayer joueur = serveur.getPlayerList().getPlayer(id);
            if (joueur != null) action.accept(joueur);
        });
    }

    /** Efface l'ancienne sauvegarde de l'essai et cree un monde plat neuf, en creatif et paisible. */
    private static void creerMonde(Minecraft jeu) {
        Path dossier = jeu.gameDirectory.toPath().resolve("saves").resolve(NOM);
        try {
            if (Files.exists(dossier)) {
                try (Stream<Path> chemins = Files.walk(dossier)) {
                    // Reverse order deletes files before their folders. The results of File.delete
                    // are not checked.
                    chemins.sorted(Comparator.reverseOrder())
                            .forEach(c -> c.toFile().delete());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        GameRules regles = new GameRules();
        // No server exists yet, hence the null.
        regles.getRule(GameRules.RULE_DOMOBSPAWNING).set(false, null);

        // Creative, not hardcore, peaceful, with commands allowed, which etat needs for its
        // command. The seed is 420, with no structures and no bonus chest.
        LevelSettings reglages = new LevelSettings(NOM, GameType.CREATIVE, false,
                Difficulty.PEACEFUL, true, regles, WorldDataConfiguration.DEFAULT);
        jeu.createWorldOpenFlows().createFreshLevel(NOM, reglages, new WorldOptions(420L, false, false),
                registres -> registres.registryOrThrow(Registries.WORLD_PRESET)
                        .getHolderOrThrow(WorldPresets.FLAT).value().createWorldDimensions(),
                jeu.screen);
    }

    // ============ CAMERA FLOTTANTE ============

    private static final class Camera {

        static void place(ServerPlayer joueur, double x, double y, double z) {
            joueur.setGameMode(GameType.SPECTATOR);
            // 1.62 is the standing eye height, so the eye, not the feet, lands on the given point.
            joueur.teleportTo(origine.getX() + x, origine.getY() + y - 1.62,
                    origine.getZ() + z);
        }

        static void viser(ServerPlayer joueur, Vec3 cible, Vec3 oeil) {
            // Spectator mode lets the camera hang in place and pass through walls.
            joueur.setGameMode(GameType.SPECTATOR);
            Vec3 d = cible.subtract(oeil);
            // 57.2957763671875 turns radians into degrees. Yaw 0 faces +z, hence the -90. With eye
            // (5.5, 3.4, 6.6) and target (5.5, 0.6, 1.0), d = (0, -2.8, -5.6), which gives yaw
            // -180 (north) and pitch about 26.6, looking down.
            float lacet = (float) (Mth.atan2(d.z, d.x) * 57.2957763671875) - 90;
            float tangage = (float) (-Mth.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * 57.2957763671875);
            joueur.teleportTo(joueur.serverLevel(), oeil.x, oeil.y - 1.62, oeil.z,
                    lacet, tangage);
        }
    }
}
