// Stand-in for Minecraft 1.21.1 (not the game's code): a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long graine) {
        Random r = new Random(graine);
        return new RandomSource() {
            public int nextInt(int borne) { return r.nextInt(borne); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
        };
    }

    int nextInt(int borne);

    float nextFloat();

    double nextDouble();
}
