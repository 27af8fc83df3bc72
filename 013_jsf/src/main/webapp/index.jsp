<%-- the showcase starts with the welcome dialog --%>
<% response.sendRedirect("WelcomeDialog.jsf"); %>
