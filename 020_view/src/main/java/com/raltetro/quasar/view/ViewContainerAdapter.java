/*
 * Gives every ViewContainerListener callback an empty body, so a listener can extend this class
 * and override only the container events it needs, leaving the others ignored.
 */
package com.raltetro.quasar.view;

/**
 * The default <B>ViewContainerListener</B> adapter class. 
 */
public class ViewContainerAdapter
	implements ViewContainerListener
{
	/**
	 * Each callback here ignores its event, so an override never needs to call super.
	 */
	public void viewOpening(ViewContainerEvent event) {
	}
	
	public void viewOpened(ViewContainerEvent event) {
	}
	
	public void viewClosing(ViewContainerEvent event) {
	}
	
	public void viewClosed(ViewContainerEvent event) {
	}
	
	public void viewActivating(ViewContainerEvent event) {
	}
	
	public void viewActivated(ViewContainerEvent event) {
	}
	
	public void viewDeactivating(ViewContainerEvent event) {
	}
	
	public void viewDeactivated(ViewContainerEvent event) {
	}
}
