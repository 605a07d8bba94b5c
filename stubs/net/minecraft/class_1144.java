// Stand-in for Minecraft 1.20.1's SoundManager: it prints what it plays instead of playing it.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class class_1144 {
	private final List<class_1101> playing = new ArrayList<>();

	// As in the game, only a sound listed in its namespace's sounds.json plays.
	public void method_4873(class_1101 sound) {
		class_2960 id = sound.sound.id();
		try (InputStream in = class_1144.class.getResourceAsStream("/assets/" + id.namespace() + "/sounds.json")) {
			if (in != null && JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject().has(id.path())) {
				playing.add(sound);
				return;
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		System.out.println("WARN: Unable to play unknown soundEvent: " + id);
	}

	public void tick() {
		playing.removeIf(sound -> {
			sound.method_16896();
			System.out.println(sound.method_4793() ? "sound " + sound.sound.id() + " stopped"
					: String.format("sound %s at %.2f %.2f %.2f volume %.4f", sound.sound.id(), sound.field_5439, sound.field_5450, sound.field_5449, sound.field_5442));
			return sound.method_4793();
		});
	}
}
