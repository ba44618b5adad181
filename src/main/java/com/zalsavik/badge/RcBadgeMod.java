/*
 * Starts the lookup thread once at client start and swallows any failure, so the game still
 * launches.
 */
package com.zalsavik.badge;

/** Fabric entry point. Starts the one background lookup loop. */
public final class RcBadgeMod implements net.fabricmc.api.ClientModInitializer {
    @Override
    public void onInitializeClient() {
        try {
            RcBadge.start();
        } catch (Throwable ignored) { }
    }
}
