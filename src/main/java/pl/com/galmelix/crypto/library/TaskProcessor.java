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
import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.j;
import pl.com.galmelix.xml.d.l;
import pl.com.galmelix.xml.d.lb;
import pl.com.galmelix.xml.d.m;
import pl.com.galmelix.xml.d.mb;
import pl.com.galmelix.xml.d.b.a;
import pl.com.galmelix.xml.d.b.e;

/**
 * What starts the SDK: reads the configuration folder (providers.xml: the key providers for
 * ProviderManager, relative key files taken from the folder; timestamp.properties: host, policy and
 * digest of the TSA; localstore.xml: the local CA store) and runs task lists (xml.d) through
 * SigningAdapter with the first key that has a certificate, writing each item's result into the list.
 */
public class TaskProcessor
{
    private final LocalStore localStore;
    private final TimeStampingProperties timeStamping = new TimeStampingProperties();
    private final VerifyingProperties verifyingProperties = new VerifyingProperties();
    private Dimension windowDimension;
    private int previewMode;

    public TaskProcessor(final String configDir) throws Exception {
        final File dir = new File(configDir);
        final ProvidersDescription pd = ProvidersSettings.parse(root(new File(dir, "providers.xml"))).toProvidersDescription();
        for (final SoftwareProvider provider : pd.getSoftwareProviders()) {
            final URI[] files = provider.getKeyFiles();
            for (int i = 0; i < files.length; i++) {
                files[i] = dir.toURI().resolve(files[i]);
            }
        }
        ProviderManager.getInstance(pd);
        this.localStore = LocalStore.decode(root(new File(dir, "localstore.xml")));
        final Properties tsa = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "timestamp.properties"))) {
            tsa.load(in);
        }
        this.timeStamping.setTimeStampHost(tsa.getProperty("host"));
        this.timeStamping.setPolicy(tsa.getProperty("policy"));
        this.timeStamping.setDigestAlgorithm(SupportedDigestAlgorithm.valueOf(tsa.getProperty("digest", "SHA256")));
        this.verifyingProperties.setLocalStore(this.localStore);
        this.verifyingProperties.setTimeStampingProperties(this.timeStamping);
    }

    private static Node root(final File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return new XMLDecoder().parse(in).getDocumentElement();
        }
    }

    /** Shows the list in the TaskListWindow: Sign runs it with the PIN asked by DialogPasswordHandler, Cancel leaves its items cancelled. */
    public void doTaskList(final mb tasks) throws Exception {
        if (new TaskListWindow(tasks, this.windowDimension, this.previewMode).askToSign()) {
            this.doTaskListNoWindow(tasks, new DialogPasswordHandler());
        }
    }

    public void doTaskListNoWindow(final mb tasks, final IPasswordHandler handler) throws Exception {
        PasswordContainer.getInstance(handler, true);
        this.run(tasks, handler);
    }

    public String doTaskList(final String taskList) throws Exception {
        final mb tasks = new XMLDecoder().decodeTaskList(taskList.getBytes("UTF-8"));
        this.doTaskList(tasks);
        return write(tasks);
    }

    /** Runs the list with the password handler the host installed in PasswordContainer, else with DialogPasswordHandler. */
    public String doTaskListNoWindow(final String taskList) throws Exception {
        final mb tasks = new XMLDecoder().decodeTaskList(taskList.getBytes("UTF-8"));
        PasswordContainer.getInstance(new DialogPasswordHandler());
        this.run(tasks, null);
        return write(tasks);
    }

    private static String write(final mb tasks) throws Exception {
        return new String(tasks.toBytes("", "UTF-8"), "UTF-8");
    }

    private void run(final mb tasks, final IPasswordHandler handler) throws Exception {
        final SigningResultWrapper refused = new SigningResultWrapper();
        KeyCertInfo key = null;
        try {
            key = this.signingKey(handler);
        } catch (final PasswordException e) { // key-file password refused (2001) or not given: every item gets its code, as with a card PIN
            refused.setFailMessage(e.getMessage(), e.getCode());
        }
        final SigningAdapter adapter = new SigningAdapter(handler);
        for (final lb task : tasks.f()) {
            final SigningProperties p = new SigningProperties();
            p.setSignatureType(type(task.b().a()));
            p.setDataAttach(!task.d().a());
            p.setKeyCertInfo(key);
            p.setLocalStore(this.localStore);
            p.setTimeStampingProperties(this.timeStamping);
            for (final m item : task.c()) {
                final TransportSink out = sink(item.d());
                p.setDataLocation(item.c().b() == null ? null : new URI(item.c().b().a()));
                done(item, key == null ? refused : adapter.createSignature(resource(item.c()), out, p), item.d(), out);
            }
            for (final a item : task.e()) {
                final e in = item.c();
                final TransportSink out = sink(item.b());
                done(item, key == null ? refused : adapter.createParallelSignature(resource(in.a() != null ? in.a() : in.b()),
                        in.b() == null ? null : resource(in.b().c()), out, p), item.b(), out);
            }
            for (final pl.com.galmelix.xml.d.d.a item : task.g()) {
                final URI in = new URI(item.c().b().a());
                final TransportSink out = sink(item.b());
                p.setDataLocation(item.d() == null ? null : new URI(item.d().b().a()));
                done(item, key == null ? refused : adapter.createCounterSignature(new TransportResource(new URI(in.getScheme(), in.getSchemeSpecificPart(), null)),
                        out, in.getFragment(), p), item.b(), out);
            }
        }
    }

    /** The first key of ProviderManager with a certificate (a locked key file is opened with its password, asked again while refused). */
    private KeyCertInfo signingKey(final IPasswordHandler handler) throws Exception {
        for (final KeyCertInfo kci : ProviderManager.getInstance().getKeyCertInfos(this.localStore)) {
            if (handler instanceof InvisiblePasswordHandler) {
                ((InvisiblePasswordHandler) handler).setCert(kci);
            }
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
            if (t.getSignatureFormat().equals(format)) {
                return t;
            }
        }
        throw new IllegalArgumentException(MessageManager.getMessage("signature.type.unknown") + ": " + format);
    }

    private static TransportResource resource(final DataElement data) throws Exception {
        return data.a() != null ? new TransportResource(data.a().a()) : new TransportResource(new URI(data.b().a()));
    }

    private static TransportSink sink(final DataElement data) throws Exception {
        return data.b() != null ? new TransportSink(new URI(data.b().a())) : new TransportSink();
    }

    /** Results 0 (qualified) and 1 (not qualified) are success, status "0"; inline output gets the signature. */
    private static void done(final l item, final SigningResultWrapper r, final DataElement output, final TransportSink out) {
        final j result = new j();
        if (r.getResult() == SigningResultWrapper.RESULT_QUALIFIED || r.getResult() == SigningResultWrapper.RESULT_NONQUALIFIED) {
            result.a("0", MessageManager.getMessage("task.done"));
            if (output.a() != null) {
                output.a().a(out.getBytes());
            }
        } else {
            result.a(String.valueOf(r.getFailCode() == 0 ? 1999 : r.getFailCode()), Objects.toString(r.getFailMessage(), ""));
            result.b(r.getTextReport());
        }
        item.a(result);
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
        return write(new XMLDecoder().decodeTaskList(DataReader.readData(new URI(initString))));
    }

    /** The SignatureInfo report of each signature the list's items name as Output (a URI or inline), in a SignatureInfoList. */
    public String getSignatureInfo(final String taskList, final boolean getSignatureData) throws Exception {
        final StringBuilder xml = new StringBuilder("<SignatureInfoList xmlns=\"" + TaskListElement.NS + "\">");
        for (final lb task : new XMLDecoder().decodeTaskList(taskList.getBytes("UTF-8")).f()) {
            final ArrayList<DataElement> outputs = new ArrayList<DataElement>();
            for (final m item : task.c()) {
                outputs.add(item.d());
            }
            for (final a item : task.e()) {
                outputs.add(item.b());
            }
            for (final pl.com.galmelix.xml.d.d.a item : task.g()) {
                outputs.add(item.b());
            }
            for (final DataElement out : outputs) {
                final SignatureInfoHelper helper = new SignatureInfoHelper();
                xml.append(new String(out.b() != null ? helper.build(new URI(out.b().a()), getSignatureData)
                        : helper.build(out.a().a(), getSignatureData), "UTF-8"));
            }
        }
        return xml.append("</SignatureInfoList>").toString();
    }
}
