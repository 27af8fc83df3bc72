package com.raltetro.quasar.rules;

/** A semantic entity used by production rule systems. A Fact is the semantic content ruled by a
 *	<i>Production</i>. Derived facts are new facts issued (concluded) from Rules.<br>
 *	The RuleSystem itself can determine an identificance of Fact. This identificance can be
 *	performed with the equals() method.
 *
 * @see    RuleSystem
 * @see    Goal
*/
public interface Fact
{
}
