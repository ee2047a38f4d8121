// Stand-in for NeoForge 21.1 (not its code): a mod's entries for one registry, created when the
// loader posts that registry's RegisterEvent on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registre;
    private final String modid;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entrees = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registre, String modid) {
        this.registre = registre;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registre, String modid) {
        return new DeferredRegister<>(registre, modid);
    }

    public static Blocks createBlocks(String modid) { return new Blocks(modid); }

    public static Items createItems(String modid) { return new Items(modid); }

    protected ResourceKey<T> cle(String nom) {
        return ResourceKey.create(registre, ResourceLocation.fromNamespaceAndPath(modid, nom));
    }

    public <I extends T> DeferredHolder<T, I> register(String nom, Supplier<? extends I> fabrique) {
        return ajouter(DeferredHolder.create(cle(nom)), fabrique);
    }

    protected <H extends DeferredHolder<T, ? extends T>> H ajouter(H porteur, Supplier<? extends T> fabrique) {
        // This stub still accepts entries after RegisterEvent has fired; NeoForge then throws
        // IllegalStateException.
        if (entrees.keySet().stream().anyMatch(h -> h.getId().equals(porteur.getId())))
            throw new IllegalArgumentException("Duplicate registration " + porteur.getId());
        entrees.put(porteur, fabrique);
        return porteur;
    }

    /** Attaches this register to the mod bus: its entries are created on its registry's RegisterEvent. */
    public void register(IEventBus bus) {
        // This stub lets one register attach to several buses; NeoForge throws
        // IllegalStateException on a second one.
        bus.addListener(RegisterEvent.class, evenement ->
                entrees.forEach((porteur, fabrique) -> evenement.register(registre, porteur.getId(), fabrique::get)));
    }

    /**
     * The inherited register(name, supplier) returns a plain DeferredHolder in this stub;
     * NeoForge's Blocks returns a DeferredBlock from it.
     */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String modid) {
            super(Registries.BLOCK, modid);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String nom, Function<BlockBehaviour.Properties, ? extends B> fabrique,
                                                                BlockBehaviour.Properties proprietes) {
            return ajouter(new DeferredBlock<B>(cle(nom)), () -> fabrique.apply(proprietes));
        }
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String modid) {
            super(Registries.ITEM, modid);
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(DeferredHolder<Block, ? extends Block> bloc) {
            return ajouter(new DeferredItem<BlockItem>(cle(bloc.getId().getPath())),
                    () -> new BlockItem(bloc.get(), new Item.Properties()));
        }

        public DeferredItem<Item> registerSimpleItem(String nom, Item.Properties proprietes) {
            return ajouter(new DeferredItem<Item>(cle(nom)), () -> new Item(proprietes));
        }

        public <I extends Item> DeferredItem<I> registerItem(String nom, Function<Item.Properties, ? extends I> fabrique) {
            return ajouter(new DeferredItem<I>(cle(nom)), () -> fabrique.apply(new Item.Properties()));
        }
    }
}
