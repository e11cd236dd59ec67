/*
 * Hooks the minimap renderer's call to the processor's onRender and copies the minimap's position
 * and size from that call's arguments into XaeroMinimapFrameHolder, leaving every argument
 * unchanged. The target is named by string, marked pseudo and given require = 0, so if the class
 * or call is absent the hook just does not apply.
 */
package com.qualaza.xaerosplayerposition.client.mixin;

import com.qualaza.xaerosplayerposition.client.render.XaeroMinimapFrameHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Pseudo
@Mixin(targets = "xaero/hud/minimap/module/MinimapRenderer", remap = false)
public abstract class XaeroMinimapFrameMixin {

    @ModifyArgs(
            method = "render(Lxaero/hud/minimap/module/MinimapSession;Lxaero/hud/render/module/ModuleRenderContext;Lnet/minecraft/class_4587;F)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lxaero/common/minimap/MinimapProcessor;onRender(Lnet/minecraft/class_4587;IIIIDIIFLxaero/common/graphics/CustomVertexConsumers;)V"
            ),
            require = 0
    )
    private void xaerosPlayerPosition$captureMinimapFrame(Args args) {
        // 参数 1、2 为小地图左上角坐标，5 为屏幕缩放，7 为小地图宽度
        Object xArg = args.get(1);
        Object yArg = args.get(2);
        Object widthArg = args.get(7);

        // If any of the three values is not an Integer, the stored frame is left as it was.
        if (!(xArg instanceof Integer x) || !(yArg instanceof Integer y) || !(widthArg instanceof Integer width)) return;

        // When the real height cannot be read, the width is used instead, so the frame is treated
        // as square.
        int height = XaeroMinimapFrameHolder.resolveHeight(args.get(5), width.doubleValue());
        XaeroMinimapFrameHolder.update(x, y, width, height);
    }

}
