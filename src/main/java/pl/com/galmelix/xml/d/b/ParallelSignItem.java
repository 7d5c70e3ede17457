package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.TaskItem;

/**
 * A parallel-signing item (ParallelSign): the existing signature (SignedData) and where the
 * signature with the new signer goes (Output, ParallelSignOutput).
 */
public class ParallelSignItem extends TaskItem
{
    public ParallelSignItem() {
        super("ParallelSign");
        // SignedData is the existing signature that gets the new signer. Its output is a
        // ParallelSignOutput, which carries its own Format.
        this.child("SignedData", SignedData::new, true);
        this.child("Output", ParallelSignOutput::new, true);
    }

    public void setOutput(final ParallelSignOutput out) {
        this.set("Output", out);
    }

    public void setSignedData(final SignedData in) {
        this.set("SignedData", in);
    }

    public ParallelSignOutput getOutput() {
        return this.one("Output");
    }

    public SignedData getSignedData() {
        return this.one("SignedData");
    }
}
