package ws.e2m.main.networkhandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ws.e2m.main.util.UtilClass;

/**
 * Field encryption of the event API protocol: AES over the MD5 digest of the key text, sent as
 * Base64. Each request carries its own random key; fixed keys such as "default" are shared with
 * the server.
 */
public class EncryptionDecryption {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String RandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	public static String encryptString(String text, String key) {
		if (text == null) {
			return null;
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * A value that is not a cipher text of this key is handed back unchanged.
	 */
	public static String decryptString(String text, String key) {
		if (text == null) {
			return null;
		}
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return text;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(digest, "AES"));
		return cipher;
	}

	/**
	 * Encrypts a file's bytes for storage on the device: with the given key, or with the device's
	 * own key (as UtilClass.dataEncryption uses) when the key is empty.
	 */
	public static byte[] AES_Encode(byte[] data, byte[] key) throws Exception {
		return fileCipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
	}

	public static byte[] AES_Decode(byte[] data, byte[] key) throws Exception {
		return fileCipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher fileCipher(int mode, byte[] key) throws Exception {
		return cipher(mode, key == null || key.length == 0 ? UtilClass.getDeviceKey() : new String(key, StandardCharsets.UTF_8));
	}
}
