/*
 * Pairs an article with a piece count that can change. Equality and hash code look only at the
 * article, so changing the count with setNumber never moves an order within a hash-based
 * collection.
 */
package com.raltetro.quasar.client.showcase.jsf.data;

import java.io.Serializable;

/**
 * An order of a number of pieces of one article. Orders of the same article
 * are equal.
 */
public class Order implements Serializable
{

    private static final long serialVersionUID = 1L;

    private Article article;

    private int number;

    public Order(Article article, int number)
    {
        this.article = article;
        this.number = number;
    }

    public Article getArticle()
    {
        return article;
    }

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof Order))
            return false;
        Article other = ((Order)obj).article;
        // Delegates to Article.equals, which compares name and category; two orders with null
        // articles are equal.
        return article == null ? other == null : article.equals(other);
    }

    public int hashCode()
    {
        return article == null ? 0 : article.hashCode();
    }
}
