package pl.com.galmelix.crypto.library;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.net.URI;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import pl.com.galmelix.crypto.library.helper.TaskListTreeNode;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.d.DataElement;
import pl.com.galmelix.xml.d.SignItem;
import pl.com.galmelix.xml.d.SigningTask;
import pl.com.galmelix.xml.d.TaskItem;
import pl.com.galmelix.xml.d.TaskList;
import pl.com.galmelix.xml.d.TaskResult;
import pl.com.galmelix.xml.d.b.ParallelSignItem;
import pl.com.galmelix.xml.d.d.CounterSignItem;

/**
 * The task window of TaskProcessor.doTaskList: a modal dialog with the tree of the list's tasks
 * (TaskListTreeNode), a text preview of the selected item's input when the preview mode is not 0 (of
 * a PDF, the text PDFBox extracts), and Sign and Cancel buttons. isOpen() says whether it is open;
 * digitalsignature.util.a.TaskWindowCloser.close() closes it.
 */
public class TaskListWindow extends JDialog
{
    private static final long serialVersionUID = 1L;
    private static volatile TaskListWindow open;
    private final TaskListTreeNode root = new TaskListTreeNode(MessageManager.getMessage("window.tasks"));
    private final JTextArea preview = new JTextArea();
    private boolean sign;

    TaskListWindow(final TaskList tasks, final Dimension size, final int previewMode) {
        super((Frame) null, MessageManager.getMessage("window.title"), true);
        for (final SigningTask task : tasks.getSigningTasks()) {
            final TaskListTreeNode group = new TaskListTreeNode(task.getFormat().getValue());
            group.setTask(task);
            for (final SignItem item : task.getSigns()) {
                this.node(group, item, item.getInput()).setTaskAndSign(task, item);
            }
            for (final ParallelSignItem item : task.getParallelSigns()) {
                this.node(group, item, item.getSignedData().getDetachedSignature() != null ? item.getSignedData().getDetachedSignature().getExternalData() : item.getSignedData().getAttachedSignature()).setTaskAndParallelSign(task, item);
            }
            for (final CounterSignItem item : task.getCounterSigns()) {
                this.node(group, item, item.getExternalData() != null ? item.getExternalData() : item.getInput()).setTaskAndCounterSign(task, item);
            }
            this.root.add(group);
        }
        final JTree tree = new JTree(this.root);
        tree.addTreeSelectionListener(e -> {
            final TaskListTreeNode node = (TaskListTreeNode) e.getPath().getLastPathComponent();
            this.preview.setText(node.getText());
            this.preview.setCaretPosition(0);
        });
        this.preview.setEditable(false);
        this.add(previewMode == 0 ? new JScrollPane(tree)
                : new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(this.preview)), BorderLayout.CENTER);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(this.button("window.sign", true));
        buttons.add(this.button("window.cancel", false));
        this.add(buttons, BorderLayout.SOUTH);
        this.setSize(size != null ? size : new Dimension(640, 480));
        this.setLocationRelativeTo(null);
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        tree.setSelectionRow(2);
    }

    /** An item's node, labelled with its kind, Id and input, the input's text kept for the preview. */
    private TaskListTreeNode node(final TaskListTreeNode group, final TaskItem item, final DataElement in) {
        final String name = in == null ? "" : in.getUri() != null ? in.getUri().getValue() : "Base64Data";
        final TaskListTreeNode node = new TaskListTreeNode(item.getTag() + " " + item.getId() + ": " + name);
        node.setText(in == null ? "" : text(in));
        group.add(node);
        return node;
    }

    private static String text(final DataElement in) {
        try {
            final URI uri = in.getUri() == null ? null : new URI(in.getUri().getValue());
            final byte[] data = uri == null ? in.getBase64Data().getData() : DataReader.readData(new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null));
            if (!new String(data, 0, Math.min(5, data.length), "ISO-8859-1").equals("%PDF-")) {
                return new String(data, "UTF-8");
            }
            try (PDDocument pdf = Loader.loadPDF(data)) {
                return new PDFTextStripper().getText(pdf);
            }
        }
        catch (Exception e) {
            return e.getMessage();
        }
    }

    private JButton button(final String key, final boolean sign) {
        final JButton b = new JButton(MessageManager.getMessage(key));
        b.addActionListener(e -> {
            this.sign = sign;
            this.dispose();
        });
        return b;
    }

    /** Shows the window until Sign or Cancel: true for Sign; otherwise every item gets the cancelled status. */
    boolean askToSign() {
        open = this;
        try {
            this.setVisible(true);
        }
        finally {
            open = null;
        }
        for (final Enumeration<?> e = this.root.depthFirstEnumeration(); !this.sign && e.hasMoreElements();) {
            final TaskItem item = ((TaskListTreeNode) e.nextElement()).findItem();
            if (item != null) {
                final TaskResult result = new TaskResult();
                result.setStatus("1001", MessageManager.getMessage("task.cancelled"));
                item.setResult(result);
            }
        }
        return this.sign;
    }

    public static boolean isOpen() {
        return open != null;
    }

    /** Closes the open window (as Cancel does). */
    public static void close() {
        final TaskListWindow window = open;
        if (window != null) {
            window.dispose();
        }
    }
}
