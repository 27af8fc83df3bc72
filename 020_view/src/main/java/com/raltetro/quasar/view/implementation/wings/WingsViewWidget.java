package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.view.View;

/**
 * This interface is implemented by Wings widgets
 * that are associated to a View component.
 *
 */
public interface WingsViewWidget {

    /**
     * @return The view that owns this widget.
     */
    public View getView();
    
    /**
     * Set the view, owner of this widget.
     * 
     * @param view The view to associate with this widget.
     */
    public void setView(View view);
    
}
