<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- embedded in EmbeddedListDialog.jsp, bound through the slot EMBEDDED_SEARCH_DIALOG --%>
<h:form id="searchForm">
<h:outputText value="Suche: "/>
<h:inputText id="filter" value="#{DIALOG.EMBEDDED_SEARCH_DIALOG.DATA.filter}"/>
<h:commandButton id="search" value="Suchen" action="#{DIALOG.EMBEDDED_SEARCH_DIALOG.ACTION.search}"/>
<h:commandButton id="clear" value="Filter löschen" action="#{DIALOG.EMBEDDED_SEARCH_DIALOG.ACTION.clearFilter}"/>
</h:form>
