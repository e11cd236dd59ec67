/*
 * Mixin on PlayerEntry that gives each social-interactions entry its own teleport button from
 * TeleportInviteHandler. The button is created when the constructor finishes, drawn after the
 * entry's content, and appended to children() so it gets mouse input. Drawing and input are both
 * skipped for the local player's own entry and whenever no button was created. The check for the
 * local player uses the UUID stored at construction.
 */
package com.qualaza.xaerosplayerposition.client.mixin;

import com.qualaza.xaerosplayerposition.client.social.TeleportInviteHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// client only. injects a custom teleport button
// into each player entry of the social interactions screen
@Mixin(PlayerEntry.class)
public abstract class SocialInteractionsEntryMixin {
    @Unique
    private Button teleportButton;
    @Unique
    private UUID entryOwnerUuid;

    /**
     * Runs at the end of the constructor, once the entry's own setup is done, and keeps the UUID
     * for the later checks for the local player.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void socialTeleport$addTeleportButton(Minecraft minecraft, SocialInteractionsScreen screen, UUID uuid, String name, Supplier<PlayerSkin> skinSupplier, boolean reportable, CallbackInfo ci) {
        // create the teleport button for this entry
        this.entryOwnerUuid = uuid;
        // A null result is tolerated, because both later hooks check for it.
        this.teleportButton = TeleportInviteHandler.createButton(uuid);
    }

    /**
     * Injected at TAIL so the button is drawn over the entry's own content.
     */
    @Inject(method = "extractContent", at = @At("TAIL"))
    private void socialTeleport$renderTeleportButton(GuiGraphicsExtractor context, int mouseX, int mouseY, boolean hovered, float delta, CallbackInfo ci) {
        // draw the teleport button on every entry except the local player's own
        if (this.teleportButton == null || TeleportInviteHandler.isSelfEntry(this.entryOwnerUuid)) {
            return;
        }
        // The cast through Object is the usual mixin way to reach the target instance.
        TeleportInviteHandler.extractRender(this.teleportButton, (PlayerEntry) (Object) this, context, mouseX, mouseY, delta);
    }

    /**
     * cancellable is needed for setReturnValue to replace the result.
     */
    @Inject(method = "children", at = @At("TAIL"), cancellable = true)
    private void socialTeleport$exposeTeleportButton(CallbackInfoReturnable<List<GuiEventListener>> cir) {
        // expose the button as a child so it receives mouse input
        if (this.teleportButton == null || TeleportInviteHandler.isSelfEntry(this.entryOwnerUuid)) {
            return;
        }

        // The original list is copied into a new one before adding, so the entry's own list is
        // left unchanged.
        List<GuiEventListener> merged = new ArrayList<>(cir.getReturnValue());
        merged.add(this.teleportButton);
        cir.setReturnValue(merged);
    }
}
