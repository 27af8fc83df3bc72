package com.raltetro.quasar.client.showcase.jsf.data;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared article store of the showcase, reached only through getInstance().
 */
public class ArticleRegistry implements Serializable
{

    private static final long serialVersionUID = 1L;

    private List                    articles      =new ArrayList();
    
    private static ArticleRegistry instance;

    private  ArticleRegistry()
    {
        
    }
    
    /**
     * Returns an instance of this class.
     *
     * @return an instance of this class.
     */
    public static synchronized ArticleRegistry getInstance()
    {
        // The instance is created on the first call and returned on every later call.
        if(instance==null)
        {
            instance=new ArticleRegistry();
        }
        return instance;
    }
    
    /**
     * Add a new Article to the registry.
     * 
     * @param article Article which shell be a new entry in the registry.
     * @return Returns <code>true</code>, if the article was added otherwise <code>false</code>.
     */
    public synchronized boolean addArticle(Article article)
    {
        // An article equal to one already stored, by Article.equals, is rejected and false is
        // returned.
        if(articles.contains(article))
            return false;
        boolean result=articles.add(article);
        return result;
    }
    
    
    /**
     * Returns the whole list of articles.
     * 
     * @return the list of articles.
     */
    public synchronized List getArticles()
    {
        // Returns the registry's own list, not a copy, so later additions show up in it.
        return articles;
    }

    /**
     * Returns the article with the indicated name and category.
     *  
     * @param name name of the article
     * @param category category of the article
     * @return the matching article, or <code>null</code> if none exists.
     */
    public synchronized Article getArticle(final String name,final String category)
    {
        // Both arguments must be non-null; the first article whose name and category both match is
        // returned.
        ArgumentChecker.checkNotNull(name,"name");        
        ArgumentChecker.checkNotNull(category,"category");        
        Article article=null;
        for (int i = 0; i < articles.size(); i++)
        {
            article=(Article)articles.get(i);
            if((name.equals(article.getName())) && (category.equals(article.getCategory())))
                return article;
        }
        return null;
    }
    
    /**
     * Remove the specified article from the registry.
     * @return Returns <code>true</code>, if the article was removed otherwise <code>false</code>.
     */
    public synchronized boolean removeArticle(Article article)
    {
        boolean result=articles.remove(article);
        return result;
    }
    
    /**
     * Add a new comment to the specified article.
     * 
     * @param article Article which shall be commented.
     * @param comment new comment.
     * @return Returns <code>true</code>, if the comment was added otherwise <code>false</code>.
     */
    public synchronized boolean addComment(Article article,String comment)
    {
        // The article must be registered, by equals; the comment goes to the passed object's
        // comment list.
        if(articles.contains(article)!=true)
            return false;
        boolean result=article.getComments().add(comment);    
        return result;
    }

}
