/*
 * Each call while Tab is held clears the minimap's synced tracked-player manager and re-adds every
 * tracked player the filter allows. A loaded player's live position is used, and the stored one
 * otherwise. Because of injected, the first call after Tab is released still gets past the early
 * return, resets the manager once more and clears the flag; later calls with Tab up return at
 * once. initReflection resolves the method handles once and turns the bridge off for good if any
 * is missing.
 */
package com.qualaza.playerposition.client.render;

import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.playerposition.client.data.TrackedPlayer;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * While Tab is held, replaces the entries in Xaero's synced tracked-player manager with the
 * players from PlayerPositionStore, so they show as heads on the minimap; once Tab is released,
 * they are reset.
 */
public final class XaeroMinimapTabBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("xaeros-playerposition");

    private static Method getCurrentSessionMethod;
    private static Method getMinimapProcessorMethod;
    private static Method getSyncedTrackedPlayerManagerMethod;
    private static Method resetMethod;
    private static Method updateMethod;

    private static boolean reflectionInitFailed;
    /**
     * Stays true when a session, processor or manager is missing, so the clearing reset is retried
     * on a later call.
     */
    private static boolean injected;

    private XaeroMinimapTabBridge() {
    }

    public static void syncTrackedPlayers(Minecraft client) {
        // client.level is required because the current dimension id is read from it below.
        if (client == null || client.player == null || client.level == null || client.getWindow() == null) {
            return;
        }

        boolean tabHeld = InputConstants.isKeyDown(client.getWindow().getWindow(), InputConstants.KEY_TAB);
        if (!tabHeld && !injected) {
            return;
        }

        if (!initReflection()) {
            return;
        }

        try {
            Object session = getCurrentSessionMethod.invoke(null);
            if (session == null) {
                return;
            }
            Object processor = getMinimapProcessorMethod.invoke(session);
            if (processor == null) {
                return;
            }
            Object manager = getSyncedTrackedPlayerManagerMethod.invoke(processor);
            if (manager == null) {
                return;
            }

            // Clear previous entries before re-adding the current ones, or, with Tab released,
            // for good.
            resetMethod.invoke(manager);
            // Assigned only after reset has run, so a throwing reset leaves the flag as it was for
            // the next call.
            injected = tabHeld;
            if (!tabHeld) {
                return;
            }

            UUID localPlayerUuid = client.player.getUUID();
            String currentDimension = client.level.dimension().location().toString();

            for (TrackedPlayer tracked : PlayerPositionStore.getPlayersForRender()) {
                // Rejected players are simply not re-added after the reset, so they drop off the
                // minimap.
                if (!PlayerFilterConfig.shouldRender(tracked.name())) {
                    continue;
                }

                // The local player's position comes from client.player; others prefer a loaded
                // entity with the same UUID, found by a linear scan, over the stored coordinates.
                boolean isLocal = tracked.uuid().equals(localPlayerUuid);
                double x;
                double y;
                double z;

                if (!isLocal) {
                    AbstractClientPlayer livePlayer = null;
                    for (AbstractClientPlayer p : client.level.players()) {
                        if (p.getUUID().equals(tracked.uuid())) {
                            livePlayer = p;
                            break;
                        }
                    }

                    if (livePlayer != null) {
                        x = livePlayer.getX();
                        y = livePlayer.getY();
                        z = livePlayer.getZ();
                    } else {
                        x = tracked.x();
                        y = tracked.y();
                        z = tracked.z();
                    }
                } else {
                    x = client.player.getX();
                    y = client.player.getY();
                    z = client.player.getZ();
                }

                // The local player uses the level it is in now; a stored id that cannot be parsed
                // skips only that player.
                String dimensionId = isLocal ? currentDimension : tracked.dimensionId();
                ResourceLocation dimId = ResourceLocation.tryParse(dimensionId);
                if (dimId == null) {
                    continue;
                }
                ResourceKey<Level> worldKey = ResourceKey.create(Registries.DIMENSION, dimId);
                // Matches the (UUID, double, double, double, ResourceKey) signature resolved in
                // initReflection; invoke boxes and then unboxes the doubles.
                updateMethod.invoke(manager, tracked.uuid(), x, y, z, worldKey);
            }
        } catch (Throwable t) {
            // Ends this pass; entries already added stay until the next reset.
            LOGGER.debug("Failed syncing tracked players to Xaero minimap.", t);
        }
    }

    private static boolean initReflection() {
        // Flag before cached handle, since a partial lookup may have set getCurrentSessionMethod.
        if (reflectionInitFailed) {
            return false;
        }
        if (getCurrentSessionMethod != null) {
            return true;
        }

        try {
            Class<?> sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
            Class<?> processorClass = Class.forName("xaero.common.minimap.MinimapProcessor");
            Class<?> managerClass = Class.forName("xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager");

            getCurrentSessionMethod = sessionClass.getMethod("getCurrentSession");
            getMinimapProcessorMethod = sessionClass.getMethod("getMinimapProcessor");
            getSyncedTrackedPlayerManagerMethod = processorClass.getMethod("getSyncedTrackedPlayerManager");

            resetMethod = managerClass.getMethod("reset");
            // getMethod matches parameter types exactly, so the primitive double.class entries
            // must match the manager's declared signature.
            updateMethod = managerClass.getMethod("update", UUID.class, double.class, double.class, double.class, ResourceKey.class);
            return true;
        } catch (Throwable t) {
            LOGGER.warn("Failed to initialize Xaero minimap reflection bridge. Player heads on minimap may not render.", t);
            reflectionInitFailed = true;
            return false;
        }
    }
}
