package com.raltetro.quasar.view.sample.multichannel.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.server.AbstractViewServer;

public class SimpleViewServer extends AbstractViewServer {

	public SimpleViewServer(Keywords keys) throws ComponentException {
		super(keys);
	}

	/**
	 * The bound object must be an Object[] node. The renamed copy keeps only the title and
	 * children, so a third element is dropped.
	 */
	public Object computeViewObject() throws ComponentException {
		Object object = getObject();
		Object[] complexData = (Object[])object;
		Object titel = complexData[0];
		/*
		 * a node with a string title is returned as is,
		 * otherwise a node titled "Ebene1.1.1" with the
		 * same children is returned
		 */
		if (titel instanceof String) {
			return complexData;
		} else {
			return new Object[] { "Ebene1.1.1", complexData[1]};
		}
	}

}
