// Stand-in for Fabric API's ClientPlayNetworking: the client's receiver for each channel.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class ClientPlayNetworking {
	public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

	public static void registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
		// Fabric API keeps an existing receiver and returns false, whereas this stub replaces it.
		RECEIVERS.put(channel, handler);
	}

	public interface PlayChannelHandler {
		void receive(class_310 client, Object handler, class_2540 buf, Object responseSender);
	}
}
