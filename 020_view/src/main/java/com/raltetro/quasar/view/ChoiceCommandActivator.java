package com.raltetro.quasar.view;

//==============================================================================
/**
 * A command activator which can compute the choice elements of a value of
 * several possible choices.
 */
public interface ChoiceCommandActivator
	extends CommandActivator
{
	/**
	 * Get the value of the choice.
	 *
	 * @return	the value of the choice.
	 */
	public Object getValue();

	/**
	 * Get the possible choices available for this activator.
	 *
	 * @return	the possible choices for this activator.
	 */
	public Object[] getChoices();

	/**
	 * Compute the value of this choice for the specified controller.
	 *
	 * @param	controller
	 *		the view command controller for which the value of the
	 *		choice is computed.
	 * @return	the value of the choice.
	 */
	public Object computeValue(ViewCommandController controller);

	/**
	 * Compute the possible choices of this choice for the specified
	 * controller.
	 *
	 * @param	controller
	 *		the view command controller whose choices are to set in the
	 *		list.
	 * @return	the possible choices for this activator.
	 */
	public Object[] computeChoices(ViewCommandController controller);

///////////////////////////////////////////////////////////////////////////////
// Inner classes //
/////////////////
	/**
	 * The interface to implement to support command arguments computations
	 * on an optional view command controller for this activator.
	 */
	public interface ChoiceConfiguration
		extends Configuration
	{
		/**
		 * Compute the value of this choice for the specified controller.
		 *
		 * @param	controller
		 *		the view command controller for which the value of
		 *		the list is computed.
		 * @return	the value of the choice.
		 */
		public Object computeValue(ViewCommandController controller);

		/**
		 * Compute the possible choices of this choice for the specified
		 * controller.
		 *
		 * @param	controller
		 *		the view command controller whose choices are to set in
		 *		the list.
		 * @return	the possible choices for this activator.
		 */
		public Object[] computeChoices(ViewCommandController controller);
	}
}
