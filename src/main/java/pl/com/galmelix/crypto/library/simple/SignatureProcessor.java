package pl.com.galmelix.crypto.library.simple;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.DialogPasswordHandler;
import pl.com.galmelix.crypto.library.TaskProcessor;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.d.Base64Data;
import pl.com.galmelix.xml.d.DataUri;
import pl.com.galmelix.xml.d.Detached;
import pl.com.galmelix.xml.d.ExternalData;
import pl.com.galmelix.xml.d.Format;
import pl.com.galmelix.xml.d.SignInput;
import pl.com.galmelix.xml.d.SignItem;
import pl.com.galmelix.xml.d.SignOutput;
import pl.com.galmelix.xml.d.SigningTask;
import pl.com.galmelix.xml.d.TaskList;
import pl.com.galmelix.xml.d.TaskResult;
import pl.com.galmelix.xml.d.b.AttachedSignature;
import pl.com.galmelix.xml.d.b.DetachedSignature;
import pl.com.galmelix.xml.d.b.ParallelSignFormat;
import pl.com.galmelix.xml.d.b.ParallelSignItem;
import pl.com.galmelix.xml.d.b.ParallelSignOutput;
import pl.com.galmelix.xml.d.b.SignedData;
import pl.com.galmelix.xml.d.d.CounterSignFormat;
import pl.com.galmelix.xml.d.d.CounterSignInput;
import pl.com.galmelix.xml.d.d.CounterSignItem;
import pl.com.galmelix.xml.d.d.CounterSignOutput;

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
	
	private void processTaskList(TaskList tasks) throws Exception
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
		SignItem task = new SignItem();
		task.setId(XmlUtils.generateId());
		Base64Data inData = new Base64Data();
		try
		{
			inData.setData(in);
			Base64Data outData = new Base64Data();

			SignInput taskIn = new SignInput();
			taskIn.setBase64Data(inData);
			SignOutput taskOut = new SignOutput();
			taskOut.setBase64Data(outData);

			task.setInput(taskIn);
			task.setOutput(taskOut);

			SigningTask signTask = new SigningTask();
			signTask.setFormat(new Format(format));
			signTask.setDetached(new Detached(deattached));

			signTask.addSign(task);

			TaskList processTaskList = new TaskList();
			processTaskList.addSigningTask(signTask);
			processTaskList(processTaskList);

			TaskResult result = processTaskList.getSigningTasks()[0].getSigns()[0].getResult();
			int res = Integer.parseInt(result.getStatus().getCode());
			if(res == 0)
				return processTaskList.getSigningTasks()[0].getSigns()[0].getOutput().getBase64Data().getData();
			else
			{
				res = Integer.parseInt(result.getStatus().getCode());
				if(result.getError() != null)
					throw new SignatureProcessorException(result.getStatus().getValue(), res, result.getError().getValue());
				else
					throw new SignatureProcessorException(result.getStatus().getValue(), res);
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
			SigningTask signTask = new SigningTask();
			signTask.setFormat(new Format(format));
			signTask.setDetached(new Detached(deattached));

			DataUri dataIn;
			DataUri dataOut;
			for(int i = 0; i < in.length; i++)
			{
				dataIn = SimpleUtils.createInputURI(in[i]);
				dataOut = SimpleUtils.createOutputURI(out[i], format);

				SignInput taskIn = new SignInput();
				taskIn.setUri(dataIn);
				SignOutput taskOut = new SignOutput();
				taskOut.setUri(dataOut);

				SignItem task = new SignItem();
				task.setId(XmlUtils.generateId());
				task.setInput(taskIn);
				task.setOutput(taskOut);
				signTask.addSign(task);
			}

			TaskList processTaskList = new TaskList();
			processTaskList.addSigningTask(signTask);
			processTaskList(processTaskList);

			for(SignItem item: processTaskList.getSigningTasks()[0].getSigns())
			{
				TaskResult res = item.getResult();
				int r = Integer.parseInt(res.getStatus().getCode());
				if(r != 0)
				{
					r = Integer.parseInt(res.getStatus().getCode());
					if(res.getError() != null)
						throw new SignatureProcessorException(res.getStatus().getValue(), r, res.getError().getValue());
					else
						throw new SignatureProcessorException(res.getStatus().getValue(), r);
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
			SigningTask signTask = new SigningTask();
			signTask.setFormat(new Format(format));
			signTask.setDetached(new Detached(true));

			DataUri dataIn;
			DataUri dataOut;
			DataUri dataExt;
			for(int i = 0; i < in.length; i++)
			{
				dataIn = SimpleUtils.createInputURI(in[i]);
				dataOut = SimpleUtils.createOutputURI(out[i], format);
				dataExt = null;
				if(extlist != null && extlist.length > 0)
					dataExt = SimpleUtils.createInputURI(extlist[i]);

				SignedData signedData = new SignedData();
				if(dataExt == null)
				{
					AttachedSignature content = new AttachedSignature();
					content.setUri(dataIn);
					signedData.setAttachedSignature(content);
				}
				else
				{
					ExternalData ext = new ExternalData();
					ext.setUri(dataExt);
					DetachedSignature detached = new DetachedSignature();
					detached.setUri(dataIn);
					detached.setExternalData(ext);
					signedData.setDetachedSignature(detached);
				}

				ParallelSignFormat si = new ParallelSignFormat();
				si.setValue(format);
				ParallelSignOutput tp = new ParallelSignOutput();
				tp.setFormat(si);
				tp.setUri(dataOut);

				ParallelSignItem task = new ParallelSignItem();
				task.setOutput(tp);
				task.setSignedData(signedData);
				signTask.addParallelSign(task);
			}

			TaskList processTaskList = new TaskList();
			processTaskList.addSigningTask(signTask);
			processTaskList(processTaskList);

			for(ParallelSignItem item: processTaskList.getSigningTasks()[0].getParallelSigns())
			{
				TaskResult res = item.getResult();
				int r = Integer.parseInt(res.getStatus().getCode());
				if(r != 0)
				{
					r = Integer.parseInt(res.getStatus().getCode());
					if(res.getError() != null)
						throw new SignatureProcessorException(res.getStatus().getValue(), r, res.getError().getValue());
					else
						throw new SignatureProcessorException(res.getStatus().getValue(), r);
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
		ParallelSignItem task = new ParallelSignItem();
		task.setId(XmlUtils.generateId());
		try
		{
			SigningTask signTask = new SigningTask();
			signTask.setFormat(new Format(format));
			signTask.setDetached(new Detached(true));
			
			Base64Data inData = new Base64Data();
			inData.setData(in);

			Base64Data extData = null;
			if(extin != null)
			{
				extData = new Base64Data();
				extData.setData(extin);
			}

			SignedData signedData = new SignedData();
			if(extData == null)
			{
				AttachedSignature content = new AttachedSignature();
				content.setBase64Data(inData);
				signedData.setAttachedSignature(content);
			}
			else
			{
				ExternalData ext = new ExternalData();
				ext.setBase64Data(extData);
				DetachedSignature detached = new DetachedSignature();
				detached.setBase64Data(inData);
				detached.setExternalData(ext);
				signedData.setDetachedSignature(detached);
			}

			ParallelSignFormat si = new ParallelSignFormat();
			si.setValue(format);
			ParallelSignOutput tp = new ParallelSignOutput();
			tp.setFormat(si);
			inData = new Base64Data();
			tp.setBase64Data(inData);

			task.setOutput(tp);
			task.setSignedData(signedData);

			signTask.addParallelSign(task);

			TaskList processTaskList = new TaskList();
			processTaskList.addSigningTask(signTask);
			processTaskList(processTaskList);
			TaskResult result = processTaskList.getSigningTasks()[0].getParallelSigns()[0].getResult();
			int res = Integer.parseInt(result.getStatus().getCode());
			if(res == 0)
				return processTaskList.getSigningTasks()[0].getParallelSigns()[0].getOutput().getBase64Data().getData();
			else
			{
				res = Integer.parseInt(result.getStatus().getCode());
				if(result.getError() != null)
					throw new SignatureProcessorException(result.getStatus().getValue(), res, result.getError().getValue());
				else
					throw new SignatureProcessorException(result.getStatus().getValue(), res);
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
			SigningTask signTask = new SigningTask();
			signTask.setFormat(new Format(format));
			signTask.setDetached(new Detached(true));

			DataUri dataIn;
			DataUri dataOut;
			DataUri dataExt;
			for(int i = 0; i < in.length; i++)
			{
				String reference = SimpleUtils.getSignatureId(SignatureHelper.getSignatureTree(SimpleUtils.createNetURI(in[i])));
				CounterSignItem masterSignature = new CounterSignItem();
				masterSignature.setId(XmlUtils.generateId());

				dataIn = SimpleUtils.createInputURI(in[i]);
				dataIn.setValue(dataIn.getValue()+"#"+reference);

				dataOut = SimpleUtils.createOutputURI(out[i], format);
				dataExt = null;
				if(extlist != null && extlist.length > 0)
					dataExt = SimpleUtils.createInputURI(extlist[i]);

				if(dataExt != null)
				{
					ExternalData ext = new ExternalData();
					ext.setUri(dataExt);
					masterSignature.setExternalData(ext);
				}

				CounterSignInput tpi = new CounterSignInput();
				tpi.setUri(dataIn);
				
				CounterSignFormat si = new CounterSignFormat();
				si.setValue(format);
				CounterSignOutput tp = new CounterSignOutput();
				tp.setFormat(si);
				tp.setUri(dataOut);

				masterSignature.setOutput(tp);
				masterSignature.setInput(tpi);

				signTask.addCounterSign(masterSignature);
			}

			TaskList processTaskList = new TaskList();
			processTaskList.addSigningTask(signTask);
			processTaskList(processTaskList);

			for(CounterSignItem item: processTaskList.getSigningTasks()[0].getCounterSigns())
			{
				TaskResult res = item.getResult();
				int r = Integer.parseInt(res.getStatus().getCode());
				if(r != 0)
				{
					r = Integer.parseInt(res.getStatus().getCode());
					if(res.getError() != null)
						throw new SignatureProcessorException(res.getStatus().getValue(), r, res.getError().getValue());
					else
						throw new SignatureProcessorException(res.getStatus().getValue(), r);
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
