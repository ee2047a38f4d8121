// Stand-in for NeoForge 21.1 (not its code): true, false or left to the default.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT, FALSE
}
