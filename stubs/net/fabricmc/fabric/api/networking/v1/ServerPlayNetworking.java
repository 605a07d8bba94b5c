// Stand-in for Fabric API's ServerPlayNetworking: a packet to the local player reaches the client's receiver in-process.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public final class ServerPlayNetworking {
	public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
		byte[] bytes = ByteBufUtil.getBytes(buf.parent);
		System.out.println("packet " + channel + " to " + player.name + ": " + bytes.length + " bytes " + ByteBufUtil.hexDump(bytes));
		class_310 client = class_310.method_1551();
		ClientPlayNetworking.PlayChannelHandler receiver = ClientPlayNetworking.RECEIVERS.get(channel);
		// Unlike Fabric API, which sends over the connection to any player, this stub delivers
		// only to the client's own player, synchronously.
		if (player == client.field_1724 && receiver != null) {
			receiver.receive(client, null, new class_2540(Unpooled.wrappedBuffer(bytes)), null);
		}
	}
}
