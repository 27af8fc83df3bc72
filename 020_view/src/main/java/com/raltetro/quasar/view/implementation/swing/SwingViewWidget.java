package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewVisualizer;

/**
 * Defines methods for making Views as theses are created by
 * ViewVisualizers.
 *
 * 
 */
public interface SwingViewWidget
{

  /**
   * @return the View instance for this swing view
   */
  public View getView();

  /**
   * @param view the View instance for this swing view.
   */
  public void setView( View view );
  
	/** Create a new instance of the View that is shown by this widget.
	 * Initialize this view with the specified arguments.
	 * @param arguments initializes the returned view.
	 * @return a new view for this widget.
	 *
	 * @throws ComponentException if the view cannot be created
	 */
	public View makeView(Keywords arguments) throws ComponentException;

	/** 
	 * Create a ViewVisualizer for the specified view.
	 *
	 * @param arguments are the arguments that are passed to the visualizer 
	 * to create in addition to those already passed to the
	 * widget (SwingViewWidget).
	 *
	 * @throws ComponentException if the ViewVisualizer cannot be created
	 */
	public ViewVisualizer makeViewVisualizer(Keywords arguments) 
		throws ComponentException;

 /**
	 * If this view hasn't already been created then create
	 * the view.  If a view exists then ignore this call.
	 *
	 * @return the existing or newly created view
	 * @throws ComponentException if the view cannot be created
	 */
	public View createView() throws ComponentException;

	/** Create a subview for each of the widgets that are assigned 
	 * to this view
	 *
	 * @param owner creates the child views on the specified owner.
	 * @exception ComponentException if the child widgets cannot be created
	 */
	public void createChildViews( View owner )
		throws ComponentException;  
}
