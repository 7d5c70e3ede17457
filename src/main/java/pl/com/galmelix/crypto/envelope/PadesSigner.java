package pl.com.galmelix.crypto.envelope;

import java.io.OutputStream;
import java.util.Calendar;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import pl.com.galmelix.xml.pdf.properties.PdfProperties;

/**
 * The PAdES signer (Apache PDFBox): adds to the PDF, as an incremental update, a signature field whose
 * /Contents is the detached CMS of the PKCS#7 engine over the bytes of its /ByteRange, with a signature
 * time-stamp for PAdES_T; field name, reason and location come from the PdfProperties when set.
 */
public class PadesSigner extends Pkcs7Signer {

	public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
		// Without PdfProperties the defaults apply. Reason, location and field name are then
		// whatever a new PdfProperties holds.
		PdfProperties pdfProperties = properties.getPdfProperties() != null ? properties.getPdfProperties() : new PdfProperties();
		try (PDDocument document = Loader.loadPDF(source.readBytes()); SignatureOptions options = new SignatureOptions()) {
			PDSignature signature = new PDSignature();
			signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			signature.setSubFilter(PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
			signature.setReason(pdfProperties.getReason());
			signature.setLocation(pdfProperties.getLocation());
			signature.setSignDate(Calendar.getInstance());
			// The CMS, including a time-stamp token for PAdES_T, must fit in the reserved
			// /Contents. The reservation is twice the default size.
			options.setPreferredSignatureSize(2 * SignatureOptions.DEFAULT_SIGNATURE_SIZE);
			document.addSignature(signature, options);
			// The field is matched by identity of its COS object, so only the field of the
			// signature just added is renamed.
			for (PDSignatureField field : document.getSignatureFields()) {
				if (pdfProperties.getFieldName() != null && field.getSignature() != null
						&& field.getSignature().getCOSObject() == signature.getCOSObject()) {
					field.setPartialName(pdfProperties.getFieldName());
				}
			}
			try (OutputStream out = target.openStream()) {
				// This must come after addSignature and the renaming. getContent gives the bytes
				// covered by /ByteRange.
				ExternalSigningSupport external = document.saveIncrementalForExternalSigning(out);
				TransportSink cms = new TransportSink();
				// Detached: the PDF bytes are digested but not embedded in the CMS.
				super.sign(new TransportResource(external.getContent().readAllBytes()), cms, properties, false);
				// This writes the CMS into the reserved /Contents of out, so it must run before
				// out is closed.
				external.setSignature(cms.getBytes());
			}
		}
	}
}
