/*
 * Builds a two-task list in memory, serializes it with toBytes and reads it back through
 * XMLDecoder.decodeTaskList, checking that ids, formats, data, URIs and status results survive the
 * round trip. The first task is PKCS7 with inline base64 input and output and gets a success
 * result; the second is detached XAdES-BES with one counter-signature addressed by URIs and gets a
 * failure result. It then deletes the first Output element and expects decoding to fail with
 * SAXParseException while a schema factory is installed, and with XmlException once it is cleared.
 * The factory is static state on XMLDecoder, so it is reset in finally.
 */
package pl.com.galmelix.xml.d;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.d.d.CounterSignFormat;
import pl.com.galmelix.xml.d.d.CounterSignInput;
import pl.com.galmelix.xml.d.d.CounterSignItem;
import pl.com.galmelix.xml.d.d.CounterSignOutput;

/** A task list built as SignatureProcessor builds it, with results as TaskProcessor writes them, through XML and back. */
class TaskListTest
{
    /**
     * Wraps a string in a DataUri; used for the counter-signature's external data, input and
     * output addresses.
     */
    private static DataUri uri(final String s) {
        final DataUri q = new DataUri();
        q.setValue(s);
        return q;
    }

    @Test
    void taskListTravelsAsXml() throws Exception {
        final SignItem sign = new SignItem();
        // The decoded item must carry this same generated id.
        sign.setId(XmlUtils.generateId());
        final SignInput in = new SignInput();
        in.setBase64Data(new Base64Data("dane".getBytes(StandardCharsets.UTF_8)));
        final SignOutput out = new SignOutput();
        // The output starts with an empty Base64Data so its bytes can be filled in later through
        // getOutput(), the way results are written after the list is built.
        out.setBase64Data(new Base64Data());
        sign.setInput(in);
        sign.setOutput(out);
        final SigningTask signTask = new SigningTask();
        signTask.setFormat(new Format("PKCS7"));
        // Detached is false here and true for the counter task; only this task's flag is read
        // back.
        signTask.setDetached(new Detached(false));
        signTask.addSign(sign);

        final CounterSignItem counter = new CounterSignItem();
        counter.setId(XmlUtils.generateId());
        final ExternalData ext = new ExternalData();
        ext.setUri(uri("file:/tmp/data.txt"));
        counter.setExternalData(ext);
        final CounterSignInput src = new CounterSignInput();
        // The "#SV1" fragment must come back verbatim from the decoded list.
        src.setUri(uri("file:/tmp/sig.xml#SV1"));
        final CounterSignFormat format = new CounterSignFormat();
        format.setValue("XAdES-BES");
        final CounterSignOutput target = new CounterSignOutput();
        target.setFormat(format);
        target.setUri(uri("file:/tmp/out.xml"));
        counter.setOutput(target);
        counter.setInput(src);
        final SigningTask counterTask = new SigningTask();
        counterTask.setFormat(new Format("XAdES-BES"));
        counterTask.setDetached(new Detached(true));
        counterTask.addCounterSign(counter);

        // Tasks are read back by position: index 0 must be the signing task and index 1 the
        // counter task, matching the order they are added.
        final TaskList list = new TaskList();
        list.addSigningTask(signTask);
        list.addSigningTask(counterTask);
        // Results and output bytes are set only after the tasks are in the list; the assertions
        // expect them in the serialized form anyway.
        final TaskResult ok = new TaskResult();
        ok.setStatus("0", "OK");
        sign.setResult(ok);
        sign.getOutput().getBase64Data().setData(new byte[] {1, 2, 3});
        final TaskResult failed = new TaskResult();
        // A status has a code and a message; the code "1001" is later parsed as an int and
        // compared as 1001.
        failed.setStatus("1001", "Błąd");
        failed.setError("Brak podpisu SV1");
        counter.setResult(failed);

        // A W3C XML Schema factory is installed so that the decoder rejects the list with the
        // Output removed by raising SAXParseException.
        XMLDecoder.setSchemaFactory(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI));
        try {
            final TaskList read = new XMLDecoder().decodeTaskList(list.toBytes("", "UTF-8"));
            final SignItem s = read.getSigningTasks()[0].getSigns()[0];
            assertEquals(sign.getId(), s.getId());
            assertEquals("PKCS7", read.getSigningTasks()[0].getFormat().getValue());
            assertEquals(false, read.getSigningTasks()[0].getDetached().isDetached());
            assertArrayEquals("dane".getBytes(StandardCharsets.UTF_8), s.getInput().getBase64Data().getData());
            // The code is compared numerically, so "0" and, for example, "00" would both pass.
            assertEquals(0, Integer.parseInt(s.getResult().getStatus().getCode()));
            assertArrayEquals(new byte[] {1, 2, 3}, s.getOutput().getBase64Data().getData());
            final CounterSignItem cs = read.getSigningTasks()[1].getCounterSigns()[0];
            assertEquals("file:/tmp/sig.xml#SV1", cs.getInput().getUri().getValue());
            assertEquals("file:/tmp/data.txt", cs.getExternalData().getUri().getValue());
            assertEquals("file:/tmp/out.xml", cs.getOutput().getUri().getValue());
            assertEquals(1001, Integer.parseInt(cs.getResult().getStatus().getCode()));
            assertEquals("Błąd", cs.getResult().getStatus().getValue());
            assertEquals("Brak podpisu SV1", cs.getResult().getError().getValue());

            // The lazy (?s) pattern removes only the first unprefixed, attribute-free Output
            // element in document order, line breaks included.
            final byte[] noOutput = new String(list.toBytes("", "UTF-8"), StandardCharsets.UTF_8)
                    .replaceFirst("(?s)<Output>.*?</Output>", "").getBytes(StandardCharsets.UTF_8);
            assertThrows(SAXParseException.class, () -> new XMLDecoder().decodeTaskList(noOutput));
            // Without a factory the same bytes must still fail, now as XmlException.
            XMLDecoder.setSchemaFactory(null);
            assertThrows(XmlException.class, () -> new XMLDecoder().decodeTaskList(noOutput));
        }
        finally {
            // Clears the static factory even when an assertion fails, so later decoding runs
            // without it.
            XMLDecoder.setSchemaFactory(null);
        }
    }
}
