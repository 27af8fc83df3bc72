/*
 * Reorders a list of objects in place so that an object whose paired class is a supertype of
 * another object's class comes before that object. The constructor builds one ClassNode per class
 * and, through findClass, links every supertype node to its subtype nodes. It then runs a
 * topological sort driven by in-degrees and writes each node's objects back into the list from
 * index 0. Supertype nodes that hold no objects, such as Object, take part in the ordering but
 * write nothing.
 */
package com.raltetro.quasar.util;

import java.util.AbstractList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public class SortMethods
{
    
    
    
    /**
     * Maps every Class reached, whether paired with an object or met only as a supertype, to its
     * one node.
     */
    Hashtable mClasses = new Hashtable();
    
    /**
     * Holds nodes whose supertypes have all been emitted; being a Stack, it pops last-in
     * first-out, so unrelated classes do not keep their input order.
     */
    Stack     mQueue   = new Stack();
    
    //-----------------------------------------------------------------------
    
    public SortMethods(AbstractList methods, AbstractList classes)
    {
        
        //
        //   Create the initial DAG that is simply a collection of
        //   classes.  No inheritance links are made at this point.
        //
        
        for ( int i = 0; i < methods.size(); ++i )
        {
            
            Object m = methods.get( i );
            // classes must be at least as long as methods, with classes.get(i) the type paired
            // with methods.get(i).
            Class  c = (Class)classes.get( i );
            
            // One node per class; further objects of the same class are kept on that node.
            ClassNode node = (ClassNode)mClasses.get( c );
            
            if ( node == null )
            {
                mClasses.put( c, new ClassNode( m, c ) );
            }
            else
            {
                // Objects of the same class keep their input order: the first becomes mObject, and
                // later ones append to mMore.
                node.add( m );
            }
            
        }
        
        for ( int i = 0; i < methods.size(); ++i )
        {
            Class c = (Class)classes.get( i );
            
            Stack next = new Stack();
            
            // Worked case: inputs [b, a] with classes [B, A], where B extends A. Walking from B
            // links A to B and Object to A, creating an empty Object node; the sort then pops
            // Object, A and B and rewrites the list as [a, b].
            next.push( findClass( c ) );
            
            while ( !next.isEmpty() )
            {
                
                ClassNode cn = (ClassNode)next.pop();
                
                // A node reached again, from another input or another subtype, already has its
                // upward edges, so skipping it adds each edge only once.
                if ( cn.mLinked )
                {
                    continue;
                }
                
                // Interfaces and Object report no superclass, so for them the upward walk follows
                // only getInterfaces.
                if ( cn.mClass.getSuperclass() != null )
                {
                    
                    ClassNode classNode = findClass( cn.mClass.getSuperclass() );
                    
                    // Edges run from supertype to subtype, and link also raises the subtype's
                    // in-degree.
                    classNode.link( cn );
                    
                    next.push( classNode );
                    
                }
                
                Class[] interfaces = cn.mClass.getInterfaces();
                
                for ( int j = 0; j < interfaces.length; ++j )
                {
                    Class aClass = interfaces[ j ];
                    
                    ClassNode classNode = findClass( aClass );
                    
                    next.push( classNode );
                    
                    classNode.link( cn );
                    
                }
                
                cn.mLinked = true;
                
            }
            
        } // for (iterate thru original list)
        
        
        
        //
        //  Now build the sorted list from the DAG by a topological sort:
        //  a class is emitted only after all of its superclasses and
        //  interfaces, so objects of supertypes come before those of
        //  their subtypes.
        //  
        
        for ( Enumeration el = mClasses.elements(); el.hasMoreElements(); )
        {
            
            ClassNode cn = (ClassNode)el.nextElement();
            
            // Only nodes with no recorded supertype start out ready, for example Object or an
            // interface that extends nothing.
            if ( cn.mInDegree == 0 )
            {
                
                mQueue.push( cn );
                
            }
            
        }
        
        // Next write position; because each input object sits on exactly one node, the writes fill
        // every slot of the list once.
        int index = 0;
        
        while ( !mQueue.isEmpty() )
        {
            
            ClassNode cn = (ClassNode)mQueue.pop();
            
            if ( cn.mObject != null )
            {
                
                methods.set( index++, cn.mObject );
                
            }
            
            if ( cn.mMore != null )
            {
                
                for ( Iterator it = cn.mMore.iterator(); it.hasNext(); )
                {
                    methods.set( index++, it.next() );
                }
                
            }
            
            if ( cn.mNext != null )
            {
                
                for ( Iterator iter = cn.mNext.iterator();
                iter.hasNext(); )
                {
                    
                    ClassNode next = (ClassNode)iter.next();
                    
                    if ( --next.mInDegree == 0 )
                    {
                        
                        //
                        //   Queue a node only once all of its supertypes
                        //   have been taken from the queue.
                        //
                        
                        mQueue.push( next );
                        
                    }
                    
                }
                
            }
            
        }
        
    } // Constructor
    
    //-----------------------------------------------------------------------
    
    ClassNode findClass(Class aClass)
    {
        
        ClassNode node;
        
        // Nodes created here carry no object, so they shape the order but emit nothing.
        if ( ( node = (ClassNode)mClasses.get( aClass ) ) == null )
        {
            
            mClasses.put( aClass, node = new ClassNode( aClass ) );
            
        }
        
        return node;
        
    } // findClass
    
    //-----------------------------------------------------------------------
    
    static class ClassNode
      {
        
        /**
         * The first input object of this class, or null for a node made only as a supertype.
         */
        private Object mObject;
        private Class mClass;
        private LinkedList mNext;
        private LinkedList mMore;
        
        /**
         * Number of supertype nodes not yet emitted; link raises it and the sort lowers it.
         */
        private int mInDegree = 0;
        /**
         * Set once this node's supertypes have been linked, so later walks skip it.
         */
        boolean mLinked = false;
        
        //-----------------------------------------------------------------------
        
        public ClassNode(Class aClass)
        {
            
            mClass = aClass;
            
        }
        
        public ClassNode(Object aMethod, Class aClass)
        {
            
            mObject = aMethod;
            mClass = aClass;
            
        }
        
        private void add(Object aMethod)
        {
            
            if ( mMore == null )
            {
                
                mMore = new LinkedList();
                
            }
            
            mMore.add( aMethod );
            
        }
        
        public void link(ClassNode node)
        {
            
            if ( mNext == null )
            {
                
                mNext = new LinkedList();
                
            }
            
            mNext.add( node );
            node.mInDegree++;
            
        }
        
        /**
         * Short class name for display: the text after the last '$' for nested classes, otherwise
         * after the last '.'; for example, "class com.x.Outer$Inner" gives "Inner".
         */
        public String toString()
        {
            
            String name  = mClass.toString();
            int    index = name.lastIndexOf( '$' );
            
            if ( index >= 0 )
            {
                
                return name.substring( index + 1 );
                
            }
            
            index = name.lastIndexOf( '.' );
            
            return index >= 0 ? name.substring( index + 1 ) : name;
            
        }
        
    }
    
}
