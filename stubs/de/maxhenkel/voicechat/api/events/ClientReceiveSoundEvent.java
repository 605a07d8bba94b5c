// Stand-in for the voice chat mod's received-audio events: the speaker and 960 samples of 16-bit PCM at 48 kHz.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

public interface ClientReceiveSoundEvent {
	UUID getId();

	short[] getRawAudio();

	interface EntitySound extends ClientReceiveSoundEvent {
	}

	interface LocationalSound extends ClientReceiveSoundEvent {
	}
}
