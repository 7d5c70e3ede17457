/*
 * Swing tree node that, besides the usual user object, carries the data of one entry in a signing
 * task list: a task with a sign, parallel sign or counter sign item, related data groups set in
 * pairs or triples, a signature, a flag and two transports. Callers fill it through the combined
 * setters and read it back through findItem and findGData, which each return the first field
 * present in a fixed order. Every field starts null or false, and each has* method only tests its
 * field for null.
 */
package pl.com.galmelix.crypto.library.helper;

import javax.swing.tree.DefaultMutableTreeNode;

import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.xml.d.SignItem;
import pl.com.galmelix.xml.d.SigningTask;
import pl.com.galmelix.xml.d.TaskItem;
import pl.com.galmelix.xml.d.b.ParallelSignItem;
import pl.com.galmelix.xml.d.c.g;
import pl.com.galmelix.xml.d.c.h;
import pl.com.galmelix.xml.d.c.i;
import pl.com.galmelix.xml.d.c.j;
import pl.com.galmelix.xml.d.cb;
import pl.com.galmelix.xml.d.d.CounterSignItem;
import pl.com.galmelix.xml.d.db;
import pl.com.galmelix.xml.d.kb;
import pl.com.galmelix.xml.d.qb;
import pl.com.galmelix.xml.d.rb;

public class TaskListTreeNode extends DefaultMutableTreeNode {

    /**
     * Fixed because DefaultMutableTreeNode is Serializable; changing it stops nodes serialized
     * with the old value from being read back.
     */
    private static final long serialVersionUID = 3692383156190328219L;
    private SignItem sign = null;
    private SigningTask task = null;
    private ParallelSignItem parallelSign = null;
    private CounterSignItem counterSign = null;
    private rb rbData = null;
    private qb qbData = null;
    private kb kbData = null;
    private j jData = null;
    private h hData = null;
    private i iData = null;
    private cb cbData = null;
    private db[] dbData = null;
    private SignatureWrapper signature = null;
    /**
     * Changing it through setFlag also drops both transports, so the flag and the transports are
     * not independent.
     */
    private boolean flag = false;
    private pl.com.galmelix.transport.Transport transportOut = null;
    private pl.com.galmelix.transport.Transport transportIn = null;
    /**
     * Held apart from the user object, so it does not change what the inherited toString shows in
     * the tree.
     */
    private String text = null;

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public boolean hasCounterSign() {
        if (counterSign != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasParallelSign() {
        if (parallelSign != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first item set, checked in the order sign, parallel sign, counter sign, or null
     * when none is. No setter clears the other two, so a node given a sign and later a counter
     * sign still returns the sign.
     */
    public TaskItem findItem() {

        if (hasSign()) {
            return sign;
        }

        if (hasParallelSign()) {
            return parallelSign;
        }

        if (hasCounterSign()) {
            return counterSign;
        }

        return null;

    }

    /**
     * Tests the same three fields as findItem, so true here means findItem returns non-null.
     */
    public boolean hasAnyData() {
        if (hasSign() || hasParallelSign() || hasCounterSign()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Covers the same pair that findGData chooses between, so true here means findGData returns
     * non-null.
     */
    public boolean hasAnyHOrIData() {
        if (hasHData() || hasIData()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasSign() {
        if (sign != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasQbData() {
        if (qbData != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasHData() {
        if (hData != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasIData() {
        if (iData != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasCbData() {
        if (cbData != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * iData wins over hData when both are set, e.g. after setJDataAndHData followed by
     * setJDataAndIData; returns null when neither is set.
     */
    public g findGData() {
        if (hasIData()) {
            return iData;
        }
        if (hasHData()) {
            return hData;
        }
        return null;
    }

    public boolean hasKbData() {
        if (kbData != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Clears transportOut and transportIn on every call, whatever the new value, so transports set
     * before this call are lost and must be set again afterwards.
     */
    public void setFlag(final boolean flag) {
        this.flag = flag;
        this.transportOut = null;
        this.transportIn = null;
    }

    /**
     * Sets only these two fields; an earlier sign or parallel sign stays and is still preferred by
     * findItem.
     */
    public void setTaskAndCounterSign(final SigningTask task, final CounterSignItem counterSign) {
        this.counterSign = counterSign;
        this.task = task;
    }

    /**
     * parallelSign is checked after sign in findItem, so an earlier sign still wins over it.
     */
    public void setTaskAndParallelSign(final SigningTask task, final ParallelSignItem parallelSign) {
        this.parallelSign = parallelSign;
        this.task = task;
    }

    /**
     * sign is checked first by findItem, so it hides any parallel or counter sign already on the
     * node.
     */
    public void setTaskAndSign(final SigningTask task, final SignItem sign) {
        this.sign = sign;
        this.task = task;
    }

    /**
     * Leaves kbData as it was; setQbRbKbData replaces all three.
     */
    public void setQbAndRbData(final qb qbData, final rb rbData) {
        this.rbData = rbData;
        this.qbData = qbData;
    }

    public void setQbRbKbData(final qb qbData, final rb rbData, final kb kbData) {
        this.rbData = rbData;
        this.qbData = qbData;
        this.kbData = kbData;
    }

    public SigningTask getTask() {
        return task;
    }

    public void setTask(final SigningTask task) {
        this.task = task;
    }

    public SignItem getSign() {
        return sign;
    }

    public void setSign(final SignItem sign) {
        this.sign = sign;
    }

    /**
     * jData is shared with setJDataAndIData, so whichever of the two runs last decides it, while
     * hData and iData are kept separately.
     */
    public void setJDataAndHData(final j jData, final h hData) {
        this.hData = hData;
        this.jData = jData;
    }

    public void setJDataAndIData(final j jData, final i iData) {
        this.iData = iData;
        this.jData = jData;
    }

    public TaskListTreeNode() {
        super();
    }

    /**
     * With allowsChildren false the inherited insert and add reject children.
     */
    public TaskListTreeNode(final Object userObject, final boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    public TaskListTreeNode(final Object userObject) {
        super(userObject);
    }

    public kb getKbData() {
        return kbData;
    }

    public void setKbData(final kb kbData) {
        this.kbData = kbData;
    }

    public qb getQbData() {
        return qbData;
    }

    public void setQbData(final qb qbData) {
        this.qbData = qbData;
    }

    public rb getRbData() {
        return rbData;
    }

    public void setRbData(final rb rbData) {
        this.rbData = rbData;
    }

    public SignatureWrapper getSignature() {
        return signature;
    }

    public void setSignature(final SignatureWrapper signature) {
        this.signature = signature;
    }

    public pl.com.galmelix.transport.Transport getTransportOut() {
        return transportOut;
    }

    /**
     * Cleared again by any later setFlag call.
     */
    public void setTransportOut(final pl.com.galmelix.transport.Transport transportOut) {
        this.transportOut = transportOut;
    }

    public pl.com.galmelix.transport.Transport getTransportIn() {
        return transportIn;
    }

    public void setTransportIn(final pl.com.galmelix.transport.Transport transportIn) {
        this.transportIn = transportIn;
    }

    public ParallelSignItem getParallelSign() {
        return parallelSign;
    }

    public CounterSignItem getCounterSign() {
        return counterSign;
    }

    public h getHData() {
        return hData;
    }

    public void setHData(final h data) {
        hData = data;
    }

    public i getIData() {
        return iData;
    }

    public void setIData(final i data) {
        iData = data;
    }

    public j getJData() {
        return jData;
    }

    public void setJData(final j data) {
        jData = data;
    }

    /**
     * Both fields are replaced together; null clears them.
     */
    public void setCbAndDbData(final cb cbData, final db[] dbArray) {
        this.cbData = cbData;
        this.dbData = dbArray;
    }

    public cb getCbData() {
        return cbData;
    }

    /**
     * Static, so one value is shared by every node instead of being held per node.
     */
    public static boolean bypass;

}
