// Stand-in for Minecraft 1.21.1 (not the game's code): gives a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Records what is drawn into it: one recording BufferBuilder per render type, kept until clear(). */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public BufferBuilder getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, t -> new BufferBuilder());
        }

        /** The vertices recorded for one render type (empty when none). */
        public List<BufferBuilder.Vertex> vertices(RenderType renderType) {
            BufferBuilder b = buffers.get(renderType);
            return b == null ? List.of() : b.vertices();
        }

        /** Every recorded vertex, render type by render type. */
        public List<BufferBuilder.Vertex> vertices() {
            List<BufferBuilder.Vertex> all = new ArrayList<>();
            for (BufferBuilder b : buffers.values()) {
                all.addAll(b.vertices());
            }
            return Collections.unmodifiableList(all);
        }

        public int vertexCount() {
            int n = 0;
            for (BufferBuilder b : buffers.values()) {
                n += b.vertices().size();
            }
            return n;
        }

        public void clear() {
            buffers.clear();
        }
    }
}
