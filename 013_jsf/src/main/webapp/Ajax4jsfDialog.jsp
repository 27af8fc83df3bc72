<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Ajax4jsf (einfaches Formular)</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Ajax4jsf (einfaches Formular)</h1>
<h:form id="f">
<h:panelGrid columns="2">
<h:outputText value="Text"/><h:inputText id="text" value="#{DIALOG.DATA.text}"/>
<h:outputText value="Name"/><h:inputText id="name" value="#{DIALOG.DATA.name}"/>
<h:outputText value="Auswahl"/>
<h:selectOneMenu id="select" value="#{DIALOG.DATA.selectText}">
<f:selectItem itemValue="The First Item Choosen" itemLabel="Erster Eintrag"/>
<f:selectItem itemValue="The Second Item Choosen" itemLabel="Zweiter Eintrag"/>
</h:selectOneMenu>
</h:panelGrid>
<h:commandButton id="send" value="Absenden" action="#{DIALOG.ACTION.DelayAct}"/>
</h:form>
<p>Text: <h:outputText id="textOut" value="#{DIALOG.DATA.text}"/>, Name: <h:outputText id="nameOut" value="#{DIALOG.DATA.name}"/>, Auswahl: <h:outputText id="selectOut" value="#{DIALOG.DATA.selectText}"/></p>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
