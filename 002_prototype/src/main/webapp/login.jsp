<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Personenregister - Anmeldung</title>
<link rel="stylesheet" type="text/css" href="css/prototype.css"/>
</head>
<body>
<f:view>
<h1>Personenregister: Anmeldung</h1>
<h:form id="login">
  <h:commandButton id="login" value="Anmelden" action="#{DIALOG.CORE.gotoPersonSearch}"/>
</h:form>
</f:view>
</body>
</html>
