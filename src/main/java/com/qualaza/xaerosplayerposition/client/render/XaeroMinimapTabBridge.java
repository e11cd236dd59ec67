/*
 * Pushes tracked player positions from PlayerPositionStore into Xaero's synced tracked-player
 * manager on each call to syncTrackedPlayers, through reflection resolved once and cached. Players
 * that PlayerFilterConfig.shouldRender rejects are left out. When the set of included UUIDs
 * differs from the set last sent, the manager is reset first so dropped players vanish, and then
 * each included player is updated. Positions come from the local player's own coordinates and
 * dimension, else a loaded player entity, else the stored values.
 */
package com.qualaza.xaerosplayerposition.client.render;

import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// client only.
// use reflection to feed tracked player positions into Xaero's minimap synced player tracker
public final class XaeroMinimapTabBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("xaeros-playerposition");

    private static Method getCurrentSessionMethod;
    private static Method getMinimapProcessorMethod;
    private static Method getSyncedTrackedPlayerManagerMethod;
    private static Method resetMethod;
    private static Method updateMethod;

    private static boolean reflectionInitFailed;
    /**
     * Compared by set equality, so order is ignored, e.g. going from {A,B} to {A} triggers a reset
     * but going from {A,B} to {B,A} does not.
     */
    private static Set<UUID> lastSyncedPlayerIds = Set.of();

    private XaeroMinimapTabBridge() {
    }

    public static void syncTrackedPlayers(Minecraft client) {
        // Nothing can be synced without a player and a level.
        if (client == null || client.player == null || client.level == null) {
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

            UUID localPlayerUuid = client.player.getUUID();
            // Used only for the local player, whose stored dimension is not consulted.
            String currentDimension = client.level.dimension().identifier().toString();

            Set<UUID> currentPlayerIds = new HashSet<>();
            // First pass: collect the UUIDs that pass the filter.
            for (TrackedPlayer tracked : PlayerPositionStore.getPlayersForRender()) {
                if (!PlayerFilterConfig.shouldRender(tracked.name())) {
                    continue;
                }
                currentPlayerIds.add(tracked.uuid());
            }
            // Reset happens before the updates, so the manager ends holding only this call's
            // players.
            if (!currentPlayerIds.equals(lastSyncedPlayerIds)) {
                resetMethod.invoke(manager);
                // An immutable copy, so later changes to the working set do not affect the
                // comparison.
                lastSyncedPlayerIds = Set.copyOf(currentPlayerIds);
            }

            // Second pass: membership in currentPlayerIds decides inclusion, so the filter is not
            // evaluated again.
            for (TrackedPlayer tracked : PlayerPositionStore.getPlayersForRender()) {
                if (!currentPlayerIds.contains(tracked.uuid())) {
                    continue;
                }
                boolean isLocal = tracked.uuid().equals(localPlayerUuid);
                double x;
                double y;
                double z;
                if (!isLocal) {
                    AbstractClientPlayer livePlayer = null;
                    // Linear search over the loaded players; a loaded entity's coordinates are
                    // preferred over the stored ones.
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
                String dimensionId = isLocal ? currentDimension : tracked.dimensionId();
                // tryParse gives null on a malformed id, and that player is skipped without ending
                // the loop.
                Identifier dimId = Identifier.tryParse(dimensionId);
                if (dimId == null) {
                    continue;
                }
                // Wrapped as a dimension-registry key, the type update takes.
                ResourceKey<Level> worldKey = ResourceKey.create(Registries.DIMENSION, dimId);
                updateMethod.invoke(manager,
                        tracked.uuid(),
                        x,
                        y,
                        z,
                        worldKey);
            }
        } catch (Throwable t) {
            // Debug level, since this can recur on every call.
            LOGGER.debug("Failed syncing tracked players to Xaero minimap.", t);
        }
    }

    private static boolean initReflection() {
        // Same order as the center head renderer: failure first, then the cached handle.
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
            // Looked up by exact parameter types, so the primitive double.class must match the
            // target signature.
            updateMethod = managerClass.getMethod(
                    "update",
                    UUID.class,
                    double.class,
                    double.class,
                    double.class,
                    ResourceKey.class
            );
            return true;
        } catch (Throwable t) {
            LOGGER.warn("Failed to initialize Xaero minimap reflection bridge. Player heads on minimap may not render.", t);
            reflectionInitFailed = true;
            return false;
        }
    }
}
