package pl.com.galmelix.crypto.library.simple;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.DialogPasswordHandler;
import pl.com.galmelix.crypto.library.TaskProcessor;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.xml.d.b.a;
import pl.com.galmelix.xml.d.b.b;
import pl.com.galmelix.xml.d.b.c;
import pl.com.galmelix.xml.d.b.d;
import pl.com.galmelix.xml.d.b.e;
import pl.com.galmelix.xml.d.b.f;
import pl.com.galmelix.xml.d.j;
import pl.com.galmelix.xml.d.lb;
import pl.com.galmelix.xml.d.m;
import pl.com.galmelix.xml.d.mb;
import pl.com.galmelix.xml.d.qc;
import pl.com.galmelix.xml.d.t;
import pl.com.galmelix.xml.d.ub;
import pl.com.galmelix.xml.d.wb;
import pl.com.galmelix.xml.d.x;
import pl.com.galmelix.xml.d.y;
import pl.com.galmelix.xml.d.zb;
import pl.com.galmelix.xml.u;

public class SignatureProcessor
{
	private TaskProcessor taskProcessor;
	private boolean displayWindow = true;
	private char[] sigPassword = "".toCharArray();
	private char[] tssPassword = "".toCharArray();

	private static final String[] STRINGS = {
		decode("j\u0006NL \r`Y"),
		decode("b\u000ciZP\u0017\u000c"),
		decode("j\u0006NL \r"),
		decode("b\u000ciZP\u0017\u0019"),
		decode("b\u000ciZP\u0017\u000fHL"),
		decode("b\u000ciZP\u0017\u000e")
	};

	/**
	 * Odkodowuje ciag zakodowany XOR-em z cyklicznym kluczem.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 58;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	void setDisplayWindow(boolean isDisplayable)
	{
		displayWindow = isDisplayable;
	}
	void setTssPassword(char[] password)
	{
		tssPassword = new char[password.length];
		for(int i = 0; i < password.length; i++)
			tssPassword[i] = password[i];
	}
	void setSigPassword(char[] password)
	{
		sigPassword = new char[password.length];
		for(int i = 0; i < password.length; i++)
			sigPassword[i] = password[i];
	}
	boolean isDisplayWindow()
	{
		return displayWindow;
	}
	public SignatureProcessor(String configDir) throws Exception
	{
		taskProcessor = new TaskProcessor(configDir);
	}
	
	private void processTaskList(mb tasks) throws Exception
	{
		if(isDisplayWindow())
			taskProcessor.doTaskList(tasks);
		else
		{
			if(sigPassword.length > 0 && tssPassword.length > 0)
				taskProcessor.doTaskListNoWindow(tasks, new InvisiblePasswordHandler(sigPassword, tssPassword));
			else if(sigPassword.length > 0)
				taskProcessor.doTaskListNoWindow(tasks, new InvisiblePasswordHandler(sigPassword));
			else
				taskProcessor.doTaskListNoWindow(tasks, new DialogPasswordHandler());
		}
		// nadpisanie hasel po uzyciu
		for(int i = 0; i < sigPassword.length; i++)
			sigPassword[i] = (char)0xff;
		for(int i = 0; i < tssPassword.length; i++)
			tssPassword[i] = (char)0xff;
		// zuzyte hasla nie sa podawane ponownie: kolejne wywolanie pyta o PIN
		sigPassword = new char[0];
		tssPassword = new char[0];
	}

	private byte[] createSignature(byte[] in, boolean deattached, String format) throws SignatureProcessorException
	{
		m takeTask = new m();
		takeTask.a(u.a());
		ub inData = new ub();
		try
		{
			inData.a(in);
			ub outData = new ub();

			t taskIn = new t();
			taskIn.a(inData);
			x taskOut = new x();
			taskOut.a(outData);

			takeTask.a(taskIn);
			takeTask.a(taskOut);

			lb signTask = new lb();
			signTask.a(new zb(format));
			signTask.a(new wb(deattached));

			signTask.a(takeTask);

			mb processTaskList = new mb();
			processTaskList.a(signTask);
			processTaskList(processTaskList);

			j result = processTaskList.f()[0].c()[0].a();
			int res = Integer.parseInt(result.f().b());
			if(res == 0)
				return processTaskList.f()[0].c()[0].d().a().a();
			else
			{
				res = Integer.parseInt(result.f().b());
				if(result.e() != null)
					throw new SignatureProcessorException(result.f().a(), res, result.e().a());
				else
					throw new SignatureProcessorException(result.f().a(), res);
			}
		}
		catch(Exception ex)
		{
			throw new SignatureProcessorException(ex);
		}
	}

	private void createSignature(String[] in, String[] out, boolean deattached, String format) throws SignatureProcessorException
	{
		try
		{
			lb signTask = new lb();
			signTask.a(new zb(format));
			signTask.a(new wb(deattached));

			qc dataIn;
			qc dataOut;
			for(int i = 0; i < in.length; i++)
			{
				dataIn = SimpleUtils.createInputURI(in[i]);
				dataOut = SimpleUtils.createOutputURI(out[i], format);

				t taskIn = new t();
				taskIn.a(dataIn);
				x taskOut = new x();
				taskOut.a(dataOut);

				m takeTask = new m();
				takeTask.a(u.a());
				takeTask.a(taskIn);
				takeTask.a(taskOut);
				signTask.a(takeTask);
			}

			mb processTaskList = new mb();
			processTaskList.a(signTask);
			processTaskList(processTaskList);

			for(m result: processTaskList.f()[0].c())
			{
				j res = result.a();
				int r = Integer.parseInt(res.f().b());
				if(r != 0)
				{
					r = Integer.parseInt(res.f().b());
					if(res.e() != null)
						throw new SignatureProcessorException(res.f().a(), r, res.e().a());
					else
						throw new SignatureProcessorException(res.f().a(), r);
				}
			}
		}
		catch(Exception ex)
		{
			throw new SignatureProcessorException(ex);
		}
	}

	private void createSignature_ParallelP7(String[] in, String[] out, String[] extlist, String format) throws SignatureProcessorException
	{
		try
		{
			lb signTask = new lb();
			signTask.a(new zb(format));
			signTask.a(new wb(true));

			qc dataIn;
			qc dataOut;
			qc dataExt;
			for(int i = 0; i < in.length; i++)
			{
				dataIn = SimpleUtils.createInputURI(in[i]);
				dataOut = SimpleUtils.createOutputURI(out[i], format);
				dataExt = null;
				if(extlist != null && extlist.length > 0)
					dataExt = SimpleUtils.createInputURI(extlist[i]);

				e signedData = new e();
				if(dataExt == null)
				{
					b content = new b();
					content.a(dataIn);
					signedData.a(content);
				}
				else
				{
					y ext = new y();
					ext.a(dataExt);
					c ctx = new c();
					ctx.a(dataIn);
					ctx.a(ext);
					signedData.a(ctx);
				}

				f si = new f();
				si.a(format);
				d tp = new d();
				tp.a(si);
				tp.a(dataOut);

				a task = new a();
				task.a(tp);
				task.a(signedData);
				signTask.a(task);
			}

			mb processTaskList = new mb();
			processTaskList.a(signTask);
			processTaskList(processTaskList);

			for(a result: processTaskList.f()[0].e())
			{
				j res = result.a();
				int r = Integer.parseInt(res.f().b());
				if(r != 0)
				{
					r = Integer.parseInt(res.f().b());
					if(res.e() != null)
						throw new SignatureProcessorException(res.f().a(), r, res.e().a());
					else
						throw new SignatureProcessorException(res.f().a(), r);
				}
			}
		}
		catch(Exception ex)
		{
			throw new SignatureProcessorException(ex);
		}
	}

	private byte[] createSignature_ParallelP7(byte[] in, byte[] extin, String format) throws SignatureProcessorException
	{
		a taskIn = new a();
		taskIn.a(u.a());
		try
		{
			lb signTask = new lb();
			signTask.a(new zb(format));
			signTask.a(new wb(true));
			
			ub inData = new ub();
			inData.a(in);

			ub extData = null;
			if(extin != null)
			{
				extData = new ub();
				extData.a(extin);
			}

			e signedData = new e();
			if(extData == null)
			{
				b content = new b();
				content.a(inData);
				signedData.a(content);
			}
			else
			{
				y ext = new y();
				ext.a(extData);
				c ctx = new c();
				ctx.a(inData);
				ctx.a(ext);
				signedData.a(ctx);
			}

			f si = new f();
			si.a(format);
			d tp = new d();
			tp.a(si);
			inData = new ub();
			tp.a(inData);

			taskIn.a(tp);
			taskIn.a(signedData);

			signTask.a(taskIn);

			mb processTaskList = new mb();
			processTaskList.a(signTask);
			processTaskList(processTaskList);
			j result = processTaskList.f()[0].e()[0].a();
			int res = Integer.parseInt(result.f().b());
			if(res == 0)
				return processTaskList.f()[0].e()[0].b().a().a();
			else
			{
				res = Integer.parseInt(result.f().b());
				if(result.e() != null)
					throw new SignatureProcessorException(result.f().a(), res, result.e().a());
				else
					throw new SignatureProcessorException(result.f().a(), res);
			}
		}
		catch(Exception ex)
		{
			throw new SignatureProcessorException(ex);
		}
	}

	private void createCounterSignature(String[] in, String[] out, String[] extlist, String format) throws SignatureProcessorException
	{
		try
		{
			lb signTask = new lb();
			signTask.a(new zb(format));
			signTask.a(new wb(true));

			qc dataIn;
			qc dataOut;
			qc dataExt;
			for(int i = 0; i < in.length; i++)
			{
				String reference = SimpleUtils.getSignatureId(SignatureHelper.getSignatureTree(SimpleUtils.createNetURI(in[i])));
				pl.com.galmelix.xml.d.d.a masterSignature = new pl.com.galmelix.xml.d.d.a();
				masterSignature.a(u.a());

				dataIn = SimpleUtils.createInputURI(in[i]);
				dataIn.a(dataIn.a()+"#"+reference);

				dataOut = SimpleUtils.createOutputURI(out[i], format);
				dataExt = null;
				if(extlist != null && extlist.length > 0)
					dataExt = SimpleUtils.createInputURI(extlist[i]);

				if(dataExt != null)
				{
					y ext = new y();
					ext.a(dataExt);
					masterSignature.a(ext);
				}

				pl.com.galmelix.xml.d.d.c tpi = new pl.com.galmelix.xml.d.d.c();
				tpi.a(dataIn);
				
				pl.com.galmelix.xml.d.d.e si = new pl.com.galmelix.xml.d.d.e();
				si.a(format);
				pl.com.galmelix.xml.d.d.b tp = new pl.com.galmelix.xml.d.d.b();
				tp.a(si);
				tp.a(dataOut);

				masterSignature.a(tp);
				masterSignature.a(tpi);

				signTask.a(masterSignature);
			}

			mb processTaskList = new mb();
			processTaskList.a(signTask);
			processTaskList(processTaskList);

			for(pl.com.galmelix.xml.d.d.a result: processTaskList.f()[0].g())
			{
				j res = result.a();
				int r = Integer.parseInt(res.f().b());
				if(r != 0)
				{
					r = Integer.parseInt(res.f().b());
					if(res.e() != null)
						throw new SignatureProcessorException(res.f().a(), r, res.e().a());
					else
						throw new SignatureProcessorException(res.f().a(), r);
				}
			}
		}
		catch(Exception ex)
		{
			throw new SignatureProcessorException(ex);
		}
	}

	/**
	 * Tworzy podpis PKCS#7
	 * 
	 * @param in dane do podpisania
	 * @param deattached true jesli ma byc podpis oddzielony
	 * @return tablica bajtow podpisu
	 * @throws SignatureProcessorException
	 */
	public byte[] createSignature_PKCS7(byte[] in, boolean deattached) throws SignatureProcessorException
	{
		return createSignature(in, deattached, STRINGS[2]);
	}

	/**
	 * Tworzy podpis PKCS#7 ze znacznikiem czasowym
	 * 
	 * @param in dane do podpisania
	 * @param deattached true jesli ma byc podpis oddzielony
	 * @return tablica bajtow podpisu
	 * @throws SignatureProcessorException
	 */
	public byte[] createSignature_PKCS7_Time(byte[] in, boolean deattached) throws SignatureProcessorException
	{
		return createSignature(in, deattached, STRINGS[0]);
	}

	/**
	 * Tworzy podpis PKCS#7 pliku wejsciowego i zapisuje go w pliku wyjsciowym.
	 * 
	 * @param filepath sciezka do pliku wejsciowego
	 * @param pkcs7path sciezka do pliku wyjsciowego
	 * @param isDetached true jesli ma byc podpis oddzielony
	 * @throws SignatureProcessorException
	 */
	public void createSignature_PKCS7(String filepath, String pkcs7path, boolean isDetached) throws SignatureProcessorException
	{
		createSignature(new String[] {filepath}, new String[] {pkcs7path}, isDetached, STRINGS[2]);
	}

	/**
	 * Tworzy podpis PKCS#7 pliku wejsciowego i zapisuje go w pliku wyjsciowym.
	 * Dodaje znacznik czasu.
	 * 
	 * @param filepath sciezka do pliku wejsciowego
	 * @param pkcs7path sciezka do pliku wyjsciowego
	 * @param isDetached true jesli ma byc podpis oddzielony
	 * @throws SignatureProcessorException
	 */
	public void createSignature_PKCS7_Time(String filepath, String pkcs7path, boolean isDetached) throws SignatureProcessorException
	{
		createSignature(new String[] {filepath}, new String[] {pkcs7path}, isDetached, STRINGS[0]);
	}

	/**
	 * Dla par elementow [i] z tablic wejsciowej i wyjsciowej tworzy podpisy PKCS#7.
	 * 
	 * @param in tablica sciezek do plikow
	 * @param out tablica sciezek do plikow wyjsciowych
	 * @param deattached true jesli ma byc podpis oddzielony
	 * @throws SignatureProcessorException
	 */
	public void createSignature_PKCS7(String[] in, String[] out, boolean deattached)
		throws SignatureProcessorException
	{
		createSignature(in, out, deattached, STRINGS[2]);
	}

	/**
	 * Dla par elementow [i] z tablic wejsciowej i wyjsciowej tworzy podpisy PKCS#7.
	 * Ze znacznikiem czasowym.
	 * 
	 * @param in tablica sciezek do plikow
	 * @param out tablica sciezek do plikow wyjsciowych
	 * @param deattached true jesli ma byc podpis oddzielony
	 * @throws SignatureProcessorException
	 */
	public void createSignature_PKCS7_Time(String[] in, String[] out, boolean deattached)
		throws SignatureProcessorException
	{
		createSignature(in, out, deattached, STRINGS[0]);
	}

	public byte[] createSignature_PKCS7_Parallel(byte[] in, byte[] extbytes)
		throws SignatureProcessorException
	{
		return createSignature_ParallelP7(in, extbytes, STRINGS[2]);
	}

	public void createSignature_PKCS7_Parallel(String filepath, String pkcs7path, String extfilepath)
		throws SignatureProcessorException
	{
		String extlist[] = null;
		if(extfilepath != null && extfilepath.length() > 0)
			extlist = new String[] {extfilepath};
		createSignature_ParallelP7(new String[] {filepath}, new String[] {pkcs7path}, extlist, STRINGS[2]);
	}

	public void createSignature_PKCS7_Parallel(String[] filepaths, String[] pkcs7paths,
			String[] extfilepaths) throws SignatureProcessorException
	{
		createSignature_ParallelP7(filepaths, pkcs7paths, extfilepaths, STRINGS[2]);
	}

	public void createSignature_PKCS7_Time_Parallel(String filepath, String pkcs7path, String extfilepath)
		throws SignatureProcessorException
	{
		String extlist[] = null;
		if(extfilepath != null && extfilepath.length() > 0)
			extlist = new String[] {extfilepath};
		createSignature_ParallelP7(new String[] {filepath}, new String[] {pkcs7path}, extlist, STRINGS[0]);
	}

	public void createSignature_PKCS7_Parallel_Time(String[] filepaths, String[] pkcs7paths,
			String[] extfilepaths) throws SignatureProcessorException
	{
		createSignature_ParallelP7(filepaths, pkcs7paths, extfilepaths, STRINGS[0]);
	}

	public byte[] createSignature_PKCS7_Parallel_Time(byte[] in, byte[] extbytes)
		throws SignatureProcessorException
	{
		return createSignature_ParallelP7(in, extbytes, STRINGS[0]);
	}
	
	public byte[] createSignature_XAdES_BES(byte[] in, boolean deattached) throws SignatureProcessorException
	{
		return createSignature(in, deattached, STRINGS[4]);
	}

	public byte[] createSignature_XAdES_T(byte[] in, boolean deattached) throws SignatureProcessorException
	{
		return createSignature(in, deattached, STRINGS[3]);
	}

	public byte[] createSignature_XAdES_C(byte[] in, boolean deattached) throws SignatureProcessorException
	{
		return createSignature(in, deattached, STRINGS[5]);
	}

	public byte[] createSignature_XAdES_A(byte[] in, boolean deattached) throws SignatureProcessorException
	{
		return createSignature(in, deattached, STRINGS[1]);
	}

	public void createSignature_XAdES_BES(String filepath, String xmlpath, boolean deattached)
			throws SignatureProcessorException
	{
		createSignature(new String[] {filepath}, new String[] {xmlpath}, deattached, STRINGS[4]);
	}

	public void createSignature_XAdES_T(String filepath, String xmlpath, boolean deattached)
			throws SignatureProcessorException
	{
		createSignature(new String[] {filepath}, new String[] {xmlpath}, deattached,
			STRINGS[3]);
	}

	public void createSignature_XAdES_C(String filepath, String xmlpath, boolean deattached)
			throws SignatureProcessorException
	{
		createSignature(new String[] {filepath}, new String[] {xmlpath}, deattached,
			STRINGS[5]);
	}

	public void createSignature_XAdES_A(String filepath, String xmlpath, boolean deattached)
			throws SignatureProcessorException
	{
		createSignature(new String[] {filepath}, new String[] {xmlpath}, deattached,
			STRINGS[1]);
	}

	public void createSignature_XAdES_BES(String[] filepaths, String[] xmlpaths, boolean deattached)
			throws SignatureProcessorException
	{
		createSignature(filepaths, xmlpaths, deattached, STRINGS[4]);
	}

	public void createSignature_XAdES_T(String[] filepaths, String[] xmlpaths, boolean deattached)
			throws SignatureProcessorException
	{
		createSignature(filepaths, xmlpaths, deattached,
			STRINGS[3]);
	}

	public void createSignature_XAdES_C(String[] filepaths, String[] xmlpaths, boolean deattached)
			throws SignatureProcessorException
	{
		createSignature(filepaths, xmlpaths, deattached,
			STRINGS[5]);
	}

	public void createSignature_XAdES_A(String[] filepaths, String[] xmlpaths, boolean deattached)
			throws SignatureProcessorException
	{
		createSignature(filepaths, xmlpaths, deattached,
			STRINGS[1]);
	}

	public void createCounterSignature_XAdES_BES(String filepath, String xmlpath, String extfilepath)
		throws SignatureProcessorException
	{
		String exts[] = null;
		if(extfilepath != null)
			exts = new String[] {extfilepath};
		createCounterSignature(new String[] {filepath}, new String[] {xmlpath}, exts, STRINGS[4]);
	}

	public void createCounterSignature_XAdES_T(String filepath, String xmlpath, String extfilepath)
		throws SignatureProcessorException
	{
		String exts[] = null;
		if(extfilepath != null)
			exts = new String[] {extfilepath};
		createCounterSignature(new String[] {filepath}, new String[] {xmlpath}, exts,
			STRINGS[3]);
	}

	public void createCounterSignature_XAdES_C(String filepath, String xmlpath, String extfilepath)
		throws SignatureProcessorException
	{
		String exts[] = null;
		if(extfilepath != null)
			exts = new String[] {extfilepath};
		createCounterSignature(new String[] {filepath}, new String[] {xmlpath}, exts,
			STRINGS[5]);
	}

	public void createCounterSignature_XAdES_A(String filepath, String xmlpath, String extfilepath)
		throws SignatureProcessorException
	{
		String exts[] = null;
		if(extfilepath != null)
			exts = new String[] {extfilepath};
		createCounterSignature(new String[] {filepath}, new String[] {xmlpath}, exts,
			STRINGS[1]);
	}

	public void createCounterSignature_XAdES_BES(String[] filepaths, String[] xmlpaths, String[] extfilepaths)
		throws SignatureProcessorException
	{
		createCounterSignature(filepaths, xmlpaths, extfilepaths, STRINGS[4]);
	}

	public void createCounterSignature_XAdES_T(String[] filepaths, String[] xmlpaths, String[] extfilepaths)
		throws SignatureProcessorException
	{
		createCounterSignature(filepaths, xmlpaths, extfilepaths,
			STRINGS[3]);
	}

	public void createCounterSignature_XAdES_C(String[] filepaths, String[] xmlpaths, String[] extfilepaths)
		throws SignatureProcessorException
	{
		createCounterSignature(filepaths, xmlpaths, extfilepaths,
			STRINGS[5]);
	}

	public void createCounterSignature_XAdES_A(String[] filepaths, String[] xmlpaths, String[] extfilepaths)
		throws SignatureProcessorException
	{
		createCounterSignature(filepaths, xmlpaths, extfilepaths,
			STRINGS[1]);
	}
}
