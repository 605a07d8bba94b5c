/*
 * Registers a voice chat plugin with id "hydroacoustics" whose only work, on a client install, is
 * to hook ClientAudioHandler into received voice sound events; in any other environment it
 * registers no events.
 */
package com.dranevel;

import com.dranevel.client.ClientAudioHandler;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

public class VoiceChatHydroacoustics implements VoicechatPlugin {

	@Override
	public String getPluginId() { 
		return "hydroacoustics"; 
	}

	@Override
	public void initialize(VoicechatApi api) {
		System.out.println("Voice Chat Hydroacoustics Initialized!");
	}

	@Override
	public void registerEvents(EventRegistration registration) {
		if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
			ClientAudioHandler.register(registration);
		}
	}
}
