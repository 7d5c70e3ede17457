package pl.com.galmelix.crypto.library;

import java.awt.Dimension;
import java.net.URI;

import javax.xml.validation.SchemaFactory;

import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.ProviderManager;
import pl.com.galmelix.digitalsignature.util.a.TaskWindowCloser;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.XMLDecoder;

public class TaskProcessorAdapter {
	private static TaskProcessor instance;

	private static final String[] strings = { decode("ZC\u0009\u0003k|M\u0019\rH}M\u0008HUgGZ\u0012T}V\u001b\u012a\u001btC\u0013\u0006RmH\u0015\u001fZ`[@HLwU\u0015\u012aZd\u0002\u0014\u0009Q~K\u001f\u001aL.K\u0014\u0001O&\u000cTF\u0012"), decode("ZC\u0009\u0003k|M\u0019\rH}M\u0008H\\aV\u0015\u001fB"), decode("[P\u000f\u000bSoO\u0013\u0009UgGZ<Z}I*\u001aTmG\u0009\u001bT|\u000cTF"), decode("[v<E\u0003") };

	// Literals are stored XOR-masked with a repeating five-step key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 34;
				break;
			case 2:
				mask = 122;
				break;
			case 3:
				mask = 104;
				break;
			default:
				mask = 59;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public static TaskProcessor getInstance(String configDir) throws Exception {
		System.out.println(strings[2]);
		if (instance == null) {
			instance = new TaskProcessor(configDir);
		}
		System.out.println(strings[1]);
		return instance;
	}

	public void init(String configDir) throws Exception {
		getInstance(configDir);
	}

	public String doTaskList(String taskList) throws Exception {
		if (instance == null) {
			throw new Exception(strings[0]);

		}
		return instance.doTaskList(taskList);
	}

	public String doTaskListNoWindow(String taskList) throws Exception {
		if (instance == null) {
			throw new Exception(strings[0]);

		}
		return instance.doTaskListNoWindow(taskList);
	}

	public void setWindowDimension(Dimension wdim) throws Exception {
		if (instance == null) {
			throw new Exception(strings[0]);

		}
		instance.setWindowDimension(wdim);
	}

	public void setDocumentDependenciesFolder(String documentDependenciesFolder)
			throws Exception {
		if (instance == null) {
			throw new Exception(strings[0]);

		}
		instance.setDocumentDependenciesFolder(documentDependenciesFolder);
	}

	public void setPreviewMode(int previewStyle) throws Exception {
		if (instance == null) {
			throw new Exception(strings[0]);

		}
		instance.setPreviewMode(previewStyle);
	}

	public void stopCrypto() throws ProviderException {
		ProviderManager.getInstance().stopCrypto();
		if (TaskListWindow.isOpen() == true) {
			TaskWindowCloser.close();
		}
		instance = null;
	}

	public boolean isInitiated() {
		if (instance == null) {
			return false;
		} else {
			return true;
		}
	}

	public String listCertificates(boolean withPrivateKey) throws Exception {
		if (instance == null) {
			throw new Exception(strings[0]);
		} else {
			return new String("");
		}
	}

	public String encodeBase64(String file) throws Exception {
		return TaskProcessor.encodeBase64(file);
	}

	/**
	 * Funkcja zwraca informacje o podpisach dla podanej listy zadań.
	 * 
	 * @param taskList
	 *            Lista zadań.
	 * @param getSignatureData
	 *            Czy pobierać dane poza podpisem?
	 * @return informacje o podpisach
	 * @throws Exception
	 *             the exception
	 */
	public String getSignatureInfo(String taskList, boolean getSignatureData)
			throws Exception {
		if (instance == null) {
			throw new Exception(strings[0]);
		}

		return instance.getSignatureInfo(taskList, getSignatureData);
	}

	public void setSchemaFactory(SchemaFactory sf) {
		XMLDecoder.setSchemaFactory(sf);
	}

	public String getTaskList(String initString) throws Exception {
		if (instance == null) {
			throw new Exception(strings[0]);
		}

		return instance.getTaskList(initString);
	}

	/**
	 * Funkcja ułatwiająca odczyt danych.
	 * 
	 * @param uri
	 *            adres danych
	 * @return dane odczytane lub null, gdy nic nie odczytano.
	 */
	public String readData(URI uri) throws Exception {
		byte[] readBytes = DataReader.readData(uri);
		if (null == readBytes) {
			return null;
		}
		return new String(readBytes, strings[3]);
	}
}
