/*
 * Declares setters for a response's content type, length and character encoding.
 */
package net.brarara.httpserver;

public interface CcServletResponse
{
	public void setContentType(String strContentType);
	
	public void setContentLength(int iContentLen);
	
	public void setCharacterEncoding(String strCharset);
}
