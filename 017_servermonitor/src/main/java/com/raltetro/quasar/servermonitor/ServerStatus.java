package com.raltetro.quasar.servermonitor;

import java.net.InetSocketAddress;
import com.raltetro.quasar.session.implementation.LocalSession;

import java.io.Serializable;

/**
 *	Utility class to hold information about server status.
 */
public class ServerStatus {
	//==========================================================
	//	private constructor
	//==========================================================
	/**
	 *	Private constructor
	 */
	private ServerStatus()	{
		};
		
	/**
	 *	Contains information about an active session.
	 */
	public static class Session implements Serializable	{
		/**	The sessionID.	*/
		Serializable					mID;
		/**	The user associated with the session.	*/
		String							mUser;
		
		/**
		 *	Constructor.
		 *	@param	session	the session to copy information from.
		 */
		public Session(LocalSession session)	{
			// Takes the ID and user once; this copy does not follow later changes to the session's
			// user.
			mID = session.getID();
			mUser = session.getUser();
			}
		
		/** 
		 *	Constructor.
		 *	@param	id		the sessionID.
		 *	@param	user	the user description for the session.
		 */
		public Session(Serializable id,String user)	{
			mID = id;
			mUser = user;
			}
		
		/**	{@inheritDoc}
		 */
		public String toString()	{
			// Only the user appears in the text; the ID is left out.
			return "Session(" + mUser + ")";
			}
			
		/** 
		 *	Get the ID for the session.
		 *	@return	the sessionID.
		 */
		public Serializable getID()	{
			return mID;
			}
			
		/** 
		 *	Get the "user" description for the session.
		 *	@return	the user description for the session.
		 */
		public String getUser()	{
			return mUser;
			}
			
		/**	Test if this session's ID matches another object.
		 *	@param	inObject	the other object to check it's ID against.
		 */
		public boolean equals(Object inObject)	{
			// Sessions are equal when their IDs are equal; the user is ignored, and a null mID
			// throws NullPointerException here.
			if (inObject instanceof Session)	{
				return mID.equals(((Session)inObject).getID());
				}
			else	{
				return false;
				}
			}
		}
		
	/**	Contains info about a server.	*/
	public static class Server implements Serializable	{
		/**	Name of the server.		*/
		private String							mName;
		/**	Where the server lives.	*/
		private InetSocketAddress				mAddress;
		/**	Are we a login server.	*/
		private boolean							mLoginServer;
		
		/**
		 *	Constructor.
		 *	@param	name		name of the server.
		 *	@param	address		address of the server (just IP and port).
		 *	@param	loginServer	is this a login server.
		 */
		public Server(String name,InetSocketAddress address,boolean loginServer)	{
			mName = name;
			mAddress = address;
			mLoginServer = loginServer;
			}
		
		/**	Copy constructor.
		 *	@param	server	the server to copy from.
		 */
		public Server(Server server)	{
			// Shares the address object with the source server instead of copying it.
			mName = server.getName();
			mAddress = server.getAddress();
			mLoginServer = server.isLoginServer();
			}
		
		/**	Test if two servers are "equal".	"Equal" servers live at the same address.
		 *	@param	inObject	the other object to check it's address against.
		 */
		public boolean equals(Object inObject)	{
			// Servers compare by address only, so entries with different names or login flags at
			// one address are equal.
			if (inObject instanceof Server)	{
				return ((Server)inObject).getAddress().equals(getAddress());
				}
			else	{
				return false;
				}
			}
		
		/** 
		 *	Get the name of the server.
		 *	@return	the name of the server.
		 */
		public String getName()	{
			return mName;
			}
			
		/** 
		 *	Get the address of the server.
		 *	@return	the address of the server.
		 */
		public InetSocketAddress getAddress()	{
			return mAddress;
			}
			
		/** 
		 *	Test if server is a login server.
		 *	@return	true if a login server.
		 */
		public boolean isLoginServer()	{
			return mLoginServer;
			}
		}
		
	/**	Contains information about task.	*/
	public static class Task implements Serializable	{
		/**	Id of the task.	*/
		Serializable							mID;
		/**	Name of the task.	*/
		String									mName;
	
		/**
		 *	Constructor.
		 *	@param	task	the task to build from.
		 */
		public Task(com.raltetro.quasar.session.Task task)	{
			// Takes the task's ID and name once when built.
			mID = task.getID();
			mName = task.getName();
			}
		
		/**
		 *	Get the id of the task.
		 *	@return	the id of the task.
		 */
		public Serializable getID()	{
			return mID;
			}
			
		/**	Get the name of the task.
		 *	@return	the name of the task.
		 */
		public String getName()	{
			return mName;
			}
		
		/**	Test if this task's ID matches another object.
		 *	@param	inObject	the other object to check it's ID against.
		 */
		public boolean equals(Object inObject)	{
			if (inObject instanceof Task)	{
				// Tasks are equal when their IDs are equal; the name is ignored.
				return mID.equals(((Task)inObject).getID());
				}
			else	{
				return false;
				}
			}
		}
	
	/**	Create a new session.	*/
	public static Session newSession(LocalSession inSession)	{
		return new Session(inSession);
		}
}
