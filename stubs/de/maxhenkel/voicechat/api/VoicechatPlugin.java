// Stand-in for the voice chat mod's plugin type.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
	String getPluginId();

	void initialize(VoicechatApi api);

	void registerEvents(EventRegistration registration);
}
