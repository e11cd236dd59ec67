// Stand-in for Minecraft's ServerPlayer: a player on the server; it keeps the chat messages and payloads it received.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	/**
	 * Every payload sent to this player, as its client decoded it.
	 */
	public final List<CustomPacketPayload> receivedPayloads = new ArrayList<>();
	/**
	 * Every system chat message sent to this player.
	 */
	public final List<Component> receivedMessages = new ArrayList<>();

	public ServerPlayer(ServerLevel level, GameProfile profile) {
		super(level, profile);
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}

	public ServerLevel serverLevel() {
		return level();
	}

	public void sendSystemMessage(Component message) {
		this.receivedMessages.add(message);
	}

	/**
	 * Ignores relatives and setCamera, always true; the game applies relative flags as offsets.
	 */
	public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean setCamera) {
		setLevel(level);
		setPos(x, y, z);
		setYRot(yRot);
		setXRot(xRot);
		return true;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this);
	}
}
