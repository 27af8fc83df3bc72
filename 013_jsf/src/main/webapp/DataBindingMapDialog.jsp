<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Map-Binding</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Map-Binding</h1>
<h:form id="f">
<h:panelGrid columns="2">
<h:outputText value="Benutzer"/><h:inputText id="username" value="#{DIALOG.DATA.username}"/>
<h:outputText value="Passwort"/><h:inputSecret id="password" value="#{DIALOG.DATA.password}"/>
</h:panelGrid>
<h:commandButton id="login" value="Anmelden" action="#{DIALOG.ACTION.handleLogin}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
