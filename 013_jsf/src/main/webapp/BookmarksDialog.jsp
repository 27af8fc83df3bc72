<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Bookmarks</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Bookmarks</h1>
<h:form id="f">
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
