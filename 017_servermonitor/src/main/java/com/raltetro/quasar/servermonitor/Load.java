package com.raltetro.quasar.servermonitor;

import java.io.Serializable;

/**
 *	Identifies load for servers.
 */
public class Load implements Serializable,Comparable	{
	/**	How many sessions.	*/
	int		mNSessions;
	
	/**	Constructor.
	 *	@param	nSessions	how many sessions.
	 */
	public Load(int nSessions)	{
		mNSessions = nSessions;
		}

	/**	Get load as a number.
	 *	@return	the number of sessions..
	 */
	int getLoad()	{
		return mNSessions;
		}

	/**	{@inheritDoc} */
	public int compareTo(Object otherObject)	{
		// Throws ClassCastException if the other object is not a Load; equal session counts
		// compare as 0, fewer sessions sort first.
		Load load = (Load)otherObject;
		if (getLoad() == load.getLoad())	{
			return 0;
			}
		if (getLoad() < load.getLoad())	{
			return -1;
			}
		return 1;
		}
	}
