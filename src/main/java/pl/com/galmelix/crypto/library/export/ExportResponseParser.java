package pl.com.galmelix.crypto.library.export;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.com.galmelix.xml.XmlUtils;

/**
 * Reads the export service's answer {@code <exportResult><document status="OK|ERROR">reason</document>...</exportResult>},
 * one document element per document of the batch, in its order.
 */
public class ExportResponseParser
{
    public static ExportResponse parse(String response) throws ParserConfigurationException, SAXException, IOException
    {
        NodeList documents = XmlUtils.parseDocument(response).getElementsByTagName("document");
        StringBuilder reasons = new StringBuilder();
        for (int i = 0; i < documents.getLength(); i++) {
            Element document = (Element) documents.item(i);
            if (!"OK".equals(document.getAttribute("status")))
                reasons.append(reasons.length() > 0 ? "; " : "").append(document.getTextContent());
        }
        return new ExportResponse(documents.getLength() > 0 && reasons.length() == 0, reasons.toString());
    }
}
