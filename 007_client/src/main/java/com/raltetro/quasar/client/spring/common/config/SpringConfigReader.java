package com.raltetro.quasar.client.spring.common.config;

import com.raltetro.quasar.client.core.common.config.ConfigManager;
import com.raltetro.quasar.client.core.common.config.ConfigReader;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * Implementation of {@link ConfigReader}, which parses a XML file for properties and
 * saves them in a given ConfigManager. The spring beans framework for the xml syntax
 * is used.
 * <p>
 * The file must define a map bean named "configMap". Each entry of this map is
 * added to the ConfigManager; the keys must be Strings, the values are stored
 * as they are defined in the file.
 * </p><p>
 * A XML file looks like the following:
 * <code><pre>
 * &lt;?xml version="1.0" encoding="UTF-8" ?>
 *
 * &lt;beans>
 * &lt;bean id="configMap" class="java.util.HashMap">
 *   &lt;constructor-arg>
 *     &lt;map>
 *       &lt;entry>
 *         &lt;key>&lt;value>ServerConnection/compression&lt;/value>&lt;/key>
 *         &lt;value>false&lt;/value>
 *       &lt;/entry>
 *     &lt;/map>
 *   &lt;/constructor-arg>
 * &lt;/bean>
 * &lt;/beans>
 * </pre></code>
 * </p>
 */
public class SpringConfigReader implements ConfigReader {

    /** The resource name of the file, which should be read. */
    private final String resourceFilename;

    /** The bean id of the configuration map. */
    public static final String CONFIG_MAP_BEAN_NAME = "configMap";

    /**
     * Creates an instance which will read from the given file contained in the classpath.
     * The given resource filename must exist in the classpath.
     * @param resourceName the resource name of the file to read which
     *    must exist in the classpath.
     */
    public SpringConfigReader(String resourceName) {
        if (resourceName == null) {
            // Only null is rejected here. Whether the resource exists is found out in
            // readConfigFile.
            throw new IllegalArgumentException("The resource name given must not be null.");
        }
        resourceFilename = resourceName;
    }

    /**
     * Reads the config file resourceFilename and stores the entries in configManager.
     * See the class description for further information.
     * @param configManager The manager where the read entries should be stored.
     * @throws IOException The file could not
     *          be found as a resource, or could not be read.
     */
    public void readConfigFile(ConfigManager configManager) throws IOException {

        //read file
        XmlBeanFactory beanFactory;
        try {
            // Spring's unchecked BeansException is turned into the declared IOException. The
            // message keeps the file name and the text of the cause.
            beanFactory = new XmlBeanFactory(
                    new ClassPathResource(
                            resourceFilename));
        } catch (BeansException e) {
            throw new IOException(new StringBuffer("Could not read config file \"")
                    .append(resourceFilename).append("\" (").append(e).append(").")
                    .toString());
        }

        // A missing configMap bean, or one that is not a Map, fails in getBean with a Spring
        // exception, not with an IOException.
        //get config map bean, containing all values
        Map configMap = (Map) beanFactory.getBean(CONFIG_MAP_BEAN_NAME, Map.class);

        //copy values into configmanager
        for (Iterator i = configMap.entrySet().iterator(); i.hasNext();) {
            // A key that is not a String fails with a ClassCastException. Entries added before it
            // stay in the ConfigManager.
            Map.Entry entry = (Map.Entry) i.next();
            // Values are handed over without conversion, e.g. false in the file arrives as it was
            // defined there. Order follows the map's iteration order.
            configManager.addValue((String) entry.getKey(), entry.getValue());
        }
    }
}
