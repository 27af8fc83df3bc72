<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Quasar JSF Showcase</title>
<link rel="stylesheet" type="text/css" href="css/showcase.css"/>
</head>
<body>
<f:view>
<h1>Quasar JSF Showcase</h1>
<h2>Konfiguration</h2>
<ul>
<li><a href="ExceptionDialog.jsf">Fehlerbehandlung (Exception)</a></li>
</ul>
<h2>Dialogkonzept</h2>
<ul>
<li><a href="StartDialog.jsf">Dialognavigation</a></li>
<li><a href="DependentWindowDialog.jsf">Abhängige Fenster</a></li>
</ul>
<h2>Einbettung</h2>
<ul>
<li><a href="EmbeddedListDialog.jsf">Eingebettete Dialoge</a></li>
</ul>
<h2>Binding</h2>
<ul>
<li><a href="DataBindingBeanDialog.jsf">Bean-Binding</a></li>
<li><a href="DataBindingMapDialog.jsf">Map-Binding</a></li>
<li><a href="DataBindingSessionDialog.jsf">Session-Binding</a></li>
<li><a href="CommandBindingManagerDialog.jsf">Command-Binding</a></li>
</ul>
<h2>Web-Probleme</h2>
<ul>
<li><a href="BackReloadProblemDialog.jsf">Back/Reload</a></li>
<li><a href="BookmarksDialog.jsf">Bookmarks</a></li>
<li><a href="DoubleSubmitDialog.jsf">Double Submit</a></li>
</ul>
<h2>Ajax (als einfache Formulare)</h2>
<ul>
<li><a href="Ajax4jsfDialog.jsf">Ajax4jsf</a></li>
<li><a href="RichFacesDialog.jsf">RichFaces</a></li>
</ul>
<h2>JSF-Mechanismen</h2>
<ul>
<li><a href="ConverterValidatorDialog.jsf">Converter und Validatoren</a></li>
<li><a href="I18nDialog.jsf">Internationalisierung</a></li>
</ul>
</f:view>
</body>
</html>
