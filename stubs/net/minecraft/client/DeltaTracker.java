// Stand-in for Minecraft's DeltaTracker, handed to HUD elements; nothing of it is read.
package net.minecraft.client;

public interface DeltaTracker {
	DeltaTracker ONE = new DeltaTracker() {
	};
}
