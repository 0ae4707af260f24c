/*
 * Stand-in for a SOAP web service (the server a WsConnection posts to): a small
 * com.sun.net.httpserver endpoint on the loopback address, ephemeral port. It keeps the body
 * and SOAPAction header of the last POST and answers 200 with a SOAP envelope that carries
 * that body back, or 500 with a SOAP fault when the request path ends in "/fault".
 */
package bios.report.core.datasource.ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SoapEndpoint implements HttpHandler {
    private static final String ENVELOPE = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";

    private HttpServer server;
    public volatile String body;
    public volatile String soapAction;

    public static SoapEndpoint start() throws IOException {
        SoapEndpoint endpoint = new SoapEndpoint();
        endpoint.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        endpoint.server.createContext("/", endpoint);
        endpoint.server.start();
        return endpoint;
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
        String text = body.replace("&", "&amp;").replace("<", "&lt;");
        boolean fault = exchange.getRequestURI().getPath().endsWith("/fault");
        String answer = fault
                ? "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + text + "</faultstring></soap:Fault>"
                : "<response action=\"" + soapAction + "\">" + text + "</response>";
        byte[] bytes = (ENVELOPE + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(fault ? 500 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
