/*
 * Lets a request bring the desktop GUI back from the tray: when the GUI is enabled it issues the
 * restorefromtray command and answers OK, otherwise it answers with a plain-text notice.
 */
package de.elbevia.picapport.server.servlet;

import de.elbevia.picapport.PicApportCmdQueue;
import de.elbevia.picapport.PicApportProperties;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet asks the PicApport GUI to restore itself from the tray.
 */
public class PicApportRestoreFromTrayServlet extends HttpServlet {

    public static final String SERVLET_PATH = "/restorefromtray";

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter out = response.getWriter();
        if (PicApportProperties.getInstance().isGuiEnabled()) {
            // OK is written only after this call returns; both branches reply with a single text
            // line, and no content type is set.
            PicApportCmdQueue.executeCommand("restorefromtray");
            out.println("OK");
        } else {
            out.println("Picapport instance is running without GUI");
        }

    }
}
