/*
 * While Tab is held, draws the local player's face as an 8-pixel icon at the centre of the minimap
 * box. It finds that box through reflective calls into the minimap mod's session, processor and
 * render-state classes. initReflection looks the methods up once and caches them in static fields.
 * Each frame, renderIfNeeded walks from the session to the processor and then to the normal or
 * enlarged render state, and gives up quietly on any null or thrown error.
 */
package com.qualaza.playerposition.client.render;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class XaeroMinimapCenterHeadRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("xaeros-playerposition");
    private static final int SELF_ICON_SIZE = 8;

    /**
     * Reflective handles filled by initReflection; a non-null getCurrentSessionMethod marks a
     * finished lookup unless reflectionInitFailed is set.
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
     * Once set, the lookup and its warning are not attempted again.
     */
    private static boolean reflectionInitFailed;

    private XaeroMinimapCenterHeadRenderer() {
    }

    public static void renderIfNeeded(GuiGraphics context) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.getWindow() == null) {
            return;
        }

        // Tab is checked before reflection, so the mod's classes are not looked up until Tab is
        // first held.
        if (!InputConstants.isKeyDown(client.getWindow().getWindow(), InputConstants.KEY_TAB)) {
            return;
        }

        if (!initReflection()) {
            return;
        }

        try {
            // getCurrentSession is static, hence the null receiver.
            Object session = getCurrentSessionMethod.invoke(null);
            if (session == null) {
                return;
            }
            Object processor = getMinimapProcessorMethod.invoke(session);
            if (processor == null) {
                return;
            }

            // The enlarged map has its own render state, so the box is read from whichever one is
            // active.
            boolean enlarged = (Boolean) isEnlargedMapMethod.invoke(processor);
            Object renderState = enlarged
                    ? getEnlargedRenderStateMethod.invoke(processor)
                    : getRenderStateMethod.invoke(processor);
            if (renderState == null) {
                return;
            }

            // Unboxing casts; a mismatched type or a null result throws and falls into the catch
            // below.
            int leftWithPadding = (Integer) x1Method.invoke(renderState);
            int topWithPadding = (Integer) y1Method.invoke(renderState);
            int horizontalPadding = (Integer) getScaledHorizontalPaddingMethod.invoke(renderState);
            int verticalPadding = (Integer) getScaledVerticalPaddingMethod.invoke(renderState);
            int boxSize = (Integer) getBoxSizeMethod.invoke(renderState);

            // The box corner is x1/y1 plus the scaled padding, and half the box minus half the
            // icon centres the icon: x1 10, padding 5 and box 100 give drawX 15 + 50 - 4 = 61.
            int mapX = leftWithPadding + horizontalPadding;
            int mapY = topWithPadding + verticalPadding;
            int drawX = mapX + boxSize / 2 - SELF_ICON_SIZE / 2;
            int drawY = mapY + boxSize / 2 - SELF_ICON_SIZE / 2;

            // Uses the skin from the tab-list entry when the connection has one; otherwise it uses
            // the default skin picked from the UUID.
            PlayerInfo selfEntry = client.getConnection() == null ? null : client.getConnection().getPlayerInfo(client.player.getUUID());
            PlayerSkin selfSkin = selfEntry != null
                    ? selfEntry.getSkin()
                    : DefaultPlayerSkin.get(client.player.getUUID());

            // Draws a backdrop one pixel larger on every side, then the 8×8 face square at (8, 8)
            // of the 64×64 skin.
            context.fill(drawX - 1, drawY - 1, drawX + SELF_ICON_SIZE + 1, drawY + SELF_ICON_SIZE + 1, 0xAA000000);
            context.blit(selfSkin.texture(), drawX, drawY, SELF_ICON_SIZE, SELF_ICON_SIZE, 8.0F, 8.0F, 8, 8, 64, 64);
        } catch (Throwable t) {
            LOGGER.debug("Failed rendering self head on minimap center.", t);
        }
    }

    private static boolean initReflection() {
        // The flag is checked before the cached handle because a partial lookup can set
        // getCurrentSessionMethod before a later lookup throws.
        if (reflectionInitFailed) {
            return false;
        }
        if (getCurrentSessionMethod != null) {
            return true;
        }

        try {
            // All three classes and every method must resolve; one missing member fails the whole
            // lookup.
            Class<?> sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
            Class<?> processorClass = Class.forName("xaero.common.minimap.MinimapProcessor");
            Class<?> renderStateClass = Class.forName("xaero.hud.minimap.render.MinimapPipRenderState");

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
