/*
 * Client entry point: registers the bubble sound event, loads a per-world config on each join, and
 * overwrites that config with the five floats the server sends on the sync channel.
 * ClientAudioHandler and BubbleSoundInstance read this static config, which stays null until the
 * first join.
 */
package com.dranevel.client;

import com.dranevel.Hydroacoustics;
import com.dranevel.util.HydroConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public class HydroacousticsClient implements ClientModInitializer {

	public static final class_2960 BUBBLE_ID = new class_2960("hydroacoustics", "custom_bubbles");
	public static class_3414 CUSTOM_BUBBLES_EVENT = class_3414.method_47908(BUBBLE_ID);
	public static HydroConfig config;

	@Override
	public void onInitializeClient() {
		// Registers the event under BUBBLE_ID so BubbleSoundInstance can play it.
		class_2378.method_10230(class_7923.field_41172, BUBBLE_ID, CUSTOM_BUBBLES_EVENT);
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			String worldId = "unknown";
			if (client.method_1558() != null) {
				// Every non-alphanumeric character becomes an underscore, so "my server:1" gives
				// the config name "my_server_1".
				worldId = client.method_1558().field_3761.replaceAll("[^a-zA-Z0-9]", "_");
			} else if (client.method_1576() != null) {
				worldId = client.method_1576().method_27728().method_150().replaceAll("[^a-zA-Z0-9]", "_");
			}
			config = HydroConfig.load(worldId);
		});
		ClientPlayNetworking.registerGlobalReceiver(Hydroacoustics.SYNC_PACKET_ID, (client, handler, buf, responseSender) -> {
			// Read in the same order the server writes: alpha, gain, gargle, bubble volume,
			// distance.
			float serverAlpha = buf.readFloat();
			float serverGain = buf.readFloat();
			float serverGargle = buf.readFloat();
			float serverBubble = buf.readFloat();
			float serverDist = buf.readFloat();

			// Only the read floats are captured; the config is updated and saved on the client
			// thread under the current world's name, so the server's values persist for that
			// world.
			client.execute(() -> {
				config.targetAlpha = serverAlpha;
				config.targetGain = serverGain;
				config.targetGargle = serverGargle;
				config.bubbleVolume = serverBubble;
				config.voiceDistance = serverDist;
				config.save();
			});
		});
	}
}
