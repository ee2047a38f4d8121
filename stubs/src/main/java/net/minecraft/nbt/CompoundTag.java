// Stand-in for Minecraft 1.21.1 (not the game's code): a named-tag map, typed on put, numeric on read.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> valeurs = new LinkedHashMap<>();

    public void putInt(String cle, int v) { valeurs.put(cle, v); }

    public void putLong(String cle, long v) { valeurs.put(cle, v); }

    public void putFloat(String cle, float v) { valeurs.put(cle, v); }

    public void putBoolean(String cle, boolean v) { valeurs.put(cle, (byte) (v ? 1 : 0)); }

    public void putString(String cle, String v) { valeurs.put(cle, v); }

    /**
     * The array is copied on put, and the getters below copy it on read, so later changes on
     * either side never reach the tag, while the game's tag keeps and returns the same array.
     */
    public void putIntArray(String cle, int[] v) { valeurs.put(cle, v.clone()); }

    public void putLongArray(String cle, long[] v) { valeurs.put(cle, v.clone()); }

    public boolean contains(String cle) { return valeurs.containsKey(cle); }

    private Number nombre(String cle) {
        return valeurs.get(cle) instanceof Number n ? n : 0;
    }

    public int getInt(String cle) { return nombre(cle).intValue(); }

    public long getLong(String cle) { return nombre(cle).longValue(); }

    public float getFloat(String cle) { return nombre(cle).floatValue(); }

    public boolean getBoolean(String cle) { return nombre(cle).byteValue() != 0; }

    public String getString(String cle) { return valeurs.get(cle) instanceof String s ? s : ""; }

    public int[] getIntArray(String cle) { return valeurs.get(cle) instanceof int[] a ? a.clone() : new int[0]; }

    public long[] getLongArray(String cle) { return valeurs.get(cle) instanceof long[] a ? a.clone() : new long[0]; }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        valeurs.forEach((k, v) -> c.valeurs.put(k, v instanceof int[] a ? a.clone() : v instanceof long[] l ? l.clone() : v));
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CompoundTag t) || !t.valeurs.keySet().equals(valeurs.keySet())) return false;
        for (var e : valeurs.entrySet()) {
            Object a = e.getValue(), b = t.valeurs.get(e.getKey());
            boolean pareil = a instanceof int[] x ? b instanceof int[] y && java.util.Arrays.equals(x, y)
                    : a instanceof long[] x ? b instanceof long[] y && java.util.Arrays.equals(x, y) : a.equals(b);
            if (!pareil) return false;
        }
        return true;
    }

    @Override
    public int hashCode() { return valeurs.keySet().hashCode(); }

    @Override
    public String toString() { return valeurs.toString(); }
}
