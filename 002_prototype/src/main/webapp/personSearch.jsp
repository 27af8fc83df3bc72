<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head>
<title>Personenregister - Personensuche</title>
<link rel="stylesheet" type="text/css" href="css/prototype.css"/>
</head>
<body>
<f:view>
<%@ include file="navigation.jspf" %>
<h1>Personensuche</h1>
<h:form id="search">
  Name:
  <h:inputText id="filter" value="#{DIALOG.DATA.filter}"/>
  <h:commandButton id="doFilter" value="Filtern" action="__redirect__"/>
  <h:commandButton id="clearFilter" value="Filter löschen" action="#{DIALOG.CORE.clearFilter}"/>
  <h:dataTable id="persons" value="#{DIALOG.DATA.personList}" var="person"
               rowClasses="#{DIALOG.DATA.rowClasses}" styleClass="persons">
    <h:column>
      <h:commandButton id="select" value="Auswählen" action="#{DIALOG.CORE.selectPerson}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Nachname"/></f:facet>
      <h:outputText value="#{person.surname}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Vorname"/></f:facet>
      <h:outputText value="#{person.firstname}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Geschlecht"/></f:facet>
      <h:outputText value="#{person.gender}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Straße"/></f:facet>
      <h:outputText value="#{person.street}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="PLZ"/></f:facet>
      <h:outputText value="#{person.zip}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Ort"/></f:facet>
      <h:outputText value="#{person.location}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Geburtsdatum"/></f:facet>
      <h:outputText value="#{person.dateOfBirth}"><f:convertDateTime pattern="dd.MM.yyyy"/></h:outputText>
    </h:column>
  </h:dataTable>
  <h:commandButton id="add" value="Hinzufügen" action="#{DIALOG.CORE.addUser}"/>
  <h:commandButton id="edit" value="Bearbeiten" action="#{DIALOG.CORE.editUser}" disabled="#{DIALOG.DATA.editDisabled}"/>
  <h:commandButton id="load" value="Liste laden" action="#{DIALOG.CORE.loadList}"/>
  <h:commandButton id="save" value="Liste speichern" action="#{DIALOG.CORE.saveList}"/>
</h:form>
</f:view>
</body>
</html>
