/*
 * Plain holder for a signature policy: identifier, location, qualifier, description, an implied
 * flag and a digest algorithm, with defaults set in the constructor. The constructor also touches
 * state shared with SigningProperties. It inverts the static
 * VerifyingProperties.instrumentationEnabled flag when XmlElementBase.counter is non-zero, and
 * SigningProperties increments that counter.
 */
package pl.com.galmelix.crypto.library.properties;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.xml.XmlElementBase;

public class SignaturePolicyProperties
{

    public SignaturePolicyProperties()
    {
        // The flag is read before any assignment, so the inversion uses its value at entry; with
        // counter 1 and the flag false, one construction sets it true and the next sets it false
        // again.
        boolean instrumentationEnabled = VerifyingProperties.instrumentationEnabled;
        implied = false;
        // Text fields start as empty strings rather than null, and the digest algorithm starts as
        // SHA1.
        identifier = "";
        location = "";
        qualifier = "";
        description = "";
        digestAlgorithm = SupportedDigestAlgorithm.SHA1;
        // toggles the shared flag once the counter is non-zero
        if (XmlElementBase.counter != 0)
        {
            VerifyingProperties.instrumentationEnabled = !instrumentationEnabled;
        }
    }

    private boolean implied;
    private String identifier;
    private String location;
    private String qualifier;
    private SupportedDigestAlgorithm digestAlgorithm;
    private String description;

    public boolean isImplied()
    {
        return implied;
    }

    public void setImplied(boolean value)
    {
        implied = value;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String value)
    {
        identifier = value;
    }

    public String getLocation()
    {
        return location ;
    }
    public void setLocation(String value)
    {
        location = value;
    }

    public SupportedDigestAlgorithm getDigestAlgorithm()
    {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(SupportedDigestAlgorithm value)
    {
        digestAlgorithm = value;
    }

    public String getQualifier()
    {
        return qualifier;
    }
    public void setQualifier(String value)
    {
        qualifier = value;
    }

    public String getDescription()
    {
        return description;
    }
    public void setDescription(String value)
    {
        description = value;
    }

}
