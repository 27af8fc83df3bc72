package com.raltetro.quasar.client.showcase.jsf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article of the showcase: name, category, author and the comments given to
 * it. Two articles are equal when name and category are equal, since one title
 * may appear in several categories.
 */
public class Article implements Serializable
{

    private static final long serialVersionUID = 1L;

    private String name;

    private String category;

    private String author;

    private List comments = new ArrayList();

    /**
     * Creates an empty article without name and category.
     */
    public Article()
    {
    }

    public Article(String name, String category, String author)
    {
        this.name = name;
        this.category = category;
        this.author = author;
    }

    public String getName()
    {
        return name;
    }

    public String getCategory()
    {
        return category;
    }

    public String getAuthor()
    {
        return author;
    }

    /**
     * @return the modifiable list of comments, never null
     */
    public List getComments()
    {
        return comments;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof Article))
            return false;
        Article other = (Article)obj;
        return (name == null ? other.name == null : name.equals(other.name))
            && (category == null ? other.category == null : category.equals(other.category));
    }

    public int hashCode()
    {
        return (name == null ? 0 : name.hashCode()) * 31 + (category == null ? 0 : category.hashCode());
    }

    public String toString()
    {
        return name + " (" + category + ")";
    }
}
