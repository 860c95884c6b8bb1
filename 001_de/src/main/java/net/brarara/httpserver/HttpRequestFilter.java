package net.brarara.httpserver;

/**
 * Filter fuer Http-Requests
 */
public abstract interface HttpRequestFilter
{
    /** Processes  a HttpRequest.
     * @param parms      request parameters plus other request info
     * @return HttpRequestData containing the result, or null when the request is not handled by this filter.
     */
    abstract public HttpRequestData processRequest( RequestParameter parms );

}
