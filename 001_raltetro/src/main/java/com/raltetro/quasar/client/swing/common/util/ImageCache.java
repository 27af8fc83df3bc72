package com.raltetro.quasar.client.swing.common.util;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * A cache of icons by name. An icon is made on its first request by the
 * {@link ImageCreator} registered under its name.
 */
public class ImageCache {

    /**
     * Makes the icon of one name.
     */
    public interface ImageCreator {
        public ImageIcon createImageIcon();
    }

    private static final ImageCache globalImageCache = new ImageCache();

    private final Map icons = new HashMap();

    private final Map creators = new HashMap();

    /**
     * @return the cache shared by the whole application
     */
    public static ImageCache getGlobalImageCache() {
        return globalImageCache;
    }

    /**
     * @return the icon of the name, made by its creator on the first request;
     *         <code>null</code> if there is neither an icon nor a creator
     */
    public synchronized ImageIcon getImageIcon(String name) {
        ImageIcon icon = (ImageIcon) this.icons.get(name);
        if (icon == null) {
            ImageCreator creator = (ImageCreator) this.creators.get(name);
            if (creator != null) {
                icon = creator.createImageIcon();
                this.icons.put(name, icon);
                this.creators.remove(name);
            }
        }
        return icon;
    }

    public synchronized void registerImageCreator(String name, ImageCreator creator) {
        this.creators.put(name, creator);
    }
}
