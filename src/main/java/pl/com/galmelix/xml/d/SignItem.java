package pl.com.galmelix.xml.d;

/**
 * A signing item (Sign): the data to sign (Input, SignInput) and where the signature goes (Output,
 * SignOutput).
 */
public class SignItem extends TaskItem
{
    public SignItem() {
        super("Sign");
        // Input and Output are declared with true; the Result child comes from TaskItem.
        this.child("Input", SignInput::new, true);
        this.child("Output", SignOutput::new, true);
    }

    public void setInput(final SignInput in) {
        this.set("Input", in);
    }

    public void setOutput(final SignOutput out) {
        this.set("Output", out);
    }

    public SignInput getInput() {
        return this.one("Input");
    }

    public SignOutput getOutput() {
        return this.one("Output");
    }
}
