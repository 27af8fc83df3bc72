/*
 * Shows an HTML document as the dialog's visual content, with the document given as a URL in the
 * dialog's creation context. init only validates that context. prepare reads it again, wraps the
 * rendered page in a padded panel and hands that panel to the visual representation feature. When
 * a title service exists up the hierarchy, prepare also titles the dialog after the document's
 * file name.
 */
package com.raltetro.quasar.client.showcase.swing.messagepane;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;
import com.raltetro.quasar.client.swing.embedding.services.TitleService;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Dialog-Feature für Client-Showcase: Darstellung von HTML-Seite.
 */
public class HtmlMessagePane extends AbstractFeature {

    private JPanel panel;

    protected void init() {
        // The null test must come first, because the next check's message calls getClass() on the
        // context and would throw NullPointerException on null.
        if (getDialogControl().getCreationContext() == null) {
            throw new IllegalArgumentException(
                    "HtmlMessagePane requires a context parameter of type URL, not null. If you're using getClass().getResource() this means that the String passed to getResource() does not point to an existing file.");
        }
        if (!(getDialogControl().getCreationContext() instanceof URL)) {
            throw new IllegalArgumentException("HtmlMessagePane requires a context parameter of type URL, not "
                    + getDialogControl().getCreationContext().getClass().getName());
        }
    }

    protected void dispose() throws DisposeException {
        // nothing to do
    }

    protected void prepare() {
        // The cast relies on init having rejected any context that is not a URL.
        URL url = (URL) getDialogControl().getCreationContext();
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(ShowcaseUtilities.createHtmlTextPane(url));
        getVisualRepresentationFeature().setVisualRepresentation(panel);

        if (getDialogControl().hasServiceInHierarchy(TitleService.class)) {
            TitleService titleService = (TitleService) getDialogControl().findServiceInHierarchy(TitleService.class);
            // Takes the text after the last slash of the URL's file part, e.g.
            // /docs/help/intro.html gives intro.html. With no slash, lastIndexOf is -1 and the
            // whole string is used; any query string stays attached.
            titleService.setTitle(url.getFile().substring(url.getFile().lastIndexOf('/') + 1));
        }
    }

    private VisualRepresentationFeature getVisualRepresentationFeature() {
        return (VisualRepresentationFeature) getDialogControl()
                .requireFeature(VisualRepresentationFeature.class);
    }

}
