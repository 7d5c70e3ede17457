package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.TaskListText;

/**
 * DataObjectReference: the Id of the DataObject a signature signs.
 */
public class DataObjectReference extends TaskListText
{
    public DataObjectReference() {
        // The text must equal the Id of a DataObject in the same report.
        super("DataObjectReference");
    }
}
