/*
 * Keeps the basin's working state on the server: water, heat, hearth fuel and lit flag, curd
 * portions, stretching passes, and game-time stamps. The block calls the package-private peut
 * checks and their matching actions. Each action calls marquer, which stamps changement, writes
 * the block-state reflection, marks the entity for saving and sends it to clients. tick burns fuel
 * and moves the heat every server tick, and syncs when the lit flag changes or once every 20
 * ticks. The update tag carries the full save, so clients hold the same values.
 */
package com.obvevo.bassine;

import com.obvevo.Fromage;
import com.obvevo.Lisible;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * État d'une bassine : eau et chaleur, combustible du foyer, portions de pâte
 * et passes de filage. L'état du bloc en est un reflet posé par {@link Lisible}.
 */
public class BassineBlockEntity extends BlockEntity
{
    // ------------------------------------------------------------------ réglages

    public static final float PIECE      = 18.0F;   // chaleur de la pièce
    /**
     * chaude() is true from 70 upward; MAX is the heat aimed at while the hearth is lit and holds
     * water.
     */
    public static final float CHAUDE     = 70.0F;
    public static final float MAX        = 90.0F;
    public static final int PORTIONS_MAX = 4;
    /**
     * Three stretching passes are needed before a portion can be pinched off.
     */
    public static final int PASSES       = 3;
    public static final int EN_MAIN      = 44;      // ticks pendant lesquels la pâte reste en main
    /**
     * The hearth holds at most 6000 ticks of fuel; peutAlimenter lets a new piece overshoot by up
     * to half its burn time, and alimenter then clamps to this cap.
     */
    public static final int FOYER_MAX    = 6000;

    // --------------------------------------------------------- état

    private boolean eau;
    private float chaleur = PIECE;
    private int combustible;
    private boolean allume;
    private int portions;
    private int passes;
    /**
     * Game time of the last change made through marquer, compared by the block to drop an effect
     * that arrives too late.
     */
    private long changement;

    // -1000 : aucun filage ni pincement récent
    private long debutFilage = -1000L;
    private long debutPince = -1000L;

    public long dernierTickDessine = -1L;

    public BassineBlockEntity(BlockPos pos, BlockState etat)
    {
        super(Fromage.BASSINE_BE.get(), pos, etat);
    }

    // --------------------------------------------------------- lecture

    public boolean eau()          { return eau; }
    public float chaleur()        { return chaleur; }
    public boolean allume()       { return allume; }
    public int combustible()      { return combustible; }
    public int portions()         { return portions; }
    public int passes()           { return passes; }
    public long changement()      { return changement; }

    /**
     * Example: a pass started at 100 is still in hand at 143 (43 < 44) and free again at 144.
     */
    public boolean enMain(float heure) { return heure - debutFilage < EN_MAIN; }
    public long debutPince()           { return debutPince; }
    /**
     * Being stretched requires portions left; once the last portion is pinched, pincer resets
     * passes to zero.
     */
    public boolean filee()             { return portions > 0 && passes >= PASSES; }

    // --------------------------------------------------------- gestes

    boolean peutRemplir()  { return !eau; }
    void    remplir()      { eau = true; marquer(); }

    boolean chaude() { return eau && chaleur >= CHAUDE; }

    boolean peutPlonger()
    {
        // Curd can be added only before stretching starts, and only while fewer than four portions
        // are in the basin.
        return eau && passes == 0 && portions < PORTIONS_MAX;
    }

    void plonger()
    {
        portions++;
        marquer();
    }

    boolean peutFiler()
    {
        return portions > 0 && passes < PASSES
            && !enMain(level.getGameTime());
    }

    void filer()
    {
        passes++;
        debutFilage = level.getGameTime();
        marquer();
    }

    boolean peutPincer()         { return filee(); }

    void pincer()
    {
        portions--;
        debutPince = level.getGameTime();
        // Taking the last portion resets the passes, which lets peutPlonger accept fresh curd
        // again.
        if (portions == 0) passes = 0;
        marquer();
    }

    /**
     * Emptying needs water only; portions and passes go with the water, while fuel and the lit
     * flag stay.
     */
    boolean peutVider()          { return eau; } // le combustible reste dans le foyer

    void vider()
    {
        eau = false;
        portions = 0;
        passes = 0;
        marquer();
    }

    boolean peutAlimenter(int duree)
    {
        // The limit grows with the piece itself: with duree 1600, anything up to 6800 in total is
        // allowed before clamping.
        return combustible + duree <= FOYER_MAX + duree / 2;
    }

    void alimenter(int duree)
    {
        combustible = Math.min(FOYER_MAX, combustible + duree);
        marquer();
    }

    boolean peutAllumer()        { return !allume && combustible > 0; }

    void allumer()
    {
        allume = true;
        marquer();
    }

    // --------------------------------------------------------- le tick

    public static void tick(Level monde, BlockPos pos, BlockState etat, BassineBlockEntity b)
    {
        // The lit flag before the tick, used to detect that the fire went out this tick.
        boolean avant = b.allume;

        // le combustible brûle ; le foyer s'éteint quand il est épuisé
        if (b.allume && --b.combustible <= 0)
        {
            b.combustible = 0;
            b.allume = false;
            monde.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.4F, 1.4F);
        }

        // la chaleur tend vers sa cible, plus vite quand le foyer brûle
        float cible = b.allume && b.eau ? MAX : PIECE;
        float pas  = b.allume ? 0.12F : 0.03F;
        b.chaleur = b.chaleur < cible
            ? Math.min(cible, b.chaleur + pas)
            : Math.max(cible, b.chaleur - pas);
        // sans eau, la bassine retombe vite à la chaleur de la pièce
        if (!b.eau) b.chaleur = Mth.lerp(0.05F, b.chaleur, PIECE);

        if (avant != b.allume)
        {
            // UPDATE_ALL notifies neighbours and clients of the lit flag changing, then envoyer
            // refreshes the reflection and the entity data.
            monde.setBlock(pos, etat.setValue(BassineBlock.ALLUME, b.allume), Block.UPDATE_ALL);
            b.envoyer();
        }
        else
        {
            // une synchronisation par seconde
            if (monde.getGameTime() % 20 == 0) b.envoyer();
        }
    }

    // --------------------------------------------------------- reflet

    /** Recopie l'état de la bassine dans l'état du bloc. */
    void lisible()
    {
        // PORTIONS is clamped because the property accepts at most 4. FOYER shows only when at
        // least 600 ticks of fuel remain.
        Lisible.montrer(this, getBlockState()
            .setValue(Lisible.EAU, eau)
            .setValue(Lisible.CHAUDE, chaude())
            .setValue(Lisible.PORTIONS, Math.min(PORTIONS_MAX, portions))
            .setValue(Lisible.FILABLE, peutFiler())
            .setValue(Lisible.PRETE, peutPincer())
            .setValue(Lisible.FOYER, combustible >= 600));
    }

    // --------------------------------------------------------- sauvegarde

    private void marquer()
    {
        // A null level leaves the stamp unchanged; the state is still reflected and marked for
        // saving.
        if (level != null) changement = level.getGameTime();
        envoyer();
    }

    private void envoyer()
    {
        // The reflection is written first, so the block update sent below carries the new block
        // state.
        lisible();
        setChanged();
        if (level != null && !level.isClientSide())
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres)
    {
        super.saveAdditional(tag, registres);
        tag.putBoolean("eau", eau);
        tag.putFloat("chaleur", chaleur);
        tag.putInt("combustible", combustible);
        tag.putBoolean("allume", allume);
        tag.putInt("portions", portions);
        tag.putInt("passes", passes);
        tag.putLong("changement", changement);
        tag.putLong("debut_filage", debutFilage);
        tag.putLong("debut_pince", debutPince);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres)
    {
        super.loadAdditional(tag, registres);
        eau = tag.getBoolean("eau");
        // Missing booleans and numbers read as false or 0; heat and the two stamps instead fall
        // back to PIECE and -1000, so enMain stays false for a pass that never happened.
        chaleur = tag.contains("chaleur") ? tag.getFloat("chaleur") : PIECE;
        combustible = tag.getInt("combustible");
        allume = tag.getBoolean("allume");
        portions = tag.getInt("portions");
        passes = tag.getInt("passes");
        changement = tag.getLong("changement");
        debutFilage = tag.contains("debut_filage") ? tag.getLong("debut_filage") : -1000L;
        debutPince = tag.contains("debut_pince") ? tag.getLong("debut_pince") : -1000L;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres)
    {
        CompoundTag tag = super.getUpdateTag(registres);
        // The update tag is the full save, so clients receive the heat, passes and stamps as well.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket()
    {
        // The packet carries the entity's update tag, built by getUpdateTag above.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
