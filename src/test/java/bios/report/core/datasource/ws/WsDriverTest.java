/*
 * Runs WsDriver against a SoapEndpoint started fresh for each test, with the connection template
 * "q" and a SOAP action set in the info map. One test sends a query and checks what the endpoint
 * received and the envelope read back as an input stream. The other aims at the endpoint's fault
 * path and expects an error stream carrying the HTTP status text and the fault string.
 */
package bios.report.core.datasource.ws;

import static org.junit.Assert.*;

import bios.report.core.datasource.ws.api.IWSConnection;
import bios.report.core.datasource.ws.soap.SOAPResponse;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WsDriverTest {
    private SoapEndpoint endpoint;
    private IWSConnection connection;

    @Before
    public void connect() throws Exception {
        // Each test gets its own endpoint and connection, and both are torn down in close, so no
        // state passes between tests.
        endpoint = SoapEndpoint.start();
        Map info = new HashMap();
        // one character: a longer template can't be split while SOAPRequest's delimiter is hidden
        info.put(WsConnection.TEMPLATE, "q");
        info.put(WsConnection.SOAP_ACTION, "urn:report");
        connection = new WsDriver().connect(info, new HashMap());
    }

    @After
    public void close() {
        // The connection is closed before the endpoint it talks to is stopped.
        connection.close();
        endpoint.stop();
    }

    @Test
    public void queryReachesTheEndpointAndReadsBackTheEnvelope() throws Exception {
        SOAPResponse response = (SOAPResponse) connection.executeQuery(endpoint.url(), new HashMap(), new HashMap());
        // The endpoint received the template text as the body and the action from the info map.
        assertEquals("q", endpoint.body);
        assertEquals("urn:report", endpoint.soapAction);
        assertEquals(SOAPResponse.INPUT_STREAM, response.getStreamType());
        String xml = new String(response.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(xml, xml.startsWith("<soap:Envelope"));
        // The envelope's tail echoes the action and body back inside a response element.
        assertTrue(xml, xml.endsWith("<response action=\"urn:report\">q</response></soap:Body></soap:Envelope>"));
    }

    @Test
    public void faultComesBackAsErrorStreamWithTheMessage() throws Exception {
        SOAPResponse response = (SOAPResponse) connection.executeQuery(endpoint.url() + "fault", new HashMap(), new HashMap());
        assertEquals(SOAPResponse.ERROR_STREAM, response.getStreamType());
        // getStreamInfo holds the status text of the failed call.
        assertEquals("Internal Server Error", response.getStreamInfo());
        String xml = new String(response.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<faultstring>q</faultstring>"));
    }
}
