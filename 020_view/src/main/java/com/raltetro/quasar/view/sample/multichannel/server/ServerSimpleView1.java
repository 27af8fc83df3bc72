/*
 * Server-backed variant of SimpleView1 whose initialization names SimpleViewServer as its server
 * class. It treats a node as a server object when the node's first element is not a String.
 */
package com.raltetro.quasar.view.sample.multichannel.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.sample.multichannel.SimpleView1;

public class ServerSimpleView1 extends SimpleView1 {

	public ServerSimpleView1(Keywords keys) throws ComponentException {
		super(keys);
	}

	protected void initialize(Keywords keys) {
		keys.addValue("serverClass",
		"com.raltetro.quasar.view.sample.multichannel.server.SimpleViewServer");
		super.initialize(keys);
	}

	/**
	 * {Boolean.TRUE, []} gives true and {"Ebene1.1", ...} gives false. An object that is not an
	 * Object[] throws ClassCastException, and an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean isServerObject(Object object, Keywords keys) {
		Object[] objects = (Object[])object;
		return !(objects[0] instanceof String);
	}

}
