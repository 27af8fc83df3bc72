package com.raltetro.quasar.client.architecture.dialogmanager.springconfig;

import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfigurationProvider;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * specific implementation of the DialogConfigurationProvider interface:
 * configuration can be obtained from an XmlBeanFactory generated from
 * a spring XML configuration file
 *
 */
public class SpringDialogConfigurationProvider implements DialogConfigurationProvider {

    private BeanFactory beanFactory;

    /** public constructor
     * @param resourceName name of the spring XML resource file
     * to read configuration from */
    public SpringDialogConfigurationProvider(String resourceName) {
        // Bean definitions are read from a classpath resource, so the name is relative to the
        // classpath root and the file is read here, when the provider is built.
        this.beanFactory = new XmlBeanFactory(new ClassPathResource(resourceName));
    }

    /** public constructor
     * @param beanFactory spring bean factory to obtain configuration from */
    public SpringDialogConfigurationProvider(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    /* description see DialogConfigurationProvider.hasDialogConfiguration */
    public boolean hasDialogConfiguration(String dialogId) {
        // The dialog id is used directly as the bean name.
        return beanFactory.containsBean(dialogId);
    }

    /* description see DialogConfigurationProvider.getDialogConfiguration */
    public DialogConfiguration getDialogConfiguration(String dialogId) {
        // Checking first means an unknown id raises IllegalArgumentException naming the id,
        // instead of a Spring lookup exception.
        if (beanFactory.containsBean(dialogId)) {
            // The required type makes Spring reject a bean with this name that is not a
            // DialogConfiguration.
            return (DialogConfiguration) beanFactory.getBean(dialogId, DialogConfiguration.class);
        } else {
            throw new IllegalArgumentException("Dialog configuration for dialog id " + dialogId + " is not available");
        }
    }

}
