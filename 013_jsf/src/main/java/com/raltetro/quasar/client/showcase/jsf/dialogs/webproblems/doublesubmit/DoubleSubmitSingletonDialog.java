/*
 * Holds a list with a single order for a fixed sample article and increases that order's quantity
 * on each orderMore call. The list and defaultOrder point to the same Order object, so a change
 * through either one shows through the other.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.webproblems.doublesubmit;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.showcase.jsf.data.Article;
import com.raltetro.quasar.client.showcase.jsf.data.Order;

import java.util.ArrayList;
import java.util.List;

public class DoubleSubmitSingletonDialog extends AbstractFeature
{
    private List orders;
    private Order defaultOrder;

    public List getOrders()
    {
        return orders;
    }

    public void init()
    {
        // The list is rebuilt in init, so every new instance starts with one order whose quantity
        // is 1.
        orders = new ArrayList();
        Article article = new Article("Moderne Softwarearchitektur", "Buch", "Erika Beispiel");
        defaultOrder = new Order(article, 1);
        orders.add(defaultOrder);
        // This replaces element 0 with the object that is already there, so the list is unchanged.
        orders.set(0, defaultOrder);

        KeywordResolverFeature binder = (KeywordResolverFeature)getDialogControl()
            .requireFeature(KeywordResolverFeature.class);
        binder.registerKeywordResolver("DATA",
            new BeanResolver("DATA", this));
        binder.registerKeywordResolver("ACTION",
            new BeanResolver("ACTION", this));
    }

    public void dispose() throws DisposeException
    {
    }

    public void orderMore()
    {
        // The quantity goes up by exactly one per call; for example, 1 becomes 2.
        int number = defaultOrder.getNumber() + 1;
        defaultOrder.setNumber(number);
        // The list already holds this object at index 0, so setting it again leaves the list at
        // one element.
        orders.set(0, defaultOrder);
    }
}
