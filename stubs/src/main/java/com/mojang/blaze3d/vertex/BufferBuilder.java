// Stand-in for Mojang's blaze3d 1.21.1 (not the game's code): a vertex consumer that records every vertex it gets.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    /**
     * Minecraft's BufferBuilder takes a byte buffer, draw mode and vertex format and packs
     * vertices into them; this stub takes none and keeps each vertex as an object.
     */
    public BufferBuilder() {
    }

    /** The recorded vertices, in emission order (positions already transformed by the pose). */
    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    public void clear() {
        vertices.clear();
    }

    private Vertex current() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("Not building!");
        }
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        current().color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex c = current();
        c.u = u;
        c.v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        current().overlay = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        current().light = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex c = current();
        c.nx = x;
        c.ny = y;
        c.nz = z;
        return this;
    }

    /** One recorded vertex: position, ARGB colour, uv, packed overlay and light, normal. */
    public static final class Vertex {
        public float x, y, z;
        public int color = 0xFFFFFFFF;
        public float u, v;
        public int overlay, light;
        public float nx, ny, nz;

        @Override
        public String toString() {
            return String.format("(%.4f, %.4f, %.4f) #%08X uv(%.3f, %.3f) light %d normal(%.3f, %.3f, %.3f)",
                    x, y, z, color, u, v, light, nx, ny, nz);
        }
    }
}
