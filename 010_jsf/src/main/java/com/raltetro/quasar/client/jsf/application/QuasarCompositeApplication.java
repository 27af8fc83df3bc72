/*
 * Presents one object that is both a JSF Application and a Quasar Application. Each JSF method is
 * forwarded unchanged to a wrapped JSF application, and each Quasar method to a wrapped Quasar
 * application, so the class keeps no state of its own beyond the two references.
 * JSFApplicationFactory builds it once, after starting the Quasar application, and returns it to
 * JSF. ApplicationServletFilter then casts the JSF application back to the Quasar interface to
 * reach the session manager. It relies on this dual role.
 */
package com.raltetro.quasar.client.jsf.application;

import com.raltetro.quasar.client.core.application.SessionManager;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.config.ConfigManager;
import com.raltetro.quasar.client.core.common.services.ServiceManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.FacesException;
import javax.faces.application.Application;
import javax.faces.application.NavigationHandler;
import javax.faces.application.StateManager;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.el.MethodBinding;
import javax.faces.el.PropertyResolver;
import javax.faces.el.ReferenceSyntaxException;
import javax.faces.el.ValueBinding;
import javax.faces.el.VariableResolver;
import javax.faces.event.ActionListener;
import javax.faces.validator.Validator;

/**
 * The QuasarCompositeApplication merges the Quasar-Application functionality
 * into the JSF-Application context. Thus, these applications share a common
 * context. In particular, these applications depend on each other upon startup
 * and tear down activities.
 * 
 */
public class QuasarCompositeApplication extends Application implements
	com.raltetro.quasar.client.core.application.Application {

    /**
     * Target of every JSF method here; settings changed through this object are stored on this
     * application.
     */
    private Application jsfApplication;

    /**
     * Target of the identity, configuration, service, session and lifecycle calls.
     */
    private com.raltetro.quasar.client.core.application.Application quasarApplication;

    /**
     * Neither argument is checked, so a null one only shows up as a NullPointerException on the
     * first call forwarded to it.
     */
    public QuasarCompositeApplication(
	    Application jsfApplication,
	    com.raltetro.quasar.client.core.application.Application quasarApplication) {
	super();
	this.jsfApplication = jsfApplication;
	this.quasarApplication = quasarApplication;
    }

    public void addComponent(String componentType, String componentClass) {
	jsfApplication.addComponent(componentType, componentClass);
    }

    public void addConverter(String converterId, String converterClass) {
	jsfApplication.addConverter(converterId, converterClass);
    }

    /**
     * This overload registers a converter by target type rather than by id; both go straight to
     * the wrapped application.
     */
    public void addConverter(Class targetClass, String converterClass) {
	jsfApplication.addConverter(targetClass, converterClass);
    }

    public void addValidator(String validatorId, String validatorClass) {
	jsfApplication.addValidator(validatorId, validatorClass);
    }

    public UIComponent createComponent(String componentType)
	    throws FacesException {
	return jsfApplication.createComponent(componentType);
    }

    /**
     * The value binding, context and type are passed on together, so component creation follows
     * the wrapped application's rules.
     */
    public UIComponent createComponent(ValueBinding componentBinding,
	    FacesContext context, String componentType) throws FacesException {
	return jsfApplication.createComponent(componentBinding, context,
		componentType);
    }

    public Converter createConverter(String converterId) {
	return jsfApplication.createConverter(converterId);
    }

    public Converter createConverter(Class targetClass) {
	return jsfApplication.createConverter(targetClass);
    }

    public MethodBinding createMethodBinding(String ref, Class[] params)
	    throws ReferenceSyntaxException {
	return jsfApplication.createMethodBinding(ref, params);
    }

    public Validator createValidator(String validatorId) throws FacesException {
	return jsfApplication.createValidator(validatorId);
    }

    public ValueBinding createValueBinding(String ref)
	    throws ReferenceSyntaxException {
	return jsfApplication.createValueBinding(ref);
    }

    public ActionListener getActionListener() {
	return jsfApplication.getActionListener();
    }

    public Iterator getComponentTypes() {
	return jsfApplication.getComponentTypes();
    }

    public Iterator getConverterIds() {
	return jsfApplication.getConverterIds();
    }

    public Iterator getConverterTypes() {
	return jsfApplication.getConverterTypes();
    }

    public Locale getDefaultLocale() {
	return jsfApplication.getDefaultLocale();
    }

    public String getDefaultRenderKitId() {
	return jsfApplication.getDefaultRenderKitId();
    }

    public String getMessageBundle() {
	return jsfApplication.getMessageBundle();
    }

    public NavigationHandler getNavigationHandler() {
	return jsfApplication.getNavigationHandler();
    }

    public PropertyResolver getPropertyResolver() {
	return jsfApplication.getPropertyResolver();
    }

    public StateManager getStateManager() {
	return jsfApplication.getStateManager();
    }

    public Iterator getSupportedLocales() {
	return jsfApplication.getSupportedLocales();
    }

    public Iterator getValidatorIds() {
	return jsfApplication.getValidatorIds();
    }

    public VariableResolver getVariableResolver() {
	return jsfApplication.getVariableResolver();
    }

    public ViewHandler getViewHandler() {
	return jsfApplication.getViewHandler();
    }

    /**
     * Like every setter here, this changes the wrapped application, so later getters on either
     * object return the same value.
     */
    public void setActionListener(ActionListener listener) {
	jsfApplication.setActionListener(listener);
    }

    public void setDefaultLocale(Locale locale) {
	jsfApplication.setDefaultLocale(locale);
    }

    public void setDefaultRenderKitId(String renderKitId) {
	jsfApplication.setDefaultRenderKitId(renderKitId);
    }

    public void setMessageBundle(String bundle) {
	jsfApplication.setMessageBundle(bundle);
    }

    public void setNavigationHandler(NavigationHandler handler) {
	jsfApplication.setNavigationHandler(handler);
    }

    public void setPropertyResolver(PropertyResolver resolver) {
	jsfApplication.setPropertyResolver(resolver);
    }

    public void setStateManager(StateManager manager) {
	jsfApplication.setStateManager(manager);
    }

    public void setSupportedLocales(Collection locales) {
	jsfApplication.setSupportedLocales(locales);
    }

    public void setVariableResolver(VariableResolver resolver) {
	jsfApplication.setVariableResolver(resolver);
    }

    public void setViewHandler(ViewHandler handler) {
	jsfApplication.setViewHandler(handler);
    }

    /**
     * The application id comes from the Quasar side, not from JSF.
     */
    public ID getApplicationID() {
	return quasarApplication.getApplicationID();
    }

    public ConfigManager getConfigManager() {
	return quasarApplication.getConfigManager();
    }

    public ServiceManager getServiceManager() {
	return quasarApplication.getServiceManager();
    }

    /**
     * ApplicationServletFilter calls this on every request to reach the manager that creates the
     * Quasar session.
     */
    public SessionManager getSessionManager() {
	return quasarApplication.getSessionManager();
    }

    /**
     * JSFApplicationFactory has already started the Quasar application before wrapping it, so this
     * forwards a further start to that same instance; its effect depends on that implementation.
     */
    public void start() {
	quasarApplication.start();
    }

    /**
     * Any DisposeException from the Quasar application reaches the caller unchanged.
     */
    public void stop() throws DisposeException {
	quasarApplication.stop();
    }
}
