<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Personenregister - Meldung</title>
<link rel="stylesheet" type="text/css" href="css/prototype.css"/>
</head>
<body>
<f:view>
<h1><h:outputText value="#{DIALOG.DATA.messageBoxHeading}"/></h1>
<p><h:outputText value="#{DIALOG.DATA.messageBoxContent}"/></p>
<p><h:outputLink id="link" value="#{DIALOG.DATA.linkURL}" rendered="#{DIALOG.DATA.linkRendered}"><h:outputText value="#{DIALOG.DATA.linkText}"/></h:outputLink></p>
</f:view>
</body>
</html>
