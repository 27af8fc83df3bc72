package com.raltetro.quasar.authorization.test;

/**
 * The Contract class is used as the business object in the authorization
 * tests.
 *
 * @see AuthorizationTest
 */
public class Contract
{
	public int mAmount;

	/**
	 * The checks pass Contract's Class object, not an instance.
	 */
	public Contract()
	{
		mAmount = 0;
	}
}
