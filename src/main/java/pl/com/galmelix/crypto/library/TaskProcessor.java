/*
 * Loads the configuration folder once in the constructor: providers.xml becomes the
 * ProviderManager singleton, localstore.xml the CA store and timestamp.properties the TSA
 * settings, shared by every later run. A list, given as a TaskList or as UTF-8 XML, goes through
 * run, which picks one signing key and sends each sign, parallel-sign and counter-sign item to
 * SigningAdapter. done writes each outcome back into its item, so the returned XML is the input
 * list with results. The window variants only decide whether run happens and which password
 * handler it gets.
 */
package pl.com.galmelix.crypto.library;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Objects;
import java.util.Properties;

import org.w3c.dom.Node;

import pl.com.galmelix.crypto.library.adapters.SigningAdapter;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.crypto.library.helper.SignatureInfoHelper;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.ProviderManager;
import pl.com.galmelix.crypto.provider.ProvidersDescription;
import pl.com.galmelix.crypto.provider.SoftwareProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.crypto.settings.ProvidersSettings;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.d.DataElement;
import pl.com.galmelix.xml.d.SignItem;
import pl.com.galmelix.xml.d.SigningTask;
import pl.com.galmelix.xml.d.TaskItem;
import pl.com.galmelix.xml.d.TaskList;
import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.TaskResult;
import pl.com.galmelix.xml.d.b.ParallelSignItem;
import pl.com.galmelix.xml.d.b.SignedData;
import pl.com.galmelix.xml.d.d.CounterSignItem;

/**
 * What starts the SDK: reads the configuration folder (providers.xml: the key providers for
 * ProviderManager, relative key files taken from the folder; timestamp.properties: host, policy and
 * digest of the TSA; localstore.xml: the local CA store) and runs task lists (xml.d) through
 * SigningAdapter with the first key that has a certificate, writing each item's result into the list.
 */
public class TaskProcessor
{
    /**
     * The same store object goes into every SigningProperties built in run and into
     * verifyingProperties.
     */
    private final LocalStore localStore;
    private final TimeStampingProperties timeStamping = new TimeStampingProperties();
    private final VerifyingProperties verifyingProperties = new VerifyingProperties();
    /**
     * Only passed to TaskListWindow; they stay null and 0 unless the setters run before
     * doTaskList.
     */
    private Dimension windowDimension;
    private int previewMode;

    public TaskProcessor(final String configDir) throws Exception {
        final File dir = new File(configDir);
        final ProvidersDescription pd = ProvidersSettings.parse(root(new File(dir, "providers.xml"))).toProvidersDescription();
        for (final SoftwareProvider provider : pd.getSoftwareProviders()) {
            final URI[] files = provider.getKeyFiles();
            for (int i = 0; i < files.length; i++) {
                // Resolving against the folder URI turns a relative name such as keys/a.p12 into a
                // file under the folder and leaves an absolute URI as it is; File.toURI ends in a
                // slash only when the folder exists.
                files[i] = dir.toURI().resolve(files[i]);
            }
        }
        // Must come before signingKey, which reads the singleton through the no-argument
        // getInstance.
        ProviderManager.getInstance(pd);
        this.localStore = LocalStore.decode(root(new File(dir, "localstore.xml")));
        final Properties tsa = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "timestamp.properties"))) {
            tsa.load(in);
        }
        this.timeStamping.setTimeStampHost(tsa.getProperty("host"));
        this.timeStamping.setPolicy(tsa.getProperty("policy"));
        // The property must be a constant name such as SHA384, else valueOf throws; when it is
        // absent, SHA256 is used.
        this.timeStamping.setDigestAlgorithm(SupportedDigestAlgorithm.valueOf(tsa.getProperty("digest", "SHA256")));
        this.verifyingProperties.setLocalStore(this.localStore);
        this.verifyingProperties.setTimeStampingProperties(this.timeStamping);
    }

    private static Node root(final File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // A missing file makes FileInputStream throw, so the constructor fails before any list
            // can run.
            return new XMLDecoder().parse(in).getDocumentElement();
        }
    }

    /** Shows the list in the TaskListWindow: Sign runs it with the PIN asked by DialogPasswordHandler, Cancel leaves its items cancelled. */
    public void doTaskList(final TaskList tasks) throws Exception {
        // When askToSign returns false, run is never called and the items are left as the window
        // set them.
        if (new TaskListWindow(tasks, this.windowDimension, this.previewMode).askToSign()) {
            this.doTaskListNoWindow(tasks, new DialogPasswordHandler());
        }
    }

    public void doTaskListNoWindow(final TaskList tasks, final IPasswordHandler handler) throws Exception {
        // Installed before run because signingKey asks PasswordContainer, not the handler, for
        // key-file passwords.
        PasswordContainer.getInstance(handler, true);
        this.run(tasks, handler);
    }

    public String doTaskList(final String taskList) throws Exception {
        final TaskList tasks = new XMLDecoder().decodeTaskList(taskList.getBytes("UTF-8"));
        this.doTaskList(tasks);
        return write(tasks);
    }

    /** Runs the list with the password handler the host installed in PasswordContainer, else with DialogPasswordHandler. */
    public String doTaskListNoWindow(final String taskList) throws Exception {
        final TaskList tasks = new XMLDecoder().decodeTaskList(taskList.getBytes("UTF-8"));
        // With a null handler, run passes null to SigningAdapter, and signingKey skips setCert.
        PasswordContainer.getInstance(new DialogPasswordHandler());
        this.run(tasks, null);
        return write(tasks);
    }

    private static String write(final TaskList tasks) throws Exception {
        return new String(tasks.toBytes("", "UTF-8"), "UTF-8");
    }

    private void run(final TaskList tasks, final IPasswordHandler handler) throws Exception {
        // One shared failure result, used for every item when no key could be unlocked.
        final SigningResultWrapper refused = new SigningResultWrapper();
        KeyCertInfo key = null;
        try {
            // The key is chosen once per list, so every item of every task signs with the same
            // key.
            key = this.signingKey(handler);
        } catch (final PasswordException e) { // key-file password refused (2001) or not given: every item gets its code, as with a card PIN
            refused.setFailMessage(e.getMessage(), e.getCode());
        }
        final SigningAdapter adapter = new SigningAdapter(handler);
        for (final SigningTask task : tasks.getSigningTasks()) {
            // A new SigningProperties per task, shared by all of its items, so a setting made for
            // one item stays for the next unless it is set again.
            final SigningProperties p = new SigningProperties();
            p.setSignatureType(type(task.getFormat().getValue()));
            // Attached unless the task says detached.
            p.setDataAttach(!task.getDetached().isDetached());
            p.setKeyCertInfo(key);
            p.setLocalStore(this.localStore);
            p.setTimeStampingProperties(this.timeStamping);
            for (final SignItem item : task.getSigns()) {
                final TransportSink out = sink(item.getOutput());
                // Inline base64 input has no URI, so the data location becomes null.
                p.setDataLocation(item.getInput().getUri() == null ? null : new URI(item.getInput().getUri().getValue()));
                done(item, key == null ? refused : adapter.createSignature(resource(item.getInput()), out, p), item.getOutput(), out);
            }
            for (final ParallelSignItem item : task.getParallelSigns()) {
                final SignedData in = item.getSignedData();
                final TransportSink out = sink(item.getOutput());
                // The signature input is the attached signature when present, otherwise the
                // detached one, whose external data goes in as the second resource.
                done(item, key == null ? refused : adapter.createParallelSignature(resource(in.getAttachedSignature() != null ? in.getAttachedSignature() : in.getDetachedSignature()),
                        in.getDetachedSignature() == null ? null : resource(in.getDetachedSignature().getExternalData()), out, p), item.getOutput(), out);
            }
            for (final CounterSignItem item : task.getCounterSigns()) {
                // The fragment names the signature to counter-sign and is removed from the
                // resource URI, e.g. file:/a/doc.xml#Sig1 reads file:/a/doc.xml and passes "Sig1".
                final URI in = new URI(item.getInput().getUri().getValue());
                final TransportSink out = sink(item.getOutput());
                p.setDataLocation(item.getExternalData() == null ? null : new URI(item.getExternalData().getUri().getValue()));
                done(item, key == null ? refused : adapter.createCounterSignature(new TransportResource(new URI(in.getScheme(), in.getSchemeSpecificPart(), null)),
                        out, in.getFragment(), p), item.getOutput(), out);
            }
        }
    }

    /** The first key of ProviderManager with a certificate (a locked key file is opened with its password, asked again while refused). */
    private KeyCertInfo signingKey(final IPasswordHandler handler) throws Exception {
        // Keys are taken in ProviderManager order; a key without a certificate is skipped after
        // unlocking.
        for (final KeyCertInfo kci : ProviderManager.getInstance().getKeyCertInfos(this.localStore)) {
            if (handler instanceof InvisiblePasswordHandler) {
                ((InvisiblePasswordHandler) handler).setCert(kci);
            }
            // The first prompt passes retry false and each further one true, for as long as unLock
            // leaves the key locked; a PasswordException raised here reaches the catch in run.
            for (boolean retry = false; kci.isLocked(); retry = true) {
                kci.unLock(PasswordContainer.getInstance().getPassword(kci, retry));
            }
            if (kci.getCert() != null) {
                return kci;
            }
        }
        throw new ProviderException(MessageManager.getMessage("key.notfound"));
    }

    private static SignatureType type(final String format) {
        for (final SignatureType t : SignatureType.values()) {
            // Matches the display format, e.g. "XAdES-BES", not the constant name XAdES_BES; an
            // unknown format throws out of run and stops the rest of the list.
            if (t.getSignatureFormat().equals(format)) {
                return t;
            }
        }
        throw new IllegalArgumentException(MessageManager.getMessage("signature.type.unknown") + ": " + format);
    }

    private static TransportResource resource(final DataElement data) throws Exception {
        // Inline base64 data wins over a URI when both are present.
        return data.getBase64Data() != null ? new TransportResource(data.getBase64Data().getData()) : new TransportResource(new URI(data.getUri().getValue()));
    }

    private static TransportSink sink(final DataElement data) throws Exception {
        // Without a URI, the sink keeps the bytes that done copies into the inline output.
        return data.getUri() != null ? new TransportSink(new URI(data.getUri().getValue())) : new TransportSink();
    }

    /** Results 0 (qualified) and 1 (not qualified) are success, status "0"; inline output gets the signature. */
    private static void done(final TaskItem item, final SigningResultWrapper r, final DataElement output, final TransportSink out) {
        final TaskResult result = new TaskResult();
        if (r.getResult() == SigningResultWrapper.RESULT_QUALIFIED || r.getResult() == SigningResultWrapper.RESULT_NONQUALIFIED) {
            result.setStatus("0", MessageManager.getMessage("task.done"));
            if (output.getBase64Data() != null) {
                output.getBase64Data().setData(out.getBytes());
            }
        } else {
            // A fail code of 0 becomes 1999, and a null message becomes an empty string.
            result.setStatus(String.valueOf(r.getFailCode() == 0 ? 1999 : r.getFailCode()), Objects.toString(r.getFailMessage(), ""));
            result.setError(r.getTextReport());
        }
        item.setResult(result);
    }

    public static String encodeBase64(final String file) throws Exception {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(file)));
    }

    public void setDocumentDependenciesFolder(final String folder) {
        this.verifyingProperties.setDocumentDependenciesFolder(new File(folder).toURI());
    }

    public void setWindowDimension(final Dimension dimension) {
        this.windowDimension = dimension;
    }

    public void setPreviewMode(final int previewStyle) {
        this.previewMode = previewStyle;
    }

    /** The task list named by the init string (a URI), as XML. */
    public String getTaskList(final String initString) throws Exception {
        // Reads the list and writes it back through the decoder, so the result is the decoded list
        // serialized again as UTF-8 XML.
        return write(new XMLDecoder().decodeTaskList(DataReader.readData(new URI(initString))));
    }

    /** The SignatureInfo report of each signature the list's items name as Output (a URI or inline), in a SignatureInfoList. */
    public String getSignatureInfo(final String taskList, final boolean getSignatureData) throws Exception {
        // Each report is decoded as UTF-8 and appended inside one root element, in task order and,
        // within a task, signs, parallel signs, then counter-signs.
        final StringBuilder xml = new StringBuilder("<SignatureInfoList xmlns=\"" + TaskListElement.NS + "\">");
        for (final SigningTask task : new XMLDecoder().decodeTaskList(taskList.getBytes("UTF-8")).getSigningTasks()) {
            final ArrayList<DataElement> outputs = new ArrayList<DataElement>();
            for (final SignItem item : task.getSigns()) {
                outputs.add(item.getOutput());
            }
            for (final ParallelSignItem item : task.getParallelSigns()) {
                outputs.add(item.getOutput());
            }
            for (final CounterSignItem item : task.getCounterSigns()) {
                outputs.add(item.getOutput());
            }
            for (final DataElement out : outputs) {
                // A new helper for each output, so no state carries from one signature to the
                // next.
                final SignatureInfoHelper helper = new SignatureInfoHelper();
                xml.append(new String(out.getUri() != null ? helper.build(new URI(out.getUri().getValue()), getSignatureData)
                        : helper.build(out.getBase64Data().getData(), getSignatureData), "UTF-8"));
            }
        }
        return xml.append("</SignatureInfoList>").toString();
    }
}
