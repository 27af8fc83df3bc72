<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Bean-Binding</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Bean-Binding</h1>
<h:form id="f">
<h:outputText value="Filter: "/>
<h:inputText id="filter" value="#{DIALOG.DATA.filter}"/>
<h:commandButton id="doFilter" value="Filtern"/>
<h:commandButton id="clear" value="Filter löschen" action="#{DIALOG.ACTION.clearFilter}"/>
<h:dataTable id="articles" value="#{DIALOG.DATA.articleList}" var="article" rowClasses="#{DIALOG.DATA.rowClasses}">
<h:column><f:facet name="header"><h:outputText value="Name"/></f:facet><h:outputText value="#{article.name}"/></h:column>
<h:column><f:facet name="header"><h:outputText value="Kategorie"/></f:facet><h:outputText value="#{article.category}"/></h:column>
<h:column><f:facet name="header"><h:outputText value="Autor"/></f:facet><h:outputText value="#{article.author}"/></h:column>
<h:column><h:commandButton id="select" value="Auswählen" action="#{DIALOG.ACTION.selectArticle}"/></h:column>
</h:dataTable>
<h:commandButton id="details" value="Details" action="#{DIALOG.ACTION.viewDetails}" disabled="#{DIALOG.DATA.detailsDisabled}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
