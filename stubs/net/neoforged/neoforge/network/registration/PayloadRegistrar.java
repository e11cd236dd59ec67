// Stand-in for NeoForge's PayloadRegistrar: registers play payloads sent to the client, with their codec and the
// client's handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
	private static final Map<CustomPacketPayload.Type<?>, Registration<?>> CLIENTBOUND = new HashMap<>();

	/**
	 * Payloads of one network version; the version is not checked here.
	 */
	public PayloadRegistrar(String version) {
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		if (CLIENTBOUND.putIfAbsent(type, new Registration<>(codec, handler)) != null) {
			throw new IllegalStateException("Payload " + type.id() + " is already registered");
		}
		return this;
	}

	/**
	 * What was registered for a payload type going to the client; an unregistered type cannot be sent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> Registration<T> clientbound(CustomPacketPayload.Type<?> type) {
		Registration<?> registration = CLIENTBOUND.get(type);
		if (registration == null) {
			throw new IllegalStateException("Payload " + type.id() + " is not registered");
		}
		return (Registration<T>) registration;
	}

	public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
	}
}
