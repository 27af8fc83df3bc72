package com.raltetro.quasar.client.architecture.extfaces.el;

import com.raltetro.quasar.client.components.services.Service;

/**
 * This service allows to retrieve an action-instance from somewhere within the internal
 * dialog-hierarchy.
 */
public interface DialogActionService
   extends Service
{
   /**
    * @return the action-instance
    */
   public Object getActionObject();
}
