package pl.com.galmelix.xml.d.d;

import pl.com.galmelix.xml.d.Format;

/**
 * Format of a counter-signature's output.
 */
public class CounterSignFormat extends Format
{
}
