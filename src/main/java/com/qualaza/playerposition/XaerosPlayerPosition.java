/*
 * Mod entry point that registers two server-to-client payloads and, once every 20 server ticks,
 * sends each online player a snapshot of all online players' positions plus the overworld seed.
 * Client hooks are wired only on the client distribution, and received payloads are passed to the
 * client class's handlers.
 */
package com.qualaza.playerposition;

import com.qualaza.playerposition.client.XaerosPlayerPositionClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(XaerosPlayerPosition.MOD_ID)
public class XaerosPlayerPosition {
	public static final String MOD_ID = "xaeros_playerposition";
	public static final String RESOURCE_NAMESPACE = "xaeros-playerposition";
	public static final Logger LOGGER = LoggerFactory.getLogger(RESOURCE_NAMESPACE);

	public XaerosPlayerPosition(IEventBus modEventBus, ModContainer modContainer) {
		modEventBus.addListener(this::registerPayloads);
		NeoForge.EVENT_BUS.addListener(this::onServerTick);
		// Client hooks are set up only on the client distribution.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			XaerosPlayerPositionClient.init(modEventBus);
		}
		LOGGER.info("Initialized {}", RESOURCE_NAMESPACE);
	}

	private void registerPayloads(RegisterPayloadHandlersEvent event) {
		// Both payloads below are registered under protocol version "1".
		PayloadRegistrar registrar = event.registrar("1");
		registrar.playToClient(
			PlayerPositionsPayload.TYPE,
			PlayerPositionsPayload.STREAM_CODEC,
			(payload, context) -> XaerosPlayerPositionClient.handlePlayerPositions(payload)
		);
		registrar.playToClient(
			WorldSeedPayload.TYPE,
			WorldSeedPayload.STREAM_CODEC,
			(payload, context) -> XaerosPlayerPositionClient.handleWorldSeed(payload)
		);
	}

	private void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// Send on whole seconds only.
		if (server.getTickCount() % 20 != 0) {
			return;
		}

		List<ServerPlayer> onlinePlayers = server.getPlayerList().getPlayers();
		// With no one online there is nothing to send, so no payload is built.
		if (onlinePlayers.isEmpty()) {
			return;
		}

		List<PlayerPositionsPayload.Entry> entries = new ArrayList<>(onlinePlayers.size());
		for (ServerPlayer player : onlinePlayers) {
			entries.add(PlayerPositionsPayload.Entry.fromPlayer(player));
		}

		ServerLevel overworld = server.overworld();
		// Falls back to 0 when no overworld is returned, so the seed payload is still sent.
		long worldSeed = overworld == null ? 0L : overworld.getSeed();

		// Both payloads are stamped with the same server tick count.
		PlayerPositionsPayload positionsPayload = new PlayerPositionsPayload(server.getTickCount(), entries);
		WorldSeedPayload worldSeedPayload = new WorldSeedPayload(server.getTickCount(), worldSeed);

		// Every online player gets the full list, including their own entry, followed by the seed
		// payload.
		for (ServerPlayer target : onlinePlayers) {
			PacketDistributor.sendToPlayer(target, positionsPayload);
			PacketDistributor.sendToPlayer(target, worldSeedPayload);
		}
	}
}
