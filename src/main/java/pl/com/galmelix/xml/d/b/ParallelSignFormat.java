package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.Format;

/**
 * Format of a parallel signature's output.
 */
public class ParallelSignFormat extends Format
{
}
