/*
 * Makes a minimap element renderer report that it should render while the Tab key is held, by
 * setting the return value at the start of its shouldRender check. When Tab is up, the original
 * check runs unchanged.
 */
package com.qualaza.playerposition.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "xaero/hud/minimap/player/tracker/PlayerTrackerMinimapElementRenderer", remap = false)
public abstract class XaeroTrackedPlayersMinimapMixin {
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true, require = 0)
    private void xaerosPlayerPosition$showPlayersOnMinimapWhenTab(CallbackInfoReturnable<Boolean> cir) {
        Minecraft client = Minecraft.getInstance();
        // Without a client or window there is no key state to read, so the original result is
        // kept.
        if (client == null || client.getWindow() == null) {
            return;
        }
        if (InputConstants.isKeyDown(client.getWindow(), InputConstants.KEY_TAB)) {
            cir.setReturnValue(true);
        }
    }
}
