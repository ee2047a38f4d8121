package com.obvevo.cheddar;

import com.obvevo.Fromage;

import net.minecraft.world.item.Item;

/**
 * Une sorte de fromage tirée à la presse : dimensions de la meule, durée d'affinage, couleurs,
 * et les objets qui s'y rattachent.
 */
public enum Sorte {
    /**
     * The arguments are the radius, height, ageing time, paste colour, young rind and aged rind,
     * all in ARGB, followed by the holes flag.
     */
    CHEDDAR(5.4F, 4.6F, 24_000, 0xFFF6EED6, 0xFFF4ECD4, 0xFFD49A52, false),
    CHEDDAR_ROCOU(5.4F, 4.6F, 24_000, 0xFFF4A042, 0xFFF4ECD4, 0xFFD49A52, false),
    /**
     * Only emmental has holes. Emmental and raclette are poured as a bale, a rule the press tests
     * against these two constants.
     */
    EMMENTAL(7.0F, 5.0F, 48_000, 0xFFF6E8B0, 0xFFF2E6B8, 0xFFC89A4A, true),
    RACLETTE(6.2F, 4.2F, 36_000, 0xFFF6E6B4, 0xFFF0DCA8, 0xFFC87838, false);

    /** Rayon de la meule. */
    public final float rayon;
    /** Hauteur de la meule. */
    public final float hauteur;

    /** Durée d'affinage. */
    public final int affinage;

    /** Couleurs (ARGB) : la pâte, la croûte jeune et la croûte affinée. */
    public final int pate;
    public final int crouteJeune;
    public final int crouteAffinee;

    /** La pâte a des trous. */
    public final boolean trous;

    Sorte(float rayon, float hauteur, int affinage,
          int pate, int crouteJeune, int crouteAffinee, boolean trous) {
        this.rayon = rayon;
        this.hauteur = hauteur;
        this.affinage = affinage;
        this.pate = pate;
        this.crouteJeune = crouteJeune;
        this.crouteAffinee = crouteAffinee;
        this.trous = trous;
    }

    /** La tranche de cette sorte. */
    public Item tranche() {
        // Each switch covers every constant without a default, so adding a kind means adding a
        // case here or the switch stops compiling.
        return switch (this) {
            case CHEDDAR -> Fromage.TRANCHE_CHEDDAR.get();
            case CHEDDAR_ROCOU -> Fromage.TRANCHE_CHEDDAR_ROCOU.get();
            case EMMENTAL -> Fromage.TRANCHE_EMMENTAL.get();
            case RACLETTE -> Fromage.TRANCHE_RACLETTE.get();
        };
    }

    /** La meule entière que donne le moule. */
    public Item meule() {
        return switch (this) {
            case CHEDDAR -> Fromage.MEULE_CHEDDAR_OBJET.get();
            case CHEDDAR_ROCOU -> Fromage.MEULE_CHEDDAR_ROCOU_OBJET.get();
            case EMMENTAL -> Fromage.MEULE_EMMENTAL_OBJET.get();
            case RACLETTE -> Fromage.MEULE_RACLETTE_OBJET.get();
        };
    }

    /** Ce qu'on verse dans la presse : les copeaux de cheddar, ou le ballot d'emmental ou de raclette. */
    public Item garniture() {
        return switch (this) {
            case CHEDDAR -> Fromage.COPEAUX_CHEDDAR.get();
            case CHEDDAR_ROCOU -> Fromage.COPEAUX_CHEDDAR_ROCOU.get();
            case EMMENTAL -> Fromage.BALLOT_EMMENTAL.get();
            case RACLETTE -> Fromage.BALLOT_RACLETTE.get();
        };
    }

}
