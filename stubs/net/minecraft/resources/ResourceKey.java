// Stand-in for Minecraft's ResourceKey: an id inside a registry, such as a dimension.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
	private final Identifier registry;
	private final Identifier location;

	private ResourceKey(Identifier registry, Identifier location) {
		this.registry = registry;
		this.location = location;
	}

	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
		// Not interned as in the game; compare keys with equals.
		return new ResourceKey<>(registryKey.location, (Identifier) location);
	}

	public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
		return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "root"), (Identifier) location);
	}

	public ResourceLocation location() {
		return this.location;
	}

	public Identifier identifier() {
		return this.location;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ResourceKey<?> key && key.registry.equals(this.registry) && key.location.equals(this.location);
	}

	@Override
	public int hashCode() {
		return 31 * this.registry.hashCode() + this.location.hashCode();
	}

	@Override
	public String toString() {
		return "ResourceKey[" + this.registry + " / " + this.location + "]";
	}
}
