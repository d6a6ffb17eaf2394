/*
 * STAND-IN for the Encryption Plugin, the separate app (package com.jalnetor.crypto.plugin) that
 * the mail app binds to for PGP work. It is not the plugin: a small service that speaks the same
 * binding (interface descriptor com.jalnetor.crypto.plugin.IRemotePgpService, one call that takes a
 * Bundle and returns a Bundle, protocol version 4 under key "0", errors in a nested Bundle under
 * key "40") and does real OpenPGP work with BouncyCastle: signing, encryption, decryption and
 * verification. Its key ring lives in memory: the first request naming an address makes an RSA
 * key pair for it. Requests and replies carry the message name under key "1" and each value
 * under its field name; identities and signatures are lists of nested Bundles. A detached signature
 * covers the MIME entity in its canonical form (RFC 3156): lines ended by CRLF (a bare LF of a body
 * part becomes CRLF on the way through SMTP), the line breaks at its end left out.
 */
package com.jalnetor.crypto.plugin.standin;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.bouncycastle.bcpg.ArmoredInputStream;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PgpPluginService extends Service {
	public static final String DESCRIPTOR = "com.jalnetor.crypto.plugin.IRemotePgpService";
	public static final int VERSION = 4;

	private static final Map<String, PGPKeyPair> keysByEmail = new LinkedHashMap<String, PGPKeyPair>();

	private final Binder binder = new PluginBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** The binder as the plugin hands it out, for hosts that register services by hand. */
	public static IBinder newBinder() {
		return new PluginBinder();
	}

	private static class PluginBinder extends Binder {
		PluginBinder() {
			attachInterface(null, DESCRIPTOR);
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code != FIRST_CALL_TRANSACTION) {
				return false;
			}
			data.enforceInterface(DESCRIPTOR);
			Bundle in = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
			Bundle out = call(in);
			reply.writeNoException();
			reply.writeInt(1);
			out.writeToParcel(reply, 0);
			return true;
		}
	}

	static Bundle call(Bundle in) {
		Bundle out = new Bundle();
		out.putInt("0", VERSION);
		try {
			if (in.getInt("0") != VERSION) {
				throw new IllegalStateException("Protocol version " + in.getInt("0") + " is not supported");
			}
			handle(in.getString("1"), in, out);
		} catch (Exception ex) {
			Bundle error = new Bundle();
			error.putString("34", ex.getClass().getName());
			error.putString("35", ex.getMessage());
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			error.putString("36", trace.toString());
			out.putBundle("40", error);
		}
		return out;
	}

	private static void handle(String name, Bundle in, Bundle out) throws Exception {
		if ("MSG_GetPgpSigners".equals(name)) {
			ArrayList<Bundle> signers = new ArrayList<Bundle>();
			List<String> emails = in.getStringArrayList("emails");
			if (emails != null) {
				for (String email : emails) {
					signers.add(identity(email, true));
				}
			}
			out.putString("1", name);
			out.putParcelableArrayList("signers", signers);
		} else if ("MSG_PgpEncode".equals(name)) {
			List<PGPKeyPair> receivers = keysOf(in, "receivers");
			List<PGPKeyPair> signers = keysOf(in, "signers");
			byte[] input = Files.readAllBytes(Paths.get(in.getString("inputPath")));
			if (receivers.isEmpty()) {
				Files.write(Paths.get(in.getString("outputPath")), detachedSignature(canonical(input), signers.get(0)));
				out.putString("1", "MSG_PgpSignOutput");
				out.putString("micalg", "pgp-sha256");
			} else {
				Files.write(Paths.get(in.getString("outputPath")), encrypt(input, receivers, signers));
			}
		} else if ("MSG_Verify".equals(name)) {
			byte[] input = Files.readAllBytes(Paths.get(in.getString("inputPath")));
			PGPSignatureList list;
			try (InputStream sig = new ArmoredInputStream(new FileInputStream(in.getString("outputPath")))) {
				list = (PGPSignatureList) new BcPGPObjectFactory(sig).nextObject();
			}
			ArrayList<Bundle> signatures = new ArrayList<Bundle>();
			for (PGPSignature signature : list) {
				signatures.add(verify(signature, canonical(input)));
			}
			out.putString("1", "MSG_VerifyOutput");
			out.putParcelableArrayList("signatures", signatures);
		} else if ("MSG_Decrypt".equals(name) || "MSG_DecodePgpInline".equals(name)) {
			byte[] input = Files.readAllBytes(Paths.get(in.getString("inputPath")));
			ByteArrayOutputStream clear = new ByteArrayOutputStream();
			Bundle signature = decrypt(input, clear);
			Files.write(Paths.get(in.getString("outputPath")), clear.toByteArray());
			if (signature != null) {
				ArrayList<Bundle> signatures = new ArrayList<Bundle>();
				signatures.add(signature);
				out.putString("1", "MSG_VerifyOutput");
				out.putParcelableArrayList("signatures", signatures);
			}
		} else {
			throw new UnsupportedOperationException("Not supported by this plugin: " + name);
		}
	}

	private static byte[] canonical(byte[] entity) {
		String text = new String(entity, java.nio.charset.StandardCharsets.ISO_8859_1);
		text = text.replaceAll("\r?\n", "\r\n").replaceAll("(\r\n)+$", "");
		return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	private static synchronized PGPKeyPair keyOf(String email) throws Exception {
		PGPKeyPair pair = keysByEmail.get(email);
		if (pair == null) {
			RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
			generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), new SecureRandom(), 2048, 80));
			pair = new BcPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, generator.generateKeyPair(), new Date());
			keysByEmail.put(email, pair);
		}
		return pair;
	}

	private static synchronized String emailOf(long keyId) {
		for (Map.Entry<String, PGPKeyPair> e : keysByEmail.entrySet()) {
			if (e.getValue().getKeyID() == keyId) {
				return e.getKey();
			}
		}
		return null;
	}

	private static Bundle identity(String email, boolean secret) throws Exception {
		PGPKeyPair pair = keyOf(email);
		Bundle b = new Bundle();
		b.putString("Name", email);
		b.putString("Email", email);
		b.putString("Address", email);
		b.putBoolean("IsSecret", secret);
		b.putLong("KeyId", pair.getKeyID());
		StringBuilder fingerprint = new StringBuilder();
		for (byte x : pair.getPublicKey().getFingerprint()) {
			fingerprint.append(String.format("%02X", x));
		}
		b.putString("Fingerprint", fingerprint.toString());
		return b;
	}

	private static List<PGPKeyPair> keysOf(Bundle in, String key) throws Exception {
		List<PGPKeyPair> keys = new ArrayList<PGPKeyPair>();
		ArrayList<Bundle> list = in.getParcelableArrayList(key);
		if (list != null) {
			for (Bundle b : list) {
				keys.add(keyOf(b.getString("Email") != null ? b.getString("Email") : b.getString("Address")));
			}
		}
		return keys;
	}

	private static PGPSignatureGenerator signer(PGPKeyPair key) throws Exception {
		PGPSignatureGenerator generator = new PGPSignatureGenerator(
				new BcPGPContentSignerBuilder(key.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256));
		generator.init(PGPSignature.BINARY_DOCUMENT, key.getPrivateKey());
		return generator;
	}

	private static byte[] detachedSignature(byte[] data, PGPKeyPair key) throws Exception {
		PGPSignatureGenerator generator = signer(key);
		generator.update(data);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ArmoredOutputStream armor = new ArmoredOutputStream(bytes)) {
			generator.generate().encode(armor);
		}
		return bytes.toByteArray();
	}

	private static byte[] encrypt(byte[] data, List<PGPKeyPair> receivers, List<PGPKeyPair> signers) throws Exception {
		PGPEncryptedDataGenerator encryptor = new PGPEncryptedDataGenerator(
				new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256).setWithIntegrityPacket(true).setSecureRandom(new SecureRandom()));
		for (PGPKeyPair receiver : receivers) {
			encryptor.addMethod(new BcPublicKeyKeyEncryptionMethodGenerator(receiver.getPublicKey()));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ArmoredOutputStream armor = new ArmoredOutputStream(bytes)) {
			OutputStream encrypted = encryptor.open(armor, new byte[1 << 12]);
			PGPCompressedDataGenerator compressor = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
			OutputStream compressed = compressor.open(encrypted);
			PGPSignatureGenerator signature = signers.isEmpty() ? null : signer(signers.get(0));
			if (signature != null) {
				signature.generateOnePassVersion(false).encode(compressed);
			}
			PGPLiteralDataGenerator literal = new PGPLiteralDataGenerator();
			OutputStream lit = literal.open(compressed, PGPLiteralData.BINARY, "", data.length, new Date());
			lit.write(data);
			literal.close();
			if (signature != null) {
				signature.update(data);
				signature.generate().encode(compressed);
			}
			compressor.close();
			encryptor.close();
		}
		return bytes.toByteArray();
	}

	/** Writes the clear data to out; returns the signature found inside, or null. */
	private static Bundle decrypt(byte[] input, OutputStream out) throws Exception {
		BcPGPObjectFactory factory = new BcPGPObjectFactory(new ArmoredInputStream(new java.io.ByteArrayInputStream(input)));
		Object o = factory.nextObject();
		PGPEncryptedDataList list = (PGPEncryptedDataList) (o instanceof PGPEncryptedDataList ? o : factory.nextObject());
		PGPPublicKeyEncryptedData data = null;
		PGPKeyPair key = null;
		for (Object item : list) {
			PGPPublicKeyEncryptedData candidate = (PGPPublicKeyEncryptedData) item;
			String email = emailOf(candidate.getKeyID());
			if (email != null) {
				data = candidate;
				key = keyOf(email);
				break;
			}
		}
		if (data == null) {
			throw new IllegalStateException("No secret key for this message");
		}
		InputStream clear = data.getDataStream(new BcPublicKeyDataDecryptorFactory(key.getPrivateKey()));
		BcPGPObjectFactory inner = new BcPGPObjectFactory(clear);
		Object next = inner.nextObject();
		if (next instanceof PGPCompressedData) {
			inner = new BcPGPObjectFactory(((PGPCompressedData) next).getDataStream());
			next = inner.nextObject();
		}
		PGPOnePassSignature onePass = null;
		if (next instanceof PGPOnePassSignatureList) {
			onePass = ((PGPOnePassSignatureList) next).get(0);
			next = inner.nextObject();
		}
		byte[] content = ((PGPLiteralData) next).getInputStream().readAllBytes();
		out.write(content);
		if (onePass == null) {
			return null;
		}
		PGPSignature signature = ((PGPSignatureList) inner.nextObject()).get(0);
		return verify(signature, content);
	}

	private static Bundle verify(PGPSignature signature, byte[] content) throws Exception {
		Bundle b = new Bundle();
		String email = emailOf(signature.getKeyID());
		b.putBoolean("IsSignerFound", email != null);
		b.putBoolean("IsSignerTrusted", email != null);
		b.putLong("SignerKeyId", signature.getKeyID());
		b.putString("SignerUserId", email);
		// a PGP key names its owner by its user id: the address, with no further addresses
		b.putString("CertSubjectEmail", email);
		b.putStringArrayList("CertSubjectAltEmails", new ArrayList<String>());
		// a PGP key names its owner by its user id: the address, with no further addresses
		b.putString("CertSubjectEmail", email);
		b.putStringArrayList("CertSubjectAltEmails", new ArrayList<String>());
		b.putSerializable("SigningDate", signature.getCreationTime());
		b.putString("SignatureAlgorithmName", "RSA");
		b.putString("DigestAlgorithmName", "SHA256");
		boolean valid = false;
		if (email != null) {
			signature.init(new BcPGPContentVerifierBuilderProvider(), keyOf(email).getPublicKey());
			signature.update(content);
			valid = signature.verify();
		}
		b.putBoolean("IsSignatureValid", valid);
		return b;
	}
}
