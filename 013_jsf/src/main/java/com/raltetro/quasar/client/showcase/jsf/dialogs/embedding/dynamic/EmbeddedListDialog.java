package com.raltetro.quasar.client.showcase.jsf.dialogs.embedding.dynamic;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.embedding.features.MultipleActivationControllerFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.jsf.embedding.SlotResolver;
import com.raltetro.quasar.client.jsf.embedding.URIResolver;
import com.raltetro.quasar.client.showcase.jsf.data.Article;
import com.raltetro.quasar.client.showcase.jsf.data.ArticleRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;

/**
 * This class represents the dialog containing a subdialog and is shown
 * if the embedding example is activated.
 */
public class EmbeddedListDialog extends AbstractFeature implements EmbeddedDialogService
{
	/**
	 * An empty filter means no filtering. It must never be null, because updateArticleList calls
	 * filter.equals; setNewFilter rejects null for this reason.
	 */
	private String filter = "";
	/**
	 * Stylesheet classes for the rows of the article table
	 */
	private String rowClasses = "odd,even";
	/**
	 * Used for display the Article list
	 */
	private DataModel articleList;

	/**
	 * Used for creating and storing the Dialog control for the Embedded Detail Dialog
	 */
	private SubDialogControl embeddedDetailDialogControl;
    	
    public String getRowClasses()
	{
        return rowClasses;
    }
    
    public void setRowClasses(String rowClasses)
	{
        this.rowClasses = rowClasses;
    }
	
	/**
	 * Provides the data for the articleList
	 * @return the articleList
	 */
	public DataModel getArticleList()
	{
		FacesContext context = FacesContext.getCurrentInstance();
		// Fails outside a JSF request, where there is no current FacesContext.
		Assertion.checkNotNull(context, "context must not be null");
		
		// The list is rebuilt from the registry on every read, so a filter set through
		// setNewFilter shows up on the next render.
		updateArticleList();
		
		return articleList;
	}

	/**
	 * Initializer for the EmbeddedListDialog class
	 */
	public void init()
	{
		// initialize the article list
		articleList = new ListDataModel();	

		// initialize the embedded dialog control
		embeddedDetailDialogControl = getDialogControl().createSubDialog("EmbeddedDetailDialog", null);
		
		// register the dialog for DATA and ACTION binding
		KeywordResolverFeature keywordResolverFeature = (KeywordResolverFeature)getDialogControl().requireFeature(KeywordResolverFeature.class);
		keywordResolverFeature.registerKeywordResolver("DATA", new BeanResolver("DATA", this));
		keywordResolverFeature.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
		
		keywordResolverFeature.registerKeywordResolver("URI", new URIResolver("URI", getDialogControl().getDialogInstanceId()));
		
		// register the dialog services
		getDialogControl().registerService(EmbeddedDialogService.class, this);
		
		// register all slots to the dialog
		MultipleActivationControllerFeature activationController = (MultipleActivationControllerFeature)getDialogControl().requireFeature(MultipleActivationControllerFeature.class);
		activationController.addSubDialog("EMBEDDED_DETAIL_DIALOG", embeddedDetailDialogControl);
		// The same string names the sub-dialog in the activation controller and the keyword of its
		// slot, so the two must be changed together.
		keywordResolverFeature.registerKeywordResolver("EMBEDDED_DETAIL_DIALOG", new SlotResolver("EMBEDDED_DETAIL_DIALOG", activationController));
		activationController.addSubDialog("EMBEDDED_SEARCH_DIALOG", getDialogControl().createSubDialog("EmbeddedSearchDialog", null));
		keywordResolverFeature.registerKeywordResolver("EMBEDDED_SEARCH_DIALOG", new SlotResolver("EMBEDDED_SEARCH_DIALOG", activationController));
	}

	/**
	 * Deinitializer for the EmbeddedListDialog class
	 */
	public void dispose()
	{
		// Undoes the registerService call in init so the service lookup of the search dialog no
		// longer finds this instance.
		getDialogControl().unregisterService(EmbeddedDialogService.class, this);
	}
	
	/**
	 * Called when an article is selected inside the dataTable in the JSP
	 */
	public void selectArticle()
	{
		EmbeddedShowArticleService embeddedShowArticleService = (EmbeddedShowArticleService)getDialogControl().getServiceDirect(embeddedDetailDialogControl.getDialogInstanceId(), EmbeddedShowArticleService.class);
		// getRowData returns the row whose action fired, because JSF positions the data model on
		// that row while the action runs.
		embeddedShowArticleService.showNewArticle((Article)articleList.getRowData());

        // Recomputed after selection so the chosen row is rendered with the "selected" class.
        rowClasses = highLightRow();

	}
	
	/**
	 * Creates fills the art. list data model and filter it
	 */
	private void updateArticleList()
	{
		//filter
		List filteredList = null;
				
		// A match is a case-insensitive substring of name or category. For example, "bo" matches
		// an article named "Notebook". With an empty filter the registry's list is wrapped
		// directly instead of a filtered copy.
		if (!filter.equals(""))
		{
			List fullList = ArticleRegistry.getInstance().getArticles();
			filteredList  = new ArrayList();
			synchronized (ArticleRegistry.getInstance())
			{
			Iterator it = fullList.iterator();
			
			while (it.hasNext())
			{
				Article article = (Article)it.next();
				
				if (   article.getName().toLowerCase().indexOf(filter.toLowerCase()) != -1
				    || article.getCategory().toLowerCase().indexOf(filter.toLowerCase()) != -1	)
				{
					filteredList.add(article);
				}
			}
			}
		}
		else
		{
			filteredList = ArticleRegistry.getInstance().getArticles();
		}
				
		// assign filtered data model
		articleList.setWrappedData(filteredList);
    }

    /**
	 * Computes a list of stylesheet class names suitable for the JSF dataTable rowClasses property.
	 * 
	 * @return the rows String containing list of rows, separated by ",".
	 */
	public String highLightRow()
	{
		StringBuffer sb = new StringBuffer();
        // Example: 4 rows with row 1 selected give "odd,selected,odd,even". With an unknown row
        // count (-1) or no rows the result is empty.
        for (int i = 0; i < articleList.getRowCount(); i++)
        {
            if (i == articleList.getRowIndex())
            {
				sb.append("selected");
            }
            else
            {
                switch (i % 2)
                {
                    case 0 : sb.append("odd"); break;
                    case 1 : sb.append("even");
                }
            }
			// No comma after the last entry.
			if (i < articleList.getRowCount() - 1) sb.append(",");
        }
		return sb.toString();
	}

	/**
	 * introduced for filter implemetation in EmbeddedDialogService
	 * @param filter
	 */
	public void setNewFilter(String filter)
	{
		ArgumentChecker.checkNotNull(filter, "Filter");
		this.filter = filter;
		rowClasses = "odd,even";
	} 
}
