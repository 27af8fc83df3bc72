package com.raltetro.quasar.client.core.dialog;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Interface implemented by different services to give access to registered {@link Service Services}.
 * 
 */

public interface SubDialogServiceAccess {

  /**
   * Looks up by type only. Groups play no part in lookup.
   */
  public Service getService(Class serviceType);
  public boolean hasService(Class serviceType);
  
  /**
   * Register a {@link Service} for the given type.
   * @param serviceType the type to register for
   * @param service the service for the type
   */
  public void registerService(Class serviceType, Service service);
  /**
   * Register a {@link Service} in the given group.
   * @param serviceType the type to register for
   * @param service the service for the type
   * @param group the group to register in
   */
  public void registerService(Class serviceType, Service service,String group);
  /**
   * Removes a single registration, whether or not it was made with a group.
   */
  public void unregisterService(Class serviceType, Service service);
  
  /**
   * Group names are those passed to the three-argument registerService. Registrations made without
   * a group are not addressed by a group name.
   */
  public void unregisterServices(String group);


}
