package com.raltetro.quasar.client.jsf.data.adapters;

import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.jsf.binding.KeywordResolver;
import com.raltetro.quasar.client.jsf.binding.ValueResolver;

/**
 * The KeywordResolver reads and writes values from and to a
 * {@link com.raltetro.quasar.client.core.data.DataManager}.
 */

public class DataManagerResolver implements KeywordResolver {

	/**
	 * The keyword must be set by the client class. This keyword prefixes binding expressions in the JSF-EL.
	 */
	private String keyword;
	private DataManagerValueResolver dataManagerValueResolver;


	/**
	 * @param keyword
	 *            the keyword this resolver is registered with.
	 * @param dataManager
	 *            the DataManager the values are read from and written to.
	 */
	public DataManagerResolver(String keyword, DataManager dataManager) {
		// The keyword is stored unchecked. canResolve calls equals on it, so it has to be
		// non-null.
		this.keyword = keyword;
		this.dataManagerValueResolver = new DataManagerValueResolver(dataManager);
	}

	/**
	 * @return true if the passed <code>keyword</code> is equal the class
	 *         field {@link DataManagerResolver#keyword}.
	 * @see DataManagerResolver#DataManagerResolver(String, DataManager)
	 */
	public boolean canResolve(String keyword) {
		return this.keyword.equals(keyword);
	}

	/**
	 * The keyword argument is ignored.
	 */
	public Class getResolvedType(String keyword) {
		return DataManagerValueResolver.class;
	}

	/**
	 * Always returns the resolver object for the managed DataManager instance.
	 */
	public Object resolve(String keyword) {
		// No keyword check is made here; canResolve has to be consulted first.
		return dataManagerValueResolver;
	}

	/**
	 * The value resolver resolves and writes values from and to a
	 * {@link DataManager}. Descriptors
	 * must be registered in the DataManager.
	 */
	class DataManagerValueResolver implements ValueResolver {

		private DataManager dataManager;

		
		/**
		 * Creates a value resolver instance for a passed data manager.
		 * 
		 * @param dataManager
		 *            a DataManager which holds values for registered
		 *            descriptors.
		 */
		public DataManagerValueResolver(DataManager dataManager) {
			this.dataManager = dataManager;
		}

		/**
		 * Returns a internally bound value.
		 */
		public Object getValue(String keyword) {

			// Here keyword is a descriptor key in the DataManager, not the keyword this resolver
			// is registered with.
			if (!(hasValue(keyword))) {
				throw new IllegalArgumentException(
						"Unable to resolve keyword \"" + keyword + "\"");
			}

			return dataManager.getValue(keyword);
		}

		/**
		 * Returns the type of a internally bound value
		 */
		public Class getValueType(String keyword) {

			if (!(hasValue(keyword))) {
				throw new IllegalArgumentException(
						"Unable to resolve keyword \"" + keyword + "\"");
			}

			return dataManager.getValueType(keyword);
		}

		/**
		 * Indicates if a value of a internally bound descriptor exists
		 * @return Returns true if a value for the passed descriptor is registered and
		 * is has a value assigned.
		 */
		public boolean hasValue(String keyword) {

			// A key that is registered but has no value assigned counts as absent. getValue,
			// getValueType and canModifyValue then throw.
			if ((dataManager.hasKey(keyword)) && (dataManager.hasValue(keyword))) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Indicates if a value of a internally bound descriptor can be changed
		 */
		public boolean canModifyValue(String keyword) {

			if (!(hasValue(keyword))) {
				throw new IllegalArgumentException(
						"Unable to resolve keyword \"" + keyword + "\"");
			}

			return dataManager.canModifyValue(keyword);
		}

		/**
		 * Sets a value for a internally bound descriptor.
		 */
		public void setValue(String keyword, Object value) {
			
			if (!(dataManager.hasKey(keyword))) {
				throw new IllegalArgumentException("Unable to resolve keyword \""+ keyword + "\"");
			}

			// Checked after hasKey, so an unknown key is reported as unresolvable rather than as
			// unchangeable.
			if (!(dataManager.canModifyValue(keyword))) {
				throw new IllegalArgumentException(
						"Unable to change value for keyword \"" + keyword + "\"");
			}

			dataManager.setValue(keyword, value);
		}
	}
}
