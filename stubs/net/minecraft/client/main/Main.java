// Stand-in host: a game client with its integrated server in one process, loading the mod as Fabric Loader and the voice chat mod do, driven from a console.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1132;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_638;
import net.minecraft.class_642;

public class Main {
	public static final Map<Class<?>, List<Consumer<Object>>> voiceEvents = new HashMap<>();
	public static final EventRegistration voiceRegistration = new EventRegistration() {
		@Override
		@SuppressWarnings("unchecked")
		public <T> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
			voiceEvents.computeIfAbsent(eventClass, k -> new ArrayList<>()).add((Consumer<Object>) onEvent);
		}
	};
	public static final class_1132 server = new class_1132("New World");
	public static final class_310 client = class_310.method_1551();
	public static final class_3222 me = new class_3222("me");
	public static final Map<String, class_3222> players = new HashMap<>(Map.of("me", me));
	private static final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private static int permissionLevel = 4;

	/**
	 * Unlike the game's Main, which parses launch arguments and opens the client, this main starts
	 * the mod and runs each line of standard input. When a line fails, it prints the message and
	 * goes on.
	 */
	public static void main(String[] args) throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			try {
				run(line);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

	// Creates the entrypoints that fabric.mod.json names and starts each, then fills the command tree.
	public static void start() throws Exception {
		JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json")))
				.getAsJsonObject().getAsJsonObject("entrypoints");
		for (Object entrypoint : create(entrypoints, "main")) ((ModInitializer) entrypoint).onInitialize();
		for (Object entrypoint : create(entrypoints, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();
		for (Object entrypoint : create(entrypoints, "voicechat")) {
			VoicechatPlugin plugin = (VoicechatPlugin) entrypoint;
			plugin.initialize(new VoicechatApi() {});
			plugin.registerEvents(voiceRegistration);
			System.out.println("Voice chat plugin loaded: " + plugin.getPluginId());
		}
		// Fabric API passes a registry access and a registration environment here, while this host
		// passes null for both.
		for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners) callback.register(dispatcher, null, null);
		client.field_1687 = new class_638();
	}

	private static List<Object> create(JsonObject entrypoints, String key) throws Exception {
		List<Object> created = new ArrayList<>();
		for (JsonElement name : entrypoints.getAsJsonArray(key)) {
			created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
		}
		return created;
	}

	public static void run(String line) throws Exception {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
			case "op" -> permissionLevel = Integer.parseInt(words[1]);
			case "join" -> join(words.length > 1 ? words[1] : null);
			case "player" -> {
				class_3222 player = players.computeIfAbsent(words[1], class_3222::new);
				player.x = Double.parseDouble(words[2]);
				player.y = Double.parseDouble(words[3]);
				player.z = Double.parseDouble(words[4]);
				player.submergedInWater = words.length > 5 && words[5].equals("underwater");
				if (player != me || client.field_1724 != null) add(player);
			}
			case "speak" -> speak(Objects.requireNonNull(players.get(words[1]), "Unknown player " + words[1]).method_5667(), new File(words[2]), new File(words[3]));
			case "tick" -> {
				for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
					// The game ticks on its own 20 times a second, while here a tick happens only
					// when requested, after sleeping 50 ms.
					Thread.sleep(50);
					client.tick();
				}
			}
			default -> {
				if (line.startsWith("/")) dispatcher.execute(line.substring(1), new class_2168(server, permissionLevel));
				else if (!line.isBlank()) System.out.println("Unknown line (see README): " + line);
			}
		}
	}

	private static void add(class_3222 player) {
		if (!server.method_3760().method_14571().contains(player)) server.method_3760().method_14571().add(player);
		client.field_1687.players.put(player.method_5667(), player);
	}

	// Without an address the local player joins the integrated world, with one a server at that address.
	private static void join(String address) {
		client.currentServerEntry = address == null ? null : new class_642(address);
		client.server = address == null ? server : null;
		client.field_1724 = me;
		add(me);
		// Fabric API gives join listeners a network handler and packet sender. Here the client
		// listeners get null for both and the server listeners null for the sender, and the server
		// side runs right after the client side.
		for (ClientPlayConnectionEvents.Join listener : ClientPlayConnectionEvents.JOIN.listeners) listener.onPlayReady(null, null, client);
		for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners) listener.onPlayReady(new class_3244(me), null, server);
	}

	// Delivers IN's 16-bit mono 48 kHz samples as the voice chat does, 960 a packet, and writes what the handlers leave to OUT.
	private static void speak(UUID speaker, File in, File out) throws Exception {
		AudioFormat format = new AudioFormat(48000, 16, 1, true, false);
		byte[] bytes = AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(in)).readAllBytes();
		bytes = Arrays.copyOf(bytes, (bytes.length + 1919) / 1920 * 1920);
		ShortBuffer pcm = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		int peakIn = 0, peakOut = 0;
		for (int at = 0; at < pcm.limit(); at += 960) {
			short[] audio = new short[960];
			pcm.get(at, audio);
			peakIn = peak(peakIn, audio);
			ClientReceiveSoundEvent.EntitySound event = new ClientReceiveSoundEvent.EntitySound() {
				public UUID getId() {
					return speaker;
				}

				public short[] getRawAudio() {
					return audio;
				}
			};
			for (Consumer<Object> handler : voiceEvents.getOrDefault(ClientReceiveSoundEvent.EntitySound.class, List.of())) handler.accept(event);
			peakOut = peak(peakOut, audio);
			pcm.put(at, audio);
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, pcm.limit()), AudioFileFormat.Type.WAVE, out);
		System.out.println(pcm.limit() / 960 + " packets, peak in " + peakIn + ", peak out " + peakOut);
	}

	private static int peak(int peak, short[] samples) {
		for (short sample : samples) peak = Math.max(peak, Math.abs(sample));
		return peak;
	}
}
