package com.obvevo.cuve;

import com.obvevo.Fromage;
import com.obvevo.Lisible;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Données d'une cuve. Un {@code tick} côté serveur fait avancer le foyer, la chauffe et la prise,
 * et synchronise vers les clients via le paquet de mise à jour de bloc.
 * Le foyer se remplit par l'{@link IItemHandler} renvoyé par {@link #foyer()}.
 *
 * <p>Les durées tiennent en horodatages de {@code level.getGameTime()}, persistés avec le reste.</p>
 */
public class CuveBlockEntity extends BlockEntity {
    /** Nombre maximal de seaux dans la cuve. */
    public static final int SEAUX_MAX = 4;

    /** Température ambiante : celle d'une cuve sans feu. */
    public static final float PIECE = 18f;

    /** Chaleur à partir de laquelle le lait est assez chaud pour la présure. */
    public static final float TIEDE = 32f;

    /** Au-delà, le lait est trop chaud. */
    public static final float TROP_CHAUD = 55f;

    /** Chaleur visée par un foyer allumé. */
    public static final float CHAUD = 92f;

    /** Délai entre présure et prise, en tics. */
    public static final int PRISE = 160;

    /** Combustible maximal dans le foyer, en tics. */
    public static final int FOYER_MAX = 6000;

    /** Nombre de coupes pour trancher le caillé. */
    public static final int COUPES = 2;

    /** Portions tirées par seau. */
    public static final int PORTIONS_PAR_SEAU = 2;

    /** Durée d'une coupe, en tics. */
    public static final int PASSAGE = 12;

    /** Durée d'un brassage, en tics. */
    public static final int BRASSAGE = 70;

    /** Durée du mélange du rocou, en tics. */
    public static final int ROCOU = 80;

    /** Chaleur à partir de laquelle un brassage fait avancer la cuisson. */
    public static final float CUISSON = 50f;

    /** Brassages à chaud nécessaires pour cuire le caillé. */
    public static final int BRASSAGES_CUISSON = 2;

    /** Durée de la levée, en tics. */
    public static final int LEVEE = 40;

    /** Nombre de seaux de lait dans la cuve. */
    private int seaux;

    /**
     * Stored by name() when saved, so renaming a constant makes existing vats load as LAIT.
     */
    public enum Etat { LAIT, PRISE, CAILLE, TRANCHE, PETIT_LAIT }

    private Etat etat = Etat.LAIT;
    /** Combustible restant dans le foyer, en tics. */
    private int combustible;
    private boolean allume;
    /** Température du lait. */
    private float chaleur = PIECE;
    /** Dernier changement de contenu ({@code level.getGameTime()}). */
    private long changement;

    /** Niveau avant le dernier versement ou puisage. */
    private int seauxAvant;

    /** Position de la présure dans la cuve. */
    private float priseX;
    private float priseZ;

    private long debutPrise;
    /** Quand le niveau a changé pour la dernière fois. */
    private long versement;
    /** Coupes déjà faites dans le caillé. */
    private int coupes;
    /** Quand la dernière coupe a été faite. */
    private long debutCoupe;
    /** Quand le dernier brassage a commencé. */
    private long debutBrassage = -1000L;
    /** Portions restantes à tirer ; une cuve tranchée en compte {@code seaux × PORTIONS_PAR_SEAU}. */
    private int portions;
    /** Du rocou a été ajouté au lait. */
    private boolean rocou;
    /** Le lait versé est du lait de chèvre. */
    private boolean chevre;

    /** Brassages faits à chaud, bornés à {@link #BRASSAGES_CUISSON}. */
    private int cuisson;
    /**
     * The -1000 default keeps levee() at 1 before any lift, so no lift animation is in progress at
     * the start.
     */
    private long debutLevee = -1000L;
    private long debutRocou = -1000L;

    /** Dernier tic dessiné ; {@code -1} tant qu'aucun ne l'a été. */
    public long dernierTickDessine = -1;

    private IItemHandler foyer;

    public CuveBlockEntity(BlockPos pos, BlockState state) {
        super(Fromage.CUVE_BE.get(), pos, state);
    }

    public int seaux() { return seaux; }

    public int seauxAvant() { return seauxAvant; }

    public Etat etat() { return etat; }
    public boolean allume() { return allume; }

    public float chaleur() { return chaleur; }

    public long changement() { return changement; }

    public int combustible() { return combustible; }

    public long versement() { return versement; }

    public int coupes() { return coupes; }

    /** Avancement de la dernière coupe (0 → 1). */
    public float passage(float temps) { return Mth.clamp((temps - this.debutCoupe) / PASSAGE, 0f, 1f); }

    /** Avancement du brassage (0 → 1). */
    public float brassage(float temps) { return Mth.clamp((temps - this.debutBrassage) / BRASSAGE, 0f, 1f); }

    public long debutBrassage() { return debutBrassage; }

    public int portions() { return portions; }

    public boolean rocou() { return rocou; }

    /** Avancement du mélange du rocou (0 sans rocou). */
    public float melange(float temps) { return rocou ? Mth.clamp((temps - this.debutRocou) / ROCOU, 0f, 1f) : 0f; }

    public int portionsMax() { return seaux * PORTIONS_PAR_SEAU; }

    public float priseX() { return priseX; }

    public float priseZ() { return priseZ; }

    /** Avancement de la prise (0 = lait, 1 = caillé). */
    public float prise(float temps) {
        return switch (etat) {
            case LAIT -> 0f;
            // Reaches 1 after PRISE tics, the same moment tick switches the state to CAILLE.
            case PRISE -> Mth.clamp((temps - debutPrise) / PRISE, 0f, 1f);
            case CAILLE, TRANCHE, PETIT_LAIT -> 1f;
        };
    }

    public boolean chevre() { return chevre; }

    boolean peutVerser() { return etat == Etat.LAIT && seaux < SEAUX_MAX; }

    /** Une cuve vide accepte n'importe quel lait ; sinon, seulement le même. */
    boolean memeLait(boolean deChevre) { return seaux == 0 || chevre == deChevre; }

    /**
     * Sets the milk type on every pour. memeLait is the check that keeps a vat to one kind of
     * milk.
     */
    void verser(boolean deChevre) {
        chevre = deChevre;
        niveau(seaux + 1);
    }

    boolean peutPuiser() { return etat == Etat.LAIT && seaux > 0; }

    void puiser() { niveau(seaux - 1); }

    private void niveau(int n) {
        // Keeps the previous level so the old and new counts are available together after each
        // pour or draw.
        seauxAvant = seaux;
        seaux = n;
        marquer();
        // Takes the time marquer just recorded, so it only moves when a level is attached.
        versement = changement;
    }

    boolean peutTrancher() { return etat == Etat.CAILLE && coupes < COUPES; }

    void trancher() {
        coupes++;
        debutCoupe = level.getGameTime();
        if (coupes >= COUPES) {
            etat = Etat.TRANCHE;
            // Portions are fixed at the final cut from the current level. For example, 3 buckets
            // give 6.
            portions = portionsMax();
        }
        marquer();
    }

    /**
     * With the default debutBrassage of -1000, the first stir is available at once.
     */
    boolean peutBrasser() { return etat == Etat.TRANCHE && brassage(level.getGameTime()) >= 1f; }

    /** Ouvre un cycle de brassage ; à chaud, il fait avancer la cuisson. */
    void brasser() {
        debutBrassage = level.getGameTime();
        // Heat counts only at the start of the stir. Stirs beyond BRASSAGES_CUISSON change
        // nothing.
        if (chaleur >= CUISSON && cuisson < BRASSAGES_CUISSON) {
            cuisson++;
        }
        marquer();
    }

    public int cuisson() { return cuisson; }

    public boolean cuit() { return etat == Etat.TRANCHE && cuisson >= BRASSAGES_CUISSON; }

    /** Avancement de la levée (0 → 1). */
    public float levee(float temps) { return Mth.clamp((temps - this.debutLevee) / LEVEE, 0f, 1f); }

    /** La levée d'un coup demande une cuve pleine, intacte, de lait de vache sans rocou. */
    boolean peutLever() {
        // A full vat means all SEAUX_MAX buckets with no portion taken yet.
        return etat == Etat.TRANCHE && seaux == SEAUX_MAX && portions == portionsMax() && !chevre && !rocou;
    }

    void lever() {
        // Lifting takes every portion in one go.
        portions = 0;
        etat = Etat.PETIT_LAIT;
        debutLevee = level.getGameTime();
        marquer();
    }

    boolean peutEcumer() { return etat == Etat.TRANCHE && portions > 0; }

    /** Tire une portion ; la dernière laisse le petit-lait. */
    void ecumer() {
        portions--;
        if (portions <= 0) {
            etat = Etat.PETIT_LAIT;
        }
        marquer();
    }

    boolean peutVider() { return seaux > 0; }

    void vider() {
        // Clears the contents and their stages. Fuel, fire, heat and start times are kept.
        seauxAvant = 0;
        seaux = 0;
        etat = Etat.LAIT;
        coupes = 0;
        portions = 0;
        rocou = false;
        chevre = false;
        cuisson = 0;
        marquer();
    }

    /** Le foyer accepte un combustible tant qu'il ne déborde pas de plus d'une demi-durée. */
    boolean peutAlimenter(int duree) { return combustible + duree <= FOYER_MAX + duree / 2; }

    /** Nombre de combustibles (parmi {@code disponibles}) que le foyer accepte d'affilée. */
    int combien(int duree, int disponibles) {
        int n = 0;
        int c = combustible;
        // Worked numbers for a fuel of 1600 from empty: the limit is 6000 + 800 = 6800, so units
        // are accepted at 0, 1600, 3200 and 4800. The fourth adds only 1200 because of the cap,
        // and a fifth is refused (6000 + 1600 = 7600). This must stay the same test as
        // peutAlimenter.
        while (n < disponibles && c + duree <= FOYER_MAX + duree / 2) {
            n++;
            // Capped exactly as alimenter does, so the count matches what is actually stored.
            c = Math.min(FOYER_MAX, c + duree);
        }
        return n;
    }

    void alimenter(int duree, int combien) {
        combustible = Math.min(FOYER_MAX, combustible + duree * combien);
        marquer();
    }

    // Foyer : 1 slot, n'accepte que les combustibles, refuse les seaux ; rien ne s'en extrait.
    public IItemHandler foyer() {
        // Built once and reused, so every caller shares the one handler bound to this vat.
        if (foyer == null) {
            foyer = new IItemHandler() {
                @Override
                public int getSlots() { return 1; }

                @Override
                public ItemStack getStackInSlot(int emplacement) { return ItemStack.EMPTY; }

                @Override
                public ItemStack insertItem(int emplacement, ItemStack pile, boolean simuler) {
                    // Empty stacks, buckets and items that do not burn get a duration of 0 and are
                    // refused whole.
                    int duree = isItemValid(emplacement, pile) ? pile.getBurnTime(RecipeType.SMELTING) : 0;
                    int n = duree > 0 ? combien(duree, pile.getCount()) : 0;
                    // Handing back the same stack means nothing was taken.
                    if (n == 0) {
                        return pile;
                    }
                    // Fuel goes straight into combustible, which is why the slot always reads
                    // empty and extraction yields nothing. envoyer is used instead of marquer, so
                    // adding fuel does not move changement.
                    if (!simuler) {
                        combustible = Math.min(FOYER_MAX, combustible + duree * n);
                        envoyer();
                    }
                    // Only n items are consumed; the rest goes back to the caller.
                    return pile.copyWithCount(pile.getCount() - n);
                }

                @Override
                public ItemStack extractItem(int emplacement, int nombre, boolean simuler) { return ItemStack.EMPTY; }

                @Override
                public int getSlotLimit(int emplacement) { return 64; }

                @Override
                public boolean isItemValid(int emplacement, ItemStack pile) {
                    return !pile.isEmpty() && !(pile.getItem() instanceof BucketItem)
                            && pile.getBurnTime(RecipeType.SMELTING) > 0;
                }
            };
        }
        return foyer;
    }

    boolean peutAllumer() { return !allume && combustible > 0; }

    void allumer() {
        allume = true;
        marquer();
    }

    boolean peutColorer() { return etat == Etat.LAIT && seaux > 0 && !rocou && !chevre; }

    void colorer() {
        rocou = true;
        debutRocou = level.getGameTime();
        marquer();
    }

    boolean peutPresurer() { return etat == Etat.LAIT && seaux > 0; }

    boolean assezChaud() { return chaleur >= TIEDE; }

    boolean tropChaud() { return chaleur > TROP_CHAUD; }

    /** Déclenche la présure au point donné ; le lait prend après {@link #PRISE} tics. */
    void presurer(float x, float z) {
        // Heat is not checked here. assezChaud and tropChaud are separate tests.
        etat = Etat.PRISE;
        priseX = x;
        priseZ = z;
        debutPrise = level.getGameTime();
        marquer();
    }

    public static void tick(Level monde, BlockPos pos, BlockState etatBloc, CuveBlockEntity cuve) {
        // Read before burning, so a fire that goes out on this tic is seen as a transition below.
        boolean avant = cuve.allume;

        // Foyer : le feu consomme une unité de combustible par tic, puis s'éteint.
        if (cuve.allume) {
            // Pre-decrement: with 1 tic left, the fire burns it and goes out on the same tic.
            if (--cuve.combustible <= 0) {
                cuve.combustible = 0;
                cuve.allume = false;
                monde.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.4F, 1.4F);
            }
        }

        // Chauffe : plus il y a de lait, plus elle est lente ; le refroidissement est constant.
        float inertie = 1.0F + cuve.seaux * 0.6F;
        // With 4 buckets the inertia is 3.4, so heating moves about 0.044 per tic and 18 → 92
        // takes about 1680 tics. An empty vat takes about 490. Cooling ignores the level: 92 → 18
        // takes 2960 tics.
        float cible = cuve.allume ? CHAUD : PIECE;
        float pas = cuve.allume ? 0.15F / inertie : 0.025F;
        float c = cuve.chaleur;
        // Clamped to the target, so the heat never overshoots and settles exactly on CHAUD or
        // PIECE.
        cuve.chaleur = c < cible ? Math.min(cible, c + pas) : Math.max(cible, c - pas);

        // La prise : le lait devient caillé une fois le délai écoulé.
        if (cuve.etat == Etat.PRISE && monde.getGameTime() - cuve.debutPrise >= PRISE) {
            cuve.etat = Etat.CAILLE;
            // The ServerLevel cast below requires this tick to run only on the server. A client
            // level would throw.
            cuve.envoyer();
            ((ServerLevel) monde).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 6, 0.25, 0.05, 0.25, 0.0);
            monde.playSound(null, pos, SoundEvents.SLIME_SQUISH, SoundSource.BLOCKS, 0.5F, 0.7F);
        }
        if (avant != cuve.allume) {
            // Flag 3 notifies neighbours and sends the new ALLUME state to clients.
            monde.setBlock(pos, etatBloc.setValue(CuveBlock.ALLUME, cuve.allume), Block.UPDATE_ALL);
            cuve.envoyer(); // transition : visuel immédiat
        } else if (monde.getGameTime() % 20 == 0) {
            cuve.envoyer(); // synchroniser la chaleur, à faible coût (1 s)
        }
    }

    /** Reporte le contenu de la cuve dans les propriétés de {@link Lisible}. */
    void lisible() {
        // Only an empty vat still in LAIT reads as VIDE. Other states show their stage even with
        // no bucket.
        Lisible.Contenu contenu = seaux == 0 && etat == Etat.LAIT ? Lisible.Contenu.VIDE : switch (etat) {
            case LAIT -> Lisible.Contenu.LAIT;
            case PRISE -> Lisible.Contenu.PRISE;
            case CAILLE -> Lisible.Contenu.CAILLE;
            case TRANCHE -> Lisible.Contenu.TRANCHE;
            case PETIT_LAIT -> Lisible.Contenu.PETIT_LAIT;
        };
        // Temperature bands: below 32 is cold, 32 up to 50 is lukewarm, and 50 or more is hot,
        // matching assezChaud and CUISSON. The hearth shows as stocked from 600 tics of fuel.
        Lisible.montrer(this, getBlockState()
                .setValue(Lisible.CONTENU, contenu)
                .setValue(Lisible.SEAUX, Math.min(SEAUX_MAX, seaux))
                .setValue(Lisible.TEMPERATURE, chaleur < TIEDE ? Lisible.Temperature.FROIDE
                        : chaleur < CUISSON ? Lisible.Temperature.TIEDE : Lisible.Temperature.CHAUDE)
                .setValue(Lisible.CUIT, cuit())
                .setValue(Lisible.CHEVRE, chevre)
                .setValue(Lisible.FOYER, combustible >= 600));
    }

    /** Note le changement de contenu, puis synchronise. */
    private void marquer() {
        // Without a level the timestamp stays as it was, but syncing still runs.
        if (level != null) {
            changement = level.getGameTime();
        }
        envoyer();
    }

    private void envoyer() {
        lisible();
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.putInt("seaux", seaux);
        tag.putInt("seaux_avant", seauxAvant);
        tag.putString("etat", etat.name());
        tag.putInt("combustible", combustible);
        tag.putBoolean("allume", allume);
        tag.putFloat("chaleur", chaleur);
        tag.putLong("changement", changement);
        tag.putFloat("prise_x", priseX);
        tag.putFloat("prise_z", priseZ);
        tag.putLong("debut_prise", debutPrise);
        tag.putLong("versement", versement);
        tag.putInt("coupes", coupes);
        tag.putLong("debut_coupe", debutCoupe);
        tag.putLong("debut_brassage", debutBrassage);
        tag.putInt("portions", portions);
        tag.putBoolean("rocou", rocou);
        tag.putBoolean("chevre", chevre);
        tag.putInt("cuisson", cuisson);
        tag.putLong("debut_levee", debutLevee);
        tag.putLong("debut_rocou", debutRocou);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        seaux = tag.getInt("seaux");
        seauxAvant = tag.getInt("seaux_avant");
        // An unrecognised state name loads as LAIT instead of failing.
        try { etat = Etat.valueOf(tag.getString("etat")); } catch (IllegalArgumentException e) { etat = Etat.LAIT; }
        combustible = tag.getInt("combustible");
        allume = tag.getBoolean("allume");
        // Missing keys fall back to the fields' own defaults: ambient heat and -1000 start times.
        chaleur = tag.contains("chaleur") ? tag.getFloat("chaleur") : PIECE;
        changement = tag.getLong("changement");
        priseX = tag.getFloat("prise_x");
        priseZ = tag.getFloat("prise_z");
        debutPrise = tag.getLong("debut_prise");
        versement = tag.getLong("versement");
        coupes = tag.getInt("coupes");
        debutCoupe = tag.getLong("debut_coupe");
        debutBrassage = tag.contains("debut_brassage") ? tag.getLong("debut_brassage") : -1000L;
        portions = tag.getInt("portions");
        rocou = tag.getBoolean("rocou");
        chevre = tag.getBoolean("chevre");
        cuisson = tag.getInt("cuisson");
        debutLevee = tag.contains("debut_levee") ? tag.getLong("debut_levee") : -1000L;
        debutRocou = tag.contains("debut_rocou") ? tag.getLong("debut_rocou") : -1000L;
    }

    // Synchronisation client : paquet de mise à jour de bloc + tag initial au chargement du chunk.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // The full saved state is sent, so clients have every start time needed for the
        // animations.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
