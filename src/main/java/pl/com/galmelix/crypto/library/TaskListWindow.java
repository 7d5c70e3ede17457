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
import pl.com.galmelix.xml.d.l;
import pl.com.galmelix.xml.d.lb;
import pl.com.galmelix.xml.d.m;
import pl.com.galmelix.xml.d.mb;
import pl.com.galmelix.xml.d.b.a;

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

    TaskListWindow(final mb tasks, final Dimension size, final int previewMode) {
        super((Frame) null, MessageManager.getMessage("window.title"), true);
        for (final lb task : tasks.f()) {
            final TaskListTreeNode group = new TaskListTreeNode(task.b().a());
            group.setTask(task);
            for (final m item : task.c()) {
                this.node(group, item, item.c()).setTaskAndSign(task, item);
            }
            for (final a item : task.e()) {
                this.node(group, item, item.c().b() != null ? item.c().b().c() : item.c().a()).setTaskAndParallelSign(task, item);
            }
            for (final pl.com.galmelix.xml.d.d.a item : task.g()) {
                this.node(group, item, item.d() != null ? item.d() : item.c()).setTaskAndCounterSign(task, item);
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
    private TaskListTreeNode node(final TaskListTreeNode group, final l item, final DataElement in) {
        final String name = in == null ? "" : in.b() != null ? in.b().a() : "Base64Data";
        final TaskListTreeNode node = new TaskListTreeNode(item.getTag() + " " + item.getId() + ": " + name);
        node.setText(in == null ? "" : text(in));
        group.add(node);
        return node;
    }

    private static String text(final DataElement in) {
        try {
            final URI uri = in.b() == null ? null : new URI(in.b().a());
            final byte[] data = uri == null ? in.a().a() : DataReader.readData(new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null));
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
            final l item = ((TaskListTreeNode) e.nextElement()).findItem();
            if (item != null) {
                final pl.com.galmelix.xml.d.j result = new pl.com.galmelix.xml.d.j();
                result.a("1001", MessageManager.getMessage("task.cancelled"));
                item.a(result);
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
