package com.raltetro.quasar.client.core.common.config;

import java.io.IOException;

/**
 * Reads configuration values from a source (e.g. a file) into a {@link ConfigManager}.
 */
public interface ConfigReader {

    /**
     * Reads the configuration source and adds the values read to the given manager.
     * 
     * @throws IOException if the source cannot be found or read
     */
    void readConfigFile(ConfigManager configManager) throws IOException;
}
