package pl.com.galmelix.xml.d.d;

import pl.com.galmelix.xml.d.zb;

/**
 * Format of a counter-signature's output.
 */
public class e extends zb
{
}
