<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Artikel</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Artikel</h1>
<h:form id="f">
<h:panelGrid id="article" columns="2">
<h:outputText value="Name"/><h:outputText id="name" value="#{DIALOG.DATA.article.name}"/>
<h:outputText value="Kategorie"/><h:outputText id="category" value="#{DIALOG.DATA.article.category}"/>
<h:outputText value="Autor"/><h:outputText id="author" value="#{DIALOG.DATA.article.author}"/>
</h:panelGrid>
<h:commandButton id="back" value="Zurück" action="#{DIALOG.ACTION.goBack}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
