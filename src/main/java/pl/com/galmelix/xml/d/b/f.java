package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.zb;

/**
 * Format of a parallel signature's output.
 */
public class f extends zb
{
}
