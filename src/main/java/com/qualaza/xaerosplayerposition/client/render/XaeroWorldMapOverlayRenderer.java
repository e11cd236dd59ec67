/*
 * Draws a small player-face icon for each tracked player who passes the dimension and name
 * filters, on a full-screen map screen whose camera position and zoom are read from the screen
 * object by reflection. render turns each player's world X/Z into screen pixels around the camera
 * at the screen centre. It skips icons wholly off screen and draws a bordered face with the
 * tab-list skin or a default skin. The two reflection helpers return a fallback for absent,
 * non-numeric or unreadable fields, so render degrades to defaults instead of throwing.
 */
package com.qualaza.xaerosplayerposition.client.render;

import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

import org.lwjgl.glfw.GLFW;

/**
 * 在 Xaero 全屏地图页面绘制玩家头像。
 */
public final class XaeroWorldMapOverlayRenderer {
	/**
	 * Icon edge length in GUI pixels; it is also the culling margin and is halved to centre the
	 * icon on its point.
	 */
	private static final int ICON_SIZE = 10;

	private XaeroWorldMapOverlayRenderer() {
	}

	public static void render(Screen screen, GuiGraphicsExtractor context) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null || client.level == null) {
			return;
		}

		// Missing camera fields default to 0, which places icons as if the camera sat at the world
		// origin.
		double cameraX = getDoubleField(screen, "cameraX", 0.0D);
		double cameraZ = getDoubleField(screen, "cameraZ", 0.0D);

		// scale is tried first and userScale second; if neither is positive the overlay is
		// skipped, because zero would collapse every icon onto the centre.
		double pixelScale = getDoubleField(screen, "scale", 0.0D);
		if (pixelScale <= 0.0D) {
			pixelScale = getDoubleField(screen, "userScale", 0.0D);
		}
		if (pixelScale <= 0.0D) {
			return;
		}

		// 除以 screenScale 以还原真实像素比例
		double mapScreenScale = getIntField(screen, "screenScale", 1);
		if (mapScreenScale <= 0.0D) {
			mapScreenScale = 1.0D;
		}
		// Example: scale 4.0 with screenScale 2 gives 2.0 screen pixels per block; a non-positive
		// screenScale counts as 1, so the division is never by zero.
		double scale = pixelScale / mapScreenScale;

		String currentDimension = client.level.dimension().identifier().toString();

		for (TrackedPlayer trackedPlayer : PlayerPositionStore.getPlayersForRender()) {
			// The local player is kept in any dimension; other players are kept only when their
			// stored dimension id matches the current level's.
			if (!trackedPlayer.uuid().equals(client.player.getUUID())
				&& !trackedPlayer.dimensionId().equals(currentDimension)) {
				continue;
			}

			if (!PlayerFilterConfig.shouldRender(trackedPlayer.name())) {
				continue;
			}

			// 用真实坐标优先，存储坐标仅作兜底
			double worldX;
			double worldZ;
			boolean isLocalPlayer = trackedPlayer.uuid().equals(client.player.getUUID());
			// A loaded entity in the client level supplies the current position of another player;
			// stored coordinates are used only when no such entity is present.
			if (!isLocalPlayer) {
				AbstractClientPlayer livePlayer = null;
				for (AbstractClientPlayer p : client.level.players()) {
					if (p.getUUID().equals(trackedPlayer.uuid())) {
						livePlayer = p;
						break;
					}
				}
				if (livePlayer != null) {
					worldX = livePlayer.getX();
					worldZ = livePlayer.getZ();
				} else {
					worldX = trackedPlayer.x();
					worldZ = trackedPlayer.z();
				}
			} else {
				worldX = client.player.getX();
				worldZ = client.player.getZ();
			}
			// World Z maps to screen Y. Example: worldX 110, cameraX 100, scale 2 and width 400
			// give drawX 20 + 200 = 220.
			double drawX = (worldX - cameraX) * scale + screen.width / 2.0D;
			double drawY = (worldZ - cameraZ) * scale + screen.height / 2.0D;

			// One icon size of slack beyond each edge keeps partly visible icons drawn.
			if (drawX < -ICON_SIZE || drawY < -ICON_SIZE || drawX > screen.width + ICON_SIZE || drawY > screen.height + ICON_SIZE) {
				continue;
			}

			int left = (int) Math.round(drawX) - ICON_SIZE / 2;
			int top = (int) Math.round(drawY) - ICON_SIZE / 2;

			// The frame is filled before the face so the face paints over its inner area, leaving
			// a one-pixel border.
			context.fill(left - 1, top - 1, left + ICON_SIZE + 1, top + ICON_SIZE + 1, 0xCCFFFFFF);
			PlayerInfo entry = client.getConnection() == null ? null : client.getConnection().getPlayerInfo(trackedPlayer.uuid());
			PlayerSkin skin = entry != null ? entry.getSkin() : DefaultPlayerSkin.get(trackedPlayer.uuid());
			PlayerFaceExtractor.extractRenderState(context, skin, left, top, ICON_SIZE);
		}

		// 按住 Tab 时在地图中心绘制自己的头像
		if (client.getWindow() != null && InputConstants.isKeyDown(client.getWindow(), GLFW.GLFW_KEY_TAB)) {
			PlayerInfo selfEntry = client.getConnection() == null ? null : client.getConnection().getPlayerInfo(client.player.getUUID());
			PlayerSkin selfSkin = selfEntry != null ? selfEntry.getSkin() : DefaultPlayerSkin.get(client.player.getUUID());
			int centerLeft = screen.width / 2 - ICON_SIZE / 2;
			int centerTop = screen.height / 2 - ICON_SIZE / 2;
			context.fill(centerLeft - 1, centerTop - 1, centerLeft + ICON_SIZE + 1, centerTop + ICON_SIZE + 1, 0xCCFFFFFF);
			PlayerFaceExtractor.extractRenderState(context, selfSkin, centerLeft, centerTop, ICON_SIZE);
		}
	}

	/**
	 * Checks the target's class and then each superclass for the field, reading static fields
	 * without an instance. Returns the fallback when the field is never found, is not a Number, or
	 * any reflection error occurs.
	 */
	private static double getDoubleField(Object target, String fieldName, double fallback) {
		try {
			Class<?> cursor = target.getClass();
			while (cursor != null) {
				try {
					Field field = cursor.getDeclaredField(fieldName);
					field.setAccessible(true);
					Object owner = Modifier.isStatic(field.getModifiers()) ? null : target;
					Object value = field.get(owner);
					if (value instanceof Number number) {
						return number.doubleValue();
					}
					return fallback;
				} catch (NoSuchFieldException ignored) {
					cursor = cursor.getSuperclass();
				}
			}
			return fallback;
		} catch (Exception exception) {
			return fallback;
		}
	}

	/**
	 * Same lookup as getDoubleField, but the Number is truncated to int.
	 */
	private static int getIntField(Object target, String fieldName, int fallback) {
		try {
			Class<?> cursor = target.getClass();
			while (cursor != null) {
				try {
					Field field = cursor.getDeclaredField(fieldName);
					field.setAccessible(true);
					Object owner = Modifier.isStatic(field.getModifiers()) ? null : target;
					Object value = field.get(owner);
					if (value instanceof Number number) {
						return number.intValue();
					}
					return fallback;
				} catch (NoSuchFieldException ignored) {
					cursor = cursor.getSuperclass();
				}
			}
			return fallback;
		} catch (Exception exception) {
			return fallback;
		}
	}
}
