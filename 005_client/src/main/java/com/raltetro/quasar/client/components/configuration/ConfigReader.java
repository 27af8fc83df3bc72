package com.raltetro.quasar.client.components.configuration;

import java.io.IOException;
import java.io.InputStream;

/**
 * Configuration reader.
 * Implements a reader interface for config files for custom reading. This has a directly internal effect in that
 * objects for simple identifiers can be added to a provided config manager
 */
public interface ConfigReader {
    /**
     * reads a config resource.
     *
     * @param config     target manager where read values can be added
     * @param contentURL resource identifier from which resource the config file can be read. Some valid usages include
     *                   file names as identifiers
     * @param is         inputstream pointing to the actual content
     *                   <p/>
     *                   This does not present any further informations, since for example there is no need to include the category
     *                   or similar informations in the reading phase - any part of the resource can be assigned to default directly. The
     *                   ConfigManager however shows well which informations it needs to be able to place the data into itself
     */
    public void readConfigFile(InputStream is, String contentURL, ConfigManager config) throws IOException;
}
