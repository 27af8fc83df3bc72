<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>RichFaces (einfaches Formular)</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>RichFaces (einfaches Formular)</h1>
<h:form id="f">
<h:panelGrid columns="2">
<h:outputText value="Artikel"/><h:inputText id="article" value="#{DIALOG.DATA.article}"/>
<h:outputText value="Auswahl"/><h:selectBooleanCheckbox id="check" value="#{DIALOG.DATA.check}"/>
</h:panelGrid>
<h:commandButton id="select" value="Übernehmen" action="#{DIALOG.ACTION.OnSelect}"/>
</h:form>
<p>Artikel: <h:outputText id="articleOut" value="#{DIALOG.DATA.article}"/>, Auswahl: <h:outputText id="checkOut" value="#{DIALOG.DATA.check}"/></p>
<h:dataTable id="all" value="#{DIALOG.DATA.allData}" var="article">
<h:column><f:facet name="header"><h:outputText value="Name"/></f:facet><h:outputText value="#{article.name}"/></h:column>
<h:column><f:facet name="header"><h:outputText value="Kategorie"/></f:facet><h:outputText value="#{article.category}"/></h:column>
</h:dataTable>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
