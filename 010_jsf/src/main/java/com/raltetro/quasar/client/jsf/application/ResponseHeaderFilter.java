/*
 * Adds every init parameter of the filter's configuration to the response as an HTTP header, using
 * the parameter name as header name and its value as header value, then continues the chain. For
 * example, a parameter Cache-Control with value no-cache adds that header to each response.
 */
package com.raltetro.quasar.client.jsf.application;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class ResponseHeaderFilter implements Filter {

    private FilterConfig filterConfig;

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response,
	    FilterChain chain) throws IOException, ServletException {
	// The parameters are read again on every request; init must have run first, or filterConfig is
	// null.
	final Enumeration headerFields = filterConfig.getInitParameterNames();
	while (headerFields.hasMoreElements()) {
	    // addHeader appends, so a header already set elsewhere can appear twice; a non-HTTP
	    // response fails the cast.
	    final String headerField = (String) headerFields.nextElement();
	    ((HttpServletResponse) response).addHeader(headerField,
		    filterConfig.getInitParameter(headerField));
	}
	chain.doFilter(request, response);
    }

    public void init(FilterConfig conf) throws ServletException {
	filterConfig = conf;
    }

}
