<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Command-Binding</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Command-Binding</h1>
<p>Aktuelle Farbe: <h:outputText id="color" styleClass="#{DIALOG.DATA.color}" value="#{DIALOG.DATA.color}"/></p>
<h:form id="f">
<h:commandButton id="red" value="Rot" action="#{DIALOG.COMMAND.red.perform}" disabled="#{!DIALOG.COMMAND.red.enabled}"/>
<h:commandButton id="blue" value="Blau" action="#{DIALOG.COMMAND.blue.perform}" disabled="#{!DIALOG.COMMAND.blue.enabled}"/>
<h:commandButton id="green" value="Grün" action="#{DIALOG.COMMAND.green.perform}" disabled="#{!DIALOG.COMMAND.green.enabled}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
