package pl.com.galmelix.xml.d;

/**
 * URI: data given by address (a file, http or https URI; a fragment names a signature in it).
 */
public class DataUri extends TaskListText
{
    public DataUri() {
        // The text is the URI as given, including any '#' fragment.
        super("URI");
    }
}
