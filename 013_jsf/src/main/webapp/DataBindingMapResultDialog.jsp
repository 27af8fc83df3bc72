<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Ergebnis</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Ergebnis</h1>
<h:form id="f">
<p><h:outputText id="result" value="#{DIALOG.DATA.result}"/></p>
<h:commandButton id="back" value="Zurück" action="#{DIALOG.ACTION.goBack}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
