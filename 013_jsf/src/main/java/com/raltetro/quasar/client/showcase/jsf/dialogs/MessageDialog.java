package com.raltetro.quasar.client.showcase.jsf.dialogs;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

/**
 * An AbstractFeature implementation that is used to display the Message Dialog
 * Handles translation of keywords "DATA" and "ACTION"
 * 
 */
public class MessageDialog extends AbstractFeature {

    /**
     * Null until init() copies them from the creation context.
     */
    private String messageBoxHeading;
    private String messageBoxContent;
    private String linkURL;
    private String linkText;

    // defines the creation-context object, used to store the data for the
    // Message Dialog
    public static class MessageDialogContext {

        /*
         * the header text, which is rendered in the dialog
         */
        String msgBoxHeader;

        /*
         * the content text, which is rendered in the dialog
         */
        String msgBoxContent;

        /*
         * this link url is rendered in the dialog
         */
        String linkURL;

        /*
         * the text for the link is rendered in the dialog
         */
        String linkText;

        /**
         * Link text comes before the link URL here, though the fields are declared in the opposite
         * order.
         */
        public MessageDialogContext(String msgBoxHeader, String msgBoxContent,
                String linkText, String linkURL) {
            super();
            this.msgBoxHeader = msgBoxHeader;
            this.msgBoxContent = msgBoxContent;
            this.linkText = linkText;
            this.linkURL = linkURL;
        }

        public String getLinkText() {
            return linkText;
        }

        public String getLinkURL() {
            return linkURL;
        }

        public String getMsgBoxContent() {
            return msgBoxContent;
        }

        public String getMsgBoxHeader() {
            return msgBoxHeader;
        }

    }

    /**
     * @return the link text
     */
    public String getLinkText() {
        return linkText;
    }

    /**
     * @return the message box content
     */
    public String getMessageBoxContent() {
        return messageBoxContent;
    }

    /**
     * @return the message box header
     */
    public String getMessageBoxHeading() {
        return messageBoxHeading;
    }

    /**
     * @return true if both link text and link url are set
     */
    public boolean isLinkRendered() {
        // The link shows only when both values are non-null. Empty strings still count as set.
        return linkText != null && linkURL != null;
    }

    /**
     * @return the link url
     */
    public String getLinkURL() {
        return linkURL;
    }

    /**
     * initializes the MessageDialog and hooks an KeywordResolverFeature
     * 
     */
    protected void init() {
        // get the creation context, which should hold the informations for the
        // message dialog
        Object creationContext = getDialogControl().getCreationContext();
        // A null creation context also fails this check, so a dialog opened without a context
        // throws here.
        if (!(creationContext instanceof MessageDialogContext)) {
            // the handed over context-data object is wrong
            // throw an Exception to notify the application about the
            // implictation
            throw new IllegalArgumentException(
                    "MessageDialog expects a context-object of type "
                            + MessageDialogContext.class.getName());
        } else {
            // set the local attributes according to the supported
            // creation-context type
            this.messageBoxHeading = ((MessageDialogContext) creationContext)
                    .getMsgBoxHeader();
            // The cast cannot fail because the instanceof check above has already passed.
            this.messageBoxContent = ((MessageDialogContext) creationContext)
                    .getMsgBoxContent();
            this.linkText = ((MessageDialogContext) creationContext)
                    .getLinkText();
            this.linkURL = ((MessageDialogContext) creationContext)
                    .getLinkURL();
        }
        // Both keywords resolve against this same instance, so the getters above serve page
        // bindings under either keyword.
        KeywordResolverFeature resoFeature = (KeywordResolverFeature) getDialogControl()
                .requireFeature(KeywordResolverFeature.class);
        resoFeature.registerKeywordResolver("DATA",
                new BeanResolver("DATA", this));
        resoFeature.registerKeywordResolver("ACTION", new BeanResolver(
                "ACTION", this));
    }

    /**
     * disposes the MessageDialog
     * 
     */
    protected void dispose() throws DisposeException {

    }

}
