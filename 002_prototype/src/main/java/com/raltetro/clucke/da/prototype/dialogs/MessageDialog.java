package com.raltetro.clucke.da.prototype.dialogs;

import com.raltetro.quasar.client.architecture.dialog.jsf.AbstractSimpleDialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;

/**
 * Dialog to display a message and optionally link to a dialogcontrol-URL
 */
public class MessageDialog extends AbstractSimpleDialog {
	
	
	
	/**
	 * A Model object, which stores the textual content of the dialog,
	 * Used to transfer dialog-Data from the calling Dialog to the MessageDialog
	 */
	public static class MessageDialogContext{
		
		String msgBoxHeader;
		String msgBoxContent;
		String linkURL;
		String linkText;
		
		/**
		 * Constructor, should be used for creation of this object
		 * @param header heading of the message display
		 * @param content content of the message display
		 * @param text Text to display on the link hinting at the dialogcontrol-URL
		 * (no link will be displayed if null)
		 * @param linkurl dialog-control-URL to display in the link
		 * (removes link if null, no link will be displayed)
		 */
		public MessageDialogContext(String header, String content, String text, String linkurl){
			msgBoxHeader = header;
			msgBoxContent = content;
			linkText = text;
			linkURL = linkurl; 
		}
		
		/**
		 * @return Text to display on the link hinting at the dialogcontrol-URL
		 */
		public String getLinkText() {
			return linkText;
		}

		/**
		 * @return dialog Control URL to display in the link
		 */
		public String getLinkURL() {
			return linkURL;
		}

		/**
		 * @return content of the message display
		 */
		public String getMsgBoxContent() {
			return msgBoxContent;
		}

		/**
		 * @return heading of the message display
		 */
		public String getMsgBoxHeader() {
			return msgBoxHeader;
		}
		
	}

	
	
	/**
	 * Constructor
	 * @param diid Id of the Dialog
	 * @param dialogEnvironment Environment to work with
	 * @param context A MessageDialogContext Object, to be extracted
	 */
	public MessageDialog(DialogInstanceId diid, DialogEnvironment dialogEnvironment, Object context) {
		super(diid, dialogEnvironment, context);
		//Check for context and its type
		if(!(context instanceof MessageDialogContext)){
			throw new IllegalArgumentException("MessageDialog expects a context-object of type "+MessageDialogContext.class.getName());
		}
		else{
			messageBoxHeading = ((MessageDialogContext)context).getMsgBoxHeader();
			messageBoxContent = ((MessageDialogContext)context).getMsgBoxContent();
			linkText = ((MessageDialogContext)context).getLinkText();
			linkURL = ((MessageDialogContext)context).getLinkURL();
		}
	}

	/**
	 * Object containing the content of the MessageDialog
	 */
	private String messageBoxHeading, messageBoxContent, linkURL, linkText;
	
	
	//****************** boilerplate getters below **********************
	
	/**
	 * @return Text displayed as link (contains dialog control URL)
	 */
	public String getLinkText() {
		return linkText;
	}

	/**
	 * @return Content of the message-box
	 */
	public String getMessageBoxContent() {
		return messageBoxContent;
	}

	/**
	 * @return Heading of the message-box
	 */
	public String getMessageBoxHeading() {
		return messageBoxHeading;
	}

	/**
	 * @return true if both link text and link URL are set, so the link is shown
	 */
	public boolean isLinkRendered(){
		return (linkText != null) && (linkURL != null);
	}
	
	
	/**
	 * @return dialog control URL to display in the corresponding JSF Link
	 */
	public String getLinkURL() {
		return linkURL;
	}

	
	
}
