package pl.com.galmelix.crypto.library.adapters;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.export.ExportBatch;
import pl.com.galmelix.crypto.library.export.ExportDocument;
import pl.com.galmelix.crypto.library.export.ExportEntry;
import pl.com.galmelix.crypto.library.export.ExportResponse;
import pl.com.galmelix.crypto.library.export.ExportResponseParser;
import pl.com.galmelix.crypto.library.export.ExportStatus;
import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.TimeStampingSettings;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.resources.ResourceLoader;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import pl.com.galmelix.util.ArgumentChecker;
import pl.com.galmelix.util.StringUtils;

/**
 * Exports pending documents in batches through a SOAP service, authenticating
 * each batch with a PKCS7 signature over a string fetched from the service.
 */
public class ExportAdapter extends LibraryAdapter
{
	private static int maxBatchSize= 500000; 

	private SigningAdapter signingAdapter = null;
	private IPasswordHandler passwordHandler;
	private ArrayList<ExportDocument> pending = null;
	
	private TimeStampingSettings serviceSettings;
	private LocalStore localStore;
		
	private boolean processing = false;
	private boolean cancelled = false;
	
	private static final String[] labels = {
			decode(xor_("")),
			
			
			decode(xor_("`\u0106\u0161\u0008oR+\u0000\u001c&Q1^L")),
			decode(xor_("w\u0010\"Aw")),
			
			decode(xor_("u=\u0001\u0007<R+\u0016\u0018 U%\n\u0003")),
			
			decode(xor_("r1\u0017\u0018.\u0002+\u0000\u001c U-\u0001\u0008\u0135\u00021\u0017\u012e:E-D\u0009$Q4\u000b\u001e;W")),
			decode(xor_("E!\u0010\" L'\u0001")),
			decode(xor_("J0\u0010\u001cu\rk\u0013\u001b8\u000c#\u0005\u0000\"G(\r\u0014aA+\u0009B?Nk\u0001\u0014?M6\u0010")),
			decode(xor_("A)\u0017")),
			
			decode(xor_("Q1\u0006\u0001&V\u0001\u001c\u001c P0")),
			decode(xor_("F%\u0010\r")),
	};

	private static String propertyValue = decode(xor_("M6\u0003B.R%\u0007\u0004*\u000c%\u001c\u0005<\u000c'\u000b\u0001?M*\u0001\u0002;Qj\n\u0009;\u000c\u000e7?\nq+\u0007\u0007*V\u0002\u0005\u000f;M6\u001d"));
	private static String reservedValue = decode(xor_(""));
	
	// Writes a bundled resource into the directory named by a system property
	// and publishes the written file's path as a system property.
	static {
		byte[] resourceBytes = ResourceLoader.load(decode(xor_("A(\r\u0009!Vi\u0007\u0003!D-\u0003B8Q \u0000")));
		String resourcePath = "";
		String directoryKey=decode(xor_("H%\u0012\raK+J\u0018\"R \r\u001e"));
		try {
		   String directoryName = System.getProperty(directoryKey);
		   String filePath;
		   if (!directoryName.endsWith(File.separatorChar + "")) 
		   {
			   filePath = directoryName + File.separatorChar + decode(xor_("A(\r\u0009!Vi\u0007\u0003!D-\u0003B8Q \u0000"));
		   } else {
			   filePath = directoryName + decode(xor_("A(\r\u0009!Vi\u0007\u0003!D-\u0003B8Q \u0000"));
		   }
		   File file = new File(filePath);
		   try (FileOutputStream fos = new FileOutputStream(file)) {
			   fos.write(resourceBytes);
		   }
		   resourcePath = file.getAbsolutePath(); 
		} catch (Exception e) {
		   e.printStackTrace();
		}
		
		System.setProperty(decode(xor_("C<\r\u001faa(\r\u0009!V\u0007\u000b\u0002)K#\"\u0005#G")), resourcePath);
		System.setProperty(decode(xor_("C<\r\u001faQ+\u0007\u0007*V\u0017\u0001\u000f:P!\"\r,V+\u0016\u0015")), propertyValue);

	}
	
	private void setSystemProperty(final String pKey, final String pValue) 
	{
		ArgumentChecker.checkArgument(labels[0], pKey);

		if (!StringUtils.isEmpty(pValue)) {
			System.setProperty(pKey, pValue);
		} else {
			System.clearProperty(pKey);
		}
	}

	public ExportAdapter(IPasswordHandler passwordHandler, LocalStore localStore)
	{
	   super();
	   
	   this.passwordHandler = passwordHandler;
	   this.localStore = localStore;
	   
	   this.pending = new ArrayList<ExportDocument>(); 
	}

	public void setServiceSettings(TimeStampingSettings settings)
	{
		this.serviceSettings = settings;
	}

	public void setLocalStore(LocalStore localStore)
	{
		this.localStore = localStore;
	}

	public int getPendingCount()
	{
	   return pending.size();	
	}
	
	/**
	 * Queues the documents and, unless a run is already in progress, exports
	 * batches of unprocessed documents until none remain or the run is cancelled.
	 */
	public void submitAndProcess(ArrayList<ExportDocument> documents)
	{
		this.pending.addAll(documents);

		if (!processing)
		{
			processing = true;
			
			try
			{
				ExportBatch batch = nextUnprocessedBatch();
				
				while (batch.size() > 0)
				{
					if (cancelled)
					{
						cancelled = false;
						break;
					}
					
					batch.setStatus(ExportStatus.PROCESSED);
				
					byte[] hash = null;
					
					try
					{
						hash = batch.getData();						
					} catch (Throwable error)
					{
						batch.setStatus(ExportStatus.EXPORT_ERROR);
						break;
					}
					
					ExportStatus result = null;
					
					try
					{
						result = exportSignature(hash);
						batch.setStatus(result);
					} catch (Throwable error)
					{
						if (result == null)
						   batch.setStatus(ExportStatus.EXPORT_ERROR);
						else
						   batch.setStatus(result);
					}	
					pending.removeIf(item -> ExportStatus.EXPORTED.equals(item.getStatus()));
					batch = nextUnprocessedBatch();
				}

			} finally
			{
				processing = false;
			}
		}
	}
	
	public void attachListener(SignatureActionListener delegate)
	{
		setDelegate(delegate);
	}
	
	/**
	 * Collects pending documents with status NONE until the batch refuses an entry.
	 * Documents whose data cannot be read are marked as failed.
	 */
	private ExportBatch nextUnprocessedBatch()
	{
		ExportBatch batch = new ExportBatch(maxBatchSize);
		Iterator<ExportDocument> iterator = pending.iterator();
		
		boolean next = false;
		
		while (!next)
		{
		   ExportDocument item = null;	
			
		   if (iterator.hasNext())
		      item = iterator.next();
		   else 
			  break;
		   
		   if (item.getStatus() == ExportStatus.NONE)
		   {
		     try 
		     {
				ExportEntry document = buildEntry(item);
				next = !batch.add(document);
		     } catch (TransportException error)
		     {
		    	item.setStatus(ExportStatus.EXPORT_ERROR.setDescription(error.getMessage()));
		     }
		   }
		}

		return batch;
	}

	private ExportEntry buildEntry(ExportDocument item) throws TransportException
	{
	   byte[] message = null;
	   byte[] hash = null;	
	   byte[] key = null;
		
	   message = DataReader.readData(item.getMessageSource());
	   hash = DataReader.readData(item.getHashSource());
 	   key = DataReader.readData(item.getKeySource());	
		
   	   return new ExportEntry(item, message, hash, key);
	}

	/**
	 * Fetches a string from the service, signs it and submits the signature
	 * together with the batch data. Any failure is reported as an export error.
	 */
	private ExportStatus exportSignature(byte[] digest)
	{
         try
         {
           KeyCertInfo keyCertInfo = null;
           TransportResource destination = null;
           TransportSink cms = null;
           SigningProperties parameters = null;
           String nonce = null;
           SigningResultWrapper cmsResult = null;
           String exportResult = null;

		   PublicProvider provider = new PublicProvider();

	       if (cancelled)
	       {
		      cancelled = false;
			  return ExportStatus.CANCELLED;
	       }
           
    	   nonce = fetchServerNonce();
		   
	       if (cancelled)
	       {
			  cancelled = false;				  
			  return ExportStatus.CANCELLED;
	       }
	       
	       keyCertInfo = serviceSettings.getKeyCertInfo();
			
		   // sign the nonce		   
		   if (signingAdapter == null)
			  signingAdapter = new SigningAdapter(this.passwordHandler, null); 
           
		   parameters = new SigningProperties();
		   
		   parameters.setPublicProvider(provider);
		   parameters.setKeyCertInfo(keyCertInfo);
		   parameters.setLocalStore(localStore);
		   parameters.setSignatureType(SignatureType.PKCS7);
		   parameters.setDataAttach(true);
		   parameters.setTimeStampingProperties(null);
		   parameters.setCounterSignature(false);
		   parameters.setParallelSignature(false);
           
		   destination = new TransportResource(nonce.getBytes(labels[2]));
		   cms = new TransportSink();
		   
		   if (cancelled)
		   {
			  cancelled = false;				  
		      return ExportStatus.CANCELLED;
		   }

		   notifyStarted(1);
		   cmsResult = signingAdapter.createSignature(destination, cms, parameters);
		   notifyFinished(1);
		   
		   if (cmsResult.getResult() == SigningResultWrapper.RESULT_FAILURE)
		   {
			  return ExportStatus.EXPORT_ERROR.setDescription(labels[1] + cmsResult.getFailMessage());
		   }
		   
		   byte[] binCMS = cms.getBytes();

		   if (cancelled)
		   {
			  cancelled = false;				  
		      return ExportStatus.CANCELLED;
		   }

        	   
 		   notifyStarted(2);
		   exportResult = submitExport(provider.binToB64(binCMS), digest);
		   notifyFinished(2);

		   if (StringUtils.isEmpty(exportResult))
		      return ExportStatus.EXPORT_ERROR.setDescription(labels[4]);
		   
		   ExportResponse result = ExportResponseParser.parse(exportResult);
		  
		   if (result.isSuccess())
			  return ExportStatus.EXPORTED.setDescription(labels[3]);
		   else
			  return ExportStatus.EXPORT_ERROR.setDescription(result.getMessage());
        	   
         } catch (OutOfMemoryError e)
         {
           System.gc();
           return ExportStatus.EXPORT_ERROR.setDescription(e.getMessage());
         } catch (Throwable error)
         {
           return ExportStatus.EXPORT_ERROR.setDescription(error.getMessage());			   
         }
	}

	private String fetchServerNonce() throws ServiceException, MalformedURLException, RemoteException
	{
		Service  service = new Service();
	    Call     call    = (Call) service.createCall();
		    
		call.setTargetEndpointAddress(new URL(this.serviceSettings.getPolicy()));
		call.setOperationName(new QName(labels[6], labels[5]));
		call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
		call.setTimeout(new Integer(30000));
		
	    return (String) call.invoke( new Object[] { } );
	}
	
	private String submitExport(String cmsEncoded, byte[] digest) throws ServiceException, MalformedURLException, RemoteException
	{
		Service  service = new Service();
		Call     call    = (Call) service.createCall();
		    	   
		call.setTargetEndpointAddress(new URL(this.serviceSettings.getPolicy()));
		call.setOperationName(new QName(labels[6], labels[8]));
		call.addParameter(labels[7], XMLType.XSD_STRING, ParameterMode.IN);
		call.addParameter(labels[9], XMLType.SOAP_BASE64BINARY, ParameterMode.IN);
		call.setReturnType(XMLType.XSD_STRING);
		call.setTimeout(new Integer(30000));
		    	   
		return (String) call.invoke(new Object[] { cmsEncoded, digest } );
	}
	
	private static String decode(char[] buffer) {
		for (int bufferIndex = 0, keyIndex = 0, n = buffer.length; bufferIndex < n;) {
			switch (keyIndex++%5) {
			case 1: {
				buffer[bufferIndex]^=0x0000_0044;
				break;
			}
			case 2: {
				buffer[bufferIndex]^=0x0000_0064;
				break;
			}
			case 3: {
				buffer[bufferIndex]^=0x0000_006c;
				break;
			}
			case 4: {
				buffer[bufferIndex]^=0x0000_004f;
				break;
			}
			case 0: {
				buffer[bufferIndex]^=0x0000_0022;
				break;
			}
			default: {
			}
			}
			bufferIndex++;
		}
		return new String(buffer).intern();
	}
	
	private static char[] xor_(String value) {
		char[] buffer = value.toCharArray();
		int n = buffer.length;
		if (n < 2) {
			if (n == 0) {
				return buffer;
			}
			buffer[0]^=0x0000_004f;
		}
		return buffer;
	}
}
