package pl.com.galmelix.crypto.library.adapters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.c.u;
import org.mozilla.jss.c.w;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import pl.com.galmelix.cms.CmsException;
import pl.com.galmelix.cms.CmsSignedData;
import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.common.utils.DebugLog;
import pl.com.galmelix.crypto.common.utils.PadesContext;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SignatureTypeDetector;
import pl.com.galmelix.crypto.library.interfaces.IActionListener;
import pl.com.galmelix.crypto.library.interfaces.ILogger;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.StringBufferLogger;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;
import pl.com.galmelix.signing.CodedException;
import pl.com.galmelix.signing.CodedStatusException;
import pl.com.galmelix.crypto.envelope.PadesVerifier;
import pl.com.galmelix.crypto.envelope.Pkcs7Verifier;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.certificate.CertificateValidator;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.SignatureFile;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlTransformer;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.digest.SignatureVerifier;

public class VerifyingAdapter extends LibraryAdapter {

    private SignatureVerifier signatureVerifier = null;
    private Pkcs7Verifier pkcs7Verifier = null;
    private PadesVerifier padesVerifier = null;
    private CertificateInfoWrapperFactory certificateInfoWrapperFactory = new CertificateInfoWrapperFactory();
    private CertificateValidator tslFacade;

    private String failMessage = "";
    private int failCode = -1;

    private VerifyingResultWrapper resultWrapper;

    private static final String[] TEXTS = {
            decode("Ak\u001a\u0009\u001a"), decode("gV;JC`J.A\u000czP(BMaQ8"), decode("ZV9TMdM=SLu\u001f+MCpP1K\u0179\u0113\u001f\u000f\u000bo]r\u0019"), decode("gV;JC`J.A\u000crM=COqQ(\nL{K:KWz["), decode(":G1H"), decode("rV0A")
    };

    // Odszyfrowuje napisy: kazdy znak XOR z kluczem zaleznym od pozycji
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public CertificateValidator getTslFacade() {
        return tslFacade;
    }

    public void setTslFacade(CertificateValidator tslFacade) {
        this.tslFacade = tslFacade;
    }

    public VerifyingResultWrapper getVerifyingResultWrapper(){
        return this.resultWrapper;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public int getFailCode() {
        return failCode;
    }

    public VerifyingAdapter() {
        signatureVerifier = new SignatureVerifier();
        signatureVerifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        pkcs7Verifier = new Pkcs7Verifier();
        pkcs7Verifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        padesVerifier = new PadesVerifier();
        padesVerifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
    }

    public VerifyingAdapter(IPasswordHandler passwordHandler) {
        PasswordContainer.getInstance(passwordHandler);
        signatureVerifier = new SignatureVerifier();
        signatureVerifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        pkcs7Verifier = new Pkcs7Verifier();
        pkcs7Verifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        padesVerifier = new PadesVerifier();
        padesVerifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
    }

    public VerifyingAdapter(IPasswordHandler passwordHandler, ILogger logger)
    {
        PasswordContainer.getInstance(passwordHandler);
        signatureVerifier = new SignatureVerifier();
        signatureVerifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        pkcs7Verifier = new Pkcs7Verifier();
        pkcs7Verifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        padesVerifier = new PadesVerifier();
        padesVerifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        DebugLog.setLogger(logger);
    }

    public void addActionListener(IActionListener actionListener){
        this.signatureVerifier.addActionListener(actionListener);
        this.pkcs7Verifier.addActionListener(actionListener);
        this.padesVerifier.addActionListener(actionListener);
        this.setDelegate(actionListener);
    }

    public void setPublicProvider(IPublicProvider provider){
        this.signatureVerifier.setCryptoProvider(provider);
        this.pkcs7Verifier.setCryptoProvider(provider);
        this.padesVerifier.setCryptoProvider(provider);
    }

    /**
     * Weryfikuje podpisy zawarte w danych wskazanych przez URI.
     * @param dataToVerifyUri
     * @param verifyingProperties
     * @return wynik weryfikacji
     */
    public VerifyingResultWrapper verifyData(URI dataToVerifyUri, VerifyingProperties verifyingProperties)
    {
        StringBufferLogger stringLogger = new StringBufferLogger();
        DebugLog.setReportLogger(stringLogger);
        resultWrapper = new VerifyingResultWrapper();
        resultWrapper.setDataToVerify(dataToVerifyUri);
        resultWrapper.setTime(verifyingProperties.getVerifyingDate());
        resultWrapper.setSignedData(dataToVerifyUri);
        CryptoUtils.deleteTempFiles();
        byte[] signedDataBuffer = verifyingProperties.getSignedDataBuffer();
        try {
            failMessage = "";
            failCode = -1;
            notifyStarted(5);
            int verifiedSignatures = 0;

            SignatureType signatureType = SignatureTypeDetector.detect(dataToVerifyUri);
            if (signatureType.equals(SignatureType.XAdES_BES)
                    || signatureType.equals(SignatureType.XAdES_T)
                    || signatureType.equals(SignatureType.XAdES_C)
                    || signatureType.equals(SignatureType.XAdES_A)) {
                XmlSignature[] xmlSignatures = SignatureHelper.readElementsFromUri(dataToVerifyUri, false);
                signatureVerifier.setProperties(verifyingProperties);
                signatureVerifier.setResultWrapper(resultWrapper);
                resultWrapper.setSignatureType(signatureType);

                for (XmlSignature xmlSignature : xmlSignatures) {
                    if (CryptoUtils.isLocalUri(dataToVerifyUri)) {
                        URI docUri = new URI(dataToVerifyUri.getScheme(), dataToVerifyUri.getHost(), dataToVerifyUri.getPath(), null);
                        File f = new File(docUri);
                        signatureVerifier.properties.setSignatureFileLocation(f.getParent());
                    }
                    if (dataToVerifyUri.getFragment() != null && dataToVerifyUri.getFragment().length() > 0
                            && !xmlSignature.getId().equals(dataToVerifyUri.getFragment())) {
                        continue;
                    }
                    if (!signatureVerifier.verifyXadesSignature(xmlSignature)) {
                        failMessage = signatureVerifier.getFailMessage();
                        failCode = signatureVerifier.getFailCode();
                        resultWrapper.setResult(VerifyingResultWrapper.RESULT_FAILURE);
                        resultWrapper.setTextReport(stringLogger.toString());
                        resultWrapper.setFailureMessage(failMessage, failCode);

                        return resultWrapper;
                    }
                    verifiedSignatures++;
                    SignatureType newSignatureType = verifyingProperties.getNewSignatureType();
                    if (newSignatureType != null
                            && ((newSignatureType.equals(SignatureType.XAdES_T) && xmlSignature.getSignatureType().equals(SignatureType.XAdES_BES))
                            || (newSignatureType.equals(SignatureType.XAdES_C) && xmlSignature.getSignatureType().equals(SignatureType.XAdES_BES))
                            || (newSignatureType.equals(SignatureType.XAdES_A) && xmlSignature.getSignatureType().equals(SignatureType.XAdES_BES))
                            || (newSignatureType.equals(SignatureType.XAdES_C) && xmlSignature.getSignatureType().equals(SignatureType.XAdES_T))
                            || (newSignatureType.equals(SignatureType.XAdES_A) && xmlSignature.getSignatureType().equals(SignatureType.XAdES_T))
                            || (newSignatureType.equals(SignatureType.XAdES_A) && xmlSignature.getSignatureType().equals(SignatureType.XAdES_C)))) {
                        saveSignature(xmlSignature, dataToVerifyUri);
                    }
                    // weryfikowany jest tylko pierwszy pasujacy podpis
                    break;
                }
                if (verifiedSignatures == 0) {
                    throw new Exception(MessageManager.getMessage(TEXTS[1]));
                }
            } else if (signatureType.equals(SignatureType.PKCS7)
                    || signatureType.equals(SignatureType.PKCS7_T)
                    || signatureType.equals(SignatureType.ELS)
                    || signatureType.equals(SignatureType.TIMESTAMP_P7)) {
                pkcs7Verifier.setResultWrapper(resultWrapper);
                pkcs7Verifier.setProperties(verifyingProperties);
                w[] signerInfos = SignatureHelper.readSignerInfos(dataToVerifyUri);
                if (signerInfos.length == 0) {
                    throw new Exception(MessageManager.getMessage(TEXTS[1]));
                }
                int signatureIndex = -1;
                if (dataToVerifyUri.getFragment() != null && dataToVerifyUri.getFragment().length() > 0) {
                    signatureIndex = Integer.parseInt(dataToVerifyUri.getFragment());
                }
                for (int i = 0; i < signerInfos.length; i++) {
                    w signerInfo = signerInfos[i];
                    if (dataToVerifyUri.getFragment() != null && dataToVerifyUri.getFragment().length() > 0
                            && signatureIndex != i) {
                        continue;
                    }
                    boolean hasTimeStamp = false;
                    if (SignatureHelper.getTimeStampIds(signerInfo).length > 0) {
                        hasTimeStamp = true;
                        resultWrapper.setSignatureType(SignatureType.PKCS7_T);
                    } else if (signatureType == SignatureType.TIMESTAMP_P7) {
                        resultWrapper.setSignatureType(SignatureType.TIMESTAMP_P7);
                    } else if (signatureType == SignatureType.ELS) {
                        resultWrapper.setSignatureType(SignatureType.ELS);
                    } else {
                        resultWrapper.setSignatureType(SignatureType.PKCS7);
                    }
                    if (!pkcs7Verifier.verify(signerInfo)) {
                        failMessage = pkcs7Verifier.getFailMessage();
                        failCode = pkcs7Verifier.getFailCode();
                        resultWrapper.setFailureMessage(failMessage, failCode);
                        resultWrapper.setResult(VerifyingResultWrapper.RESULT_FAILURE);
                        resultWrapper.setTextReport(stringLogger.toString());
                        return resultWrapper;
                    }
                    ++verifiedSignatures;
                    if (verifyingProperties.getNewSignatureType() != null
                            && verifyingProperties.getNewSignatureType().equals(SignatureType.PKCS7_T)
                            && !hasTimeStamp) {
                        saveSignature(signerInfo, dataToVerifyUri);
                    }
                }
                if (verifiedSignatures == 0) {
                    throw new Exception(MessageManager.getMessage(TEXTS[1]));
                }
            } else if (signatureType.isPADES()) {
                padesVerifier.setResultWrapper(resultWrapper);
                padesVerifier.setProperties(verifyingProperties);

                LinkedHashMap signerInfoMap = SignatureHelper.getSignatureMap(dataToVerifyUri);
                if (signerInfoMap.size() == 0) {
                    throw new Exception(MessageManager.getMessage(TEXTS[1]));
                }
                String fragmentId = "";
                if (dataToVerifyUri.getFragment() != null && dataToVerifyUri.getFragment().length() > 0) {
                    fragmentId = dataToVerifyUri.getFragment().toLowerCase();
                }
                int fragmentNum = fragmentId.length() == 0 ? 0 : -1;
                try {
                    fragmentNum = Integer.parseInt(fragmentId);
                } catch (NumberFormatException nfe) {
                    // fragment nie jest numerem podpisu
                }
                if (!signerInfoMap.containsKey(fragmentId) && (fragmentNum < 0 || fragmentNum >= signerInfoMap.size())) {
                    throw new Exception(MessageManager.getMessage(TEXTS[3]));
                }
                w signerInfo = signerInfoMap.containsKey(fragmentId) ? (w) signerInfoMap.get(fragmentId) : (w) signerInfoMap.values().toArray()[fragmentNum];
                if (SignatureHelper.getTimeStampIds(signerInfo).length > 0) {
                    resultWrapper.setSignatureType(SignatureType.PAdES_T);
                } else {
                    resultWrapper.setSignatureType(SignatureType.PAdES);
                }
                PadesContext padesContext = new PadesContext(dataToVerifyUri);
                if (!padesVerifier.verify(signerInfo, fragmentId, padesContext)) {
                    failMessage = padesVerifier.getFailMessage();
                    failCode = padesVerifier.getFailCode();
                    resultWrapper.setFailureMessage(failMessage, failCode);
                    resultWrapper.setResult(VerifyingResultWrapper.RESULT_FAILURE);
                    resultWrapper.setTextReport(stringLogger.toString());
                    return resultWrapper;
                }
                ++verifiedSignatures;
            } else {
                byte[] dataRead = DataReader.readData(dataToVerifyUri);
                CmsSignedData cmsSignedData = new CmsSignedData(dataRead);
                if (cmsSignedData == null) {
                    throw new CmsException(TEXTS[2]);
                }
                pkcs7Verifier.setResultWrapper(resultWrapper);
                verifyingProperties.setSignedDataBuffer(cmsSignedData.getHashedData());
                pkcs7Verifier.setProperties(verifyingProperties);
                w[] signerInfos = SignatureHelper.parseSignedData(cmsSignedData.getSignatureBuffer());
                if (signerInfos.length == 0) {
                    throw new Exception(MessageManager.getMessage(TEXTS[1]));
                }
                for (int i = 0; i < signerInfos.length; i++) {
                    w signerInfo = signerInfos[i];
                    boolean hasTimeStamp = false;
                    if (SignatureHelper.getTimeStampIds(signerInfo).length > 0) {
                        hasTimeStamp = true;
                        resultWrapper.setSignatureType(SignatureType.SMIME_T);
                    } else {
                        resultWrapper.setSignatureType(SignatureType.SMIME);
                    }
                    if (!pkcs7Verifier.verify(signerInfo)) {
                        failMessage = pkcs7Verifier.getFailMessage();
                        failCode = pkcs7Verifier.getFailCode();
                        resultWrapper.setFailureMessage(failMessage, failCode);
                        resultWrapper.setResult(VerifyingResultWrapper.RESULT_FAILURE);
                        resultWrapper.setTextReport(stringLogger.toString());
                        return resultWrapper;
                    }
                    ++verifiedSignatures;
                    if (verifyingProperties.getNewSignatureType() != null
                            && verifyingProperties.getNewSignatureType().equals(SignatureType.SMIME_T)
                            && !hasTimeStamp) {
                        saveSignature(signerInfo, dataToVerifyUri);
                    }
                }
                if (verifiedSignatures == 0) {
                    throw new Exception(MessageManager.getMessage(TEXTS[1]));
                }
            }
            notifyFinished(5);
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_OK);
        }catch(PasswordException pe){
            resultWrapper.setFailureMessage(pe.getMessage(), pe.getCode());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            pe.printStackTrace(ps);
            try {
                resultWrapper.setStackTrace(new String(baos.toByteArray(), TEXTS[0]));
            } catch (UnsupportedEncodingException e) {
                resultWrapper.setStackTrace(new String(baos.toByteArray()));
            }
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_NOTCOMPLETED);
        }catch(CodedStatusException cse){
            resultWrapper.setFailureMessage(cse.getMessage(), cse.getCode());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            cse.printStackTrace(ps);
            try {
                resultWrapper.setStackTrace(new String(baos.toByteArray(), TEXTS[0]));
            } catch (UnsupportedEncodingException e1) {
                resultWrapper.setStackTrace(new String(baos.toByteArray()));
            }
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_NOTCOMPLETED);
            DebugLog.log(cse.getMessage());
        }catch(CodedException ce){
            resultWrapper.setFailureMessage(ce.getMessage(), ce.getCode());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            ce.printStackTrace(ps);
            try {
                resultWrapper.setStackTrace(new String(baos.toByteArray(), TEXTS[0]));
            } catch (UnsupportedEncodingException e) {
                resultWrapper.setStackTrace(new String(baos.toByteArray()));
            }
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_NOTCOMPLETED);
            DebugLog.log(ce.getMessage());
        } catch(Exception e) {
            resultWrapper.setFailureMessage(e.getMessage(), 1999);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);
            try {
                resultWrapper.setStackTrace(new String(baos.toByteArray(), TEXTS[0]));
            } catch (UnsupportedEncodingException e1) {
                resultWrapper.setStackTrace(new String(baos.toByteArray()));
            }
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_NOTCOMPLETED);
            DebugLog.log(e.getMessage());
        } finally{
            resultWrapper.setTextReport(stringLogger.toString());
            CryptoUtils.deleteTempFiles();
            verifyingProperties.setSignedDataBuffer(signedDataBuffer);
        }
        return resultWrapper;
    }


    public byte[] saveSignature(w signerInfo) throws Exception {
        u contentInfo = signerInfo.m();
        org.mozilla.jss.c.c outStream =
                new org.mozilla.jss.c.c(contentInfo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        outStream.a(baos);

        notifyStarted(2);
        notifyFinished(2);

        return baos.toByteArray();
    }

    /**
     * Zapisuje obiekt signerInfo do pliku lub innego dostępnego stream-a do odczytu
     * @param signerInfo
     * @param resourceURI docelowy URI podpisywanego dokumentu tak aby moę być wyznaczona lokalizacja pliku
     * @throws Exception
     */
    public void saveSignature(w signerInfo, URI resourceURI)
            throws Exception {
        u contentInfo = signerInfo.m();
        org.mozilla.jss.c.c outStream = new org.mozilla.jss.c.c(contentInfo);
        if (CryptoUtils.isLargeUri(resourceURI)) {
            File destinationFile = CryptoUtils.createTempFile();
            FileOutputStream fos = new FileOutputStream(destinationFile);
            try {
                outStream.a(fos);
            } finally {
                fos.close();
            }
            notifyStarted(2);
            DataWriter.writeData(resourceURI, destinationFile);
            notifyFinished(2);
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            outStream.a(baos);
            notifyStarted(2);
            DataWriter.writeData(resourceURI, baos.toByteArray());
            notifyFinished(2);
        }

    }

    /**
     * Zwraca zawartość podpisu xmlSignature
     * @param xmlSignature podpis typu XAdES
     * @return tablica bajtów z zawartością podpisu
     * @throws Exception
     */
    public byte[] saveSignature(XmlSignature xmlSignature) throws Exception {

        Node parent = xmlSignature.getSignatureElement().getOwnerDocument();
        byte[] parentBytes = DomSerializer.serialize(parent);
        if (xmlSignature.usesTempFile()) {
            ByteArrayOutputStream transformed = new ByteArrayOutputStream();
            XmlTransformer.transform(new ByteArrayInputStream(parentBytes), transformed, true);
            parentBytes = transformed.toByteArray();
            new SignatureFile(xmlSignature.getTempFileName()).getFile().delete();
        }
        notifyStarted(2);
        notifyFinished(2);
        return parentBytes;
    }


    /**
     * Zapisuje obiekt xmlSignature do pliku lub innego dostępnego stream-a do odczytu
     * @param xmlSignature podpis typu XAdES
     * @param resourceURI docelowy URI podpisu
     * @throws Exception
     */
    public void saveSignature(XmlSignature xmlSignature, URI resourceURI)
            throws Exception {

        notifyStarted(2);
        Node parent = xmlSignature.getSignatureElement().getOwnerDocument();
        byte[] extendedSignature = DomSerializer.serialize(parent);
        if (xmlSignature.usesTempFile()) {
            if (resourceURI.getScheme() == null || resourceURI.getScheme().equals(TEXTS[5])) {
                URI fileUri = new URI(resourceURI.getScheme(), resourceURI.getHost(), resourceURI.getPath(), null);
                XmlTransformer.transformToFile(new ByteArrayInputStream(extendedSignature), new File(fileUri), true);
                new SignatureFile(xmlSignature.getTempFileName()).getFile().delete();
                notifyFinished(2);
                return;
            }
            File destinationFile = SignatureFile.createTempFile(TEXTS[4]);
            XmlTransformer.transformToFile(new ByteArrayInputStream(extendedSignature), destinationFile, true);
            FileInputStream fis = new FileInputStream(destinationFile);
            try {
                DataWriter.writeStream(new URI(resourceURI.getScheme(), resourceURI.getHost(), resourceURI.getPath(), null), fis);
            } finally {
                fis.close();
                destinationFile.delete();
            }
        } else {
            DataWriter.writeData(resourceURI, extendedSignature);
        }
        notifyFinished(2);
    }

   /**
     * Weryfikuje podpis XAdES.
     *
     * @param xmlSignature
     * @param properties
     * @return wynik weryfikacji
     */
    public VerifyingResultWrapper verifySignature(XmlSignature xmlSignature,
                                                  VerifyingProperties properties)
            throws CodedException, CertificateException, CRLException, NoSuchAlgorithmException,
            ProviderException, InvalidBERException, NoSuchFieldException, CodedStatusException,
            ParserConfigurationException, SAXException, URISyntaxException, TransportException, IOException,
            PasswordException, XmlException, Exception {
        resultWrapper = new VerifyingResultWrapper();
        this.signatureVerifier.setResultWrapper(resultWrapper);
        this.signatureVerifier.setProperties(properties);
        boolean status = this.signatureVerifier.verifyXadesSignature(xmlSignature);
        if (status) {
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_OK);
            return resultWrapper;
        }
        this.failMessage =  signatureVerifier.getFailMessage();
        this.failCode = this.signatureVerifier.getFailCode();
        resultWrapper.setResult(VerifyingResultWrapper.RESULT_FAILURE);
        return resultWrapper;
    }


    public VerifyingResultWrapper verifySignature(w signerInfo,
                                                  org.mozilla.jss.d.a.a trustnessHandler,
                                                  VerifyingProperties properties)
            throws PasswordException, ProviderException, IOException,
            InvalidBERException, NoSuchFieldException, URISyntaxException,
            TransportException, CodedStatusException,
            CodedException, CryptoException, NoSuchAlgorithmException {
        resultWrapper = new VerifyingResultWrapper();

        this.pkcs7Verifier.setResultWrapper(resultWrapper);
        this.pkcs7Verifier.setProperties(properties);
        
        boolean status = this.pkcs7Verifier.verify(signerInfo, trustnessHandler);
        if (status) {
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_OK);
            return resultWrapper;
        }
        this.failMessage =  pkcs7Verifier.getFailMessage();
        this.failCode = this.pkcs7Verifier.getFailCode();
        resultWrapper.setResult(VerifyingResultWrapper.RESULT_FAILURE);
        return resultWrapper;
    }

    public VerifyingResultWrapper verifySignature(w signerInfo,
                                                  VerifyingProperties properties)
            throws PasswordException, ProviderException, IOException,
            InvalidBERException, NoSuchFieldException, URISyntaxException,
            TransportException, CodedStatusException,
            CodedException, CryptoException, NoSuchAlgorithmException {
        resultWrapper = new VerifyingResultWrapper();
        this.pkcs7Verifier.setResultWrapper(resultWrapper);
        this.pkcs7Verifier.setProperties(properties);
        boolean status =  this.pkcs7Verifier.verify(signerInfo);
        if (status) {
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_OK);
            return resultWrapper;
        }
        this.failMessage =  pkcs7Verifier.getFailMessage();
        this.failCode = this.pkcs7Verifier.getFailCode();
        resultWrapper.setResult(VerifyingResultWrapper.RESULT_FAILURE);
        return resultWrapper;
     }
     /**
     * Weryfikuje podpis PADES.
     *
     * @param signerInfo
     * @param properties
     * @param currentFragment
     * @param padesContext
     * @return wynik weryfikacji
     */
    public VerifyingResultWrapper verifyPAdESSignature(w signerInfo,
                                                       VerifyingProperties properties, String currentFragment, PadesContext padesContext)
            throws PasswordException, ProviderException, IOException, InvalidBERException,
            NoSuchFieldException, URISyntaxException, TransportException,
            CodedStatusException, CodedException, CryptoException, NoSuchAlgorithmException {
        resultWrapper = new VerifyingResultWrapper();
        padesVerifier.setResultWrapper(resultWrapper);
        padesVerifier.setProperties(properties);
        boolean status = padesVerifier.verify(signerInfo, currentFragment, padesContext);
        if (status) {
            resultWrapper.setResult(VerifyingResultWrapper.RESULT_OK);
            return resultWrapper;
        }
        this.failMessage =  padesVerifier.getFailMessage();
        this.failCode = this.padesVerifier.getFailCode();
        resultWrapper.setResult(VerifyingResultWrapper.RESULT_FAILURE);
        return resultWrapper;
    }

     public void setCertificateInfoWrapperFactory(CertificateInfoWrapperFactory certificateInfoWrapperFactory) {
        this.certificateInfoWrapperFactory = certificateInfoWrapperFactory;
        signatureVerifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        pkcs7Verifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
        padesVerifier.setCertificateInfoWrapperFactory(certificateInfoWrapperFactory);
    }

}
