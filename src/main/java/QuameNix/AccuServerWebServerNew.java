/*
 * Accepts HTTP connections on one port and serves each connection on its own thread. For each
 * connection, handle reads the request head, gathers parameters from the query string and then
 * from the body, and routes a two-segment path /Name/method. It builds
 * QuameNix.Controllers.NameController, passing it this server, the core, the socket, the path and
 * the parameters, and then invokes the named no-argument public method. Apart from the 404 and 500
 * replies, nothing is written here, so the controller must send its own reply, for example through
 * sendJsonResponse. Failures go to core.raiseException, and the getters hand controllers the
 * session token, date format and file helpers.
 */
package QuameNix;

import MilaRa.ServerCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

/**
 * Web server for the controllers. Each connection carries one request, GET /Name/method?a=b or a
 * form POST, which runs the public method of QuameNix.Controllers.NameController. Parameters are
 * handed on still URL-encoded.
 */
public class AccuServerWebServerNew extends Thread {

    ServerCore core;
    ServerSocket serverSocket;
    /**
     * Read by controllers through getSessionToken and compared with the request's sessionToken
     * parameter.
     */
    String sessionToken;
    String dateFormat;

    public AccuServerWebServerNew(ServerCore core, int port, String sessionToken, String dateFormat) throws IOException {
        this.core = core;
        // The port is bound here, so a port already in use makes the constructor throw IOException
        // before the thread can start.
        this.serverSocket = new ServerSocket(port);
        this.sessionToken = sessionToken;
        this.dateFormat = dateFormat;
    }

    public void run() {
        try {
            // Each accepted socket gets its own thread. The loop ends only when accept throws, for
            // example after the server socket is closed, and that exception is passed to
            // core.raiseException.
            while (true) {
                Socket socket = serverSocket.accept();
                new Thread(() -> handle(socket)).start();
            }
        } catch (Exception e) {
            core.raiseException(e);
        }
    }

    private void handle(Socket socket) {
        // try-with-resources closes the connection as soon as handle returns, so a controller has
        // to write its response before its method returns.
        try (Socket connection = socket) {
            InputStream in = connection.getInputStream();
            String head = readHead(in);
            String[] requestLine = head.split("\r\n")[0].split(" ");
            int contentLength = 0;
            for (String header : head.split("\r\n")) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    // substring(15) skips the 15 characters of "content-length:". A non-numeric
                    // value throws, the outer catch reports it, and the connection closes without
                    // any reply.
                    contentLength = Integer.parseInt(header.substring(15).trim());
                }
            }
            // "GET /Customer/list?x=1 HTTP/1.1" splits into method, target and version. A request
            // line with no space falls back to the target "/".
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            Hashtable parameters = new Hashtable();
            int query = target.indexOf('?');
            if (query >= 0) {
                // Query parameters go in first, so a body parameter with the same name overwrites
                // them. Values stay URL-encoded, and controllers decode them.
                addParameters(target.substring(query + 1), parameters);
                target = target.substring(0, query);
            }
            // readNBytes blocks until contentLength bytes have arrived or the stream ends. With no
            // body it returns an empty string, which adds no parameters.
            addParameters(new String(in.readNBytes(contentLength), StandardCharsets.UTF_8), parameters);
            // "/Customer/list" splits into ["", "Customer", "list"], which has length 3. split
            // drops trailing empties, so "/Customer/list/" also routes, while "/Customer/list/x"
            // does not.
            String[] route = target.split("/");
            Method method = null;
            Object controller = null;
            if (route.length == 3) {
                try {
                    Class controllerClass = Class.forName("QuameNix.Controllers." + route[1] + "Controller");
                    // getDeclaredMethod finds only a method with no parameters that is declared on
                    // the controller class itself, not an inherited one.
                    method = controllerClass.getDeclaredMethod(route[2]);
                    // Other reflection failures, such as the constructor throwing, are not caught
                    // here. They reach the outer catch, which reports them and sends no reply.
                    controller = controllerClass.getConstructor(AccuServerWebServerNew.class, ServerCore.class,
                            Socket.class, String.class, Hashtable.class).newInstance(this, core, connection, target, parameters);
                } catch (ClassNotFoundException | NoSuchMethodException e) {
                    method = null;
                }
            }
            // A non-public method gets the same 404 as a missing route, even though its controller
            // has already been built.
            if (method == null || !Modifier.isPublic(method.getModifiers())) {
                sendJsonResponse(connection, "{\"success\":false}", 404);
                return;
            }
            try {
                method.invoke(controller);
            } catch (InvocationTargetException e) {
                // The exception thrown inside the controller is reported, rather than the
                // reflection wrapper, and then a 500 reply is sent.
                core.raiseException((Exception) e.getCause());
                sendJsonResponse(connection, "{\"success\":false}", 500);
            }
        } catch (Exception e) {
            core.raiseException(e);
        }
    }

    /**
     * Reads the request line and headers, up to the blank line.
     */
    private String readHead(InputStream in) throws Exception {
        // Reads one byte at a time so that nothing past the blank line is consumed, which leaves
        // the body for readNBytes. ISO-8859-1 maps each byte to exactly one char. If the stream
        // ends first, whatever was read is returned.
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            String text = head.toString(StandardCharsets.ISO_8859_1);
            if (text.endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    /**
     * "a=1&b=" yields a="1" and b="". A pair with no '=' or with '=' first, such as "=x", is
     * skipped, and a repeated name keeps its last value.
     */
    private void addParameters(String text, Hashtable parameters) {
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
    }

    public void sendJsonResponse(Socket socket, String json) {
        sendJsonResponse(socket, json, 200);
    }

    public void sendJsonResponse(Socket socket, String json, int status) {
        try {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Only 200 and 404 have their own reason phrase; every other status is labelled
            // "Internal Server Error".
            String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : "Internal Server Error";
            OutputStream out = socket.getOutputStream();
            // Content-Length is the UTF-8 byte count, not the char count. For example, {"n":"é"}
            // is 9 chars but 10 bytes.
            out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            core.raiseException(e);
        }
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getUserDir() {
        return System.getProperty("user.dir");
    }

    public String getPathSeparator() {
        return File.separator;
    }

    /**
     * Reads the whole file as UTF-8. On any failure it reports the error and returns "", so
     * callers get an empty template rather than an exception.
     */
    public String getHtml(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            core.raiseException(e);
            return "";
        }
    }
}
