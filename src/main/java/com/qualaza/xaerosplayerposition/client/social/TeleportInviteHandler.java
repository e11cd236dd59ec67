/*
 * Builds a square sprite button that sends the server a teleport request naming one player, and
 * lays it out on a social-screen player entry. createButton is called once per entry, and
 * extractRender then places and draws it on each frame. isSelfEntry lets callers tell which
 * entries belong to the local player.
 */
package com.qualaza.xaerosplayerposition.client.social;

import com.qualaza.xaerosplayerposition.payload.TeleportRequestPayload;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * 在社交界面为玩家条目提供传送邀请按钮，点击发送传送请求。
 */
public final class TeleportInviteHandler {
	public static final int BUTTON_SIZE = 20;
	// 按钮宽度加间隔
	public static final int BUTTON_SLOT_OFFSET = BUTTON_SIZE + 4;

	private static final Identifier TELEPORT_TEXTURE = Identifier.fromNamespaceAndPath("xaeros-playerposition", "teleport_button");
	private static final Identifier TELEPORT_TEXTURE_HOVERED = Identifier.fromNamespaceAndPath("xaeros-playerposition", "teleport_button_hover");

	private TeleportInviteHandler() {
	}

	/**
	 * The press handler captures targetUuid, so a given button always requests that player; the
	 * label stays empty because the drawing shows only a sprite, swapped for the hover sprite
	 * while hovered.
	 */
	public static Button createButton(UUID targetUuid) {
		Button button = new Button(0, 0, BUTTON_SIZE, BUTTON_SIZE, Component.empty(),
			b -> ClientPlayNetworking.send(new TeleportRequestPayload(targetUuid)),
			defaultNarration -> defaultNarration.get()) {
			@Override
			protected void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
				context.blitSprite(RenderPipelines.GUI_TEXTURED, isHovered() ? TELEPORT_TEXTURE_HOVERED : TELEPORT_TEXTURE, getX(), getY(), width, height);
			}
		};
		button.setTooltip(Tooltip.create(Component.translatable("screen.xaeros-playerposition.social.teleport")));
		return button;
	}

	public static void extractRender(Button button, PlayerEntry entry, GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		// 放在邀请按钮左边（24 = BUTTON_SIZE + gap）
		int buttonX = entry.getContentX() + entry.getContentWidth() - BUTTON_SIZE - 4 - BUTTON_SLOT_OFFSET - BUTTON_SIZE - 4;
		button.setX(buttonX);
		button.setY(entry.getContentY() + (entry.getContentHeight() - BUTTON_SIZE) / 2);
		button.extractRenderState(context, mouseX, mouseY, delta);
	}

	public static boolean isSelfEntry(UUID entryOwnerUuid) {
		// 对 null 也视作"自身"
		Minecraft minecraft = Minecraft.getInstance();
		// True for a null UUID or for one equal to the local player's; false while no player is
		// loaded.
		return entryOwnerUuid == null || (minecraft != null && minecraft.player != null && minecraft.player.getUUID().equals(entryOwnerUuid));
	}
}
