package pl.com.galmelix.xml.d.d;

import pl.com.galmelix.xml.d.ExternalData;
import pl.com.galmelix.xml.d.TaskItem;

/**
 * A counter-signing item (CounterSign): the signature to counter-sign (Input, CounterSignInput: its URI fragment is
 * the Id of the SignatureValue), its detached content (ExternalData) and where the result goes
 * (Output, CounterSignOutput).
 */
public class CounterSignItem extends TaskItem
{
    /**
     * Input and Output are registered with true and ExternalData with false. ExternalData holds
     * the content of a signature whose data is detached.
     */
    public CounterSignItem() {
        super("CounterSign");
        this.child("Input", CounterSignInput::new, true);
        this.child("ExternalData", ExternalData::new, false);
        this.child("Output", CounterSignOutput::new, true);
    }

    public void setInput(final CounterSignInput in) {
        this.set("Input", in);
    }

    public void setExternalData(final ExternalData content) {
        this.set("ExternalData", content);
    }

    public void setOutput(final CounterSignOutput out) {
        this.set("Output", out);
    }

    public CounterSignOutput getOutput() {
        return this.one("Output");
    }

    public CounterSignInput getInput() {
        return this.one("Input");
    }

    public ExternalData getExternalData() {
        return this.one("ExternalData");
    }
}
