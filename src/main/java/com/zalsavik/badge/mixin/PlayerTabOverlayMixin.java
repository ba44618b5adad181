/*
 * Runs at the return of the tab overlay's name method, passes the entry and the game's computed
 * name to RcBadge.decorate, and replaces the return value only when the result is non-null. Any
 * exception is swallowed, so the tab list always gets a name.
 */
package com.zalsavik.badge.mixin;

/**
 * The only hook: the tab-list name of a ZalsaVik player gets the logo in
 * front of it, applied on the return of the method that builds that name
 * (method_1918).
 */
@org.spongepowered.asm.mixin.Mixin(net.minecraft.class_355.class)
public abstract class PlayerTabOverlayMixin {
    /**
     * Static, so the activation message is logged once per game run, not once per overlay.
     */
    private static boolean redclientbadge$seen;

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_1918", at = @org.spongepowered.asm.mixin.injection.At("RETURN"), cancellable = true)
    private void redclientbadge$logo(net.minecraft.class_640 info, org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.class_2561> cir) {
        if (!redclientbadge$seen) {
            redclientbadge$seen = true;
            org.apache.logging.log4j.LogManager.getLogger("ZalsaVikBadge").info("The TAB list name hook is active");
        }
        try {
            net.minecraft.class_2561 out = com.zalsavik.badge.RcBadge.decorate(info, cir.getReturnValue());
            if (out != null) cir.setReturnValue(out);
        } catch (Throwable ignored) { }
    }
}
