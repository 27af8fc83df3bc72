/*
 * Shows a page loaded from a URL in a read-only editor pane and keeps back and forward stacks so
 * the user can revisit earlier pages. gotoUrl reads the whole resource into a Content record,
 * shows it, clears the forward stack and pushes the page onto history, whose top is the page on
 * screen. The back and forward buttons move Content records between the two stacks and redisplay
 * them without reloading. Clicked hyperlinks go through gotoUrl. The toolbar holding the buttons
 * stays hidden until navigation first enables one of them.
 */
package com.raltetro.quasar.client.showcase.swing.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

class MiniBrowser extends JPanel {

    private JPanel                 toolbar;

    /**
     * Visited pages, oldest at the bottom. The top entry is the one displayed, so going back needs
     * at least two entries.
     */
    private Stack                  history        = new Stack();

    /**
     * Pages left by going back, with the most recent on top. Every gotoUrl empties it.
     */
    private Stack                  forwardHistory = new Stack();

    private JEditorPane            editorPane     = new JEditorPane();

    private JButton                backButton;

    private JButton                forwardButton;

    private JScrollPane            scrollPane;

    public MiniBrowser() {
        super(new BorderLayout());
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks navigate; hover events (ENTERED, EXITED) are ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
                    gotoUrl(e.getURL());
                }
            }
        });
        scrollPane = new JScrollPane(editorPane);
        scrollPane.setPreferredSize(new Dimension(300, 200));
        add(scrollPane, BorderLayout.CENTER);
        toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        backButton = new JButton(new ImageIcon(getClass().getResource("leftarrow.gif")));
        backButton.setBorder(null);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                navigateBackward();
            }
        });
        toolbar.add(backButton);
        forwardButton = new JButton(new ImageIcon(getClass().getResource("rightarrow.gif")));
        forwardButton.setBorder(null);
        forwardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                navigateForward();
            }
        });
        toolbar.add(forwardButton);
        add(toolbar, BorderLayout.NORTH);
        // Hidden at first. updateToolbarState reveals it once a button becomes enabled, and
        // nothing hides it again.
        toolbar.setVisible(false);
        updateToolbarState();
    }

    private void updateToolbarState() {
        // Back needs an earlier page below the current one. For example, after two gotoUrl calls
        // the size is 2 and back is enabled.
        backButton.setEnabled(history.size() > 1);
        forwardButton.setEnabled(!forwardHistory.isEmpty());
        if (backButton.isEnabled() || forwardButton.isEnabled()) {
            toolbar.setVisible(true);
        }
    }

    private void navigateForward() {
        Content content = (Content) forwardHistory.pop();
        history.push(content);
        setContent(content);
        updateToolbarState();
    }

    private void navigateBackward() {
        // Moves the current page to the forward stack, then shows the new top without removing it,
        // since that entry is now the current page.
        Content content = (Content) history.pop();
        forwardHistory.push(content);
        content = (Content) history.peek();
        setContent(content);
        updateToolbarState();
    }

    private void setContent(Content content) {
        editorPane.setContentType(content.contentType);
        editorPane.setText(content.content);
        // Relative links and images in an HTML page resolve against the page's own URL. Plain-text
        // content, including error text with a null url, does not produce an HTMLDocument and
        // skips this.
        if (editorPane.getDocument() instanceof HTMLDocument) {
            ((HTMLDocument) editorPane.getDocument()).setBase(content.url);
        }
        // Scrolls back to the start of the new text.
        editorPane.setCaretPosition(0);
    }

    public void gotoUrl(URL url) {
        Content content = loadAndParsePage(url);
        setContent(content);
        // A fresh navigation starts a new branch, so pages reachable by forward are dropped.
        forwardHistory.clear();
        history.push(content);
        updateToolbarState();
    }

    private static Content createTextContent(String text) {
        Content content = new Content();
        content.url = null;
        content.contentType = "text/plain";
        content.content = text;
        return content;
    }

    private Content loadAndParsePage(URL url) {
        StringBuffer sb = new StringBuffer();
        Content content = new Content();
        // Failures become plain-text pages instead of exceptions, so a null or unreadable URL
        // still yields something for gotoUrl to display.
        if (url == null) {
            content = createTextContent("Error: url == null");
        } else {
            try {
                InputStream in = url.openStream();
                // Decodes with the platform default charset.
                Reader reader = new InputStreamReader(in);
                try {
                    char[] buf = new char[1024];
                    for (int read = reader.read(buf); read >= 0; read = reader.read(buf)) {
                        sb.append(buf, 0, read);
                    }
                } finally {
                    // Closing the reader also closes the underlying stream, even when a read
                    // fails.
                    reader.close();
                }
                content.url = url;
                // The type is chosen only from the ending of the URL's file part, not from
                // anything the server reports.
                content.contentType = getContentTypeFromFilename(url.getFile());
                postProcessContent(url.getFile(), sb);
                content.content = sb.toString();
            } catch (IOException e) {
                content = createTextContent("Error: " + e);
            }
        }
        return content;
    }

    private String getContentTypeFromFilename(String filename) {
        // Upper-casing makes the check case-insensitive: 'Info.Html' and 'INFO.HTM' both give
        // text/html, and anything else gives text/plain.
        filename = filename.toUpperCase();
        if (filename.endsWith(".HTM") || filename.endsWith(".HTML")) {
            return "text/html";
        } else {
            return "text/plain";
        }
    }

    private void postProcessContent(String filename, StringBuffer sb) {
        if (filename.toUpperCase().endsWith(".JAVA")) {
            // Walks backward so that widening a tab to two characters does not shift positions
            // still to be checked. For example, "a\tb" becomes "a  b".
            for (int i = sb.length() - 1; i >= 0; i--) {
                if (sb.charAt(i) == '\t') {
                    sb.replace(i, i + 1, "  ");
                }
            }
        }
    }

    /**
     * Everything needed to redisplay a page without reloading it: the source URL (null for error
     * text), the content type for the editor pane, and the text itself.
     */
    private static class Content {

        URL    url;

        String contentType;

        String content;

    }
}
