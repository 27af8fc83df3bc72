<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Session-Binding</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Session-Binding</h1>
<h:form id="f">
<h:panelGrid columns="2">
<h:outputText value="Schlüssel"/><h:inputText id="key" value="#{DIALOG.DATA.mapKey}"/>
<h:outputText value="Wert"/><h:inputText id="value" value="#{DIALOG.DATA.mapValue}"/>
</h:panelGrid>
<h:commandButton id="store" value="In der Session speichern" action="#{DIALOG.ACTION.storeValue}"/>
</h:form>
<h2>Werte der Session</h2>
<h:dataTable id="values" value="#{DIALOG.DATA.sessionValuesList}" var="entry">
<h:column><h:outputText value="#{entry}"/></h:column>
</h:dataTable>
<p>Der Wert zum Schlüssel "name" über SESSION.DATA: <h:outputText id="sessionName" value="#{SESSION.DATA.name}"/></p>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
