package com.me.as.onpremise.example;

import com.me.as.framework.server.factory.ASApiFactoryProvider;
import com.me.as.onpremise.server.ASAgentSlotOPInitializeHandler;
import com.me.as.onpremise.server.auth.ASAuthHandler;
import com.me.as.onpremise.server.service.ASComponentService;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * Does the part of the service host and the web container: starts the module's service and slot
 * provider, then serves agents on an embedded Tomcat. GET /register answers the agent auth
 * properties; every other request is answered 200 when ASAuthHandler lets it through, 401 if not.
 * Arguments: the port (8080) and the server home (server, or the server.home property).
 */
public class ASExampleServer {

    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            System.setProperty("server.home", args[1]);
        } else if (System.getProperty("server.home") == null) {
            System.setProperty("server.home", "server");
        }
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getServer().await();
    }

    /**
     * Starts on the given port, 0 for a free one.
     */
    public static Tomcat start(int port) throws Exception {
        ASComponentService componentService = new ASComponentService();
        componentService.create(null);
        componentService.start();
        new ASAgentSlotOPInitializeHandler().initializationHandler(null);

        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        tomcat.setPort(port);
        tomcat.getConnector();
        Context context = tomcat.addContext("", null);
        Tomcat.addServlet(context, "agent", new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                if (request.getRequestURI().equals("/register")) {
                    String resourceId = request.getParameter("resourceId");
                    Properties props = resourceId == null
                            ? ASApiFactoryProvider.getAsAuthAPI().getInitialAuthProperties(null)
                            : ASApiFactoryProvider.getAsAuthAPI().getAgentAuthProperties(Long.valueOf(resourceId), null);
                    response.setContentType("text/plain");
                    PrintWriter writer = response.getWriter();
                    props.forEach((key, value) -> writer.println(key + "=" + value));
                } else {
                    response.setStatus(ASAuthHandler.getInstance().handleAuth(request, response) ? 200 : 401);
                }
            }
        });
        context.addServletMappingDecoded("/*", "agent");
        tomcat.start();
        return tomcat;
    }
}
