package com.raltetro.quasar.client.architecture.extfaces.el;

import com.raltetro.quasar.client.components.services.Service;

/**
 * This service allows to retrieve a data-instance from somewhere within the internal
 * dialog-hierarchy.
 */
public interface DialogDataService
   extends Service
{
   /**
    * @return the data-instance
    */
   public Object getDataObject();
}
