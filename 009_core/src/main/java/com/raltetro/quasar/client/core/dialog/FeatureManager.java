package com.raltetro.quasar.client.core.dialog;

/**
 * Installs, uninstalls and looks up {@link Feature Features}.
 */

public interface FeatureManager {
  
  /**
   * Installs a feature into this DialogControl.
   * The feature can then be retrieved using the class of the Feature.
   * The feature must not be already installed on this DialogControl or added to another DialogControl.
   * It can be installed afterwards again after beeing uninstalled.
   * @param feature the Feature to install
   * @return the installed Feature (same as param)
   */
  public Feature installFeature(Feature feature);
  
  /**
   * Takes the type to register under explicitly. The single-argument form documents retrieval by
   * the feature's class.
   */
  public Feature installFeature(Class featureType,Feature feature);
  
  /**
   * AbstractFeature.disposeFeature() calls this on itself after dispose() has run. If an
   * implementation disposes the feature from here, that nested call returns at once, because the
   * state is already DISPOSING.
   */
  public Feature uninstallFeature(Feature feature);
  
  /**
   * <b>EXPERIMENTAL:<b/><br/>
   * Creates and installs an instance of the given class for the given feature type.
   * @param featureType the Type of the feature which this logic provides
   * @param classname the classname to instantiate
   * @return the Feature installed
   */
  public Feature installFeature(Class featureType, Class classname);
  
  /**
   * <b>EXPERIMENTAL:<b/><br/>
   * 
   * Static installation of a feature for the given type.
   * @param featureType the Type of the feature to search for.
   * @return the Feature installed
   */
  public Feature installFeature(Class featureType);
  
  /**
   * Return true, if in the dialog a {@link Feature} implementation is found for the given type.
   * @param featureType the Type of the feature to search for.
   * @return true, if the {@link Feature} can be retrieved.
   * @see DialogControl#getFeature(Class)  
   */
  public boolean hasFeature(Class featureType);
  
  /**
   * Returns the Feature contained in this DialogControl for the given Type.
   * @param featureType the Type of the feature to retrieve
   * @return the Feature or null, if not found
   * @see DialogControl#requireFeature(Class)
   * @see DialogControl#hasFeature(Class)
   */
  public Feature getFeature(Class featureType);
  
  /**
   * Requires a Feature for the given Type as in {@link DialogControl#getFeature(Class)},
   * but throws an Exception if not present.
   * @param featureType the Type of the feature to retrieve
   * @return the Feature
   * @throws DialogException if no Feature can be returned due to not installed or other errors.
   * @see DialogControl#getFeature(Class)
   * @see DialogControl#hasFeature(Class)
   */
  public Feature requireFeature(Class featureType);


}
