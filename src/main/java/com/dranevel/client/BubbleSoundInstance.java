/*
 * Plays a bubble sound that follows a speaking, submerged player and fades out a few ticks after
 * their voice packets stop arriving.
 */
package com.dranevel.client;

import java.util.UUID;

import net.minecraft.class_1101;
import net.minecraft.class_1657;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

public class BubbleSoundInstance extends class_1101 {
	private final class_1657 player;
	private final UUID playerUuid;
	private final int stopDelayMs;
	private boolean isFading = false;
	private int fadeTicks = 0;
	/**
	 * Fade length in ticks; volume drops by a tenth of bubbleVolume each tick, reaching 0 on the
	 * tenth.
	 */
	private final int MAX_FADE_TICKS = 10;

	public BubbleSoundInstance(class_1657 player, UUID playerUuid, int stopDelayMs) {
		super(HydroacousticsClient.CUSTOM_BUBBLES_EVENT, class_3419.field_15248, class_5819.method_43047());
		this.player = player; 
		this.playerUuid = playerUuid; 
		this.stopDelayMs = stopDelayMs;
		this.field_5446 = true; 
		this.field_5451 = 0; 
		this.field_5442 = HydroacousticsClient.config.bubbleVolume;
		// Random factor between 0.8 and 1.2 per instance when the random float lies in [0,1), so
		// overlapping bubbles don't sound identical.
		this.field_5441 = 0.8f + field_38800.method_43057() * 0.4f;
		this.field_5439 = player.method_23317(); 
		this.field_5450 = player.method_23318() + 1.5; 
		this.field_5449 = player.method_23321();
	}

	@Override
	public void method_16896() {
		// The sound stops itself when the player is null, removed or no longer under water,
		// so it cannot outlive the speaker.
		if (player == null || player.method_31481() || !player.method_5869()) {
			this.method_24876();
			return;
		}

		// Position is re-read each tick, so the sound follows the player, 1.5 above their y.
		this.field_5439 = player.method_23317(); this.field_5450 = player.method_23318() + 1.5; this.field_5449 = player.method_23321();
		long lastPacketTime = ClientAudioHandler.getLastSpokeTime(playerUuid);
		// A speaker who has never been recorded gets 0 from getLastSpokeTime, so the sound starts
		// fading on its first tick.
		boolean isTalking = (System.currentTimeMillis() - lastPacketTime) <= stopDelayMs;

		if (isTalking) {
			this.isFading = false;
			this.fadeTicks = 0;
			this.field_5442 = HydroacousticsClient.config.bubbleVolume;
		} else {
			this.isFading = true;
		}

		// Example: with no new audio, ticks 1 to 9 give ratios 0.9 down to 0.1, tick 10 gives 0
		// and stops the sound; talking again at any point resets fadeTicks and restores full
		// volume.
		if (this.isFading) {
			this.fadeTicks++;
			float fadeRatio = 1.0f - ((float) this.fadeTicks / MAX_FADE_TICKS);
			
			if (fadeRatio <= 0) {
				this.field_5442 = 0;
				this.method_24876();
			} else {
				this.field_5442 = HydroacousticsClient.config.bubbleVolume * fadeRatio;
			}
		}
	}
}
