<%-- the first request of a user; without a dialog instance id it leads to the login --%>
<% response.sendRedirect("login.jsf"); %>
