<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Personenregister - Person bearbeiten</title>
<link rel="stylesheet" type="text/css" href="css/prototype.css"/>
</head>
<body>
<f:view>
<%@ include file="navigation.jspf" %>
<h1>Person bearbeiten</h1>
<%@ include file="personForm.jspf" %>
</f:view>
</body>
</html>
