<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Eingebettete Dialoge</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Eingebettete Dialoge</h1>
<p>Seite: <h:outputText id="uri" value="#{DIALOG.URI}"/></p>
<f:subview id="search">
<%@ include file="/WEB-INF/jspf/EmbeddedSearchDialog.jspf" %>
</f:subview>
<h:form id="list">
<h:dataTable id="articles" value="#{DIALOG.DATA.articleList}" var="article" rowClasses="#{DIALOG.DATA.rowClasses}">
<h:column><f:facet name="header"><h:outputText value="Name"/></f:facet><h:outputText value="#{article.name}"/></h:column>
<h:column><f:facet name="header"><h:outputText value="Kategorie"/></f:facet><h:outputText value="#{article.category}"/></h:column>
<h:column><h:commandButton id="select" value="Auswählen" action="#{DIALOG.ACTION.selectArticle}"/></h:column>
</h:dataTable>
</h:form>
<f:subview id="detail">
<%@ include file="/WEB-INF/jspf/EmbeddedDetailDialog.jspf" %>
</f:subview>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
