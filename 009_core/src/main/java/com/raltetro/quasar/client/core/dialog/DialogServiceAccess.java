/*
 * Declares how Service objects are found, registered and removed by service type: the Direct
 * methods address an ID together with a type, while the others look up by type alone in the
 * hierarchy or its parent hierarchy.
 */
package com.raltetro.quasar.client.core.dialog;

import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Interface implemented by different services to give access to registered {@link Service Services}.
 * 
 * 
 */

public interface DialogServiceAccess {
  
  public boolean hasServiceDirect(ID id,Class serviceType);
  public Service getServiceDirect(ID id,Class serviceType);

  public boolean hasServiceInHierarchy(Class serviceType);
  public boolean hasServiceInParentHierarchy(Class serviceType);
  public Service findServiceInHierarchy(Class serviceType);
  public Service findServiceInParentHierarchy(Class serviceType);
  
  public void registerService(Class serviceType, Service service);
  public void registerServiceForHierarchy(Class serviceType, Service service);

  public void unregisterService(Class serviceType, Service service);


}
