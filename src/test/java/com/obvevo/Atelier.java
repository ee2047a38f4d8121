package com.obvevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.morefood.repas.api.Gestes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Lanceur;

/** Un monde neuf du jeu de remplacement, avec son serveur et un joueur en survie, pour les essais. */
public final class Atelier {
    public final MinecraftServer serveur;
    public final ServerLevel monde;
    public final ServerPlayer joueur;
    public final BlockPos ici = new BlockPos(0, 0, 0);

    public Atelier() {
        Lanceur.charger(Dist.CLIENT);
        serveur = new MinecraftServer();
        monde = serveur.overworld();
        joueur = new ServerPlayer(serveur, monde);
        joueur.setPos(0.5, 0, 2.5);
        serveur.getPlayerList().getPlayers().add(joueur);
        monde.addFreshEntity(joueur);
    }

    public Atelier poser(Block bloc) {
        monde.setBlock(ici, bloc.defaultBlockState(), Block.UPDATE_ALL);
        return this;
    }

    /** Met la pile en main et clique le bloc, comme le jeu le fait d'un clic droit. */
    public InteractionResult clic(ItemStack tenu) {
        joueur.getInventory().setItem(joueur.getInventory().selected, tenu);
        return joueur.gameMode.useItemOn(joueur, monde, joueur.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ici), Direction.UP, ici, false));
    }

    public InteractionResult clic(ItemLike objet) {
        return clic(new ItemStack(objet));
    }

    /** Un clic, puis les tics d'un geste entier : son effet a eu lieu. */
    public InteractionResult geste(ItemStack tenu) {
        InteractionResult r = clic(tenu);
        tics(Gestes.DUREE);
        return r;
    }

    public InteractionResult geste(ItemLike objet) {
        return geste(new ItemStack(objet));
    }

    public void tics(int n) {
        for (int i = 0; i < n; i++) serveur.tickServer();
    }

    /** Un refus montre son message traduit ({@code message.morefood_cheese.<cle>}), laisse le bloc et la main tels quels. */
    public void refus(ItemStack tenu, String cle) {
        var be = monde.getBlockEntity(ici);
        var avant = be.saveWithoutMetadata(RegistryAccess.BUILTIN);
        int messages = joueur.messages().size();
        clic(tenu.copy());
        assertEquals(messages + 1, joueur.messages().size());
        assertEquals(Component.translatable("message.morefood_cheese." + cle).getString(), message());
        assertNotEquals("message.morefood_cheese." + cle, message());
        assertEquals(avant, be.saveWithoutMetadata(RegistryAccess.BUILTIN));
        assertEquals(tenu.toString(), joueur.getMainHandItem().toString());
    }

    /** Le dernier message affiché au joueur, ou "". */
    public String message() {
        var m = joueur.messages();
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    /** Combien le joueur porte de cet objet. */
    public int compte(ItemLike objet) {
        return joueur.getInventory().items.stream().filter(p -> p.is(objet.asItem())).mapToInt(ItemStack::getCount).sum();
    }
}
