// Stand-in for Minecraft 26.1's Identifier, the namespaced id that 1.21.1 names ResourceLocation.
package net.minecraft.resources;

public final class Identifier extends ResourceLocation {
	private Identifier(String namespace, String path) {
		super(namespace, path);
	}

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	public static Identifier tryParse(String id) {
		int colon = id.indexOf(':');
		try {
			return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
		} catch (IllegalArgumentException invalid) {
			return null;
		}
	}
}
