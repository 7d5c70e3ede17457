package pl.com.galmelix.crypto.common.utils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.TransportException;

/**
 * A PDF document opened (Apache PDFBox) for its signature fields: their names, the CMS in each /Contents
 * and the bytes that each /ByteRange covers
 * (the document and its byte ranges).
 */
public class PadesContext {

	private final byte[] document;

	private final PDDocument pdf;

	private final LinkedHashMap<String, PDSignature> signatures = new LinkedHashMap<String, PDSignature>();

	public PadesContext(URI document) throws TransportException, IOException {
		this(DataReader.readData(document));
	}

	public PadesContext(byte[] document) throws IOException {
		this.document = document;
		this.pdf = Loader.loadPDF(document);
		for (PDSignatureField field : pdf.getSignatureFields()) {
			if (field.getSignature() != null) {
				signatures.put(field.getFullyQualifiedName(), field.getSignature());
			}
		}
	}

	/** The names of the signed signature fields, in the order of the document. */
	public ArrayList<String> getSignatureNames() {
		return new ArrayList<String>(signatures.keySet());
	}

	/** The DER CMS of the field's /Contents, without the zero padding after it. */
	public byte[] getSignatureContents(String name) throws IOException {
		byte[] contents = signatures.get(name).getContents(document);
		int length = contents[1] & 0xff;
		int end = 2;
		if (length > 0x80) {
			int count = length - 0x80;
			length = 0;
			for (; count > 0; count--) {
				length = (length << 8) | (contents[end++] & 0xff);
			}
		}
		return Arrays.copyOf(contents, end + length);
	}

	/** The bytes of the document that the field's /ByteRange covers: what its signature signs. */
	public byte[] getSignedContent(String name) throws IOException {
		return signatures.get(name).getSignedContent(document);
	}

	public void close() throws IOException {
		pdf.close();
	}
}
