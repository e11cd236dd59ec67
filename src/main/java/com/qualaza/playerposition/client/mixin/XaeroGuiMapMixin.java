/*
 * Draws extra markers on a map screen by calling the overlay renderer after that screen's render
 * method finishes, so they sit above everything it drew. The target is named only by string, and
 * require = 0 lets loading go on if no method matches.
 */
package com.qualaza.playerposition.client.mixin;

import com.qualaza.playerposition.client.render.XaeroWorldMapOverlayRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "xaero/map/gui/GuiMap", remap = false)
public abstract class XaeroGuiMapMixin {
    @Inject(method = {"render", "method_25394"}, at = @At("TAIL"), require = 0)
    private void xaerosPlayerPosition$renderMarkers(GuiGraphics context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Casting through Object lets the mixin pass itself as the Screen it is applied to.
        XaeroWorldMapOverlayRenderer.render((Screen) (Object) this, context);
    }
}
