/*
 * Handles teleport requests on the server side. init registers the request payload, its receiver
 * and the /tpaccept and /tpdeny commands, and must run before any request arrives. A received
 * request is recorded in PENDING_REQUESTS under the target, and the target is sent clickable
 * accept and deny actions that run those commands with the requester's UUID. A command first
 * consumes the matching pending entry, so each request is answered at most once. It then teleports
 * the requester to the accepter or reports the denial.
 */
package com.qualaza.xaerosplayerposition.social;

import com.qualaza.xaerosplayerposition.payload.TeleportRequestPayload;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;

/**
 * 服务器端传送请求处理：
 * 1. 自定义 payload 接收客户端传送请求，发聊天消息给目标玩家。
 * 2. /tpaccept、/tpdeny 命令处理接受/拒绝。
 */
public final class TeleportRequestHandler {
	// 目标玩家 UUID -> 向其发出传送请求的玩家 UUID
	private static final Map<UUID, Set<UUID>> PENDING_REQUESTS = new ConcurrentHashMap<>();

	private TeleportRequestHandler() {
	}

	/**
	 * Removes the requester from the target's set and returns true only if the requester was
	 * present; it returns false when the target has no set or the pair was never recorded or has
	 * already been answered.
	 */
	private static boolean consumePendingRequest(UUID targetUuid, UUID requesterUuid) {
		Set<UUID> requesters = PENDING_REQUESTS.get(targetUuid);
		return requesters != null && requesters.remove(requesterUuid);
	}

	public static void init() {
		PayloadTypeRegistry.serverboundPlay().register(TeleportRequestPayload.ID, TeleportRequestPayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(TeleportRequestPayload.ID,
			(payload, context) -> context.server().execute(() -> handleTeleportRequest(context.player(), payload.targetUuid())));
		registerTeleportCommands();
	}

	private static void registerTeleportCommands() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(Commands.literal("tpaccept")
				.then(Commands.argument("requester", UuidArgument.uuid())
					.executes(ctx -> respondToTeleportRequest(ctx.getSource(), UuidArgument.getUuid(ctx, "requester"), true))));
			dispatcher.register(Commands.literal("tpdeny")
				.then(Commands.argument("requester", UuidArgument.uuid())
					.executes(ctx -> respondToTeleportRequest(ctx.getSource(), UuidArgument.getUuid(ctx, "requester"), false))));
		});
	}

	private static void handleTeleportRequest(ServerPlayer requester, UUID targetUuid) {
		// Requests aimed at oneself are dropped without a message.
		if (targetUuid.equals(requester.getUUID())) {
			return;
		}
		ServerPlayer target = requester.level().getServer().getPlayerList().getPlayer(targetUuid);
		// When the target is offline, the requester gets a red notice and nothing is recorded.
		if (target == null) {
			requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_offline", targetUuid.toString())
				.withStyle(ChatFormatting.RED));
			return;
		}

		// Each target gets a concurrent key set, so repeated requests from the same player are
		// stored once.
		PENDING_REQUESTS.computeIfAbsent(target.getUUID(), key -> ConcurrentHashMap.newKeySet()).add(requester.getUUID());

		Component name = Component.literal(requester.getScoreboardName()).withStyle(ChatFormatting.RED);
		target.sendSystemMessage(Component.empty()
			.append(name)
			.append(Component.translatable("message.xaeros-playerposition.tp_request").withStyle(ChatFormatting.GREEN)));
		// Accept and deny share one chat line, separated by a run of spaces.
		target.sendSystemMessage(Component.empty()
			.append(buildResponseButton(true, requester.getUUID()))
			.append(Component.literal("                    ").withStyle(ChatFormatting.GREEN))
			.append(buildResponseButton(false, requester.getUUID())));
		requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_sent", target.getScoreboardName())
			.withStyle(ChatFormatting.GREEN));
	}

	private static Component buildResponseButton(boolean accept, UUID requesterUuid) {
		// Example: accept for requester UUID u yields "/tpaccept u", which runs on click and
		// parses back into the requester argument.
		String command = (accept ? "/tpaccept " : "/tpdeny ") + requesterUuid;
		return Component.translatable(accept ? "message.xaeros-playerposition.tp_accept" : "message.xaeros-playerposition.tp_deny")
			.withStyle(accept ? ChatFormatting.GREEN : ChatFormatting.RED)
			.withStyle(style -> style
				.withClickEvent(new ClickEvent.RunCommand(command))
				.withHoverEvent(new HoverEvent.ShowText(
					Component.translatable(accept
						? "message.xaeros-playerposition.tp_accept_hover"
						: "message.xaeros-playerposition.tp_deny_hover"))));
	}

	private static int respondToTeleportRequest(CommandSourceStack source, UUID requesterUuid, boolean accept) throws CommandSyntaxException {
		// Throws when the command source is not a player.
		ServerPlayer accepter = source.getPlayerOrException();
		// Without a matching pending request the command returns 0 and changes nothing; once
		// consumed, the entry stays removed even if the requester turns out to be offline.
		if (!consumePendingRequest(accepter.getUUID(), requesterUuid)) {
			return 0;
		}
		ServerPlayer requester = accepter.level().getServer().getPlayerList().getPlayer(requesterUuid);

		if (requester == null) {
			accepter.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_offline", requesterUuid.toString())
				.withStyle(ChatFormatting.RED));
			return 0;
		}

		if (accept) {
			// The requester is moved to the accepter's level, position and facing; the empty
			// relative-flag set makes the coordinates absolute.
			requester.teleportTo(accepter.level(),
				accepter.getX(), accepter.getY(), accepter.getZ(),
				Set.of(), accepter.getYRot(), accepter.getXRot(), true);
			requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_accepted", accepter.getScoreboardName())
				.withStyle(ChatFormatting.GREEN));
			accepter.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_done", requester.getScoreboardName())
				.withStyle(ChatFormatting.GREEN));
		} else {
			requester.sendSystemMessage(Component.translatable("message.xaeros-playerposition.tp_denied", accepter.getScoreboardName())
				.withStyle(ChatFormatting.RED));
		}
		// Returning 1 reports success to the command dispatcher.
		return 1;
	}
}
