package pl.com.galmelix.xml.d;

/**
 * An item of a qb group that TaskListTreeNode names; no member is called yet.
 */
public class rb
{
}
