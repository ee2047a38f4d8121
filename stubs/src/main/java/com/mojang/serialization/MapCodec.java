// Stand-in for DataFixerUpper's MapCodec (not its code): a block's codec only carries its factory here.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<?, A> fabrique;

    private MapCodec(Function<?, A> fabrique) {
        this.fabrique = fabrique;
    }

    public static <P, A> MapCodec<A> of(Function<P, A> fabrique) {
        return new MapCodec<>(fabrique);
    }
}
