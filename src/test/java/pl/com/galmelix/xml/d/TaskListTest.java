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
import pl.com.galmelix.xml.u;
import pl.com.galmelix.xml.d.d.a;
import pl.com.galmelix.xml.d.d.b;
import pl.com.galmelix.xml.d.d.c;
import pl.com.galmelix.xml.d.d.e;

/** A task list built as SignatureProcessor builds it, with results as TaskProcessor writes them, through XML and back. */
class TaskListTest
{
    private static qc uri(final String s) {
        final qc q = new qc();
        q.a(s);
        return q;
    }

    @Test
    void taskListTravelsAsXml() throws Exception {
        final m sign = new m();
        sign.a(u.a());
        final t in = new t();
        in.a(new ub("dane".getBytes(StandardCharsets.UTF_8)));
        final x out = new x();
        out.a(new ub());
        sign.a(in);
        sign.a(out);
        final lb signTask = new lb();
        signTask.a(new zb("PKCS7"));
        signTask.a(new wb(false));
        signTask.a(sign);

        final a counter = new a();
        counter.a(u.a());
        final y ext = new y();
        ext.a(uri("file:/tmp/data.txt"));
        counter.a(ext);
        final c src = new c();
        src.a(uri("file:/tmp/sig.xml#SV1"));
        final e format = new e();
        format.a("XAdES-BES");
        final b target = new b();
        target.a(format);
        target.a(uri("file:/tmp/out.xml"));
        counter.a(target);
        counter.a(src);
        final lb counterTask = new lb();
        counterTask.a(new zb("XAdES-BES"));
        counterTask.a(new wb(true));
        counterTask.a(counter);

        final mb list = new mb();
        list.a(signTask);
        list.a(counterTask);
        final j ok = new j();
        ok.a("0", "OK");
        sign.a(ok);
        sign.d().a().a(new byte[] {1, 2, 3});
        final j failed = new j();
        failed.a("1001", "Błąd");
        failed.b("Brak podpisu SV1");
        counter.a(failed);

        XMLDecoder.setSchemaFactory(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI));
        try {
            final mb read = new XMLDecoder().decodeTaskList(list.toBytes("", "UTF-8"));
            final m s = read.f()[0].c()[0];
            assertEquals(sign.getId(), s.getId());
            assertEquals("PKCS7", read.f()[0].b().a());
            assertEquals(false, read.f()[0].d().a());
            assertArrayEquals("dane".getBytes(StandardCharsets.UTF_8), s.c().a().a());
            assertEquals(0, Integer.parseInt(s.a().f().b()));
            assertArrayEquals(new byte[] {1, 2, 3}, s.d().a().a());
            final a cs = read.f()[1].g()[0];
            assertEquals("file:/tmp/sig.xml#SV1", cs.c().b().a());
            assertEquals("file:/tmp/data.txt", cs.d().b().a());
            assertEquals("file:/tmp/out.xml", cs.b().b().a());
            assertEquals(1001, Integer.parseInt(cs.a().f().b()));
            assertEquals("Błąd", cs.a().f().a());
            assertEquals("Brak podpisu SV1", cs.a().e().a());

            final byte[] noOutput = new String(list.toBytes("", "UTF-8"), StandardCharsets.UTF_8)
                    .replaceFirst("(?s)<Output>.*?</Output>", "").getBytes(StandardCharsets.UTF_8);
            assertThrows(SAXParseException.class, () -> new XMLDecoder().decodeTaskList(noOutput));
            XMLDecoder.setSchemaFactory(null);
            assertThrows(XmlException.class, () -> new XMLDecoder().decodeTaskList(noOutput));
        }
        finally {
            XMLDecoder.setSchemaFactory(null);
        }
    }
}
