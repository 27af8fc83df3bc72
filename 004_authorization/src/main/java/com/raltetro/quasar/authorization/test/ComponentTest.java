/*
 * Chains the ordered authorization suite and the evaluation-permission suite into one suite, so
 * the second runs after the first finishes, and wraps the whole once through buildTest.
 */
package com.raltetro.quasar.authorization.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test-Klasse, die alle Testfälle hintereinander ausführt.
 */
public class ComponentTest extends AbstractAuthorizationTest
{
	public ComponentTest( String aName )
	{
		super( aName );
	}

	public static void main( String[] argv )
	{
		TestStarter.startTest( suite(), argv );
	}

	public static Test suite()
	{
       
		TestSuite suite = new TestSuite( "Authorization" );

		suite.addTest( AuthorizationTest.getSuite() );
		suite.addTest( EvaluationPermissionTest.getSuite() );

		return AbstractAuthorizationTest.buildTest( suite );
	}
}
