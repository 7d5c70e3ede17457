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
    ArrayList uris = new ArrayList();
    for (int j = 0; j < this.sourceUris.length; j++)
    {
      if (this.sourceUris[j].isAbsolute())
      {
        if (isDirectory(this.sourceUris[j]))
        {
          URI[] files = listCertFiles(this.sourceUris[j]);
          for (int n = 0; n < files.length; n++) {
            addUniqueUri(uris, files[n]);
          }
        }
        else
        {
          addUniqueUri(uris, this.sourceUris[j]);
        }
      }
      else
      {
        // relative entries are resolved against several base directories
        URI[] candidates = buildCandidateUris(this.sourceUris[j]);
        for (int m = 0; m < candidates.length; m++)
        {
          if (isDirectory(candidates[m]))
          {
            URI[] files = listCertFiles(candidates[m]);
            for (int n = 0; n < files.length; n++) {
              addUniqueUri(uris, files[n]);
            }
          }
          else
          {
            addUniqueUri(uris, candidates[m]);
          }
        }
      }
    }
    this.keyStoreUris = new URI[uris.size()];
    uris.toArray(this.keyStoreUris);
  }
  
  public KeyCertInfo[] getKeyCertInfos()
    throws ProviderException
  {
    this.certInfos = new ArrayList();
    scanKeyStores();
    KeyCertInfo[] kcis = new KeyCertInfo[this.certInfos.size()];
    this.certInfos.toArray(kcis);
    return kcis;
  }
  
  public void loadPrivateKey(KeyCertInfo kci)
    throws ProviderException, PasswordException
  {
    boolean retry = false;
    for (;;)
    {
      try
      {
        char[] password = getPassword(kci, retry);
        KeyStore keyStore = KeyStore.getInstance(strings[2]);
        if (kci.hasLockedPrivateProvider())
        {
          FileInputStream in = new FileInputStream(new File(new URI(kci.getSlotName())));
          try
          {
            keyStore.load(in, password);
          }
          finally
          {
            in.close();
          }
          X509Certificate certificate = (X509Certificate)keyStore.getCertificate(findAlias(keyStore));
          if (!equalBytes(certificate.getEncoded(), kci.getCert())) {
            throw new ProviderException(new StringBuilder(strings[4]).append(kci.getSlotName()).append(strings[3]).toString());
          }
        }
        else
        {
          keyStore = findKeyStore(kci);
        }
        this.privateKey = ((PrivateKey)keyStore.getKey(findAlias(keyStore), password));
        return;
      }
      catch (KeyStoreException e)
      {
        throw new ProviderException(e.getMessage());
      }
      catch (NoSuchAlgorithmException e)
      {
        throw new ProviderException(e.getMessage());
      }
      catch (UnrecoverableKeyException e)
      {
        // wrong password: forget it and ask again
        clearPassword(kci);
        retry = true;
      }
      catch (PasswordException e)
      {
        throw e;
      }
      catch (FileNotFoundException e)
      {
        throw new ProviderException(e.getMessage());
      }
      catch (IOException e)
      {
        // a key store file refuses a wrong password while loading: ask again as well
        if (!(e.getCause() instanceof UnrecoverableKeyException)) {
          throw new ProviderException(e.getMessage());
        }
        clearPassword(kci);
        retry = true;
      }
      catch (Exception e)
      {
        throw new ProviderException(e.getMessage());
      }
    }
  }
  
  public byte[] sign(byte[] data, KeyCertInfo kci)
    throws ProviderException, PasswordException
  {
    String cipherAlgorithm = strings[11];
    System.out.println(kci.getCertDecoded().d().h().a_3().a_3().b());
    loadPrivateKey(kci);
    byte[] result;
    try
    {
      if (kci.getCertDecoded().d().h().a_3().a_3().b().equalsIgnoreCase(strings[23]))
      {
        String signatureAlgorithm = ((org.mozilla.jss.d.b.a)org.mozilla.jss.d.b.a.c().a(new ByteArrayInputStream(data))).a_3().a_3().b();
        if (!signatureAlgorithm.equalsIgnoreCase(strings[21])) {
          throw new ProviderException(strings[19]);
        }
        signatureAlgorithm = strings[22];
        Signature signature = Signature.getInstance(signatureAlgorithm);
        signature.initSign(this.privateKey);
        signature.update(data);
        result = signature.sign();
      }
      else
      {
        j keyAlgorithm = kci.getCertDecoded().d().h().a_3().a_3();
        if (((pb)keyAlgorithm).b().equalsIgnoreCase(strings[20]))
        {
          org.mozilla.jss.d.b.a digestInfo = (org.mozilla.jss.d.b.a)org.mozilla.jss.d.b.a.c().a(new ByteArrayInputStream(data));
          Signature signature = Signature.getInstance(strings[18]);
          signature.initSign(this.privateKey);
          signature.update(digestInfo.b().a_3());
          result = signature.sign();
        }
        else
        {
          result = encryptWith(data, cipherAlgorithm);
        }
      }
    }
    catch (Exception e)
    {
      throw new ProviderException(e.getMessage());
    }
    afterSign(kci);
    return result;
  }
  
  public void afterSign(KeyCertInfo kci) {}
  
  public void shutdown() {}
  
  public String getExtraInfo()
  {
    return null;
  }
  
  public static void runDemo(String[] args)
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
  
  public char[] getPassword(KeyCertInfo kci, boolean wrongPassword)
    throws PasswordException
  {
    return PasswordContainer.getInstance().getPassword(kci, wrongPassword);
  }
  
  public void clearPassword(KeyCertInfo kci)
  {
    PasswordContainer container = PasswordContainer.getInstance();
    container.setPasswordValidity(kci, null, null);
    container.setPasswordValidity(kci, null, 0);
  }
  
  protected byte[] encryptWith(byte[] data, String algorithm)
    throws Exception
  {
    Cipher cipher = Cipher.getInstance(algorithm);
    cipher.init(Cipher.ENCRYPT_MODE, this.privateKey);
    return cipher.doFinal(data);
  }
  
  public static boolean equalBytes(byte[] first, byte[] second)
  {
    if (first == null) {
      return false;
    }
    if (second == null) {
      return false;
    }
    if (first.length != second.length) {
      return false;
    }
    for (int m = 0; m < first.length; m++) {
      if (first[m] != second[m]) {
        return false;
      }
    }
    return true;
  }
  
  protected KeyStore findKeyStore(KeyCertInfo kci)
    throws Exception
  {
    for (int n = 0; n < this.keyStores.length; n++) {
      if (equalBytes(((X509Certificate)this.keyStores[n].getCertificate(findAlias(this.keyStores[n]))).getEncoded(), kci.getCert())) {
        return this.keyStores[n];
      }
    }
    return null;
  }
  
  protected String findAlias(KeyStore keyStore)
    throws KeyStoreException
  {
    if (keyStore.containsAlias(this.alias)) {
      return this.alias;
    }
    Enumeration aliases = keyStore.aliases();
    if (!aliases.hasMoreElements())
    {
      this.alias = "";
      throw new KeyStoreException(strings[17]);
    }
    return (String)aliases.nextElement();
  }
  
  protected void scanKeyStores()
    throws ProviderException
  {
    try
    {
      ArrayList loadedStores = new ArrayList();
      for (int n = 0; n < this.keyStoreUris.length; n++)
      {
        KeyStore keyStore = KeyStore.getInstance(strings[2]);
        FileInputStream in = new FileInputStream(new File(this.keyStoreUris[n]));
        BufferedInputStream bufferedStream = new BufferedInputStream(in);
        // set when the first safe bag of the first data content is not of the k.h type
        boolean needsPassword = false;
        yb contents;
        try
        {
          contents = ((i)new org.mozilla.jss.b.j().a(bufferedStream)).b().a_3();
        }
        finally
        {
          in.close();
        }
        KeyCertInfo kci = new KeyCertInfo();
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
          keyStore.load(loadStream, null);
        }
        finally
        {
          loadStream.close();
        }
        if (!needsPassword)
        {
          X509Certificate certificate = (X509Certificate)keyStore.getCertificate(findAlias(keyStore));
          if (certificate == null)
          {
            System.out.println(new StringBuilder(strings[9]).append(this.keyStoreUris[n].toString()).append(strings[8]).toString());
            continue;
          }
          kci.setSlotID(-1L);
          kci.setCert(certificate.getEncoded());
          kci.setCertID(null);
          kci.setCertDecoded((org.mozilla.jss.d.a.a)org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a.e(), kci.getCert()));
          kci.setBasicIssuer(kci.getCertDecoded().d().d().c());
          kci.setBasicSubject(kci.getCertDecoded().d().g().c());
          kci.setExtendedIssuer(kci.getCertDecoded().d().d().f());
          kci.setExtendedSubject(kci.getCertDecoded().d().g().f());
          kci.setSerial(kci.getCertDecoded().d().b().toString());
          kci.setValidityNotAfter(kci.getCertDecoded().d().f());
          kci.setValidityNotBefore(kci.getCertDecoded().d().e());
          kci.setSlotName("");
          kci.setPrivateProvider(this);
          kci.setKeyEncipherment(KeyCertInfo.checkCertKeyEncipherment(kci.getCertDecoded()));
          this.certInfos.add(kci);
          loadedStores.add(keyStore);
          continue;
        }
        Enumeration aliases = keyStore.aliases();
        while (aliases.hasMoreElements())
        {
          String aliasName = (String)aliases.nextElement();
          if ((keyStore.isCertificateEntry(aliasName)) || (keyStore.isKeyEntry(aliasName)))
          {
            kci = new KeyCertInfo();
            kci.setSlotID(-1L);
            kci.setCertID(aliasName.getBytes());
            kci.setSlotName(this.keyStoreUris[n].toString());
            kci.setLockedPrivateProvider(this);
            kci.setLocked(true);
            this.certInfos.add(kci);
            loadedStores.add(keyStore);
          }
        }
      }
      this.keyStores = new KeyStore[loadedStores.size()];
      loadedStores.toArray(this.keyStores);
    }
    catch (KeyStoreException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    catch (CertificateException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (InvalidBERException e)
    {
      e.printStackTrace();
    }
  }
  
  public boolean loadCertInfo(char[] password, KeyCertInfo kci)
  {
    try
    {
      KeyStore keyStore = KeyStore.getInstance(strings[2]);
      FileInputStream in = new FileInputStream(new File(new URI(kci.getSlotName())));
      try
      {
        keyStore.load(in, password);
      }
      finally
      {
        in.close();
      }
      X509Certificate certificate = (X509Certificate)keyStore.getCertificate(new String(kci.getCertID()));
      kci.setSlotID(-1L);
      kci.setCert(certificate.getEncoded());
      kci.setCertID(null);
      kci.setCertDecoded((org.mozilla.jss.d.a.a)org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a.e(), kci.getCert()));
      kci.setBasicIssuer(kci.getCertDecoded().d().d().c());
      kci.setBasicSubject(kci.getCertDecoded().d().g().c());
      kci.setExtendedIssuer(kci.getCertDecoded().d().d().f());
      kci.setExtendedSubject(kci.getCertDecoded().d().g().f());
      kci.setSerial(kci.getCertDecoded().d().b().toString());
      kci.setValidityNotAfter(kci.getCertDecoded().d().f());
      kci.setValidityNotBefore(kci.getCertDecoded().d().e());
      kci.setPrivateProvider(this);
      kci.setKeyEncipherment(KeyCertInfo.checkCertKeyEncipherment(kci.getCertDecoded()));
      return true;
    }
    catch (Exception e) {}
    return false;
  }
  
  public boolean isAvailable()
  {
    return false;
  }
  
  public void setSourceUris(URI[] uris)
  {
    this.sourceUris = uris;
  }
  
  public void setDefaultPath(String path) {}
  
  public static String getProviderName()
  {
    return providerName;
  }
  
  protected boolean isDirectory(URI uri)
  {
    File file = null;
    if (uri.isAbsolute()) {
      file = new File(uri);
    } else {
      file = new File(uri.getRawPath());
    }
    return file.isDirectory();
  }
  
  protected void addUniqueUri(ArrayList uris, URI uri)
  {
    try
    {
      File file = new File(uri);
      if (!file.exists())
      {
        System.out.println(uri + strings[5]);
        return;
      }
      FileInputStream in = new FileInputStream(new File(uri));
      if (in != null)
      {
        // only files that load as a key store are accepted
        try
        {
          KeyStore.getInstance(strings[2]).load(in, null);
        }
        catch (Exception e)
        {
          in.close();
          throw e;
        }
        for (int n = 0; n < uris.size(); n++)
        {
          URI listed = (URI)uris.get(n);
          if (listed.toString().toLowerCase().equals(uri.toString().toLowerCase()))
          {
            in.close();
            return;
          }
        }
        uris.add(uri);
        in.close();
        return;
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
  }
  
  protected URI[] listCertFiles(URI uri)
  {
    ArrayList uris = new ArrayList();
    if (uri.isAbsolute())
    {
      File file = new File(uri);
      if (file.isDirectory())
      {
        File[] files = file.listFiles();
        for (int m = 0; m < files.length; m++) {
          if ((files[m].isFile()) && (files[m].getAbsolutePath().toUpperCase().endsWith(strings[10]))) {
            uris.add(files[m].toURI());
          }
        }
      }
    }
    return (URI[])uris.toArray(new URI[uris.size()]);
  }
  
  protected URI[] buildCandidateUris(URI uri)
  {
    System.out.println(strings[14]);
    try
    {
      String path = uri.getPath();
      String jarBased = new StringBuilder(String.valueOf(getJarDirectory())).append("/").append(path).toString();
      String propertyBased = new StringBuilder(String.valueOf(System.getProperty(strings[13]))).append("/").append(path).toString();
      String workingDirBased = new StringBuilder(String.valueOf(new File("").getAbsolutePath())).append("/").append(path).toString();
      String jarPath = CryptoUtils.normalizeSeparators(jarBased);
      String propertyPath = CryptoUtils.normalizeSeparators(propertyBased);
      String workingDirPath = CryptoUtils.normalizeSeparators(workingDirBased);
      URI[] candidates = new URI[3];
      candidates[0] = new File(jarPath).toURI();
      candidates[1] = new File(propertyPath).toURI();
      candidates[2] = new File(workingDirPath).toURI();
      return candidates;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return new URI[0];
    }
  }
  
  protected String getJarDirectory()
    throws URISyntaxException
  {
    ProtectionDomain protectionDomain = FileKeyStoreProvider.class.getProtectionDomain();
    String path = new File(new URI(protectionDomain.getCodeSource().getLocation().toString()).getPath()).getAbsolutePath();
    if (path.endsWith(strings[15]))
    {
      // cut the archive name off, trying '/' first and then '\'
      int end = path.lastIndexOf('/');
      if (end == -1) {
        end = path.lastIndexOf('\\');
      }
      path = path.substring(0, end);
    }
    return path;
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
  
  public byte[] unsupportedExport(KeyCertInfo kci)
    throws ProviderException
  {
    throw new ProviderException(strings[6]);
  }
  
  public boolean isTokenAvailable()
    throws ProviderException
  {
    throw new ProviderException(strings[16]);
  }
  
  public byte[] decrypt(byte[] data, KeyCertInfo kci)
    throws ProviderException, PasswordException
  {
    try
    {
      loadPrivateKey(kci);
      Cipher cipher = Cipher.getInstance(strings[11]);
      cipher.init(Cipher.DECRYPT_MODE, this.privateKey);
      return cipher.doFinal(data);
    }
    catch (Exception e)
    {
      throw new ProviderException(e.getMessage());
    }
    finally
    {
      afterSign(kci);
    }
  }
  
  // first stage of the string table decoding
  private static char[] prepare(String encoded)
  {
    char[] chars = encoded.toCharArray();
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
  private static String decode(char[] chars)
  {
    int length = chars.length;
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
      chars[index] = ((char)(chars[index] ^ key));
      index++;
    } while (index < length);
    return new String(chars).intern();
  }
}
