<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Internationalisierung</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Internationalisierung</h1>
<f:loadBundle basename="com.raltetro.quasar.client.showcase.jsf.dialogs.jsf.messages" var="msg"/>
<p><h:outputText id="greeting" value="#{msg.greeting}"/></p>
<h:form id="f">
<h:commandButton id="de" value="Deutsch" action="#{DIALOG.ACTION.setGerman}"/>
<h:commandButton id="en" value="English" action="#{DIALOG.ACTION.setEnglish}"/>
<h:commandButton id="fr" value="Français" action="#{DIALOG.ACTION.setFrench}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
