package pl.com.galmelix.xml.d.c;

/**
 * The common type of the c.h and c.i items (TaskListTreeNode.findGData).
 */
public class g
{
}
