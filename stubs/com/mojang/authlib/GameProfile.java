// Stand-in for authlib's GameProfile: a player's UUID and name (name in both the old and the record form).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
	public String getName() {
		return this.name;
	}
}
