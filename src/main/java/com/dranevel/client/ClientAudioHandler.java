/*
 * Filters every received voice packet per speaker, using underwater state and distance to choose
 * muffling, gain and gargle targets, and starts a BubbleSoundInstance for submerged speakers. The
 * speaker's last-spoke time, stored here, is what the bubble sound polls to decide when to fade.
 * Audio arrives through the voice chat callbacks, while sound creation is handed to the client
 * thread.
 */
package com.dranevel.client;

import com.dranevel.util.AudioFilter;

import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_310;

public class ClientAudioHandler {
	/**
	 * Per-speaker filter kept across packets so the lerp state carries over; concurrent maps
	 * because they are touched both by audio callbacks and by client-thread tasks.
	 */
	private static final ConcurrentHashMap<UUID, AudioFilter> playerFilters = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<UUID, Long> lastSpokeTime = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<UUID, BubbleSoundInstance> activeBubbleSounds = new ConcurrentHashMap<>();
	/**
	 * A gap in voice audio longer than this, in milliseconds, starts the bubble fade.
	 */
	public static final int BUBBLE_STOP_DELAY_MS = 100; 

	public static long getLastSpokeTime(UUID uuid) { 
		return lastSpokeTime.getOrDefault(uuid, 0L); 
	}

	public static void register(EventRegistration registration) {
			registration.registerEvent(ClientReceiveSoundEvent.EntitySound.class, event -> processAudio(event.getId(), event.getRawAudio()));
			registration.registerEvent(ClientReceiveSoundEvent.LocationalSound.class, event -> processAudio(event.getId(), event.getRawAudio()));
	}

	private static void processAudio(UUID speakerUuid, short[] rawAudio) {
		class_310 client = class_310.method_1551();
		// Without a local player or world the packet is left unfiltered.
		if (client.field_1724 == null || client.field_1687 == null) return;

		boolean listenerUnderwater = client.field_1724.method_5869();
		boolean speakerUnderwater = false;
		double distance = 0;
		
		class_1657 speaker = client.field_1687.method_18470(speakerUuid);
		// The local player's own audio may not be found through the world lookup, so it is matched
		// by UUID.
		if (speaker == null && speakerUuid.equals(client.field_1724.method_5667())) speaker = client.field_1724;

		if (speaker != null) {
			speakerUnderwater = speaker.method_5869();
			distance = client.field_1724.method_5739(speaker);
		}

		// Surface defaults: no muffling, full gain, no gargle.
		float targetAlpha = 1.0f, targetGain = 1.0f, targetGargle = 0.0f;
		boolean shouldPlayBubbles = false;

		if (listenerUnderwater || speakerUnderwater) {
			targetAlpha = HydroacousticsClient.config.targetAlpha;
			float baseGain = HydroacousticsClient.config.targetGain;
			float maxDist = HydroacousticsClient.config.voiceDistance;
			float distanceMultiplier = 1.0f;
			// quadratic falloff towards the configured voice distance
			if (distance > 0.1) {
				// Example: distance 5 with voiceDistance 10 gives 0.5, squared to 0.25; distance
				// 12 goes negative, clamps to 0 and mutes; under 0.1 the multiplier stays 1.
				distanceMultiplier = 1.0f - ((float)distance / maxDist);
				if (distanceMultiplier < 0) distanceMultiplier = 0;
				distanceMultiplier *= distanceMultiplier; 
			}

			targetGain = baseGain * distanceMultiplier;

			if (speakerUnderwater) {
				targetGargle = HydroacousticsClient.config.targetGargle;
				shouldPlayBubbles = true;
			} else {
				targetGargle = 0.0f;
				shouldPlayBubbles = false;
			}
		}

		if (shouldPlayBubbles) {
			// Timestamps are recorded only for submerged speakers, which is all the bubble fade
			// needs.
			lastSpokeTime.put(speakerUuid, System.currentTimeMillis());
			if (speaker != null) {
				BubbleSoundInstance currentSound = activeBubbleSounds.get(speakerUuid);
				
				// Cheap check on the audio thread avoids scheduling a task for every packet while
				// a sound is playing.
				if (currentSound == null || currentSound.method_4793()) {
					final class_1657 speakerEntity = speaker;

					client.execute(() -> {
						BubbleSoundInstance checkSound = activeBubbleSounds.get(speakerUuid);
						// Rechecked on the client thread because several packets can queue tasks
						// before the first one stores its sound.
						if (checkSound == null || checkSound.method_4793()) {
							BubbleSoundInstance newSound = new BubbleSoundInstance(speakerEntity, speakerUuid, BUBBLE_STOP_DELAY_MS);
							activeBubbleSounds.put(speakerUuid, newSound);
							client.method_1483().method_4873(newSound);
						}
					});
				}
			}
		}

		AudioFilter filter = playerFilters.computeIfAbsent(speakerUuid, k -> new AudioFilter());
		boolean isFullySurfaceLevel = filter.applyLerpedFilter(rawAudio, targetAlpha, targetGain, targetGargle);

		// The filter is reset only once both players are out of water and applyLerpedFilter
		// reports it has reached surface values, so the muffling fades out instead of cutting off.
		if (!listenerUnderwater && !speakerUnderwater && isFullySurfaceLevel) {
			filter.reset();
		}
	}
}
