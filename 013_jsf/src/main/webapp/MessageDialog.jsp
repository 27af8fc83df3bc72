<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Hinweis</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Hinweis</h1>
<h2><h:outputText id="heading" value="#{DIALOG.DATA.messageBoxHeading}"/></h2>
<p><h:outputText id="content" value="#{DIALOG.DATA.messageBoxContent}"/></p>
<p><h:outputLink id="link" value="#{DIALOG.DATA.linkURL}" rendered="#{DIALOG.DATA.linkRendered}"><h:outputText value="#{DIALOG.DATA.linkText}"/></h:outputLink></p>
<p><a href="WelcomeDialog.jsf">Zur Übersicht</a></p>
</f:view>
</body>
</html>
