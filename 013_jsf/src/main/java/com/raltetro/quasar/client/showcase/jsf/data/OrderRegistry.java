package com.raltetro.quasar.client.showcase.jsf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderRegistry implements Serializable
{

    private static final long serialVersionUID = 1L;

    private List                    orders      =new ArrayList();
    
    private static OrderRegistry instance;

    private  OrderRegistry()
    {
        
    }
    
    /**
     * Returns an instance of this class.
     *
     * @return an instance of this class.
     */
    public static synchronized OrderRegistry getInstance()
    {
        // The instance is created on the first call and returned on every later call.
        if(instance==null)
        {
            instance=new OrderRegistry();
        }
        return instance;
    }
    
    /**
     * Add a new Order to the registry. If an equal order is already registered,
     * its number is increased by the number of the new order.
     * 
     * @param newOrder Order which shall be added to the registry.
     */
    public synchronized void addArticle(Order newOrder)
    {
        // An equal order is merged into the stored one, e.g. stored number 2 plus new number 3
        // gives 5; the new object is not stored.
        if(orders.contains(newOrder)) {
            Order oldOrder=(Order)orders.get(orders.indexOf(newOrder));
            oldOrder.setNumber(oldOrder.getNumber()+newOrder.getNumber());
        } else {
            orders.add(newOrder);
        }
    }
    
    /**
     * Returns the whole list of orders.
     * 
     * @return the list of orders.
     */
    public synchronized List getOrders()
    {
        // Returns the registry's own list, not a copy.
        return orders;
    }

}
