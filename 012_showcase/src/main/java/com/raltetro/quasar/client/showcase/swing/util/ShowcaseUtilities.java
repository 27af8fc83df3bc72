/*
 * Builds the standard showcase layout: an HTML info page in a MiniBrowser above the demo
 * component, with the two split vertically.
 */
package com.raltetro.quasar.client.showcase.swing.util;

import com.raltetro.quasar.client.core.common.util.Assertion;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ShowcaseUtilities {

    /**
     * Each half gets a 5-pixel empty border. deviderLocation is the divider's pixel offset from
     * the top, so it sets the height of the info pane.
     */
    public static JComponent createInfoContentSplit(final URL infoUrl, final JComponent content, final int deviderLocation) {
        final JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(createHtmlTextPane(infoUrl));
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        final JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(content);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
        splitPane.setDividerLocation(deviderLocation);
        return splitPane;
    }

    public static JComponent createInfoContentSplit(final URL infoUrl, final JComponent content) {
        // The default gives the info page 400 pixels.
        return createInfoContentSplit(infoUrl, content, 400);
    }

    public static JComponent createHtmlTextPane(final URL url) {
        Assertion.checkNotNull(url, "url must not be null");
        System.out.println("URL: " + url);

        // MiniBrowser is package-private, so this method is how other packages obtain one, typed
        // only as a JComponent. The start page is read on the calling thread before the component
        // is returned.
        final MiniBrowser miniBrowser = new MiniBrowser();

        // goto start page
        miniBrowser.gotoUrl(url);

        return miniBrowser;
    }
}
