// Host stand-in for the Forge API: marker of events posted on the mod bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
