// Stand-in for Minecraft 1.21.1 (not the game's code): a tab of the creative inventory.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private final Component titre;
    private final Supplier<ItemStack> icone;
    private final List<ResourceKey<CreativeModeTab>> avant;
    private final DisplayItemsGenerator generateur;
    private final List<ItemStack> contenu = new ArrayList<>();

    private CreativeModeTab(Builder b) {
        titre = b.titre;
        icone = b.icone;
        avant = b.avant;
        generateur = b.generateur;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return titre; }

    public ItemStack getIconItem() { return icone.get(); }

    /** Fills the tab, as the game does when the creative inventory opens. */
    public void buildContents(ItemDisplayParameters parametres) {
        contenu.clear();
        // Duplicates are kept silently here, where the game throws on the same stack added twice,
        // and NeoForge's BuildCreativeModeTabContentsEvent is not posted, so no listener adds
        // items.
        generateur.accept(parametres, objet -> contenu.add(new ItemStack(objet)));
    }

    public Collection<ItemStack> getDisplayItems() { return contenu; }

    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemLike objet);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parametres, Output sortie);
    }

    public static final class Builder {
        private Component titre = Component.literal("");
        private Supplier<ItemStack> icone = () -> ItemStack.EMPTY;
        private final List<ResourceKey<CreativeModeTab>> avant = new ArrayList<>();
        private DisplayItemsGenerator generateur = (p, s) -> {};

        public Builder title(Component titre) {
            this.titre = titre;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icone) {
            this.icone = icone;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... onglets) {
            avant.addAll(List.of(onglets));
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generateur) {
            this.generateur = generateur;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
