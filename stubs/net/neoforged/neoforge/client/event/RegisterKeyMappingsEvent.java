// Stand-in for NeoForge's RegisterKeyMappingsEvent, posted on the mod bus: registers key mappings with the game.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
	public void register(KeyMapping keyMapping) {
		KeyMapping.ALL.add(keyMapping);
	}
}
