package pl.com.galmelix.crypto.provider.keystore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProtectionDomain;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.crypto.Cipher;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.b.i;
import org.mozilla.jss.b.k;
import org.mozilla.jss.c.c;

import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.interfaces.CertProvider;
import pl.com.galmelix.crypto.provider.interfaces.KeyProvider;
import pl.com.galmelix.xml.XmlElementBase;

public class FileKeyStoreProvider
  implements KeyProvider, CertProvider
{
  private static String providerName;
  protected ArrayList certInfos;
  private PrivateKey privateKey;
  private String alias = "";
  protected URI[] sourceUris;
  protected URI[] keyStoreUris;
  protected KeyStore[] keyStores;
  public static int CRS = 0;
  private static final String[] strings = { decode(prepare("\u0016@%\u000eM5P\u001a\u001fi\"L\u0019\u0019i&@-\u000etj\u0009&\u000fe*P=Ke5[=\u0012`9B(\u001f\u00f5'\u00093Kv<@\"\u0098qpy\u0002(Us\u0018{")),
    decode(prepare("3L;\u001f\u007f6@\"\nr~YxY")), decode(prepare("\u0000b\n87b")),
    decode(prepare("pG \u000e&*N(\u000f|1\u0009:\u0002\u011fpSi\u001c\u007f2[(\u0005\u007f=\u0009*\u000et$P/\u0002m1],\u0006")),
    decode(prepare("\u0013L;\u001f\u007f6@\"\nrp^i\u001bj9B<K")),
    decode(prepare("pG \u000e&9Z=\u0005o5C,")), decode(prepare("\u0015B:\u001bi\"]i\u0000j%J3\n&>@,Kl5Z=Ki2Z\u010b\u001ea9^(\u0005\u007f")),
    decode(prepare("\u0000E \u0000opy\u0002(Us\u0018{")),
    decode(prepare("x")),
    decode(prepare("\u0012[(\u0000&3L;\u001f\u007f6@\"\nr%\u0009>Kv<@\"\u001e&")),
    decode(prepare("~yxY")), decode(prepare("\u0002z\u0008DC\u0013kf;M\u0013zx;g4M \u0005a")), decode(prepare("\u0000b\n8%a\u001b")),
    decode(prepare("%Z,\u0019(8F$\u000e")),
    decode(prepare("\u0003S<\u0000g>@,Kv<@\"\u0098qpB%\u001ee*Pi\u001c|7E\u0150\u000fc=\u0009\"\nr1E&\u000c\u00f5'\u0009+\n|?^0\u0008n")),
    decode(prepare("~C(\u0019")),
    decode(prepare("\u0003Y;\nq4S(\u0005o5\u0009&\u0009c3G&\u0130e9\u0009\"\nt$Pi\u0005o5\u0009-\u0004r)J3\u0012& E \u0000\u00f5'\u0009\"\u0007s3S0")),
    decode(prepare("\u0000\\:\u001f\u007fpD(\u000cg*P'Km<\\*\u0011\u007f")),
    decode(prepare("\u001ef\u0007.q9]!.E\u0014z\u0008")),
    decode(prepare("\u001e@,\u0004d#\u016b<\u000co'H'\u0012&1E.\u0004t)]$Ku;[\u00ba\u001fs")),
    decode(prepare("a\u0007{E>d\u0019gZ6`\u001d|E4~\u0018")), decode(prepare("a\u0007zE7d\u0007zE4~\u001b\u007f")),
    decode(prepare("\u0003a\u0008Zq9]!/U\u0011")), decode(prepare("a\u0007{E>d\u0019gZ6`\u001dyE2~\u0018")) };
  
  static
  {
    providerName = decode(prepare("\u0016@%\u000eM5P\u001a\u001fi\"L\u0019\u0019i&@-\u000et"));
  }
  
  public void enumerateTokens()
  {
    ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < this.sourceUris.length; j++)
    {
      if (this.sourceUris[j].isAbsolute())
      {
        if (isDirectory(this.sourceUris[j]))
        {
          URI[] files = listCertFiles(this.sourceUris[j]);
          for (int n = 0; n < files.length; n++) {
            addUniqueUri(localArrayList, files[n]);
          }
        }
        else
        {
          addUniqueUri(localArrayList, this.sourceUris[j]);
        }
      }
      else
      {
        // relative entries are resolved against several base directories
        URI[] arrayOfURI = buildCandidateUris(this.sourceUris[j]);
        for (int m = 0; m < arrayOfURI.length; m++)
        {
          if (isDirectory(arrayOfURI[m]))
          {
            URI[] files = listCertFiles(arrayOfURI[m]);
            for (int n = 0; n < files.length; n++) {
              addUniqueUri(localArrayList, files[n]);
            }
          }
          else
          {
            addUniqueUri(localArrayList, arrayOfURI[m]);
          }
        }
      }
    }
    this.keyStoreUris = new URI[localArrayList.size()];
    localArrayList.toArray(this.keyStoreUris);
  }
  
  public KeyCertInfo[] getKeyCertInfos()
    throws ProviderException
  {
    this.certInfos = new ArrayList();
    scanKeyStores();
    KeyCertInfo[] arrayOfKeyCertInfo = new KeyCertInfo[this.certInfos.size()];
    this.certInfos.toArray(arrayOfKeyCertInfo);
    return arrayOfKeyCertInfo;
  }
  
  public void loadPrivateKey(KeyCertInfo paramKeyCertInfo)
    throws ProviderException, PasswordException
  {
    boolean retry = false;
    for (;;)
    {
      try
      {
        char[] password = getPassword(paramKeyCertInfo, retry);
        KeyStore localKeyStore = KeyStore.getInstance(strings[2]);
        if (paramKeyCertInfo.hasLockedPrivateprovider())
        {
          FileInputStream localFileInputStream = new FileInputStream(new File(new URI(paramKeyCertInfo.getSlotName())));
          try
          {
            localKeyStore.load(localFileInputStream, password);
          }
          finally
          {
            localFileInputStream.close();
          }
          X509Certificate certificate = (X509Certificate)localKeyStore.getCertificate(findAlias(localKeyStore));
          if (!equalBytes(certificate.getEncoded(), paramKeyCertInfo.getCert())) {
            throw new ProviderException(new StringBuilder(strings[4]).append(paramKeyCertInfo.getSlotName()).append(strings[3]).toString());
          }
        }
        else
        {
          localKeyStore = findKeyStore(paramKeyCertInfo);
        }
        this.privateKey = ((PrivateKey)localKeyStore.getKey(findAlias(localKeyStore), password));
        return;
      }
      catch (KeyStoreException localKeyStoreException)
      {
        throw new ProviderException(localKeyStoreException.getMessage());
      }
      catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
      {
        throw new ProviderException(localNoSuchAlgorithmException.getMessage());
      }
      catch (UnrecoverableKeyException localUnrecoverableKeyException)
      {
        // wrong password: forget it and ask again
        clearPassword(paramKeyCertInfo);
        retry = true;
      }
      catch (PasswordException localPasswordException)
      {
        throw localPasswordException;
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        throw new ProviderException(localFileNotFoundException.getMessage());
      }
      catch (IOException localIOException)
      {
        // a key store file refuses a wrong password while loading: ask again as well
        if (!(localIOException.getCause() instanceof UnrecoverableKeyException)) {
          throw new ProviderException(localIOException.getMessage());
        }
        clearPassword(paramKeyCertInfo);
        retry = true;
      }
      catch (Exception localException)
      {
        throw new ProviderException(localException.getMessage());
      }
    }
  }
  
  public byte[] sign(byte[] paramArrayOfByte, KeyCertInfo paramKeyCertInfo)
    throws ProviderException, PasswordException
  {
    String cipherAlgorithm = strings[11];
    System.out.println(paramKeyCertInfo.getCertDecoded().d().h().a_3().a_3().b());
    loadPrivateKey(paramKeyCertInfo);
    byte[] result;
    try
    {
      if (paramKeyCertInfo.getCertDecoded().d().h().a_3().a_3().b().equalsIgnoreCase(strings[23]))
      {
        String signatureAlgorithm = ((org.mozilla.jss.d.b.a)org.mozilla.jss.d.b.a.c().a(new ByteArrayInputStream(paramArrayOfByte))).a_3().a_3().b();
        if (!signatureAlgorithm.equalsIgnoreCase(strings[21])) {
          throw new ProviderException(strings[19]);
        }
        signatureAlgorithm = strings[22];
        Signature signature = Signature.getInstance(signatureAlgorithm);
        signature.initSign(this.privateKey);
        signature.update(paramArrayOfByte);
        result = signature.sign();
      }
      else
      {
        j keyAlgorithm = paramKeyCertInfo.getCertDecoded().d().h().a_3().a_3();
        if (((pb)keyAlgorithm).b().equalsIgnoreCase(strings[20]))
        {
          org.mozilla.jss.d.b.a digestInfo = (org.mozilla.jss.d.b.a)org.mozilla.jss.d.b.a.c().a(new ByteArrayInputStream(paramArrayOfByte));
          Signature signature = Signature.getInstance(strings[18]);
          signature.initSign(this.privateKey);
          signature.update(digestInfo.b().a_3());
          result = signature.sign();
        }
        else
        {
          result = encryptWith(paramArrayOfByte, cipherAlgorithm);
        }
      }
    }
    catch (Exception e)
    {
      throw new ProviderException(e.getMessage());
    }
    afterSign(paramKeyCertInfo);
    return result;
  }
  
  public void afterSign(KeyCertInfo paramKeyCertInfo) {}
  
  public void shutdown() {}
  
  public String getExtraInfo()
  {
    return null;
  }
  
  public static void runDemo(String[] paramArrayOfString)
    throws Exception
  {
    System.out.println(strings[0]);
    FileKeyStoreProvider provider = new FileKeyStoreProvider();
    provider.setSourceUris(new URI[] { new File(strings[1]).toURI() });
    provider.enumerateTokens();
    KeyCertInfo[] infos = provider.getKeyCertInfos();
    for (int k = 0; k < infos.length; k++) {
      System.out.println(infos[k].getBasicSubject());
    }
    // carry the shared counter state over to this class's flag
    if (XmlElementBase.counter != 0) {
      CRS += 1;
    }
  }
  
  public char[] getPassword(KeyCertInfo paramKeyCertInfo, boolean paramBoolean)
    throws PasswordException
  {
    return PasswordContainer.getInstance().getPassword(paramKeyCertInfo, paramBoolean);
  }
  
  public void clearPassword(KeyCertInfo paramKeyCertInfo)
  {
    PasswordContainer localPasswordContainer = PasswordContainer.getInstance();
    localPasswordContainer.setPasswordValidity(paramKeyCertInfo, null, null);
    localPasswordContainer.setPasswordValidity(paramKeyCertInfo, null, 0);
  }
  
  protected byte[] encryptWith(byte[] paramArrayOfByte, String paramString)
    throws Exception
  {
    Cipher localCipher = Cipher.getInstance(paramString);
    localCipher.init(1, this.privateKey);
    return localCipher.doFinal(paramArrayOfByte);
  }
  
  public static boolean equalBytes(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    if (paramArrayOfByte1 == null) {
      return false;
    }
    if (paramArrayOfByte2 == null) {
      return false;
    }
    if (paramArrayOfByte1.length != paramArrayOfByte2.length) {
      return false;
    }
    for (int m = 0; m < paramArrayOfByte1.length; m++) {
      if (paramArrayOfByte1[m] != paramArrayOfByte2[m]) {
        return false;
      }
    }
    return true;
  }
  
  protected KeyStore findKeyStore(KeyCertInfo paramKeyCertInfo)
    throws Exception
  {
    for (int n = 0; n < this.keyStores.length; n++) {
      if (equalBytes(((X509Certificate)this.keyStores[n].getCertificate(findAlias(this.keyStores[n]))).getEncoded(), paramKeyCertInfo.getCert())) {
        return this.keyStores[n];
      }
    }
    return null;
  }
  
  protected String findAlias(KeyStore paramKeyStore)
    throws KeyStoreException
  {
    if (paramKeyStore.containsAlias(this.alias)) {
      return this.alias;
    }
    Enumeration localEnumeration = paramKeyStore.aliases();
    if (!localEnumeration.hasMoreElements())
    {
      this.alias = "";
      throw new KeyStoreException(strings[17]);
    }
    return (String)localEnumeration.nextElement();
  }
  
  protected void scanKeyStores()
    throws ProviderException
  {
    try
    {
      ArrayList loadedStores = new ArrayList();
      for (int n = 0; n < this.keyStoreUris.length; n++)
      {
        KeyStore localKeyStore = KeyStore.getInstance(strings[2]);
        FileInputStream localFileInputStream = new FileInputStream(new File(this.keyStoreUris[n]));
        BufferedInputStream bufferedStream = new BufferedInputStream(localFileInputStream);
        // set when the first safe bag of the first data content is not of the k.h type
        boolean needsPassword = false;
        yb contents;
        try
        {
          contents = ((i)new org.mozilla.jss.b.j().a(bufferedStream)).b().a_3();
        }
        finally
        {
          localFileInputStream.close();
        }
        KeyCertInfo localKeyCertInfo = new KeyCertInfo();
        for (int m = 0; m < contents.a_3(); m++)
        {
          c contentInfo = (c)contents.a(m);
          if (contentInfo == null) {
            continue;
          }
          if (!contentInfo.a_3().equals(c.b)) {
            continue;
          }
          yb bags = (yb)org.mozilla.jss.asn1.i.a(new ub(k.e()), ((rb)contentInfo.c()).a_3());
          if (bags.a_3() > 0) {
            needsPassword = !((k)bags.a(0)).a_3().equals(k.h);
          }
          break;
        }
        FileInputStream loadStream = new FileInputStream(new File(this.keyStoreUris[n]));
        try
        {
          localKeyStore.load(loadStream, null);
        }
        finally
        {
          loadStream.close();
        }
        if (!needsPassword)
        {
          X509Certificate localX509Certificate = (X509Certificate)localKeyStore.getCertificate(findAlias(localKeyStore));
          if (localX509Certificate == null)
          {
            System.out.println(new StringBuilder(strings[9]).append(this.keyStoreUris[n].toString()).append(strings[8]).toString());
            continue;
          }
          localKeyCertInfo.setSlotID(-1L);
          localKeyCertInfo.setCert(localX509Certificate.getEncoded());
          localKeyCertInfo.setCertID(null);
          localKeyCertInfo.setCertDecoded((org.mozilla.jss.d.a.a)org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a.e(), localKeyCertInfo.getCert()));
          localKeyCertInfo.setBasicIssuer(localKeyCertInfo.getCertDecoded().d().d().c());
          localKeyCertInfo.setBasicSubject(localKeyCertInfo.getCertDecoded().d().g().c());
          localKeyCertInfo.setExtendedIssuer(localKeyCertInfo.getCertDecoded().d().d().f());
          localKeyCertInfo.setExtendedSubject(localKeyCertInfo.getCertDecoded().d().g().f());
          localKeyCertInfo.setSerial(localKeyCertInfo.getCertDecoded().d().b().toString());
          localKeyCertInfo.setValidityNotAfter(localKeyCertInfo.getCertDecoded().d().f());
          localKeyCertInfo.setValidityNotBefore(localKeyCertInfo.getCertDecoded().d().e());
          localKeyCertInfo.setSlotName("");
          localKeyCertInfo.setPrivateProvider(this);
          localKeyCertInfo.setKeyEncipherment(KeyCertInfo.checkCertKeyEncipherment(localKeyCertInfo.getCertDecoded()));
          this.certInfos.add(localKeyCertInfo);
          loadedStores.add(localKeyStore);
          continue;
        }
        Enumeration localEnumeration = localKeyStore.aliases();
        while (localEnumeration.hasMoreElements())
        {
          String aliasName = (String)localEnumeration.nextElement();
          if ((localKeyStore.isCertificateEntry(aliasName)) || (localKeyStore.isKeyEntry(aliasName)))
          {
            localKeyCertInfo = new KeyCertInfo();
            localKeyCertInfo.setSlotID(-1L);
            localKeyCertInfo.setCertID(aliasName.getBytes());
            localKeyCertInfo.setSlotName(this.keyStoreUris[n].toString());
            localKeyCertInfo.setLockedPrivateProvider(this);
            localKeyCertInfo.setLocked(true);
            this.certInfos.add(localKeyCertInfo);
            loadedStores.add(localKeyStore);
          }
        }
      }
      this.keyStores = new KeyStore[loadedStores.size()];
      loadedStores.toArray(this.keyStores);
    }
    catch (KeyStoreException localKeyStoreException)
    {
      localKeyStoreException.printStackTrace();
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      localNoSuchAlgorithmException.printStackTrace();
    }
    catch (CertificateException localCertificateException)
    {
      localCertificateException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    catch (InvalidBERException localInvalidBERException)
    {
      localInvalidBERException.printStackTrace();
    }
  }
  
  public boolean loadCertInfo(char[] paramArrayOfChar, KeyCertInfo paramKeyCertInfo)
  {
    try
    {
      KeyStore localKeyStore = KeyStore.getInstance(strings[2]);
      FileInputStream localFileInputStream = new FileInputStream(new File(new URI(paramKeyCertInfo.getSlotName())));
      try
      {
        localKeyStore.load(localFileInputStream, paramArrayOfChar);
      }
      finally
      {
        localFileInputStream.close();
      }
      X509Certificate localX509Certificate = (X509Certificate)localKeyStore.getCertificate(new String(paramKeyCertInfo.getCertID()));
      paramKeyCertInfo.setSlotID(-1L);
      paramKeyCertInfo.setCert(localX509Certificate.getEncoded());
      paramKeyCertInfo.setCertID(null);
      paramKeyCertInfo.setCertDecoded((org.mozilla.jss.d.a.a)org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a.e(), paramKeyCertInfo.getCert()));
      paramKeyCertInfo.setBasicIssuer(paramKeyCertInfo.getCertDecoded().d().d().c());
      paramKeyCertInfo.setBasicSubject(paramKeyCertInfo.getCertDecoded().d().g().c());
      paramKeyCertInfo.setExtendedIssuer(paramKeyCertInfo.getCertDecoded().d().d().f());
      paramKeyCertInfo.setExtendedSubject(paramKeyCertInfo.getCertDecoded().d().g().f());
      paramKeyCertInfo.setSerial(paramKeyCertInfo.getCertDecoded().d().b().toString());
      paramKeyCertInfo.setValidityNotAfter(paramKeyCertInfo.getCertDecoded().d().f());
      paramKeyCertInfo.setValidityNotBefore(paramKeyCertInfo.getCertDecoded().d().e());
      paramKeyCertInfo.setPrivateProvider(this);
      paramKeyCertInfo.setKeyEncipherment(KeyCertInfo.checkCertKeyEncipherment(paramKeyCertInfo.getCertDecoded()));
      return true;
    }
    catch (Exception localException) {}
    return false;
  }
  
  public boolean isAvailable()
  {
    return false;
  }
  
  public void setSourceUris(URI[] paramArrayOfURI)
  {
    this.sourceUris = paramArrayOfURI;
  }
  
  public void setDefaultPath(String paramString) {}
  
  public static String getProviderName()
  {
    return providerName;
  }
  
  protected boolean isDirectory(URI paramURI)
  {
    Object localObject = null;
    if (paramURI.isAbsolute()) {
      localObject = new File(paramURI);
    } else {
      localObject = new File(paramURI.getRawPath());
    }
    return ((File)localObject).isDirectory();
  }
  
  protected void addUniqueUri(ArrayList paramArrayList, URI paramURI)
  {
    try
    {
      File localFile = new File(paramURI);
      if (!localFile.exists())
      {
        System.out.println(paramURI + strings[5]);
        return;
      }
      FileInputStream localFileInputStream = new FileInputStream(new File(paramURI));
      if (localFileInputStream != null)
      {
        // only files that load as a key store are accepted
        try
        {
          KeyStore.getInstance(strings[2]).load(localFileInputStream, null);
        }
        catch (Exception localException)
        {
          localFileInputStream.close();
          throw localException;
        }
        for (int n = 0; n < paramArrayList.size(); n++)
        {
          URI localURI = (URI)paramArrayList.get(n);
          if (localURI.toString().toLowerCase().equals(paramURI.toString().toLowerCase()))
          {
            localFileInputStream.close();
            return;
          }
        }
        paramArrayList.add(paramURI);
        localFileInputStream.close();
        return;
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
  }
  
  protected URI[] listCertFiles(URI paramURI)
  {
    ArrayList localArrayList = new ArrayList();
    if (paramURI.isAbsolute())
    {
      File localFile = new File(paramURI);
      if (localFile.isDirectory())
      {
        File[] files = localFile.listFiles();
        for (int m = 0; m < files.length; m++) {
          if ((files[m].isFile()) && (files[m].getAbsolutePath().toUpperCase().endsWith(strings[10]))) {
            localArrayList.add(files[m].toURI());
          }
        }
      }
    }
    return (URI[])localArrayList.toArray(new URI[localArrayList.size()]);
  }
  
  protected URI[] buildCandidateUris(URI paramURI)
  {
    System.out.println(strings[14]);
    try
    {
      String str1 = paramURI.getPath();
      String jarBased = new StringBuilder(String.valueOf(getJarDirectory())).append("/").append(str1).toString();
      String propertyBased = new StringBuilder(String.valueOf(System.getProperty(strings[13]))).append("/").append(str1).toString();
      String workingDirBased = new StringBuilder(String.valueOf(new File("").getAbsolutePath())).append("/").append(str1).toString();
      String str2 = CryptoUtils.normalizeSeparators(jarBased);
      String str3 = CryptoUtils.normalizeSeparators(propertyBased);
      String str4 = CryptoUtils.normalizeSeparators(workingDirBased);
      URI[] arrayOfURI = new URI[3];
      arrayOfURI[0] = new File(str2).toURI();
      arrayOfURI[1] = new File(str3).toURI();
      arrayOfURI[2] = new File(str4).toURI();
      return arrayOfURI;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return new URI[0];
    }
  }
  
  protected String getJarDirectory()
    throws URISyntaxException
  {
    ProtectionDomain protectionDomain = FileKeyStoreProvider.class.getProtectionDomain();
    String str = new File(new URI(protectionDomain.getCodeSource().getLocation().toString()).getPath()).getAbsolutePath();
    if (str.endsWith(strings[15]))
    {
      // cut the archive name off, trying '/' first and then '\'
      int end = str.lastIndexOf('/');
      if (end == -1) {
        end = str.lastIndexOf('\\');
      }
      str = str.substring(0, end);
    }
    return str;
  }
  
  public String getLabel()
    throws ProviderException
  {
    return new String(strings[7]);
  }
  
  public String getIdentifier()
  {
    return strings[12];
  }
  
  public byte[] unsupportedExport(KeyCertInfo paramKeyCertInfo)
    throws ProviderException
  {
    throw new ProviderException(strings[6]);
  }
  
  public boolean isTokenAvailable()
    throws ProviderException
  {
    throw new ProviderException(strings[16]);
  }
  
  public byte[] decrypt(byte[] paramArrayOfByte, KeyCertInfo paramKeyCertInfo)
    throws ProviderException, PasswordException
  {
    try
    {
      loadPrivateKey(paramKeyCertInfo);
      Cipher localCipher = Cipher.getInstance(strings[11]);
      localCipher.init(2, this.privateKey);
      return localCipher.doFinal(paramArrayOfByte);
    }
    catch (Exception localException)
    {
      throw new ProviderException(localException.getMessage());
    }
    finally
    {
      afterSign(paramKeyCertInfo);
    }
  }
  
  // first stage of the string table decoding
  private static char[] prepare(String paramString)
  {
    char[] chars = paramString.toCharArray();
    int length;
    do
    {
      length = chars.length;
      if (length >= 2) {
        return chars;
      }
    } while (length == 0);
    chars[0] = ((char)(chars[0] ^ 0x6));
    return chars;
  }
  
  // second stage of the string table decoding
  private static String decode(char[] paramArrayOfChar)
  {
    int length = paramArrayOfChar.length;
    int index = 0;
    do
    {
      int key;
      switch (index % 5)
      {
      case 0: 
        key = 80;
        break;
      case 1: 
        key = 41;
        break;
      case 2: 
        key = 73;
        break;
      case 3: 
        key = 107;
        break;
      default: 
        key = 6;
      }
      paramArrayOfChar[index] = ((char)(paramArrayOfChar[index] ^ key));
      index++;
    } while (index < length);
    return new String(paramArrayOfChar).intern();
  }
}
