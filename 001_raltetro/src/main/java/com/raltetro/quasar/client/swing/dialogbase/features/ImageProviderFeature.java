/*
 * Serves images for a dialog by looking up a value by id through the ResourceAccessFeature and
 * turning it into an ImageIcon or Image. init registers the feature as the dialog's
 * ImageProviderService, and dispose unregisters the same instance. A value that is already an
 * ImageIcon or Image is returned as it is. A String is read as a classpath resource and a URL is
 * opened; for both, the global ImageCache is checked first. On a miss, a creator is registered
 * under that name and the cache is asked again. Streams are read through getResourceBytes, wrapped
 * by readAndClose so that they are closed afterwards.
 */
package com.raltetro.quasar.client.swing.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.ClassUtilities;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.features.ResourceAccessFeature;
import com.raltetro.quasar.client.swing.common.util.ImageCache;
import com.raltetro.quasar.client.swing.dialogbase.services.ImageProviderService;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * This feature provides the image provider service.
 * 
 */
public class ImageProviderFeature extends AbstractFeature implements ImageProviderService {

    /**
     * Creates a new image provider feature.
     */
    public ImageProviderFeature() {
        super();
    }

    protected void init() {
        getDialogControl().registerService(ImageProviderService.class, this);
    }

    protected void dispose() throws DisposeException {
        getDialogControl().unregisterService(ImageProviderService.class, this);
    }

    /**
     * @see com.raltetro.quasar.client.swing.dialogbase.services.ImageProviderService#getImageIcon(java.lang.String)
     */
    public ImageIcon getImageIcon(final String id) {
        Object imgRes = getResourceAccessFeature().getValue(id);
        // An id with no value gives null instead of an exception.
        if (imgRes == null) {
            return null;
        }
        if (imgRes instanceof ImageIcon) {
            return (ImageIcon) imgRes;
        }

        // Any other kind of value goes through createImageIcon, which throws
        // IllegalArgumentException unless the value is a String or a URL.
        return createImageIcon(id, imgRes);
    }

    /**
     * @see com.raltetro.quasar.client.swing.dialogbase.services.ImageProviderService#getImage(java.lang.String)
     */
    public Image getImage(final String id) {
        Object imgRes = getResourceAccessFeature().getValue(id);
        if (imgRes == null) {
            return null;
        }
        // An Image value, or the image of an ImageIcon value, is returned directly. Other values are
        // loaded as in getImageIcon.
        if (imgRes instanceof Image) {
            return (Image) imgRes;
        }
        if (imgRes instanceof ImageIcon) {
            return ((ImageIcon) imgRes).getImage();
        }

        return createImageIcon(id, imgRes).getImage();
    }

    private ImageIcon createImageIcon(final String id, Object imgRes) {
        if (imgRes instanceof String) {
            final String name = (String) imgRes;
            // The String serves both as the cache key and as the path passed to
            // ClassUtilities.getResourceAsStream.
            ImageIcon imageIcon = ImageCache.getGlobalImageCache().getImageIcon(name);
            if (imageIcon != null) {
                return imageIcon;
            }

            // The id is captured only for the error message; a resource that cannot be found
            // throws instead of producing a null icon.
            ImageCache.getGlobalImageCache().registerImageCreator(name, new ImageCache.ImageCreator() {
                public ImageIcon createImageIcon() {
                    InputStream imgInStream = ClassUtilities.getResourceAsStream(name);
                    if (imgInStream == null) {
                        throw new IllegalArgumentException("The image with the id \"" + id
                            + "\" could not be loaded; path is:" + name);
                    }
                    else {
                        return new ImageIcon(readAndClose(imgInStream));
                    }
                }
            });

            return ImageCache.getGlobalImageCache().getImageIcon(name);
        }
        else if (imgRes instanceof URL) {
            final URL imgURL = (URL) imgRes;
            // The URL's external form is the cache key, so two URL objects with the same text
            // share one cache entry.
            String name = imgURL.toExternalForm();

            ImageIcon imageIcon = ImageCache.getGlobalImageCache().getImageIcon(name);
            if (imageIcon != null) {
                return imageIcon;
            }

            ImageCache.getGlobalImageCache().registerImageCreator(name, new ImageCache.ImageCreator() {
                public ImageIcon createImageIcon() {
                    InputStream imgInStream;
                    try {
                        imgInStream = imgURL.openConnection().getInputStream();
                    }
                    catch (IOException e) {
                        // initCause attaches the IOException, because this constructor takes only
                        // a message.
                        IllegalArgumentException iae = new IllegalArgumentException("The image with the id \""
                            + id + "\" could not be loaded; path is:" + imgURL.toExternalForm());
                        iae.initCause(e);
                        throw iae;
                    }
                    if (imgInStream == null) {
                        throw new IllegalArgumentException("The image with the id \"" + id
                            + "\" could not be loaded; path is:" + imgURL.toExternalForm());
                    }
                    else {
                        return new ImageIcon(readAndClose(imgInStream));
                    }
                }
            });

            return ImageCache.getGlobalImageCache().getImageIcon(name);
        }
        else {
            // For example, an Integer value ends here, and the message shows the id and the
            // value's toString.
            throw new IllegalArgumentException("The image with the id \"" + id
                + "\" could not be loaded; path is:" + imgRes);
        }
    }

    /**
     * Reads the bytes in the specified input stream. If in is null, null is returned. If any error occures, null is
     * returned. This is not 100% clean (nicer would be an exception), but it is not worth the pain. If the stream is
     * too large, it can occure that an <code>OutOfMemoryError</code> is thrown.
     * 
     * @param in The input stream to be read.
     * @return The bytes or null, if any error occured.
     */
    public static byte[] getResourceBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The buffer is reused for every read of at most 60000 bytes; a 150000-byte stream can
        // arrive as 60000, 60000 and 30000, then -1 ends the loop.
        byte[] buf = new byte[60000];
        try {
            // len starts at 1 only so that the loop is entered; a read returning -1 or 0 stops it.
            int len = 1;
            while (len > 0) {
                len = in.read(buf, 0, buf.length);
                if (len > 0) {
                    bout.write(buf, 0, len);
                }
            }
            bout.flush();
            return bout.toByteArray();
        }
        catch (IOException e) {
            // Bytes read before the IOException are discarded.
            return null;
        }
    }

    /**
     * The finally block closes the stream even when reading throws, and an error on close is
     * swallowed so that the bytes already read are still returned.
     */
    private static byte[] readAndClose(InputStream in) {
        try {
            return getResourceBytes(in);
        }
        finally {
            try {
                in.close();
            }
            catch (IOException e) {
                // nothing more can be done
            }
        }
    }

    private ResourceAccessFeature getResourceAccessFeature() {
        // The feature is looked up on every call instead of being held in a field.
        return (ResourceAccessFeature) getDialogControl().requireFeature(ResourceAccessFeature.class);
    }
}
