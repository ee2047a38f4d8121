/*
 * Declares the block-state properties, and their enum value sets, that blocks use to show
 * block-entity state in the world. It also holds the one helper that writes such a state. A block
 * entity builds the state it wants from these properties and hands it to montrer. montrer writes
 * it only on the server, only while the world still holds the same block, and only when the state
 * really differs.
 */
package com.obvevo;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class Lisible
{
    /**
     * The private constructor blocks instances; only the static members are meant to be used.
     */
    private Lisible() {}

    public enum Contenu implements StringRepresentable
    {
        VIDE, LAIT, PRISE, CAILLE, TRANCHE, PETIT_LAIT;

        @Override
        public String getSerializedName()
        {
            // Locale.ROOT keeps the lower-casing independent of the default locale, so PETIT_LAIT
            // always serializes as "petit_lait"; block-state value names must be lower case.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum Temperature implements StringRepresentable
    {
        FROIDE, TIEDE, CHAUDE;

        @Override
        public String getSerializedName()
        {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum Nappe implements StringRepresentable
    {
        VIDE, NAPPE, BLOCS;

        @Override
        public String getSerializedName()
        {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<Contenu> CONTENU = EnumProperty.create("contenu", Contenu.class);
    /**
     * SEAUX and PORTIONS accept 0 to 4 inclusive, and setValue on a block state rejects any value
     * outside that range, so callers must clamp first.
     */
    public static final IntegerProperty SEAUX = IntegerProperty.create("seaux", 0, 4);
    public static final EnumProperty<Temperature> TEMPERATURE = EnumProperty.create("temperature", Temperature.class);
    public static final BooleanProperty CUIT = BooleanProperty.create("cuit");
    public static final BooleanProperty CHEVRE = BooleanProperty.create("chevre");
    public static final BooleanProperty FOYER = BooleanProperty.create("foyer");
    public static final BooleanProperty EAU = BooleanProperty.create("eau");
    public static final BooleanProperty CHAUDE = BooleanProperty.create("chaude");
    public static final IntegerProperty PORTIONS = IntegerProperty.create("portions", 0, 4);
    public static final BooleanProperty FILABLE = BooleanProperty.create("filable");
    public static final BooleanProperty PRETE = BooleanProperty.create("prete");
    public static final EnumProperty<Nappe> NAPPE = EnumProperty.create("nappe", Nappe.class);
    public static final BooleanProperty TREMIE = BooleanProperty.create("tremie");
    public static final BooleanProperty COPEAUX = BooleanProperty.create("copeaux");
    public static final BooleanProperty AFFINEE = BooleanProperty.create("affinee");
    public static final BooleanProperty LIBRE = BooleanProperty.create("libre");
    public static final BooleanProperty EGOUTTE = BooleanProperty.create("egoutte");
    public static final BooleanProperty MEULE = BooleanProperty.create("meule");
    public static final BooleanProperty FONDU = BooleanProperty.create("fondu");

    /** Pose l'état voulu côté serveur s'il diffère de celui du monde, sans toucher aux voisins. */
    public static void montrer(BlockEntity be, BlockState voulu)
    {
        // The early return keeps clients from writing states themselves and stops an unloaded or
        // removed entity from rewriting its position.
        if (be.getLevel() == null || be.getLevel().isClientSide() || be.isRemoved()) return;
        BlockState actuel = be.getLevel().getBlockState(be.getBlockPos());
        // The block check stops a stale entity from overwriting a different block now at the same
        // position. The equality check avoids a world update on every call. UPDATE_CLIENTS syncs
        // the state without notifying neighbours.
        if (actuel.getBlock() == voulu.getBlock() && !actuel.equals(voulu))
            be.getLevel().setBlock(be.getBlockPos(), voulu, Block.UPDATE_CLIENTS);
    }
}
