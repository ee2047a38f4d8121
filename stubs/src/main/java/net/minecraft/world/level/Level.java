// Stand-in for Minecraft 1.21.1 (not the game's code): a world of blocks, block entities and entities
// on a flat ground, with the game's rules for setting blocks and swapping their block entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements BlockGetter {
    public final boolean isClientSide;
    protected final PrimaryLevelData levelData;
    private final RandomSource random = RandomSource.create(42L);
    private final Map<BlockPos, BlockState> blocs = new HashMap<>();
    private final Map<BlockPos, BlockEntity> entitesDeBloc = new LinkedHashMap<>();
    private final List<Entity> entites = new ArrayList<>();
    /** Sounds played, counted by id (sounds do nothing here). */
    public final Map<String, Integer> sons = new HashMap<>();
    /** Particles shown, counted (particles do nothing here). */
    public int particules;

    protected Level(boolean clientSide, PrimaryLevelData levelData) {
        this.isClientSide = clientSide;
        this.levelData = levelData;
    }

    public boolean isClientSide() { return isClientSide; }

    public long getGameTime() { return levelData.getGameTime(); }

    public RandomSource getRandom() { return random; }

    public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    /** Air above the ground, grass at and below y = -1. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState etat = blocs.get(pos);
        if (etat != null) return etat;
        return (pos.getY() < 0 ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return entitesDeBloc.get(pos); }

    /** The block entities of this world, in order of creation. */
    public List<BlockEntity> entitesDeBloc() { return new ArrayList<>(entitesDeBloc.values()); }

    /**
     * A different block first gets onRemove while its block entity is still there, then the block
     * entity is swapped; the same block in another state keeps its block entity.
     */
    public boolean setBlock(BlockPos pos, BlockState etat, int drapeaux) {
        BlockState ancien = getBlockState(pos);
        if (ancien.equals(etat)) return false;
        boolean autreBloc = ancien.getBlock() != etat.getBlock();
        if (autreBloc && !isClientSide) ancien.onRemove(this, pos, etat, false);
        blocs.put(pos, etat);
        if (autreBloc) {
            BlockEntity vieux = entitesDeBloc.remove(pos);
            if (vieux != null) vieux.setRemoved();
            if (etat.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos, etat);
                if (be != null) {
                    be.setLevel(this);
                    entitesDeBloc.put(pos, be);
                }
            }
        } else if (entitesDeBloc.get(pos) != null) {
            entitesDeBloc.get(pos).setBlockState(etat);
        }
        if ((drapeaux & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, ancien, etat, drapeaux);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean deplace) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Breaks the block: when asked, it first drops what its loot table (or its own getDrops) gives,
     * unless it needs the right tool and the breaker does not hold it; then it becomes air.
     */
    public boolean destroyBlock(BlockPos pos, boolean lacher, Entity qui) {
        BlockState etat = getBlockState(pos);
        if (etat.isAir()) return false;
        ItemStack outil = qui instanceof LivingEntity vivant ? vivant.getMainHandItem() : ItemStack.EMPTY;
        boolean bonOutil = !etat.getBlock().properties().outilRequis() || outil.getItem().isCorrectToolForDrops(outil, etat);
        if (lacher && bonOutil && this instanceof ServerLevel serveur) {
            var params = new LootParams.Builder(serveur)
                    .withOptionalParameter(LootContextParams.BLOCK_ENTITY, getBlockEntity(pos))
                    .withOptionalParameter(LootContextParams.TOOL, outil)
                    .withOptionalParameter(LootContextParams.THIS_ENTITY, qui);
            for (ItemStack pile : etat.getDrops(params)) {
                Containers.dropItemStack(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, pile);
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Tells the clients that the block changed; a server with clients sends them its update packet. */
    public void sendBlockUpdated(BlockPos pos, BlockState ancien, BlockState nouveau, int drapeaux) {
    }

    public void blockEntityChanged(BlockPos pos) {
    }

    /** Runs, for every block entity, the ticker its block gives. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : entitesDeBloc()) {
            if (be.isRemoved() || getBlockEntity(be.getBlockPos()) != be) continue;
            BlockState etat = getBlockState(be.getBlockPos());
            if (!(etat.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, etat, be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), etat, be);
        }
    }

    public void playSound(Player joueur, BlockPos pos, SoundEvent son, SoundSource source, float volume, float hauteur) {
        sons.merge(son.getLocation().getPath(), 1, Integer::sum);
    }

    public void playSound(Player joueur, Entity ou, SoundEvent son, SoundSource source, float volume, float hauteur) {
        sons.merge(son.getLocation().getPath(), 1, Integer::sum);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent son, SoundSource source, float volume,
                               float hauteur, boolean distance) {
        sons.merge(son.getLocation().getPath(), 1, Integer::sum);
    }

    public void addParticle(ParticleOptions particule, double x, double y, double z, double dx, double dy, double dz) {
        particules++;
    }

    public boolean addFreshEntity(Entity entite) {
        entite.setLevel(this);
        entites.add(entite);
        return true;
    }

    public void retirerEntite(Entity entite) {
        entites.remove(entite);
    }

    public List<Entity> entites() { return new ArrayList<>(entites); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> classe, AABB boite) {
        return getEntitiesOfClass(classe, boite, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> classe, AABB boite, java.util.function.Predicate<? super T> filtre) {
        List<T> trouves = new ArrayList<>();
        for (Entity e : entites()) {
            if (classe.isInstance(e) && boite.contains(e.position()) && filtre.test(classe.cast(e))) trouves.add(classe.cast(e));
        }
        return trouves;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capacite, BlockPos pos, C contexte) {
        BlockEntity be = getBlockEntity(pos);
        return capacite.chercher(this, pos, getBlockState(pos), be, contexte);
    }
}
