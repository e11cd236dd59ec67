// Stand-in for Minecraft's ResourceLocation (1.21.1 name of a namespaced id); every instance is an Identifier,
// its 26.1 name, so both name sets share one id type.
package net.minecraft.resources;

public abstract class ResourceLocation {
	private final String namespace;
	private final String path;

	ResourceLocation(String namespace, String path) {
		if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
			// The game throws ResourceLocationException here, not IllegalArgumentException.
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
		}
		this.namespace = namespace;
		this.path = path;
	}

	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		return Identifier.fromNamespaceAndPath(namespace, path);
	}

	/**
	 * Parses "namespace:path" ("minecraft" when no namespace is given); null when it is no valid id.
	 */
	public static ResourceLocation tryParse(String id) {
		return Identifier.tryParse(id);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ResourceLocation id && id.namespace.equals(this.namespace) && id.path.equals(this.path);
	}

	@Override
	public int hashCode() {
		return 31 * this.namespace.hashCode() + this.path.hashCode();
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}
