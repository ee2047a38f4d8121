// Stand-in for Minecraft 1.21.1 (not the game's code): the client instance.
package net.minecraft.client;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Options options = new Options();
    public File gameDirectory = new File(".");
    private IntegratedServer serveur;
    private final RenderTarget cadre = new RenderTarget(854, 480);
    private final ToastComponent toasts = new ToastComponent();
    private boolean enMarche = true;
    private final MultiBufferSource.BufferSource tampons = new MultiBufferSource.BufferSource();
    private int ticsRestants = -1;

    public final GameRenderer gameRenderer = new GameRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();

    Minecraft() {
    }

    /**
     * Creates the instance on the first call, whereas the game's getInstance only returns the one
     * its constructor stored.
     */
    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public IntegratedServer getSingleplayerServer() { return serveur; }

    public void setScreen(Screen ecran) {
        // A null screen just clears it here, while the game first calls the old screen's removed()
        // and shows the title screen when no world is loaded. Widths are the frame divided by a
        // fixed scale of 2, not by the window's GUI scale option.
        screen = ecran;
        if (ecran != null) ecran.init(this, cadre.image.getWidth() / GuiGraphics.ECHELLE, cadre.image.getHeight() / GuiGraphics.ECHELLE);
    }

    public void stop() { enMarche = false; }

    /** Stops the game after that many ticks (the launcher's --tics). */
    public void limiter(int tics) { ticsRestants = tics; }

    public RenderTarget getMainRenderTarget() { return cadre; }

    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this); }

    public ToastComponent getToasts() { return toasts; }

    /** No loading overlay: loading is instant here. */
    public Overlay getOverlay() { return null; }

    /** Starts the single-player server for that world and joins it (settings for a new world, or null). */
    public void rejoindre(String nom, LevelSettings reglages) {
        serveur = new IntegratedServer(reglages == null ? new GameRules() : reglages.gameRules());
        ServerPlayer joueur = new ServerPlayer(serveur, serveur.overworld());
        joueur.setGameMode(reglages == null ? GameType.SURVIVAL : reglages.gameType());
        if (reglages != null) serveur.setDifficulty(reglages.difficulty(), false);
        serveur.getPlayerList().getPlayers().add(joueur);
        serveur.overworld().addFreshEntity(joueur);
        level = new ClientLevel(serveur.overworld());
        serveur.overworld().setClient(level::recevoir);
        player = new LocalPlayer(level, joueur);
        gameMode = new MultiPlayerGameMode();
        setScreen(null);
        System.out.println("[jeu] monde rejoint : " + nom);
    }

    /** One tick: the integrated server, the client world, ClientTickEvent.Post, then the frame. */
    public void tick() {
        if (serveur != null) serveur.tickServer();
        if (level != null) level.tick(player);
        // Only ClientTickEvent.Post is posted here, whereas NeoForge also posts
        // ClientTickEvent.Pre before the game's tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Graphics2D fond = cadre.image.createGraphics();
        fond.setColor(new Color(0x101010));
        fond.fillRect(0, 0, cadre.image.getWidth(), cadre.image.getHeight());
        fond.dispose();
        if (screen != null) screen.render(new GuiGraphics(cadre), 0, 0, 0F);
        rendre();
    }

    /** What the last render pass recorded. */
    public MultiBufferSource.BufferSource tampons() { return tampons; }

    /**
     * The render pass: the registered renderers of the block entities within 32 blocks of the player,
     * placed from the player, then the held item's custom renderer; all into recording buffers.
     */
    private void rendre() {
        tampons.clear();
        if (level == null || player == null) return;
        for (BlockEntity be : level.entitesDeBloc()) {
            BlockPos p = be.getBlockPos();
            if (p.distSqr(player.blockPosition()) > 32 * 32) continue;
            PoseStack pose = new PoseStack();
            pose.translate(p.getX() - player.getX(), p.getY() - player.getY(), p.getZ() - player.getZ());
            blockEntityRenderDispatcher.render(be, 0F, pose, tampons);
        }
        ItemStack tenu = player.getMainHandItem();
        var rendu = IClientItemExtensions.of(tenu).getCustomRenderer();
        if (rendu != null) {
            rendu.renderByItem(tenu, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), tampons,
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
    }

    /** The game's run: the title screen, then ticks until stop() is called. */
    public void lancer(String mondeAuDemarrage) {
        enMarche = true;
        setScreen(new TitleScreen());
        if (mondeAuDemarrage != null) {
            new File(new File(gameDirectory, "saves"), mondeAuDemarrage).mkdirs();
            rejoindre(mondeAuDemarrage, null);
        }
        while (enMarche) {
            tick();
            if (ticsRestants >= 0 && --ticsRestants == 0) stop();
        }
        System.out.println("[jeu] arrêt");
    }

    /** Any id gives a sprite covering UVs 0..1. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        return id -> new TextureAtlasSprite(atlas, id);
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }
}
