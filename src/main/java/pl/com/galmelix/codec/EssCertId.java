package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.yb;

public class EssCertId implements org.mozilla.jss.asn1.j {

	private yb sequence;
	
	private rb id = null;
	private IssuerSerial value;
	
	private static final dc tag;
	
	private static final EssCertIdTemplate template;
	
	static {
		tag = yb.e;
		
		template = new EssCertIdTemplate();
	}
	
	public EssCertId(rb id, IssuerSerial value) {
		this.value = null;
		
		this.id = id;
		this.value = value;
		sequence = new yb();
		sequence.a(id);
		sequence.a(value);
	}
	
	public EssCertId(rb id) {
		this.value = null;
		
		this.id = id;
		sequence = new yb();
		sequence.a(id);
	}

	public rb getCertHash() {
		return id;
	}
	public void setCertHash(rb id) {
		this.id = id;
		sequence = yb.of(this.id, this.value);
	}
	public IssuerSerial getIssuerSerial() {
		return value;
	}
	public void setIssuerSerial(IssuerSerial value) {
		this.value = value;
		sequence = yb.of(this.id, this.value);
	}
	@Override
	public dc a() {
		return tag;
	}
	@Override
	public void a(OutputStream os) throws IOException {
		sequence.a(os);
	}
	@Override
	public void a(dc tag, OutputStream os)
			throws IOException {
		sequence.a(tag, os);
	}
	public static EssCertIdTemplate getTemplate() {
		return template;
	}
	static dc getTag() {
		return tag;
	}
	
}
