/*
 * Client-side record of one player's identity, dimension, position and yaw.
 */
package com.qualaza.xaerosplayerposition.client.data;

import java.util.UUID;

public record TrackedPlayer(UUID uuid, String name, String dimensionId, double x, double y, double z, float yaw) {
}
