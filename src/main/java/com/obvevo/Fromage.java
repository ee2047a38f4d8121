/*
 * Registers every block, item, block entity type and the creative tab of the mod, then connects
 * them to the game when the loader builds the class. Static fields add entries to four deferred
 * registers as the class initialises, and the constructor attaches those registers to the mod bus,
 * so any get() on a holder only resolves once registration has run. Block entity suppliers call
 * their block's get() lazily inside a lambda, which is why they can name blocks declared just
 * above. The constructor also adds two listeners: one exposes the vat's item handler, and one
 * changes how a sneaking right-click on the vat behaves.
 */
package com.obvevo;

import com.obvevo.bassine.BassineBlock;
import com.obvevo.bassine.BassineBlockEntity;
import com.obvevo.cheddar.MeuleBlock;
import com.obvevo.cheddar.MeuleBlockEntity;
import com.obvevo.cheddar.MoulinBlock;
import com.obvevo.cheddar.MoulinBlockEntity;
import com.obvevo.cheddar.PresseBlock;
import com.obvevo.cheddar.PresseBlockEntity;
import com.obvevo.cheddar.Sorte;
import com.obvevo.cheddar.TableCheddarBlock;
import com.obvevo.cheddar.TableCheddarBlockEntity;
import com.obvevo.chevre.ClaieBlock;
import com.obvevo.chevre.ClaieBlockEntity;
import com.obvevo.chevre.EgouttoirBlock;
import com.obvevo.chevre.EgouttoirBlockEntity;
import com.obvevo.cuve.CuveBlock;
import com.obvevo.cuve.CuveBlockEntity;
import com.obvevo.livre.LivreItem;
import com.obvevo.raclette.RacletteuseBlock;
import com.obvevo.raclette.RacletteuseBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge builds this class because of the annotation and passes the mod event bus to the
 * constructor; the annotation value must match the mod id declared in the mod's metadata.
 */
@Mod(Fromage.MODID)
public final class Fromage {
    /**
     * Namespace of every registry name below, part of the tab's translation key
     * ("itemGroup.morefood_cheese"), and also handed to the guide item.
     */
    public static final String MODID = "morefood_cheese";
    /**
     * Entries added to a deferred register are only collected here; nothing exists in the game
     * registries until register(bus) runs in the constructor.
     */
    private static final DeferredRegister.Blocks BLOCS = DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister.Items OBJETS = DeferredRegister.createItems(MODID);
    /**
     * Holds block entity types, registered after blocks by the game, so the suppliers here can
     * safely resolve DeferredBlock values.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCS_ENTITES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    private static final DeferredRegister<CreativeModeTab> ONGLETS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * Vat block: gives light level 13 only while its ALLUME property is true, drops only when
     * mined with the proper tool, and noOcclusion stops neighbours from culling faces against its
     * partial shape.
     */
    public static final DeferredBlock<CuveBlock> CUVE = BLOCS.registerBlock("cuve", CuveBlock::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(3.0F, 6.0F).sound(SoundType.COPPER).noOcclusion()
            .lightLevel(etat -> etat.getValue(CuveBlock.ALLUME) ? 13 : 0)
            .requiresCorrectToolForDrops());
    /**
     * The simple block item takes the block's registry name, so this item is also "cuve".
     */
    public static final DeferredItem<BlockItem> CUVE_OBJET = OBJETS.registerSimpleBlockItem(CUVE);
    /**
     * The builder lists the only block allowed to host this entity; build(null) means no data
     * fixer type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CuveBlockEntity>> CUVE_BE =
            BLOCS_ENTITES.register("cuve", () -> BlockEntityType.Builder.of(CuveBlockEntity::new, CUVE.get()).build(null));
    /**
     * When used in a crafting recipe, one item is consumed and a glass bottle is left in the grid.
     */
    public static final DeferredItem<Item> PRESURE = OBJETS.registerSimpleItem("presure",
            new Item.Properties().stacksTo(16).craftRemainder(Items.GLASS_BOTTLE));
    /**
     * Tools that stack to one.
     */
    public static final DeferredItem<Item> LYRE = OBJETS.registerSimpleItem("lyre", new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> ECUMOIRE = OBJETS.registerSimpleItem("ecumoire", new Item.Properties().stacksTo(1));
    /**
     * Edible curd: with nutrition 2 and modifier 0.3, the built saturation is 2 × 0.3 × 2 = 1.2.
     */
    public static final DeferredItem<Item> CAILLE = OBJETS.registerSimpleItem("caille",
            new Item.Properties().food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.3f).build()));
    /**
     * Same pattern as the vat but lighter to break and lit at level 10 when ALLUME is true.
     */
    public static final DeferredBlock<BassineBlock> BASSINE = BLOCS.registerBlock("bassine", BassineBlock::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(2.5F, 6.0F).sound(SoundType.COPPER).noOcclusion()
            .lightLevel(etat -> etat.getValue(BassineBlock.ALLUME) ? 10 : 0)
            .requiresCorrectToolForDrops());
    public static final DeferredItem<BlockItem> BASSINE_OBJET = OBJETS.registerSimpleBlockItem(BASSINE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BassineBlockEntity>> BASSINE_BE =
            BLOCS_ENTITES.register("bassine", () -> BlockEntityType.Builder.of(BassineBlockEntity::new, BASSINE.get()).build(null));
    public static final DeferredItem<Item> MOZZARELLA = OBJETS.registerSimpleItem("mozzarella",
            new Item.Properties().food(new FoodProperties.Builder().nutrition(4).saturationModifier(0.6f).build()));
    /**
     * Like the rennet, leaves a glass bottle behind when used in crafting.
     */
    public static final DeferredItem<Item> ROCOU = OBJETS.registerSimpleItem("rocou",
            new Item.Properties().stacksTo(16).craftRemainder(Items.GLASS_BOTTLE));
    public static final DeferredItem<Item> CAILLE_ROCOU = OBJETS.registerSimpleItem("caille_rocou",
            new Item.Properties().food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.3f).build()));
    public static final DeferredItem<Item> COUTEAU_FROMAGER = OBJETS.registerSimpleItem("couteau_fromager",
            new Item.Properties().stacksTo(1));
    /**
     * The cheddar curds have no food properties, so unlike the plain curds they cannot be eaten.
     */
    public static final DeferredItem<Item> CAILLE_CHEDDAR = OBJETS.registerSimpleItem("caille_cheddar", new Item.Properties());
    public static final DeferredItem<Item> CAILLE_CHEDDAR_ROCOU = OBJETS.registerSimpleItem("caille_cheddar_rocou", new Item.Properties());
    /**
     * Cheddar table has no light level and, unlike the press below, needs the correct tool to
     * drop.
     */
    public static final DeferredBlock<TableCheddarBlock> TABLE_CHEDDAR = BLOCS.registerBlock("table_cheddar", TableCheddarBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.5F, 6.0F).sound(SoundType.METAL).noOcclusion()
            .requiresCorrectToolForDrops());
    public static final DeferredItem<BlockItem> TABLE_CHEDDAR_OBJET = OBJETS.registerSimpleBlockItem(TABLE_CHEDDAR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TableCheddarBlockEntity>> TABLE_CHEDDAR_BE =
            BLOCS_ENTITES.register("table_cheddar", () -> BlockEntityType.Builder.of(TableCheddarBlockEntity::new, TABLE_CHEDDAR.get()).build(null));
    public static final DeferredBlock<MoulinBlock> MOULIN = BLOCS.registerBlock("moulin", MoulinBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(2.5F, 6.0F).sound(SoundType.METAL).noOcclusion()
                .requiresCorrectToolForDrops());
    public static final DeferredItem<BlockItem> MOULIN_OBJET = OBJETS.registerSimpleBlockItem(MOULIN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MoulinBlockEntity>> MOULIN_BE =
            BLOCS_ENTITES.register("moulin", () -> BlockEntityType.Builder.of(MoulinBlockEntity::new, MOULIN.get()).build(null));
    public static final DeferredItem<Item> COPEAUX_CHEDDAR = OBJETS.registerSimpleItem("copeaux_cheddar", new Item.Properties());
    public static final DeferredItem<Item> COPEAUX_CHEDDAR_ROCOU = OBJETS.registerSimpleItem("copeaux_cheddar_rocou", new Item.Properties());
    /**
     * The press omits requiresCorrectToolForDrops, so breaking it by hand still drops it.
     */
    public static final DeferredBlock<PresseBlock> PRESSE = BLOCS.registerBlock("presse", PresseBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 4.0F).sound(SoundType.WOOD).noOcclusion());
    public static final DeferredItem<BlockItem> PRESSE_OBJET = OBJETS.registerSimpleBlockItem(PRESSE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PresseBlockEntity>> PRESSE_BE =
            BLOCS_ENTITES.register("presse", () -> BlockEntityType.Builder.of(PresseBlockEntity::new, PRESSE.get()).build(null));

    /**
     * Shared settings for all the cheese wheel blocks; it is called once per block, so each
     * registration gets its own Properties object. strength(0.6F) sets both hardness and blast
     * resistance to 0.6.
     */
    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties meule() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.6F).sound(SoundType.WOOL).noOcclusion();
    }
    /**
     * All wheel blocks share MeuleBlock and differ only in the Sorte value passed to the
     * constructor.
     */
    public static final DeferredBlock<MeuleBlock> MEULE_CHEDDAR = BLOCS.registerBlock("meule_cheddar", p -> new MeuleBlock(p, Sorte.CHEDDAR), meule());
    public static final DeferredBlock<MeuleBlock> MEULE_CHEDDAR_ROCOU = BLOCS.registerBlock("meule_cheddar_rocou", p -> new MeuleBlock(p, Sorte.CHEDDAR_ROCOU), meule());
    public static final DeferredBlock<MeuleBlock> MEULE_EMMENTAL = BLOCS.registerBlock("meule_emmental", p -> new MeuleBlock(p, Sorte.EMMENTAL), meule());
    /**
     * Block items are registered in a different order from their blocks; lookups are by name, and
     * the tab order is fixed by displayItems below.
     */
    public static final DeferredItem<BlockItem> MEULE_CHEDDAR_OBJET = OBJETS.registerSimpleBlockItem(MEULE_CHEDDAR);
    public static final DeferredItem<BlockItem> MEULE_EMMENTAL_OBJET = OBJETS.registerSimpleBlockItem(MEULE_EMMENTAL);
    public static final DeferredBlock<MeuleBlock> MEULE_RACLETTE = BLOCS.registerBlock("meule_raclette", p -> new MeuleBlock(p, Sorte.RACLETTE), meule());
    public static final DeferredItem<BlockItem> MEULE_RACLETTE_OBJET = OBJETS.registerSimpleBlockItem(MEULE_RACLETTE);
    public static final DeferredItem<BlockItem> MEULE_CHEDDAR_ROCOU_OBJET = OBJETS.registerSimpleBlockItem(MEULE_CHEDDAR_ROCOU);
    /**
     * A single block entity type serves all four wheel blocks, so any of them may hold a
     * MeuleBlockEntity; a new wheel block must be added to this list or it gets no block entity of
     * this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MeuleBlockEntity>> MEULE_BE =
            BLOCS_ENTITES.register("meule", () -> BlockEntityType.Builder.of(MeuleBlockEntity::new,
                    MEULE_CHEDDAR.get(), MEULE_CHEDDAR_ROCOU.get(), MEULE_EMMENTAL.get(), MEULE_RACLETTE.get()).build(null));
    public static final DeferredItem<Item> TRANCHE_CHEDDAR = OBJETS.registerSimpleItem("tranche_de_cheddar",
            new Item.Properties().food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.6f).build()));
    public static final DeferredItem<Item> TRANCHE_CHEDDAR_ROCOU = OBJETS.registerSimpleItem("tranche_de_cheddar_rocou",
            new Item.Properties().food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.6f).build()));
    public static final DeferredItem<Item> TOILE = OBJETS.registerSimpleItem("toile", new Item.Properties().stacksTo(16));
    public static final DeferredItem<Item> BALLOT_EMMENTAL = OBJETS.registerSimpleItem("ballot_emmental", new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> BALLOT_RACLETTE = OBJETS.registerSimpleItem("ballot_raclette", new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> TRANCHE_RACLETTE = OBJETS.registerSimpleItem("tranche_de_raclette",
            new Item.Properties().food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.6f).build()));
    /**
     * The raclette machine lights at level 7 while ALLUME is true and drops without any particular
     * tool.
     */
    public static final DeferredBlock<RacletteuseBlock> RACLETTEUSE = BLOCS.registerBlock("racletteuse", RacletteuseBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.0F, 4.0F).sound(SoundType.METAL).noOcclusion()
                .lightLevel(etat -> etat.getValue(RacletteuseBlock.ALLUME) ? 7 : 0));
    public static final DeferredItem<BlockItem> RACLETTEUSE_OBJET = OBJETS.registerSimpleBlockItem(RACLETTEUSE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RacletteuseBlockEntity>> RACLETTEUSE_BE =
            BLOCS_ENTITES.register("racletteuse", () -> BlockEntityType.Builder.of(RacletteuseBlockEntity::new, RACLETTEUSE.get()).build(null));
    public static final DeferredItem<Item> ASSIETTE_PATATES = OBJETS.registerSimpleItem("assiette_patates", new Item.Properties().stacksTo(16));
    /**
     * Eating gives nutrition 12 with saturation 12 × 0.8 × 2 = 19.2, and the emptied plate turns
     * into a bowl.
     */
    public static final DeferredItem<Item> ASSIETTE_RACLETTE = OBJETS.registerSimpleItem("assiette_raclette",
            new Item.Properties().stacksTo(16).food(new FoodProperties.Builder().nutrition(12).saturationModifier(0.8f).usingConvertsTo(Items.BOWL).build()));
    public static final DeferredItem<Item> TRANCHE_EMMENTAL = OBJETS.registerSimpleItem("tranche_d_emmental",
            new Item.Properties().food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.6f).build()));
    /**
     * Single-stack milk that leaves an empty bucket when consumed by a recipe.
     */
    public static final DeferredItem<Item> LAIT_DE_CHEVRE = OBJETS.registerSimpleItem("lait_de_chevre",
            new Item.Properties().stacksTo(1).craftRemainder(Items.BUCKET));
    public static final DeferredItem<Item> CAILLE_CHEVRE = OBJETS.registerSimpleItem("caille_chevre",
            new Item.Properties().food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.3f).build()));
    /**
     * Fresh and ashed crottins give nutrition 3 with saturation 3 × 0.4 × 2 = 2.4; aged ones give
     * 5 with 5 × 0.7 × 2 = 7.0.
     */
    public static final DeferredItem<Item> CROTTIN_FRAIS = crottin("crottin_frais", 3, 0.4f);
    public static final DeferredItem<Item> CROTTIN_CENDRE = crottin("crottin_cendre", 3, 0.4f);
    public static final DeferredItem<Item> CROTTIN_AFFINE = crottin("crottin_affine", 5, 0.7f);
    public static final DeferredItem<Item> CROTTIN_CENDRE_AFFINE = crottin("crottin_cendre_affine", 5, 0.7f);

    /**
     * Used by static initialisers above its own declaration, which works because OBJETS is
     * declared and initialised earlier in the class; moving OBJETS below these fields would make
     * the calls fail with a null register.
     */
    private static DeferredItem<Item> crottin(String nom, int faim, float saturation) {
        return OBJETS.registerSimpleItem(nom, new Item.Properties().food(new FoodProperties.Builder().nutrition(faim).saturationModifier(saturation).build()));
    }
    /**
     * Draining rack and drying rack are wooden and drop without a tool, each with its own block
     * entity type.
     */
    public static final DeferredBlock<EgouttoirBlock> EGOUTTOIR = BLOCS.registerBlock("egouttoir", EgouttoirBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final DeferredItem<BlockItem> EGOUTTOIR_OBJET = OBJETS.registerSimpleBlockItem(EGOUTTOIR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EgouttoirBlockEntity>> EGOUTTOIR_BE =
            BLOCS_ENTITES.register("egouttoir", () -> BlockEntityType.Builder.of(EgouttoirBlockEntity::new, EGOUTTOIR.get()).build(null));
    public static final DeferredBlock<ClaieBlock> CLAIE = BLOCS.registerBlock("claie", ClaieBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(1.5F, 3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final DeferredItem<BlockItem> CLAIE_OBJET = OBJETS.registerSimpleBlockItem(CLAIE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ClaieBlockEntity>> CLAIE_BE =
            BLOCS_ENTITES.register("claie", () -> BlockEntityType.Builder.of(ClaieBlockEntity::new, CLAIE.get()).build(null));
    /**
     * Registered with a factory that receives the item properties, so the guide item can also
     * receive the mod id.
     */
    public static final DeferredItem<LivreItem> LIVRE = OBJETS.registerItem("livre", p -> new LivreItem(p, MODID));
    /**
     * The tab's icon is a supplier, so TRANCHE_EMMENTAL is only resolved when the tab is drawn;
     * withTabsBefore places this tab after the spawn egg tab.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ONGLET = ONGLETS.register(MODID, () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup." + MODID))
            .icon(() -> TRANCHE_EMMENTAL.get().getDefaultInstance())
            .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
            .displayItems((parametres, sortie) -> {
                sortie.accept(LIVRE.get());
                sortie.accept(CUVE_OBJET.get());
                sortie.accept(PRESURE.get());
                sortie.accept(LYRE.get());
                sortie.accept(ECUMOIRE.get());
                sortie.accept(CAILLE.get());
                sortie.accept(BASSINE_OBJET.get());
                sortie.accept(MOZZARELLA.get());
                sortie.accept(ROCOU.get());
                sortie.accept(CAILLE_ROCOU.get());
                sortie.accept(TABLE_CHEDDAR_OBJET.get());
                sortie.accept(COUTEAU_FROMAGER.get());
                sortie.accept(CAILLE_CHEDDAR.get());
                sortie.accept(CAILLE_CHEDDAR_ROCOU.get());
                sortie.accept(MOULIN_OBJET.get());
                sortie.accept(COPEAUX_CHEDDAR.get());
                sortie.accept(COPEAUX_CHEDDAR_ROCOU.get());
                sortie.accept(PRESSE_OBJET.get());
                sortie.accept(MEULE_CHEDDAR_OBJET.get());
                sortie.accept(MEULE_CHEDDAR_ROCOU_OBJET.get());
                sortie.accept(TRANCHE_CHEDDAR.get());
                sortie.accept(TRANCHE_CHEDDAR_ROCOU.get());
                sortie.accept(TOILE.get());
                sortie.accept(BALLOT_EMMENTAL.get());
                sortie.accept(MEULE_EMMENTAL_OBJET.get());
                sortie.accept(TRANCHE_EMMENTAL.get());
                sortie.accept(BALLOT_RACLETTE.get());
                sortie.accept(MEULE_RACLETTE_OBJET.get());
                sortie.accept(TRANCHE_RACLETTE.get());
                sortie.accept(RACLETTEUSE_OBJET.get());
                sortie.accept(ASSIETTE_PATATES.get());
                sortie.accept(ASSIETTE_RACLETTE.get());
                sortie.accept(LAIT_DE_CHEVRE.get());
                sortie.accept(CAILLE_CHEVRE.get());
                sortie.accept(EGOUTTOIR_OBJET.get());
                sortie.accept(CLAIE_OBJET.get());
                sortie.accept(CROTTIN_FRAIS.get());
                sortie.accept(CROTTIN_CENDRE.get());
                sortie.accept(CROTTIN_AFFINE.get());
                sortie.accept(CROTTIN_CENDRE_AFFINE.get());
            })
            .build());

    /**
     * Every deferred register must be attached to the mod bus during construction; otherwise its
     * entries are never created and every get() on them fails.
     */
    public Fromage(IEventBus bus) {
        BLOCS.register(bus);
        OBJETS.register(bus);
        BLOCS_ENTITES.register(bus);
        ONGLETS.register(bus);
        // Capability registration is a mod bus event, so it goes on the bus received here, while
        // block interactions are game events and go on the global NeoForge bus.
        bus.addListener(Fromage::capacites);
        NeoForge.EVENT_BUS.addListener(Fromage::accroupiSurLaCuve);
    }

    // Accroupi, le clic droit n'utilise normalement pas le bloc. Avec un combustible
    // (hors seau plein) ou un seau vide en main, on force quand même l'utilisation de la cuve.
    private static void accroupiSurLaCuve(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock evenement) {
        // Acts only when the player is sneaking and the clicked position holds the vat; every
        // other block keeps the normal sneaking behaviour.
        net.minecraft.world.entity.player.Player joueur = evenement.getEntity();
        if (!joueur.isSecondaryUseActive() || !evenement.getLevel().getBlockState(evenement.getPos()).is(CUVE.get())) return;
        var tenu = evenement.getItemStack();
        // Any bucket item is rejected before the burn time check, so a full bucket that burns in a
        // furnace does not count as fuel. The empty bucket is also a bucket item, so it is
        // accepted by the separate test on the next line instead.
        boolean combustible = !(tenu.getItem() instanceof net.minecraft.world.item.BucketItem)
                && tenu.getBurnTime(net.minecraft.world.item.crafting.RecipeType.SMELTING) > 0;
        // Forcing the block use makes the vat handle the click despite sneaking; for any other
        // held item the event is left untouched.
        if (combustible || tenu.is(Items.BUCKET)) evenement.setUseBlock(net.neoforged.neoforge.common.util.TriState.TRUE);
    }

    /**
     * Exposes the vat's item handler to automation from any side, with the same foyer() handler on
     * every face; a query with a null face gets null, so no handler is offered without a side. No
     * other block entity type gets an item handler here.
     */
    private static void capacites(RegisterCapabilitiesEvent evenement) {
        evenement.registerBlockEntity(Capabilities.ItemHandler.BLOCK, CUVE_BE.get(),
                (cuve, face) -> face == null ? null : cuve.foyer());
    }
}
