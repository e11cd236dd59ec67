/*
 * Draws the mod's player heads on Xaero's world map by running
 * XaeroWorldMapOverlayRenderer.render, with the same graphics, after each call of the map screen's
 * extractRenderState.
 */
package com.qualaza.xaerosplayerposition.client.mixin;

import com.qualaza.xaerosplayerposition.client.render.XaeroWorldMapOverlayRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "xaero/map/gui/GuiMap", remap = false)
public abstract class XaeroGuiMapMixin {
    /**
     * TAIL makes the heads draw over the map; require = 0 lets the game load without the world map.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"), require = 0)
    private void xaerosPlayerPosition$renderMarkers(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The double cast gets past the compiler; at runtime this is the GuiMap instance the
        // handler runs in.
        XaeroWorldMapOverlayRenderer.render((Screen) (Object) this, context);
    }
}
