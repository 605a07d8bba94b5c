/*
 * Stores per-world settings as pretty-printed Gson JSON in hydroacoustics/hydro_<worldName>.json
 * under the Fabric config directory. load reads that file when it parses, and otherwise writes the
 * defaults. The returned instance keeps the file in a transient field, so save and reset write
 * back to the same path. The public fields are what gets serialized.
 */
package com.dranevel.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class HydroConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Transient keeps the path out of the JSON, so Gson never sets it on load.
     */
    private transient File configFile;

    public float targetAlpha = 0.02f;
    public float targetGain = 3.0f;
    public float targetGargle = 0.5f;
    public float bubbleVolume = 0.08f;

    public float voiceDistance = 16.0f;

    public static HydroConfig load(String worldName) {
        File configDir = new File(FabricLoader.getInstance().getConfigDir().toFile(), "hydroacoustics");
        if (!configDir.exists()) {
            configDir.mkdirs();
        }

        // worldName goes into the file name unchanged.
        File file = new File(configDir, "hydro_" + worldName + ".json");
        HydroConfig config = new HydroConfig();
        config.configFile = file;

        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                // fromJson yields null for an empty file; that case falls through to the defaults.
                HydroConfig loaded = GSON.fromJson(reader, HydroConfig.class);
                if (loaded != null) {
                    // Needed because the Gson-built instance has no path, and without it later
                    // saves would silently do nothing.
                    loaded.configFile = file;
                    return loaded;
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }

        // Reached when the file is absent, empty or unreadable; the defaults are written
        // out, replacing any unreadable file.
        config.save();
        return config;
    }

    public void save() {
        // An instance made with new rather than load has no file, so saving it does nothing.
        if (this.configFile == null) {
            return;
        }

        try (FileWriter writer = new FileWriter(this.configFile)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // These values duplicate the field initializers, so a change to one set must be made in
        // the other.
        this.targetAlpha = 0.02f;
        this.targetGain = 3.0f;
        this.targetGargle = 0.5f;
        this.bubbleVolume = 0.08f;
        this.voiceDistance = 16f;

        this.save();
    }
}
