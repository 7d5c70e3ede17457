package pl.com.galmelix.xml;

/**
 * The Id generator the task-list code calls (xml.u.a()): the same as XmlUtils.generateId().
 */
public class u
{
    public static String a() {
        return XmlUtils.generateId();
    }
}
