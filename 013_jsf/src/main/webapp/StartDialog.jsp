<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Dialognavigation</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Dialognavigation</h1>
<p>Dialoginstanz: <h:outputText id="instance" value="#{DIALOG.DATA.dialogInstanceId}"/></p>
<h:form id="f">
<h:commandButton id="openA" value="Dialog A öffnen" action="#{DIALOG.ACTION.openDialogA}"/>
<h:commandButton id="reopenA" value="Dialog A wieder öffnen" action="#{DIALOG.ACTION.reopenDialogA}"/>
<h:commandButton id="openB" value="Dialog B öffnen" action="#{DIALOG.ACTION.openDialogB}"/>
<h:commandButton id="openSingleton" value="Singleton-Dialog öffnen" action="#{DIALOG.ACTION.openSingletonDialog}"/>
<h:commandButton id="openModal1" value="Modalen Dialog 1 öffnen" action="#{DIALOG.ACTION.openModalDialog1}"/>
<h:commandButton id="openModal2" value="Modalen Dialog 2 öffnen" action="#{DIALOG.ACTION.openModalDialog2}"/>
<h:commandButton id="close" value="Schließen" action="#{DIALOG.MYACTION.close}"/>
</h:form>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
