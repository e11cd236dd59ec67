/*
 * Draws tracked players' heads over a world map screen. It reads the screen's camera position and
 * zoom from its fields by reflection and maps each player's world X and Z to pixels around the
 * screen centre. Only players in the current dimension that the filter allows are drawn, and heads
 * well off screen are skipped. While Tab is held, the local player's head is also drawn at the
 * screen centre. A seed label goes in the top-left corner when the store has a seed. If no
 * positive scale can be read, render returns before all of this, seed label included.
 */
package com.qualaza.playerposition.client.render;

import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.playerposition.client.data.TrackedPlayer;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

public final class XaeroWorldMapOverlayRenderer {
    /**
     * Head size in pixels, and also how far a head's centre may lie off screen and still be drawn.
     */
    private static final int ICON_SIZE = 10;
    private static final int SEED_LABEL_MARGIN = 8;
    private static final int SEED_LABEL_PADDING = 2;

    private XaeroWorldMapOverlayRenderer() {
    }

    public static void render(Screen screen, GuiGraphics context) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            return;
        }

        // Missing camera fields read as 0, so the projection is then centred on the world origin.
        double cameraX = getDoubleField(screen, "cameraX", 0.0);
        double cameraZ = getDoubleField(screen, "cameraZ", 0.0);
        // userScale is only tried when scale is missing or not positive.
        double pixelScale = getDoubleField(screen, "scale", 0.0);
        if (pixelScale <= 0.0) {
            pixelScale = getDoubleField(screen, "userScale", 0.0);
        }
        if (pixelScale <= 0.0) {
            return;
        }

        // The pixel scale is divided by screenScale to get screen units per block; a missing or
        // non-positive value becomes 1, so the divisor is never zero. Scale 4 with screenScale 2
        // gives 2.
        double mapScreenScale = getIntField(screen, "screenScale", 1);
        if (mapScreenScale <= 0.0) {
            mapScreenScale = 1.0;
        }
        double scale = pixelScale / mapScreenScale;

        String currentDimension = client.level.dimension().location().toString();

        for (TrackedPlayer tracked : PlayerPositionStore.getPlayersForRender()) {
            // The local player always counts as being in the current dimension; others need a
            // stored id equal to it.
            boolean isLocalPlayer = tracked.uuid().equals(client.player.getUUID());
            String renderDimension = isLocalPlayer ? currentDimension : tracked.dimensionId();
            if (!renderDimension.equals(currentDimension) || !PlayerFilterConfig.shouldRender(tracked.name())) {
                continue;
            }

            double worldX;
            double worldZ;

            // The live entity's position is preferred when that player is loaded; otherwise the
            // stored coordinates are used.
            if (!isLocalPlayer) {
                AbstractClientPlayer livePlayer = null;
                for (AbstractClientPlayer p : client.level.players()) {
                    if (p.getUUID().equals(tracked.uuid())) {
                        livePlayer = p;
                        break;
                    }
                }

                if (livePlayer != null) {
                    worldX = livePlayer.getX();
                    worldZ = livePlayer.getZ();
                } else {
                    worldX = tracked.x();
                    worldZ = tracked.z();
                }
            } else {
                worldX = client.player.getX();
                worldZ = client.player.getZ();
            }

            // Offset from the camera times scale, centred on the screen, with world Z becoming
            // screen Y: cameraX 100, worldX 110 and scale 2 put drawX 20 right of centre.
            double drawX = ((worldX - cameraX) * scale) + (screen.width / 2.0);
            double drawY = ((worldZ - cameraZ) * scale) + (screen.height / 2.0);

            if (drawX < -ICON_SIZE || drawY < -ICON_SIZE || drawX > screen.width + ICON_SIZE || drawY > screen.height + ICON_SIZE) {
                continue;
            }

            // The rounded centre is shifted by half the icon so the head is centred on it: drawX
            // 65.6 becomes 66 - 5 = 61.
            int x = (int) Math.round(drawX) - ICON_SIZE / 2;
            int y = (int) Math.round(drawY) - ICON_SIZE / 2;

            // A frame one pixel wider on each side is filled first and the head is drawn over it;
            // the skin falls back to the UUID's default.
            context.fill(x - 1, y - 1, x + ICON_SIZE + 1, y + ICON_SIZE + 1, 0xCCFFFFFF);
            PlayerInfo entry = client.getConnection() == null ? null : client.getConnection().getPlayerInfo(tracked.uuid());
            PlayerSkin skin = entry != null ? entry.getSkin() : DefaultPlayerSkin.get(tracked.uuid());
            drawHead(context, skin, x, y, ICON_SIZE);
        }

        // This head is placed at the screen's middle regardless of the camera fields.
        if (client.getWindow() != null && InputConstants.isKeyDown(client.getWindow().getWindow(), InputConstants.KEY_TAB)) {
            PlayerInfo selfEntry = client.getConnection() == null ? null : client.getConnection().getPlayerInfo(client.player.getUUID());
            PlayerSkin selfSkin = selfEntry != null ? selfEntry.getSkin() : DefaultPlayerSkin.get(client.player.getUUID());
            int centerX = screen.width / 2 - ICON_SIZE / 2;
            int centerY = screen.height / 2 - ICON_SIZE / 2;
            context.fill(centerX - 1, centerY - 1, centerX + ICON_SIZE + 1, centerY + ICON_SIZE + 1, 0xCCFFFFFF);
            drawHead(context, selfSkin, centerX, centerY, ICON_SIZE);
        }

        renderSeedLabel(context, client);
    }

    /**
     * Scales the 8×8 face square at (8, 8) of a 64×64 skin texture to size × size.
     */
    public static void drawHead(GuiGraphics context, PlayerSkin skin, int x, int y, int size) {
        context.blit(skin.texture(), x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
    }

    /**
     * Walks up from the runtime class because getDeclaredField sees only one class's own fields.
     * The first class declaring the name decides the result, and a non-number value there returns
     * fallback. A static field is read with a null owner, and any other reflection error also
     * yields fallback.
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
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Same search as getDoubleField, but intValue truncates, so a field holding 2.7 reads as 2.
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
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Places the label 8 pixels from the top-left corner over a backdrop 2 pixels larger than the
     * text's measured width and line height; nothing is drawn without a font or a seed.
     */
    private static void renderSeedLabel(GuiGraphics context, Minecraft client) {
        if (client.font == null) {
            return;
        }

        Long seed = PlayerPositionStore.getWorldSeedForRender();
        if (seed == null) {
            return;
        }

        String label = "Seed: " + seed;
        int x = SEED_LABEL_MARGIN;
        int y = SEED_LABEL_MARGIN;
        int width = client.font.width(label);
        int height = client.font.lineHeight;

        context.fill(
                x - SEED_LABEL_PADDING,
                y - SEED_LABEL_PADDING,
                x + width + SEED_LABEL_PADDING,
                y + height + SEED_LABEL_PADDING,
                0xAA000000
        );
        context.drawString(client.font, label, x, y, 0xFFFFFFFF, false);
    }
}
