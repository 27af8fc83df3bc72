<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Abhängige Fenster</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Abhängige Fenster</h1>
<h:form id="f">
<h:inputText id="text" value="#{DIALOG.DATA.text}"/>
<h:commandButton id="submit" value="Absenden"/>
</h:form>
<p><a href="DependentWindowDialog.jsf" target="_blank">Diese Seite in einem zweiten Fenster öffnen</a></p>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
