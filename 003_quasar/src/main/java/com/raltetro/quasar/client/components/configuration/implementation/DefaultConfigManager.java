package com.raltetro.quasar.client.components.configuration.implementation;

import com.raltetro.quasar.client.architecture.application.InitialConfiguration;
import com.raltetro.quasar.client.components.configuration.ConfigManager;
import com.raltetro.quasar.client.components.configuration.ConfigReader;
import com.raltetro.quasar.util.Assertion;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * this class is a simple configuration storage that can be
 * initially provided by an InitialConfiguration instance
 */
public class DefaultConfigManager implements ConfigManager {

    /** meaning of this initial configuration parameter is explained at {@link #readRootConfig} */
    public static final String ROOT_CONFIG_FILENAME_PROPERTY = DefaultConfigManager.class.getName() + ".CONFIG";

    // map for configuration values
    private Map configMap = new HashMap();

    /**
     * The root configuration is read at construction. I/O and parse errors are rethrown unchecked,
     * so a manager never exists without its root configuration.
     */
    public DefaultConfigManager(InitialConfiguration initialConfiguration) {
        try {
            readRootConfig(initialConfiguration);
        } catch (IOException e) {
            /* A missing initial configuration is fatal: */
            throw new RuntimeException("Could not read initial configuration: " + e, e);
        } catch (SAXException e) {
            /* see above */
            throw new RuntimeException("Could not parse initial configuration: " + e, e);
        }
    }

    /**
     * @return the value for the given key
     */
    public Object getValue(String key) {
        return configMap.get(key);
    }

    /**
     * add key value entry to configuration map
     * @param key key of the configuration entry to add
     * @param value value of the configuration entry to add
     */
    public void addValue(String key, Object value) {
        // An existing key is overwritten, so the last value added for a key wins.
        configMap.put(key, value);
    }

    /**
     * add all string key value entries from a property file to configuration map
     * @param propertyFilename name of property file
     */
    public void addValuesFromPropertyFile(String propertyFilename) throws IOException {
        Properties properties = new Properties();

        // Resolved through the class loader, so the name is relative to the classpath root and
        // takes no leading slash.
        InputStream inStream = this.getClass().getClassLoader().getResourceAsStream(propertyFilename);
        Assertion.checkNotNull(inStream, "Property file "+ propertyFilename + " must exist");

        try {
            properties.load(inStream);
        } finally {
            inStream.close();
        }

        // Properties entries have String keys and values. Keys already present are replaced.
        configMap.putAll(properties);
    }

    /**
     * add key value entry from object file to configuration map
     * @param key map key of the configuration entry to add
     * @param filename name of object file, containing the object
     * @throws IOException
     */
    public void addObjectFromFile(String key, String filename, ConfigReader configReader)
            throws IOException {

        // read given file
        InputStream inStream = this.getClass().getClassLoader().getResourceAsStream(filename);
        Assertion.checkNotNull(inStream, "File "+ filename + " must exist");

        try {
            configReader.readConfigFile(inStream, key, this);
        }
        finally {
            // An error on close is ignored once the reader has finished.
            try {
                inStream.close();
            }
            catch (IOException e) {
            }
        }
    }

    /** Reads the root configuration (this is an XML document) by looking up the filename
     * from the {@link #ROOT_CONFIG_FILENAME_PROPERTY} property given in the initial
     * configuration.
     */
    protected void readRootConfig(InitialConfiguration initialConfiguration)
            throws IOException, SAXException {
        String configFilename = initialConfiguration.getParameter(ROOT_CONFIG_FILENAME_PROPERTY);
        Assertion.checkNotNull(configFilename, "Property " + ROOT_CONFIG_FILENAME_PROPERTY +
                " must be set to the root configuration file (containing <configRoot>)");

        Digester digester = new Digester();
        digester.setValidating(false);
        // ConfigRoot sits at the bottom of the Digester stack. Each addSetNext rule hands the
        // element object to one of its methods. Elements are applied in document order, so a later
        // entry overrides an earlier one with the same key.
        digester.push(new ConfigRoot());

        // Each property element becomes a ConfigProperty. Its attributes are copied to matching
        // setters, here key and value.
        digester.addObjectCreate("configRoot/property", ConfigProperty.class);
        digester.addSetProperties("configRoot/property");
        digester.addSetNext("configRoot/property", "addProperty");

        digester.addObjectCreate("configRoot/propertyFile", ConfigPropertyFile.class);
        digester.addSetProperties("configRoot/propertyFile");
        digester.addSetNext("configRoot/propertyFile", "addPropertyFile");

        // The attributes of a file element are key, filename and readerClassName.
        digester.addObjectCreate("configRoot/file", ConfigFile.class);
        digester.addSetProperties("configRoot/file");
        digester.addSetNext("configRoot/file", "addFile");


        // read given file
        InputStream inStream = this.getClass().getClassLoader().getResourceAsStream(configFilename);
        Assertion.checkNotNull(inStream, "Root configuration file " + configFilename + " (given by property " + ROOT_CONFIG_FILENAME_PROPERTY + ") must exist");

        try {
            digester.parse(inStream);
        } finally {
            inStream.close();
        }
    }

    /**
     * This is an inner class, not static, because its methods add values to the enclosing manager.
     */
    public class ConfigRoot {
        public void addProperty(ConfigProperty property) {
            addValue(property.getKey(), property.getValue());
        }

        public void addPropertyFile(ConfigPropertyFile propertyFile) throws IOException {
            addValuesFromPropertyFile(propertyFile.getFilename());
        }

        public void addFile(ConfigFile file) throws IOException {
            Assertion.checkNotNull(file.getReaderClassName(), "Attribute readerClassName must be set.");

            Class configReaderClass = null;
            try {
                // The name must be fully qualified and loadable from this class's class loader.
                configReaderClass = Class.forName(file.getReaderClassName());
            } catch (ClassNotFoundException e) {
                Assertion.fail("Attribute readerClassName has unknown class " + file.getReaderClassName());
            }
            Assertion.check(ConfigReader.class.isAssignableFrom(configReaderClass), "Class " + file.getReaderClassName() + " must implement " + ConfigReader.class.getName());

            ConfigReader configReader = null;
            try {
                // The reader class needs an accessible no-argument constructor.
                configReader = (ConfigReader) configReaderClass.newInstance();
            } catch (InstantiationException e) {
                Assertion.fail("Could not instantiate " + configReaderClass);
            } catch (IllegalAccessException e) {
                Assertion.fail("Could not instantiate " + configReaderClass);
            }

            addObjectFromFile(file.getKey(), file.getFilename(), configReader);
        }
    }

    /** Class representing the property elements in the configuration: key/value pairs. */
    public static class ConfigProperty {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /** Class representing the propertyFile elements in the configuration, containing a filename. */
    public static class ConfigPropertyFile {
        private String filename;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }


    /** Class representing the file elements in the configuration, containing key, filename, and configReader class name elements. */
    public static class ConfigFile {
        private String key;
        private String filename;
        private String readerClassName;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getReaderClassName() {
            return readerClassName;
        }

        public void setReaderClassName(String readerClassName) {
            this.readerClassName = readerClassName;
        }
    }
}
