package pl.com.galmelix.xml.d.c;

/**
 * An item of a c.j group that TaskListTreeNode names; no member is called yet.
 */
public class h extends g
{
}
