package pl.com.galmelix.xml.pdf.properties;

/**
 * The PAdES options that SigningProperties carries to the PAdES signer; its members come with that signer.
 */
public class PdfProperties {
}
