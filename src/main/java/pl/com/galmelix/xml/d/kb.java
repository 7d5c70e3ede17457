package pl.com.galmelix.xml.d;

/**
 * A part of a qb/rb item that TaskListTreeNode names; no member is called yet.
 */
public class kb
{
}
