<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Back/Reload</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Back/Reload</h1>
<p>Ein erneutes Absenden einer alten Seite (Zurück, Neu laden) wird abgefangen.</p>
<h:form id="f">
<p>Zahl: <h:outputText id="number" value="#{DIALOG.DATA.number}"/>
<h:commandButton id="add" value="Eins addieren" action="#{DIALOG.ACTION.addNumber}"/></p>
<p>Name: <h:inputText id="name" value="#{DIALOG.DATA.name}"/>
<h:commandButton id="hello" value="Hallo sagen" action="#{DIALOG.ACTION.sayHello}"/></p>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
