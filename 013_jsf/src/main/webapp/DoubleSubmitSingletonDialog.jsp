<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Bestellung</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Bestellung</h1>
<h:form id="f">
<h:dataTable id="orders" value="#{DIALOG.DATA.orders}" var="order">
<h:column><f:facet name="header"><h:outputText value="Artikel"/></f:facet><h:outputText value="#{order.article.name}"/></h:column>
<h:column><f:facet name="header"><h:outputText value="Anzahl"/></f:facet><h:outputText id="number" value="#{order.number}"/></h:column>
</h:dataTable>
<h:commandButton id="more" value="Noch eins bestellen" action="#{DIALOG.ACTION.orderMore}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
