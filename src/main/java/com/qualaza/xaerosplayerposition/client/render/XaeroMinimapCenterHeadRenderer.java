/*
 * While Tab is held, draws the local player's 8px face on a dark 1px backing at the center of
 * Xaero's minimap. The map is located through Xaero classes found by reflection. initReflection
 * resolves the methods once and caches them; a failure is recorded so the lookup is never retried
 * and the overlay stays off. renderIfNeeded walks session, processor and the render state for the
 * current map mode, then derives the map box from its padded corner, padding and size. Any error
 * there is logged at debug level and that frame is skipped.
 */
package com.qualaza.xaerosplayerposition.client.render;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// client only. reflectively draw the self-head on minimap center while the Tab key is held
public final class XaeroMinimapCenterHeadRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("xaeros-playerposition");

    private static final int SELF_ICON_SIZE = 8;

    /**
     * Cached handles. A non-null getCurrentSessionMethod means the lookup ran, which is why the
     * failure flag is checked first.
     */
    private static Method getCurrentSessionMethod;
    private static Method getMinimapProcessorMethod;
    private static Method getRenderStateMethod;
    private static Method getEnlargedRenderStateMethod;
    private static Method isEnlargedMapMethod;
    private static Method x1Method;
    private static Method y1Method;
    private static Method getScaledHorizontalPaddingMethod;
    private static Method getScaledVerticalPaddingMethod;
    private static Method getBoxSizeMethod;

    /**
     * Set once on a failed lookup and never cleared.
     */
    private static boolean reflectionInitFailed;

    private XaeroMinimapCenterHeadRenderer() {
    }

    public static void renderIfNeeded(GuiGraphicsExtractor context) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.getWindow() == null) {
            return;
        }

        // Tab is polled on every call, so the face shows only while the key is down.
        if (!InputConstants.isKeyDown(client.getWindow(), GLFW.GLFW_KEY_TAB)) {
            return;
        }

        if (!initReflection()) {
            return;
        }

        try {
            // Static method, hence the null receiver.
            Object session = getCurrentSessionMethod.invoke(null);
            if (session == null) {
                return;
            }

            Object processor = getMinimapProcessorMethod.invoke(session);
            if (processor == null) {
                return;
            }
            // Reads the render state matching the map mode, so the icon follows the enlarged map
            // too.
            boolean enlarged = (boolean) isEnlargedMapMethod.invoke(processor);
            Object renderState = enlarged
                    ? getEnlargedRenderStateMethod.invoke(processor)
                    : getRenderStateMethod.invoke(processor);
            if (renderState == null) {
                return;
            }

            int leftWithPadding = (int) x1Method.invoke(renderState);
            int topWithPadding = (int) y1Method.invoke(renderState);
            int horizontalPadding = (int) getScaledHorizontalPaddingMethod.invoke(renderState);
            int verticalPadding = (int) getScaledVerticalPaddingMethod.invoke(renderState);
            int boxSize = (int) getBoxSizeMethod.invoke(renderState);

            // Example: x1=10, padding 6 and boxSize 64 give mapX 16 and drawX 16+32-4=44, so the
            // 8px icon spans 44..51, centered on 48.
            int mapX = leftWithPadding + horizontalPadding;
            int mapY = topWithPadding + verticalPadding;

            int drawX = mapX + boxSize / 2 - SELF_ICON_SIZE / 2;
            int drawY = mapY + boxSize / 2 - SELF_ICON_SIZE / 2;

            // The skin comes from the tab-list entry, with a fallback to the UUID's default skin
            // when there is no connection or no entry.
            PlayerInfo selfEntry = client.getConnection() == null
                    ? null
                    : client.getConnection().getPlayerInfo(client.player.getUUID());
            PlayerSkin selfSkin = selfEntry != null
                    ? selfEntry.getSkin()
                    : DefaultPlayerSkin.get(client.player.getUUID());

            // The backing extends 1px on each side, giving a 10x10 square behind the face.
            context.fill(drawX - 1, drawY - 1, drawX + SELF_ICON_SIZE + 1, drawY + SELF_ICON_SIZE + 1, 0xAA000000);
            PlayerFaceExtractor.extractRenderState(context, selfSkin, drawX, drawY, SELF_ICON_SIZE);
        } catch (Throwable t) {
            // Debug level, since this can repeat every frame while Tab is held.
            LOGGER.debug("Failed rendering self head on minimap center.", t);
        }
    }

    private static boolean initReflection() {
        // Checked before the cache test: if an early handle was set and a later lookup threw, the
        // non-null check alone would report success.
        if (reflectionInitFailed) {
            return false;
        }
        if (getCurrentSessionMethod != null) {
            return true;
        }

        try {
            Class<?> sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
            Class<?> processorClass = Class.forName("xaero.common.minimap.MinimapProcessor");
            Class<?> renderStateClass = Class.forName("xaero.hud.minimap.render.MinimapPipRenderState");

            // getMethod finds only public methods.
            getCurrentSessionMethod = sessionClass.getMethod("getCurrentSession");
            getMinimapProcessorMethod = sessionClass.getMethod("getMinimapProcessor");
            getRenderStateMethod = processorClass.getMethod("getRenderState");
            getEnlargedRenderStateMethod = processorClass.getMethod("getEnlargedRenderState");
            isEnlargedMapMethod = processorClass.getMethod("isEnlargedMap");

            x1Method = renderStateClass.getMethod("x1");
            y1Method = renderStateClass.getMethod("y1");
            getScaledHorizontalPaddingMethod = renderStateClass.getMethod("getScaledHorizontalPadding");
            getScaledVerticalPaddingMethod = renderStateClass.getMethod("getScaledVerticalPadding");
            getBoxSizeMethod = renderStateClass.getMethod("getBoxSize");
            return true;
        } catch (Throwable t) {
            LOGGER.warn("Failed to initialize Xaero minimap render-state reflection. Center head overlay may not render.", t);
            reflectionInitFailed = true;
            return false;
        }
    }
}
