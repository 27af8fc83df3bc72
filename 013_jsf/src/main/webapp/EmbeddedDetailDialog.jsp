<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- embedded in EmbeddedListDialog.jsp, bound through the slot EMBEDDED_DETAIL_DIALOG --%>
<h:panelGrid id="detail" columns="2" rendered="#{DIALOG.EMBEDDED_DETAIL_DIALOG.DATA.article != null}">
<h:outputText value="Name"/><h:outputText id="name" value="#{DIALOG.EMBEDDED_DETAIL_DIALOG.DATA.article.name}"/>
<h:outputText value="Kategorie"/><h:outputText id="category" value="#{DIALOG.EMBEDDED_DETAIL_DIALOG.DATA.article.category}"/>
<h:outputText value="Autor"/><h:outputText id="author" value="#{DIALOG.EMBEDDED_DETAIL_DIALOG.DATA.article.author}"/>
</h:panelGrid>
