// Stand-in for NeoForge 21.1 (not its code): marks an event that is posted on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
