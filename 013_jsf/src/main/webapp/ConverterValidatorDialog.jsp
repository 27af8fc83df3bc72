<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Converter und Validatoren</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Converter und Validatoren</h1>
<h:form id="f">
<p>Eine ganze Zahl von 0 bis 100:
<h:inputText id="input" value="#{DIALOG.DATA.input}">
<f:validateLongRange minimum="0" maximum="100"/>
</h:inputText>
<h:message id="inputMessage" for="input"/></p>
<h:commandButton id="send" value="Prüfen" action="#{DIALOG.ACTION.reloadExceptionHandlingDialog}"/>
</h:form>
<p>Gespeicherter Wert: <h:outputText id="value" value="#{DIALOG.DATA.input}"/></p>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
