package com.raltetro.quasar.visualtoolkit;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;

/**
 * Used by classes that care about the scaling 
 * of font objects and other metrics.
 */
public interface Transformable {
        
    /**
     * Update the metrics to reflect a new setting, in theory of
     * the affine transformation m.  Used for entire collections of
     * fonts, or other metrics on layers and in views.
     */
    void updateMetrics(AffineTransform m);
    
    /**
     * Force an update of this font based on changes to the affine
     * transformation m.
     */
    void updateDevice(Graphics g, AffineTransform m);
}
