<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Fehlerbehandlung</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Fehlerbehandlung</h1>
<p>Die Aktion wirft eine Exception; danach erscheint die Fehlerseite.</p>
<h:form id="f">
<h:commandButton id="throw" value="Exception werfen" action="#{DIALOG.ACTION.throwException}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
