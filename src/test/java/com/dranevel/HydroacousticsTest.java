/*
 * Tests the mod end to end through the console host. The host starts once, and a one-second test
 * voice is written to in.wav in a temporary game directory. Each test then feeds host lines and
 * checks the printed output, config files, static config fields or the filtered audio. Host state
 * lives in static fields and carries over from test to test, so each test that depends on settings
 * or players first runs its own join, /hydro defaultValues or player lines.
 */
package com.dranevel;

import static org.junit.jupiter.api.Assertions.*;

import com.dranevel.client.HydroacousticsClient;
import com.dranevel.util.AudioFilter;
import com.dranevel.util.HydroConfig;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HydroacousticsTest {
	@TempDir
	static Path game;
	/**
	 * 48000 samples is one second at 48 kHz, which the host delivers as exactly 50 packets of 960.
	 */
	static final short[] voice = new short[48000];

	@BeforeAll
	static void start() throws Exception {
		// This must be set before start, because the config files read below are looked up under
		// gameDir/config.
		FabricLoader.getInstance().gameDir = game;
		// This runs once for the whole class, so the mod's entrypoints, listeners and commands are
		// created a single time.
		Main.start();
		// The two amplitudes sum to at most 18000, below 32767, so the test voice never clips. A
		// step of 0.0576 rad per sample at 48000 samples per second is about 440 Hz, and 0.654 is
		// about 5 kHz.
		for (int i = 0; i < voice.length; i++) voice[i] = (short) (12000 * Math.sin(i * 0.0576) + 6000 * Math.sin(i * 0.654));
		// 96000 bytes holds the 48000 shorts at 2 bytes each.
		ByteBuffer bytes = ByteBuffer.allocate(96000).order(ByteOrder.LITTLE_ENDIAN);
		bytes.asShortBuffer().put(voice);
		// The format is signed 16-bit mono and little-endian, matching the buffer order and the
		// format the host reads in speak.
		AudioFormat format = new AudioFormat(48000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes.array()), format, 48000), AudioFileFormat.Type.WAVE, game.resolve("in.wav").toFile());
	}

	/**
	 * Main.run, unlike Main.main, does not catch exceptions, so a CommandSyntaxException reaches
	 * assertThrows. The finally block restores System.out first.
	 */
	static String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			for (String line : lines) Main.run(line);
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	static short[] speak(String name) throws Exception {
		run("speak " + name + " " + game.resolve("in.wav") + " " + game.resolve("out.wav"));
		// Only the sample data is read, without the WAV header. Since 48000 is a multiple of 960,
		// no padding is added and the array lengths match the input.
		byte[] bytes = AudioSystem.getAudioInputStream(game.resolve("out.wav").toFile()).readAllBytes();
		short[] samples = new short[bytes.length / 2];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		return samples;
	}

	static List<Float> values(HydroConfig config) {
		// The order pairs mufflingStrength with targetAlpha, voiceVolume with targetGain,
		// garglingEffect with targetGargle and bubblingSound with bubbleVolume in the expected
		// lists.
		return List.of(config.targetAlpha, config.targetGain, config.targetGargle, config.bubbleVolume, config.voiceDistance);
	}

	/**
	 * load reads hydro_<world>.json, writing defaults first if the file is missing.
	 */
	static List<Float> file(String world) {
		return values(HydroConfig.load(world));
	}

	@Test
	void eachSettingReachesServerFileAndJoinedClient() throws Exception {
		// The trailing tick runs any tasks the client queued before the client config is checked.
		String out = run("join", "/hydro mufflingStrength 0.3", "/hydro voiceVolume 4", "/hydro garglingEffect 0.6", "/hydro bubblingSound 1.2", "/hydro voiceDistance 30", "tick");
		// 20 bytes is five 4-byte floats, one per setting, sent to the local player.
		assertTrue(out.contains("Global Voice Volume set to: 4.0") && out.contains("to me: 20 bytes"), out);
		List<Float> set = List.of(0.3f, 4f, 0.6f, 1.2f, 30f);
		assertEquals(set, values(Hydroacoustics.serverConfig));
		assertEquals(set, file("server_master"));
		assertEquals(set, values(HydroacousticsClient.config));
		// The integrated world "New World" is expected to be stored under New_World.
		assertEquals(set, file("New_World"));
	}

	@Test
	void defaultValuesResetsServerAndClient() throws Exception {
		run("join", "/hydro voiceVolume 7", "/hydro bubblingSound 2", "/hydro defaultValues", "tick");
		List<Float> defaults = values(new HydroConfig());
		assertEquals(defaults, file("server_master"));
		assertEquals(defaults, values(HydroacousticsClient.config));
		assertEquals(defaults, file("New_World"));
	}

	@Test
	void joinNamesTheWorldFileAndTakesTheServerValues() throws Exception {
		// The server's value of 20 differs from the 99 in the client file, so the two reads below
		// tell which one the client holds.
		run("/hydro voiceDistance 20");
		Files.writeString(game.resolve("config/hydroacoustics/hydro_a_b_1.json"), "{\"voiceDistance\": 99}");
		// The address a.b:1 is expected to map to the file name a_b_1. The client must hold the
		// file's 99 right after join and hold the server's values once the tick has run.
		run("join a.b:1");
		assertEquals(99f, HydroacousticsClient.config.voiceDistance);
		run("tick");
		assertEquals(values(Hydroacoustics.serverConfig), file("a_b_1"));
	}

	@Test
	void underwaterVoiceIsMuffledGargledAndFadesWithDistance() throws Exception {
		// ann and bea both stand 5 blocks from me at (3,0,4), and only bea is underwater.
		run("join", "/hydro defaultValues", "tick", "player me 0 0 0", "player ann 3 0 4", "player bea 3 0 4 underwater");
		assertArrayEquals(voice, speak("ann"));
		short[] expected = voice.clone();
		// 5/16 is the 5-block distance over the default voice distance of 16, so the gain is 3 ×
		// (11/16)² ≈ 1.418. Because one call over the whole second must equal the host's 50
		// packets, the filter state has to carry over from packet to packet.
		new AudioFilter().applyLerpedFilter(expected, 0.02f, 3f * (1 - 5 / 16f) * (1 - 5 / 16f), 0.5f);
		assertArrayEquals(expected, speak("bea"));
		// cid stands 20 blocks away, beyond the default distance of 16.
		run("player me 0 0 0 underwater", "player cid 20 0 0");
		short[] far = speak("cid");
		// The last packet, samples 47040 to 47999, must be nearly silent.
		for (int i = 47040; i < 48000; i++) assertTrue(Math.abs(far[i]) < 100, "sample " + far[i]);
	}

	@Test
	void oneBubbleSoundPerUnderwaterSpeakerFadesThenEnds() throws Exception {
		// The sound is expected at 2.00 11.50 0.00, which is 1.5 above fay's position.
		run("join", "/hydro defaultValues", "tick", "player me 0 0 0", "player fay 2 10 0 underwater");
		speak("fay");
		// fay speaks twice, yet only one bubble line may be printed.
		speak("fay");
		assertEquals(1, run("tick").lines().filter(line -> line.contains("custom_bubbles at 2.00 11.50 0.00 volume")).count());
		String fade = run("tick 12");
		assertTrue(fade.contains("volume 0.0080") && fade.contains("stopped"), fade);
		speak("fay");
		// Once fay leaves the water, the next tick must stop the sound.
		run("tick", "player fay 2 10 0");
		assertTrue(run("tick").contains("custom_bubbles stopped"));
	}

	@Test
	void voiceChatPluginRegistersAudioHandlersOnlyOnTheClient() {
		assertEquals(Set.of(ClientReceiveSoundEvent.EntitySound.class, ClientReceiveSoundEvent.LocationalSound.class), Main.voiceEvents.keySet());
		// The environment is restored before the assertion, so a failure cannot leave SERVER set
		// for later tests.
		FabricLoader.getInstance().environmentType = EnvType.SERVER;
		new VoiceChatHydroacoustics().registerEvents(Main.voiceRegistration);
		FabricLoader.getInstance().environmentType = EnvType.CLIENT;
		// Two handlers in total means the registration under SERVER added none.
		assertEquals(2, Main.voiceEvents.values().stream().mapToInt(List::size).sum());
	}

	@Test
	void commandKeepsItsBoundsAndNeedsPermissionLevelTwo() throws Exception {
		// 0.001 is accepted and 0.0009 rejected.
		run("/hydro mufflingStrength 0.001");
		assertThrows(CommandSyntaxException.class, () -> run("/hydro mufflingStrength 0.0009"));
		for (String bound : List.of("mufflingStrength 1", "voiceVolume 10", "garglingEffect 1", "bubblingSound 2", "voiceDistance 100")) {
			run("/hydro " + bound);
			List<Float> before = file("server_master");
			// For example, "voiceDistance 100.01" must be rejected and leave the file unchanged.
			assertThrows(CommandSyntaxException.class, () -> run("/hydro " + bound + ".01"));
			assertEquals(before, file("server_master"));
		}
		run("op 1");
		// Below level 2 the command's node is skipped as if absent, so dispatch fails with a
		// syntax error.
		assertThrows(CommandSyntaxException.class, () -> run("/hydro defaultValues"));
		// Level 2 stays in effect for any later test.
		run("op 2", "/hydro defaultValues");
	}
}
