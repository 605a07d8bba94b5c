/*
 * Unit tests for the config and the filter. One test checks per-world config files in a temporary
 * game directory: creation, saving, fallback to defaults on unreadable content, and that reset
 * writes no file of its own. The other checks that the audio filter clamps loud output and reports
 * whether it has settled.
 */
package com.dranevel.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {
	@Test
	void configLoadWritesDefaultsReadsExistingAndSavesOnlyItsOwn(@TempDir Path game) throws Exception {
		FabricLoader.getInstance().gameDir = game;
		HydroConfig created = HydroConfig.load("fresh");
		File file = game.resolve("config/hydroacoustics/hydro_fresh.json").toFile();
		assertTrue(file.exists());
		created.voiceDistance = 42f;
		created.save();
		assertEquals(42f, HydroConfig.load("fresh").voiceDistance);
		// Both malformed JSON and an empty file must give the default distance of 16. The second
		// load checks that the first fallback leaves nothing that changes a later load.
		for (String bad : new String[] {"{\"voiceDistance\": x", ""}) {
			Files.writeString(file.toPath(), bad);
			assertEquals(16f, HydroConfig.load("fresh").voiceDistance);
			assertEquals(16f, HydroConfig.load("fresh").voiceDistance);
		}
		new HydroConfig().reset();
		// A config that was never loaded, once reset, must not add a file next to
		// hydro_fresh.json.
		assertArrayEquals(new String[] {"hydro_fresh.json"}, file.getParentFile().list());
	}

	@Test
	void filterClampsInsteadOfWrappingAndSettlesOnlyAtNeutral() {
		AudioFilter filter = new AudioFilter();
		assertTrue(filter.applyLerpedFilter(new short[] {30000}, 1f, 1f, 0f));
		short[] loud = new short[48000];
		for (int i = 0; i < loud.length; i++) loud[i] = (short) (i % 2 == 0 ? 30000 : -30000);
		// Alternating ±30000 samples at gain 10 must clamp rather than wrap, and the call must
		// report false instead of settled.
		assertFalse(filter.applyLerpedFilter(loud, 1f, 10f, 0f));
		assertEquals(32767, loud[47998]);
		assertEquals(-32768, loud[47999]);
		// With alpha 1, gain 1 and gargle 0, the call reports true both for one sample and for
		// 200000 silent ones.
		assertTrue(filter.applyLerpedFilter(new short[200000], 1f, 1f, 0f));
	}
}
